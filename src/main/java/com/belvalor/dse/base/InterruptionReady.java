/*
 * Implemented by the client; if ready throws RemoteException, syncRequest ends the request with
 * 7001.
 */
package com.belvalor.dse.base;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told by the server, once a barrier request that carries it is queued, which request is the
 * caller's own.
 */
public interface InterruptionReady extends Remote
{
	public void ready(CancelParm parm) throws RemoteException;
}
