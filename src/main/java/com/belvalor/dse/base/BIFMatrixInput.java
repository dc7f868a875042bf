/*
 * Packs the operands for a matrix function, either two matrices or one matrix and a scalar, with
 * an optional callback and a threshold. Each element type has a two-matrix constructor and a
 * scalar constructor, each with and without a callback; the short forms pass a null callback.
 * arrayType and isScalar together tell a consumer which getters hold data: getXA with getXB, or
 * getXA with getXScalar. Fields of the other element types stay null or zero.
 */
package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Input for the matrix functions BIFMatMult, BIFMatSum and BIFMatDiff: two-dimensional matrices
 * A and B of one primitive type, or A with a scalar. The arrays are kept by reference.
 */
public class BIFMatrixInput implements Serializable {

	/**
	 * A fixed UID keeps serialized inputs readable by a receiving JVM that has the same class.
	 */
	private static final long serialVersionUID = 7212254913861730842L;

	/**
	 * Stored and returned unchanged; nothing in this class reads it.
	 */
	private int threshold;
	/**
	 * Final and set by every constructor: it is true only for the scalar forms, and in those B
	 * stays null.
	 */
	private final boolean usingScalar;
	private BIFCallback callbackObject;
	/**
	 * The codes 1 to 5 differ from BIFArrayInput, where arrayShort is 3 and 1 is arrayByte, so
	 * compare only against this class's own constants.
	 */
	private final int arrayType;

	/** Input matrices of shorts */
	public final static int arrayShort = 1;
	/** Input matrices of integers */
	public final static int arrayInt = 2;
	/** Input matrices of longs */
	public final static int arrayLong = 3;
	/** Input matrices of floats */
	public final static int arrayFloat = 4;
	/** Input matrices of doubles */
	public final static int arrayDouble = 5;

	/**
	 * Unused type groups keep null arrays and a zero scalar, so a zero from getShortScalar alone
	 * does not show a scalar input; check isScalar.
	 */
	private short[][] inputShortA;
	private short[][] inputShortB;
	private short inputShortScalar;

	private int[][] inputIntA;
	private int[][] inputIntB;
	private int inputIntScalar;

	private long[][] inputLongA;
	private long[][] inputLongB;
	private long inputLongScalar;

	private float[][] inputFloatA;
	private float[][] inputFloatB;
	private float inputFloatScalar;

	private double[][] inputDoubleA;
	private double[][] inputDoubleB;
	private double inputDoubleScalar;

	public BIFMatrixInput(short[][] inputA, short[][] inputB, int threshold) {
		// null resolves to the BIFCallback parameter of the four-argument constructor for the same
		// element type.
		this(inputA, inputB, null, threshold);
	}

	public BIFMatrixInput(short[][] inputA, short[][] inputB, BIFCallback callback, int threshold) {
		// No shapes are checked: A and B may differ in size, have ragged rows or be null, and they
		// reach the consumer exactly as passed.
		inputShortA = inputA;
		inputShortB = inputB;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = false;
		arrayType = arrayShort;
	}

	/**
	 * An int literal cannot serve as the short scalar, because method calls do not narrow
	 * constants; write (short) 2 instead.
	 */
	public BIFMatrixInput(short scalar, short[][] inputA, int threshold) {
		this(scalar, inputA, null, threshold);
	}

	public BIFMatrixInput(short scalar, short[][] inputA, BIFCallback callback, int threshold) {
		inputShortScalar = scalar;
		inputShortA = inputA;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = true;
		arrayType = arrayShort;
	}

	public BIFMatrixInput(int[][] inputA, int[][] inputB, int threshold) {
		this(inputA, inputB, null, threshold);
	}

	public BIFMatrixInput(int[][] inputA, int[][] inputB, BIFCallback callback, int threshold) {
		inputIntA = inputA;
		inputIntB = inputB;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = false;
		arrayType = arrayInt;
	}

	/**
	 * Overloads are chosen by scalar and matrix type together: (2, int[][], t) binds here, while 2
	 * with a long[][] widens to the long scalar form.
	 */
	public BIFMatrixInput(int scalar, int[][] inputA, int threshold) {
		this(scalar, inputA, null, threshold);
	}

	public BIFMatrixInput(int scalar, int[][] inputA, BIFCallback callback, int threshold) {
		inputIntScalar = scalar;
		inputIntA = inputA;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = true;
		arrayType = arrayInt;
	}

	public BIFMatrixInput(long[][] inputA, long[][] inputB, int threshold) {
		this(inputA, inputB, null, threshold);
	}

	public BIFMatrixInput(long[][] inputA, long[][] inputB, BIFCallback callback, int threshold) {
		inputLongA = inputA;
		inputLongB = inputB;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = false;
		arrayType = arrayLong;
	}

	public BIFMatrixInput(long scalar, long[][] inputA, int threshold) {
		this(scalar, inputA, null, threshold);
	}

	public BIFMatrixInput(long scalar, long[][] inputA, BIFCallback callback, int threshold) {
		inputLongScalar = scalar;
		inputLongA = inputA;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = true;
		arrayType = arrayLong;
	}

	public BIFMatrixInput(float[][] inputA, float[][] inputB, int threshold) {
		this(inputA, inputB, null, threshold);
	}

	public BIFMatrixInput(float[][] inputA, float[][] inputB, BIFCallback callback, int threshold) {
		inputFloatA = inputA;
		inputFloatB = inputB;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = false;
		arrayType = arrayFloat;
	}

	public BIFMatrixInput(float scalar, float[][] inputA, int threshold) {
		this(scalar, inputA, null, threshold);
	}

	public BIFMatrixInput(float scalar, float[][] inputA, BIFCallback callback, int threshold) {
		inputFloatScalar = scalar;
		inputFloatA = inputA;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = true;
		arrayType = arrayFloat;
	}

	public BIFMatrixInput(double[][] inputA, double[][] inputB, int threshold) {
		this(inputA, inputB, null, threshold);
	}

	public BIFMatrixInput(double[][] inputA, double[][] inputB, BIFCallback callback, int threshold) {
		inputDoubleA = inputA;
		inputDoubleB = inputB;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = false;
		arrayType = arrayDouble;
	}

	public BIFMatrixInput(double scalar, double[][] inputA, int threshold) {
		this(scalar, inputA, null, threshold);
	}

	public BIFMatrixInput(double scalar, double[][] inputA, BIFCallback callback, int threshold) {
		inputDoubleScalar = scalar;
		inputDoubleA = inputA;
		callbackObject = callback;
		this.threshold = threshold;
		usingScalar = true;
		arrayType = arrayDouble;
	}

	public int getArrayType() {
		return arrayType;
	}

	/**
	 * True makes getXScalar the second operand; false makes getXB the second operand.
	 */
	public boolean isScalar() {
		return usingScalar;
	}

	public int getThreshold() {
		return threshold;
	}

	public BIFCallback getCallback() {
		return callbackObject;
	}

	public short[][] getShortA() {
		return inputShortA;
	}

	public short[][] getShortB() {
		return inputShortB;
	}

	/**
	 * Zero unless a short scalar constructor was used.
	 */
	public short getShortScalar() {
		return inputShortScalar;
	}

	public int[][] getIntA() {
		return inputIntA;
	}

	public int[][] getIntB() {
		return inputIntB;
	}

	public int getIntScalar() {
		return inputIntScalar;
	}

	public long[][] getLongA() {
		return inputLongA;
	}

	public long[][] getLongB() {
		return inputLongB;
	}

	public long getLongScalar() {
		return inputLongScalar;
	}

	public float[][] getFloatA() {
		return inputFloatA;
	}

	public float[][] getFloatB() {
		return inputFloatB;
	}

	public float getFloatScalar() {
		return inputFloatScalar;
	}

	public double[][] getDoubleA() {
		return inputDoubleA;
	}

	/**
	 * Null unless the two-matrix double constructor was used.
	 */
	public double[][] getDoubleB() {
		return inputDoubleB;
	}

	public double getDoubleScalar() {
		return inputDoubleScalar;
	}
}
