/*
 * Multiplies short, int, long, float or double vectors as a parallel task in one of three modes:
 * every element of A times a scalar, written back into A; element-wise A times B into a new array
 * C; or the dot product of A and B. A BIFVectorInput reaching compute goes to a mult method, which
 * cuts the index space into ranges, forks all but the last as MultObject inputs and processes the
 * last itself. A MultObject reaching compute is handled by the do method for its type. complete
 * then merges the outputs and returns the result or hands it to the callback.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFVectorInput;
import com.belvalor.dse.base.Task;

public final class BIFVecMult extends Task {
	private static final long serialVersionUID = 2972603025926545764L;

	/**
	 * Work item for one half-open index range [low, high) of one element type. Only the arrays and
	 * scalar of the type named by arrayType are set; the others stay null or zero. All items of
	 * one job share the same A, B and C arrays and differ only in their range, so they write
	 * disjoint slots.
	 */
	private static class MultObject {
		/**
		 * usingScalar wins over usingDot in every do method: when it is set, B and C are never
		 * read.
		 */
		private boolean usingScalar = false;
		private boolean usingDot = false;

		private int low;
		private int high;

		private BIFCallback callbackObject;
		private final int arrayType;

		/**
		 * Type tags that compute and complete switch on; any other value makes compute return null
		 * and leaves complete's result null.
		 */
		protected final static int arrayShort = 1;
		protected final static int arrayInt = 2;
		protected final static int arrayLong = 3;
		protected final static int arrayFloat = 4;
		protected final static int arrayDouble = 5;

		private short inputShortScalar;
		private int inputIntScalar;
		private long inputLongScalar;
		private float inputFloatScalar;
		private double inputDoubleScalar;

		/**
		 * Partial dot product for this range. Integer types keep it in finalLongDot, float and
		 * double in finalDoubleDot; only the do methods set them, and only in dot mode.
		 */
		private long finalLongDot;
		private double finalDoubleDot;

		private short[] inputShortA;
		private short[] inputShortB;
		private short[] finalShortC;

		private int[] inputIntA;
		private int[] inputIntB;
		private int[] finalIntC;

		private long[] inputLongA;
		private long[] inputLongB;
		private long[] finalLongC;

		private float[] inputFloatA;
		private float[] inputFloatB;
		private float[] finalFloatC;

		private double[] inputDoubleA;
		private double[] inputDoubleB;
		private double[] finalDoubleC;

		/**
		 * In scalar mode b and c arrive as null and scal is used; otherwise scal is 0, and c is
		 * null for dot products because their result is a sum, not an array.
		 */
		protected MultObject(short[] a, short[] b, short[] c, int l, int h, short scal, BIFCallback bc, boolean scalar, boolean dot) {
			inputShortA = a;
			inputShortB = b;
			finalShortC = c;
			low = l;
			high = h;
			inputShortScalar = scal;
			callbackObject = bc;
			usingScalar = scalar;
			usingDot = dot;
			arrayType = arrayShort;
		}

		protected MultObject(int[] a, int[] b, int[] c, int l, int h, int scal, BIFCallback bc, boolean scalar, boolean dot) {
			inputIntA = a;
			inputIntB = b;
			finalIntC = c;
			low = l;
			high = h;
			inputIntScalar = scal;
			callbackObject = bc;
			usingScalar = scalar;
			usingDot = dot;
			arrayType = arrayInt;
		}

		protected MultObject(long[] a, long[] b, long[] c, int l, int h, long scal, BIFCallback bc, boolean scalar, boolean dot) {
			inputLongA = a;
			inputLongB = b;
			finalLongC = c;
			low = l;
			high = h;
			inputLongScalar = scal;
			callbackObject = bc;
			usingScalar = scalar;
			usingDot = dot;
			arrayType = arrayLong;
		}

		protected MultObject(float[] a, float[] b, float[] c, int l, int h, float scal, BIFCallback bc, boolean scalar, boolean dot) {
			inputFloatA = a;
			inputFloatB = b;
			finalFloatC = c;
			low = l;
			high = h;
			inputFloatScalar = scal;
			callbackObject = bc;
			usingScalar = scalar;
			usingDot = dot;
			arrayType = arrayFloat;
		}

		protected MultObject(double[] a, double[] b, double[] c, int l, int h, double scal, BIFCallback bc, boolean scalar, boolean dot) {
			inputDoubleA = a;
			inputDoubleB = b;
			finalDoubleC = c;
			low = l;
			high = h;
			inputDoubleScalar = scal;
			callbackObject = bc;
			usingScalar = scalar;
			usingDot = dot;
			arrayType = arrayDouble;
		}

		protected int getArrayType() {
			return arrayType;
		}

		protected int getLow() {
			return low;
		}

		protected int getHigh() {
			return high;
		}

		protected boolean isScalar() {
			return usingScalar;
		}

		protected boolean isDotProduct() {
			return usingDot;
		}

		protected BIFCallback getCallback() {
			return callbackObject;
		}

		protected short[] getInputShortA() {
			return inputShortA;
		}

		protected short[] getInputShortB() {
			return inputShortB;
		}

		protected short[] getFinalShortC() {
			return finalShortC;
		}

		protected int[] getInputIntA() {
			return inputIntA;
		}

		protected int[] getInputIntB() {
			return inputIntB;
		}

		protected int[] getFinalIntC() {
			return finalIntC;
		}

		protected long[] getInputLongA() {
			return inputLongA;
		}

		protected long[] getInputLongB() {
			return inputLongB;
		}

		protected long[] getFinalLongC() {
			return finalLongC;
		}

		protected float[] getInputFloatA() {
			return inputFloatA;
		}

		protected float[] getInputFloatB() {
			return inputFloatB;
		}

		protected float[] getFinalFloatC() {
			return finalFloatC;
		}

		protected double[] getInputDoubleA() {
			return inputDoubleA;
		}

		protected double[] getInputDoubleB() {
			return inputDoubleB;
		}

		protected double[] getFinalDoubleC() {
			return finalDoubleC;
		}

		protected short getShortScalar() {
			return inputShortScalar;
		}

		protected int getIntScalar() {
			return inputIntScalar;
		}

		protected long getLongScalar() {
			return inputLongScalar;
		}

		protected float getFloatScalar() {
			return inputFloatScalar;
		}

		protected double getDoubleScalar() {
			return inputDoubleScalar;
		}

		protected long getLongDot() {
			return finalLongDot;
		}

		protected double getDoubleDot() {
			return finalDoubleDot;
		}

		/**
		 * Set only by the do methods in dot mode; complete reads the values back through the
		 * getters to add up the partial sums.
		 */
		protected void setLongDot(long val) {
			finalLongDot = val;
		}

		protected void setDoubleDot(double val) {
			finalDoubleDot = val;
		}
	}

	/**
	 * Dispatches on the input's class. A MultObject is one range and is processed directly. Any
	 * other input must be a BIFVectorInput describing the whole job; anything else throws
	 * IllegalArgumentException.
	 */
	@Override
	public MultObject compute() {
		Object obj = getInput();
		if (obj instanceof MultObject) {
			MultObject worker = (MultObject)obj;
			switch (worker.getArrayType()) {
				case MultObject.arrayShort: return doShort(worker);
				case MultObject.arrayInt: return doInt(worker);
				case MultObject.arrayLong: return doLong(worker);
				case MultObject.arrayFloat: return doFloat(worker);
				case MultObject.arrayDouble: return doDouble(worker);
			}
			return null;
		}
		if (!(obj instanceof BIFVectorInput)) throw new IllegalArgumentException("BIFVecMult.compute - Expecting Class BIFVectorInput");

		BIFVectorInput in = (BIFVectorInput)obj;
		switch (in.getArrayType()) {
			case BIFVectorInput.arrayShort: return multShort(in);
			case BIFVectorInput.arrayInt: return multInt(in);
			case BIFVectorInput.arrayLong: return multLong(in);
			case BIFVectorInput.arrayFloat: return multFloat(in);
			case BIFVectorInput.arrayDouble: return multDouble(in);
		}
		return null;
	}

	/**
	 * Merges the task outputs. Only outputs[0] supplies the type, the mode and the callback; in
	 * dot mode every output is cast to MultObject so its partial sum can be added.
	 */
	@Override
	public Object complete() {
		Object[] outputs = getOutput();
		int len = outputs.length;
		// With no outputs the method returns null and the callback is not called.
		if (len == 0) return null;

		if (!(outputs[0] instanceof MultObject)) throw new IllegalArgumentException("BIFVecMult.complete() - Expecting BIFVecMult.MultObject");

		MultObject worker = (MultObject)outputs[0];
		BIFCallback back = worker.getCallback();
		boolean dot = worker.isDotProduct();
		boolean scalar = worker.isScalar();
		MultObject[] output = null;
		if (dot) {
			output = new MultObject[len];
			for (int i = 0; i < len; ++i) {
				output[i] = (MultObject)outputs[i];
			}
		}

		Object allDone = null;
		// Non-dot modes need no merging because every range wrote into the same shared array: the
		// scalar result is A itself, modified in place, and the element-wise result is C.
		if (!dot) {
			switch (worker.getArrayType()) {
				case MultObject.arrayShort: allDone = scalar ? worker.getInputShortA() : worker.getFinalShortC(); break;
				case MultObject.arrayInt: allDone = scalar ? worker.getInputIntA() : worker.getFinalIntC(); break;
				case MultObject.arrayLong: allDone = scalar ? worker.getInputLongA() : worker.getFinalLongC(); break;
				case MultObject.arrayFloat: allDone = scalar ? worker.getInputFloatA() : worker.getFinalFloatC(); break;
				case MultObject.arrayDouble: allDone = scalar ? worker.getInputDoubleA() : worker.getFinalDoubleC(); break;
			}
		} else {
			// Partial sums are added in the order getOutput lists them and boxed as Long or
			// Double. For example, parts 3, 4 and 5 from int arrays give a Long of 12. For float
			// and double the order can change the last bits of the total.
			long sumL = 0;
			double sumD = 0;
			switch (worker.getArrayType()) {
				case MultObject.arrayShort:
				case MultObject.arrayInt:
				case MultObject.arrayLong:
					for (int i = 0; i < len; ++i) {
						sumL += output[i].getLongDot();
					}
					allDone = sumL;
					break;
				case MultObject.arrayFloat:
				case MultObject.arrayDouble:
					for (int i = 0; i < len; ++i) {
						sumD += output[i].getDoubleDot();
					}
					allDone = sumD;
					break;
			}
		}

		// Without a callback the result is returned. With one, it is wrapped with the callback and
		// passed to BIFOutputProcessor together with this task's server, and complete returns
		// null.
		if (back == null) return allDone;

		BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, back), getServer());

		return null;
	}

	/**
	 * Returns the range length used to split count entries. With one thread or one entry it
	 * returns count + 1, so the split yields a single range run in the calling thread. A positive
	 * caller threshold is kept as is. Otherwise it is count / (threads * 8) but never below 32768:
	 * with 4 threads and 1,000,000 entries, 1,000,000 / 32 = 31250 is raised to 32768.
	 */
	private int calcThreshold(int threshold, int count) {
		int threads = getNbrThreads();
		if (threads == 1 || count == 1) return count + 1;
		if (threshold <= 0) {
			int temp = count / (threads << 3);
			threshold = temp < 32768 ? 32768 : temp;
		}
		return threshold;
	}

	/**
	 * Processes [low, high) of one item. Scalar mode scales A in place and returns null.
	 * Element-wise mode writes A[i] * B[i] into C and returns null. Dot mode sums the products,
	 * stores the sum on obj and returns obj so complete can add it to the others.
	 */
	private MultObject doDouble(MultObject obj) {
		double[] inputA = obj.getInputDoubleA();
		final int low = obj.getLow();
		final int high = obj.getHigh();
		if (obj.isScalar()) {
			double scalar = obj.getDoubleScalar();
			for (int i = low; i < high; ++i) {
				inputA[i] *= scalar;
			}
			return null;
		}
		double[] inputB = obj.getInputDoubleB();
		double[] finalC = obj.getFinalDoubleC();
		double sum = 0;
		final boolean dot = obj.isDotProduct();
		for (int i = low; i < high; ++i) {
			if (dot) {
				sum += inputA[i] * inputB[i];
			} else {
				finalC[i] = inputA[i] * inputB[i];
			}
		}
		if (!dot) return null;

		obj.setDoubleDot(sum);
		return obj;
	}

	/**
	 * Same three modes as doDouble. Each product is computed in float and only then added to a
	 * double sum, which is why the result goes through setDoubleDot.
	 */
	private MultObject doFloat(MultObject obj) {
		float[] inputA = obj.getInputFloatA();
		final int low = obj.getLow();
		final int high = obj.getHigh();
		if (obj.isScalar()) {
			float scalar = obj.getFloatScalar();
			for (int i = low; i < high; ++i) {
				inputA[i] *= scalar;
			}
			return null;
		}
		float[] inputB = obj.getInputFloatB();
		float[] finalC = obj.getFinalFloatC();
		double sum = 0;
		final boolean dot = obj.isDotProduct();
		for (int i = low; i < high; ++i) {
			if (dot) {
				sum += inputA[i] * inputB[i];
			} else {
				finalC[i] = inputA[i] * inputB[i];
			}
		}
		if (!dot) return null;

		obj.setDoubleDot(sum);
		return obj;
	}

	/**
	 * In-place scaling and element-wise products stay in int and wrap on overflow; only the dot
	 * product is accumulated in long.
	 */
	private MultObject doInt(MultObject obj) {
		int[] inputA = obj.getInputIntA();
		final int low = obj.getLow();
		final int high = obj.getHigh();
		if (obj.isScalar()) {
			int scalar = obj.getIntScalar();
			for (int i = low; i < high; ++i) {
				inputA[i] *= scalar;
			}
			return null;
		}
		int[] inputB = obj.getInputIntB();
		int[] finalC = obj.getFinalIntC();
		long sum = 0;
		final boolean dot = obj.isDotProduct();
		for (int i = low; i < high; ++i) {
			if (dot) {
				// The cast makes the multiply long, so 50,000 * 50,000 gives 2,500,000,000 instead
				// of wrapping to a negative int.
				sum += (long) inputA[i] * inputB[i];
			} else {
				finalC[i] = inputA[i] * inputB[i];
			}
		}
		if (!dot) return null;

		obj.setLongDot(sum);
		return obj;
	}

	/**
	 * Products and the sum are plain long arithmetic and wrap silently on overflow.
	 */
	private MultObject doLong(MultObject obj) {
		long[] inputA = obj.getInputLongA();
		final int low = obj.getLow();
		final int high = obj.getHigh();
		if (obj.isScalar()) {
			long scalar = obj.getLongScalar();
			for (int i = low; i < high; ++i) {
				inputA[i] *= scalar;
			}
			return null;
		}
		long[] inputB = obj.getInputLongB();
		long[] finalC = obj.getFinalLongC();
		long sum = 0;
		final boolean dot = obj.isDotProduct();
		for (int i = low; i < high; ++i) {
			if (dot) {
				sum += inputA[i] * inputB[i];
			} else {
				finalC[i] = inputA[i] * inputB[i];
			}
		}
		if (!dot) return null;

		obj.setLongDot(sum);
		return obj;
	}

	/**
	 * Java promotes the short factors to int before multiplying, so each dot-mode product is exact
	 * and is added to a long sum.
	 */
	private MultObject doShort(MultObject obj) {
		short[] inputA = obj.getInputShortA();
		final int low = obj.getLow();
		final int high = obj.getHigh();
		if (obj.isScalar()) {
			short scalar = obj.getShortScalar();
			for (int i = low; i < high; ++i) {
				// The compound assignment narrows the int product back to short implicitly,
				// keeping only its low 16 bits.
				inputA[i] *= scalar;
			}
			return null;
		}
		short[] inputB = obj.getInputShortB();
		short[] finalC = obj.getFinalShortC();
		long sum = 0;
		final boolean dot = obj.isDotProduct();
		for (int i = low; i < high; ++i) {
			if (dot) {
				sum += inputA[i] * inputB[i];
			} else {
				// The explicit cast keeps the low 16 bits of the product: 300 * 300 = 90,000 is
				// stored as 24,464.
				finalC[i] = (short)(inputA[i] * inputB[i]);
			}
		}
		if (!dot) return null;

		obj.setLongDot(sum);
		return obj;
	}

	/**
	 * Splits a whole double job into ranges of calcThreshold length. Element-wise mode allocates C
	 * once, here, so every range writes into the same array. Scalar mode needs neither B nor C,
	 * and dot mode needs no C.
	 */
	private MultObject multDouble(BIFVectorInput in) {
		final boolean isScalar =in.isScalar();
		final boolean isDot = in.isDotProduct();
		BIFCallback callback = in.getCallback();
		double[] inputA = in.getDoubleA();
		final int nbr_entries = inputA.length;
		double scalar;
		double[] inputB;
		double[] finalC;
		if (isScalar) {
			scalar = in.getDoubleScalar();
			inputB = null;
			finalC = null;
		} else {
			scalar = 0;
			inputB = in.getDoubleB();
			finalC = isDot ? null : new double[nbr_entries];
		}

		int threshold = calcThreshold(in.getThreshold(), nbr_entries);

		// The number of forked ranges is ceil(n / threshold) - 1. For example, n = 1,000,000 and
		// threshold 32768: 30 full ranges fit, the 16,960-entry remainder adds one, so 30 are
		// forked and the local range is [983040, 1000000). For n = 0 the count is -1, nothing is
		// forked and the local range is empty.
		int nbr_tasks = nbr_entries / threshold;
		if ((nbr_entries % threshold) > 0) ++nbr_tasks;
		nbr_tasks--;

		// fork all chunks but the last, which runs in this thread
		int low = 0;
		for (int i = 0; i < nbr_tasks; ++i, low += threshold) {
			MultObject worker = new MultObject(inputA, inputB, finalC, low, low + threshold, scalar, callback, isScalar, isDot);
			// A non-zero fork result abandons the split. compute returns null, and the last range
			// is not processed here.
			if (fork(worker) != 0) return null;
		}
		MultObject worker = new MultObject(inputA, inputB, finalC, low, nbr_entries, scalar, callback, isScalar, isDot);
		// In dot mode the local range's partial sum becomes this task's output. Otherwise the
		// worker is returned after its in-place work, even though the do method returns null, so
		// complete still gets the shared array, type and callback.
		if (isDot) return doDouble(worker);

		if (!isDot) doDouble(worker);
		return worker;
	}

	/**
	 * Same splitting as multDouble for float arrays. In dot mode, each range returns a double
	 * partial sum.
	 */
	private MultObject multFloat(BIFVectorInput in) {
		final boolean isScalar =in.isScalar();
		final boolean isDot = in.isDotProduct();
		BIFCallback callback = in.getCallback();
		float[] inputA = in.getFloatA();
		final int nbr_entries = inputA.length;
		float scalar;
		float[] inputB;
		float[] finalC;
		if (isScalar) {
			scalar = in.getFloatScalar();
			inputB = null;
			finalC = null;
		} else {
			scalar = 0;
			inputB = in.getFloatB();
			finalC = isDot ? null : new float[nbr_entries];
		}

		int threshold = calcThreshold(in.getThreshold(), nbr_entries);

		int nbr_tasks = nbr_entries / threshold;
		if ((nbr_entries % threshold) > 0) ++nbr_tasks;
		nbr_tasks--;

		int low = 0;
		for (int i = 0; i < nbr_tasks; ++i, low += threshold) {
			MultObject worker = new MultObject(inputA, inputB, finalC, low, low + threshold, scalar, callback, isScalar, isDot);
			if (fork(worker) != 0) return null;
		}
		MultObject worker = new MultObject(inputA, inputB, finalC, low, nbr_entries, scalar, callback, isScalar, isDot);
		if (isDot) return doFloat(worker);

		if (!isDot) doFloat(worker);
		return worker;
	}

	/**
	 * Same splitting as multDouble for int arrays. A new int C is allocated only in element-wise
	 * mode.
	 */
	private MultObject multInt(BIFVectorInput in) {
		final boolean isScalar =in.isScalar();
		final boolean isDot = in.isDotProduct();
		BIFCallback callback = in.getCallback();
		int[] inputA = in.getIntA();
		final int nbr_entries = inputA.length;
		int scalar;
		int[] inputB;
		int[] finalC;
		if (isScalar) {
			scalar = in.getIntScalar();
			inputB = null;
			finalC = null;
		} else {
			scalar = 0;
			inputB = in.getIntB();
			finalC = isDot ? null : new int[nbr_entries];
		}

		int threshold = calcThreshold(in.getThreshold(), nbr_entries);

		int nbr_tasks = nbr_entries / threshold;
		if ((nbr_entries % threshold) > 0) ++nbr_tasks;
		nbr_tasks--;

		int low = 0;
		for (int i = 0; i < nbr_tasks; ++i, low += threshold) {
			MultObject worker = new MultObject(inputA, inputB, finalC, low, low + threshold, scalar, callback, isScalar, isDot);
			if (fork(worker) != 0) return null;
		}
		MultObject worker = new MultObject(inputA, inputB, finalC, low, nbr_entries, scalar, callback, isScalar, isDot);
		if (isDot) return doInt(worker);

		if (!isDot) doInt(worker);
		return worker;
	}

	/**
	 * Same splitting as multDouble for long arrays. The local worker is returned in every mode
	 * unless a fork fails.
	 */
	private MultObject multLong(BIFVectorInput in) {
		final boolean isScalar =in.isScalar();
		final boolean isDot = in.isDotProduct();
		BIFCallback callback = in.getCallback();
		long[] inputA = in.getLongA();
		final int nbr_entries = inputA.length;
		long scalar;
		long[] inputB;
		long[] finalC;
		if (isScalar) {
			scalar = in.getLongScalar();
			inputB = null;
			finalC = null;
		} else {
			scalar = 0;
			inputB = in.getLongB();
			finalC = isDot ? null : new long[nbr_entries];
		}

		int threshold = calcThreshold(in.getThreshold(), nbr_entries);

		int nbr_tasks = nbr_entries / threshold;
		if ((nbr_entries % threshold) > 0) ++nbr_tasks;
		nbr_tasks--;

		int low = 0;
		for (int i = 0; i < nbr_tasks; ++i, low += threshold) {
			MultObject worker = new MultObject(inputA, inputB, finalC, low, low + threshold, scalar, callback, isScalar, isDot);
			if (fork(worker) != 0) return null;
		}
		MultObject worker = new MultObject(inputA, inputB, finalC, low, nbr_entries, scalar, callback, isScalar, isDot);
		if (isDot) return doLong(worker);

		if (!isDot) doLong(worker);
		return worker;
	}

	/**
	 * Same splitting as multDouble for short arrays. Element-wise results are truncated to short
	 * by doShort, while dot sums are long.
	 */
	private MultObject multShort(BIFVectorInput in) {
		final boolean isScalar =in.isScalar();
		final boolean isDot = in.isDotProduct();
		BIFCallback callback = in.getCallback();
		short[] inputA = in.getShortA();
		final int nbr_entries = inputA.length;
		short scalar;
		short[] inputB;
		short[] finalC;
		if (isScalar) {
			scalar = in.getShortScalar();
			inputB = null;
			finalC = null;
		} else {
			scalar = 0;
			inputB = in.getShortB();
			finalC = isDot ? null : new short[nbr_entries];
		}

		int threshold = calcThreshold(in.getThreshold(), nbr_entries);

		int nbr_tasks = nbr_entries / threshold;
		if ((nbr_entries % threshold) > 0) ++nbr_tasks;
		nbr_tasks--;

		int low = 0;
		for (int i = 0; i < nbr_tasks; ++i, low += threshold) {
			MultObject worker = new MultObject(inputA, inputB, finalC, low, low + threshold, scalar, callback, isScalar, isDot);
			if (fork(worker) != 0) return null;
		}
		MultObject worker = new MultObject(inputA, inputB, finalC, low, nbr_entries, scalar, callback, isScalar, isDot);
		if (isDot) return doShort(worker);

		if (!isDot) doShort(worker);
		return worker;
	}
}
