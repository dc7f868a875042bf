/*
 * Guards one slot's state and thread under a lock that every slot of the anchor shares, the object
 * returned by the anchor's getQueue. Worker calls are checked against the caller's identity
 * through isCurrent, and many also against an instance number, so a replaced thread that is still
 * running changes nothing. Engine and monitor calls act on the state alone. A worker moves between
 * PROCESSING and WAITING through setWaiting and setPosted, enters BUSY around each application
 * call, and ends in DETACHED, CANCELLED, DISABLED or DEAD; setDead finishes the request outside
 * the lock.
 */
package com.belvalor.dse.base;

/**
 * Management of one worker thread: its state, through the transitions that WorkThreadBase.run and
 * WorkThreadsAnchor make, and the instance number of the thread that works for it now. Each new
 * thread for this slot gets the next instance number; a call that carries an older one, or comes
 * from an older thread, changes nothing.
 * <p>
 * States: NEW (no thread yet), POSTED (set going, about to look for work), PROCESSING (looking
 * for work), BUSY (in the application's compute or complete), WAITING (no work, waiting for some
 * for the wait time), DETACHED (timed out or stepped out after a failure: no thread works until a
 * new one is set going), CANCELLED (ran past the kill time), DISABLED and DEAD (died of an
 * uncaught throwable).
 */
public final class WorkThreadMgmt {

	private static final int NEW = 0, POSTED = 1, PROCESSING = 2, BUSY = 3, WAITING = 4, DETACHED = 5,
			CANCELLED = 6, DISABLED = 7, DEAD = 8;

	private static final String[] STATE_NAMES = { "NEW", "POSTED", "PROCESSING", "BUSY", "WAITING",
			"DETACHED", "CANCELLED", "DISABLED", "DEAD" };

	/** Reason of a thread disabled through WorkThreadsAnchor.disableThread */
	private static final int MANUAL_DISABLE = 9001;

	private final TyBase T;

	private final WorkThreadsAnchor anchor;

	/**
	 * Shared by all slots of the anchor, so a state change and setWaiting's look at the queues
	 * happen under one monitor.
	 */
	private final Object lock;

	private final int name;

	private final int segment;

	private int state = NEW;

	/**
	 * Raised before each new thread is made, so the first thread is instance 1 and any call
	 * carrying a lower number is stale.
	 */
	private int instance = 0;

	/**
	 * Null until the first start; the last started thread stays here after it ends.
	 */
	private WorkThreadBase thread = null;

	/**
	 * Set on entering compute or complete; cancelExcessiveTime measures the kill time from this
	 * point.
	 */
	private long busy_since = 0L;

	private boolean in_complete = false;

	/**
	 * 3002 for a cancel in compute, 3003 for one in complete; formCancelMsg turns it into text.
	 */
	private int can_reason = 0;

	/**
	 * Reason for the last disable or death; getStatusDetails shows it and tryEnable reads it.
	 */
	private int reason = 0;

	/**
	 * caught and wrong_instance are counters that only getStatusDetails reports.
	 */
	private int caught = 0;

	private int wrong_instance = 0;

	protected WorkThreadMgmt(TyBase Ty, WorkThreadsAnchor threads, int thread_name, int thread_segment) {
		T = Ty;
		anchor = threads;
		lock = threads.getQueue();
		name = thread_name;
		segment = thread_segment;
	}

	protected int getSegment() {
		return segment;
	}

	protected int getName() {
		return name;
	}

	protected String getThreadName() {
		return "Belvalor-Worker-" + name;
	}

	protected WorkThreadBase getThread() {
		synchronized (lock) {
			return thread;
		}
	}

	protected int getInstance() {
		synchronized (lock) {
			return instance;
		}
	}

	protected int getCanReason() {
		synchronized (lock) {
			return can_reason;
		}
	}

	protected String getStatusDetails() {
		synchronized (lock) {
			// Example: ": WAITING, instance 2, reason 0, caught 0, wrong instance 0".
			return ": " + STATE_NAMES[state] + ", instance " + instance + ", reason " + reason
					+ ", caught " + caught + ", wrong instance " + wrong_instance;
		}
	}

	protected String formCancelMsg(int why) {
		// With can_reason 3002 this gives "ran past the kill time in compute".
		return TyMsg.getText(why);
	}

	/**
	 * True when the caller is the thread that works for this slot now.
	 */
	private boolean isCurrent() {
		return thread != null && Thread.currentThread() == thread;
	}

	/**
	 * Starts a new thread instance for this slot; an older one still waiting is told to stop.
	 */
	private void startThread() {
		// The caller must hold lock. An older thread that is still alive is told to stop; its
		// later calls fail isCurrent in any case.
		if (thread != null && thread.isAlive()) {
			thread.stopThread();
		}
		instance++;
		WorkThread worker = new WorkThread(T, anchor.getQueue(), this, name,
				getThreadName() + "-" + instance);
		worker.setInstance(instance);
		worker.setShutStages(1, 2);
		// thread and state are set before start, so the new thread's first setReProcessing finds
		// itself current and POSTED.
		thread = worker;
		state = POSTED;
		worker.start();
	}

	protected void startInitial() {
		synchronized (lock) {
			startThread();
		}
	}

	/**
	 * Sets a new thread going when none works for the slot (NEW or DETACHED); false otherwise.
	 */
	protected boolean setNewThread() {
		synchronized (lock) {
			// A slot that is waiting, working, cancelled, disabled or dead gets no new thread
			// here.
			if (state != NEW && state != DETACHED) {
				return false;
			}
			startThread();
			return true;
		}
	}

	/**
	 * Wakes the thread when it waits for work; false otherwise.
	 */
	protected boolean setPosted() {
		synchronized (lock) {
			if (state != WAITING) {
				return false;
			}
			// POSTED rather than PROCESSING, so setTimedOut can recognize a thread woken just as
			// its wait ran out.
			state = POSTED;
			thread.wakeUp();
			return true;
		}
	}

	/**
	 * Called by the thread at each round of its run loop: true when it is to look for work, false
	 * when it is detached and steps out of the way until woken.
	 */
	protected boolean setReProcessing() {
		synchronized (lock) {
			// Stale callers step out, and so do slots that are detached, disabled, cancelled or
			// dead; any other state, including POSTED, becomes PROCESSING.
			if (!isCurrent() || state == DETACHED || state == DISABLED || state == CANCELLED || state == DEAD) {
				return false;
			}
			state = PROCESSING;
			return true;
		}
	}

	protected void setProcessing() {
		synchronized (lock) {
			if (isCurrent()) {
				state = PROCESSING;
			}
		}
	}

	/**
	 * The thread found no work; it waits unless a task came in meanwhile.
	 */
	protected void setWaiting() {
		synchronized (lock) {
			// hasWork is checked under the lock that setPosted also takes, so the thread cannot go
			// to WAITING while a task is already queued in its segment.
			if (isCurrent() && state == PROCESSING && !anchor.getQueue().hasWork(segment)) {
				state = WAITING;
			}
		}
	}

	protected void setNotWaiting() {
		synchronized (lock) {
			// POSTED counts too, as a thread woken by setPosted clears it here.
			if (isCurrent() && (state == WAITING || state == POSTED)) {
				state = PROCESSING;
			}
		}
	}

	protected void setTimedOut() {
		synchronized (lock) {
			if (isCurrent()) {
				// Only a thread still WAITING is detached; one posted just as its wait ended goes
				// back to PROCESSING and keeps working.
				if (state == WAITING) {
					state = DETACHED;
				} else if (state == POSTED) {
					state = PROCESSING;
				}
			}
		}
	}

	/**
	 * The thread had a problem and ends: no thread works for the slot until a new one is set going.
	 */
	protected void setDetachedForced() {
		synchronized (lock) {
			// A final state set by the monitor or by setDead is not overwritten when the thread
			// itself leaves.
			if (isCurrent() && state != DISABLED && state != CANCELLED && state != DEAD) {
				state = DETACHED;
			}
		}
	}

	protected void setDisabled(int why) {
		synchronized (lock) {
			if (isCurrent() && state != CANCELLED && state != DEAD) {
				state = DISABLED;
				reason = why;
			}
		}
	}

	/**
	 * The thread died of an uncaught throwable: the request it ran ends with the reason.
	 */
	protected void setDead(int why) {
		RequestItem req;
		synchronized (lock) {
			// There is no isCurrent or instance check: the slot becomes DEAD whichever thread
			// calls, and the request is read from the slot's current thread.
			state = DEAD;
			reason = why;
			req = thread.getReq();
		}
		// finish runs after the lock is released, so ending the request never holds the lock that
		// all slots share.
		if (req != null) {
			req.finish(why, null, false);
		}
	}

	private boolean enterApplication(int inst, boolean complete) {
		synchronized (lock) {
			// All three must hold: same instance, the caller is the slot's thread, and the state
			// is PROCESSING. A cancelled, disabled or replaced thread is refused.
			if (inst != instance || !isCurrent() || state != PROCESSING) {
				return false;
			}
			state = BUSY;
			// Kept so a cancel can tell whether compute or complete ran past the time.
			in_complete = complete;
			busy_since = System.currentTimeMillis();
			return true;
		}
	}

	private boolean backFromApplication(int inst) {
		synchronized (lock) {
			// After a cancel or disable the state is no longer BUSY, so that call's result is
			// refused.
			if (inst != instance || !isCurrent() || state != BUSY) {
				return false;
			}
			state = PROCESSING;
			return true;
		}
	}

	/**
	 * The thread enters compute(): false when it has been expunged (cancelled, disabled or
	 * replaced), and compute() must not run.
	 */
	protected boolean setApplCompute(int inst) {
		return enterApplication(inst, false);
	}

	/**
	 * The thread is back from compute(): false when it was expunged meanwhile.
	 */
	protected boolean setBackCompute(int inst) {
		return backFromApplication(inst);
	}

	protected boolean setApplComplete(int inst) {
		return enterApplication(inst, true);
	}

	protected boolean setBackComplete(int inst) {
		return backFromApplication(inst);
	}

	/**
	 * Cancels the thread when it has been in the application longer than the kill time (none when
	 * the kill time is 0 or less).
	 */
	protected void cancelExcessiveTime(long now) {
		synchronized (lock) {
			long kill = anchor.getKillTime() * 1000L;
			// kill is in milliseconds: with a kill time of 30, busy_since 1,000 and now 31,001,
			// 30,001 > 30,000 cancels, while at now 31,000 it does not.
			if (state == BUSY && kill > 0 && now - busy_since > kill) {
				state = CANCELLED;
				can_reason = in_complete ? 3003 : 3002;
				// The interrupt only flags the thread; application code that ignores the flag
				// keeps running, and its later setBack call returns false.
				thread.interrupt();
			}
		}
	}

	/**
	 * Disables a cancelled thread with the reason: true when it was cancelled.
	 */
	protected boolean disabledCancelled(int why) {
		synchronized (lock) {
			if (state != CANCELLED) {
				return false;
			}
			state = DISABLED;
			reason = why;
			return true;
		}
	}

	protected void disableThread() {
		synchronized (lock) {
			if (state == DISABLED || state == DEAD) {
				return;
			}
			// A busy thread is not stopped; setBack refuses it when it returns, since the state is
			// no longer BUSY.
			if (state != BUSY && thread != null) {
				thread.stopThread();
			}
			state = DISABLED;
			reason = MANUAL_DISABLE;
		}
	}

	/**
	 * A thread disabled after a cancel, or dead, is enabled again: its slot gets a new thread when
	 * work comes. True when the slot can take a new thread, as a detached one can.
	 */
	protected boolean tryEnable() {
		synchronized (lock) {
			// DEAD, and DISABLED for any reason other than MANUAL_DISABLE or 2002, becomes
			// DETACHED; a CANCELLED slot stays as it is.
			if (state == DEAD || (state == DISABLED && reason != MANUAL_DISABLE && reason != 2002)) {
				state = DETACHED;
			}
			// Also true for a slot that was already DETACHED, which setNewThread can restart.
			return state == DETACHED;
		}
	}

	protected boolean isWaiting() {
		synchronized (lock) {
			return state == WAITING;
		}
	}

	protected boolean isBusy() {
		synchronized (lock) {
			// POSTED and PROCESSING count as busy along with BUSY.
			return state == POSTED || state == PROCESSING || state == BUSY;
		}
	}

	protected boolean isDetached() {
		synchronized (lock) {
			return state == DETACHED;
		}
	}

	protected boolean isDisabled() {
		synchronized (lock) {
			return state == DISABLED;
		}
	}

	protected boolean isCancelled() {
		synchronized (lock) {
			return state == CANCELLED;
		}
	}

	protected boolean isNonPerforming() {
		synchronized (lock) {
			return state == DISABLED || state == CANCELLED || state == DEAD;
		}
	}

	protected boolean isAvailable() {
		// NEW, WAITING and DETACHED slots count as available too.
		return !isNonPerforming();
	}

	protected void addCaught() {
		synchronized (lock) {
			caught++;
		}
	}

	protected void addWrongInstance() {
		synchronized (lock) {
			wrong_instance++;
		}
	}
}
