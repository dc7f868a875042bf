package com.belvalor.dse.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Failed non-blocking requests: nobody waits for them, so their request id and the reason they
 * failed are kept here.
 */
public class TyStallTable {

	private final List<long[]> entries = new ArrayList<>();

	public synchronized void addEntry(long uni, int reason) {
		entries.add(new long[] { uni, reason });
	}

	/**
	 * The reason of the request's entry, 0 when it has none.
	 */
	public synchronized int getReason(long uni) {
		for (long[] e : entries) {
			if (e[0] == uni) {
				return (int) e[1];
			}
		}
		return 0;
	}
}
