/*
 * getBasicContext creates a LoginContext only when a login configuration file is named. login runs
 * it and turns a LoginException into false.
 */
package com.belvalor.dse.client;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Client side login with JAAS: when a login configuration is set (the system property
 * java.security.auth.login.config), the clients log in through its entry BelvalorClient before
 * each call.
 */
public final class ClientSecurityModule {

	/** The entry of the login configuration that the clients use */
	public static final String ENTRY = "BelvalorClient";

	private ClientSecurityModule() {
	}

	/**
	 * A LoginContext for the entry when a login configuration is set, else null.
	 */
	public static LoginContext getBasicContext() {
		// Without the property no context is created, and login needs a non-null context.
		if (System.getProperty("java.security.auth.login.config") == null) {
			return null;
		}
		try {
			return new LoginContext(ENTRY);
		} catch (LoginException e) {
			// A LoginException here, for example an entry missing from the configuration, is
			// printed and also gives null.
			System.out.println("No login: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Whether the login succeeded.
	 */
	public static boolean login(LoginContext context) {
		try {
			context.login();
			return true;
		} catch (LoginException e) {
			return false;
		}
	}
}
