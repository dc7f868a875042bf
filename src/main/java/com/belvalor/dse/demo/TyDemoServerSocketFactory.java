/*
 * An RMI server socket factory that opens a plain ServerSocket on the requested port. All
 * instances are equal and hash alike, so RMI treats them as one factory.
 */
package com.belvalor.dse.demo;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Server side socket factory of the demo: plain server sockets.
 */
public class TyDemoServerSocketFactory implements RMIServerSocketFactory {

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}
}
