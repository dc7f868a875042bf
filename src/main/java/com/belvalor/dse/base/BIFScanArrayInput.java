/*
 * Bundles one scan job as a serializable value: a single int, long, double or Object array, the
 * index range [lo, hi) to work on, a threshold, a fold flag, an optional callback, and a scan
 * operation whose interface matches the array's element type. Each constructor stores the array
 * and operation in the typed fields for that element type, records a fixed arrayType tag, and
 * rejects an operation of the wrong interface with IllegalArgumentException. The range
 * constructors also validate from/to through rangeCheck. Readers check getArrayType first and then
 * use the matching array and operation getters, since the fields for the other three element types
 * stay null unless a setter fills them.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Object to serve as input for BIFScan series of operations
 */
public class BIFScanArrayInput implements Serializable
{
	private static final long serialVersionUID = 2596866108497885289L;
	/**
	 * Start index of the range, inclusive. It is 0 for the whole-array constructors.
	 */
	private int lo;
	/**
	 * End index of the range, exclusive. The whole-array constructors set it to input.length, and
	 * rangeCheck lets it equal the length, so an array of 10 gives hi = 10.
	 */
	private int hi;
	/**
	 * Stored exactly as given with no range check. It is the only range-related setting that can
	 * change after construction, through setThreshold.
	 */
	private int threshold;
	private boolean fold;
	/**
	 * Only the array whose type matches arrayType is assigned by a constructor; the other three
	 * remain null.
	 */
	private int[] inputInt;
	private long[] inputLong;
	private double[] inputDouble;
	private Object[] inputObject;
	/**
	 * Only the operation matching arrayType is assigned, after the instanceof check in the
	 * constructor succeeds; the others remain null.
	 */
	private BIFScanDoubleOp inputDoubleOp;
	private BIFScanIntOp inputIntOp;
	private BIFScanLongOp inputLongOp;
	private BIFScanObjectOp inputObjectOp;
	/**
	 * Null when one of the constructors without a callback parameter is used, unless setCallback
	 * assigns one later.
	 */
	private BIFCallback callbackObject;
	/**
	 * Final and set once per constructor to one of the four constants below; no setter changes it,
	 * even when a different typed array is set afterwards.
	 */
	private final int arrayType;
	
	/**
	 * Tag values for arrayType, one per supported element type, used to decide which typed getters
	 * hold data.
	 */
	public static final int arrayIntS = 1;
	public static final int arrayLongS = 2;
	public static final int arrayDoubleS = 3;
	public static final int arrayObjectS = 4;
	
	/**
	 * Covers the whole double array. input.length is read before the operation check, so a null
	 * array throws NullPointerException even if the operation is of the right type.
	 */
	public BIFScanArrayInput(double[] input, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputDouble = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDoubleS;
		if(scan instanceof BIFScanDoubleOp)
			this.inputDoubleOp = (BIFScanDoubleOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanDoubleOp");
	}
	
	/**
	 * Range form for doubles. rangeCheck runs only after the operation passes the instanceof
	 * check, so a wrong operation is reported before a bad range. Fields are assigned before
	 * either check, but a throw discards the object.
	 */
	public BIFScanArrayInput(double[] input, int from, int to, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputDouble = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayDoubleS;
		if(scan instanceof BIFScanDoubleOp)
		{			
			this.inputDoubleOp = (BIFScanDoubleOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanDoubleOp");
	}

	/**
	 * Same as the whole-array double form, but also stores the callback, which may itself be null.
	 */
	public BIFScanArrayInput(double[] input, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputDouble = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayDoubleS;
		if(scan instanceof BIFScanDoubleOp)
			this.inputDoubleOp = (BIFScanDoubleOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanDoubleOp");
	}
	
	public BIFScanArrayInput(double[] input, int from, int to, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputDouble = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayDoubleS;
		if(scan instanceof BIFScanDoubleOp)
		{			
			this.inputDoubleOp = (BIFScanDoubleOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanDoubleOp");
	}
	
	
	/**
	 * The int constructors follow the same four-way pattern as the double ones: whole or ranged,
	 * with or without callback, each requiring a BIFScanIntOp.
	 */
	public BIFScanArrayInput(int[] input, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputInt = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayIntS;
		if(scan instanceof BIFScanIntOp)
			this.inputIntOp = (BIFScanIntOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanIntOp");
	}
	
	public BIFScanArrayInput(int[] input, int from, int to, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputInt = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayIntS;
		if(scan instanceof BIFScanIntOp)
		{			
			this.inputIntOp = (BIFScanIntOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanIntOp");
	}

	public BIFScanArrayInput(int[] input, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputInt = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayIntS;
		if(scan instanceof BIFScanIntOp)
			this.inputIntOp = (BIFScanIntOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanIntOp");
	}
	
	public BIFScanArrayInput(int[] input, int from, int to, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputInt = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayIntS;
		if(scan instanceof BIFScanIntOp)
		{			
			this.inputIntOp = (BIFScanIntOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanIntOp");
	}
	
	
	/**
	 * The long constructors mirror the same pattern and require a BIFScanLongOp.
	 */
	public BIFScanArrayInput(long[] input, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputLong = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLongS;
		if(scan instanceof BIFScanLongOp)
			this.inputLongOp = (BIFScanLongOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanLongOp");
	}
	
	public BIFScanArrayInput(long[] input, int from, int to, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputLong = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayLongS;
		if(scan instanceof BIFScanLongOp)
		{
			this.inputLongOp = (BIFScanLongOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanLongOp");
	}
	
	public BIFScanArrayInput(long[] input, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{		
		this.inputLong = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayLongS;
		if(scan instanceof BIFScanLongOp)
			this.inputLongOp = (BIFScanLongOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanLongOp");
	}
	
	public BIFScanArrayInput(long[] input, int from, int to, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputLong = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayLongS;
		if(scan instanceof BIFScanLongOp)
		{
			this.inputLongOp = (BIFScanLongOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanLongOp");
	}
	
	
	/**
	 * The Object constructors mirror the same pattern and require a BIFScanObjectOp. Elements are
	 * held as Object, so no element typing is enforced here.
	 */
	public BIFScanArrayInput(Object[] input, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputObject = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObjectS;
		if(scan instanceof BIFScanObjectOp)
			this.inputObjectOp = (BIFScanObjectOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanObjectOp");
	}
	
	public BIFScanArrayInput(Object[] input, int from, int to, BIFScanInterface scan, int threshold, boolean fold)
	{
		this.inputObject = input;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayObjectS;
		if(scan instanceof BIFScanObjectOp)
		{
			this.inputObjectOp = (BIFScanObjectOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanObjectOp");
	}
	
	public BIFScanArrayInput(Object[] input, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputObject = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = 0;
		this.hi = input.length;
		this.arrayType = arrayObjectS;
		if(scan instanceof BIFScanObjectOp)
			this.inputObjectOp = (BIFScanObjectOp) scan;
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanObjectOp");
	}
	
	public BIFScanArrayInput(Object[] input, int from, int to, BIFScanInterface scan, BIFCallback callback, int threshold, boolean fold)
	{
		this.inputObject = input;
		this.callbackObject = callback;
		this.threshold = threshold;
		this.fold = fold;
		this.lo = from;
		this.hi = to;
		this.arrayType = arrayObjectS;
		if(scan instanceof BIFScanObjectOp)
		{
			this.inputObjectOp = (BIFScanObjectOp) scan;
			rangeCheck(input.length,from,to);
		}
		else
			throw new IllegalArgumentException("Operation passed to int scan must be instance of BIFScanObjectOp");
	}
	
	/**
	 * Validates a half-open range [fromIndex, toIndex) against an array length. An empty range
	 * such as 5..5 passes. For length 10: 3..10 passes, 4..3 fails, -1..2 fails with index -1, and
	 * 0..11 fails with index 11.
	 */
	private static void rangeCheck(int length, int fromIndex, int toIndex) {
		// Checked first, so -1..-2 reports the inverted range with IllegalArgumentException rather
		// than the negative index.
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("BIFScanArrayInput rangeCheck error: fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		}
		if (fromIndex < 0) {
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		}
		// Equality with length is allowed because toIndex is exclusive.
		if (toIndex > length) {
			throw new ArrayIndexOutOfBoundsException(toIndex);
		}
	}
	
	public int getLo()
	{
		return lo;
	}
	
	public int getHi()
	{
		return hi;
	}
	
	public int getThreshold()
	{
		return threshold;
	}
	
	public boolean getFold()
	{
		return fold;
	}
	
	public BIFCallback getCallback()
	{
		return callbackObject;
	}
	
	/**
	 * Compare the result with arrayIntS, arrayLongS, arrayDoubleS or arrayObjectS to know which
	 * array and operation getters return non-null values.
	 */
	public int getArrayType()
	{
		return arrayType;
	}
	
	/**
	 * Returns the stored reference itself, so changes made by the caller to the array are seen by
	 * this object.
	 */
	public int[] getInt()
	{
		return this.inputInt;
	}
	
	public long[] getLong()
	{
		return this.inputLong;
	}
	
	public double[] getDouble()
	{
		return this.inputDouble;
	}
	
	public Object[] getObject()
	{
		return this.inputObject;
	}
	
	public BIFScanIntOp getScanIntOp()
	{
		return this.inputIntOp;
	}
	
	public BIFScanLongOp getScanLongOp()
	{
		return this.inputLongOp;
	}
	
	public BIFScanDoubleOp getScanDoubleOp()
	{
		return this.inputDoubleOp;
	}
	
	public BIFScanObjectOp getScanObjectOp()
	{
		return this.inputObjectOp;
	}
	
	/**
	 * Changes the threshold only; lo, hi and fold stay as they were set at construction.
	 */
	public void setThreshold(int what)
	{
		this.threshold = what;
	}
	
	/**
	 * Replaces the int array without running rangeCheck and without updating lo, hi or arrayType.
	 * The same holds for the long, double and Object setters below.
	 */
	public void setInt(int[] what)
	{
		this.inputInt = what;
	}
	
	public void setLong(long[] what)
	{
		this.inputLong = what;
	}
	
	public void setDouble(double[] what)
	{
		this.inputDouble = what;
	}
	
	public void setObject(Object[] what)
	{
		this.inputObject = what;
	}
	
	/**
	 * May replace or clear the callback after construction, including on objects built without
	 * one.
	 */
	public void setCallback(BIFCallback what)
	{
		this.callbackObject = what;
	}
}
