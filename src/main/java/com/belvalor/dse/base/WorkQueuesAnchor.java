/*
 * Owns the fixed array of worker queues, created once at the thread count, and routes every queue
 * operation by index. purgeBusy also reaches back to the engine to find the request that a slot's
 * thread is running.
 */
package com.belvalor.dse.base;

/**
 * The work queues, one per worker thread; queue n belongs to thread n.
 */
public final class WorkQueuesAnchor {

	private final WorkStructure base_queue;

	private final WorkQueue[] queues;

	protected WorkQueuesAnchor(WorkStructure mother, int nbr_queues) {
		base_queue = mother;
		// Queue indexes run from 0 to nbr_queues-1; any other index throws
		// ArrayIndexOutOfBoundsException.
		queues = new WorkQueue[nbr_queues];
		for (int i = 0; i < nbr_queues; i++) {
			queues[i] = new WorkQueue();
		}
	}

	protected WorkQueue getQueue(int queue) {
		return queues[queue];
	}

	protected boolean addToQueue(Task task, int queue) {
		queues[queue].add(task);
		// Returns true whenever add returns without throwing.
		return true;
	}

	/**
	 * False when the task is no longer on the queue: a thread has taken it.
	 */
	protected boolean removeTask(Task task, int queue) {
		return queues[queue].remove(task);
	}

	protected boolean isEmpty(int queue) {
		return queues[queue].isEmpty();
	}

	/**
	 * Drops the tasks queued for the thread and the request it is running; each of their requests
	 * ends with the reason as its return code.
	 */
	protected void purgeBusy(int thread, int reason) {
		// getThread is null for a slot that has never started a thread; then only the queued
		// tasks' requests are ended.
		WorkThreadBase running = base_queue.getThreadsAnchor().getMgmt(thread).getThread();
		RequestItem req = (running == null) ? null : running.getReq();
		if (req != null) {
			// The running request is ended first, then each queued task's request, which may be
			// the same request more than once.
			req.finish(reason, null);
		}
		for (Task task : queues[thread].purge()) {
			task.getReq().finish(reason, null);
		}
	}
}
