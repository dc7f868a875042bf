/*
 * An RMI client socket factory that opens plain sockets. It is Serializable so it can travel with
 * a stub, and every instance is equal so RMI can treat them as one factory.
 */
package com.belvalor.dse.demo;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

/**
 * Client side socket factory of the demo: plain sockets.
 */
public class TyDemoClientSocketFactory implements RMIClientSocketFactory, Serializable {

	private static final long serialVersionUID = -1838440713640402553L;

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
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
