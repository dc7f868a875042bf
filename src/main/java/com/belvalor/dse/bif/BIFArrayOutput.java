package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Comparator;

/**
 * BIFArrayOutput object holding output data together with its callback object.
 * <p>
 * The output data has an 'arrayType' definition for proper methods access.
 * <p>
 * Data is assigned via {@link #setBytes(byte[])}, {@link #setLong(long[])}, ..., 
 * {@link #setObject(Object[])}, and other related types.
 * 
 * @param <T> type of the elements of a typed array
 */
public class BIFArrayOutput<T> implements Serializable {
	/**
	 * This must stay fixed for instances serialized under the current layout to keep
	 * deserializing.
	 */
	private static final long serialVersionUID = 2596866108497885289L;
	
	private byte[] inputByte;
	private char[] inputChar;
	private short[] inputShort;
	private int[] inputInt;
	private long[] inputLong;
	private float[] inputFloat;
	private double[] inputDouble;
	private Object[] inputObject;
	private T[] inputType;
	private T inputTypeMR;
	private BigInteger[] inputBigI;
	private BigDecimal[] inputBigD;
	
	private Object finalResult;
	
	private Comparator<? super T> inputCmp;
	
	/**
	 * Every non-null field is serialized with the object, so a callback or comparator that is not
	 * Serializable makes serialization fail with NotSerializableException.
	 */
	private BIFCallback callbackObject;
	private MathContext mathC;
	
    /*
     * Identifies which kind of data this object holds
     */ 
	private final int arrayType;
	
	/**
	 * The constructors shown here only ever produce the values 1 to 12.
	 */
	protected static final int arrayByte = 1;
	protected static final int arrayChar = 2;
	protected static final int arrayShort = 3;
	protected static final int arrayInt = 4;
	protected static final int arrayLong = 5;
	protected static final int arrayFloat = 6;
	protected static final int arrayDouble = 7;
	protected static final int arrayObject = 8;
	protected static final int arrayT = 9;
	protected static final int arrayBigI = 10;
	protected static final int arrayBigD = 11;
	protected static final int asyncCallback = 12;
	protected static final int objectMR = 21;
	
	public static final int arrayByteF = 31;
	public static final int arrayCharF = 32;
	public static final int arrayShortF = 33;
	public static final int arrayIntF = 34;
	public static final int arrayLongF = 35;
	public static final int arrayFloatF = 36;
	public static final int arrayDoubleF = 37;
	public static final int arrayObjectF = 38;
	
	public static final int arrayIntS = 41;
	public static final int arrayLongS = 42;
	public static final int arrayDoubleS = 43;
	public static final int arrayObjectS = 44;
	
	/*
	 * Constructor for an array of bytes
	 *
	 * @param input an array of bytes to obtain posted data from
	 */
	public BIFArrayOutput(byte[] input, BIFCallback callback) {
		// The caller's array is stored by reference, not copied. Later changes on either side show
		// through getBytes, and the same holds for every other array constructor and setter.
		inputByte = input;
		callbackObject = callback;
		arrayType = arrayByte;
	}
	
	/*
	 * Constructor for an array of chars
	 * 
	 * @param input an array of chars to obtain posted data from
	 */
	public BIFArrayOutput(char[] input, BIFCallback callback) {
		inputChar = input;
		callbackObject = callback;
		arrayType = arrayChar;
	}
	
	/*
	 * Constructor for an array of shorts
	 * 
	 * @param input an array of shorts to obtain posted data from
	 */
	public BIFArrayOutput(short[] input, BIFCallback callback) {
		inputShort = input;
		callbackObject = callback;
		arrayType = arrayShort;
	}
	
	/*
	 * Constructor for an array of integers
	 * 
	 * @param input an array of integers to obtain posted data from
	 */
	public BIFArrayOutput(int[] input, BIFCallback callback) {
		inputInt = input;
		callbackObject = callback;
		arrayType = arrayInt;
	}
	
	/*
	 * Constructor for an array of longs
	 * 
	 * @param input an array of longs to obtain posted data from
	 */
	public BIFArrayOutput(long[] input, BIFCallback callback) {
		inputLong = input;
		callbackObject = callback;
		arrayType = arrayLong;
	}
	
	/*
	 * Constructor for an array of floats
	 * 
	 * @param input an array of floats to obtain posted data from
	 */
	public BIFArrayOutput(float[] input, BIFCallback callback) {
		inputFloat = input;
		callbackObject = callback;
		arrayType = arrayFloat;
	}
	
	/*
	 * Constructor for an array of doubles
	 * 
	 * @param input an array of doubles to obtain posted data from
	 */
	public BIFArrayOutput(double[] input, BIFCallback callback) {
		inputDouble = input;
		callbackObject = callback;
		arrayType = arrayDouble;
	}
	
	/*
	 * Constructor for an array of objects
	 * 
	 * @param input an array of objects to obtain posted data from
	 */
	public BIFArrayOutput(Object[] input, BIFCallback callback) {
		inputObject = input;
		callbackObject = callback;
		arrayType = arrayObject;
	}
	
	/*
	 * Constructor for an array of type T objects
	 * 
	 * @param input an array of type T objects to obtain posted data from
	 * 
	 * @param cmp a Comparator object used for sorting
	 */
	public BIFArrayOutput(T[] input, Comparator<? super T> cmp, BIFCallback callback) {
		inputType = input;
		inputCmp = cmp;
		callbackObject = callback;
		arrayType = arrayT;
	}
	
	/*
	 * Constructor for an array of BigIntegers
	 * 
	 * @param input an array of type BigInteger objects to obtain posted data from
	 */
	public BIFArrayOutput(BigInteger[] input, BIFCallback callback) {
		inputBigI = input;
		callbackObject = callback;
		arrayType = arrayBigI;
	}
	
	/*
	 * Constructor for an array of BigDecimals
	 * 
	 * @param input an array of type BigDecimal objects to obtain posted data from
	 * 
	 * @param mc a MathContext object for operations
	 */
	public BIFArrayOutput(BigDecimal[] input, MathContext mc, BIFCallback callback) {
		inputBigD = input;
		mathC = mc;
		callbackObject = callback;
		arrayType = arrayBigD;
	}
	
	/**
	 * Constructor for a single result object of an asynchronous call
	 * 
	 * @param input the single result object
	 */
	public BIFArrayOutput(final Object input, BIFCallback callback) {
		finalResult = input;
		callbackObject = callback;
		arrayType = asyncCallback;
	}
	
	/**
	 * Return the type of the arrays within this BIFArrayOutput object
	 * 
	 * @return the array type as int
	 */
	public int getArrayType() {
		return arrayType;
	}
	
	/**
	 * Return the input data information for an array of bytes
	 * 
	 * @return the array of byte information as byte[]
	 */
	public byte[] getBytes() {
		return inputByte;
	}
	
	/**
	 * Return the input data for an array of chars
	 * 
	 * @return the array of char information as char[]
	 */
	public char[] getChar() {
		return inputChar;
	}
	
	/**
	 * Return the input data for an array of shorts
	 * 
	 * @return the array of short information as short[]
	 */
	public short[] getShort() {
		return inputShort;
	}
	
	/**
	 * Return the input data for an array of ints
	 * 
	 * @return the array of int information as int[]
	 */
	public int[] getInt() {
		return inputInt;
	}
	
	/**
	 * Return the input data for an array of longs
	 * 
	 * @return the array of long information as long[]
	 */
	public long[] getLong() {
		return inputLong;
	}
	
	/**
	 * Return the input data for an array of floats
	 * 
	 * @return the array of float information as float[]
	 */
	public float[] getFloat() {
		return inputFloat;
	}
	
	/**
	 * Return the input data for an array of doubles
	 * 
	 * @return the array of double information as double[]
	 */
	public double[] getDouble() {
		return inputDouble;
	}
	
	/**
	 * Return the input data for an array of Objects
	 * 
	 * @return the array of Object information as Object[]
	 */
	public Object[] getObject() {
		return inputObject;
	}
	
	/**
	 * Return the input data for an array of objects of type T
	 * 
	 * @return the array of T object information as T[]
	 */
	public T[] getType() {
		return inputType;
	}
	
	/**
	 * Return the input data for an array of BigIntegers
	 * 
	 * @return the array of BigInteger information as BigInteger[]
	 */
	public BigInteger[] getBigI() {
		return inputBigI;
	}
	
	/**
	 * Return the input data for an array of BigDecimals
	 * 
	 * @return the array of BigDecimal information as BigDecimal[]
	 */
	public BigDecimal[] getBigD() {
		return inputBigD;
	}
	
	/**
	 * Return the input data for an object of type T
	 * 
	 * @return the object of type T
	 */
	public T getReducerType() {
		return inputTypeMR;
	}
	
	/*
	 * Return the input data for a single output object
	 * 
	 * @return the single output object
	 */
	public Object getFinalResult() {
		return finalResult;
	}
	
	public Comparator<? super T> getCmp() {
		return inputCmp;
	}
	
	/**
	 * Return the callback object
	 * 
	 * @return the callback object as BIFCallback object
	 */
	public BIFCallback getCallback() {
		return callbackObject;
	}
	
	/**
	 * Return the mathC object
	 * 
	 * @return the mathC object as MathContext object
	 */
	public MathContext getMathC() {
		return mathC;
	}
	
	/**
	 * Assign a list of bytes
	 * 
	 * @param what the array of byte information as byte[]
	 */
	public void setBytes(byte[] what) {
		inputByte = what;
	}
	
	/**
	 * Assign a list of chars
	 * 
	 * @param what the array of char information as char[]
	 */
	public void setChar(char[] what) {
		inputChar = what;
	}
	
	/**
	 * Assign a list of shorts
	 * 
	 * @param what the array of short information as short[]
	 */
	public void setShort(short[] what) {
		inputShort = what;
	}
	
	/**
	 * Assign a list of ints
	 * 
	 * @param what the array of int information as int[]
	 */
	public void setInt(int[] what) {
		inputInt = what;
	}
	
	/**
	 * Assign a list of longs
	 * 
	 * @param what the array of long information as long[]
	 */
	public void setLong(long[] what) {
		inputLong = what;
	}
	
	/**
	 * Assign a list of floats
	 * 
	 * @param what the array of float information as float[]
	 */
	public void setFloat(float[] what) {
		inputFloat = what;
	}
	
	/**
	 * Assign a list of doubles
	 * 
	 * @param what the array of double information as double[]
	 */
	public void setDouble(double[] what) {
		inputDouble = what;
	}
	
	/**
	 * Assign a list of objects
	 * 
	 * @param what the array of Object information as Object[]
	 */
	public void setObject(Object[] what) {
		inputObject = what;
	}
	
	/**
	 * Assign a list of objects of type T
	 * 
	 * @param what the array of T object information as T[]
	 */
	public void setType(T[] what) {
		inputType = what;
		}
	
	/**
	 * Assign a list of BigIntegers
	 * 
	 * @param what the array of BigInteger information as BigInteger[]
	 */
	public void setBigI(BigInteger[] what) {
		inputBigI = what;
	}
	
	/**
	 * 	Assign a list of BigDecimals
	 * 
	 * @param what the array of BigDecimal information as BigDecimal[]
	 */
	public void setBigD(BigDecimal[] what) {
		inputBigD = what;
	}
	
	/*
	 * Assign the result object
	 * 
	 * @param what the single result object
	 */
	public void setFinalResult(Object what) {
		finalResult = what;
	}
	
	/*
	 * Assign the Comparator object used for sorting
	 * 
	 * @param what the single comparator object
	 */
	public void setCmp(Comparator<? super T> what) {
		inputCmp = what;
	}
	
	/**
	 * Assign a BIFCallback object
	 * 
	 * @param what the Callback object as BIFCallback object
	 */
	public void setCallback(BIFCallback what) {
		callbackObject = what;
	}
	
	/**
	 * Assign a MathContext object
	 * 
	 * @param what the MathContext object as MathContext object
	 */
	public void setMathC(MathContext what) {
		mathC = what;
	}

}
