/*
 * Built by syncRequest and passed to the caller's InterruptionReady. The cancel word is echoed
 * unchanged from BelvalorParm; the ids are the same pair that a non-blocking reply carries.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * What the caller of a barrier request is told about its request: the cancel word it gave and the
 * request's session and request ids.
 */
public class CancelParm implements Serializable
{
	private static final long serialVersionUID = 4611062376404926587L;

	private final long cancel_word;
	private final long session_id;
	private final long request_id;

	public CancelParm(long cancel_word, long session_id, long request_id) {
		this.cancel_word = cancel_word;
		this.session_id = session_id;
		this.request_id = request_id;
	}

	public long getCancelWord() {
		return cancel_word;
	}

	public long getSessionId() {
		return session_id;
	}

	public long getRequestId() {
		return request_id;
	}
}
