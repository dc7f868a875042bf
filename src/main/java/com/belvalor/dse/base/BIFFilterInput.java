package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * BIFFilterInput is the corresponding filter input class for BIFFilteredArrayList.
 * <p>
 * It holds the input array of one of eight element types together with the matching
 * filter predicate, an optional callback, a threshold, an optional limit, an index
 * range and a flag telling whether the filtered result is to be kept in order.
 * <p>
 * Constructors taking a pair of indexes check that the range lies within the array;
 * the others use the whole array.
 */
public class BIFFilterInput implements Serializable
{
	/**
	 * Stream identifier for serialization. Changing it makes instances written before the change
	 * fail to read back. Serializing an instance also needs the stored predicate and callback
	 * objects to be serializable, because default serialization writes every non-transient field.
	 */
	private static final long serialVersionUID = -4382025564414487076L;

	/* filter input */
	private final int lo;
	/**
	 * lo, hi, threshold and arrayType are final, so every constructor must assign each of them
	 * exactly once. A new constructor that leaves one out does not compile.
	 */
	private final int hi;
	private final int threshold;
	/**
	 * ordered and limit keep these defaults in every constructor that does not take them. This
	 * includes the callback constructors that never assign limit.
	 */
	private boolean ordered = false;
	private int limit = 0;
	/**
	 * Exactly one of the eight input arrays is set, the one matching arrayType. The other seven
	 * stay null, and so do their getters.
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
	 * Likewise only the predicate matching arrayType is assigned. Neither predicate nor callback
	 * is checked for null by any constructor.
	 */
	private BIFPredicateByte byteFilter;
	private BIFPredicateChar charFilter;
	private BIFPredicateShort shortFilter;
 	private BIFPredicateInt intFilter;
 	private BIFPredicateLong longFilter;
 	private BIFPredicateFloat floatFilter;
 	private BIFPredicateDouble doubleFilter;
 	private BIFPredicateObject objectFilter;
 	/**
 	 * Stays null unless a callback constructor was used.
 	 */
 	private BIFCallback callbackObject;
 	/**
 	 * Every constructor sets this to one of the constants below, and nothing changes it
 	 * afterwards.
 	 */
 	private final int arrayType;
	
 	/**
 	 * The arrayType field is a read-only field with 8 possible values.
 	 */
	public static final int arrayByte = 1;
	/**
	 * These values 1 to 8 are what getArrayType returns. Code reading that value compares against
	 * these names, so renumbering them changes its meaning.
	 */
	public static final int arrayChar = 2;
	public static final int arrayShort = 3;
	public static final int arrayInt = 4;
	public static final int arrayLong = 5;
	public static final int arrayFloat = 6;
	public static final int arrayDouble = 7;
	public static final int arrayObject = 8;
	
	/*
	 * Constructors for BYTE
	 */
	/**
	 * Constructor with a predicate, a threshold and an assigned index range. The indexes are 
	 * bounded by 0 and the number of array entities. The constructor assumes that any result 
	 * of filtering will be accepted as being in order.
	 * @param input
	 * @param filter
	 * @param threshold
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, int threshold )
	{	inputByte = input;	
		// The array is held by reference, not copied. Later writes by the caller to the array are
		// visible through getBytes.
		byteFilter = filter;	
		this.threshold = threshold;
		// A limit of 0 here matches the field default. A constructor without a limit therefore
		// stores the same value as one given a limit of 0.
		limit = 0;
		lo = 0;
		// Reading input.length rejects a null array with NullPointerException. An empty array
		// gives lo and hi both 0, an empty range.
		hi = input.length;
		arrayType = arrayByte;
	}

	/**
	 * Constructor with a predicate, a threshold and an assigned index range. The indexes are 
	 * bounded by 0 and the number of array entities. The constructor explicitly specifies 
	 * whether the result of this predicate is in order in the filtered output collection.
	 * @param input
	 * @param filter
	 * @param threshold
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, int threshold, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		// Only the overloads taking a boolean set ordered. All others leave it false.
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}

	/**
	 * Constructor with a predicate, a threshold and an assigned index range. The indexes 
	 * must be within array bounds. The constructor assumes that any result of filtering 
	 * will be accepted as being in order.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param threshold
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, int threshold )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		// The check runs after the fields are assigned. If it throws, construction fails and the
		// instance is never returned, so callers never see an out-of-range lo or hi. A null array
		// fails here with NullPointerException on input.length.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a threshold and an assigned index range. The indexes 
	 * must be within array bounds. The constructor explicitly specifies whether the result 
	 * of this predicate is in order in the filtered output collection.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param threshold
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, int threshold, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a callback, a threshold and an assigned index range. 
	 * The indexes are bounded by 0 and the number of array entities. The constructor assumes 
	 * that any result of filtering will be accepted as being in order.
	 * @param input
	 * @param filter
	 * @param callback
	 * @param threshold
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, BIFCallback callback, int threshold )
	{	inputByte = input;	
		byteFilter = filter;	
		// The callback is stored as given. A null callback is accepted, and the result then
		// matches a constructor without one.
		callbackObject = callback;
		// limit is not assigned in this constructor and stays 0 from its field initializer.
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}
	
	/**
	 * Constructor with a predicate, a callback, a threshold and an assigned index range. 
	 * The indexes are bounded by 0 and the number of array entities. The constructor 
	 * explicitly specifies whether the result of this predicate is in order in the 
	 * filtered output collection.
	 * @param input
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}

	/**
	 * Constructor with a predicate, a callback, a threshold and an assigned index range. 
	 * The indexes must be within array bounds. The constructor assumes that any result 
	 * of filtering will be accepted as being in order.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param callback
	 * @param threshold
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, BIFCallback callback, int threshold )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a callback, a threshold and an assigned index range. 
	 * The indexes must be within array bounds. The constructor explicitly specifies whether 
	 * the result of this predicate is in order in the filtered output collection.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a threshold, a limit and an assigned index range. The 
	 * indexes are bounded by 0 and the number of array entities. The constructor assumes 
	 * that any result of filtering will be accepted as being in order.
	 * @param input
	 * @param filter
	 * @param threshold
	 * @param limit
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, int threshold, int limit )
	{	inputByte = input;	
		byteFilter = filter;	
		// threshold is stored without any range test. Negative values and 0 are accepted.
		this.threshold = threshold;
		// The limit is stored unchecked as well, so any int is kept, including 0 and negative
		// values.
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}
	
	/**
	 * Constructor with a predicate, a threshold, a limit and an assigned index range. The 
	 * indexes are bounded by 0 and the number of array entities. The constructor explicitly 
	 * specifies whether the result of this predicate is in order in the filtered 
	 * output collection.
	 * @param input
	 * @param filter
	 * @param threshold
	 * @param limit
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, int threshold, int limit, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}

	/**
	 * Constructor with a predicate, a threshold, a limit and an assigned index range. 
	 * The indexes must be within array bounds. The constructor assumes that any result 
	 * of filtering will be accepted as being in order.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param threshold
	 * @param limit
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, int threshold, int limit )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		// The indexes must satisfy 0 <= fromIndex <= toIndex <= input.length. For an array of 8,
		// the range 2..8 covers indexes 2 to 7, and 8..8 is a legal empty range even though 8 is
		// not a valid index.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a threshold, a limit and an assigned index range. 
	 * The indexes must be within array bounds. The constructor explicitly specifies 
	 * whether the result of this predicate is in order in the filtered 
	 * output collection.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param threshold
	 * @param limit
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, int threshold, int limit, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a callback, a threshold, a limit and an assigned 
	 * index range. The indexes are bounded by 0 and the number of array entities. The 
	 * constructor assumes that any result of filtering will be accepted as being in order.
	 * @param input
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param limit
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, BIFCallback callback, int threshold, int limit )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}
	
	/**
	 * Constructor with a predicate, a callback, a threshold, a limit and an assigned 
	 * index range. The indexes are bounded by 0 and the number of array entities. The 
	 * constructor explicitly specifies whether the result of this predicate is in order 
	 * in the filtered output collection.
	 * @param input
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param limit
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, BIFPredicateByte filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayByte;
	}

	/**
	 * Constructor with a predicate, a callback, a threshold, a limit and an assigned 
	 * index range. The indexes must be within array bounds. The constructor assumes 
	 * that any result of filtering will be accepted as being in order.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param limit
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, BIFCallback callback, int threshold, int limit )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/**
	 * Constructor with a predicate, a callback, a threshold, a limit and an assigned 
	 * index range. The indexes must be within array bounds. The constructor explicitly 
	 * specifies whether the result of this predicate is in order in the filtered 
	 * output collection.
	 * @param input
	 * @param fromIndex
	 * @param toIndex
	 * @param filter
	 * @param callback
	 * @param threshold
	 * @param limit
	 * @param ordered
	 */
	public BIFFilterInput( byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputByte = input;	
		byteFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayByte;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/*
	 * Constructors for CHAR
	 */
	public BIFFilterInput( char[] input, BIFPredicateChar filter, int threshold )
	{	inputChar = input;	
		// These overloads mirror the byte ones, filling inputChar and charFilter with arrayType
		// arrayChar. Only getChar and getFilterChar then return non-null among the typed getters.
		charFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}

	public BIFFilterInput( char[] input, BIFPredicateChar filter, int threshold, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, int threshold )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		// The same bounds apply as for every indexed constructor. For a char array of length 4,
		// the range 0..4 is the whole array and 1..1 is empty.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, int threshold, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, BIFPredicateChar filter, BIFCallback callback, int threshold )
	{	inputChar = input;	
		charFilter = filter;	
		// Same callback handling as the byte overloads: the callback is stored without a null
		// test.
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}
	
	public BIFFilterInput( char[] input, BIFPredicateChar filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, BIFCallback callback, int threshold )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, BIFPredicateChar filter, int threshold, int limit )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		// The limit is taken as given here. This constructor does not compare it against the size
		// of the range.
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}
	
	public BIFFilterInput( char[] input, BIFPredicateChar filter, int threshold, int limit, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, int threshold, int limit )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, int threshold, int limit, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, BIFPredicateChar filter, BIFCallback callback, int threshold, int limit )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}
	
	public BIFFilterInput( char[] input, BIFPredicateChar filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayChar;
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, BIFCallback callback, int threshold, int limit )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( char[] input, int fromIndex, int toIndex, BIFPredicateChar filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputChar = input;	
		charFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayChar;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/*
	 * Constructors for DOUBLE
	 */
	public BIFFilterInput( double[] input, BIFPredicateDouble filter, int threshold )
	{	inputDouble = input;	
		// The double overloads fill inputDouble and doubleFilter with arrayType arrayDouble. The
		// array is kept by reference.
		doubleFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}

	public BIFFilterInput( double[] input, BIFPredicateDouble filter, int threshold, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, int threshold )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		// A failing check throws out of the constructor, so no instance with bad bounds is
		// created.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, int threshold, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, BIFPredicateDouble filter, BIFCallback callback, int threshold )
	{	inputDouble = input;	
		doubleFilter = filter;	
		// limit stays 0 here, as in every callback overload that takes no limit.
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}
	
	public BIFFilterInput( double[] input, BIFPredicateDouble filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, BIFCallback callback, int threshold )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, BIFPredicateDouble filter, int threshold, int limit )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}
	
	public BIFFilterInput( double[] input, BIFPredicateDouble filter, int threshold, int limit, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, int threshold, int limit )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, int threshold, int limit, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, BIFPredicateDouble filter, BIFCallback callback, int threshold, int limit )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}
	
	public BIFFilterInput( double[] input, BIFPredicateDouble filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayDouble;
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, BIFCallback callback, int threshold, int limit )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputDouble = input;	
		doubleFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayDouble;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/*
	 * Constructors for FLOAT
	 */
	public BIFFilterInput( float[] input, BIFPredicateFloat filter, int threshold )
	{	inputFloat = input;	
		// The float overloads fill inputFloat and floatFilter with arrayType arrayFloat. The seven
		// other arrays stay null.
		floatFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}

	public BIFFilterInput( float[] input, BIFPredicateFloat filter, int threshold, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, int threshold )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		// Bounds rule: 0 <= fromIndex <= toIndex <= input.length. For length 6, the range 6..6
		// passes and 7..7 throws.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, int threshold, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, BIFPredicateFloat filter, BIFCallback callback, int threshold )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}
	
	public BIFFilterInput( float[] input, BIFPredicateFloat filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, BIFCallback callback, int threshold )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, BIFPredicateFloat filter, int threshold, int limit )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}
	
	public BIFFilterInput( float[] input, BIFPredicateFloat filter, int threshold, int limit, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, int threshold, int limit )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, int threshold, int limit, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, BIFPredicateFloat filter, BIFCallback callback, int threshold, int limit )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}
	
	public BIFFilterInput( float[] input, BIFPredicateFloat filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayFloat;
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, BIFCallback callback, int threshold, int limit )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputFloat = input;	
		floatFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayFloat;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	/*
	 * Constructors for INT
	 */
	public BIFFilterInput( int[] input, BIFPredicateInt filter, int threshold )
	{	inputInt = input;	
		// The int overloads fill inputInt and intFilter with arrayType arrayInt. threshold is
		// stored unchecked, as in every other type.
		intFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, int threshold, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, int threshold )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		// The inclusive lo and exclusive hi are kept exactly as passed once the check passes. No
		// clamping is done.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, int threshold, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, BIFCallback callback, int threshold )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, BIFCallback callback, int threshold )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	
	/*
	 * Constructors with a limit for INT
	 */
	public BIFFilterInput( int[] input, BIFPredicateInt filter, int threshold, int limit )
	{	inputInt = input;	
		// In the int limit overloads the limit is kept as passed. ordered stays false unless the
		// boolean form is used.
		intFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, int threshold, int limit, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, int threshold, int limit )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		// An empty int array passes only with both indexes 0. Any larger toIndex throws
		// ArrayIndexOutOfBoundsException.
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, int threshold, int limit, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, BIFCallback callback, int threshold, int limit )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, BIFPredicateInt filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayInt;
	}
	
	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, BIFCallback callback, int threshold, int limit )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( int[] input, int fromIndex, int toIndex, BIFPredicateInt filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputInt = input;	
		intFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayInt;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/*
	 * Constructors for LONG
	 */
	public BIFFilterInput( long[] input, BIFPredicateLong filter, int threshold )
	{	inputLong = input;	
		// The long overloads fill inputLong and longFilter with arrayType arrayLong.
		longFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}

	public BIFFilterInput( long[] input, BIFPredicateLong filter, int threshold, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, int threshold )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		// The check runs after every final field is assigned. This keeps the constructor legal in
		// Java even though it may throw.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, int threshold, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, BIFPredicateLong filter, BIFCallback callback, int threshold )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}
	
	public BIFFilterInput( long[] input, BIFPredicateLong filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, BIFCallback callback, int threshold )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, BIFPredicateLong filter, int threshold, int limit )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}
	
	public BIFFilterInput( long[] input, BIFPredicateLong filter, int threshold, int limit, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, int threshold, int limit )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, int threshold, int limit, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, BIFPredicateLong filter, BIFCallback callback, int threshold, int limit )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}
	
	public BIFFilterInput( long[] input, BIFPredicateLong filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayLong;
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, BIFCallback callback, int threshold, int limit )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( long[] input, int fromIndex, int toIndex, BIFPredicateLong filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputLong = input;	
		longFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayLong;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	/*
	 * Constructors for OBJECT
	 */
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, int threshold )
	{	inputObject = input;	
		// The object overloads store the array reference, not its elements. Null elements inside
		// the array are not examined here.
		objectFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, int threshold, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, int threshold )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		// Same bounds rule as the primitive overloads. An Object array of length 3 accepts 0..3
		// and rejects 0..4.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, int threshold, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, BIFCallback callback, int threshold )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, BIFCallback callback, int threshold )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	
	/*
	 * Constructor with a limit
	 */
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, int threshold, int limit )
	{	inputObject = input;	
		// The limit and threshold both go in unchecked. An Object array of length 0 gives lo and
		// hi of 0.
		objectFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, int threshold, int limit, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}

	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, int threshold, int limit )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, int threshold, int limit, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, BIFCallback callback, int threshold, int limit )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, BIFPredicateObject filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayObject;
	}
	
	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, BIFCallback callback, int threshold, int limit )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputObject = input;	
		objectFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayObject;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	
	/*
	 * Constructor with predicate for SHORT
	 */
	public BIFFilterInput( short[] input, BIFPredicateShort filter, int threshold )
	{	inputShort = input;	
		// The short overloads fill inputShort and shortFilter with arrayType arrayShort. getShort
		// and getFilterShort return these.
		shortFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, int threshold, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, int threshold )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		// fromIndex greater than toIndex gives IllegalArgumentException. A negative fromIndex or
		// an oversized toIndex gives ArrayIndexOutOfBoundsException.
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, int threshold, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		limit = 0;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, BIFCallback callback, int threshold )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, BIFCallback callback, int threshold )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, BIFCallback callback, int threshold, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	
	/*
	 * Constructor with a limit for SHORT
	 */
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, int threshold, int limit )
	{	inputShort = input;	
		// As in the other limit overloads, the limit is stored without a test and ordered keeps
		// its false default.
		shortFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, int threshold, int limit, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}

	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, int threshold, int limit )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}

	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, int threshold, int limit, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, BIFCallback callback, int threshold, int limit )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, BIFPredicateShort filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = 0;
		hi = input.length;
		arrayType = arrayShort;
	}
	
	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, BIFCallback callback, int threshold, int limit )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	public BIFFilterInput( short[] input, int fromIndex, int toIndex, BIFPredicateShort filter, BIFCallback callback, int threshold, int limit, boolean ordered )
	{	inputShort = input;	
		shortFilter = filter;	
		callbackObject = callback;
		this.threshold = threshold;
		this.ordered = ordered;
		this.limit = limit;
		lo = fromIndex;
		hi = toIndex;
		arrayType = arrayShort;
		rangeCheck( input.length, fromIndex, toIndex );
	}
	
	
	/**
	 * Checks that the index range lies within the array,
	 * throwing an {@code ArrayIndexOutOfBoundsException} if necessary.
	 *
	 * @param  length length of the array to be checked
	 * @param  fromIndex the inclusive starting offset in the source range
	 * @param  toIndex the exclusive end offset in the source range
	 * @throws IllegalArgumentException if {@code fromIndex > toIndex}
	 * @throws ArrayIndexOutOfBoundsException if {@code fromIndex < 0}
	 *         or {@code toIndex > length}
	 */
	private static void rangeCheck(int length, int fromIndex, int toIndex) {
	    // The order test runs first, so a reversed pair fails with IllegalArgumentException even
	    // when fromIndex is also negative. For example, fromIndex -1 with toIndex -3 reports the
	    // order, not the bound. Equal indexes pass and give an empty range.
	    if (fromIndex > toIndex) {
	        throw new IllegalArgumentException(
	                "BIFFilterArrayInput rangeCheck error: fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
	    }
	    // Only fromIndex needs a lower-bound test. Once it is at least 0 and no greater than
	    // toIndex, toIndex is at least 0 too.
	    if (fromIndex < 0)
	        throw new ArrayIndexOutOfBoundsException(fromIndex);
	    // toIndex is exclusive, so it may equal length. For length 10, the range 3..10 passes and
	    // covers indexes 3 to 9, while 3..11 throws with 11 as the reported index.
	    if (toIndex > length)
	        throw new ArrayIndexOutOfBoundsException(toIndex);
	}

	
	/**
	 * lo is inclusive and hi exclusive. The whole-array constructors set them to 0 and the array
	 * length.
	 */
	public int getLo() { return lo; }
	public int getHi() { return hi; }
	/**
	 * Returns 0 when the constructor took no limit.
	 */
	public int getLimit() { return limit; }
	public int getThreshold() { return threshold; }
	/**
	 * Returns false unless an ordered flag of true was passed.
	 */
	public boolean getOrdered() { return ordered; }
	/**
	 * Tells which typed getter below returns a non-null array and predicate. The other seven
	 * return null.
	 */
	public int getArrayType() { return arrayType; }
	
	/**
	 * Returns the stored array itself, not a copy, so writes through it change what this input
	 * holds.
	 */
	public byte[] getBytes() { return inputByte; }
	public char[] getChar() { return inputChar; }
	public short[] getShort() { return inputShort; }
	public int[] getInt() { return inputInt; }
	public long[] getLong() { return inputLong; }
	public float[] getFloat() { return inputFloat; }
	public double[] getDouble() { return inputDouble; }
	public Object[] getObject() { return inputObject; }
	
	/**
	 * Returns null when a constructor without a callback was used, or when null was passed.
	 */
	public BIFCallback getCallback() { return callbackObject; }

	/**
	 * Each predicate getter returns null unless arrayType selects its type.
	 */
	public BIFPredicateByte getFilterByte() { return byteFilter; }
	
	public BIFPredicateChar getFilterChar() { return charFilter; }
	
	public BIFPredicateShort getFilterShort() { return shortFilter; }
	
	public BIFPredicateInt getFilterInt() { return intFilter; }
	
	public BIFPredicateLong getFilterLong() { return longFilter; }
	
	public BIFPredicateFloat getFilterFloat() { return floatFilter; }
	
	public BIFPredicateDouble getFilterDouble() { return doubleFilter; }

	public BIFPredicateObject getFilterObject() { return objectFilter; }


	
}
