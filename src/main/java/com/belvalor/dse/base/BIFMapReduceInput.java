/*
 * Packs one typed array, a half-open index range [lo, hi) over it, the map-reduce object for that
 * element type, an optional callback and the threshold, limit and ordered settings into a single
 * serializable value that can be passed around whole. Each constructor fills exactly one of the
 * eight array fields and its paired map-reduce field, and records which pair it used in arrayType;
 * the other seven arrays and map-reduce fields stay null. A consumer is expected to read
 * getArrayType first and then call only the getter pair that matches it. Constructors that take
 * fromIndex and toIndex validate them through rangeCheck after storing every field. The
 * whole-array constructors take the range straight from the array length.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

//MapReduceInput to define all parameters of MapReduce
public class BIFMapReduceInput implements Serializable{	

	/**
	 * Fixed serial version identifier, so serialized instances stay readable by this class as long
	 * as the field layout stays compatible. Serializing an instance also writes whichever array,
	 * map-reduce object and callback are set, so those objects must themselves be serializable for
	 * writeObject to succeed.
	 */
	private static final long serialVersionUID = -4382025564414487076L;
	
	/**
	 * Inclusive start of the range. It is 0 for the whole-array constructors and fromIndex for the
	 * ranged ones, and it is final, so it cannot change after construction.
	 */
	private final int lo;
	/**
	 * Exclusive end of the range: input.length for whole-array constructors, toIndex for ranged
	 * ones. hi - lo is the element count, e.g. lo 2 and hi 10 cover the eight elements at indices
	 * 2 through 9.
	 */
	private final int hi;
	/**
	 * Stored exactly as passed by every constructor; no constructor checks its sign or size, so
	 * zero or negative values are accepted here.
	 */
	private final int threshold;
	/**
	 * Defaults to false, and only the overloads with a trailing boolean parameter change it. It is
	 * not final, but the class has no setter, so in practice it is fixed once construction ends.
	 */
	private boolean ordered = false;
	/**
	 * Defaults to 0. Overloads without a limit parameter either assign 0 explicitly or leave this
	 * default untouched; both routes give the same value.
	 */
	private int limit = 0;
	/**
	 * Eight typed array slots, of which exactly one is set per instance: the one named by
	 * arrayType. The constructor keeps the caller's reference instead of copying it, so later
	 * writes by the caller to the array are visible through the getters.
	 */
	private byte[] inputByte;
	private char[] inputChar;
	private short[] inputShort;
	private int[] inputInt;
	private long[] inputLong;
	private float[] inputFloat;
	private double[] inputDouble;
	private Object[] inputObject;
	/**
	 * Eight map-reduce slots paired one to one with the array slots above. A constructor always
	 * fills the slot whose element type matches its array parameter, e.g. an int[] constructor
	 * fills intMapReduce. No constructor checks the MR argument, so the slot may hold null.
	 */
	private BIFMapReduceByte byteMapReduce;
	private BIFMapReduceChar charMapReduce;
	private BIFMapReduceShort shortMapReduce;
	private BIFMapReduceInt intMapReduce;
	private BIFMapReduceLong longMapReduce;
	private BIFMapReduceFloat floatMapReduce;
	private BIFMapReduceDouble doubleMapReduce;
	private BIFMapReduceObject objectMapReduce;
	/**
	 * Null unless a constructor with a BIFCallback parameter was used. Passing null to one of
	 * those constructors also leaves it null, which makes the result the same as the matching
	 * overload without a callback.
	 */
	private BIFCallback callbackObject;
	
	/**
	 * Set exactly once in every constructor to one of the eight constants below. Because every
	 * constructor path assigns it, an instance never reports 0 or any value outside 1 through 8.
	 */
	private final int arrayType;
	/**
	 * Values 1 through 8 name which typed slot pair is populated. The number itself is what gets
	 * stored and serialized, so renumbering these would change the meaning of already serialized
	 * instances and of any caller that stored the raw value.
	 */
	public static final int arrayByte = 1;
	public static final int arrayChar = 2;
	public static final int arrayShort = 3;
	public static final int arrayInt = 4;
	public static final int arrayLong = 5;
	public static final int arrayFloat = 6;
	public static final int arrayDouble = 7;
	public static final int arrayObject = 8;
	
	/**
	 * Byte group, whole-array form. hi is read from input.length, so a null input throws
	 * NullPointerException during construction and no instance is created. rangeCheck is not
	 * called because 0..length is always a valid range for the array.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, int threshold) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;		
	}
	
	/**
	 * Same as the three-argument byte form plus the ordered flag. limit is assigned 0 explicitly
	 * here, matching its field default.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, int threshold, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;		
	}
	
	/**
	 * Ranged byte form. All fields are assigned first and rangeCheck runs last; if it throws, the
	 * constructor fails and the caller never gets the instance. For a 10-element array, fromIndex
	 * 2 with toIndex 10 passes, while toIndex 11 throws ArrayIndexOutOfBoundsException(11). A null
	 * input throws NullPointerException when input.length is read for the check.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, int threshold) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Ranged byte form with ordered. Validation order and the exceptions it can raise match the
	 * five-argument ranged byte constructor.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, int threshold, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Byte callback form. limit is not assigned here and keeps its field default of 0, the same
	 * value the non-callback forms assign explicitly.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, BIFCallback callback, int threshold) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}	

	/**
	 * Byte callback form with ordered. limit again stays at its default 0, and the range is always
	 * the whole array.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}

	/**
	 * Ranged byte callback form. The callback may be null, which leaves callbackObject null
	 * exactly as in the ranged form without a callback. rangeCheck still runs after all fields are
	 * stored.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, BIFCallback callback, int threshold) {		
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged byte callback form with ordered. Apart from the flag, it behaves like the
	 * six-argument ranged callback overload.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Byte limit overloads start here. The int after threshold is limit, while the boolean
	 * overloads put ordered in that same position, so the argument type selects the overload at
	 * compile time. For example, (bytes, mr, 100, 5) sets limit 5 and ordered false, while (bytes,
	 * mr, 100, true) sets ordered true and limit 0.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, int threshold, int limit) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}
	
	/**
	 * Whole-array byte form with both limit and ordered. The parameter order is threshold, limit,
	 * ordered, so swapping the two ints silently exchanges threshold and limit.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, int threshold, int limit, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}
	
	/**
	 * Ranged byte form with limit. fromIndex and toIndex come before MR, which keeps it distinct
	 * from the whole-array overload with the same number of int parameters.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, int threshold, int limit) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged byte form with limit and ordered. rangeCheck behaves as in the other ranged
	 * overloads.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, int threshold, int limit, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Whole-array byte form with callback and limit. ordered stays false.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, BIFCallback callback, int threshold, int limit) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}
	
	/**
	 * Whole-array byte form with callback, limit and ordered; every setting except the range is
	 * explicit.
	 */
	public BIFMapReduceInput(byte[] input, BIFMapReduceByte MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayByte;
	}

	/**
	 * Ranged byte form with callback and limit. ordered is left at false.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, BIFCallback callback, int threshold, int limit) {		
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete byte overload, with every setting passed explicitly. rangeCheck still runs
	 * only after all fields, including arrayType, have been stored.
	 */
	public BIFMapReduceInput(byte[] input, int fromIndex, int toIndex, BIFMapReduceByte MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputByte = input;
		this.byteMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayByte;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * The char group mirrors the byte group overload for overload, using inputChar, charMapReduce
	 * and arrayChar (2) in place of the byte fields. The null-input and range rules are the same.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, int threshold) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;		
	}
	
	/**
	 * Char whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, int threshold, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;		
	}
	
	/**
	 * Ranged char form. For a char array of length 4, fromIndex 4 with toIndex 4 passes and yields
	 * an empty range, because equal indices are allowed.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, int threshold) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Ranged char form with ordered. Validation is identical to the other ranged overloads.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, int threshold, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Char callback form. limit keeps its default 0 and ordered stays false.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, BIFCallback callback, int threshold) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}	

	/**
	 * Char callback form with ordered. Whole-array range.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}

	/**
	 * Ranged char callback form. Fields are set before rangeCheck, so a bad range still causes the
	 * whole constructor to fail.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, BIFCallback callback, int threshold) {		
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged char callback form with ordered.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Char limit form. The int after threshold is limit here, unlike the boolean ordered in the
	 * four-argument boolean overload.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, int threshold, int limit) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}
	
	/**
	 * Char whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, int threshold, int limit, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}
	
	/**
	 * Ranged char form with limit. ordered stays false.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, int threshold, int limit) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged char form with limit and ordered. The range rules are those of rangeCheck.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, int threshold, int limit, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Char whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, BIFCallback callback, int threshold, int limit) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}
	
	/**
	 * Char whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(char[] input, BIFMapReduceChar MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayChar;
	}

	/**
	 * Ranged char form with callback and limit.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, BIFCallback callback, int threshold, int limit) {		
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete char overload. All settings are explicit and the range is validated last.
	 */
	public BIFMapReduceInput(char[] input, int fromIndex, int toIndex, BIFMapReduceChar MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputChar = input;
		this.charMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayChar;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Double group. It is declared before the float group, but its tag is arrayDouble (7) and the
	 * float tag is arrayFloat (6). The tag value, not declaration order, identifies the populated
	 * pair. Otherwise it mirrors the byte group.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, int threshold) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;		
	}
	
	/**
	 * Double whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, int threshold, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;		
	}
	
	/**
	 * Ranged double form. As with every ranged form, a negative fromIndex such as -1 with toIndex
	 * 3 throws ArrayIndexOutOfBoundsException(-1).
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, int threshold) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged double form with ordered.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, int threshold, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Double callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, BIFCallback callback, int threshold) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}
	
	/**
	 * Double callback form with ordered.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}
	
	/**
	 * Ranged double callback form.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, BIFCallback callback, int threshold) {		
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged double callback form with ordered.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}	

	/**
	 * Double limit form. The stored limit is whatever int is passed, including 0 or a negative
	 * value.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, int threshold, int limit) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}
	
	/**
	 * Double whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, int threshold, int limit, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}
	
	/**
	 * Ranged double form with limit.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, int threshold, int limit) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged double form with limit and ordered.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, int threshold, int limit, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Double whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, BIFCallback callback, int threshold, int limit) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}
	
	/**
	 * Double whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(double[] input, BIFMapReduceDouble MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDouble;
	}

	/**
	 * Ranged double form with callback and limit.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, BIFCallback callback, int threshold, int limit) {		
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete double overload.
	 */
	public BIFMapReduceInput(double[] input, int fromIndex, int toIndex, BIFMapReduceDouble MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputDouble = input;
		this.doubleMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayDouble;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Float group, tagged arrayFloat (6). Its sixteen overloads follow the same pattern of
	 * whole-array versus ranged, with or without callback, limit and ordered.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, int threshold) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;		
	}
	
	/**
	 * Float whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, int threshold, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;		
	}
	
	/**
	 * Ranged float form. toIndex may equal input.length because hi is exclusive.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, int threshold) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged float form with ordered.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, int threshold, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Float callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, BIFCallback callback, int threshold) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Float callback form with ordered.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Ranged float callback form.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, BIFCallback callback, int threshold) {		
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged float callback form with ordered.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}	

	/**
	 * Float limit form.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, int threshold, int limit) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Float whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, int threshold, int limit, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Ranged float form with limit.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, int threshold, int limit) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged float form with limit and ordered.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, int threshold, int limit, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Float whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, BIFCallback callback, int threshold, int limit) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Float whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(float[] input, BIFMapReduceFloat MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayFloat;
	}
	
	/**
	 * Ranged float form with callback and limit.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, BIFCallback callback, int threshold, int limit) {		
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete float overload.
	 */
	public BIFMapReduceInput(float[] input, int fromIndex, int toIndex, BIFMapReduceFloat MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputFloat = input;
		this.floatMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayFloat;
		rangeCheck(input.length, fromIndex, toIndex);
	}

	/**
	 * Int group, tagged arrayInt (4). Here the array parameter and the fromIndex/toIndex
	 * parameters are both int-based, but int[] versus int still keeps every overload distinct. For
	 * example, (ints, 0, 5, mr, 10) is the ranged form and (ints, mr, 10, 5) is the limit form.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, int threshold) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;		
	}
	
	/**
	 * Int whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, int threshold, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;		
	}
	
	/**
	 * Ranged int form. The range is validated against inputInt.length.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, int threshold) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged int form with ordered.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, int threshold, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Int callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, BIFCallback callback, int threshold) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}
	
	/**
	 * Int callback form with ordered.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}
	
	/**
	 * Ranged int callback form.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, BIFCallback callback, int threshold) {		
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged int callback form with ordered.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}	

	/**
	 * Int limit form.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, int threshold, int limit) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}
	
	/**
	 * Int whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, int threshold, int limit, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}
	
	/**
	 * Ranged int form with limit.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, int threshold, int limit) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged int form with limit and ordered.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, int threshold, int limit, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Int whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, BIFCallback callback, int threshold, int limit) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}
	
	/**
	 * Int whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(int[] input, BIFMapReduceInt MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayInt;
	}

	/**
	 * Ranged int form with callback and limit.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, BIFCallback callback, int threshold, int limit) {		
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete int overload.
	 */
	public BIFMapReduceInput(int[] input, int fromIndex, int toIndex, BIFMapReduceInt MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputInt = input;
		this.intMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayInt;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Long group, tagged arrayLong (5). Indices and limit are still int values; only the element
	 * type is long.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, int threshold) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;		
	}
	
	/**
	 * Long whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, int threshold, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;		
	}
	
	/**
	 * Ranged long form.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, int threshold) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged long form with ordered.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, int threshold, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Long callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, BIFCallback callback, int threshold) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}
	
	/**
	 * Long callback form with ordered.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}
	
	/**
	 * Ranged long callback form.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, BIFCallback callback, int threshold) {		
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged long callback form with ordered.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}	

	/**
	 * Long limit form.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, int threshold, int limit) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}
	
	/**
	 * Long whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, int threshold, int limit, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}
	
	/**
	 * Ranged long form with limit.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, int threshold, int limit) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged long form with limit and ordered.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, int threshold, int limit, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Long whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, BIFCallback callback, int threshold, int limit) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}
	
	/**
	 * Long whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(long[] input, BIFMapReduceLong MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLong;
	}

	/**
	 * Ranged long form with callback and limit.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, BIFCallback callback, int threshold, int limit) {		
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete long overload.
	 */
	public BIFMapReduceInput(long[] input, int fromIndex, int toIndex, BIFMapReduceLong MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputLong = input;
		this.longMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayLong;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Object group, tagged arrayObject (8). Only the array reference and its length are examined,
	 * so null elements inside the array are accepted. Arrays of any reference element type, such
	 * as String[], match this Object[] parameter.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, int threshold) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;		
	}
	
	/**
	 * Object whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, int threshold, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;		
	}
	
	/**
	 * Ranged Object form. rangeCheck sees only the array length, never the elements.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, int threshold) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged Object form with ordered.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, int threshold, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Object callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, BIFCallback callback, int threshold) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}
	
	/**
	 * Object callback form with ordered.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}
	
	/**
	 * Ranged Object callback form.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, BIFCallback callback, int threshold) {		
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged Object callback form with ordered.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}	

	/**
	 * Object limit form.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, int threshold, int limit) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}
	
	/**
	 * Object whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, int threshold, int limit, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}
	
	/**
	 * Ranged Object form with limit.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, int threshold, int limit) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged Object form with limit and ordered.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, int threshold, int limit, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Object whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, BIFCallback callback, int threshold, int limit) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}
	
	/**
	 * Object whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(Object[] input, BIFMapReduceObject MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObject;
	}

	/**
	 * Ranged Object form with callback and limit.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, BIFCallback callback, int threshold, int limit) {		
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete Object overload.
	 */
	public BIFMapReduceInput(Object[] input, int fromIndex, int toIndex, BIFMapReduceObject MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputObject = input;
		this.objectMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayObject;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Short group, tagged arrayShort (3). It is declared last but follows the same
	 * sixteen-overload pattern as the others.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, int threshold) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;		
	}
	
	/**
	 * Short whole-array form with ordered. limit is explicitly 0.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, int threshold, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;		
	}
	
	/**
	 * Ranged short form.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, int threshold) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged short form with ordered.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, int threshold, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = 0;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Short callback form. limit keeps its default 0.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, BIFCallback callback, int threshold) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}
	
	/**
	 * Short callback form with ordered.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, BIFCallback callback, int threshold, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}
	
	/**
	 * Ranged short callback form.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, BIFCallback callback, int threshold) {		
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Ranged short callback form with ordered.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, BIFCallback callback, int threshold, boolean ordered) {		
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Short limit form.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, int threshold, int limit) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}
	
	/**
	 * Short whole-array form with limit and ordered.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, int threshold, int limit, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}
	
	/**
	 * Ranged short form with limit.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, int threshold, int limit) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Ranged short form with limit and ordered.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, int threshold, int limit, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		 rangeCheck(input.length, fromIndex, toIndex);
	}	
	
	/**
	 * Short whole-array form with callback and limit.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, BIFCallback callback, int threshold, int limit) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}
	
	/**
	 * Short whole-array form with callback, limit and ordered.
	 */
	public BIFMapReduceInput(short[] input, BIFMapReduceShort MR, BIFCallback callback, int threshold, int limit, boolean ordered) {
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayShort;
	}

	/**
	 * Ranged short form with callback and limit.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, BIFCallback callback, int threshold, int limit) {		
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	/**
	 * Most complete short overload, and the last constructor. Like every ranged form, it calls
	 * rangeCheck after storing all fields.
	 */
	public BIFMapReduceInput(short[] input, int fromIndex, int toIndex, BIFMapReduceShort MR, BIFCallback callback, int threshold, int limit, boolean ordered) {		
		this.inputShort = input;
		this.shortMapReduce = MR;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		this.lo = fromIndex;
		this.hi = toIndex;
		this.arrayType = arrayShort;
		rangeCheck(input.length, fromIndex, toIndex);
	}
	
	 //Check the source indices.
	 private static void rangeCheck(int length, int fromIndex, int toIndex) {
	     // The checks run in this order, so the exception reported depends on which one fails
	     // first. fromIndex 5 with toIndex 3 gives IllegalArgumentException even if 5 is past the
	     // length, and fromIndex -1 with toIndex -3 also gives IllegalArgumentException rather
	     // than an index error. Equal indices pass and describe an empty range.
	     if (fromIndex > toIndex) {
	         throw new IllegalArgumentException("BIFMapReduceArrayInput rangeCheck error: fromIndex(" + fromIndex + ") > toIndex(" + toIndex+")");
	     }
	     // Reached only when fromIndex <= toIndex. A negative start, e.g. -1 with toIndex 4,
	     // throws ArrayIndexOutOfBoundsException carrying -1.
	     if (fromIndex < 0) {
	         throw new ArrayIndexOutOfBoundsException( fromIndex );
	     }
	     // toIndex equal to length is allowed because hi is exclusive: with length 8, toIndex 8
	     // passes and 9 throws. Once all three checks pass, 0 <= fromIndex <= toIndex <= length
	     // holds, so every index in [lo, hi) is valid for the array.
	     if(toIndex > length) {
	         throw new ArrayIndexOutOfBoundsException( toIndex );
	     }
	 	}
	
	/**
	 * Start index the map-reduce work should begin at; 0 unless a ranged constructor was used.
	 */
	public int getLo() {
		return lo;
	}
	
	/**
	 * Exclusive end index; together with getLo it gives the element count as hi - lo.
	 */
	public int getHi() {
		return hi;
	}
	
	/**
	 * Returns 0 for every instance built by an overload without a limit parameter.
	 */
	public int getLimit() {
		return limit;
	}
	
	/**
	 * Returns the threshold exactly as passed, unvalidated.
	 */
	public int getThreshold() {
		return threshold;
	}
	
	/**
	 * False unless a constructor with a trailing boolean was used with true.
	 */
	public boolean getOrdered() {
		return ordered;
	}
	
	/**
	 * Callers should branch on this value to decide which typed getter pair to use. Every getter
	 * pair except the matching one returns null.
	 */
	public int getArrayType() {
		return arrayType;
	}
	
	/**
	 * Returns the stored reference itself, not a copy, so changes made through it affect this
	 * instance. The result is null unless arrayType is arrayByte, and the same holds for each
	 * typed array getter below with its own tag.
	 */
	public byte[] getBytes() {
		return inputByte;
	}
	
	/**
	 * Non-null only when arrayType is arrayChar.
	 */
	public char[] getChar(){
		return inputChar;
	}
	
	/**
	 * Non-null only when arrayType is arrayShort.
	 */
	public short[] getShort() {
		return inputShort;
	}
	
	/**
	 * Non-null only when arrayType is arrayInt.
	 */
	public int[] getInt(){
		return inputInt;
	}
	
	/**
	 * Non-null only when arrayType is arrayLong.
	 */
	public long[] getLong() {
		return inputLong;
	}
	
	/**
	 * Non-null only when arrayType is arrayFloat.
	 */
	public float[] getFloat() {
		return inputFloat;
	}
	
	/**
	 * Non-null only when arrayType is arrayDouble.
	 */
	public double[] getDouble() {
		return inputDouble;
	}
	
	/**
	 * Non-null only when arrayType is arrayObject.
	 */
	public Object[] getObject() {
		return inputObject;
	}
	
	/**
	 * The map-reduce object passed with a byte array, or null for other array types or when null
	 * was passed. Each MR getter below follows the same rule for its own type.
	 */
	public BIFMapReduceByte getMRByte() {
		return byteMapReduce;
	}
	
	/**
	 * Set only by char constructors.
	 */
	public BIFMapReduceChar getMRChar() {
		return charMapReduce;
	}
	
	/**
	 * Set only by short constructors.
	 */
	public BIFMapReduceShort getMRShort() {
		return shortMapReduce;
	}
	
	/**
	 * Set only by int constructors.
	 */
	public BIFMapReduceInt getMRInt() {
		return intMapReduce;
	}
	
	/**
	 * Set only by long constructors.
	 */
	public BIFMapReduceLong getMRLong() {
		return longMapReduce;
	}
	
	/**
	 * Set only by float constructors.
	 */
	public BIFMapReduceFloat getMRFloat() {
		return floatMapReduce;
	}
	
	/**
	 * Set only by double constructors.
	 */
	public BIFMapReduceDouble getMRDouble() {
		return doubleMapReduce;
	}
	
	/**
	 * Set only by Object constructors.
	 */
	public BIFMapReduceObject getMRObject() {
		return objectMapReduce;
	}
	
	/**
	 * Null for every instance built without a callback parameter, so callers must handle the null
	 * case.
	 */
	public BIFCallback getCallback() {
		return callbackObject;
	}
}
