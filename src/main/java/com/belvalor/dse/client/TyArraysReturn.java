/*
 * Mutable holder for a call's result: an integer return code, a session id, a request id and an
 * arbitrary user-data object. Any value a shorter constructor leaves out defaults to zero or null.
 */
package com.belvalor.dse.client;

public class TyArraysReturn {

	private int return_code = 0;

	private long session_id = 0L;

	private long uid = 0L;

	private Object user_data = null;

	public TyArraysReturn(int return_code, long session_id, long uid) {
		this.return_code = return_code;
		this.session_id = session_id;
		this.uid = uid;
	}

	public TyArraysReturn(int return_code) {
		this.return_code = return_code;
	}

	public TyArraysReturn() {

	}

	public int getReturnCode() {
		return return_code;
	}

	public long getSessionId() {
		return session_id;
	}

	/**
	 * Reads the uid field, which setRequestId writes.
	 */
	public long getRequestId() {
		return uid;
	}

	/**
	 * Returns the same object as getUserData.
	 */
	@Deprecated
	public Object getUserDta() {
		return user_data;
	}

	public Object getUserData() {
		return user_data;
	}

	public void setReturnCode(int return_code) {
		this.return_code = return_code;
	}

	public void setSessionId(long session_id) {
		this.session_id = session_id;
	}

	public void setRequestId(long uid) {
		this.uid = uid;
	}

	public void setUserData(Object user_data) {
		this.user_data = user_data;
	}

}
