/*
 * Tracks one request from start to end and is shared by the caller and the worker threads, so
 * counts, output and the ending change under its lock. start queues the first task and each task
 * reports through computed. When computed answers true, complete() runs between startCompletion
 * and endCompletion. finish ends the request once and wakes await.
 */
package com.belvalor.dse.base;

import java.util.ArrayList;
import java.util.List;

/**
 * What the engine keeps per request: its function and input, the tasks still to run, the results
 * of compute() that make its output, and how it ended.
 * <p>
 * A request starts one task with its input. Every task that forks adds one; when the last task has
 * computed, complete() runs on that worker with the output. If complete() forked, it runs again
 * with the results of the new tasks once they have computed; what it returns without having
 * forked is the request's result.
 */
public class RequestItem {

	private final TyBase T;
	private final BelvalorImpl server;
	private final String user_name;
	private final boolean sync;
	private final Class<? extends Task> task_class;
	private final Object input;
	private final long uni;

	/**
	 * pending counts tasks not yet computed; forks counts tasks added since the last
	 * startCompletion, so endCompletion can tell whether complete() forked.
	 */
	private int pending = 0;
	private int forks = 0;
	private List<Object> output = new ArrayList<>();
	/**
	 * Frozen output for the running complete(); output meanwhile collects results for the next
	 * one.
	 */
	private Object[] completion_output = new Object[0];

	private boolean done = false;
	private int return_code = 0;
	private Object result = null;

	/**
	 * A request that could not start: it ends with the given return code.
	 */
	protected RequestItem(String user_name, boolean sync, int rc) {
		// Id 0 and no TyBase; done is set directly, so finish does nothing for it and no stall
		// entry is made.
		this(null, null, user_name, sync, null, null, 0L);
		done = true;
		return_code = rc;
	}

	protected RequestItem(TyBase T, BelvalorImpl server, String user_name, boolean sync,
			Class<? extends Task> task_class, Object input) {
		this(T, server, user_name, sync, task_class, input, T.getWork().nextUni());
	}

	private RequestItem(TyBase T, BelvalorImpl server, String user_name, boolean sync,
			Class<? extends Task> task_class, Object input, long uni) {
		this.T = T;
		this.server = server;
		this.user_name = user_name;
		this.sync = sync;
		this.task_class = task_class;
		this.input = input;
		this.uni = uni;
	}

	public boolean isSync() {
		return sync;
	}

	public String getUserName() {
		return user_name;
	}

	public long getUni() {
		return uni;
	}

	public synchronized boolean isDone() {
		return done;
	}

	public synchronized int getReturnCode() {
		return return_code;
	}

	public synchronized Object getResult() {
		return result;
	}

	/**
	 * How many of the request's tasks are still to run.
	 */
	protected synchronized int getPending() {
		return pending;
	}

	protected BelvalorImpl getServer() {
		return server;
	}

	protected int getNbrThreads() {
		return T.getNbrThreads();
	}

	/**
	 * Queues the first task: 0 when queued.
	 */
	protected int start() {
		// Registered before the first task is queued, since a worker may finish the request, and
		// so remove it, before start returns.
		T.getWork().addRequest(this);
		int rc = addTask(input, true);
		if (rc != 0) {
			finish(rc, null);
		}
		return rc;
	}

	/**
	 * Makes another task of the request's class with the input and queues it: 0 when queued.
	 */
	protected int addTask(Object task_input, boolean first) {
		Task task;
		try {
			task = task_class.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return BelvalorImpl.RC_CLASS;
		}
		task.init(this, task_input, first);
		// Counted before queueing so a fast task's computed cannot bring pending to 0 early; after
		// the request has ended, no task is added.
		synchronized (this) {
			if (done) {
				return BelvalorImpl.RC_QUEUE;
			}
			pending++;
			forks++;
		}
		if (T.getWork().addTask(task) != 0) {
			synchronized (this) {
				pending--;
				forks--;
			}
			return BelvalorImpl.RC_QUEUE;
		}
		return 0;
	}

	/**
	 * A task has computed; a non-null result joins the output. True when it was the last task to
	 * run and complete() is due.
	 */
	protected synchronized boolean computed(Object back) {
		if (back != null) {
			output.add(back);
		}
		// True only on the step to 0: a first task that forks two makes pending 3, and only the
		// last of the three computed calls answers true.
		return --pending == 0 && !done;
	}

	/**
	 * complete() is about to run: the output so far becomes its output, and the results of tasks
	 * that it forks make the next one. The completion itself counts as a task still to run.
	 */
	protected synchronized void startCompletion() {
		completion_output = output.toArray();
		output = new ArrayList<>();
		// The 1 stands for complete() itself, so tasks it forks cannot reach 0 and start another
		// completion while it runs.
		pending = 1;
		forks = 0;
	}

	/**
	 * complete() has returned: true when it must run again now, that is when it forked and the new
	 * tasks have all computed. When it did not fork, back is the request's result.
	 */
	protected boolean endCompletion(Object back) {
		synchronized (this) {
			pending--;
			// Here pending reaches 0 only when every forked task has already computed; otherwise
			// the last of them gets true from computed. With two forks, pending is 3; both
			// computing leaves 1, and this step makes it 0.
			if (forks > 0) {
				return pending == 0 && !done;
			}
		}
		finish(0, back);
		return false;
	}

	protected synchronized Object[] getOutput() {
		return completion_output;
	}

	/**
	 * Ends the request once with its return code and result; a non-blocking request that fails
	 * goes to the stall table. False when it had already ended.
	 */
	protected boolean finish(int rc, Object back) {
		return finish(rc, back, true);
	}

	/**
	 * As finish(rc, back), with stall false when the stall table entry is made elsewhere.
	 */
	protected boolean finish(int rc, Object back, boolean stall) {
		synchronized (this) {
			if (done) {
				return false;
			}
			done = true;
			return_code = rc;
			result = back;
			notifyAll();
		}
		if (T != null) {
			// Only a non-blocking request that fails, with stall true, gets a stall entry; a
			// barrier caller sees the code in its reply.
			if (rc != 0 && !sync && stall) {
				T.getStall_tbl().addEntry(uni, rc);
			}
			T.getWork().removeRequest(this);
		}
		return true;
	}

	/**
	 * Waits until the request ends, at most millis milliseconds (no limit when 0 or less): false
	 * when the time ran out.
	 */
	protected synchronized boolean await(long millis) {
		// With millis 0 or less, wait(0) waits without limit; otherwise each wake recomputes what
		// is left, so 500 ms woken at 200 waits 300 more.
		long end = System.currentTimeMillis() + millis;
		while (!done) {
			long left = end - System.currentTimeMillis();
			if (millis > 0 && left <= 0) {
				return false;
			}
			try {
				wait(millis > 0 ? left : 0);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and answers whether the request has ended
				// meanwhile.
				return done;
			}
		}
		return true;
	}
}
