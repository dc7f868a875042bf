/*
 * Carries one array segment, its element type and its settings to the sort, sum and product
 * functions. Each element type has four constructors: three fill in a null callback and/or the
 * whole array, then delegate to the full one. The full constructor checks the range, stores the
 * array in the field for its type and records arrayType. Consumers read getArrayType first and
 * then call only the matching getter, because every other array getter returns null. The array is
 * shared, so any change made to it after construction is seen by whoever reads this input.
 */
package com.belvalor.dse.base;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Input for the array functions BIFSort, BIFSort2, BIFSum and BIFProduct: one array of a
 * primitive type, of Comparable objects, or of T with a Comparator, and the half-open range
 * [lo, hi) to work on. The whole-array constructors use 0 and input.length.
 *
 * @param <T> element type of a typed array with a Comparator
 */
public class BIFArrayInput<T> implements Serializable {

	/**
	 * A fixed UID lets a serialized input be read by the receiving JVM; Java deserialization
	 * rejects a stream whose class UID differs from the local one.
	 */
	private static final long serialVersionUID = -6052731935360128544L;

	/**
	 * lo and hi are final and pass rangeCheck once, so 0 <= lo <= hi <= length of the stored array
	 * always holds for getLo and getHi.
	 */
	private final int lo;
	private final int hi;
	/**
	 * Stored as given and only handed back by getThreshold; nothing in this class reads or limits
	 * it.
	 */
	private int threshold;
	/**
	 * Only the array matching arrayType is set; the others stay null. Arrays are kept by
	 * reference, not copied.
	 */
	private byte[] inputByte;
	private char[] inputChar;
	private short[] inputShort;
	private int[] inputInt;
	private long[] inputLong;
	private float[] inputFloat;
	private double[] inputDouble;
	private Object[] inputObject;
	private T[] inputType;
	/**
	 * Set only by the T[] constructors, as passed, null included; Comparator is not Serializable,
	 * so the comparator must be Serializable itself or serializing this input fails.
	 */
	private Comparator<? super T> inputCmp;
	/**
	 * Null unless a callback constructor was used; if this input is marshalled by RMI, an exported
	 * callback travels as its stub.
	 */
	private BIFCallback callbackObject;
	/**
	 * Final and fixed by the constructor chosen, so one input never changes element type after it
	 * is built.
	 */
	private final int arrayType;

	public static final int arrayByte = 1;
	public static final int arrayChar = 2;
	public static final int arrayShort = 3;
	public static final int arrayInt = 4;
	public static final int arrayLong = 5;
	public static final int arrayFloat = 6;
	public static final int arrayDouble = 7;
	/** Objects that are mutually Comparable */
	public static final int arrayObject = 8;
	/** Objects of type T ordered by a Comparator */
	public static final int arrayT = 9;

	public BIFArrayInput(byte[] input, int threshold) {
		// input.length is read before delegating, so a null array throws NullPointerException; no
		// constructor here accepts a null array.
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(byte[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(byte[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(byte[] input, BIFCallback callback, int lo, int hi, int threshold) {
		// Runs before any field is written. For a length-10 array, lo 4 and hi 4 pass as an empty
		// segment, while hi 11 throws ArrayIndexOutOfBoundsException(11).
		rangeCheck(input.length, lo, hi);
		inputByte = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		// Because only inputByte is assigned, getBytes is the one array getter that returns
		// non-null for this input.
		arrayType = arrayByte;
	}

	public BIFArrayInput(char[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(char[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(char[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(char[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputChar = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayChar;
	}

	public BIFArrayInput(short[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(short[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(short[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(short[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputShort = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayShort;
	}

	public BIFArrayInput(int[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(int[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(int[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(int[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputInt = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayInt;
	}

	public BIFArrayInput(long[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(long[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(long[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(long[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputLong = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayLong;
	}

	public BIFArrayInput(float[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(float[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(float[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(float[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputFloat = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayFloat;
	}

	public BIFArrayInput(double[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(double[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(double[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(double[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputDouble = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayDouble;
	}

	/**
	 * A reference array passed without a Comparator binds to these constructors and becomes
	 * arrayObject; adding a Comparator selects the T[] constructors instead.
	 */
	public BIFArrayInput(Object[] input, int threshold) {
		this(input, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(Object[] input, BIFCallback callback, int threshold) {
		this(input, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(Object[] input, int lo, int hi, int threshold) {
		this(input, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(Object[] input, BIFCallback callback, int lo, int hi, int threshold) {
		rangeCheck(input.length, lo, hi);
		inputObject = input;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayObject;
	}

	/**
	 * T is inferred from the array and cmp: a String[] with a Comparator<Object> gives T = String,
	 * which ? super T allows.
	 */
	public BIFArrayInput(T[] input, Comparator<? super T> cmp, int threshold) {
		this(input, cmp, (BIFCallback) null, 0, input.length, threshold);
	}

	public BIFArrayInput(T[] input, Comparator<? super T> cmp, BIFCallback callback, int threshold) {
		this(input, cmp, callback, 0, input.length, threshold);
	}

	public BIFArrayInput(T[] input, Comparator<? super T> cmp, int lo, int hi, int threshold) {
		this(input, cmp, (BIFCallback) null, lo, hi, threshold);
	}

	public BIFArrayInput(T[] input, Comparator<? super T> cmp, BIFCallback callback, int lo, int hi,
			int threshold) {
		rangeCheck(input.length, lo, hi);
		inputType = input;
		inputCmp = cmp;
		callbackObject = callback;
		this.lo = lo;
		this.hi = hi;
		this.threshold = threshold;
		arrayType = arrayT;
	}

	/**
	 * Same check as BIFScanArrayInput: from == to (empty) and to == length pass.
	 */
	private static void rangeCheck(int length, int fromIndex, int toIndex) {
		// Tested before the negative check, so lo -1 with hi -2 gives IllegalArgumentException,
		// not ArrayIndexOutOfBoundsException.
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("BIFArrayInput rangeCheck error: fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		}
		if (fromIndex < 0) {
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		}
		// hi equal to length passes because hi is exclusive; hi 11 on a length-10 array throws
		// with 11 as the reported index.
		if (toIndex > length) {
			throw new ArrayIndexOutOfBoundsException(toIndex);
		}
	}

	/**
	 * Callers switch on this value to choose a getter; it never changes after construction.
	 */
	public int getArrayType() {
		return arrayType;
	}

	public int getLo() {
		return lo;
	}

	public int getHi() {
		return hi;
	}

	public int getThreshold() {
		return threshold;
	}

	public BIFCallback getCallback() {
		return callbackObject;
	}

	/**
	 * Writes through the returned array reach the caller's original array; non-null only when
	 * arrayType is arrayByte.
	 */
	public byte[] getBytes() {
		return inputByte;
	}

	public char[] getChar() {
		return inputChar;
	}

	public short[] getShort() {
		return inputShort;
	}

	public int[] getInt() {
		return inputInt;
	}

	public long[] getLong() {
		return inputLong;
	}

	public float[] getFloat() {
		return inputFloat;
	}

	public double[] getDouble() {
		return inputDouble;
	}

	/**
	 * Non-null only for arrayObject; an input built with a Comparator returns null here and gives
	 * its array through getT.
	 */
	public Object[] getObject() {
		return inputObject;
	}

	public T[] getT() {
		return inputType;
	}

	/**
	 * Non-null only for arrayT inputs built with a non-null cmp; it is used with getT over
	 * [getLo(), getHi()).
	 */
	public Comparator<? super T> getCmp() {
		return inputCmp;
	}
}
