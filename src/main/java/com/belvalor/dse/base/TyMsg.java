/*
 * Keeps two fixed lookup tables, filled once in the static initializer and only read afterwards,
 * so any thread can call the static getters. Callers build a message from a numbered header given
 * by getMsg, followed by text pieces from getText and their own values.
 */
package com.belvalor.dse.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's messages. getMsg(n) gives message n with its number in front; getText(n) gives the
 * text piece n that callers join into a message. An unknown number gives its number alone.
 */
public final class TyMsg {

	private static final Map<Integer, String> MSG = new HashMap<>();
	private static final Map<Integer, String> TEXT = new HashMap<>();

	static {
		MSG.put(9, "Error: ");
		MSG.put(60, "Server not bound: RMI is not used or no server name is set");
		MSG.put(70, "Binding the server in the RMI registry");
		MSG.put(71, "Server bound and ready; it serves until stopped");
		MSG.put(90, "Socket factories could not be created: ");
		MSG.put(91, "Invalid setting: ");
		MSG.put(98, "Server start up failed");
		MSG.put(1501, "BIFInvoke: submit failed for invoker ");
		MSG.put(1502, "BIFInvoke: submit failed for request ");
		MSG.put(1601, "Callback failed for ");
		MSG.put(1602, "Caller cannot be reached, request cancelled: ");
		MSG.put(3019, "Thread cancelled and disabled: ");
		MSG.put(6010, "Exception in compute of ");
		MSG.put(6011, "Exception in complete of ");
		MSG.put(6012, "Thread expunged: ");
		MSG.put(6901, "Uncaught throwable in thread ");
		MSG.put(9001, "Thread ");

		TEXT.put(2, "Exception: ");
		TEXT.put(30, " on port ");
		TEXT.put(67, "RMI export or bind failed");
		TEXT.put(97, " disabled");
		TEXT.put(110, ", compute failed: ");
		TEXT.put(111, ", complete failed: ");
		TEXT.put(160, ", reason ");
		TEXT.put(170, ": ");
		TEXT.put(179, " died: ");
		TEXT.put(183, ", return code ");
		TEXT.put(3002, "ran past the kill time in compute");
		TEXT.put(3003, "ran past the kill time in complete");
	}

	private TyMsg() {
	}

	public static String getMsg(int nbr) {
		String msg = MSG.get(nbr);
		// The number is zero-padded to four digits: getMsg(70) gives "DSE0070 Binding the server
		// in the RMI registry", and an unknown 42 gives "DSE0042 " alone.
		return String.format("DSE%04d ", nbr) + (msg == null ? "" : msg);
	}

	public static String getText(int nbr) {
		String text = TEXT.get(nbr);
		// An unknown piece, such as 5, comes back as "5", so callers always get a non-null string.
		return (text == null) ? String.valueOf(nbr) : text;
	}
}
