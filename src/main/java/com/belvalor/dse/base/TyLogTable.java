/*
 * Appends timestamped lines to a single file that all threads share.
 */
package com.belvalor.dse.base;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/**
 * The server's log: one line per message, appended to the log file, with the time written and the
 * message's time class (10 for start up and requests, 20 for thread failures).
 */
public class TyLogTable {

	private final PrintWriter out;

	public TyLogTable(String file) throws IOException {
		// Opened in append mode with auto-flush, so lines from earlier runs are kept and each new
		// line reaches the file as soon as it is written.
		out = new PrintWriter(new FileWriter(file, true), true);
	}

	/**
	 * Synchronized, so lines written by several threads never interleave.
	 */
	public synchronized void writeMsg(String msg, int time) {
		out.println(LocalDateTime.now() + " [" + time + "] " + msg);
	}
}
