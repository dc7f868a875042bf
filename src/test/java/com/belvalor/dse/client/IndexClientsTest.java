/*
 * Checks the index clients against the shared TestServer. The level 1 client lists running
 * requests, the level 2 client failed non-blocking ones, and the queue client gives one element
 * per queue. Each is checked through the RMI stub and through its no-argument constructor. The
 * last test checks the login helpers without a configuration file and with a login module that
 * must fail.
 */
package com.belvalor.dse.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.junit.Test;

import com.belvalor.dse.base.BIFInvokeExp;
import com.belvalor.dse.base.BIFInvokeInput;
import com.belvalor.dse.base.BelvalorInterface;
import com.belvalor.dse.base.QueueElements;
import com.belvalor.dse.base.TestServer;
import com.belvalor.dse.base.WorkIndexObject;

public class IndexClientsTest {

	static class Sleep implements BIFInvokeExp<Long>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag keeps the interrupt visible to the thread's owner.
				Thread.currentThread().interrupt();
			}
			return millis;
		}
	}

	static class Fail implements BIFInvokeExp<Object>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Object in) {
			throw new IllegalStateException("fails");
		}
	}

	private static long submit(BelvalorInterface ti, BIFInvokeExp<?> exp, Object in) throws Exception {
		// One expression is submitted without waiting, and only its request id is kept.
		return TyArrays.invokeAsync(ti, new BIFInvokeInput(new BIFInvokeExp[] { exp }, new Object[] { in })).getRequestId();
	}

	private static boolean holds(WorkIndexObject index, long request) {
		return Arrays.stream(index.getElements()).anyMatch(e -> e.getRequestId() == request);
	}

	@Test
	public void level1ShowsLiveRequests() throws Exception {
		BelvalorInterface ti = TestServer.get();
		// Both sleep for 1.5 s, so they are still running when the index is read right away.
		long first = submit(ti, new Sleep(), 1500L);
		long second = submit(ti, new Sleep(), 1500L);
		WorkIndexObject remote = new TyL1IndexClient(ti).update(1000);
		assertTrue(holds(remote, first) && holds(remote, second));
		// With the limit far above the live count, every counted request is listed.
		assertEquals(remote.getTotal(), remote.getElements().length);
		WorkIndexObject local = new TyL1IndexClient().update(1);
		// The argument limits the element count: 1 gives exactly one element.
		assertEquals(1, local.getElements().length);
		assertTrue(new TyL1IndexClient().refresh().getTotal() >= 2);
	}

	@Test
	public void level2ShowsFailedNonBlockingRequests() throws Exception {
		BelvalorInterface ti = TestServer.get();
		long failed = submit(ti, new Fail(), null);
		long end = System.currentTimeMillis() + 10000;
		// The failure reaches the stall table after the asynchronous reply, so the index is polled
		// for up to 10 s.
		while (!holds(new TyL2IndexClient(ti).update(1000), failed) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		WorkIndexObject all = new TyL2IndexClient().update(1000);
		WorkIndexObject.IndexElement entry = Arrays.stream(all.getElements())
				.filter(e -> e.getRequestId() == failed).findFirst().get();
		// Reason 6010 is the code for an expression that throws an Exception, as in
		// ServerEngineTest.
		assertEquals(6010, entry.getReason());
		assertEquals("BIFInvoke", entry.getFunction());
		assertTrue(new TyL2IndexClient(ti).refresh().getTotal() >= 1);
	}

	@Test
	public void queueClientGivesOneElementPerQueue() throws Exception {
		QueueElements[] remote = new TyQueDataClient(TestServer.get()).refresh();
		assertEquals(2, remote.length);
		assertEquals(1, remote[1].getQueue());
		assertTrue(remote[1].getStatus().startsWith("(-----), 1: "));
		assertEquals(2, new TyQueDataClient().refresh().length);
	}

	@Test
	public void loginRules() throws Exception {
		// The test depends on no login configuration file being named, so that getBasicContext
		// returns null.
		assertNull(System.getProperty("java.security.auth.login.config"));
		assertNull(ClientSecurityModule.getBasicContext());
		// A KeyStoreLoginModule pointed at a missing keystore makes the login throw, which login
		// reports as false.
		Configuration failing = new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] { new AppConfigurationEntry(
						"com.sun.security.auth.module.KeyStoreLoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
						java.util.Map.of("keyStoreURL", "file:/nonexistent", "keyStoreAlias", "nobody")) };
			}
		};
		assertFalse(ClientSecurityModule.login(new LoginContext(ClientSecurityModule.ENTRY, null, null, failing)));
	}
}
