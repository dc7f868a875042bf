/*
 * Gives application code its request through delegation: init binds the request, input and first
 * flag, and after that getOutput, fork, getNbrThreads and getServer all pass through to that
 * RequestItem.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * A piece of work of a request: every built-in function extends it. compute() works on the task's
 * input and may fork more tasks of the same class; once every task of the request has computed,
 * complete() joins the output, the non-null results of compute().
 */
public abstract class Task implements Serializable {

	private static final long serialVersionUID = -4640474981361981006L;

	/**
	 * Transient, like input: on a deserialized copy req is null, so the delegating methods throw
	 * NullPointerException until init binds it again.
	 */
	private transient RequestItem req;

	private transient Object input;

	private boolean first;

	/**
	 * -1 until WorkStructure.addTask puts the task on a worker's queue and records that queue's
	 * index here.
	 */
	private int assoc_queue = -1;

	protected abstract Object compute();

	protected abstract Object complete();

	void init(RequestItem req, Object input, boolean first) {
		this.req = req;
		this.input = input;
		this.first = first;
	}

	public Object getInput() {
		return input;
	}

	/**
	 * The output that complete() joins.
	 */
	public Object[] getOutput() {
		return req.getOutput();
	}

	/**
	 * Makes another task of this class, for the same request, with the input and queues it: 0
	 * when queued, non-zero when not.
	 */
	public int fork(Object input) {
		return req.addTask(input, false);
	}

	public int getNbrThreads() {
		return req.getNbrThreads();
	}

	public BelvalorImpl getServer() {
		return req.getServer();
	}

	/**
	 * True for the task that the request started with.
	 */
	public boolean isFirst() {
		return first;
	}

	public RequestItem getReq() {
		return req;
	}

	public int getAssocQueue() {
		return assoc_queue;
	}

	public void setAssocQueue(int queue) {
		assoc_queue = queue;
	}
}
