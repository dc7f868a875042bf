/*
 * Applies a subclass's binary operation to each element of a matrix. compute picks A, B and a new
 * C of A's size for the array type, checks that B matches A's rows, and cuts the rows into ranges.
 * All ranges but the last are forked as RowsObjects that share the same A, B and C. The request
 * does the last range itself and returns it, and complete hands C, or A in scalar mode, to the
 * caller or the callback. The ranges never overlap, so each row is written by one piece only.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFMatrixInput;
import com.belvalor.dse.base.Task;

/**
 * Element-wise arithmetic of BIFMatSum and BIFMatDiff: C[i][j] = A[i][j] op B[i][j] for two
 * matrices of the same shape and one primitive type, or with a scalar, A[i][j] op scalar written
 * into A in place, as BIFMatMult treats its scalar form. Rows are split into ranges that run as
 * forked tasks; every piece shares A, B and C.
 */
abstract class BIFMatElementwise extends Task {

	private static final long serialVersionUID = -5474063519930219093L;

	/**
	 * One piece of the work, rows aStart (inclusive) to aEnd (exclusive). A, B and C are the
	 * two-dimensional arrays of the type that arrayType names (BIFMatrixInput's codes); B and C
	 * are null in scalar mode.
	 */
	private static class RowsObject {
		private final int arrayType;
		private final Object A, B, C;
		private final double scalar;
		private final long longScalar;
		private final boolean usingScalar;
		private final int aStart, aEnd;
		private final BIFCallback callbackObject;

		protected RowsObject(BIFMatrixInput in, Object A, Object B, Object C, int aStart, int aEnd) {
			// The scalar of the request's type is copied once per piece: short and int scalars
			// widen into longScalar, and a float scalar goes into scalar. The field that the type
			// does not use takes the long or double getter's value and is never read for that
			// type.
			arrayType = in.getArrayType();
			this.A = A;
			this.B = B;
			this.C = C;
			usingScalar = in.isScalar();
			switch (arrayType) {
			case BIFMatrixInput.arrayShort:
				longScalar = in.getShortScalar();
				break;
			case BIFMatrixInput.arrayInt:
				longScalar = in.getIntScalar();
				break;
			default:
				longScalar = in.getLongScalar();
				break;
			}
			scalar = (arrayType == BIFMatrixInput.arrayFloat) ? in.getFloatScalar() : in.getDoubleScalar();
			this.aStart = aStart;
			this.aEnd = aEnd;
			callbackObject = in.getCallback();
		}
	}

	/**
	 * The operation on two elements, integral and floating.
	 */
	protected abstract long apply(long a, long b);

	protected abstract double apply(double a, double b);

	/**
	 * A RowsObject is a forked piece: it does its rows and returns null. A BIFMatrixInput is the
	 * request, which is split here; its own piece is returned for complete.
	 */
	@Override
	public Object compute() {
		Object obj = getInput();
		if (obj instanceof RowsObject) {
			doRows((RowsObject) obj);
			return null;
		}
		if (!(obj instanceof BIFMatrixInput)) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ".compute - Expecting Class BIFMatrixInput");
		}
		BIFMatrixInput in = (BIFMatrixInput) obj;
		Object A, B = null, C = null;
		switch (in.getArrayType()) {
		case BIFMatrixInput.arrayShort:
			A = in.getShortA();
			if (!in.isScalar()) {
				B = in.getShortB();
				// Every row of C takes the length of A's first row.
				C = new short[in.getShortA().length][in.getShortA()[0].length];
			}
			break;
		case BIFMatrixInput.arrayInt:
			A = in.getIntA();
			if (!in.isScalar()) {
				B = in.getIntB();
				C = new int[in.getIntA().length][in.getIntA()[0].length];
			}
			break;
		case BIFMatrixInput.arrayLong:
			A = in.getLongA();
			if (!in.isScalar()) {
				B = in.getLongB();
				C = new long[in.getLongA().length][in.getLongA()[0].length];
			}
			break;
		case BIFMatrixInput.arrayFloat:
			A = in.getFloatA();
			if (!in.isScalar()) {
				B = in.getFloatB();
				C = new float[in.getFloatA().length][in.getFloatA()[0].length];
			}
			break;
		case BIFMatrixInput.arrayDouble:
			A = in.getDoubleA();
			if (!in.isScalar()) {
				B = in.getDoubleB();
				C = new double[in.getDoubleA().length][in.getDoubleA()[0].length];
			}
			break;
		default:
			// An unknown type code neither forks nor computes anything.
			return null;
		}
		Object[] rowsA = (Object[]) A;
		int aRows = rowsA.length;
		if (B != null) {
			Object[] rowsB = (Object[]) B;
			for (int i = 0; i < aRows; i++) {
				// The row count and each row length must match, or the request fails before
				// anything is forked.
				if (aRows != rowsB.length
						|| java.lang.reflect.Array.getLength(rowsA[i]) != java.lang.reflect.Array.getLength(rowsB[i])) {
					throw new IllegalArgumentException(getClass().getSimpleName() + ".compute - A and B differ in shape");
				}
			}
		}
		int threshold = calcThreshold(in.getThreshold(), aRows);
		// The task count is the row count divided by threshold, rounded up. Example: 100 rows, 4
		// threads and no caller threshold give 3 rows per task and 34 tasks; 33 are forked and the
		// last, one row, is done here.
		int nbr_tasks = aRows / threshold;
		if ((aRows % threshold) > 0) {
			nbr_tasks++;
		}
		int low = 0;
		for (int i = 0; i < nbr_tasks - 1; i++) {
			if (fork(new RowsObject(in, A, B, C, low, low + threshold)) != 0) {
				return null;
			}
			low += threshold;
		}
		// The request's own piece is always the last range, from low to the end, so it can be
		// shorter than threshold.
		RowsObject worker = new RowsObject(in, A, B, C, low, aRows);
		doRows(worker);
		return worker;
	}

	/**
	 * Only the request's own piece is in the output, and it reaches the shared result: C, or A in
	 * scalar mode.
	 */
	@Override
	public Object complete() {
		Object[] output = getOutput();
		if (output.length == 0) {
			return null;
		}
		RowsObject worker = (RowsObject) output[0];
		Object allDone = worker.usingScalar ? worker.A : worker.C;
		if (worker.callbackObject == null) {
			return allDone;
		}
		BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, worker.callbackObject), getServer());
		return null;
	}

	/**
	 * Rows per task, as BIFMatMult counts them: with one thread or one row, count + 1, so that
	 * nothing is forked; a positive caller threshold as given; otherwise one row per task under 6
	 * rows, about four tasks per thread under 30 rows and about eight above.
	 */
	private int calcThreshold(int threshold, int count) {
		int threads = getNbrThreads();
		if (threads == 1 || count == 1) {
			return count + 1;
		}
		if (threshold > 0) {
			return threshold;
		}
		if (count < 6) {
			return 1;
		}
		// Example: 20 rows and 4 threads give 20 / 16 = 1 row per task. 10 rows give 10 / 16 = 0,
		// so the thread count, 4 rows, is used.
		int per = count / (threads << ((count < 30) ? 2 : 3));
		return (per == 0) ? threads : per;
	}

	private void doRows(RowsObject w) {
		for (int i = w.aStart; i < w.aEnd; i++) {
			switch (w.arrayType) {
			case BIFMatrixInput.arrayShort: {
				short[] a = ((short[][]) w.A)[i];
				short[] b = w.usingScalar ? null : ((short[][]) w.B)[i];
				// In scalar mode c is A's own row, so the result overwrites A.
				short[] c = w.usingScalar ? a : ((short[][]) w.C)[i];
				for (int j = 0; j < a.length; j++) {
					// The narrowing cast keeps the low 16 bits of the long result.
					c[j] = (short) apply(a[j], w.usingScalar ? w.longScalar : b[j]);
				}
				break;
			}
			case BIFMatrixInput.arrayInt: {
				int[] a = ((int[][]) w.A)[i];
				int[] b = w.usingScalar ? null : ((int[][]) w.B)[i];
				int[] c = w.usingScalar ? a : ((int[][]) w.C)[i];
				for (int j = 0; j < a.length; j++) {
					c[j] = (int) apply(a[j], w.usingScalar ? w.longScalar : b[j]);
				}
				break;
			}
			case BIFMatrixInput.arrayLong: {
				long[] a = ((long[][]) w.A)[i];
				long[] b = w.usingScalar ? null : ((long[][]) w.B)[i];
				long[] c = w.usingScalar ? a : ((long[][]) w.C)[i];
				for (int j = 0; j < a.length; j++) {
					c[j] = apply(a[j], w.usingScalar ? w.longScalar : b[j]);
				}
				break;
			}
			case BIFMatrixInput.arrayFloat: {
				float[] a = ((float[][]) w.A)[i];
				float[] b = w.usingScalar ? null : ((float[][]) w.B)[i];
				float[] c = w.usingScalar ? a : ((float[][]) w.C)[i];
				for (int j = 0; j < a.length; j++) {
					// Float elements are combined in double and rounded back to float.
					c[j] = (float) apply((double) a[j], w.usingScalar ? w.scalar : b[j]);
				}
				break;
			}
			case BIFMatrixInput.arrayDouble: {
				double[] a = ((double[][]) w.A)[i];
				double[] b = w.usingScalar ? null : ((double[][]) w.B)[i];
				double[] c = w.usingScalar ? a : ((double[][]) w.C)[i];
				for (int j = 0; j < a.length; j++) {
					c[j] = apply(a[j], w.usingScalar ? w.scalar : b[j]);
				}
				break;
			}
			default:
				return;
			}
		}
	}
}
