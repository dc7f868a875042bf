/*
 * Computes an inclusive prefix scan in two passes. compute allocates one result array of hi - lo
 * elements for the array type and forks every piece but the last. Every piece, including the
 * request's own, scans its elements on its own with doScan. complete then sorts the pieces by
 * start and combines each element of every later piece with the value just before that piece. That
 * value is already final because the pieces are visited in order.
 */
package com.belvalor.dse.bif;

import java.util.Arrays;
import java.util.Comparator;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFScanArrayInput;
import com.belvalor.dse.base.Task;

/**
 * Built-in function: scan. Over [lo, hi) of an int, long, double or Object array, element i of the
 * result combines, with the input's operation, all elements from lo to i (the result has hi - lo
 * elements); with fold set, only the final value is returned (null for an empty range). The
 * operation must be associative: the range is split by the threshold into pieces that scan their
 * own elements as forked tasks, and complete carries each piece's last value into the next.
 */
public final class BIFScan extends Task {

	private static final long serialVersionUID = -3361525608046815924L;

	/**
	 * One piece, from (inclusive) to (exclusive) of the input's array; every piece writes its
	 * part of the shared result array, at index i - lo for element i.
	 */
	private static class ScanObject {
		private final BIFScanArrayInput in;
		private final Object result;
		private final int from, to;

		protected ScanObject(BIFScanArrayInput in, Object result, int from, int to) {
			this.in = in;
			this.result = result;
			this.from = from;
			this.to = to;
		}
	}

	@Override
	public Object compute() {
		Object obj = getInput();
		if (obj instanceof ScanObject) {
			return doScan((ScanObject) obj);
		}
		if (!(obj instanceof BIFScanArrayInput)) {
			throw new IllegalArgumentException("BIFScan.compute - Expecting Class BIFScanArrayInput");
		}
		BIFScanArrayInput in = (BIFScanArrayInput) obj;
		int lo = in.getLo();
		int hi = in.getHi();
		Object result;
		switch (in.getArrayType()) {
		case BIFScanArrayInput.arrayIntS:
			result = new int[hi - lo];
			break;
		case BIFScanArrayInput.arrayLongS:
			result = new long[hi - lo];
			break;
		case BIFScanArrayInput.arrayDoubleS:
			result = new double[hi - lo];
			break;
		default:
			result = new Object[hi - lo];
			break;
		}
		// BIFArrayReduce's split rule applies, so with one thread the whole range stays in one
		// piece.
		int threshold = BIFArrayReduce.calcThreshold(getNbrThreads(), in.getThreshold(), hi - lo);
		int from = lo;
		while (hi - from > threshold) {
			if (fork(new ScanObject(in, result, from, from + threshold)) != 0) {
				return null;
			}
			from += threshold;
		}
		return doScan(new ScanObject(in, result, from, hi));
	}

	/**
	 * Every piece is in the output; in range order, each piece's elements are combined with the
	 * last value of the pieces before it.
	 */
	@Override
	public Object complete() {
		Object[] output = getOutput();
		if (output.length == 0) {
			return null;
		}
		ScanObject[] parts = new ScanObject[output.length];
		for (int i = 0; i < output.length; i++) {
			parts[i] = (ScanObject) output[i];
		}
		// The carry pass needs every earlier piece finished, so the pieces are sorted by start
		// whatever order the output has.
		Arrays.sort(parts, Comparator.comparingInt(p -> p.from));
		BIFScanArrayInput in = parts[0].in;
		int lo = in.getLo();
		for (int k = 1; k < parts.length; k++) {
			// carry is the index of the last element before this piece. Example: a sum over 1..6
			// in pieces of two gives [1,3 | 3,7 | 5,11] after doScan. Piece 2 adds 3 to give 6,10,
			// and piece 3 adds 10 to give 15,21.
			int carry = parts[k].from - lo - 1;
			for (int j = parts[k].from - lo; j < parts[k].to - lo; j++) {
				combine(in, parts[k].result, carry, j);
			}
		}
		Object allDone = parts[0].result;
		if (in.getFold()) {
			int len = in.getHi() - lo;
			// The last element of the result holds the scan of the whole range, so it is the fold.
			allDone = (len == 0) ? null : java.lang.reflect.Array.get(allDone, len - 1);
		}
		BIFCallback back = in.getCallback();
		if (back == null) {
			return allDone;
		}
		BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, back), getServer());
		return null;
	}

	/**
	 * result[j] = op(result[carry], result[j]).
	 */
	private void combine(BIFScanArrayInput in, Object result, int carry, int j) {
		switch (in.getArrayType()) {
		case BIFScanArrayInput.arrayIntS: {
			int[] r = (int[]) result;
			// The carry is always the left operand, so the order of the elements is kept and
			// commutativity is not needed.
			r[j] = in.getScanIntOp().applyInt(r[carry], r[j]);
			break;
		}
		case BIFScanArrayInput.arrayLongS: {
			long[] r = (long[]) result;
			r[j] = in.getScanLongOp().applyLong(r[carry], r[j]);
			break;
		}
		case BIFScanArrayInput.arrayDoubleS: {
			double[] r = (double[]) result;
			r[j] = in.getScanDoubleOp().applyDouble(r[carry], r[j]);
			break;
		}
		default: {
			Object[] r = (Object[]) result;
			r[j] = in.getScanObjectOp().applyObject(r[carry], r[j]);
			break;
		}
		}
	}

	/**
	 * Scans the piece's own elements: its first result is its first element.
	 */
	private ScanObject doScan(ScanObject part) {
		BIFScanArrayInput in = part.in;
		int lo = in.getLo();
		for (int i = part.from; i < part.to; i++) {
			switch (in.getArrayType()) {
			case BIFScanArrayInput.arrayIntS:
				((int[]) part.result)[i - lo] = in.getInt()[i];
				break;
			case BIFScanArrayInput.arrayLongS:
				((long[]) part.result)[i - lo] = in.getLong()[i];
				break;
			case BIFScanArrayInput.arrayDoubleS:
				((double[]) part.result)[i - lo] = in.getDouble()[i];
				break;
			default:
				((Object[]) part.result)[i - lo] = in.getObject()[i];
				break;
			}
			// A piece's first element is copied unchanged, and each later one is combined with its
			// left neighbour in the result.
			if (i > part.from) {
				combine(in, part.result, i - lo - 1, i - lo);
			}
		}
		return part;
	}
}
