/*
 * Runs client requests: newRequest maps the function name through BIFunctions to a Task class and
 * starts a RequestItem. syncRequest then waits for the request to end, while asyncRequest answers
 * at once with its ids. Index reviews and queue data are read from TyBase's work structure and
 * stall table.
 */
package com.belvalor.dse.base;

import java.rmi.RemoteException;

import com.belvalor.dse.bif.BIFunctions;

/**
 * The server's implementation of the requests: a request names a function of bif.BIFunctions and
 * runs as tasks of that function's class on the worker threads.
 * <p>
 * Return codes: 0 success, 1001 unknown function, 1002 function class not usable, 1010 request
 * not queued, 3010 request purged with a cancelled thread, 6010 exception in compute, 6011
 * exception in complete, 6020 barrier wait ran out, 6030 uncaught throwable, 7001 cancelled: the
 * caller's InterruptionReady could not be reached.
 */
public class BelvalorImpl {

	public static final int RC_UNKNOWN = 1001;
	public static final int RC_CLASS = 1002;
	public static final int RC_QUEUE = 1010;
	public static final int RC_WAIT = 6020;
	public static final int RC_CANCEL = 7001;

	/** How many entries an index refresh gives */
	public static final int INDEX_TOP = 10;

	protected final TyBase T;

	public BelvalorImpl(TyBase T) {
		this.T = T;
	}

	/**
	 * When the request carries an InterruptionReady callback, it is told once the request is
	 * queued which request is the caller's; when the caller cannot be reached, the request is
	 * cancelled.
	 */
	public Object[] syncRequest(BelvalorParm parm) {
		RequestItem req = newRequest(parm, true);
		// Only a request that started gets the callback; if ready fails, the request ends with
		// 7001 before any wait.
		if (req.getReturnCode() == 0 && parm.getCallback() != null) {
			try {
				parm.getCallback().ready(new CancelParm(parm.getCancel(), T.getSessionId(), req.getUni()));
			} catch (RemoteException e) {
				msgOut(TyMsg.getMsg(1602) + req.getUni() + TyMsg.getText(170) + e, 10);
				req.finish(RC_CANCEL, null);
			}
		}
		// finish keeps only the first ending, so if the request ends between the timeout and this
		// call, the reply reads its own code and result.
		if (req.getReturnCode() == 0 && !req.await(parm.getWaitTime())) {
			req.finish(RC_WAIT, null);
		}
		return new Object[] { formatReply(req.getReturnCode()), req.getResult() };
	}

	public Object[] asyncRequest(BelvalorParm parm) {
		RequestItem req = newRequest(parm, false);
		// Request id 0 marks a request that never started; a started one answers e.g. "BELVALOR:
		// 0000 [7, 42]".
		if (req.getUni() == 0) {
			return new Object[] { formatReply(req.getReturnCode()) };
		}
		return new Object[] { formatReply(0) + " [" + T.getSessionId() + ", " + req.getUni() + "]" };
	}

	public WorkIndexObject indexReview(int function, int count) {
		// Functions 0 and 2 give INDEX_TOP entries and ignore count.
		switch (function) {
		case 0:
			return T.getWork().review(T.getSessionId(), INDEX_TOP);
		case 1:
			return T.getWork().review(T.getSessionId(), count);
		case 2:
			return T.getStall_tbl().review(INDEX_TOP);
		case 3:
			return T.getStall_tbl().review(count);
		default:
			return null;
		}
	}

	public QueueElements[] que6Request() {
		return T.getWork().queueData();
	}

	/**
	 * Reports through the server's messages: console when sysout is on, log table when logging
	 * is used.
	 */
	public void msgOut(String msg, int time) {
		if (T.getSysout() == 1) {
			TyBase.printMsg(msg);
		}
		if (T.isLogUsed()) {
			T.getLog_tbl().writeMsg(msg, time);
		}
	}

	/**
	 * A request that could not start has request id 0 and its return code set.
	 */
	private RequestItem newRequest(BelvalorParm parm, boolean sync) {
		String name = parm.getUserClass();
		String class_name = null;
		// There is no break, so when a name appears twice the last entry wins; a null name matches
		// nothing and gives 1001.
		for (String[] function : new BIFunctions().getFunctions()) {
			if (function[0] != null && function[0].equals(name)) {
				class_name = function[1];
			}
		}
		if (class_name == null) {
			return new RequestItem(name, sync, RC_UNKNOWN);
		}
		Class<? extends Task> task_class;
		try {
			// LinkageError covers a class whose static initialisation fails; a class that is not a
			// Task throws ClassCastException. Both answer 1002.
			task_class = Class.forName(class_name).asSubclass(Task.class);
		} catch (ClassNotFoundException | ClassCastException | LinkageError e) {
			return new RequestItem(name, sync, RC_CLASS);
		}
		RequestItem req = new RequestItem(T, this, name, sync, task_class, parm.getInput());
		int rc = req.start();
		// A failed start was already finished on req; the replacement has id 0, so the reply
		// carries no ids.
		return (rc == 0) ? req : new RequestItem(name, sync, rc);
	}

	/**
	 * "BELVALOR: " is ten characters, so the code sits at 10 to 13: 6020 gives "BELVALOR: 6020".
	 */
	private static String formatReply(int rc) {
		return String.format("BELVALOR: %04d", rc);
	}
}
