/*
 * Declares the single remote method through which a finished BIFArrayOutput reaches a client;
 * every call may fail with RemoteException.
 */
package com.belvalor.dse.base;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.belvalor.dse.bif.BIFArrayOutput;

/**
 * Receives the result of a function whose input carries it. A client in another JVM exports its
 * callback (for example with UnicastRemoteObject) so that the server can reach it.
 *
 * @param <T> element type of a typed array result
 */
public interface BIFCallback<T> extends Remote
{
	public void receive(BIFArrayOutput<T> output) throws RemoteException;
}
