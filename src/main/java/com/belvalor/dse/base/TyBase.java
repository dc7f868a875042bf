/*
 * Parses every setting once, in the constructor, into final fields that the rest of the server
 * reads through getters. It also builds the log, notify and stall tables from those settings. The
 * engine and the exported interface are attached later through setWork and setTi, so their getters
 * give null until then. The stall table is given this object so it can look up the engine's live
 * requests when it records a failure.
 */
package com.belvalor.dse.base;

import java.io.IOException;
import java.time.LocalDateTime;

import com.belvalor.dse.common.TyVariables;

/**
 * The running server's state: its settings, message tables, engine and exported interface.
 * <p>
 * Settings (see TyVariables): threads (worker threads, default the number of processors),
 * segments (threads per segment, such as 2,2; default none), wait (seconds an idle worker waits
 * for work, default 10), kill (seconds a task may run before its thread is cancelled, 0 for no
 * limit, the default), port (export port, default none: RMI picks one), sysout (1 for messages
 * on the console, the default, 0 for none), log (a log file, default none) and notify (true to
 * send notifications, default false).
 */
public class TyBase {

	private final int endit = 0;
	private final int sysout;
	private final int port;
	private final int nbr_threads;
	private final int[] segments;
	private final int wait_time;
	private final int kill_time;
	/**
	 * Start time in milliseconds, taken once when the object is built; stall entries carry it as
	 * their session id.
	 */
	private final long session_id = System.currentTimeMillis();
	private final TyLogTable log_tbl;
	private final TyNotifyTable notify_tbl;
	/**
	 * Built with a reference to this while construction is still under way; TyStallTable reads
	 * back through it only in addEntry.
	 */
	private final TyStallTable stall_tbl = new TyStallTable(this);
	private WorkStructure work;
	private BelvalorInterface ti;

	/**
	 * Reads the settings; an invalid number throws NumberFormatException and a log file that
	 * cannot be opened IOException.
	 */
	public TyBase(TyVariables V) throws IOException {
		sysout = Integer.parseInt(V.getSetting("sysout", "1"));
		// -1 means no port was set.
		port = Integer.parseInt(V.getSetting("port", "-1"));
		nbr_threads = Integer.parseInt(V.getSetting("threads",
				String.valueOf(Runtime.getRuntime().availableProcessors())));
		// Checked before segments, so the sum check below compares against a valid thread count.
		if (nbr_threads < 1) {
			throw new NumberFormatException("threads " + nbr_threads);
		}
		String seg = V.getSetting("segments", "");
		if (seg.isEmpty()) {
			segments = null;
		} else {
			// Each comma-separated part is trimmed and then parsed, so "2, 2" works, while an
			// empty part, as in "2,,2", throws NumberFormatException.
			String[] parts = seg.split(",");
			segments = new int[parts.length];
			int sum = 0;
			for (int i = 0; i < parts.length; i++) {
				segments[i] = Integer.parseInt(parts[i].trim());
				sum += segments[i];
			}
			// Segments may hold more threads than exist but not fewer: with threads 4, "2,2" and
			// "2,3" pass, while "1,2" (sum 3) throws.
			if (sum < nbr_threads) {
				throw new NumberFormatException("segments " + seg + " hold fewer than " + nbr_threads + " threads");
			}
		}
		// wait and kill are parsed but not range checked; a kill of 0 or less turns the time limit
		// off, as WorkThreadMgmt.cancelExcessiveTime shows.
		wait_time = Integer.parseInt(V.getSetting("wait", "10"));
		kill_time = Integer.parseInt(V.getSetting("kill", "0"));
		String log = V.getSetting("log", "");
		log_tbl = log.isEmpty() ? null : new TyLogTable(log);
		// Any value other than "true", in any case, leaves notify off.
		notify_tbl = Boolean.parseBoolean(V.getSetting("notify", "false")) ? new TyNotifyTable() : null;
	}

	/**
	 * Prints a message with the time on the console.
	 */
	public static void printMsg(String msg) {
		System.out.println(LocalDateTime.now() + " " + msg);
	}

	/**
	 * The shutdown stage: 0 while the server runs.
	 */
	public int getEndit() {
		return endit;
	}

	public int getSysout() {
		return sysout;
	}

	public boolean isLogUsed() {
		return log_tbl != null;
	}

	public TyLogTable getLog_tbl() {
		return log_tbl;
	}

	public boolean isNotifyUsed() {
		return notify_tbl != null;
	}

	public TyNotifyTable getNotify_tbl() {
		return notify_tbl;
	}

	public TyStallTable getStall_tbl() {
		return stall_tbl;
	}

	public int getPort() {
		return port;
	}

	public int getNbrThreads() {
		return nbr_threads;
	}

	public int[] getSegments() {
		return segments;
	}

	public int getWaitTime() {
		return wait_time;
	}

	public int getKillTime() {
		return kill_time;
	}

	public long getSessionId() {
		return session_id;
	}

	public WorkStructure getWork() {
		return work;
	}

	protected void setWork(WorkStructure work) {
		this.work = work;
	}

	public BelvalorInterface getTi() {
		return ti;
	}

	public void setTi(BelvalorInterface ti) {
		this.ti = ti;
	}
}
