/*
 * Runs both kinds of request through the same path, runTask, on the request the base class holds
 * for this thread. After each return from the application it checks isProblem, which sayExpunged
 * sets when the thread lost its slot. On a problem it ends the request with 6010 after compute or
 * 6011 after complete instead of using the result.
 */
package com.belvalor.dse.base;

/**
 * The server's worker thread. It runs the task it has taken: compute(), and when that was the
 * request's last task to compute, complete() on the request's output, again for as long as
 * complete() forks. A failure ends the request with its code and then this thread, as
 * WorkThreadBase says.
 */
public final class WorkThread extends WorkThreadBase {

	/** Return code of a request whose task threw an uncaught throwable, also WorkThreadExceptionHandler's reason */
	static final int RC_CAUGHT = 6030;

	protected WorkThread(TyBase Ty, WorkStructure WorkStruct, WorkThreadMgmt ThdMgmt, int assoc, String tname) {
		super(Ty, WorkStruct, ThdMgmt, assoc, tname);
	}

	@Override
	protected void asyncRequest() {
		runTask();
	}

	@Override
	protected void syncRequest() {
		runTask();
	}

	private void runTask() {
		RequestItem req = getReq();
		// A request that has already been finished, for example by purgeBusy, is skipped without
		// calling compute.
		if (req.isDone()) {
			return;  // ended meanwhile: its remaining tasks are dropped
		}
		try {
			Object back = invokeComputation();
			if (isProblem()) {
				req.finish(6010, null);
				return;
			}
			// Only the thread whose task was the last to compute goes on to complete; the others
			// stop here.
			if (!req.computed(back)) {
				return;
			}
			boolean again;
			do {
				// startCompletion and endCompletion bracket each complete() call, and
				// endCompletion's result decides whether the loop runs again.
				req.startCompletion();
				back = invokeCompletion();
				if (isProblem()) {
					req.finish(6011, null);
					return;
				}
				again = req.endCompletion(back);
			} while (again);
		} catch (Error e) {
			caughtThrowable(e);
			throw e;
		}
	}

	/**
	 * An error thrown by the application: a barrier request ends with its code at once. The error
	 * goes on to the thread's WorkThreadExceptionHandler, which enters a non-blocking request in
	 * the stall table while it is still live, and then ends it (WorkThreadMgmt.setDead).
	 */
	@Override
	protected void caughtThrowable(Throwable caught) {
		if (getReq().isSync()) {
			// A non-blocking request is not finished here; the handler deals with it.
			getReq().finish(RC_CAUGHT, null);
		}
	}

	/**
	 * The thread was cancelled or replaced while it worked: its result is dropped and it ends.
	 */
	@Override
	protected void sayExpunged() {
		msgOut(TyMsg.getMsg(6012) + getName(), 10);
		// Makes runTask end the request with 6010 or 6011 instead of using the result.
		setProblem();
	}
}
