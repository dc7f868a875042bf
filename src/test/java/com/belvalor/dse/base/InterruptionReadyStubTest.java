/*
 * Exports a servant over IIOP, binds a stub to its tie's delegate and calls ready once, so the
 * call goes through the ORB's marshalling.
 */
package com.belvalor.dse.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The RMI-IIOP stub of InterruptionReady, through the ORB of openjdk-orb: the servant receives
 * the CancelParm by value.
 */
public class InterruptionReadyStubTest {

	static class Servant implements InterruptionReady {
		final AtomicReference<CancelParm> got = new AtomicReference<>();
		public void ready(CancelParm parm) {
			got.set(parm);
		}
	}

	@Test
	public void readyReachesTheServant() throws Exception {
		// dynamic ties are chosen by the system property
		System.setProperty("com.sun.CORBA.ORBUseDynamicStub", "true");
		Properties props = new Properties();
		props.put("org.omg.CORBA.ORBClass", "com.sun.corba.se.impl.orb.ORBImpl");
		ORB orb = ORB.init(new String[0], props);
		try {
			POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
			// Activating the root POA's manager lets it dispatch the call to the tie.
			root.the_POAManager().activate();
			Servant servant = new Servant();
			PortableRemoteObject.exportObject(servant);
			Tie tie = Util.getTie(servant);
			tie.orb(orb);
			_InterruptionReady_Stub stub = new _InterruptionReady_Stub();
			// The stub takes the tie's delegate, so its calls reach this servant inside the same
			// ORB.
			stub._set_delegate(((ObjectImpl) tie.thisObject())._get_delegate());
			CancelParm sent = new CancelParm(4711L, 12L, 34L);
			stub.ready(sent);
			CancelParm got = servant.got.get();
			// A different object with equal fields shows that the CancelParm was copied by value,
			// not passed by reference.
			assertNotSame(sent, got);
			assertEquals(4711L, got.getCancelWord());
			assertEquals(12L, got.getSessionId());
			assertEquals(34L, got.getRequestId());
		} finally {
			// shutdown(false) returns without waiting for pending work.
			orb.shutdown(false);
		}
	}
}
