/*
 * Builds the thread and queue anchors, starts every worker and a daemon monitor, and then acts as
 * the shared hub. addTask places new tasks, while workers pull work from their segment's queues
 * through getFirstBusy and hasWork. Requests are kept in a concurrent map keyed by ids from an
 * atomic counter. addTask is synchronized on this object, and the rotation counter next_queue is
 * changed only inside it. Every half second the monitor runs cancel, then disable, then enable, in
 * that order.
 */
package com.belvalor.dse.base;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine: the worker threads (WorkThreadsAnchor), their work queues (WorkQueuesAnchor), the
 * live requests, and a monitor that cancels threads running past the kill time, disables them and
 * later replaces them.
 * <p>
 * A new task goes to a waiting thread first, then to a timed-out one, else onto the queue of a
 * thread that is working, with a thread set going.
 */
public class WorkStructure {

	/** Milliseconds between the monitor's rounds */
	private static final long MONITOR_INTERVAL = 500L;

	private final WorkThreadsAnchor threads;

	private final WorkQueuesAnchor queues;

	/**
	 * Threads per segment as configured; null when no segments are set.
	 */
	private final int[] seg_value;

	/**
	 * Index of each segment's first thread: for segments 2,3 it is [0, 2].
	 */
	private final int[] seg_start;

	private final int nbr_threads;

	private final AtomicLong uni = new AtomicLong(0L);

	private final Map<Long, RequestItem> live = new ConcurrentHashMap<>();

	private int next_queue = 0;

	protected WorkStructure(TyBase T) {
		nbr_threads = T.getNbrThreads();
		seg_value = T.getSegments();
		seg_start = new int[(seg_value == null) ? 0 : seg_value.length];
		// A running sum of the earlier segments; seg_start[0] stays 0.
		for (int i = 1; i < seg_start.length; i++) {
			seg_start[i] = seg_start[i - 1] + seg_value[i - 1];
		}
		threads = new WorkThreadsAnchor(T, this, seg_value, nbr_threads, T.getWaitTime(), T.getKillTime());
		queues = new WorkQueuesAnchor(this, nbr_threads);
		// Each worker is given its queues before any worker starts.
		threads.init(queues);
		threads.startAllThreads();
		Thread monitor = new Thread(this::monitor, "Belvalor-Monitor");
		// A daemon thread, so the monitor alone never keeps the JVM alive.
		monitor.setDaemon(true);
		monitor.start();
	}

	protected WorkThreadsAnchor getThreadsAnchor() {
		return threads;
	}

	protected WorkQueuesAnchor getQueuesAnchor() {
		return queues;
	}

	/**
	 * Number of threads in the segment.
	 */
	protected int getSegValue(int segment) {
		// Clips the last segment to the threads that exist: with threads 4 and segments 2,3,
		// segment 1 gets min(3, 4-2) = 2.
		return Math.min(seg_value[segment], nbr_threads - seg_start[segment]);
	}

	/**
	 * The first thread of the segment.
	 */
	protected int getSegStart(int segment) {
		return seg_start[segment];
	}

	/**
	 * Takes the first waiting task of any queue of the segment (of every queue for segment -1);
	 * null when there is none.
	 */
	protected Task getFirstBusy(int segment) {
		// Segment -1 scans queues 0 to nbr_threads-1; any other segment scans from its start to
		// start+getSegValue-1, lowest index first.
		int start = (segment < 0) ? 0 : getSegStart(segment);
		int max = (segment < 0) ? nbr_threads : start + getSegValue(segment);
		for (int i = start; i < max; i++) {
			Task task = queues.getQueue(i).fetchFirstBusy();
			if (task != null) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Whether a task waits on a queue of the segment (of any queue for segment -1); a thread's
	 * own queue is in its segment.
	 */
	protected boolean hasWork(int segment) {
		int start = (segment < 0) ? 0 : getSegStart(segment);
		int max = (segment < 0) ? nbr_threads : start + getSegValue(segment);
		for (int i = start; i < max; i++) {
			if (!queues.isEmpty(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Queues the task: 0 when queued.
	 */
	protected synchronized int addTask(Task task) {
		int first = next_queue;
		// Each call starts one queue further on than the last, spreading new tasks around the
		// threads.
		next_queue = (next_queue + 1) % nbr_threads;
		for (int i = 0; i < nbr_threads; i++) {
			// First choice is a thread waiting for work, checked in rotation order starting from
			// first.
			if (threads.scheduleWaiting(task, (first + i) % nbr_threads)) {
				return 0;
			}
		}
		for (int i = 0; i < nbr_threads; i++) {
			// Second choice, in the same order, is a thread that timed out.
			if (threads.scheduleTimedOut(task, (first + i) % nbr_threads)) {
				return 0;
			}
		}
		// every performing thread is working: the task waits on the shortest of their queues
		int target = -1;
		for (int i = 0; i < nbr_threads; i++) {
			int q = (first + i) % nbr_threads;
			if (threads.isThreadAvailable(q)
					&& (target < 0 || queues.getQueue(q).size() < queues.getQueue(target).size())) {
				target = q;
			}
		}
		if (target < 0) {
			// no thread performs now: the monitor starts one for a queue with work
			target = first;
		}
		task.setAssocQueue(target);
		if (!queues.addToQueue(task, target)) {
			return 1;
		}
		if (!threads.setNewThread()) {
			threads.setPosted();
		}
		return 0;
	}

	protected long nextUni() {
		// Ids start at 1 and rise by one per call across all threads, so a higher id means a newer
		// request.
		return uni.incrementAndGet();
	}

	protected void addRequest(RequestItem req) {
		live.put(req.getUni(), req);
	}

	protected void removeRequest(RequestItem req) {
		live.remove(req.getUni());
	}

	protected RequestItem getRequest(long uni) {
		return live.get(uni);
	}

	/**
	 * How many requests are live, and the first count of them, oldest first.
	 */
	protected WorkIndexObject review(long session_id, int count) {
		// A snapshot of the live map: requests added or removed during sorting do not change this
		// result.
		RequestItem[] all = live.values().toArray(new RequestItem[0]);
		Arrays.sort(all, Comparator.comparingLong(RequestItem::getUni));
		// count must not be negative. The array holds at most count elements, while the total
		// counts every live request.
		WorkIndexObject.IndexElement[] elements = new WorkIndexObject.IndexElement[Math.min(count, all.length)];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = new WorkIndexObject.IndexElement(session_id, all[i].getUni(), all[i].getUserName(),
					all[i].isSync(), all[i].getPending(), 0);
		}
		return new WorkIndexObject(all.length, elements);
	}

	/**
	 * One element per work queue, with the status line of its thread.
	 */
	protected QueueElements[] queueData() {
		String[] status = threads.fetchThreads();
		QueueElements[] back = new QueueElements[nbr_threads];
		for (int i = 0; i < nbr_threads; i++) {
			// Sizes are read one queue at a time, so together they need not describe a single
			// instant.
			back[i] = new QueueElements(i, queues.getQueue(i).size(), status[i]);
		}
		return back;
	}

	private void monitor() {
		while (true) {
			try {
				Thread.sleep(MONITOR_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt during the sleep ends the monitor for good.
				return;
			}
			// One clock reading is passed, so every slot is measured against the same moment.
			threads.cancelExcessive(System.currentTimeMillis());
			threads.disableCancelled();
			threads.enableThreads();
		}
	}
}
