/*
 * Creates the one CSFServer of the test JVM on first use, under the class lock, and caches its RMI
 * stub. base exposes the server's T for tests that read its tables.
 */
package com.belvalor.dse.base;

import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

/**
 * Starts one server for the tests of this JVM the way CSFServer.main does: an RMI registry on a
 * free port, found through TyVariables' url setting, two worker threads, a kill time of 2 s.
 */
public final class TestServer {

	private static CSFServer server;
	private static BelvalorInterface ti;

	private TestServer() {
	}

	public static synchronized BelvalorInterface get() throws Exception {
		if (ti == null) {
			int port;
			// Port 0 lets the system pick a free port, and the socket is closed before the
			// registry takes that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			LocateRegistry.createRegistry(port);
			// This is set before CSFServer starts, so TyVariables reads this url instead of the
			// default.
			System.setProperty("belvalor.url", "//localhost:" + port + "/");
			server = new CSFServer();
			if (!server.startUp(new String[] { "threads=2", "wait=1", "kill=2", "sysout=0" })) {
				throw new IllegalStateException("server did not start");
			}
			// Belvalor is the default name setting.
			ti = (BelvalorInterface) Naming.lookup("//localhost:" + port + "/Belvalor");
		}
		return ti;
	}

	public static TyBase base() {
		return server.T;
	}
}
