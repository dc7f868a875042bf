/*
 * Holds one first-in, first-out list per worker. Every operation is synchronized on the queue, so
 * the thread adding a task and the workers scanning the queues can use it at the same time.
 */
package com.belvalor.dse.base;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The work queue of one worker thread: its busy list holds the tasks waiting to run, in order.
 */
public class WorkQueue {

	private final ArrayDeque<Task> busy = new ArrayDeque<>();

	/**
	 * Takes the first task off the busy list; null when it is empty.
	 */
	public synchronized Task fetchFirstBusy() {
		return busy.pollFirst();
	}

	protected synchronized void add(Task task) {
		// Tasks are taken from the front, so they run in the order they were added.
		busy.addLast(task);
	}

	protected synchronized boolean remove(Task task) {
		// Matches with equals, which Task does not override, so only this very instance is
		// removed.
		return busy.remove(task);
	}

	protected synchronized boolean isEmpty() {
		return busy.isEmpty();
	}

	protected synchronized int size() {
		return busy.size();
	}

	/**
	 * Takes every task off the busy list.
	 */
	protected synchronized List<Task> purge() {
		// The copy and the clear happen under one lock, so a task is either returned here or
		// fetched by a worker, never both.
		List<Task> all = new ArrayList<>(busy);
		busy.clear();
		return all;
	}
}
