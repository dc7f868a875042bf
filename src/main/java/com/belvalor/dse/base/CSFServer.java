package com.belvalor.dse.base;

import com.belvalor.dse.common.TyVariables;
import com.belvalor.dse.demo.TyDemoClientSocketFactory;
import com.belvalor.dse.demo.TyDemoServerSocketFactory;

import java.rmi.Naming;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
CSFServer is for Server programmes that use the standard socket
based Java RMI with the demo custom client and server socket factories.
The port used for export is the configured port, or an anonymous
port when none is set.
*/
public class CSFServer extends BaseServer {

protected RMIClientSocketFactory client = null;
protected RMIServerSocketFactory server = null;

/**
CSFServer is only constructed using this constructor.
*/
protected CSFServer() {
}

/**
Starts the server with the given arguments and then waits forever.
Exits with status 1 when start up fails.
*/
public static void main (String argv[]) {
	// The server is built with the protected constructor and started here; a failed start up ends
	// the process with status 1.
	CSFServer csf = new CSFServer();
	if (!csf.startUp(argv))
		System.exit(1);
	System.gc();
	Object obj=new Object();
	// Nothing ever notifies this private lock, so the main thread parks here and the process stays
	// up to serve remote calls; an interrupt lets main return.
	synchronized(obj) {
		try {
			obj.wait();
		} catch (InterruptedException ig) {
		}
	}
	}

private boolean createFactory() {
	// Any exception while building either factory is reported and turns into false, so doExport
	// stops before exporting.
	try {
		client = new TyDemoClientSocketFactory();
		server = new TyDemoServerSocketFactory();
	} catch (Exception e) {
		msgOut(TyMsg.getMsg(90)+e.toString(), 10);
		return false;
		}
	return true;
	}

/**
Binds the exported server under the configured url and name.
Error message is output if RMI is not used or there is no name - without it
is not possible to find the server on a client.
*/
protected boolean rebind() {
	TyVariables TyV = new TyVariables();
	String belvalor_name = TyV.getBelvalor();
	String belvalor_url = TyV.getUrl();
	// Without RMI or a non-empty name the server cannot be looked up by a client, so binding is
	// refused.
	if (!TyV.useRMI() || belvalor_name==null || belvalor_name.length()<1) {
		msgOut(TyMsg.getMsg(60), 10);
		return false;
		}

	// A port below 0 means none was configured; the message then omits the port text.
	if (T.getPort() > -1) {
		msgOut(TyMsg.getMsg(70)+TyMsg.getText(30)+T.getPort(),10);
		} else {
		msgOut(TyMsg.getMsg(70), 10);
		}

	try {
		// Naming.rebind replaces any existing binding under this name. The url and name are joined
		// with no separator added.
		Naming.rebind(belvalor_url+belvalor_name, T.getTi());
	} catch (Exception e) {
		msgOut(TyMsg.getMsg(9) + TyMsg.getText(67), 10);
		msgOut(TyMsg.getText(2) + e, 10);
		return false;
		}
	return true;
	}

/**
Initialises the server with the given arguments and waits for
completion, then sets it ready. Returns false on failure.
*/
protected boolean startUp (String args[]) {
	if (!init(args,0)) {
		TyBase.printMsg(TyMsg.getMsg(98));
		return false;
		}
	if (!getCompletion()) {
		TyBase.printMsg(TyMsg.getMsg(98));
		return false;
		}
	setReady(5);
	return true;
	}

/**
Exports the implementation with the custom socket factories
and binds it.
*/
@Override
protected void doExport() {

	if (!createFactory() ) {
		TyBase.printMsg(TyMsg.getMsg(98));
		return;
		}

	BelvalorStandardImpl impl = new BelvalorStandardImpl(T);

	try {
		if (T.getPort() > -1) {
			T.setTi((BelvalorInterface)UnicastRemoteObject.exportObject(impl,T.getPort(),client,server));
			} else {
			// Port 0 lets RMI choose an anonymous port.
			T.setTi((BelvalorInterface)UnicastRemoteObject.exportObject(impl,0,client,server));
			}
	} catch (Exception e) {
		msgOut(TyMsg.getMsg(9) + TyMsg.getText(67), 10);
		msgOut(TyMsg.getText(2) + e, 10);
		return;
		}

	// setImpl runs before binding, and setGood only after a successful bind; a failed factory or
	// export returns before either call.
	setImpl(impl);

	if (rebind()) setGood();

	}

}
