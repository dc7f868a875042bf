package com.belvalor.dse.base;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server's remote interface. Each reply's element 0 is a String whose characters 10 to 13 hold
 * the four-digit return code, 0000 for success.
 */
public interface BelvalorInterface extends Remote {

	/**
	 * Runs the request and waits at most its wait time: answers {the String, the result}.
	 */
	public Object[] syncRequest(BelvalorParm parm) throws RemoteException;

	/**
	 * Queues the request and answers at once: the String ends with [sessionId, requestId].
	 */
	public Object[] asyncRequest(BelvalorParm parm) throws RemoteException;

	/**
	 * Reviews an index: function 0 gives the top of level 1 (live requests), 1 its first count
	 * entries; 2 and 3 likewise for level 2 (failed non-blocking requests). Null for another
	 * function.
	 */
	public WorkIndexObject indexReview(int function, int count) throws RemoteException;

	/**
	 * One element per work queue.
	 */
	public QueueElements[] que6Request() throws RemoteException;
}
