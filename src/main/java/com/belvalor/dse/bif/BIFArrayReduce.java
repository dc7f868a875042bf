/*
 * Reduces a range of a primitive array to one number with an operation that a subclass supplies.
 * compute checks the request and cuts [lo, hi) into pieces of threshold elements. It forks every
 * piece but the last and folds the last itself with doPart. Each piece starts from identity and
 * keeps its partial result in its PartObject. complete folds the partials of the output together
 * with the same apply. Integral types are folded in long and float and double in double, and the
 * array type picks which result is returned or handed to the callback.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFArrayInput;
import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.Task;

/**
 * Reduction of BIFSum and BIFProduct over the elements in [lo, hi) of a primitive array: the
 * integral types (byte, char, short, int, long) give a Long, float and double a Double. The range
 * is split by the threshold into pieces that run as forked tasks; complete joins their results.
 */
abstract class BIFArrayReduce extends Task {

	private static final long serialVersionUID = 2398764107375227730L;

	/**
	 * One piece: the range lo (inclusive) to hi (exclusive) of the input's array, and once
	 * computed its result.
	 */
	private static class PartObject {
		private final BIFArrayInput<?> in;
		private final int lo, hi;
		private long longResult;
		private double doubleResult;

		protected PartObject(BIFArrayInput<?> in, int lo, int hi) {
			this.in = in;
			this.lo = lo;
			this.hi = hi;
		}
	}

	/** The result of an empty range */
	protected abstract long identity();

	protected abstract long apply(long a, long b);

	protected abstract double apply(double a, double b);

	/**
	 * A PartObject is a forked piece; a BIFArrayInput is the request, which is split here. Object
	 * arrays (types 8 and 9) are refused.
	 */
	@Override
	public Object compute() {
		Object obj = getInput();
		if (obj instanceof PartObject) {
			return doPart((PartObject) obj);
		}
		if (!(obj instanceof BIFArrayInput)) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ".compute - Expecting Class BIFArrayInput");
		}
		BIFArrayInput<?> in = (BIFArrayInput<?>) obj;
		if (in.getArrayType() < BIFArrayInput.arrayByte || in.getArrayType() > BIFArrayInput.arrayDouble) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ".compute - Expecting an array of a primitive type");
		}
		int lo = in.getLo();
		int hi = in.getHi();
		int threshold = calcThreshold(getNbrThreads(), in.getThreshold(), hi - lo);
		// Pieces are cut from the front, and the remainder of at most threshold elements stays
		// with the request. Example: 100000 elements and threshold 32768 give three forks up to
		// 98304, and the request folds the last 1696.
		while (hi - lo > threshold) {
			// A nonzero result from fork ends the splitting, and the request returns null without
			// folding its own piece.
			if (fork(new PartObject(in, lo, lo + threshold)) != 0) {
				return null;
			}
			lo += threshold;
		}
		return doPart(new PartObject(in, lo, hi));
	}

	@Override
	public Object complete() {
		Object[] output = getOutput();
		if (output.length == 0) {
			return null;
		}
		PartObject first = (PartObject) output[0];
		int type = first.in.getArrayType();
		boolean floating = (type == BIFArrayInput.arrayFloat || type == BIFArrayInput.arrayDouble);
		long longResult = first.longResult;
		double doubleResult = first.doubleResult;
		for (int i = 1; i < output.length; i++) {
			// Both accumulators are folded for every piece; the one of the other kind stays at
			// identity and is not returned.
			longResult = apply(longResult, ((PartObject) output[i]).longResult);
			doubleResult = apply(doubleResult, ((PartObject) output[i]).doubleResult);
		}
		Object allDone = floating ? (Object) doubleResult : (Object) longResult;
		BIFCallback back = first.in.getCallback();
		if (back == null) {
			return allDone;
		}
		BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, back), getServer());
		return null;
	}

	/**
	 * A positive threshold from the caller is kept. Otherwise about eight pieces per thread, never
	 * under 32768 elements; with one thread, the whole range in one piece. BIFScan splits its range
	 * the same way.
	 */
	static int calcThreshold(int threads, int threshold, int count) {
		// count + 1 is larger than the range, so the splitting loop never forks. Example: 4
		// threads, count 1000000 and no caller threshold give 1000000 / 32 = 31250, which is
		// raised to 32768.
		if (threads == 1 || count <= 1) {
			return count + 1;
		}
		if (threshold <= 0) {
			threshold = Math.max(32768, count / (threads << 3));
		}
		return threshold;
	}

	private PartObject doPart(PartObject part) {
		BIFArrayInput<?> in = part.in;
		long l = identity();
		// The double accumulator starts from the same identity, as 0.0 or 1.0.
		double d = identity();
		for (int i = part.lo; i < part.hi; i++) {
			// compute has already refused every type outside byte to double, so the default branch
			// is the double array. A char widens to its unsigned value, 0 to 65535.
			switch (in.getArrayType()) {
			case BIFArrayInput.arrayByte:
				l = apply(l, in.getBytes()[i]);
				break;
			case BIFArrayInput.arrayChar:
				l = apply(l, in.getChar()[i]);
				break;
			case BIFArrayInput.arrayShort:
				l = apply(l, in.getShort()[i]);
				break;
			case BIFArrayInput.arrayInt:
				l = apply(l, in.getInt()[i]);
				break;
			case BIFArrayInput.arrayLong:
				l = apply(l, in.getLong()[i]);
				break;
			case BIFArrayInput.arrayFloat:
				d = apply(d, in.getFloat()[i]);
				break;
			default:
				d = apply(d, in.getDouble()[i]);
				break;
			}
		}
		part.longResult = l;
		part.doubleResult = d;
		return part;
	}
}
