/*
 * Sends requests to the shared TestServer and checks the return codes for success, an unknown
 * function, failing and dying tasks, an expired wait and a task past the kill time. Each request
 * is a BIFInvoke that carries the same expression twice.
 */
package com.belvalor.dse.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class ServerEngineTest {

	static class Fail implements BIFInvokeExp<Object>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Object in) {
			throw new IllegalStateException("fails");
		}
	}

	/**
	 * It throws an Error rather than an Exception, which the server reports with its own code,
	 * 6030 instead of 6010.
	 */
	static class Die implements BIFInvokeExp<Object>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Object in) {
			throw new AssertionError("dies");
		}
	}

	/** Runs for the given milliseconds, not stopped by interrupts. */
	static class Spin implements BIFInvokeExp<Long>, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The spin never checks the interrupt flag, so interrupting the thread does not stop it.
		 */
		public Object apply(Long millis) {
			long end = System.currentTimeMillis() + millis;
			while (System.currentTimeMillis() < end) {
				Thread.onSpinWait();
			}
			return millis;
		}
	}

	private static int rc(Object[] back) {
		return BelvalorReturn.formatCallReturn(back).getReturnCode();
	}

	private static BelvalorParm invoke(BIFInvokeExp<?> exp, Object in, long wait) {
		return new BelvalorParm("BIFInvoke",
				new BIFInvokeInput(new BIFInvokeExp[] { exp, exp }, new Object[] { in, in }), wait);
	}

	@Test
	public void forkingSortIsMergedInComplete() throws Exception {
		// A fixed seed gives the same 5000 values, from -1000 to 999, on every run.
		int[] data = new Random(7).ints(5000, -1000, 1000).toArray();
		Object[] back = TestServer.get().syncRequest(
				new BelvalorParm("BIFSort2", new BIFArrayInput<Object>(data, 100), 20000L));
		int[] expected = data.clone();
		Arrays.sort(expected);
		assertEquals(0, rc(back));
		// back[1] holds the function's result.
		assertArrayEquals(expected, (int[]) back[1]);
	}

	@Test
	public void unknownFunctionIsRefused() throws Exception {
		Object[] back = TestServer.get().syncRequest(new BelvalorParm("BIFNoSuch", null, 1000L));
		assertEquals(BelvalorImpl.RC_UNKNOWN, rc(back));
	}

	@Test
	public void failuresEndTheBarrierRequest() throws Exception {
		assertEquals(6010, rc(TestServer.get().syncRequest(invoke(new Fail(), null, 20000L))));
		assertEquals(6030, rc(TestServer.get().syncRequest(invoke(new Die(), null, 20000L))));
	}

	/**
	 * Polls the stall table every 50 ms for up to 10 s, because a failed non-blocking request
	 * reaches it after the reply; 0 means it never appeared.
	 */
	private static int stallReason(long uni) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (WorkIndexObject.IndexElement e : TestServer.base().getStall_tbl().review(Integer.MAX_VALUE).getElements()) {
				if (e.getRequestId() == uni) {
					return e.getReason();
				}
			}
			Thread.sleep(50);
		}
		return 0;
	}

	@Test
	public void failedNonBlockingRequestGoesToStallTable() throws Exception {
		BelvalorReturn failed = BelvalorReturn.formatCallReturn(
				TestServer.get().asyncRequest(invoke(new Fail(), null, 0L)));
		BelvalorReturn died = BelvalorReturn.formatCallReturn(
				TestServer.get().asyncRequest(invoke(new Die(), null, 0L)));
		// The asynchronous reply reports success, and the failure shows only in the stall table.
		assertEquals(0, failed.getReturnCode());
		assertEquals(6010, stallReason(failed.getRequestId()));
		assertEquals(6030, stallReason(died.getRequestId()));
	}

	@Test
	public void waitThatRunsOutAnswersItsCode() throws Exception {
		Object[] back = TestServer.get().syncRequest(invoke(new Spin(), 1000L, 100L));
		// The 100 ms wait runs out long before the 1000 ms spin ends.
		assertEquals(BelvalorImpl.RC_WAIT, rc(back));
	}

	@Test
	public void taskPastKillTimeIsCancelledAndThreadReplaced() throws Exception {
		Object[] back = TestServer.get().syncRequest(invoke(new Spin(), 6000L, 20000L));
		// TestServer's kill time of 2 s is well under the 6 s spin.
		assertEquals(3010, rc(back));
		// the threads are replaced: a request runs again
		back = TestServer.get().syncRequest(invoke(new Spin(), 10L, 20000L));
		assertEquals(0, rc(back));
		// Each of the two expressions returns its input, 10.
		assertArrayEquals(new Object[] { 10L, 10L }, (Object[]) back[1]);
	}
}
