package com.belvalor.dse.base;

import java.io.Serializable;

/**
 * Implements input for vector maths. 
 * Varieties based upon input vector type, normal, dot-product, and scalar.
 * Normal are multiplication of each element in either array to parallel in other.
 * Dot-product is multiplication of all elements, then summed.
 * Scalar is multiplication of each element in vector by scalar.
 *
 */
public class BIFVectorInput implements Serializable {
	
	/**
	 * Fixed so instances serialized earlier still deserialize after edits to this class; changing
	 * it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3778880633398060016L;

	/**
	 * Only threshold and callbackObject change after construction, through setThreshold and
	 * setCallback; the mode flags, arrays and scalars stay as the constructor left them.
	 */
	private int threshold;
    /**
     * No constructor sets both usingScalar and usingDot, so at most one is true; with both false
     * the problem is plain elementwise multiplication of A and B.
     */
    private boolean usingScalar = false;
    private boolean usingDot = false;
    
    /**
     * Only the scalar matching arrayType is assigned, and only by a scalar constructor; the others
     * keep the default 0, so calling the getter of another type returns 0 rather than failing.
     */
    private short inputShortScalar;
    private int inputIntScalar;
    private long inputLongScalar;
    private float inputFloatScalar;
    private double inputDoubleScalar;
    
    /**
     * Exactly one type's arrays are filled, matching arrayType, and every other array stays null;
     * the B array of that type is also null in scalar mode. The arrays are kept by reference, not
     * copied, so later writes by the caller are seen by anyone reading them through the getters.
     */
    private short[] inputShortA;
    private short[] inputShortB;
    private int[] inputIntA;
    private int[] inputIntB;
    private long[] inputLongA;
    private long[] inputLongB;
    private float[] inputFloatA;
    private float[] inputFloatB;
    private double[] inputDoubleA;
    private double[] inputDoubleB;
    /**
     * Stays null when a constructor without a callback is used, until setCallback is called.
     */
    private BIFCallback callbackObject;
    
    /**
     * Final and set by every constructor to one of arrayShort to arrayDouble (1 to 5); readers use
     * it to pick which getters hold the data.
     */
    private final int arrayType;
    
    /** Input array is of array of shorts 1-dimension */
    public final static int arrayShort = 1;
    /** Input array is of array of integers 1-dimension */
    public final static int arrayInt = 2;
    /** Input array is of array of longs 1-dimension */
    public final static int arrayLong = 3;
    /** Input array is of array of floats 1-dimension */
    public final static int arrayFloat = 4;
    /** Input array is of array of doubles 1-dimension */
    public final static int arrayDouble = 5;
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Normal multiplication, combines A and B elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(short inputA[], short inputB[], int threshold) {
        inputShortA = inputA;
        inputShortB = inputB;
        this.threshold = threshold;
        arrayType = arrayShort;
        // A null array throws NullPointerException here when its length is read, before checkSize
        // runs; unequal or empty arrays throw IllegalArgumentException. Either way the constructor
        // throws, so the fields assigned above are never visible.
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Normal multiplication, combines A and B elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(short inputA[], short inputB[], BIFCallback callback, int threshold) {
        inputShortA = inputA;
        inputShortB = inputB;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayShort;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(short inputA[], short inputB[], int threshold, boolean dot) {
        inputShortA = inputA;
        inputShortB = inputB;
        // Passing dot as false gives the same elementwise mode as the three-argument constructor.
        usingDot = dot;
        this.threshold = threshold;
        arrayType = arrayShort;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(short inputA[], short inputB[], BIFCallback callback, int threshold, boolean dot) {
        inputShortA = inputA;
        inputShortB = inputB;
        usingDot = dot;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayShort;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar short used to scale the inputA
     * @param inputA input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(short scalar, short inputA[], int threshold) {
        // The scalar must be a short, for example (short) 3; a plain int literal with a short[]
        // does not match this signature, because Java does not narrow int arguments to short when
        // choosing a constructor.
        inputShortA = inputA;
        inputShortScalar = scalar;
        this.threshold = threshold;
        arrayType = arrayShort;
        usingScalar = true;
        // Scalar mode has no B vector, so the same length is passed twice and only the zero-length
        // check can fail: a 4-element array passes, an empty one throws.
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size shorts.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar short used to scale the inputA
     * @param inputA input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(short scalar, short inputA[],  BIFCallback callback, int threshold) {
        inputShortA = inputA;
        inputShortScalar = scalar;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayShort;
        usingScalar = true;
        // Same length rule as the constructor without a callback; inputB stays null here too.
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(int inputA[], int inputB[], int threshold) {
        inputIntA = inputA;
        inputIntB = inputB;
        this.threshold = threshold;
        arrayType = arrayInt;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(int inputA[], int inputB[], BIFCallback callback, int threshold) {
        inputIntA = inputA;
        inputIntB = inputB;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayInt;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(int inputA[], int inputB[], int threshold, boolean dot) {
        inputIntA = inputA;
        inputIntB = inputB;
        usingDot = dot;
        this.threshold = threshold;
        arrayType = arrayInt;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(int inputA[], int inputB[], BIFCallback callback, int threshold, boolean dot) {
        inputIntA = inputA;
        inputIntB = inputB;
        usingDot = dot;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayInt;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar int used to scale the inputA
     * @param inputA input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(int scalar, int inputA[], int threshold) {
        // The scalar comes first, which is what separates this (int, int[], int) form from the
        // (int[], int[], int) elementwise form.
        inputIntScalar = scalar;
        inputIntA = inputA;
        this.threshold = threshold;
        arrayType = arrayInt;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size integers.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar int used to scale the inputA
     * @param inputA input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(int scalar, int inputA[],  BIFCallback callback, int threshold) {
        inputIntScalar = scalar;
        inputIntA = inputA;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayInt;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(long inputA[], long inputB[], int threshold) {
        inputLongA = inputA;
        inputLongB = inputB;
        this.threshold = threshold;
        arrayType = arrayLong;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(long inputA[], long inputB[], BIFCallback callback, int threshold) {
        inputLongA = inputA;
        inputLongB = inputB;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayLong;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(long inputA[], long inputB[], int threshold, boolean dot) {
        inputLongA = inputA;
        inputLongB = inputB;
        usingDot = dot;
        this.threshold = threshold;
        arrayType = arrayLong;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(long inputA[], long inputB[], BIFCallback callback, int threshold, boolean dot) {
        inputLongA = inputA;
        inputLongB = inputB;
        usingDot = dot;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayLong;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar long used to scale the inputA
     * @param inputA input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(long scalar, long inputA[], int threshold) {
        // An int scalar with a long[] also selects this constructor, since int widens to long; the
        // stored scalar is then the widened value.
        inputLongScalar = scalar;
        inputLongA = inputA;
        this.threshold = threshold;
        arrayType = arrayLong;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size longs.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar long used to scale the inputA
     * @param inputA input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(long scalar, long inputA[],  BIFCallback callback, int threshold) {
        inputLongScalar = scalar;
        inputLongA = inputA;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayLong;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(float inputA[], float inputB[], int threshold) {
        inputFloatA = inputA;
        inputFloatB = inputB;
        this.threshold = threshold;
        arrayType = arrayFloat;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(float inputA[], float inputB[], BIFCallback callback, int threshold) {
        inputFloatA = inputA;
        inputFloatB = inputB;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayFloat;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(float inputA[], float inputB[], int threshold, boolean dot) {
        inputFloatA = inputA;
        inputFloatB = inputB;
        usingDot = dot;
        this.threshold = threshold;
        arrayType = arrayFloat;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(float inputA[], float inputB[], BIFCallback callback, int threshold, boolean dot) {
        inputFloatA = inputA;
        inputFloatB = inputB;
        usingDot = dot;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayFloat;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar float used to scale the inputA
     * @param inputA input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(float scalar, float inputA[], int threshold) {
        // A double value such as 2.5 does not match this float signature; it needs the f suffix or
        // a cast.
        inputFloatScalar = scalar;
        inputFloatA = inputA;
        this.threshold = threshold;
        arrayType = arrayFloat;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size floats.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar float used to scale the inputA
     * @param inputA input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(float scalar, float inputA[],  BIFCallback callback, int threshold) {
        inputFloatScalar = scalar;
        inputFloatA = inputA;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayFloat;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(double inputA[], double inputB[], int threshold) {
        inputDoubleA = inputA;
        inputDoubleB = inputB;
        this.threshold = threshold;
        arrayType = arrayDouble;
        checkSize(inputA.length,inputB.length);
    }
 
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Normal multiplication elementwise.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(double inputA[], double inputB[], BIFCallback callback, int threshold) {
        inputDoubleA = inputA;
        inputDoubleB = inputB;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayDouble;
        checkSize(inputA.length,inputB.length);
    }
  
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(double inputA[], double inputB[], int threshold, boolean dot) {
        inputDoubleA = inputA;
        inputDoubleB = inputB;
        usingDot = dot;
        this.threshold = threshold;
        arrayType = arrayDouble;
        checkSize(inputA.length,inputB.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Dot-product flag sets output as dot-product as opposed to normal multiplication.
     * @param inputA input vector
     * @param inputB input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     * @param dot dot-product flag
     */
    public BIFVectorInput(double inputA[], double inputB[], BIFCallback callback, int threshold, boolean dot) {
        inputDoubleA = inputA;
        inputDoubleB = inputB;
        usingDot = dot;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayDouble;
        checkSize(inputA.length,inputB.length);
    }
        
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar double used to scale the inputA
     * @param inputA input vector
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(double scalar, double inputA[], int threshold) {
        // Int, long or float scalars with a double[] widen to double and land here.
        inputDoubleScalar = scalar;
        inputDoubleA = inputA;
        this.threshold = threshold;
        arrayType = arrayDouble;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Use this constructor for problems using vectors of size doubles.
     * Scalar computation, scalar multiplies every element of inputA.
     * @param scalar double used to scale the inputA
     * @param inputA input vector
     * @param callback the callback object
     * @param threshold initial threshold for calculations
     */
    public BIFVectorInput(double scalar, double inputA[],  BIFCallback callback, int threshold) {
        inputDoubleScalar = scalar;
        inputDoubleA = inputA;
        callbackObject = callback;
        this.threshold = threshold;
        arrayType = arrayDouble;
        usingScalar = true;
        checkSize(inputA.length,inputA.length);
    }
    
    /**
     * Rejects vectors of unequal length and empty vectors. The equality test runs first, so
     * lengths 0 and 5 report "not equal", while 0 and 0 report "zero"; lengths 3 and 3 pass.
     */
    private void checkSize(int lengthA, int lengthB) {
        if(lengthA!=lengthB) {
            throw new IllegalArgumentException("Vector lengths are not equal");
        }
        if(lengthA==0) {
            throw new IllegalArgumentException("Vector length is zero"); 
        }
    }
    
    /**
     * Returns the threshold.
     * @return threshold for inputs
     */
    public int getThreshold() {
        // Reflects the latest setThreshold call, which may differ from the constructor value.
        return threshold;
    }
    
    /**
     * Returns true if is an scalar problem.
     * @return scalar flag
     */
    public boolean isScalar() {
        return usingScalar;
    }
    
    /**
     * Returns true if is dot product
     * @return dot-product flag
     */
    public boolean isDotProduct() {
        // False for every scalar constructor and for the constructors without a dot flag.
        return usingDot;
    }
    
    /**
     * Returns the callback.
     * @return callback
     */
    public BIFCallback getCallback() {
        // May be null; see callbackObject.
        return callbackObject;
    }
    
    /**
     * Returns the array type (type of vector input as per class constants) .
     * @return arrayType
     */
    public int getArrayType() {
        // One of the class constants 1 to 5; it tells which of the type-specific getters below
        // return non-null arrays.
        return arrayType;
    }
    
    /**
     * Returns the short array, input array A.
     * @return input array A
     */
    public short[] getShortA() {
        // Null unless arrayType is arrayShort. Returns the stored array itself, so writes through
        // it change this input.
        return inputShortA;
    }
    
    /**
     * Returns the short array, input array B.
     * @return input array B
     */
    public short[] getShortB() {
        // Null in scalar mode even when arrayType is arrayShort.
        return inputShortB;
    }
    
    /**
     * Returns the int array, input array A.
     * @return input array A
     */
    public int[] getIntA() {
        // Null unless arrayType is arrayInt; the same reference rule as getShortA applies.
        return inputIntA;
    }
    
    /**
     * Returns the int array, input array B.
     * @return input array B
     */
    public int[] getIntB() {
        // Null in scalar mode or when arrayType is not arrayInt.
        return inputIntB;
    }
    
    /**
     * Returns the long array, input array A.
     * @return input array A
     */
    public long[] getLongA() {
        return inputLongA;
    }
    
    /**
     * Returns the long array, input array B.
     * @return input array B
     */
    public long[] getLongB() {
        return inputLongB;
    }
    
    /**
     * Returns the float array, input array A.
     * @return input array A
     */
    public float[] getFloatA() {
        return inputFloatA;
    }
    
    /**
     * Returns the float array, input array B.
     * @return input array B
     */
    public float[] getFloatB() {
        return inputFloatB;
    }
    
    /**
     * Returns the double array, input array A.
     * @return input array A
     */
    public double[] getDoubleA() {
        return inputDoubleA;
    }
    
    /**
     * Returns the double array, input array B.
     * @return input array B
     */
    public double[] getDoubleB() {
        return inputDoubleB;
    }
    
    /**
     * Returns the short, input scalar.
     * @return input short scalar
     */
    public short getShortScalar() {
        // Meaningful only when isScalar is true and arrayType is arrayShort; otherwise 0.
        return inputShortScalar;
    }
    
    /**
     * Returns the int, input scalar.
     * @return input int scalar
     */
    public int getIntScalar() {
        return inputIntScalar;
    }
    
    /**
     * Returns the long, input scalar.
     * @return input long scalar
     */
    public long getLongScalar() {
        return inputLongScalar;
    }
    
    /**
     * Returns the float, input scalar.
     * @return input float scalar
     */
    public float getFloatScalar() {
        return inputFloatScalar;
    }
    
    /**
     * Returns the double, input scalar.
     * @return input double scalar
     */
    public double getDoubleScalar() {
        return inputDoubleScalar;
    }
    
    /**
     * Sets the threshold
     * @param what new threshold
     */
    public void setThreshold(int what) {
        // No range check: zero or negative values are stored as given.
        threshold = what;
    }
    
    /**
     * Sets the callback object.
     * @param what new callback object
     */
    public void setCallback(BIFCallback what) {
    	// Null is accepted and removes the callback.
    	callbackObject = what;
    }

}
