/*
 * Parses the String that BelvalorImpl builds into a return code and ids; any parse failure yields
 * code -1 instead of an exception.
 */
package com.belvalor.dse.base;

/**
 * Reads a reply of the server: the return code at characters 10 to 13 of element 0 and, for a
 * non-blocking request, the ids in its trailing [sessionId, requestId].
 */
public class BelvalorReturn {

	private final int return_code;
	private final long session_id;
	private final long request_id;

	private BelvalorReturn(int rc, long session, long request) {
		return_code = rc;
		session_id = session;
		request_id = request;
	}

	/**
	 * A reply that cannot be read gives return code -1.
	 */
	public static BelvalorReturn formatCallReturn(Object[] back) {
		try {
			String r = (String) back[0];
			int rc = Integer.parseInt(r.substring(10, 14));
			// For "BELVALOR: 0000 [7, 42]" lf is 15 and the ids read 7 and 42 after trim; without
			// '[' both ids are 0.
			int lf = r.indexOf('[', 14);
			if (lf < 0) {
				return new BelvalorReturn(rc, 0L, 0L);
			}
			int com = r.indexOf(',', lf);
			long session = Long.parseLong(r.substring(lf + 1, com).trim());
			long request = Long.parseLong(r.substring(com + 1, r.indexOf(']', com)).trim());
			return new BelvalorReturn(rc, session, request);
		} catch (RuntimeException e) {
			return new BelvalorReturn(-1, 0L, 0L);
		}
	}

	public int getReturnCode() {
		return return_code;
	}

	public long getSessionId() {
		return session_id;
	}

	public long getRequestId() {
		return request_id;
	}
}
