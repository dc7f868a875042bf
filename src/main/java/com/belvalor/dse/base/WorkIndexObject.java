/*
 * Carries a snapshot of an index back to the caller as a serializable value: the total count plus
 * an array of at most the requested number of elements. WorkStructure.review builds the level 1
 * form and TyStallTable.review the level 2 form.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * What an index review returns: how many entries the index holds and the elements asked for.
 * Level 1 is the index of live requests, level 2 the stall table of failed non-blocking requests.
 */
public class WorkIndexObject implements Serializable {

	private static final long serialVersionUID = 5129342640071817306L;

	/**
	 * One entry: the request's session and request ids and function; for level 1 whether it is a
	 * barrier request and how many of its tasks are still to run, for level 2 its reason code.
	 */
	public static class IndexElement implements Serializable {

		private static final long serialVersionUID = -2967035512390155723L;

		private final long session_id;
		private final long request_id;
		private final String function;
		private final boolean sync;
		private final int tasks;
		private final int reason;

		public IndexElement(long session_id, long request_id, String function, boolean sync, int tasks, int reason) {
			this.session_id = session_id;
			this.request_id = request_id;
			this.function = function;
			this.sync = sync;
			this.tasks = tasks;
			this.reason = reason;
		}

		public long getSessionId() {
			return session_id;
		}

		public long getRequestId() {
			return request_id;
		}

		public String getFunction() {
			return function;
		}

		public boolean isSync() {
			return sync;
		}

		public int getTasks() {
			return tasks;
		}

		public int getReason() {
			return reason;
		}

		@Override
		public String toString() {
			// A non-zero reason selects the level 2 form, "[s, 7] fn reason 6030"; with reason 0
			// it prints "[s, 7] fn barrier, tasks 3" or "[s, 7] fn non-blocking, tasks 3".
			return "[" + session_id + ", " + request_id + "] " + function
					+ (reason != 0 ? " reason " + reason : (sync ? " barrier" : " non-blocking") + ", tasks " + tasks);
		}
	}

	/**
	 * Can be larger than elements.length when fewer entries were asked for.
	 */
	private final int total;
	private final IndexElement[] elements;

	public WorkIndexObject(int total, IndexElement[] elements) {
		this.total = total;
		this.elements = elements;
	}

	/**
	 * How many entries the index holds.
	 */
	public int getTotal() {
		return total;
	}

	public IndexElement[] getElements() {
		// The array is handed out as held, not copied.
		return elements;
	}
}
