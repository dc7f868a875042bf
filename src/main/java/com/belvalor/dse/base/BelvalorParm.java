/*
 * Carries one request from client to server and is Serializable, so RMI passes it by value. The
 * user class is looked up by name in BIFunctions and the input goes to the first Task. Wait time,
 * cancel word and callback matter only to syncRequest.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Parameters of one request to the server: the function to run (its user class, a name of
 * bif.BIFunctions), its input, how long a barrier call waits for the result in milliseconds, and
 * for a barrier call the cancel word and the InterruptionReady callback.
 */
public class BelvalorParm implements Serializable {

	/**
	 * Fixed so that serialized copies match across client and server; changing it makes older
	 * copies fail to deserialize.
	 */
	private static final long serialVersionUID = -2470839745093415561L;

	private String user_class;
	private Object input;
	private long wait_time;
	private long cancel_word;
	private InterruptionReady callback;

	/**
	 * Input stays null and wait time 0, so a barrier call waits without limit.
	 */
	public BelvalorParm(String userClass) {
		user_class = userClass;
	}

	public BelvalorParm(String userClass, Object input, long waitTime) {
		user_class = userClass;
		this.input = input;
		wait_time = waitTime;
	}

	public String getUserClass() {
		return user_class;
	}

	public void setuserClass(String userClass) {
		user_class = userClass;
	}

	public Object getInput() {
		return input;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	/**
	 * Milliseconds a barrier call waits; 0 or less waits without a limit.
	 */
	public long getWaitTime() {
		return wait_time;
	}

	public long getCancel() {
		return cancel_word;
	}

	public void setCancel(long cancel) {
		cancel_word = cancel;
	}

	public InterruptionReady getCallback() {
		return callback;
	}

	public void setCallback(InterruptionReady callback) {
		this.callback = callback;
	}
}
