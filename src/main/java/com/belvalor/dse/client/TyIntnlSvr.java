/*
 * Forwards the index and queue queries to BaseServer's in-JVM implementation, which is looked up
 * again on every call, and passes arguments and results unchanged.
 */
package com.belvalor.dse.client;

import com.belvalor.dse.base.BaseServer;
import com.belvalor.dse.base.QueueElements;
import com.belvalor.dse.base.WorkIndexObject;

/**
 * The server started in this JVM, reached without RMI: the implementation that its start up
 * recorded.
 */
public class TyIntnlSvr {

	public WorkIndexObject indexReview(int function, int count) {
		return BaseServer.getImplInJvm().indexReview(function, count);
	}

	public QueueElements[] que6Request() {
		return BaseServer.getImplInJvm().que6Request();
	}
}
