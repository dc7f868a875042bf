/*
 * Runs each TyArrays call against the server from TestServer.get() with small, hand-checked inputs
 * and asserts the exact result. The nested classes are the Serializable operators the calls carry:
 * a predicate, map/reduce, scan and search operators, an evaluator, a generator and a sleeping
 * function. ok() checks the return code and unwraps the user data. The callback tests export a
 * Receiver or Ready remote object, pass it in, wait on its queue for what the server delivers, and
 * unexport it at the end.
 */
package com.belvalor.dse.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.belvalor.dse.base.BIFArrGenExpInt;
import com.belvalor.dse.base.BIFArrGenInput;
import com.belvalor.dse.base.BIFArrayInput;
import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFEvaluateExp;
import com.belvalor.dse.base.BIFEvaluateInput;
import com.belvalor.dse.base.BIFFilterInput;
import com.belvalor.dse.base.BIFInvokeExp;
import com.belvalor.dse.base.BIFInvokeInput;
import com.belvalor.dse.base.BIFMapReduceInput;
import com.belvalor.dse.base.BIFMapReduceInt;
import com.belvalor.dse.base.BIFMatrixInput;
import com.belvalor.dse.base.BIFPredicateInt;
import com.belvalor.dse.base.BIFRandomInput;
import com.belvalor.dse.base.BIFScanArrayInput;
import com.belvalor.dse.base.BIFScanIntOp;
import com.belvalor.dse.base.BIFScanObjectOp;
import com.belvalor.dse.base.BIFSearchArrayInput;
import com.belvalor.dse.base.BIFSearchIntOp;
import com.belvalor.dse.base.BIFVectorInput;
import com.belvalor.dse.base.BelvalorImpl;
import com.belvalor.dse.base.BelvalorInterface;
import com.belvalor.dse.base.CancelParm;
import com.belvalor.dse.base.InterruptionReady;
import com.belvalor.dse.base.TestServer;
import com.belvalor.dse.bif.BIFArrayOutput;

/**
 * Each function through TyArrays against the server of the test JVM, with threshold 2 so that
 * the work forks.
 */
public class TyArraysTest {

	/**
	 * Sum 35, sorted 1, 2, 3, 5, 7, 8, 9. Calls that sort get a clone, so a change to the array
	 * during one call cannot reach the tests that pass DATA itself.
	 */
	private static final int[] DATA = { 5, 3, 9, 1, 7, 2, 8 };

	/**
	 * True for even values, so on DATA it keeps only 2 and 8.
	 */
	static class Even implements BIFPredicateInt, Serializable {
		private static final long serialVersionUID = 1L;
		public boolean test(int v) {
			return v % 2 == 0;
		}
	}

	/**
	 * map doubles each element of [lo, hi) into a new array of length hi - lo, and reduce sums
	 * what it is given; on DATA that is 2 * 35 = 70.
	 */
	static class Doubled implements BIFMapReduceInt, Serializable {
		private static final long serialVersionUID = 1L;
		public int[] map(int[] a, int lo, int hi, int limit) {
			int[] r = new int[hi - lo];
			for (int i = lo; i < hi; i++) {
				r[i - lo] = 2 * a[i];
			}
			return r;
		}
		public Object reduce(int[] a, int limit) {
			return Arrays.stream(a).sum();
		}
	}

	/**
	 * Ignores the data and returns the limit from both map and reduce, so the result shows which
	 * constructor argument arrived as the limit.
	 */
	static class Limit implements BIFMapReduceInt, Serializable {
		private static final long serialVersionUID = 1L;
		public int[] map(int[] a, int lo, int hi, int limit) {
			return new int[] { limit };
		}
		public Object reduce(int[] a, int limit) {
			return limit;
		}
	}

	/**
	 * Squares each argument: 2, 3, 4 give 4, 9, 16.
	 */
	static class Square implements BIFInvokeExp<Integer>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Integer x) {
			return x * x;
		}
	}

	/**
	 * Integer addition, so a scan gives running sums and a fold gives the total.
	 */
	static class Add implements BIFScanIntOp, Serializable {
		private static final long serialVersionUID = 1L;
		public int applyInt(int x, int y) {
			return x + y;
		}
	}

	/**
	 * The leading "" makes + join the string forms of both operands, so "b" then "c" gives "bc".
	 */
	static class Concat implements BIFScanObjectOp, Serializable {
		private static final long serialVersionUID = 1L;
		public Object applyObject(Object x, Object y) {
			return "" + x + y;
		}
	}

	static class Over50 implements BIFSearchIntOp, Serializable {
		private static final long serialVersionUID = 1L;
		public boolean compareInt(int x) {
			return x > 50;
		}
	}

	/**
	 * Upper-cases strings that start with "b" and gives null for every other string.
	 */
	static class StartsB implements BIFEvaluateExp<String>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object evaluate(String s) {
			return s.startsWith("b") ? s.toUpperCase() : null;
		}
	}

	/**
	 * Writes 3 * i at each index in [lo, hi), so the result is the same however the range is cut
	 * into pieces.
	 */
	static class Triple implements BIFArrGenExpInt, Serializable {
		private static final long serialVersionUID = 1L;
		public void generate(int[] a, int lo, int hi) {
			for (int i = lo; i < hi; i++) {
				a[i] = 3 * i;
			}
		}
		public void generate(int[][] a, int lo, int hi) {
		}
	}

	/**
	 * Remote callback that queues every output it receives, so a test can wait for it with a
	 * timeout.
	 */
	static class Receiver extends UnicastRemoteObject implements BIFCallback<Object> {
		private static final long serialVersionUID = 1L;
		final BlockingQueue<BIFArrayOutput<Object>> got = new LinkedBlockingQueue<>();
		/**
		 * The UnicastRemoteObject constructor exports the object, which is why this can throw.
		 */
		Receiver() throws Exception {
		}
		public void receive(BIFArrayOutput<Object> output) {
			got.add(output);
		}
	}

	private static BelvalorInterface ti() throws Exception {
		return TestServer.get();
	}

	/**
	 * Fails the test at once on a non-zero return code, instead of at a later cast of the user
	 * data.
	 */
	private static Object ok(TyArraysReturn r) {
		assertEquals(0, r.getReturnCode());
		return r.getUserData();
	}

	/**
	 * A fresh clone for every call, with threshold 2.
	 */
	private static BIFArrayInput<Object> data() {
		return new BIFArrayInput<>(DATA.clone(), 2);
	}

	@Test
	public void sort() throws Exception {
		// Only the range [2, 6) is sorted and returned: 9, 1, 7, 2 become 1, 2, 7, 9.
		assertArrayEquals(new int[] { 1, 2, 7, 9 },
				(int[]) ok(TyArrays.sort(ti(), new BIFArrayInput<Object>(DATA.clone(), 2, 6, 2))));
		// pieces { 3, NaN } and { 3, NaN }: NaN goes after every number whichever piece merges first
		assertArrayEquals(new float[] { 3, 3, Float.NaN, Float.NaN },
				(float[]) ok(TyArrays.sort(ti(), new BIFArrayInput<Object>(new float[] { Float.NaN, 3, 3, Float.NaN }, 2))), 0);
		assertArrayEquals(new double[] { 3, 3, Double.NaN, Double.NaN },
				(double[]) ok(TyArrays.sort(ti(), new BIFArrayInput<Object>(new double[] { Double.NaN, 3, 3, Double.NaN }, 2))), 0);
	}

	@Test
	public void sort2() throws Exception {
		assertArrayEquals(new int[] { 1, 2, 3, 5, 7, 8, 9 }, (int[]) ok(TyArrays.sort2(ti(), data())));
		// pieces { 3, NaN } and { 3, NaN }: NaN goes after every number whichever piece merges first
		assertArrayEquals(new float[] { 3, 3, Float.NaN, Float.NaN },
				(float[]) ok(TyArrays.sort2(ti(), new BIFArrayInput<Object>(new float[] { Float.NaN, 3, 3, Float.NaN }, 2))), 0);
		assertArrayEquals(new double[] { 3, 3, Double.NaN, Double.NaN },
				(double[]) ok(TyArrays.sort2(ti(), new BIFArrayInput<Object>(new double[] { Double.NaN, 3, 3, Double.NaN }, 2))), 0);
	}

	@Test
	public void sumAndProductOfRange() throws Exception {
		// 5 + 3 + 9 + 1 + 7 + 2 + 8 = 35, returned as a long.
		assertEquals(35L, ok(TyArrays.sum(ti(), data())));
		// Range [2, 6) multiplies 9 * 1 * 7 * 2 = 126.
		assertEquals(9L * 1 * 7 * 2, ok(TyArrays.product(ti(), new BIFArrayInput<Object>(DATA, 2, 6, 2))));
		// An empty range gives the identities: 0 for the sum and 1 for the product.
		assertEquals(0L, ok(TyArrays.sum(ti(), new BIFArrayInput<Object>(DATA, 3, 3, 2))));
		assertEquals(1L, ok(TyArrays.product(ti(), new BIFArrayInput<Object>(DATA, 3, 3, 2))));
		// A double array gives a double product, 1.5 * 2.5 = 3.75.
		assertEquals(3.75, ok(TyArrays.product(ti(), new BIFArrayInput<Object>(new double[] { 1.5, 2.5 }, 1))));
	}

	@Test
	public void sumRefusesObjectArrays() throws Exception {
		// An Object[] is refused with return code 6010 instead of a result, so ok() is not used
		// here.
		assertEquals(6010, TyArrays.sum(ti(), new BIFArrayInput<Object>(new Object[] { 1 }, 0)).getReturnCode());
	}

	@Test
	public void mapReduce() throws Exception {
		assertEquals(70, ok(TyArrays.mapReduce(ti(), new BIFMapReduceInput(DATA, new Doubled(), 2))));
	}

	@Test
	public void rangedCallbackInputsTakeThresholdThenLimit() throws Exception {
		// In both inputs, 2 is the threshold and 3 is the limit. All 8 values are even, yet the
		// filter returns 3, and Limit reports 3.
		Receiver receiver = new Receiver();
		int[] evens = { 0, 2, 4, 6, 8, 10, 12, 14 };
		ok(TyArrays.filter(ti(), new BIFFilterInput(evens, 0, 8, new Even(), receiver, 2, 3)));
		assertEquals(3, ((int[]) receiver.got.poll(20, TimeUnit.SECONDS).getFinalResult()).length);
		ok(TyArrays.mapReduce(ti(), new BIFMapReduceInput(evens, 0, 8, new Limit(), receiver, 2, 3)));
		assertEquals(3, receiver.got.poll(20, TimeUnit.SECONDS).getFinalResult());
		// Forcing the unexport ends the export even if a call is still in progress.
		UnicastRemoteObject.unexportObject(receiver, true);
	}

	@Test
	public void filter() throws Exception {
		// The even values come back in their original order.
		assertArrayEquals(new int[] { 2, 8 }, (int[]) ok(TyArrays.filter(ti(), new BIFFilterInput(DATA, new Even(), 2, true))));
	}

	@Test
	public void invoke() throws Exception {
		// Each function is applied to the argument at the same index.
		assertArrayEquals(new Object[] { 4, 9, 16 }, (Object[]) ok(TyArrays.invoke(ti(), new BIFInvokeInput(
				new BIFInvokeExp[] { new Square(), new Square(), new Square() }, new Object[] { 2, 3, 4 }))));
	}

	@Test
	public void random() throws Exception {
		// Ten values, each at least 5 and below 8, as the assertion below checks.
		int[] values = (int[]) ok(TyArrays.random(ti(), new BIFRandomInput(10, null, 3, 5, 8)));
		assertEquals(10, values.length);
		assertTrue(Arrays.stream(values).allMatch(v -> v >= 5 && v < 8));
		// A length of zero gives an empty boolean array.
		assertEquals(0, ((boolean[]) ok(TyArrays.random(ti(), new BIFRandomInput(BIFRandomInput.typeBoolean, 0, 0)))).length);
	}

	@Test
	public void scanCarriesAcrossPieces() throws Exception {
		// Running sums of DATA. With threshold 2 the array is split, so each later piece must
		// start from the total of the pieces before it.
		assertArrayEquals(new int[] { 5, 8, 17, 18, 25, 27, 35 },
				(int[]) ok(TyArrays.scan(ti(), new BIFScanArrayInput(DATA, new Add(), 2, false))));
		// Range [1, 4) leaves out "a": the scan starts at "b", then "bc", then "bcd".
		assertArrayEquals(new Object[] { "b", "bc", "bcd" }, (Object[]) ok(TyArrays.scan(ti(),
				new BIFScanArrayInput(new Object[] { "a", "b", "c", "d" }, 1, 4, new Concat(), 1, false))));
	}

	@Test
	public void scanFoldGivesFinalValue() throws Exception {
		// The fold keeps only the last running value: 3 + 9 + 1 = 13.
		assertEquals(13, ok(TyArrays.scan(ti(), new BIFScanArrayInput(DATA, 1, 4, new Add(), 2, true))));
		// An empty range has no element to start from and gives null.
		assertEquals(null, ok(TyArrays.scan(ti(), new BIFScanArrayInput(DATA, 2, 2, new Add(), 2, true))));
	}

	@Test
	public void search() throws Exception {
		// findAny returns the index of 9 in DATA, which is 2.
		assertEquals(2, ok(TyArrays.search(ti(), new BIFSearchArrayInput<Object>(DATA, 9, BIFSearchArrayInput.findAny, 2))));
		// findAll returns the ascending indices of 60, 70 and 80.
		assertArrayEquals(new int[] { 0, 2, 3 }, (int[]) ok(TyArrays.search(ti(), new BIFSearchArrayInput<Object>(
				new int[] { 60, 1, 70, 80 }, new Over50(), BIFSearchArrayInput.findAll, 2))));
		// No elements means no match, reported as -1.
		assertEquals(-1, ok(TyArrays.search(ti(), new BIFSearchArrayInput<Object>(new int[0], 9, BIFSearchArrayInput.findAny, 0))));
	}

	@Test
	public void evaluate() throws Exception {
		// B1 is expected even though b2 also matches, because it comes first.
		assertEquals("B1", ok(TyArrays.evaluate(ti(), new BIFEvaluateInput<String>(
				new java.util.ArrayList<>(List.of("a", "b1", "c", "b2")), new StartsB(), 0, true, false, false))));
		// Arrays.asList is used because List.of rejects null elements. The leading nulls must not
		// keep the call from returning B1.
		assertEquals("B1", ok(TyArrays.evaluate(ti(), new BIFEvaluateInput<String>(
				new java.util.ArrayList<>(Arrays.asList(null, null, "b1")), new StartsB(), 0, false, false, false))));
	}

	@Test
	public void arrGen() throws Exception {
		// Six elements are generated, 3 * i for i from 0 to 5.
		assertArrayEquals(new int[] { 0, 3, 6, 9, 12, 15 }, (int[]) ok(TyArrays.arrGen(ti(), new BIFArrGenInput(new Triple(), 2, 6))));
	}

	@Test
	public void vectors() throws Exception {
		int[] a = { 1, 2, 3 }, b = { 4, 5, 6 };
		// Element-wise: 1 * 4, 2 * 5, 3 * 6.
		assertArrayEquals(new int[] { 4, 10, 18 }, (int[]) ok(TyArrays.vecMult(ti(), new BIFVectorInput(a, b, 1))));
		assertArrayEquals(new int[] { 5, 7, 9 }, (int[]) ok(TyArrays.vecSum(ti(), new BIFVectorInput(a, b, 1))));
		assertArrayEquals(new int[] { -3, -3, -3 }, (int[]) ok(TyArrays.vecDiff(ti(), new BIFVectorInput(a, b, 1))));
		// With true the products are added into one long: 100000 * 100000 + 3 * 4 = 10000000012,
		// which is past the int range.
		assertEquals(10000000012L, ok(TyArrays.vecMult(ti(), new BIFVectorInput(new int[] { 100000, 3 }, new int[] { 100000, 4 }, 1, true))));
	}

	@Test
	public void matrices() throws Exception {
		int[][] a = { { 1, 2 }, { 3, 4 }, { 5, 6 } }, c = { { 10, 20 }, { 30, 40 }, { 50, 60 } };
		// Multiplying the 3 by 2 matrix by the 2 by 2 identity returns it unchanged.
		assertArrayEquals(a, (int[][]) ok(TyArrays.matMult(ti(), new BIFMatrixInput(a, new int[][] { { 1, 0 }, { 0, 1 } }, 1))));
		assertArrayEquals(new int[][] { { 11, 22 }, { 33, 44 }, { 55, 66 } }, (int[][]) ok(TyArrays.matSum(ti(), new BIFMatrixInput(a, c, 1))));
		assertArrayEquals(new int[][] { { 9, 18 }, { 27, 36 }, { 45, 54 } }, (int[][]) ok(TyArrays.matDiff(ti(), new BIFMatrixInput(c, a, 1))));
	}

	@Test
	public void matrixScalarAndShapeRules() throws Exception {
		double[][] a = { { 1.5, 2.5 }, { 3.5, 4.5 } };
		// With the scalar first, each element comes back 0.5 lower: 1.5 becomes 1.
		assertArrayEquals(new double[][] { { 1, 2 }, { 3, 4 } }, (double[][]) ok(TyArrays.matDiff(ti(), new BIFMatrixInput(0.5, a, 1))));
		// Shapes 2 by 2 and 1 by 2 do not match, which gives 6010.
		assertEquals(6010, TyArrays.matSum(ti(), new BIFMatrixInput(a, new double[][] { { 1, 2 } }, 1)).getReturnCode());
	}

	@Test
	public void nonBlockingCallDeliversToCallback() throws Exception {
		Receiver receiver = new Receiver();
		// The call returns at once with a request id, and the sorted array arrives later through
		// receive.
		TyArraysReturn r = TyArrays.sortAsync(ti(), new BIFArrayInput<Object>(DATA.clone(), receiver, 2));
		assertEquals(0, r.getReturnCode());
		assertTrue(r.getRequestId() > 0);
		// A null here means nothing arrived within 20 seconds, and the cast below would then fail.
		BIFArrayOutput<Object> out = receiver.got.poll(20, TimeUnit.SECONDS);
		assertArrayEquals(new int[] { 1, 2, 3, 5, 7, 8, 9 }, (int[]) out.getFinalResult());
		UnicastRemoteObject.unexportObject(receiver, true);
	}

	/**
	 * Records each CancelParm the server passes in.
	 */
	static class Ready implements InterruptionReady {
		final BlockingQueue<CancelParm> got = new LinkedBlockingQueue<>();
		public void ready(CancelParm parm) {
			got.add(parm);
		}
	}

	/**
	 * Sleeps for the given number of milliseconds. If interrupted, it sets the thread's interrupt
	 * flag again before returning the argument.
	 */
	static class Sleep implements BIFInvokeExp<Long>, Serializable {
		private static final long serialVersionUID = 1L;
		public Object apply(Long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return millis;
		}
	}

	@Test
	public void barrierCallTellsItsCallbackWhichRequestIsItsOwn() throws Exception {
		Ready ready = new Ready();
		// Port 0 lets RMI choose a port. The returned stub, not the object itself, is what the
		// call receives.
		InterruptionReady stub = (InterruptionReady) UnicastRemoteObject.exportObject(ready, 0);
		try {
			// The cancel word 4711 must come back unchanged in the CancelParm, along with this
			// session's id and a positive request id.
			assertArrayEquals(new int[] { 1, 2, 3, 5, 7, 8, 9 }, (int[]) ok(TyArrays.sort(ti(), data(), 4711L, stub)));
			CancelParm parm = ready.got.poll(1, TimeUnit.SECONDS);
			assertEquals(4711L, parm.getCancelWord());
			assertEquals(TestServer.base().getSessionId(), parm.getSessionId());
			assertTrue(parm.getRequestId() > 0);
		} finally {
			UnicastRemoteObject.unexportObject(ready, true);
		}
	}

	@Test
	public void unreachableCallbackCancelsTheRequest() throws Exception {
		Ready ready = new Ready();
		InterruptionReady stub = (InterruptionReady) UnicastRemoteObject.exportObject(ready, 0);
		// Unexporting before the call leaves the stub pointing at nothing. The 1500 ms sleep gives
		// the request work that outlasts the failed callback, and the expected return code is
		// RC_CANCEL, not 0.
		UnicastRemoteObject.unexportObject(ready, true);
		TyArraysReturn r = TyArrays.invoke(ti(), new BIFInvokeInput(new BIFInvokeExp[] { new Sleep() },
				new Object[] { 1500L }), 4712L, stub);
		assertEquals(BelvalorImpl.RC_CANCEL, r.getReturnCode());
	}

	@Test
	public void nullArgumentsGiveTheBundleMessages() throws Exception {
		try {
			// A null input throws a NullPointerException whose message is the bundle text for key
			// TyArrays.1.
			TyArrays.sort(ti(), null);
		} catch (NullPointerException e) {
			assertEquals(TyArraysMessages.getString("TyArrays.1"), e.getMessage());
			assertFalse(e.getMessage().startsWith("!"));
		}
		// Key 1 is checked above through the exception. The keys listed here are each checked
		// directly.
		for (int key : new int[] { 0, 2, 3, 4, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21 }) {
			assertFalse(TyArraysMessages.getString("TyArrays." + key).startsWith("!"));
		}
	}
}
