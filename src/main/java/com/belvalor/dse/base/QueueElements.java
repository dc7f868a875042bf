/*
 * A serializable snapshot of one work queue, built from WorkStructure.queueData for que6Request.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * One work queue: its number, how many tasks wait on it, and the status line of its thread.
 */
public class QueueElements implements Serializable {

	private static final long serialVersionUID = -6920233700573045112L;

	private final int queue;
	private final int tasks;
	private final String status;

	public QueueElements(int queue, int tasks, String status) {
		this.queue = queue;
		this.tasks = tasks;
		this.status = status;
	}

	public int getQueue() {
		return queue;
	}

	public int getTasks() {
		return tasks;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// Queue 2 with 5 tasks gives "queue 2, tasks 5, thread " followed by the status.
		return "queue " + queue + ", tasks " + tasks + ", thread " + status;
	}
}
