/*
 * Starts a server: init turns key=value arguments into system properties, builds TyBase with its
 * WorkStructure, then calls the subclass's doExport. init answers true whatever doExport did, so
 * callers check getCompletion, which is true only after a subclass calls setGood.
 */
package com.belvalor.dse.base;

import com.belvalor.dse.common.TyVariables;

/**
 * Start up of a server programme: init sets up TyBase from the settings, creates and starts the
 * engine and runs the sub-class's doExport, which exports the implementation and binds it.
 */
public abstract class BaseServer {

	/**
	 * Static, so there is one per JVM; a later setImpl replaces it.
	 */
	private static BelvalorStandardImpl impl_in_jvm;

	protected TyBase T;

	/**
	 * volatile so a thread polling getCompletion sees a setGood made on another thread.
	 */
	private volatile boolean good = false;

	/**
	 * Each argument key=value sets the setting of that name (see TyBase) for this start; type is
	 * the kind of server (0 for CSFServer). Returns false when a setting is invalid.
	 */
	protected boolean init(String[] args, int type) {
		for (String arg : args) {
			int eq = arg.indexOf('=');
			// eq is -1 without '=' and 0 when the key is empty; either stops init, but arguments
			// already read stay set. "x=5" sets belvalor.x to 5.
			if (eq < 1) {
				msgOut(TyMsg.getMsg(91) + arg, 10);
				return false;
			}
			System.setProperty("belvalor." + arg.substring(0, eq), arg.substring(eq + 1));
		}
		try {
			T = new TyBase(new TyVariables());
		} catch (Exception e) {
			msgOut(TyMsg.getMsg(91) + e, 10);
			return false;
		}
		T.setWork(new WorkStructure(T));
		doExport();
		return true;
	}

	/**
	 * Whether start up succeeded: doExport bound the server.
	 */
	protected boolean getCompletion() {
		return good;
	}

	protected void setGood() {
		good = true;
	}

	protected void setImpl(BelvalorStandardImpl impl) {
		impl_in_jvm = impl;
	}

	/**
	 * The implementation of the server started in this JVM; null when none is.
	 */
	public static BelvalorImpl getImplInJvm() {
		return impl_in_jvm;
	}

	/**
	 * Start up has reached the given stage; CSFServer calls it once the server is bound.
	 */
	protected void setReady(int stage) {
		msgOut(TyMsg.getMsg(71), 10);
	}

	/**
	 * Prints the msg when sysout is on and writes it to the log table when logging is used.
	 */
	protected void msgOut(String msg, int time) {
		// T is null before TyBase is built, so early messages always go to the console.
		if (T == null || T.getSysout() == 1) {
			TyBase.printMsg(msg);
		}
		if (T != null && T.isLogUsed()) {
			T.getLog_tbl().writeMsg(msg, time);
		}
	}

	protected abstract void doExport();
}
