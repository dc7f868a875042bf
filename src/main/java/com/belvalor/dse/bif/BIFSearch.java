package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFSearchArrayInput;
import com.belvalor.dse.base.BIFSearchByteOp;
import com.belvalor.dse.base.BIFSearchCharOp;
import com.belvalor.dse.base.BIFSearchDoubleOp;
import com.belvalor.dse.base.BIFSearchFloatOp;
import com.belvalor.dse.base.BIFSearchIntOp;
import com.belvalor.dse.base.BIFSearchLongOp;
import com.belvalor.dse.base.BIFSearchObjectOp;
import com.belvalor.dse.base.BIFSearchShortOp;
import com.belvalor.dse.base.BIFSearchTypeOp;
import com.belvalor.dse.base.Task;

import java.util.Comparator;

/**
 * {@code BIFSearch} is a class that extends {@link Task} and finds values in large
 * {@code Byte}, {@code Char}, {@code Short}, {@code Integer}, {@code Long}, {@code Float}, {@code Doubles}, {@code Object},
 * and Template Objects {@code <T>} arrays.
 * @see com.belvalor.dse.base.BIFSearchArrayInput
 * @see com.belvalor.dse.base.BIFSearchByteOp
 * @see com.belvalor.dse.base.BIFSearchCharOp
 * @see com.belvalor.dse.base.BIFSearchShortOp
 * @see com.belvalor.dse.base.BIFSearchIntOp
 * @see com.belvalor.dse.base.BIFSearchLongOp
 * @see com.belvalor.dse.base.BIFSearchFloatOp
 * @see com.belvalor.dse.base.BIFSearchDoubleOp
 * @see com.belvalor.dse.base.BIFSearchObjectOp
 * @see com.belvalor.dse.base.BIFSearchTypeOp
 */
public final class BIFSearch extends Task {
    /**
     * Generated serial id
     */
    private static final long serialVersionUID = 266374798056742783L;
    /**
     * Utility class for passing search information.
     * @param <T> passing user class data type
     */
    private static class SearchObject<T> {
        /**
         * Starting array element for the search.
         */
        private final int lo;
        /**
         * Ending array element for the search. We process only until this value - 1, inclusive.
         */
        private final int hi;
        /**
         * Element in the array of parallel tasks currently being processed.
         */
        private final int seg;
        /**
         * Found location where the element is located.
         */
        private int hit_element = -1;
        /**
         * Found array where the elements are located.
         */
        private int[] hit_array = null;
        /**
         * All of the parallel task objects.
         */
        private final SearchObject[] others;
        /**
         * Used to determine if it's time to stop searching.
         */
        protected volatile boolean stop_now = false;
        /**
         * Search type.<br>
         */
        private final int find_type;
        /**
         * Search one item simple.
         */
        static final protected int FIND_ANY = 1;
        /**
         * Search for all matching items.
         */
        static final protected int FIND_ALL = 2;
        /**
         * Search for the first matching item in simple mode.
         */
        static final protected int FIND_FIRST = 3;
        /**
         * Search for the last matching item in simple mode.
         */
        static final protected int FIND_LAST = 4;
        /**
         * Immutable byte type array in which to search.<br>
         */
        private byte[] inputByte;
        /**
         * Immutable char type array in which to search.<br>
         */
        private char[] inputChar;
        /**
         * Immutable short type array in which to search.<br>
         */
        private short[] inputShort;
        /**
         * Immutable integer type array in which to search.<br>
         */
        private int[] inputInt;
        /**
         * Immutable long type array in which to search.<br>
         */
        private long[] inputLong;
        /**
         * Immutable float type array in which to search.<br>
         */
        private float[] inputFloat;
        /**
         * Immutable double type array in which to search.<br>
         */
        private double[] inputDouble;
        /**
         * Immutable object array in which to search.<br>
         */
        private Object[] inputObject;
        /**
         * Immutable Comparable object array in which to search.<br>
         */
        private Comparable[] inputComparable;
        /**
         * Immutable template type array in which to search.<br>
         */
        private T[] inputT;
        /**
         * Key to search in the byte array.<br>
         */
        private byte keyByte;
        /**
         * Key to search in the char array.<br>
         */
        private char keyChar;
        /**
         * Key to search in the short array.<br>
         */
        private short keyShort;
        /**
         * Key to search in the integer array.<br>
         */
        private int keyInt;
        /**
         * Key to search in the long array.<br>
         */
        private long keyLong;
        /**
         * Key to search in the float array.<br>
         */
        private float keyFloat;
        /**
         * Key to search in the double array.<br>
         */
        private double keyDouble;
        /**
         * Key to search in the object array.<br>
         */
        private Object keyObject;
        /**
         * Key to search in the template array.<br>
         */
        private T keyT;
        /**
         * Optional search operation executed on each of the searched bytes.<br>
         * Callback method will be compareByte(byte).
         */
        private BIFSearchByteOp operByte;
        /**
         * Optional search operation executed on each of the searched chars.<br>
         * Callback method will be compareChar(char).
         */
        private BIFSearchCharOp operChar;
        /**
         * Optional search operation executed on each of the searched shorts.<br>
         * Callback method will be compareShort(short).
         */
        private BIFSearchShortOp operShort;
        /**
         * An optional search operation executed on each of the searched integers.<br>
         * Callback method will be compareInt(int).
         */
        private BIFSearchIntOp operInt;
        /**
         * Optional search operation executed on each of the searched longs.<br>
         * Callback method will be compareLong(long).
         */
        private BIFSearchLongOp operLong;
        /**
         * Optional search operation executed on each of the searched floats.<br>
         * Callback method will be compareFloat(float).
         */
        private BIFSearchFloatOp operFloat;
        /**
         * Optional search operation executed on each of the searched doubles.<br>
         * Callback method will be compareDouble(double).
         */
        private BIFSearchDoubleOp operDouble;
        /**
         * Optional search operation executed on each of the searched Objects.<br>
         * Callback method will be compareObject(Object).
         */
        private BIFSearchObjectOp operObject;
        /**
         * Optional search operation executed on each of the searched Objects of any kind.<br>
         * Callback method will be compareT(T).
         */
        private BIFSearchTypeOp<?> operT;
        /**
         * Comparator executed on keyT and each element of template type {@code <T>} of the searched data.<br>
         * compare(T,T).
         */
        private Comparator<? super T> inputCmp;
        /**
         * Callback object for during & upon completion.<br>
         */
        private BIFCallback callbackObject;
        /**
         * Stores enumeration value of this class data type.
         */
        private final int arrayType;
        /**
         * Array identifier for Byte arrays.
         */
        static public final int arrayByte = 1;
        /**
         * Array identifier for Char arrays.
         */
        static public final int arrayChar = 2;
        /**
         * Array identifier for Short arrays.
         */
        static public final int arrayShort = 3;
        /**
         * Array identifier for Int arrays.
         */
        static public final int arrayInt = 4;
        /**
         * Array identifier for Long arrays.
         */
        static public final int arrayLong = 5;
        /**
         * Array identifier for Float arrays.
         */
        static public final int arrayFloat = 6;
        /**
         * Array identifier for Double arrays.
         */
        static public final int arrayDouble = 7;
        /**
         * Array identifier for Object arrays.
         */
        static public final int arrayObject = 8;
        /**
         * Array identifier for Template arrays.
         */
        static public final int arrayT = 9;
        /**
         * Constructor for use when search array is Byte and will use simple operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final byte[] input, final byte key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // Each constructor fills exactly one input array, plus either the key or the operation
            // for that type. The fields of every other type keep their defaults, and arrayType
            // records which family was set so the search methods read only the matching fields.
            // seg, lo and hi come from the setup loop, where segment numbers rise with lo, so
            // segment order is also array index order.
            seg = segment;
            inputByte = input;
            keyByte = key;
            find_type = type;
            callbackObject = callback;
            // others is the same searchList array for every segment of one search, this segment
            // included. cancelOthers walks it, and complete() takes the segment count from its
            // length.
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            // hi is exclusive, so this segment scans lo through hi - 1.
            arrayType = arrayByte;
        }
        /**
         * Constructor for use when search array is Byte and will use complex operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareByte object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final byte[] input, final BIFSearchByteOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The search methods compare against the key only when this operation is null. This
            // constructor leaves the key unset, so the operation decides every match.
            seg = segment;
            inputByte = input;
            operByte = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayByte;
        }
        /**
         * Constructor for use when search array is Char and will use simple operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final char[] input, final char key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputChar = input;
            keyChar = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayChar;
        }
        /**
         * Constructor for use when search array is Char and will use complex operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareChar object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final char[] input, final BIFSearchCharOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputChar = input;
            operChar = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayChar;
        }
        /**
         * Constructor for use when search array is Short and will use simple operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final short[] input, final short key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputShort = input;
            keyShort = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayShort;
        }
        /**
         * Constructor for use when search array is Short and will use complex operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareShort object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final short[] input, final BIFSearchShortOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputShort = input;
            operShort = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayShort;
        }
        /**
         * Constructor for use when search array is integer and will use simple operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final int[] input, final int key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The int key path compares with ==, so a match means the same int value, nothing
            // more.
            seg = segment;
            inputInt = input;
            keyInt = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayInt;
        }
        /**
         * Constructor for use when search array is int and will use complex operation.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareInt object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final int[] input, final BIFSearchIntOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputInt = input;
            operInt = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayInt;
        }
        /**
         * Constructor for use when search array is long and will use simple search.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final long[] input, final long key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The long key path compares with ==, so a match means the same long value.
            seg = segment;
            inputLong = input;
            keyLong = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayLong;
        }
        /**
         * Constructor for use when search array is long and will use complex search.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareLong object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final long[] input, final BIFSearchLongOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputLong = input;
            operLong = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayLong;
        }
        /**
         * Constructor for use when search array is float and will use simple search.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final float[] input, final float key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The key is matched with float ==, so the usual float rules apply to it.
            seg = segment;
            inputFloat = input;
            keyFloat = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayFloat;
        }
        /**
         * Constructor for use when search array is float and will use complex search.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareFloat object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final float[] input, final BIFSearchFloatOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputFloat = input;
            operFloat = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayFloat;
        }
        /**
         * Constructor for use when search array is Double and will use simple search.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final double[] input, final double key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The key is matched with double ==, so the usual double rules apply to it.
            seg = segment;
            inputDouble = input;
            keyDouble = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayDouble;
        }
        /**
         * Constructor for use when search array is Double and will use complex search.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareDouble object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final double[] input, final BIFSearchDoubleOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            seg = segment;
            inputDouble = input;
            operDouble = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayDouble;
        }
        /**
         * Constructor for use when search array is Comparable in an array of Objects and will use simple search.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final Comparable<?>[] input, final Object key,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // Key searches on Object arrays go through inputComparable, while the operation
            // constructor below stores inputObject instead. Both use arrayObject, and searchObject
            // reads the array that matches whether an operation is present.
            seg = segment;
            inputComparable = input;
            keyObject = key;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayObject;
        }
        /**
         * Constructor for use when search array is an Object and will use complex search.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareObject object for callback
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex search ending index
         */
        protected SearchObject(final int segment, final Object[] input, final BIFSearchObjectOp oper,
                final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // Only inputObject is filled here, and searchObject reads it only on the operation
            // path.
            seg = segment;
            inputObject = input;
            operObject = oper;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayObject;
        }
        /**
         * Constructor for use when search array is a template T and will use simple search.<br>
         * The array of T's cannot be a Comparable version. <br>
         * It must be template type of &lt;T&gt;.
         * @param segment segment value on build
         * @param input array for processing
         * @param key key value for find
         * @param cmp comparator for evaluation
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex ending index
         */
        protected SearchObject(final int segment, final T[] input, final T key,
                final Comparator<? super T> cmp, final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The comparator is called as compare(element, key), with the array element first, so
            // its order of arguments matters for asymmetric comparators.
            seg = segment;
            inputT = input;
            keyT = key;
            inputCmp = cmp;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayT;
        }
        /**
         * Constructor for use when search array is a template T and will use complex search.<br>
         * The array of T's cannot be a Comparable version. <br>
         * It must be template type of &lt;T&gt;.
         * @param segment segment value on build
         * @param input array for processing
         * @param oper compareT object for callback
         * @param cmp comparator for evaluation
         * @param type search type
         * @param others sibling SearchObjects
         * @param callback callback object
         * @param fromIndex starting index
         * @param toIndex search ending index
         */
        protected SearchObject(final int segment, final T[] input, final BIFSearchTypeOp oper,
                final Comparator<? super T> cmp, final int type, final SearchObject[] others, final BIFCallback callback, final int fromIndex, final int toIndex) {
            // The comparator is stored here as well, but searchT calls it only when no operation
            // is present.
            seg = segment;
            inputT = input;
            operT = oper;
            inputCmp = cmp;
            find_type = type;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayT;
        }
        /**
         * Gets the stored arrayType of this SearchObject class instance.
         * @return this SearchObject class stored generic type
         */
        public int getArrayType() {
            return arrayType;
        }
        /**
         * Gets the starting index for this search.
         * @return the lowest index for this object to search
         */
        protected int getLo() {
            return lo;
        }
        /**
         * Gets the ending index for this search.
         * @return the max index for this object to search
         */
        protected int getHi() {
            return hi;
        }
        /**
         * Gets the segment number for this object.
         * @return the segment number of this object.
         */
        protected int getSeg() {
            return seg;
        }
        /**
         * Gets all of the other SearchObjects.
         * @return all of the other SearchObjects
         */
        protected SearchObject[] getOthers() {
            return others;
        }
        /**
         * Gets where the found item is located or -1 if nothing was found.
         * @return the found item location
         */
        protected int getHit_element() {
            return hit_element;
        }
        /**
         * Gets where all of the elements were found if any.
         * @return the locations of where the found items were found
         */
        protected int[] getHit_array() {
            return hit_array;
        }
        /**
         * Gets the type of search.
         * @return the type of search
         */
        protected int getFind_type() {
            return find_type;
        }
        /**
         * Gets the subject byte array.
         * @return the byte array to be searched
         */
        public byte[] getBytes() {
            return inputByte;
        }
        /**
         * Gets the subject char array.
         * @return the char array to be searched
         */
        public char[] getChar() {
            return inputChar;
        }
        /**
         * Gets the subject short array.
         * @return the shortarray to be searched
         */
        public short[] getShort() {
            return inputShort;
        }
        /**
         * Gets the subject int array.
         * @return the int array to be searched
         */
        public int[] getInt() {
            return inputInt;
        }
        /**
         * Gets the subject long array.
         * @return the long array to be searched
         */
        public long[] getLong() {
            return inputLong;
        }
        /**
         * Gets the subject float array.
         * @return the float array to be searched
         */
        public float[] getFloat() {
            return inputFloat;
        }
        /**
         * Gets the subject double array.
         * @return the double array to be searched
         */
        public double[] getDouble() {
            return inputDouble;
        }
        /**
         * Gets the subject Object array.
         * @return the Object array to be searched
         */
        public Object[] getObject() {
            return inputObject;
        }
        /**
         * Gets the subject Comparable array.
         * @return the Comparable array to be searched
         */
        public Comparable[] getComparable() {
            return inputComparable;
        }
        /**
         * Gets the subject T array.
         * @return the T array to be searched
         */
        public T[] getType() {
            return inputT;
        }
        /**
         * Gets the key byte to search for.
         * @return the key byte to be searched
         */
        protected byte getKeyByte() {
            return keyByte;
        }
        /**
         * Gets the key char to search for.
         * @return the key char to be searched
         */
        protected char getKeyChar() {
            return keyChar;
        }
        /**
         * Gets the key short to search for.
         * @return the key short to be searched
         */
        protected short getKeyShort() {
            return keyShort;
        }
        /**
         * Gets the key int to search for.
         * @return the key int to be searched
         */
        protected int getKeyInt() {
            return keyInt;
        }
        /**
         * Gets the key long to search for.
         * @return the key long to be searched
         */
        protected long getKeyLong() {
            return keyLong;
        }
        /**
         * Gets the key float to search for.
         * @return the key float to be searched
         */
        protected float getKeyFloat() {
            return keyFloat;
        }
        /**
         * Gets the key double to search for.
         * @return the key double to be searched
         */
        protected double getKeyDouble() {
            return keyDouble;
        }
        /**
         * Gets the key object to search for.
         * @return the key object to be searched
         */
        protected Object getKeyObject() {
            return keyObject;
        }
        /**
         * Gets the key T object to search for.
         * @return the key T object to be searched
         */
        protected T getKeyT() {
            return keyT;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchByteOp getOperByte() {
            return operByte;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchCharOp getOperChar() {
            return operChar;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchShortOp getOperShort() {
            return operShort;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchIntOp getOperInt() {
            return operInt;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchLongOp getOperLong() {
            return operLong;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchFloatOp getOperFloat() {
            return operFloat;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchDoubleOp getOperDouble() {
            return operDouble;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchObjectOp getOperObject() {
            return operObject;
        }
        /**
         * Gets the complex operation if any.
         * @return the optional complex operation
         */
        protected BIFSearchTypeOp<?> getOperT() {
            return operT;
        }
        /**
         * Gets the comparator if any.
         * @return the comparator for the search if any
         */
        protected Comparator<? super T> getCmp() {
            return inputCmp;
        }
        /**
         * Gets any callback object.
         * @return any callback objects for sending results or null
         */
        protected BIFCallback getCallback() {
            return callbackObject;
        }
        /**
         * Checks to see if we have been asked to stopNow.
         * @return true if we have been asked to stopNow
         */
        protected boolean isStopping() {
            // stop_now is volatile, so a stopNow() issued from another segment's thread is seen by
            // this segment's polling loop.
            return stop_now;
        }
        /**
         * Ask this segment to stopNow.
         */
        protected void stopNow() {
            // This only sets the flag. The segment notices it at its next poll in the search loop,
            // or at the entry check if it has not started yet.
            stop_now = true;
        }
        /**
         * Set the hit element to this number.
         * @param hit_element hit element number.
         */
        protected void setHit_element(int hit_element) {
            // -1 means no hit. complete() relies on that value to tell segments with and without a
            // hit apart.
            this.hit_element = hit_element;
        }
        /**
         * Set the found array to this array.
         * @param hit_array found array
         */
        protected void setHit_array(final int[] hit_array) {
            // null means no hits in this segment. complete() counts a null array as zero hits.
            this.hit_array = hit_array;
        }
    }
    /**
     * Executes the searching.
     * @return the searched segment object, or null when it has nothing to report
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object compute() {
        // Two kinds of input arrive here. A BIFSearchArrayInput carries the whole request and is
        // split into segments. A SearchObject is one segment forked by that split.
        Object obj = getInput();
        if(obj instanceof SearchObject) {
            SearchObject worker = (SearchObject) obj;
            switch(worker.getArrayType()) {
                case SearchObject.arrayByte:
                    return searchByte(worker);
                case SearchObject.arrayChar:
                    return searchChar(worker);
                case SearchObject.arrayShort:
                    return searchShort(worker);
                case SearchObject.arrayInt:
                    return searchInt(worker);
                case SearchObject.arrayLong:
                    return searchLong(worker);
                case SearchObject.arrayFloat:
                    return searchFloat(worker);
                case SearchObject.arrayDouble:
                    return searchDouble(worker);
                case SearchObject.arrayObject:
                    return searchObject(worker);
                case SearchObject.arrayT:
                    return searchT(worker);
            }
        }else if(obj instanceof BIFSearchArrayInput) {
            BIFSearchArrayInput in = (BIFSearchArrayInput) obj;
            // The request's array type is matched against the SearchObject constants, so
            // BIFSearchArrayInput must use the same numbering for the nine array kinds.
            switch(in.getArrayType()) {
                case SearchObject.arrayByte:
                    return byteSetup(in);
                case SearchObject.arrayChar:
                    return charSetup(in);
                case SearchObject.arrayShort:
                    return shortSetup(in);
                case SearchObject.arrayInt:
                    return intSetup(in);
                case SearchObject.arrayLong:
                    return longSetup(in);
                case SearchObject.arrayFloat:
                    return floatSetup(in);
                case SearchObject.arrayDouble:
                    return doubleSetup(in);
                case SearchObject.arrayObject:
                    return objectSetup(in);
                case SearchObject.arrayT:
                    return typeSetup(in);
            }
        }else {
            // A null input fails both instanceof checks and is rejected here as well.
            throw new IllegalArgumentException("Expecting Class BIFSearchArrayInput at compute()");
        }
        // Reached only for an array type outside the nine constants. The null result matches what
        // a segment with nothing to report returns.
        return null;
    }
    /**
     * Calls the callback if any and returns the joined search results.
     * @return joined object for completion
     */
    @Override
    public Object complete() {
        // The outputs are the objects the segments' searches returned. Every segment was built
        // from the same request, so the first output can speak for all of them on find type,
        // callback and the shared others array.
        Object[] outputs = getOutput();
        final int outputLen = outputs.length;
        Object allDone = null;
        final BIFCallback back;
        // At least one output is required. Segment 0 returns its object whenever it finishes its
        // scan, even without a hit, and any segment that stopped it has returned its own object
        // with a hit.
        if(!(outputs[0] instanceof SearchObject)){
            throw new IllegalArgumentException("Expecting BIFSearch.SearchObject[] in Complete()");
        }
        SearchObject[] output = new SearchObject[outputLen];
        for(int i=0; i<outputLen; ++i) {
            output[i] = (SearchObject)outputs[i];
        }
        // All segments carry the same callback, so the first output's callback decides how the
        // result is delivered.
        back = output[0].getCallback();
        SearchObject worker;
        SearchObject[] others;
        int i = 0;
        int count_all;
        int look_seg_all;
        int count_first;
        int look_seg_first;
        int count_last;
        int look_seg_last;
        int total_hits;
        int j;
        int f_max;
        int[] array_found;
        int[] final_array;
        int final_sub;
        int found = -1;
        // The result is an Integer index for FIND_ANY, FIND_FIRST and FIND_LAST, with -1 meaning
        // no match. For FIND_ALL it is an int[], which is empty when nothing matched.
        switch(output[0].getFind_type()) {
            case SearchObject.FIND_ANY:
                // Any hit is a valid answer, so the first output carrying one wins, whatever its
                // segment number. Several segments may have hit before seeing the cancel.
                for(i = 0; i<outputLen; ++i) {
                    worker = output[i];
                    found = worker.getHit_element();
                    if(found > -1) {
                        allDone = found;
                        break;
                    }
                }
                if(found > -1) {
                    break;
                }
                // No output carried a hit, so -1 reports not found.
                allDone = -1;
                break;
            case SearchObject.FIND_ALL:
                // The first pass sizes the result exactly from the per-segment hit arrays.
                total_hits = 0;
                for(i = 0; i<outputLen; ++i) {
                    worker = output[i];
                    array_found = worker.getHit_array();
                    if(array_found != null) {
                        total_hits += array_found.length;
                    }
                }
                if(total_hits == 0) {
                    // A zero-length array, not null, reports that nothing matched.
                    allDone = new int[0];
                    break;
                }
                final_array = new int[total_hits];
                final_sub = 0;
                // count_all counts the outputs still to copy, while look_seg_all walks every
                // segment number. Segments that returned null are never matched and are simply
                // passed over. Each segment's hits are ascending and segments cover ascending
                // ranges, so the merged array is sorted. Example: hits {3, 9} in segment 0 and
                // {2050} in segment 2 give {3, 9, 2050}.
                count_all = outputLen;
                look_seg_all = 0;
                // gather the hits in segment order
                while(count_all > 0) {
                    // Outputs can arrive in any order, so each segment number is looked up by
                    // scanning for the output that carries it.
                    for(i = 0; i<outputLen; ++i) {
                        worker = output[i];
                        if(worker.getSeg() != look_seg_all) {
                            continue;
                        }
                        array_found = worker.getHit_array();
                        if(array_found != null) {
                            for(j=0, f_max=array_found.length; j<f_max; ++j) {
                                final_array[final_sub++] = array_found[j];
                            }
                        }
                        --count_all;
                        break;
                    }
                    ++look_seg_all;
                }
                allDone = final_array;
                break;
            case SearchObject.FIND_FIRST:
                // This walks segments upward from 0. Each segment records the first hit in its own
                // range, so the lowest-numbered segment with a hit holds the overall first match.
                count_first = outputLen;
                look_seg_first = 0;
                while(count_first > 0) {
                    for(i = 0; i<outputLen; ++i) {
                        worker = output[i];
                        if(worker.getSeg() != look_seg_first) {
                            continue;
                        }
                        found = worker.getHit_element();
                        if(found > -1) {
                            allDone = found;
                        }else {
                            // Only outputs without a hit are counted down. The loop ends on the
                            // first hit or once every output has been examined.
                            --count_first;
                        }
                        break;
                    }
                    if(found > -1) {
                        break;
                    }
                    ++look_seg_first;
                }
                // found is still -1 only when every output was examined without a hit.
                if(found == -1) {
                    allDone = -1;
                }
                break;
            case SearchObject.FIND_LAST:
                count_last = outputLen;
                // The segment count comes from the shared others array, because outputs hold only
                // the segments that returned something.
                others = output[0].getOthers();
                // This walks segments downward from the highest. Each segment scans backward and
                // records the last hit in its range, so the highest segment with a hit holds the
                // overall last match.
                look_seg_last = others.length-1;
                while(count_last > 0) {
                    for(i = 0; i<outputLen; ++i) {
                        worker = output[i];
                        if(worker.getSeg() != look_seg_last) {
                            continue;
                        }
                        found = worker.getHit_element();
                        if(found > -1) {
                            allDone = found;
                        }else {
                            --count_last;
                        }
                        break;
                    }
                    if(found > -1) {
                        break;
                    }
                    --look_seg_last;
                }
                if(found > -1) {
                    break;
                }
                // No output carried a hit, so -1 reports not found.
                allDone = -1;
                break;
            default:
                allDone = null;
        }
        // Without a callback, the result goes back to the caller. With one, the result is handed
        // to the output processor together with the callback, and this task returns null.
        if(back == null) {
            return allDone;
        }
        BIFOutputProcessor.processCallback(new BIFArrayOutput(allDone, back), this.getServer());
        return null;
    }
    /**
     * This calculates the best threshold for the given thread count.
     * @param th user's requested threshold
     * @param count number of elements
     * @return the BIF chosen threshold
     */
    private int calcThreshold(int th, int count) {
        // A positive threshold from the user is kept as given. Otherwise the aim is eight segments
        // per thread, with a floor of 1024 elements. For example, 1,000,000 elements on 4 threads
        // give 1,000,000 / 32 = 31,250. 10,000 elements on 4 threads give 312, which is raised to
        // 1024.
        int threshold = th;
        int threads = getNbrThreads();
        // With one thread, the whole range becomes a single segment and nothing is forked, even
        // when the user set a threshold. An empty range still gives a threshold of 1.
        if(threads == 1){return Math.max(count, 1);}
        if(threshold <= 0) {
            int temp = (count/(threads << 3));
            threshold = (temp < 1024 ? 1024:temp);
        }
        return threshold;
    }
    /**
     * Calls stopNow on all of the given objects.
     */
    private void cancelOthers(SearchObject[] others) {
        // This flags every segment in the shared array, the caller included. Each caller returns
        // right after the call, so its own flag no longer matters to it.
        int i=0;
        for(int max = others.length; i<max; ++i) {
            others[i].stopNow();
        }
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchByte(SearchObject seg) {
        // A segment forked before a cancel may only start after it. This check skips its whole
        // scan.
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchByteOp oper = seg.getOperByte();
        byte key = seg.getKeyByte();
        boolean keyCompare = (oper == null);
        byte[] array = seg.getBytes();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // This sets the poll interval for stop_now. A segment over 5000 elements, on more than two
        // threads, checks every quarter of its length. For example, 31,250 elements poll after
        // 7,812, 15,624, 23,436 and 31,248 elements. Otherwise count equals nbr_elements and the
        // loop never polls.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                // Any match settles the search, so the first hit in any segment cancels every
                // segment.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareByte(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    // The loop polls only when an interval was set. tester counts down to the next
                    // check and is then reset to count.
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                // Segment 0 returns its object even without a hit, so complete() always has an
                // output to read. Other segments without a hit return null.
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // FIND_ALL never calls cancelOthers and never polls, so every segment scans its
                // full range.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareByte(array[i])) {
                        found[f_sub] = i;
                        // The buffer doubles when full: the 256th hit grows it to 512, and the
                        // 512th grows it to 1024. The check follows the store, so there is always
                        // a free slot for the next hit.
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                // Segment 0 keeps a null hit_array when nothing matched, and complete() counts
                // that as zero hits.
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                // The hits are trimmed to the exact count, so complete() can sum the array lengths
                // to size the merged result.
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 can know its hit is the overall first, since no lower segment
                // exists, so only segment 0 cancels the rest. A hit in any other segment is
                // returned for complete() to rank by segment number.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareByte(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    // Segment 0 never polls. In this mode only segment 0 cancels, so nothing else
                    // can stop it, and its result always decides first.
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                // This mirrors FIND_FIRST. The backward scan from hi - 1 down to low records the
                // last hit in the range. Only the highest segment, whose hit is the overall last,
                // cancels the others and skips polling.
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareByte(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                // As in the other modes, segment 0 reports even without a hit. When there is only
                // one segment, it is also the last one.
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchChar(SearchObject seg) {
        // Same entry check as searchByte: a segment cancelled before it starts does no work.
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchCharOp oper = seg.getOperChar();
        char key = seg.getKeyChar();
        boolean keyCompare = (oper == null);
        char[] array = seg.getChar();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads, otherwise no polling.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // chars are matched by code unit with ==. No case or locale folding is applied
                    // unless an operation does it.
                    if(keyCompare ? array[i] == key:oper.compareChar(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full, as in searchByte. Nothing
                // polls or cancels in FIND_ALL.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareChar(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit, because only its hit is known to be the overall
                // first.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareChar(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others and skips polling.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareChar(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchShort(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchShortOp oper = seg.getOperShort();
        short key = seg.getKeyShort();
        boolean keyCompare = (oper == null);
        short[] array = seg.getShort();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // A short key is matched by value with ==.
                    if(keyCompare ? array[i] == key:oper.compareShort(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. Unused slots are dropped
                // when it is copied into fini.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareShort(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit. Other segments report their own first hit for
                // complete() to rank.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareShort(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // Only the highest segment cancels on a hit. Lower segments report their own last
                // hit.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareShort(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchInt(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchIntOp oper = seg.getOperInt();
        int key = seg.getKeyInt();
        boolean keyCompare = (oper == null);
        int[] array = seg.getInt();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte. Small segments, or runs on two threads or fewer, are
        // never polled once the scan starts.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // An int key is matched by value with ==.
                    if(keyCompare ? array[i] == key:oper.compareInt(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. The final array holds
                // indexes into the whole array, not offsets within the segment.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareInt(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit, because only its hit is known to be the overall
                // first.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareInt(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareInt(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchLong(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchLongOp oper = seg.getOperLong();
        long key = seg.getKeyLong();
        boolean keyCompare = (oper == null);
        long[] array = seg.getLong();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // A long key is matched by value with ==.
                    if(keyCompare ? array[i] == key:oper.compareLong(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full, as in the other FIND_ALL
                // scans.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareLong(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit. Other segments report their own first hit.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareLong(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // Only the highest segment cancels on a hit. Lower segments report their own last
                // hit.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareLong(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchFloat(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchFloatOp oper = seg.getOperFloat();
        float key = seg.getKeyFloat();
        boolean keyCompare = (oper == null);
        float[] array = seg.getFloat();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // The == test follows float rules. A NaN key never matches, even a NaN
                    // element, and 0.0f and -0.0f match each other. An operation can apply other
                    // rules.
                    if(keyCompare ? array[i] == key:oper.compareFloat(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. The float == rules apply to
                // every element here too.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareFloat(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit, because only its hit is known to be the overall
                // first.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareFloat(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareFloat(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchDouble(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchDoubleOp oper = seg.getOperDouble();
        double key = seg.getKeyDouble();
        boolean keyCompare = (oper == null);
        double[] array = seg.getDouble();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // The == test follows double rules. A NaN key never matches, even a NaN
                    // element, and 0.0 and -0.0 match each other. An operation can apply other
                    // rules.
                    if(keyCompare ? array[i] == key:oper.compareDouble(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. The double == rules apply to
                // every element here too.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareDouble(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit, because only its hit is known to be the overall
                // first.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? array[i] == key:oper.compareDouble(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? array[i] == key:oper.compareDouble(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private SearchObject searchObject(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchObjectOp oper = seg.getOperObject();
        Object key = seg.getKeyObject();
        boolean keyCompare = (oper == null);
        // Only one of these two arrays is filled, depending on the constructor. The key path reads
        // comp_array, and the operation path reads array.
        Object[] array = seg.getObject();
        Comparable[] comp_array = seg.getComparable();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // On the key path, a match means the element's compareTo returns 0, which is
                    // natural-order equality rather than equals(). A null element on this path
                    // throws NullPointerException.
                    if(keyCompare ? comp_array[i].compareTo(key) == 0:oper.compareObject(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. compareTo is called once per
                // element in the range.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? comp_array[i].compareTo(key) == 0:oper.compareObject(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit. Other segments report their own first hit.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? comp_array[i].compareTo(key) == 0:oper.compareObject(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? comp_array[i].compareTo(key) == 0:oper.compareObject(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Searching algorithm utility method.
     * @param seg subject returned object
     * @return null or the modified subject object
     */
    private <T> SearchObject searchT(SearchObject seg) {
        if(seg.isStopping()) {
            return null;
        }
        BIFSearchTypeOp oper = seg.getOperT();
        // The key and comparator are used raw. Their types are checked only by the comparator
        // itself when compare runs.
        T key = (T) seg.getKeyT();
        Comparator cmp = seg.getCmp();
        boolean keyCompare = (oper == null);
        Object[] array = seg.getType();
        int segment = seg.getSeg();
        int low = seg.getLo();
        int max = seg.getHi();
        int nbr_elements = max-low;
        // Same poll interval as searchByte: a quarter of the segment when it has over 5000
        // elements and more than two threads.
        int count = (nbr_elements > 5000 && getNbrThreads() > 2 ? nbr_elements >> 2:nbr_elements);
        int tester = count;
        int f_length;
        int f_sub;
        int[] found;
        int i;
        int f_length2;
        int j;
        int[] found2;
        int[] fini;
        switch(seg.getFind_type()) {
            case SearchObject.FIND_ANY:
                for(i=low; i<max; ++i) {
                    // Without an operation, a match means the comparator returns 0, with the
                    // element as the first argument and the key as the second.
                    if(keyCompare ? cmp.compare(array[i],key) == 0:oper.compareT(array[i])) {
                        seg.setHit_element(i);
                        cancelOthers(seg.getOthers());
                        return seg;
                    }
                    if(count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_ALL:
                // The hit buffer starts at 256 and doubles when full. The comparator is called
                // once per element when no operation is set.
                f_length = 256;
                f_sub = 0;
                found = new int[f_length];
                for(i=low; i<max; ++i) {
                    if(keyCompare ? cmp.compare(array[i],key) == 0:oper.compareT(array[i])) {
                        found[f_sub] = i;
                        if(++f_sub >= f_length) {
                            f_length2 = (f_length << 1);
                            found2 = new int[f_length2];
                            for(j = 0; j<f_length; ++j) {
                                found2[j] = found[j];
                            }
                            found = found2;
                            f_length = f_length2;
                        }
                    }
                }
                if(f_sub == 0) {
                    if(seg.getSeg() == 0) {
                        return seg;
                    }
                    return null;
                }
                fini = new int[f_sub];
                for(i=0; i<f_sub; ++i) {
                    fini[i] = found[i];
                }
                seg.setHit_array(fini);
                return seg;
            case SearchObject.FIND_FIRST:
                // Only segment 0 cancels on a hit, because only its hit is known to be the overall
                // first.
                for(i=low; i<max; ++i) {
                    if(keyCompare ? cmp.compare(array[i],key) == 0:oper.compareT(array[i])) {
                        seg.setHit_element(i);
                        if(segment == 0) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if((segment != 0) && (count != nbr_elements)) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
            case SearchObject.FIND_LAST:
                SearchObject[] others = seg.getOthers();
                int last_segment = others.length-1;
                boolean last_one = (segment == last_segment);
                // The backward scan keeps the last hit in the range. Only the highest segment
                // cancels the others.
                for(i=max-1; i>=low; --i) {
                    if(keyCompare ? cmp.compare(array[i],key) == 0:oper.compareT(array[i])) {
                        seg.setHit_element(i);
                        if(last_one) {
                            cancelOthers(seg.getOthers());
                        }
                        return seg;
                    }
                    if(!last_one && count != nbr_elements) {
                        if(--tester < 1) {
                            if(seg.isStopping()) {
                                return null;
                            }
                            tester = count;
                        }
                    }
                }
                if(segment == 0) {
                    return seg;
                }
                return null;
        }
        return null;
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject byteSetup(BIFSearchArrayInput in) {
        // This splits [lo, hi) into threshold-sized segments, forks all but the last, and searches
        // the last one on this thread. Example: 10,000 elements with threshold 1024 give 9 full
        // segments and a remainder of 784. So nbr_tasks is 10, nine segments are forked, and
        // segment 9 covers the final 784.
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        byte[] array=in.getBytes();
        byte key=in.getKeyByte();
        BIFSearchByteOp oper=in.getOperByte();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        // The count is rounded up so a remainder gets its own segment, and an empty range gets one
        // empty segment. When the range divides evenly, such as 8,192 by 1024, there are 8 tasks
        // and the last one is full size.
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            // lo advances by threshold after each segment. After the loop it marks the start of
            // the last segment, which runs to hi and absorbs any remainder.
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        // Forking starts only after searchList is fully built, so every segment sees all of its
        // siblings when it cancels them or reads others.length.
        for(i=0;i<nbr_forks;++i) {
            // Setup stops at the first nonzero fork result and returns null without searching its
            // own segment.
            if(fork(searchList[i])!=0) {return null;}
        }
        // The last segment runs on this thread, and its result is returned from compute() just as
        // a forked segment's would be.
        return searchByte(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject charSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: full threshold-sized segments, then a last
        // segment that runs to hi.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        char[] array=in.getChar();
        char key=in.getKeyChar();
        BIFSearchCharOp oper=in.getOperChar();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            // Every segment gets the same key, type, callback and shared searchList. Only the
            // segment number and bounds differ.
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchChar(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject shortSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: ceil(nbr_elements / threshold) segments, with the
        // last one searched on this thread.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        short[] array=in.getShort();
        short key=in.getKeyShort();
        BIFSearchShortOp oper=in.getOperShort();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        // All siblings exist in searchList before the first fork, so early cancels reach every
        // segment.
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchShort(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject intSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: full threshold-sized segments, then a last
        // segment that runs to hi.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        int[] array=in.getInt();
        int key=in.getKeyInt();
        BIFSearchIntOp oper=in.getOperInt();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        // Setup stops at the first nonzero fork result and returns null without searching its own
        // segment.
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchInt(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject longSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: ceil(nbr_elements / threshold) segments, with the
        // last one searched on this thread.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        long[] array=in.getLong();
        long key=in.getKeyLong();
        BIFSearchLongOp oper=in.getOperLong();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchLong(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject floatSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: full threshold-sized segments, then a last
        // segment that runs to hi.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        float[] array=in.getFloat();
        float key=in.getKeyFloat();
        BIFSearchFloatOp oper=in.getOperFloat();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchFloat(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    private SearchObject doubleSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        // The split is the same as in byteSetup: ceil(nbr_elements / threshold) segments, with the
        // last one searched on this thread.
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        double[] array=in.getDouble();
        double key=in.getKeyDouble();
        BIFSearchDoubleOp oper=in.getOperDouble();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchDouble(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    @SuppressWarnings("unchecked")
    private SearchObject objectSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        // The key path is built from the Comparable array and the operation path from the plain
        // Object array, matching the two arrayObject constructors.
        Comparable[] comp_array=in.getComparable();
        Object[] array=in.getObject();
        Object key=in.getKeyObject();
        BIFSearchObjectOp oper=in.getOperObject();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                // The Comparable constructor is chosen here, so these segments fill only
                // inputComparable.
                searchList[i]=new SearchObject(i,comp_array,key,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,comp_array,key,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                // The operation constructor is chosen here, so these segments fill only
                // inputObject.
                searchList[i]=new SearchObject(i,array,oper,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchObject(worker);
    }
    /**
     * Setup algorithm utility method.
     * @param in subject returned object from compute call
     * @return null on fork error else the modified subject object
     */
    @SuppressWarnings("unchecked")
    private <T> SearchObject typeSetup(BIFSearchArrayInput in) {
        int lo = in.getLo();
        int hi = in.getHi();
        int nbr_elements=hi-lo;
        int threshold=calcThreshold(in.getThreshold(),nbr_elements);
        int i;
        int nbr_tasks;
        int nbr_forks;
        SearchObject worker;
        Object[] array=in.getT();
        // The key is cast unchecked. A mismatch with the element type would only show up when the
        // comparator runs.
        T key=(T)in.getKeyT();
        // The comparator is passed to both constructors, but only the key path calls it during the
        // search.
        Comparator<?> cmp=in.getCmp();
        BIFSearchTypeOp oper=in.getOperT();
        boolean keyCompare=(oper==null);
        int type=in.getType();
        final SearchObject[] searchList;
        final BIFCallback callback=in.getCallback();
        nbr_tasks=(nbr_elements/threshold);
        if((nbr_elements%threshold)>0 || nbr_tasks==0) {++nbr_tasks;}
        nbr_forks=nbr_tasks-1;
        searchList=new SearchObject[nbr_tasks];
        if(keyCompare) {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,key,cmp,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,key,cmp,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }else {
            for(i=0;i<nbr_forks;++i, lo+=threshold) {
                searchList[i]=new SearchObject(i,array,oper,cmp,type,searchList,callback,lo,lo+threshold);
            }
            worker=new SearchObject(nbr_forks,array,oper,cmp,type,searchList,callback,lo,hi);
            searchList[nbr_forks]=worker;
        }
        for(i=0;i<nbr_forks;++i) {
            // Setup stops at the first nonzero fork result and returns null without searching its
            // own segment.
            if(fork(searchList[i])!=0) {return null;}
        }
        return searchT(worker);
    }
}
