/*
 * Packs one search request: an array of one element type, a half-open range, a search mode in
 * type, and either a key or a test operation. Every public constructor first calls the private
 * one, which checks the range and stores the fields common to all forms. The public constructor
 * then sets only the array and the key or op of its own type. Consumers switch on getArrayType and
 * choose between key and op by whether the op getter returns null, then apply the range and search
 * mode.
 */
package com.belvalor.dse.base;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Input for BIFSearch: an array, the half-open range [lo, hi) to search, and either a key to find
 * or an operation (BIFSearch...Op) that tests each element. type says what to find: findAny,
 * findAll, findFirst or findLast. The whole-array constructors use 0 and input.length.
 *
 * @param <T> element type of a typed array
 */
public class BIFSearchArrayInput<T> implements Serializable {

	/**
	 * A fixed UID keeps serialized inputs readable by a receiving JVM that has the same class.
	 */
	private static final long serialVersionUID = -4004170404617466364L;

	/**
	 * Final once rangeCheck has passed, so 0 <= lo <= hi <= array length holds; lo == hi is an
	 * empty range.
	 */
	private final int lo;
	private final int hi;
	/**
	 * Stored as passed. The constructors accept any int, and only findAny to findLast have a
	 * meaning named in this class.
	 */
	private final int type;
	/**
	 * Stored and returned unchanged; nothing in this class reads it.
	 */
	private int threshold;
	private BIFCallback callbackObject;
	private final int arrayType;
	/**
	 * Only the array, key and op of arrayType are set; an op, when set, is used instead of the key.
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
	 * Holds the Comparable[] of the key form of arrayObject, while the op form stores its array in
	 * inputObject, so for arrayObject exactly one of getComparable and getObject is non-null.
	 */
	@SuppressWarnings("rawtypes")
	private Comparable[] inputComparable;
	private T[] inputType;
	private Comparator<? super T> inputCmp;
	private byte keyByte;
	private char keyChar;
	private short keyShort;
	private int keyInt;
	private long keyLong;
	private float keyFloat;
	private double keyDouble;
	/**
	 * Typed Object because the constructor takes a Comparable<?>; the T form keeps its key in keyT
	 * instead.
	 */
	private Object keyObject;
	/**
	 * Set only by the key-and-Comparator T constructors, together with inputCmp; the op form
	 * leaves both null.
	 */
	private T keyT;
	private BIFSearchByteOp operByte;
	private BIFSearchCharOp operChar;
	private BIFSearchShortOp operShort;
	private BIFSearchIntOp operInt;
	private BIFSearchLongOp operLong;
	private BIFSearchFloatOp operFloat;
	private BIFSearchDoubleOp operDouble;
	private BIFSearchObjectOp operObject;
	/**
	 * One op field per array type. At most one is set, and all of them stay null in every key
	 * form.
	 */
	private BIFSearchTypeOp<T> operT;

	/** Find one matching element, whichever is found first */
	public static final int findAny = 1;
	/** Find every matching element */
	public static final int findAll = 2;
	/** Find the matching element of the lowest index */
	public static final int findFirst = 3;
	/** Find the matching element of the highest index */
	public static final int findLast = 4;

	public static final int arrayByte = 1;
	public static final int arrayChar = 2;
	public static final int arrayShort = 3;
	public static final int arrayInt = 4;
	public static final int arrayLong = 5;
	public static final int arrayFloat = 6;
	public static final int arrayDouble = 7;
	/** Comparable objects with a key, or objects with a BIFSearchObjectOp */
	public static final int arrayObject = 8;
	/** Objects of type T with a key and a Comparator, or with a BIFSearchTypeOp */
	public static final int arrayT = 9;

	/**
	 * Takes the length rather than the array so that one body serves every element type. Each
	 * caller computes input.length first, so a null array throws NullPointerException before this
	 * runs.
	 */
	private BIFSearchArrayInput(int arrayType, int length, int lo, int hi, int type, BIFCallback callback,
			int threshold) {
		// Runs before any field is set. For a length-8 array, lo 2 and hi 8 pass, while lo 2 and
		// hi 9 throw ArrayIndexOutOfBoundsException(9).
		rangeCheck(length, lo, hi);
		this.arrayType = arrayType;
		this.lo = lo;
		this.hi = hi;
		this.type = type;
		callbackObject = callback;
		this.threshold = threshold;
	}

	public BIFSearchArrayInput(byte[] input, byte key, int type, int threshold) {
		// null selects the BIFCallback parameter of the full key constructor; the byte key keeps
		// this call apart from the op overloads.
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(byte[] input, byte key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(byte[] input, int lo, int hi, byte key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(byte[] input, int lo, int hi, byte key, int type, BIFCallback callback,
			int threshold) {
		// A Java constructor must call this(...) first, so the array and key are stored only after
		// the shared checks have passed.
		this(arrayByte, input.length, lo, hi, type, callback, threshold);
		inputByte = input;
		keyByte = key;
	}

	public BIFSearchArrayInput(byte[] input, BIFSearchByteOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(byte[] input, BIFSearchByteOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(byte[] input, int lo, int hi, BIFSearchByteOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(byte[] input, int lo, int hi, BIFSearchByteOp oper, int type, BIFCallback callback,
			int threshold) {
		// A null oper is stored as is, and with operByte null the input reads as the key form.
		this(arrayByte, input.length, lo, hi, type, callback, threshold);
		inputByte = input;
		operByte = oper;
	}

	public BIFSearchArrayInput(char[] input, char key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(char[] input, char key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(char[] input, int lo, int hi, char key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(char[] input, int lo, int hi, char key, int type, BIFCallback callback,
			int threshold) {
		this(arrayChar, input.length, lo, hi, type, callback, threshold);
		inputChar = input;
		keyChar = key;
	}

	public BIFSearchArrayInput(char[] input, BIFSearchCharOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(char[] input, BIFSearchCharOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(char[] input, int lo, int hi, BIFSearchCharOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(char[] input, int lo, int hi, BIFSearchCharOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayChar, input.length, lo, hi, type, callback, threshold);
		inputChar = input;
		operChar = oper;
	}

	public BIFSearchArrayInput(short[] input, short key, int type, int threshold) {
		// A short key needs a cast, such as (short) 7, because method calls do not narrow an int
		// literal; byte and char keys need the same cast or a char literal.
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(short[] input, short key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(short[] input, int lo, int hi, short key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(short[] input, int lo, int hi, short key, int type, BIFCallback callback,
			int threshold) {
		this(arrayShort, input.length, lo, hi, type, callback, threshold);
		inputShort = input;
		keyShort = key;
	}

	public BIFSearchArrayInput(short[] input, BIFSearchShortOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(short[] input, BIFSearchShortOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(short[] input, int lo, int hi, BIFSearchShortOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(short[] input, int lo, int hi, BIFSearchShortOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayShort, input.length, lo, hi, type, callback, threshold);
		inputShort = input;
		operShort = oper;
	}

	/**
	 * All the arguments of the int key form are ints, so values in the wrong order still compile.
	 * The ranged order is lo, hi, key, type, threshold, as in (a, 0, 4, 5, findFirst, 10).
	 */
	public BIFSearchArrayInput(int[] input, int key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(int[] input, int key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(int[] input, int lo, int hi, int key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(int[] input, int lo, int hi, int key, int type, BIFCallback callback,
			int threshold) {
		this(arrayInt, input.length, lo, hi, type, callback, threshold);
		inputInt = input;
		keyInt = key;
	}

	public BIFSearchArrayInput(int[] input, BIFSearchIntOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(int[] input, BIFSearchIntOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(int[] input, int lo, int hi, BIFSearchIntOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(int[] input, int lo, int hi, BIFSearchIntOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayInt, input.length, lo, hi, type, callback, threshold);
		inputInt = input;
		operInt = oper;
	}

	/**
	 * An int key widens to long, so (longs, 5, findAny, 10) binds to this overload.
	 */
	public BIFSearchArrayInput(long[] input, long key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(long[] input, long key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(long[] input, int lo, int hi, long key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(long[] input, int lo, int hi, long key, int type, BIFCallback callback,
			int threshold) {
		this(arrayLong, input.length, lo, hi, type, callback, threshold);
		inputLong = input;
		keyLong = key;
	}

	public BIFSearchArrayInput(long[] input, BIFSearchLongOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(long[] input, BIFSearchLongOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(long[] input, int lo, int hi, BIFSearchLongOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(long[] input, int lo, int hi, BIFSearchLongOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayLong, input.length, lo, hi, type, callback, threshold);
		inputLong = input;
		operLong = oper;
	}

	/**
	 * A double literal key such as 1.5 does not narrow to float in a method call; write 1.5f.
	 */
	public BIFSearchArrayInput(float[] input, float key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(float[] input, float key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(float[] input, int lo, int hi, float key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(float[] input, int lo, int hi, float key, int type, BIFCallback callback,
			int threshold) {
		this(arrayFloat, input.length, lo, hi, type, callback, threshold);
		inputFloat = input;
		keyFloat = key;
	}

	public BIFSearchArrayInput(float[] input, BIFSearchFloatOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(float[] input, BIFSearchFloatOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(float[] input, int lo, int hi, BIFSearchFloatOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(float[] input, int lo, int hi, BIFSearchFloatOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayFloat, input.length, lo, hi, type, callback, threshold);
		inputFloat = input;
		operFloat = oper;
	}

	public BIFSearchArrayInput(double[] input, double key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(double[] input, double key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(double[] input, int lo, int hi, double key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(double[] input, int lo, int hi, double key, int type, BIFCallback callback,
			int threshold) {
		this(arrayDouble, input.length, lo, hi, type, callback, threshold);
		inputDouble = input;
		keyDouble = key;
	}

	public BIFSearchArrayInput(double[] input, BIFSearchDoubleOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(double[] input, BIFSearchDoubleOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(double[] input, int lo, int hi, BIFSearchDoubleOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(double[] input, int lo, int hi, BIFSearchDoubleOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayDouble, input.length, lo, hi, type, callback, threshold);
		inputDouble = input;
		operDouble = oper;
	}

	/**
	 * The signature does not tie the key type to the element type: an Integer[] with a String key
	 * compiles.
	 */
	public BIFSearchArrayInput(@SuppressWarnings("rawtypes") Comparable[] input, Comparable<?> key, int type, int threshold) {
		this(input, 0, input.length, key, type, null, threshold);
	}

	public BIFSearchArrayInput(@SuppressWarnings("rawtypes") Comparable[] input, Comparable<?> key, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, type, callback, threshold);
	}

	public BIFSearchArrayInput(@SuppressWarnings("rawtypes") Comparable[] input, int lo, int hi, Comparable<?> key, int type, int threshold) {
		this(input, lo, hi, key, type, null, threshold);
	}

	public BIFSearchArrayInput(@SuppressWarnings("rawtypes") Comparable[] input, int lo, int hi, Comparable<?> key, int type, BIFCallback callback,
			int threshold) {
		// The array goes to inputComparable, not inputObject, so getObject returns null for this
		// form.
		this(arrayObject, input.length, lo, hi, type, callback, threshold);
		inputComparable = input;
		keyObject = key;
	}

	/**
	 * Arrays are covariant, so a Comparable[] passed with an op binds here too, and its array
	 * lands in inputObject.
	 */
	public BIFSearchArrayInput(Object[] input, BIFSearchObjectOp oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(Object[] input, BIFSearchObjectOp oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(Object[] input, int lo, int hi, BIFSearchObjectOp oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(Object[] input, int lo, int hi, BIFSearchObjectOp oper, int type, BIFCallback callback,
			int threshold) {
		this(arrayObject, input.length, lo, hi, type, callback, threshold);
		inputObject = input;
		operObject = oper;
	}

	/**
	 * The Comparator in third position keeps these overloads apart from the Comparable[] ones, and
	 * T is inferred from input, key and cmp together.
	 */
	public BIFSearchArrayInput(T[] input, T key, Comparator<? super T> cmp, int type, int threshold) {
		this(input, 0, input.length, key, cmp, type, null, threshold);
	}

	public BIFSearchArrayInput(T[] input, T key, Comparator<? super T> cmp, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, key, cmp, type, callback, threshold);
	}

	public BIFSearchArrayInput(T[] input, int lo, int hi, T key, Comparator<? super T> cmp, int type, int threshold) {
		this(input, lo, hi, key, cmp, type, null, threshold);
	}

	public BIFSearchArrayInput(T[] input, int lo, int hi, T key, Comparator<? super T> cmp, int type, BIFCallback callback,
			int threshold) {
		// keyT and inputCmp are set together while operT stays null, which is how a consumer tells
		// this form from the op form.
		this(arrayT, input.length, lo, hi, type, callback, threshold);
		inputType = input;
		keyT = key;
		inputCmp = cmp;
	}

	public BIFSearchArrayInput(T[] input, BIFSearchTypeOp<T> oper, int type, int threshold) {
		this(input, 0, input.length, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(T[] input, BIFSearchTypeOp<T> oper, int type, BIFCallback callback, int threshold) {
		this(input, 0, input.length, oper, type, callback, threshold);
	}

	public BIFSearchArrayInput(T[] input, int lo, int hi, BIFSearchTypeOp<T> oper, int type, int threshold) {
		this(input, lo, hi, oper, type, null, threshold);
	}

	public BIFSearchArrayInput(T[] input, int lo, int hi, BIFSearchTypeOp<T> oper, int type, BIFCallback callback,
			int threshold) {
		// In the op form for T, neither keyT nor inputCmp is set, so getCmp returns null.
		this(arrayT, input.length, lo, hi, type, callback, threshold);
		inputType = input;
		operT = oper;
	}

	/**
	 * Same check as BIFScanArrayInput: from == to (empty) and to == length pass.
	 */
	private static void rangeCheck(int length, int fromIndex, int toIndex) {
		// Tested first, so lo -3 with hi -5 gives IllegalArgumentException rather than an index
		// exception.
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("BIFSearchArrayInput rangeCheck error: fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		}
		if (fromIndex < 0) {
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		}
		// hi may equal length because it is exclusive.
		if (toIndex > length) {
			throw new ArrayIndexOutOfBoundsException(toIndex);
		}
	}

	/**
	 * One of arrayByte to arrayT, set once by the private constructor.
	 */
	public int getArrayType() {
		return arrayType;
	}

	/**
	 * Returned as stored; compare it against findAny, findAll, findFirst and findLast.
	 */
	public int getType() {
		return type;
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
	 * The same array object the caller passed; non-null only for arrayByte.
	 */
	public byte[] getBytes() {
		return inputByte;
	}

	/**
	 * Meaningful only when getOperByte returns null.
	 */
	public byte getKeyByte() {
		return keyByte;
	}

	public BIFSearchByteOp getOperByte() {
		return operByte;
	}

	public char[] getChar() {
		return inputChar;
	}

	public char getKeyChar() {
		return keyChar;
	}

	public BIFSearchCharOp getOperChar() {
		return operChar;
	}

	public short[] getShort() {
		return inputShort;
	}

	public short getKeyShort() {
		return keyShort;
	}

	public BIFSearchShortOp getOperShort() {
		return operShort;
	}

	public int[] getInt() {
		return inputInt;
	}

	public int getKeyInt() {
		return keyInt;
	}

	public BIFSearchIntOp getOperInt() {
		return operInt;
	}

	public long[] getLong() {
		return inputLong;
	}

	public long getKeyLong() {
		return keyLong;
	}

	public BIFSearchLongOp getOperLong() {
		return operLong;
	}

	public float[] getFloat() {
		return inputFloat;
	}

	public float getKeyFloat() {
		return keyFloat;
	}

	public BIFSearchFloatOp getOperFloat() {
		return operFloat;
	}

	public double[] getDouble() {
		return inputDouble;
	}

	public double getKeyDouble() {
		return keyDouble;
	}

	public BIFSearchDoubleOp getOperDouble() {
		return operDouble;
	}

	/**
	 * Non-null only for the op form of arrayObject.
	 */
	public Object[] getObject() {
		return inputObject;
	}

	@SuppressWarnings("rawtypes")
	public Comparable[] getComparable() {
		// Non-null only for the key form of arrayObject, where it is paired with getKeyObject.
		return inputComparable;
	}

	public Object getKeyObject() {
		return keyObject;
	}

	public BIFSearchObjectOp getOperObject() {
		return operObject;
	}

	public T[] getT() {
		return inputType;
	}

	/**
	 * Paired with getCmp; both return null in the op form.
	 */
	public T getKeyT() {
		return keyT;
	}

	public Comparator<? super T> getCmp() {
		return inputCmp;
	}

	/**
	 * Non-null only when the input was built with a BIFSearchTypeOp; its array then comes from
	 * getT.
	 */
	public BIFSearchTypeOp<T> getOperT() {
		return operT;
	}
}
