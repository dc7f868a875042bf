/*
 * Collects failed non-blocking requests in a list guarded by this object's lock. The request's
 * function is read from the engine's live map at the moment the entry is added.
 */
package com.belvalor.dse.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Failed non-blocking requests: nobody waits for them, so their ids, function and the reason they
 * failed are kept here, in the order they failed.
 */
public class TyStallTable {

	private final TyBase T;

	private final List<WorkIndexObject.IndexElement> entries = new ArrayList<>();

	protected TyStallTable(TyBase T) {
		this.T = T;
	}

	/**
	 * Enters the request, while it is still live, with the reason it failed.
	 */
	public synchronized void addEntry(long uni, int reason) {
		RequestItem req = T.getWork().getRequest(uni);
		// When the request has already left the live map, its function is recorded as null; sync
		// false and tasks 0 fill the fields that only level 1 uses.
		entries.add(new WorkIndexObject.IndexElement(T.getSessionId(), uni,
				(req == null) ? null : req.getUserName(), false, 0, reason));
	}

	/**
	 * How many entries the table holds, and its first count entries.
	 */
	public synchronized WorkIndexObject review(int count) {
		// count must not be negative. The sublist view is copied into an array while the lock is
		// held, so entries added later do not appear in the result.
		List<WorkIndexObject.IndexElement> first = entries.subList(0, Math.min(count, entries.size()));
		return new WorkIndexObject(entries.size(), first.toArray(new WorkIndexObject.IndexElement[0]));
	}
}
