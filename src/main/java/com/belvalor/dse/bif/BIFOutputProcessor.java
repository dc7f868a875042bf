/*
 * Used by the built-in functions' complete methods to pass their output to its callback, so that a
 * callback failure does not reach the caller.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BelvalorImpl;
import com.belvalor.dse.base.TyMsg;

/**
 * Delivers a function's output to the callback that its input carried.
 */
public final class BIFOutputProcessor {

	private BIFOutputProcessor() {
	}

	/**
	 * A callback that fails is reported through the server's messages; the request does not fail.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void processCallback(BIFArrayOutput output, BelvalorImpl server) {
		// Only Exception is caught; an Error from receive propagates.
		try {
			output.getCallback().receive(output);
		} catch (Exception e) {
			server.msgOut(TyMsg.getMsg(1601) + output.getCallback() + TyMsg.getText(170) + e, 10);
		}
	}
}
