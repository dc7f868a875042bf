package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFFilterInput;
import com.belvalor.dse.base.BIFPredicateByte;
import com.belvalor.dse.base.BIFPredicateChar;
import com.belvalor.dse.base.BIFPredicateDouble;
import com.belvalor.dse.base.BIFPredicateFloat;
import com.belvalor.dse.base.BIFPredicateInt;
import com.belvalor.dse.base.BIFPredicateLong;
import com.belvalor.dse.base.BIFPredicateObject;
import com.belvalor.dse.base.BIFPredicateShort;
import com.belvalor.dse.base.Task;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BIFFilter filters data found in an array using a user provided predicate and returns the elements
 * for which the predicate is true as an array.
 * <p>
 * It is possible to limit the number of matches returned in the final array, thus limiting the need to search larger
 * arrays. It is also possible to ask that the results be returned in their original order or in any order.
 * The predicate is a filter and should not change values in the data being checked.
 * <p>
 * If a limit is set, and sort order is unimportant, the first elements found from all parallel filter
 * computations will be returned. If a limit is set and sort order is important, then the matches are taken
 * in segment order up to the limit, even if it means a match that occurs later in the search will be excluded.
 **/
public final class BIFFilter extends Task {

    /** java.io.Serializable requires a serial_id */
    private static final long serialVersionUID = 266374798056742783L;

    /**
     * Internal class which is used to pass to each parallel part what it needs to be able to determine it should
     * be executed or stopped.
     */
    private static class FilterObject {

        /** start of the range processed by this segment */
        private final int lo;

        /** end of the range processed by this segment */
        private final int hi;

        /** This sub-section's order in relation to parallel calculations */
        private final int seg;

        /** flag indicating if the results order of the matches is important */
        private boolean ordered = false;

        /** maximum number of matches to return, 0 for no limit */
        private int limit = 0;

        /** pointer to all other subsections of the original data being filtered */
        private final FilterObject[] others;

        /** flag indicating this task should be stopped */
        protected volatile boolean stop_now = false;

        /** running count of matches over all segments; only held by segment 0 when a limit is set */
        protected AtomicInteger current;

        /** holds the byte data to be filtered */
        private byte[] inputByte;

        /** holds the char data to be filtered */
        private char[] inputChar;

        /** holds the short data to be filtered */
        private short[] inputShort;

        /** holds the int data to be filtered */
        private int[] inputInt;

        /** holds the long data to be filtered */
        private long[] inputLong;

        /** holds the float data to be filtered */
        private float[] inputFloat;

        /** holds the double data to be filtered */
        private double[] inputDouble;

        /** holds the Object data to be filtered */
        private Object[] inputObject;

        /** holds the byte data after filtering */
        private byte[] filteredByte;

        /** holds the char data after filtering */
        private char[] filteredChar;

        /** holds the short data after filtering */
        private short[] filteredShort;

        /** holds the int data after filtering */
        private int[] filteredInt;

        /** holds the long data after filtering */
        private long[] filteredLong;

        /** holds the float data after filtering */
        private float[] filteredFloat;

        /** holds the double data after filtering */
        private double[] filteredDouble;

        /** holds the Object data after filtering */
        private Object[] filteredObject;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateByte byteFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateChar charFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateShort shortFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateInt intFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateLong longFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateFloat floatFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateDouble doubleFilter;

        /** predicate whose test determines if data input should be part of output */
        private BIFPredicateObject objectFilter;

        /** object which receives this parallel computation results */
        private BIFCallback callbackObject;

        /** flag indicating the kind of array being filtered */
        private final int arrayType;

        /** arrayType is byte */
        public static final int arrayByte = 1;

        /** arrayType is char */
        public static final int arrayChar = 2;

        /** arrayType is short */
        public static final int arrayShort = 3;

        /** arrayType is int */
        public static final int arrayInt = 4;

        /** arrayType is long */
        public static final int arrayLong = 5;

        /** arrayType is float */
        public static final int arrayFloat = 6;

        /** arrayType is double */
        public static final int arrayDouble = 7;

        /** arrayType is Object */
        public static final int arrayObject = 8;

        /**
         * Constructor for byte input
         * @param segment current segment number
         * @param input set of bytes to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, byte[] input, int fromIndex, int toIndex, BIFPredicateByte filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputByte = input;
            byteFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayByte;
            // Only segment 0 creates the shared counter, and only with a positive limit. Other
            // segments leave current null and reach segment 0's counter through others.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for char input
         * @param segment current segment number
         * @param input set of chars to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, char[] input, int fromIndex, int toIndex, BIFPredicateChar filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputChar = input;
            charFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayChar;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for double input
         * @param segment current segment number
         * @param input set of doubles to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, double[] input, int fromIndex, int toIndex, BIFPredicateDouble filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputDouble = input;
            doubleFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayDouble;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for float input
         * @param segment current segment number
         * @param input set of floats to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, float[] input, int fromIndex, int toIndex, BIFPredicateFloat filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputFloat = input;
            floatFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayFloat;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for int input
         * @param segment current segment number
         * @param input set of ints to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, int[] input, int fromIndex, int toIndex, BIFPredicateInt filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputInt = input;
            intFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayInt;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for long input
         * @param segment current segment number
         * @param input set of longs to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, long[] input, int fromIndex, int toIndex, BIFPredicateLong filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputLong = input;
            longFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayLong;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for Object input
         * @param segment current segment number
         * @param input set of Object[] to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, Object[] input, int fromIndex, int toIndex, BIFPredicateObject filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputObject = input;
            objectFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayObject;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Constructor for short input
         * @param segment current segment number
         * @param input set of shorts to be filtered
         * @param fromIndex start index of this segment of input
         * @param toIndex end index of this segment of input
         * @param filter predicate to determine which elements in input should be returned
         * @param others array containing all segments
         * @param callback object to receive results of this computation
         * @param limited maximum number of elements to return
         * @param orderly set to true if ordering of the returned data is important
         */
        protected FilterObject(int segment, short[] input, int fromIndex, int toIndex, BIFPredicateShort filter,
                               FilterObject[] others, BIFCallback callback, int limited, boolean orderly) {
            super();
            seg = segment;
            inputShort = input;
            shortFilter = filter;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayShort;
            // As for bytes, only segment 0 with a positive limit owns the shared counter.
            if((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }
        }

        /**
         * Get the arrayType of data to be filtered
         * @return arrayType data type of array to be filtered
         */
        public int getArrayType() {
            return arrayType;
        }

        /**
         * Get the low index for this segment
         * @return lo low index for this segment's sub-range
         */
        protected int getLo() {
            return lo;
        }

        /**
         * Get the high index for this segment
         * @return hi high index for this segment's sub-range
         */
        protected int getHi() {
            return hi;
        }

        /**
         * Get the segment number for this object
         * @return seg order of this segment within the original data
         */
        protected int getSeg() {
            return seg;
        }

        /**
         * Get the running count of matches.
         * @return current running count of matches
         */
        protected AtomicInteger getCurrent() {
            // Null on every segment except 0, and also on segment 0 when no limit is set.
            return current;
        }

        /**
         * Get maximum number of elements allowed to be returned in output.
         * @return limit maximum number of elements allowed in output array
         */
        protected int getLimit() {
            return limit;
        }

        /**
         * Get ordered setting as to whether filter output requires an order.
         * @return ordered set to true if filter output must be ordered
         */
        protected boolean getOrdered() {
            return ordered;
        }

        /**
         * Get pointer to other Objects
         * @return others pointer to other segment tasks.
         */
        protected FilterObject[] getOthers() {
            return others;
        }

        /**
         * Get reference to input byte data to be filtered and returned.
         * @return inputByte pointer to input data
         */
        protected byte[] getBytes(){
            return inputByte;
        }

        /**
         * Get reference to input char data to be filtered and returned.
         * @return inputChar pointer to input data
         */
        protected char[] getChar(){
            return inputChar;
        }

        /**
         * Get reference to input short data to be filtered and returned.
         * @return inputShort pointer to input data
         */
        protected short[] getShort(){
            return inputShort;
        }

        /**
         * Get reference to input int data to be filtered and returned.
         * @return inputInt pointer to input data
         */
        protected int[] getInt(){
            return inputInt;
        }

        /**
         * Get reference to input long data to be filtered and returned.
         * @return inputLong pointer to input data
         */
        protected long[] getLong(){
            return inputLong;
        }

        /**
         * Get reference to input float data to be filtered and returned.
         * @return inputFloat pointer to input data
         */
        protected float[] getFloat(){
            return inputFloat;
        }

        /**
         * Get reference to input double data to be filtered and returned.
         * @return inputDouble pointer to input data
         */
        protected double[] getDouble(){
            return inputDouble;
        }

        /**
         * Get reference to input Object data to be filtered and returned.
         * @return inputObject pointer to input data
         */
        protected Object[] getObject(){
            return inputObject;
        }

        /**
         * Get the byte data filter.
         * @return byteFilter pointer to byte filter
         */
        protected BIFPredicateByte getFilterByte() {
            return byteFilter;
        }

        /**
         * Get the char data filter.
         * @return charFilter pointer to char filter
         */
        protected BIFPredicateChar getFilterChar() {
            return charFilter;
        }

        /**
         * Get the short data filter.
         * @return shortFilter pointer to short filter
         */
        protected BIFPredicateShort getFilterShort() {
            return shortFilter;
        }

        /**
         * Get the int data filter.
         * @return intFilter pointer to int filter
         */
        protected BIFPredicateInt getFilterInt() {
            return intFilter;
        }

        /**
         * Get the long data filter.
         * @return longFilter pointer to long filter
         */
        protected BIFPredicateLong getFilterLong() {
            return longFilter;
        }

        /**
         * Get the float data filter.
         * @return floatFilter pointer to float filter
         */
        protected BIFPredicateFloat getFilterFloat() {
            return floatFilter;
        }

        /**
         * Get the double data filter.
         * @return doubleFilter pointer to double filter
         */
        protected BIFPredicateDouble getFilterDouble() {
            return doubleFilter;
        }

        /**
         * Get the Object data filter.
         * @return objectFilter pointer to object filter
         */
        protected BIFPredicateObject getFilterObject() {
            return objectFilter;
        }

        /**
         * Get Callback object results should be posted to.
         * @return callbackObject object for results to be posted to
         */
        protected BIFCallback getCallback() {
            return callbackObject;
        }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected byte[] getFilteredBytes() {
            return filteredByte;
        }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected char[] getFilteredChar() { return filteredChar; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected short[] getFilteredShort() { return filteredShort; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected int[] getFilteredInt() { return filteredInt; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected long[] getFilteredLong() { return filteredLong; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected float[] getFilteredFloat() { return filteredFloat; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected double[] getFilteredDouble() { return filteredDouble; }

        /**
         * Get filtered data.
         * @return filtered output of this segment
         */
        protected Object[] getFilteredObject() { return filteredObject; }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setBytes(byte[] what) {
            filteredByte = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setChar(char[] what) {
            filteredChar = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setShort(short[] what) {
            filteredShort = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setInt(int[] what) {
            filteredInt = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setLong(long[] what) {
            filteredLong = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setFloat(float[] what) {
            filteredFloat = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setDouble(double[] what) {
            filteredDouble = what;
        }

        /**
         * Set filtered data to be used by finish().
         */
        protected void setObject(Object[] what) {
            filteredObject = what;
        }

        /**
         * Check stop_now flag indicating array filtering can stop.
         * @return stop_now set true if all filter operations can stop
         */
        protected boolean isStopping() {
            return stop_now;
        }

        /**
         * Set stop_now flag indicating array filtering should stop.
         */
        protected void stopNow() {
            // Written by whichever segment ends the search and read by the others mid-scan.
            // stop_now is volatile, so the write is seen across threads.
            stop_now = true;
        }

        /**
         * Increment total returned elements counter.
         * @param another the temporary count of elements filtered
         * @return int  current count of elements filtered
         */
        protected int addCurrent(int another) {
            int now;
            // Segment 0 owns the counter and every other segment reaches it through others[0]. The
            // counter exists only when limit is positive, so callers use this only with a limit.
            if (seg == 0) {
                now = current.addAndGet(another);
            } else {
                now = others[0].getCurrent().addAndGet(another);
            }
            // addAndGet adds and reads in one atomic step, so each caller sees a total that
            // already includes its own addition.
            return now;
        }
    }

    /**
     * Filters a segment when a segment is passed in, otherwise divides a new filter request
     * into segments and starts them.
     */
    @Override
    public Object compute() {
        // The input is either a FilterObject for a single segment or a BIFFilterInput for a new
        // request, which is split here.
        Object obj = getInput();
        if (obj instanceof FilterObject) {
            FilterObject worker = (FilterObject) obj;
            switch (worker.getArrayType()) {
                case FilterObject.arrayByte:
                    return filterByte(worker);
                case FilterObject.arrayChar:
                    return filterChar(worker);
                case FilterObject.arrayShort:
                    return filterShort(worker);
                case FilterObject.arrayInt:
                    return filterInt(worker);
                case FilterObject.arrayLong:
                    return filterLong(worker);
                case FilterObject.arrayFloat:
                    return filterFloat(worker);
                case FilterObject.arrayDouble:
                    return filterDouble(worker);
                case FilterObject.arrayObject:
                    return filterObject(worker);
            }
            // An unrecognised arrayType in a segment gives null.
            return null;
        }
        if(obj instanceof BIFFilterInput){
            BIFFilterInput in = (BIFFilterInput) obj;
            switch(in.getArrayType()) {
                case BIFFilterInput.arrayByte:
                    return setUpByte(in);
                case BIFFilterInput.arrayChar:
                    return setUpChar(in);
                case BIFFilterInput.arrayShort:
                    return setUpShort(in);
                case BIFFilterInput.arrayInt:
                    return setUpInt(in);
                case BIFFilterInput.arrayLong:
                    return setUpLong(in);
                case BIFFilterInput.arrayFloat:
                    return setUpFloat(in);
                case BIFFilterInput.arrayDouble:
                    return setUpDouble(in);
                case BIFFilterInput.arrayObject:
                    return setUpObject(in);
            }
            // Any other code gives null, not an exception.
            return null;
        }
        // Any other input, including null, is rejected.
        throw new IllegalArgumentException("BIFFilter.compute: Expecting Class BIFFilterInput");
    }

    /**
     * Combines the filtered results of each parallel segment into a single array. The array is
     * returned when no callback object is set, otherwise it is passed to the callback.
     */
    @Override
    public Object complete() {
        // Only the first entry's type is tested. A non-null later entry of another type fails the
        // cast with ClassCastException.
        Object outputs[] = getOutput();
        // A null output yields null and no callback is made.
        if(outputs == null){
            return null;
        }
        int outputLen = outputs.length;
        FilterObject[] output;
        if(outputs[0] instanceof FilterObject){
            output = new FilterObject[outputLen];
            for(int i = 0; i < outputLen; i++) {
                output[i] = (FilterObject) outputs[i];
            }
        } else {
            throw new IllegalArgumentException("Expecting FilterObject[] in Complete()");
        }
        // The callback and array type come from the first entry, and every segment shares the same
        // values.
        BIFCallback back = output[0].getCallback();
        Object allDone = null;
        switch(output[0].getArrayType()) {
            case FilterObject.arrayByte:
                allDone = finishByte(output);
                break;
            case FilterObject.arrayChar:
                allDone = finishChar(output);
                break;
            case FilterObject.arrayShort:
                allDone = finishShort(output);
                break;
            case FilterObject.arrayInt:
                allDone = finishInt(output);
                break;
            case FilterObject.arrayLong:
                allDone = finishLong(output);
                break;
            case FilterObject.arrayFloat:
                allDone = finishFloat(output);
                break;
            case FilterObject.arrayDouble:
                allDone = finishDouble(output);
                break;
            case FilterObject.arrayObject:
                allDone = finishObject(output);
                break;
            // An unrecognised array type returns null before any callback is made.
            default:
                return null;
        }
        // Without a callback the merged array is the return value. With a callback it is wrapped
        // with the callback, handed to BIFOutputProcessor together with the server, and null is
        // returned.
        if(back == null) {
            return allDone;
        }
        BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back),getServer());
        return null;
    }

    /**
     * Determine at what point it is more efficient to stop further thread generation.
     * @param nbr_elements total number of elements to process
     * @param passed_threshold desired task limit for each thread's workload
     * @return max task size allowable before thread distribution should stop
     */
    private int calcThreshold(int nbr_elements, int passed_threshold){
        // Returns the segment size the setUp methods use. With one thread it returns nbr_elements
        // + 1, one more than the range, so setUp always builds a single segment and forks nothing.
        // A positive passed threshold is used unchanged, and zero or negative selects the default.
        // The result is never zero, which the division and remainder in setUp depend on.
        int threads = getNbrThreads();
        int count = nbr_elements + 1;
        if(threads == 1){
            return count;
        }
        int threshold = passed_threshold;
        if(threshold <= 0 ) {
            // default: an eighth of each thread's share, but at least 32768 elements
            int temp = count / (threads << 3);
            // Worked example with 4 threads and 1,000,000 elements: count is 1,000,001, threads <<
            // 3 is 32 and temp is 31,250, which is below the floor, so the threshold becomes
            // 32,768. With 8 threads and 10,000,000 elements temp is 156,250 and is used as it is.
            threshold = (temp < 32768) ? 32768 : temp;
        }
        return threshold;
    }

    /**
     * Force all other tasks to stop their searching.
     * @param others array of all tasks searching parallel parts of the entire dataset
     */
    private void cancelOthers(FilterObject[] others) {
        int max = others.length;
        // Sets the flag on every segment, the caller included. Segments already finished are
        // unaffected, and segments not yet started return null at entry.
        for (int i = 0; i < max; i++) {
            others[i].stopNow();
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpByte(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, so this is the element count of the range. An empty or inverted range
        // is rejected before any segment or counter is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        byte[] array = in.getBytes();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateByte filter = in.getFilterByte();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Ceiling division. With 1,000,000 elements and a threshold of 32,768 the quotient is 30
        // with 16,960 left over, giving 31 tasks and 30 forks. With a single thread the threshold
        // exceeds the range, so the quotient is 0 and the remainder alone makes one task.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // Every segment, including the one this task runs, holds this same array as its others
        // list. A stop set through any segment therefore reaches all of them, and addCurrent can
        // find segment 0's counter through entry 0.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        // Each forked segment covers exactly threshold elements starting at lo. The segment built
        // after the loop takes what remains up to hi, which is between 1 and threshold elements.
        // In the example above, segments 0 to 29 get 32,768 elements each and segment 30 gets
        // 16,960.
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The last segment is numbered nbr_forks and runs in this thread instead of being forked.
        // When there is only one task it is segment 0, so it also creates the shared match counter
        // when a limit is set.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            int check = fork(filterList[i]);
            // On a non-zero fork result this task returns null without filtering its own segment.
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterByte(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterByte(FilterObject seg){
        // Skips the scan entirely when a segment that filled the limit has already set every stop
        // flag.
        if (seg.isStopping())
            return null;  // check if already stopping
        byte[] array = seg.getBytes();
        BIFPredicateByte filter = seg.getFilterByte();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Result capacity for this segment is the limit when it is positive and smaller than the
        // segment, and otherwise the whole segment. With limit 10 on a 40-element segment, max is
        // 10. With limit 100 or limit 0 it is 40. The scan breaks as soon as max matches are
        // stored, so temp, sized to the segment, never overflows.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks run only on segments of more than 5,000 elements, and only when
        // more than two threads are available. A 32,768-element segment then checks every 8,192
        // elements. Otherwise count equals nbr_elements, which the test inside the loop treats as
        // no periodic checks, so the flag is read only at entry.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        byte[] temp = new byte[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            byte single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // tester counts down once for every element examined, matched or not. Reaching
                // zero reads the volatile stop flag and restarts the countdown.
                if (--tester < 1) {
                    // A stop seen mid-scan discards the matches already in temp, and nothing is
                    // stored on seg.
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            // A segment with no matches stores a zero-length array, not null, so finishByte can
            // sum lengths without a null check.
            seg.setBytes(new byte[0]);
        } else if (filtered == max) {
            // temp is stored without trimming. When max is the segment size, a full match fills it
            // exactly. When max is a smaller limit, only the first limit slots hold matches and
            // the stored length overstates them. finishByte copies at most limit elements in
            // total, each segment from its front, so the unused slots are never copied.
            seg.setBytes(temp);
        } else {
            // With fewer matches than max, only the matched prefix is kept.
            seg.setBytes(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                // Returns without adding to the shared counter, because every segment's stop flag
                // is already set.
                return seg;
            }
            // Reached only when this segment holds fewer than limit matches. The running total
            // lives in segment 0's AtomicInteger, and whichever segment's addition brings it to
            // the limit cancels all segments. Segments that finished earlier keep their results,
            // and finishByte trims any surplus.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // In ordered mode later segments never cancel, even when they alone hold limit
            // matches, because an earlier segment may still supply matches that come before
            // theirs.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return byte[] of elements matching the predicate
     */
    private Object finishByte(FilterObject[] output) {
        // All segments were built from one input, so limit and ordered read from the first entry
        // hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // A segment stored untrimmed at its limit adds its whole segment length here. That can
            // push count past limit, but with a limit set count only sizes the result through
            // final_count.
            count += output[i].getFilteredBytes().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new byte[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                byte[] last = new byte[count];
                // Unordered and unlimited: segments are concatenated in the order they appear in
                // output, which need not be segment order.
                for (int i = 0; i < outputLen; i++) {
                    byte[] temp = output[i].getFilteredBytes();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // Example: three entries holding 4, 0 and 7 matches with limit 5 give count 11 and
                // a 5-element result made of all 4 from the first entry and 1 from the third.
                byte[] last = new byte[final_count];
                for (int i = 0; i < outputLen; i++) {
                    byte[] temp = output[i].getFilteredBytes();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        // The inner check stops inside a segment, and the check after the inner
                        // loop skips the remaining segments.
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Ordered assembly searches output linearly for each segment number from 0 upwards, so
            // the cost grows with the square of the segment count. Every number from 0 to
            // outputLen - 1 must appear once, because count_all reaches zero only after each
            // segment has been copied.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                byte[] last = new byte[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            byte[] temp = worker.getFilteredBytes();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                byte[] last = new byte[final_count];
                // With a limit the scan ends once final_count elements are placed, so matches in
                // later segments are dropped even if those segments finished first.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            byte[] temp = worker.getFilteredBytes();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpChar(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        char[] array = in.getChar();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateChar filter = in.getFilterChar();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // One shared array serves as others for every segment, for cancelling and for reaching
        // segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The last segment runs in this thread. It is segment 0 when no forks are made.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forks start only after filterList is full, because forked segments read its entries
            // at once.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterChar(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterChar(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        char[] array = seg.getChar();
        BIFPredicateChar filter = seg.getFilterChar();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, else the segment size, e.g.
        // 10 for limit 10 on 40 elements and 40 for limit 0.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Mid-scan stop checks run only above 5,000 elements with more than two threads. Otherwise
        // count equals nbr_elements and the checks are skipped.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        char[] temp = new char[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            char single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // Counts down per element examined. A stop seen here drops this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setChar(new char[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Under a smaller limit the trailing slots are unused, and
            // finishChar never copies past limit elements.
            seg.setChar(temp);
        } else {
            seg.setChar(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                // Returns without adding to the counter, since all segments are already stopped.
                return seg;
            }
            // The shared total in segment 0 decides when the combined matches reach the limit. Any
            // surplus is trimmed in finishChar.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 can end an ordered search, because later matches may still be
            // preceded by earlier ones.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return char[] of elements matching the predicate
     */
    private Object finishChar(FilterObject[] output) {
        // Limit and ordered are the same on every segment, so the first entry's values are used.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length here, which only affects sizing through
            // final_count when a limit is set.
            count += output[i].getFilteredChar().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new char[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                char[] last = new char[count];
                for (int i = 0; i < outputLen; i++) {
                    char[] temp = output[i].getFilteredChar();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                char[] last = new char[final_count];
                for (int i = 0; i < outputLen; i++) {
                    char[] temp = output[i].getFilteredChar();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Each segment number from 0 upwards is found by a linear search. All numbers up to
            // outputLen - 1 must be present for count_all to reach zero.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                char[] last = new char[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            char[] temp = worker.getFilteredChar();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                char[] last = new char[final_count];
                // The copy stops at final_count, dropping matches from later segments.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            char[] temp = worker.getFilteredChar();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpDouble(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        double[] array = in.getDouble();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateDouble filter = in.getFilterDouble();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterDouble(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterDouble(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        double[] array = seg.getDouble();
        BIFPredicateDouble filter = seg.getFilterDouble();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        // The break at max keeps temp in bounds.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        double[] temp = new double[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            double single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // Counts down per element examined. A stop seen here discards the matches found so
                // far.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setDouble(new double[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Unused trailing slots under a smaller limit are never copied by
            // finishDouble.
            seg.setDouble(temp);
        } else {
            seg.setDouble(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Ordered searches are ended only by segment 0 filling the limit on its own.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return double[] of elements matching the predicate
     */
    private Object finishDouble(FilterObject[] output) {
        // this method is only called from complete()
        int limit = output[0].getLimit();
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        boolean ordered = output[0].getOrdered();
        // determine size of output array
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredDouble().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new double[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                double[] last = new double[count];
                for (int i = 0; i < outputLen; i++) {
                    double[] temp = output[i].getFilteredDouble();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                double[] last = new double[final_count];
                for (int i = 0; i < outputLen; i++) {
                    double[] temp = output[i].getFilteredDouble();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                double[] last = new double[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            double[] temp = worker.getFilteredDouble();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                double[] last = new double[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            double[] temp = worker.getFilteredDouble();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpFloat(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        float[] array = in.getFloat();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateFloat filter = in.getFilterFloat();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterFloat(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterFloat(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        float[] array = seg.getFloat();
        BIFPredicateFloat filter = seg.getFilterFloat();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        float[] temp = new float[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            float single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // A stop seen here discards this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setFloat(new float[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Unused trailing slots under a smaller limit are never copied by
            // finishFloat.
            seg.setFloat(temp);
        } else {
            seg.setFloat(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 filling the limit on its own ends an ordered search.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return float[] of elements matching the predicate
     */
    private Object finishFloat(FilterObject[] output) {
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredFloat().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new float[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                float[] last = new float[count];
                for (int i = 0; i < outputLen; i++) {
                    float[] temp = output[i].getFilteredFloat();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                float[] last = new float[final_count];
                for (int i = 0; i < outputLen; i++) {
                    float[] temp = output[i].getFilteredFloat();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                float[] last = new float[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            float[] temp = worker.getFilteredFloat();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                float[] last = new float[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            float[] temp = worker.getFilteredFloat();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpInt(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        int[] array = in.getInt();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateInt filter = in.getFilterInt();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterInt(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterInt(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        int[] array = seg.getInt();
        BIFPredicateInt filter = seg.getFilterInt();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        int[] temp = new int[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            int single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // A stop seen here discards this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setInt(new int[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Unused trailing slots under a smaller limit are never copied by
            // finishInt.
            seg.setInt(temp);
        } else {
            seg.setInt(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 filling the limit on its own ends an ordered search.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return int[] of elements matching the predicate
     */
    private Object finishInt(FilterObject[] output) {
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredInt().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new int[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                int[] last = new int[count];
                for (int i = 0; i < outputLen; i++) {
                    int[] temp = output[i].getFilteredInt();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                int[] last = new int[final_count];
                for (int i = 0; i < outputLen; i++) {
                    int[] temp = output[i].getFilteredInt();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                int[] last = new int[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            int[] temp = worker.getFilteredInt();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                int[] last = new int[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            int[] temp = worker.getFilteredInt();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpLong(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        long[] array = in.getLong();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateLong filter = in.getFilterLong();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterLong(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterLong(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        long[] array = seg.getLong();
        BIFPredicateLong filter = seg.getFilterLong();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        long[] temp = new long[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            long single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // A stop seen here discards this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setLong(new long[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Unused trailing slots under a smaller limit are never copied by
            // finishLong.
            seg.setLong(temp);
        } else {
            seg.setLong(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 filling the limit on its own ends an ordered search.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return long[] of elements matching the predicate
     */
    private Object finishLong(FilterObject[] output) {
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredLong().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new long[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                long[] last = new long[count];
                for (int i = 0; i < outputLen; i++) {
                    long[] temp = output[i].getFilteredLong();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                long[] last = new long[final_count];
                for (int i = 0; i < outputLen; i++) {
                    long[] temp = output[i].getFilteredLong();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                long[] last = new long[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            long[] temp = worker.getFilteredLong();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                long[] last = new long[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            long[] temp = worker.getFilteredLong();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpObject(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        Object[] array = in.getObject();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateObject filter = in.getFilterObject();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterObject(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterObject(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        Object[] array = seg.getObject();
        BIFPredicateObject filter = seg.getFilterObject();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        Object[] temp = new Object[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            Object single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // A stop seen here discards this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setObject(new Object[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Under a smaller limit the trailing slots stay null and are never
            // copied by finishObject.
            seg.setObject(temp);
        } else {
            seg.setObject(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 filling the limit on its own ends an ordered search.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return Object[] of elements matching the predicate
     */
    private Object finishObject(FilterObject[] output) {
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredObject().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new Object[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                Object[] last = new Object[count];
                for (int i = 0; i < outputLen; i++) {
                    Object[] temp = output[i].getFilteredObject();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                Object[] last = new Object[final_count];
                for (int i = 0; i < outputLen; i++) {
                    Object[] temp = output[i].getFilteredObject();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                Object[] last = new Object[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            Object[] temp = worker.getFilteredObject();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                Object[] last = new Object[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            Object[] temp = worker.getFilteredObject();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }

    /**
     * For parallel computing, this method divides up the data into the appropriate
     * sized chunks based upon the number of threads available and whether a threshold was
     * passed in with the input data. All chunks but the last are forked; the last is
     * filtered by this task.
     * @param in data input object with all data needed to control the filtering of array elements
     */
    private FilterObject setUpShort(BIFFilterInput in){
        int lo = in.getLo();
        int hi = in.getHi();
        // hi is exclusive, and an empty or inverted range is rejected before any segment is built.
        int nbr_elements = hi - lo;
        if(nbr_elements < 1){
            throw new IllegalArgumentException("Zero length array");
        }
        int threshold = calcThreshold(nbr_elements,in.getThreshold());
        short[] array = in.getShort();
        int limit = in.getLimit();
        boolean ordered = in.getOrdered();
        BIFPredicateShort filter = in.getFilterShort();
        BIFCallback callback = in.getCallback();
        // divide the work up between threads except for the last
        int nbr_tasks = (nbr_elements / threshold);
        // Rounds the task count up, so the last segment takes the leftover of 1 to threshold
        // elements.
        if(((nbr_elements % threshold) > 0)){
            nbr_tasks++;
        }
        // prepare for parallel execution
        int nbr_forks = nbr_tasks - 1;
        // The shared array lets any segment cancel all of them and reach segment 0's counter.
        FilterObject[] filterList = new FilterObject[nbr_tasks];
        for(int i=0; i < nbr_forks; i++){
            filterList[i] = new FilterObject(i,array,lo,(lo+threshold),filter,filterList, callback, limit, ordered);
            lo += threshold;
        }
        // The final segment runs in this thread. It is segment 0 when nothing is forked.
        FilterObject worker = new FilterObject(nbr_forks,array,lo,hi,filter,filterList, callback, limit, ordered);
        filterList[nbr_forks] = worker;
        // fork for parallel execution
        for(int i=0; i < nbr_forks; i++) {
            // Forking waits until filterList is full, because forked segments read its entries
            // immediately.
            int check = fork(filterList[i]);
            if(check != 0){
                // fork failed
                return null;
            }
        }
        return filterShort(worker); // now do my own work, but only after all others started!
    }

    /**
     * Do the work assigned to this thread for filtering the input.
     * Determines if the current segment of the input should be stopped or executed. There
     * are the separate conditions and actions for ordered and unordered output.
     * @param seg current FilterObject's working data
     * @return FilterObject with the filtered data now in place
     */
    private FilterObject filterShort(FilterObject seg){
        // Skips the scan when the search has already been cancelled.
        if (seg.isStopping())
            return null;  // check if already stopping
        short[] array = seg.getShort();
        BIFPredicateShort filter = seg.getFilterShort();
        int low = seg.getLo(); // get beginning of array
        int high = seg.getHi();
        int nbr_elements = high - low;
        // largest possible result set size after filtering based on limit
        int limit = seg.getLimit();
        // Capacity is the positive limit if smaller than the segment, otherwise the segment size.
        int max = (limit > nbr_elements) ? nbr_elements : ((limit > 0) ? limit : nbr_elements);
        // set length for checking if filter has been stopped
        int count;
        // Periodic stop checks apply only above 5,000 elements with more than two threads.
        if ((nbr_elements > 5000) && (getNbrThreads() > 2)) {
            count = nbr_elements >> 2;  // check every quarter of the segment
        } else {
            count = nbr_elements;
        }
        int tester = count; // elements left until the next stop check
        // prepare the temporary output data structures and results
        short[] temp = new short[nbr_elements];  // large enough for every element
        int filtered = 0;
        for (int i = low; i < high; i++) {
            short single = array[i];
            if (filter.test(single)) { // is true?
                temp[filtered++] = single;
                if (filtered == max)
                    break;
            }
            // check again to see if already stopping
            if(count != nbr_elements){
                // A stop seen here discards this segment's matches.
                if (--tester < 1) {
                    if (seg.isStopping()) {
                        return null; // immediate exit since already stopping
                    }
                    tester = count;
                }
            }
        }
        // save selected results
        if (filtered == 0) {
            seg.setShort(new short[0]);
        } else if (filtered == max) {
            // Stored untrimmed. Unused trailing slots under a smaller limit are never copied by
            // finishShort.
            seg.setShort(temp);
        } else {
            seg.setShort(Arrays.copyOfRange(temp, 0, filtered));
        }
        // nothing more to do without a limit or without matches
        if((limit == 0) || (filtered == 0)){
            return seg;
        }
        // check to see if the limit has been reached
        if(!seg.getOrdered()){
            // order doesn't matter
            if(limit == filtered) {
                // limit is reached in this thread; stop all threads now and return results
                cancelOthers(seg.getOthers());
                return seg;
            }
            // Adds to segment 0's shared total, and the segment that brings it to the limit
            // cancels everyone.
            if(seg.addCurrent(filtered) >= limit) {
                // limit reached over all threads; stop all threads now and return results
                cancelOthers(seg.getOthers());
            }
            return seg;
        } else {
            // order matters; only the first segment can fill the limit on its own
            if(seg.getSeg() == 0){
                // check if the count of results returned fills the limit
                if(limit == filtered) {
                    // limit results have been filled in this thread; stop all threads now
                    cancelOthers(seg.getOthers());
                }
            }
            // Only segment 0 filling the limit on its own ends an ordered search.
            return seg;
        }
    }

    /**
     * Gather all the valid data found in the search into a single array.
     * Checks if a limit exists and cuts the array size accordingly. When order matters the
     * segments are copied in segment order.
     * @param output FilterObject
     * @return short[] of elements matching the predicate
     */
    private Object finishShort(FilterObject[] output) {
        // Settings are shared by all segments, so the first entry's values hold for every segment.
        int limit = output[0].getLimit();
        boolean ordered = output[0].getOrdered();
        int outputLen = output.length;
        int count = 0;
        for (int i = 0; i < outputLen; i++) {
            // Untrimmed segments add their full length, and final_count caps the result when a
            // limit is set.
            count += output[i].getFilteredShort().length;  // collect total size of each found element
        }
        if (count == 0) {
            // no results were found
            return new short[0]; // return an empty array so the callback can be notified
        }
        int sub = 0; // used for counting position in the results array
        if(!ordered) {
            // order doesn't matter - my easiest case!
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                short[] last = new short[count];
                for (int i = 0; i < outputLen; i++) {
                    short[] temp = output[i].getFilteredShort();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                // At most limit elements are copied, in output order, each segment from its front.
                short[] last = new short[final_count];
                for (int i = 0; i < outputLen; i++) {
                    short[] temp = output[i].getFilteredShort();
                    int max = temp.length;
                    for (int j = 0; j < max; j++) {
                        if (sub >= final_count) {
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    if (sub >= final_count) {
                        break;
                    }
                }
                return last;
            }
        } else {
            // order matters
            int count_all = outputLen;
            // Segment numbers are searched in ascending order. Every number up to outputLen - 1
            // must be present once.
            int look_seg_all = 0;
            if (limit == 0) {
                // no limit exists, just copy the results to a new array
                short[] last = new short[count];
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            short[] temp = worker.getFilteredShort();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    look_seg_all++;
                }
                return last;
            } else {
                // a limit exists, only copy up to that limit
                int final_count = (count > limit) ? limit : count;  // set the max result array size
                short[] last = new short[final_count];
                // Stops once final_count elements are placed, dropping later segments' matches.
                while (count_all > 0) {
                    for (int i = 0; i < outputLen; i++) {
                        FilterObject worker = output[i];
                        if (worker.getSeg() == look_seg_all) {
                            short[] temp = worker.getFilteredShort();
                            int max = temp.length;
                            for (int j = 0; j < max; j++) {
                                if (sub >= final_count) {
                                    break;
                                }
                                last[sub++] = temp[j];
                            }
                            count_all--;
                            break;
                        }
                    }
                    if (sub >= final_count) {
                        break;
                    }
                    look_seg_all++;
                }
                return last;
            }
        }
    }
}
