/*
 * Writes each notification as one standard error line that starts with NOTIFY.
 */
package com.belvalor.dse.base;

/**
 * Notifications of the server: failures that an operator should see, written to standard error
 * when notify is on.
 */
public class TyNotifyTable {

	public void sendMsg(String msg) {
		System.err.println("NOTIFY " + msg);
	}
}
