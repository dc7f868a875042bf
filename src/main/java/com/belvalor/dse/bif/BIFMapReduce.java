/*
 * Runs a user mapper over a slice of a primitive or Object array in parallel segments, then merges
 * the segment results through the mapper's reduce. compute takes two kinds of input. A
 * BIFMapReduceInput is split into segments: all but the last are forked, and the last is mapped on
 * the calling thread. A segment object is mapped on its own. Segments of one job share one list,
 * so any of them can raise every segment's stop flag and add to the counter held by segment 0 when
 * a limit is set. complete then joins the mapped arrays, in segment order when ordered and cut to
 * the limit, and passes the result to reduce and optionally to a callback.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFMapReduceByte;
import com.belvalor.dse.base.BIFMapReduceChar;
import com.belvalor.dse.base.BIFMapReduceDouble;
import com.belvalor.dse.base.BIFMapReduceFloat;
import com.belvalor.dse.base.BIFMapReduceInput;
import com.belvalor.dse.base.BIFMapReduceInt;
import com.belvalor.dse.base.BIFMapReduceLong;
import com.belvalor.dse.base.BIFMapReduceObject;
import com.belvalor.dse.base.BIFMapReduceShort;
import com.belvalor.dse.base.Task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * BIFMapReduce is used to create a Task that requires map reduce logic.
 *
 */
public final class BIFMapReduce extends Task {
    private static final long serialVersionUID = 266374798056742783L;
    
    /**
    * MapReduceObject is used to pass the Array Data to all threads
    * in the Task. 
    */
    private static class MapReduceObject {
        /**
         * Half-open range [lo, hi) of the shared input that this segment maps. seg is its position
         * in creation order, 0 for the first. The ordered merge goes by seg, not by where the
         * object sits in the output array.
         */
        private final int lo, hi, seg;
        /**
         * Both values are copied unchanged into every segment of a job; a limit of 0 means no
         * limit.
         */
        private boolean ordered = false;
        private int limit = 0;
        /**
         * List of all segments of the same job, this one included. The same array instance is
         * handed to every segment, so cancellation and the shared counter reach all of them.
         */
        private final MapReduceObject[] others;
        /**
         * Written by whichever thread reaches the limit and read by the mapping thread before and
         * after map. It is volatile so the write is seen without locking.
         */
        protected volatile boolean stop_now = false;
        /**
         * Job-wide count of mapped elements. It is created only in segment 0 and only when limit
         * is positive; in every other segment it stays null, and addCurrent reaches it through
         * others[0].
         */
        protected AtomicInteger current;
        /**
         * Only the input array that matches arrayType is set; the other seven stay null.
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
         * Only the mapper that matches the element type is set; the other seven references stay
         * null.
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
         * Result of this segment's map call, filled by the map methods and read by the finish
         * methods.
         */
        private byte[] mappedByte;
        private char[] mappedChar;
        private short[] mappedShort;
        private int[] mappedInt;
        private long[] mappedLong;
        private float[] mappedFloat;
        private double[] mappedDouble;
        private Object[] mappedObject;
        /**
         * Callback carried through to complete; null makes complete return the reduced result
         * itself.
         */
        private BIFCallback callbackObject;
        /**
         * One of the array constants below, fixed by the constructor overload used. It is the key
         * of the switches in compute and complete.
         */
        private final int arrayType;
        
        /**
        * arrayByte is used to distinguish the ArrayType 
        * for byte[] arrays.
        */
        public static final int arrayByte = 1;

        /**
        * arrayChar is used to distinguish the ArrayType 
        * for char[] arrays.
        */
        public static final int arrayChar = 2;
        
        /**
        * arrayShort is used to distinguish the ArrayType 
        * for short[] arrays.
        */
        public static final int arrayShort = 3;
        
        /**
        * arrayInt is used to distinguish the ArrayType 
        * for int[] arrays.
        */
        public static final int arrayInt = 4;
        
        /**
        * arrayLong is used to distinguish the ArrayType 
        * for long[] arrays.
        */
        public static final int arrayLong = 5;
        
        /**
        * arrayFloat is used to distinguish the ArrayType 
        * for float[] arrays.
        */
        public static final int arrayFloat = 6;
        
        /**
        * arrayDouble is used to distinguish the ArrayType 
        * for double[] arrays.
        */
        public static final int arrayDouble = 7;
        
        /**
        * arrayObject is used to distinguish the ArrayType 
        * for Object[] arrays.
        */
        public static final int arrayObject = 8;
        
        /**
         * Builds a byte segment. The overloads below differ only in which input and mapper field
         * they fill and which array constant they record.
         */
        protected MapReduceObject(final int segment, final byte[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceByte mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputByte = input;
            byteMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            // The list is stored, not copied. The setUp methods are still filling it while they
            // build segments, but it is complete before anything is forked.
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayByte;
            // Only the first segment of a limited job owns a counter, so there is exactly one
            // count per job.
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Char version of the byte constructor, with the same field and counter rules.
         */
        protected MapReduceObject(final int segment, final char[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceChar mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputChar = input;
            charMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayChar;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Double version; only inputDouble and doubleMapReduce are set among the typed fields.
         */
        protected MapReduceObject(final int segment, final double[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceDouble mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputDouble = input;
            doubleMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayDouble;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Float version; only inputFloat and floatMapReduce are set among the typed fields.
         */
        protected MapReduceObject(final int segment, final float[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceFloat mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputFloat = input;
            floatMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayFloat;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Int version; segment 0 of a limited job gets the counter here as well.
         */
        protected MapReduceObject(final int segment, final int[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceInt mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputInt = input;
            intMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayInt;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Long version, built by setUpLong with the same shared list and job settings.
         */
        protected MapReduceObject(final int segment, final long[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceLong mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputLong = input;
            longMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayLong;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Object version. Only the array reference is stored, so the objects in it are the
         * caller's own.
         */
        protected MapReduceObject(final int segment, final Object[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceObject mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputObject = input;
            objectMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayObject;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        /**
         * Short version; only inputShort and shortMapReduce are set among the typed fields.
         */
        protected MapReduceObject(final int segment, final short[] input, final int fromIndex, final int toIndex,
                                  final BIFMapReduceShort mapper, final MapReduceObject[] others,
                                  final BIFCallback callback, final int limited,
                                  final boolean orderly) {
            seg = segment;
            inputShort = input;
            shortMapReduce = mapper;
            limit = limited;
            ordered = orderly;
            callbackObject = callback;
            this.others = others;
            lo = fromIndex;
            hi = toIndex;
            arrayType = arrayShort;
            if ((limit > 0) && (seg == 0)) {
                current = new AtomicInteger(0);
            }  
        }
        
        public int getArrayType() {
            return arrayType;
        }
        
        protected int getLo() {
            return lo;
        }
        
        protected int getHi() {
            return hi;
        }
        
        protected int getSeg() {
            return seg;
        }
        
        /**
         * Null unless this is segment 0 of a job with a positive limit.
         */
        protected AtomicInteger getCurrent() {
            return current;
        }
        
        protected int getLimit() {
            return limit;
        }
        
        protected boolean getOrdered() {
            return ordered;
        }
        
        /**
         * Same array instance in every segment of the job; index 0 is segment 0 because setUp
         * stores segments by index.
         */
        protected MapReduceObject[] getOthers() {
            return others;
        }
        
        protected byte[] getBytes() {
            return inputByte;
        }
        
        protected char[] getChar() {
            return inputChar;
        }
        
        protected short[] getShort() {
            return inputShort;
        }
        
        protected int[] getInt() {
            return inputInt;
        }
        
        protected long[] getLong() {
            return inputLong;
        }
        
        protected float[] getFloat() {
            return inputFloat;
        }
        
        protected double[] getDouble() {
            return inputDouble;
        }
        
        protected Object[] getObject() {
            return inputObject;
        }
        
        protected BIFMapReduceByte getMRByte() {
            return byteMapReduce;
        }
        
        protected BIFMapReduceChar getMRChar() {
            return charMapReduce;
        }
        
        protected BIFMapReduceShort getMRShort() {
            return shortMapReduce;
        }
        
        protected BIFMapReduceInt getMRInt() {
            return intMapReduce;
        }
        
        protected BIFMapReduceLong getMRLong() {
            return longMapReduce;
        }
        
        protected BIFMapReduceFloat getMRFloat() {
            return floatMapReduce;
        }
        
        protected BIFMapReduceDouble getMRDouble() {
            return doubleMapReduce;
        }
        
        protected BIFMapReduceObject getMRObject() {
            return objectMapReduce;
        }
        
        protected BIFCallback getCallback() {
            return callbackObject;
        }
        
        /**
         * Null until this segment's map method has got past its second stop check.
         */
        protected byte[] getMappedBytes() {
            return mappedByte;
        }
        
        protected char[] getMappedChar() {
            return mappedChar;
        }
        
        protected short[] getMappedShort() {
            return mappedShort;
        }
        
        protected int[] getMappedInt() {
            return mappedInt;
        }
        
        protected long[] getMappedLong() {
            return mappedLong;
        }
        
        protected float[] getMappedFloat() {
            return mappedFloat;
        }
        
        protected double[] getMappedDouble() {
            return mappedDouble;
        }
        
        protected Object[] getMappedObject() {
            return mappedObject;
        }
        
        protected void setBytes(byte[] what) {
            mappedByte = what;
        }
        
        protected void setChar(char[] what) {
            mappedChar = what;
        }
        
        protected void setShort(short[] what) {
            mappedShort = what;
        }
        
        protected void setInt(int[] what) {
            mappedInt = what;
        }
        
        protected void setLong(long[] what) {
            mappedLong = what;
        }
        
        protected void setFloat(float[] what) {
            mappedFloat = what;
        }
        
        protected void setDouble(double[] what) {
            mappedDouble = what;
        }
        
        protected void setObject(Object[] what) {
            mappedObject = what;
        }
        
        /**
         * A true value makes the map methods return null instead of the segment.
         */
        protected boolean isStopping() {
            return stop_now;
        }
        
        /**
         * Called by cancelOthers, possibly from another segment's thread; nothing in this class
         * clears the flag again.
         */
        protected void stopNow() {
            stop_now = true;
        }
        
        /**
         * Atomically adds to the job-wide count and returns the new total. Segment 0 uses its own
         * counter; any other segment goes through others[0]. It works only when limit is positive,
         * since current is null otherwise, and the map methods call it only then. Example with
         * limit 6: segments adding 3 and then 4 get totals 3 and 7, and only the second reaches
         * the limit.
         */
        protected int addCurrent(int another) {
            return (seg == 0) ? current.addAndGet(another) : others[0].getCurrent().addAndGet(another);
        }  
    }
    
    /**
     * Takes no job data; compute reads it through getInput.
     */
    public BIFMapReduce() {
        super();
    }   
 
    /**
    * compute is used to process an array to be mapped to smaller arrays. 
    * The segments of the array will be processed as concurrent threads in the same VM
    * with an optional limit to the number of results needed from the array. The reduce
    * method of the mapper will be called to merge the resulting arrays from each
    * segment. 
    * <p>
    * The threshold value is the number of elements in each
    * array segment processed by an individual thread; the last segment
    * may be smaller. With a single thread the whole array is one segment.
    * </p>
    * <p>
    * A threshold value of 0 or less defaults to the array size divided by 
    * eight times the number of threads, with a minimum of 32768.
    * </p>
    * <p>
    * If a limit was provided to the map function a positive number will be 
    * accessible in the limit field. If there is no limit provided the value will
    * be 0.  
    * </p>
    *
    * <ul>
    * <li>Unordered:
    * If a limit was provided each segment's map() is given the limit and the 
    * number of mapped elements is added to a shared atomic counter. Once the limit 
    * is reached the other segments are told to stop.
    * The reduce() method is then called with at most limit mapped elements.
    * </li>
    * <li>Ordered: 
    * The mapped arrays are merged in the order in which the segments were 
    * created before reduce() is called. If a limit was provided, only the first 
    * segment reaching the limit on its own stops the others.
    * </li>
    * </ul>
    */
    @Override
    public Object compute() {
        // The type of the input decides the role: split a whole job, or map one segment.
        final Object obj = getInput();
        
        if (obj instanceof MapReduceObject) {
            // A segment built by a setUp method is mapped on this thread. The result is the
            // segment itself, or null if it was already stopping.
            final MapReduceObject worker = (MapReduceObject) obj;
            switch (worker.getArrayType()) {
                case MapReduceObject.arrayByte: return mapBytes(worker);
                case MapReduceObject.arrayChar: return mapChar(worker);
                case MapReduceObject.arrayDouble: return mapDouble(worker);
                case MapReduceObject.arrayFloat: return mapFloat(worker);
                case MapReduceObject.arrayInt: return mapInt(worker);
                case MapReduceObject.arrayLong: return mapLong(worker);
                case MapReduceObject.arrayObject: return mapObject(worker);
                case MapReduceObject.arrayShort: return mapShort(worker);
                // An unknown type code yields null, not an exception.
                default: return null;
            }
        }
        
        // Any other input is rejected before the cast.
        if (!(obj instanceof BIFMapReduceInput)) {
            throw new IllegalArgumentException("BIFMapReduce.compute: Expecting Class BIFMapReduceInput");
        }
        
        final BIFMapReduceInput in = (BIFMapReduceInput) obj;
        // The input's type code uses the same numbers as the MapReduceObject constants. Each setUp
        // method returns the last segment after mapping it on this thread.
        switch (in.getArrayType()) {
            case MapReduceObject.arrayByte: return setUpBytes(in);
            case MapReduceObject.arrayChar: return setUpChar(in);
            case MapReduceObject.arrayDouble: return setUpDouble(in);
            case MapReduceObject.arrayFloat: return setUpFloat(in);
            case MapReduceObject.arrayInt: return setUpInt(in);
            case MapReduceObject.arrayLong: return setUpLong(in);
            case MapReduceObject.arrayObject: return setUpObject(in);
            case MapReduceObject.arrayShort: return setUpShort(in);
            default: return null;
        }   
    }
    
    /**
    * complete merges the mapped segments through the reduce method of the mapper. 
    * <p>
    * If a user included a callback then the result is passed to the callback 
    * together with the callback object.
    * </p>
    * @return Returns null only if the callback method was used 
    * otherwise the arrays of results.
    *
    */
    @Override
    public Object complete() {
        // getOutput supplies the segment objects to merge; a null array means there is nothing to
        // merge.
        final Object[] rawOutput = getOutput();
        
        if (rawOutput == null) {
            return null;
        }
        
        final int outputLen = rawOutput.length;

        // Only the first element is checked here. The cast loop below throws ClassCastException if
        // a later non-null element has another type.
        if (!(rawOutput[0] instanceof MapReduceObject)) {
            throw new IllegalArgumentException("BIFMapReduce.complete: Expecting Class BIFMapReduce.MapReduceObject");
        }
        
        final MapReduceObject[] output = new MapReduceObject[outputLen];
        
        for (int i=0; i<outputLen; i++) {
            output[i] = (MapReduceObject) rawOutput[i];
        }
        
        // Every segment of a job was built with the same callback, array type, limit and mapper,
        // so reading them from output[0] is enough.
        final BIFCallback back = output[0].getCallback();
        Object allDone = null;
        
        // Each finish method returns the reduce result. If no segment mapped anything, it returns
        // a new empty array of the matching type and does not call reduce.
        switch (output[0].getArrayType()) {
            case MapReduceObject.arrayByte: allDone = finishBytes(output); break;
            case MapReduceObject.arrayChar: allDone = finishChar(output); break;
            case MapReduceObject.arrayDouble: allDone = finishDouble(output); break;
            case MapReduceObject.arrayFloat: allDone = finishFloat(output); break;
            case MapReduceObject.arrayInt: allDone = finishInt(output); break;
            case MapReduceObject.arrayLong: allDone = finishLong(output); break;
            case MapReduceObject.arrayObject: allDone = finishObject(output); break;
            case MapReduceObject.arrayShort: allDone = finishShort(output); break;
            default: return null;
        }
 
        // Without a callback, the merged result is the return value.
        if (back == null) {
            return allDone;
        }
        
        // With a callback, the result and the callback are wrapped together and passed with the
        // server to the output processor, and complete returns null.
        BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back), getServer());
        return null;
    }

    /**
     * Returns the segment length used to split nbr_elements. With one thread it is nbr_elements +
     * 1, so setUp gets 0 full segments plus a remainder, which is exactly one segment. With
     * several threads it is the caller's positive threshold, or else (nbr_elements + 1) / (threads
     * * 8), raised to at least 32768. Any value it returns is at least 1.
     */
    private int calcThreshold(int nbr_elements, int passed_threshold) {
        int threshold;
        final int threads = getNbrThreads();
        final int count = nbr_elements + 1;

        // With a single thread a passed threshold is ignored.
        if (threads==1) {
            threshold=count;
        } else {
            if (passed_threshold > 0) {
                threshold=passed_threshold;
            } else {
                // threads << 3 is threads * 8. Example: 1,000,000 elements on 4 threads gives
                // 1,000,001 / 32 = 31250, which is below the floor, so the result is 32768. With
                // 4,000,000 elements it gives 125000.
                final int temp = count / (threads << 3);
                threshold = (temp < 1024 * 32) ? 1024 * 32 : temp;
            }
        }        
        
        return threshold;
    }
    
    /**
     * Raises the stop flag of every segment in the list, the caller's own included. The caller has
     * already passed its last isStopping check, so it still returns its result. A segment still
     * inside map drops its result when map returns, and one not yet started skips map.
     */
    private void cancelOthers(final MapReduceObject[] others) {
        final int max = others.length;
        
        for (int i = 0; i < max; i++) {
            others[i].stopNow();
        }
    }
    
    private MapReduceObject setUpBytes(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // An empty or reversed range (hi <= lo) is rejected before any segment is made.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // Every value calcThreshold returns is at least 1, so the divisions below cannot divide by
        // zero.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final byte[] array = in.getBytes();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceByte mapper = in.getMRByte();
        final BIFCallback callback = in.getCallback();
    
        // Ceiling division gives the number of segments. Example: 1,000,000 elements with
        // threshold 32768 gives 30 full segments and a remainder of 16960, so 31 segments.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        // All segments but the last are forked; the last is mapped on this thread.
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Each forked segment covers exactly threshold elements, starting at lo and moving up by
        // threshold. Their seg numbers 0, 1, 2 and so on follow array order, which the ordered
        // merge relies on.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The last segment runs from where the loop stopped to hi. It holds the remainder, 16960
        // elements in the example, or a full threshold when the division is exact. With one
        // segment it is the whole range.
        mrlist[nbr_forks] = worker;

        // Forking starts only after mrlist is full, so a segment that finishes early and cancels
        // the others never meets an empty slot.
        for (int k=0; k<nbr_forks; k++) {
            // A nonzero return from fork ends setup with null, and the last segment is then not
            // mapped here.
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // The calling thread maps the final segment and returns it as its own result.
        return mapBytes(worker);       
    }
    
    private MapReduceObject mapBytes(final MapReduceObject seg) {
        // A segment that has already been cancelled skips map and returns null.
        if (seg.isStopping()) {
            return null;
        }
        
        final byte[] array = seg.getBytes();
        final BIFMapReduceByte mapper = seg.getMRByte();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // map receives the whole array together with this segment's bounds and the job limit. The
        // length of its result counts as the number of mapped elements.
        byte[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // Checked again because another segment may have reached the limit while map ran; this
        // segment's result is then dropped.
        if (seg.isStopping()) {
            return null;
        }
        
        // An empty result is stored as a new zero-length array.
        seg.setBytes((mapped == 0) ? new byte[0] : temp);
        
        // With no limit or an empty result there is nothing to count and no reason to cancel.
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered: a segment that alone returns limit elements cancels everyone without touching
        // the counter. Otherwise its count is added and the running total decides. Example with
        // limit 10: segments returning 4 and then 7 give totals 4 and 11, and the second one
        // cancels.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered: only segment 0 filling the whole limit cancels, since its elements come
            // first in the merged result. Counts from later segments are not added up.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }
    
    /**
     * Joins the byte results of all segments into one buffer and calls reduce once on it.
     */
    private Object finishBytes(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceByte mapper = worker.getMRByte();
        final int outputLen = output.length;
        
        // The total mapped count sizes the buffer when there is no limit and caps it when there is
        // one.
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedBytes().length;
        }
        
        // Nothing was mapped anywhere: reduce is skipped and an empty array is returned.
        if (count==0) { 
            return new byte[0];
        }
        
        byte[] temp;
        int i, j, max, sub = 0;
        
        // Unordered merges copy the segments in the order in which they appear in the output
        // array.
        if (!ordered) {
            if (limit == 0) {
                final byte[] last = new byte[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedBytes();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // A limited buffer holds the smaller of count and limit. Example: segments with 5, 3
            // and 4 elements and limit 6 give final_count 6: all 5 of the first, 1 of the second,
            // then both loops stop.
            final int final_count=(count > limit) ? limit : count;
            final byte[] last = new byte[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedBytes();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            // reduce is told the limit, which can exceed the buffer length when count is below the
            // limit.
            return mapper.reduce(last, limit);
        }
        
        // count_all counts the segments still to copy, and look_seg_all is the segment number
        // being looked for next.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final byte[] last = new byte[count];
            // For each segment number from 0 upwards, this scans the output for the entry with
            // that number, so the merge follows array order whatever order the outputs arrive in.
            // Each number costs one scan, so the work grows with the square of the segment count.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedBytes();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // Example: segments 0, 1 and 2 mapped 3, 0 and 2 elements with limit 4. final_count is 4:
        // three elements from segment 0, none from 1, one from 2.
        final int final_count=(count > limit) ? limit : count;
        final byte[] last = new byte[final_count];        
             
         // Stops as soon as the buffer is full, even if segments remain unvisited.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedBytes();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Splits a char range the same way setUpBytes does and maps its last segment on this thread.
     */
    private MapReduceObject setUpChar(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // A range with hi <= lo gives nbr_elements below 1 and is refused.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final char[] array = in.getChar();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceChar mapper = in.getMRChar();
        final BIFCallback callback = in.getCallback();
    
        // Example: 4,000,000 elements with threshold 125000 divide exactly, so there are 32
        // segments and the last is a full one.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        // With one segment there are no forks, and this thread maps the whole range.
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Segments are numbered in creation order, which is also array order.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // Storing the last segment completes the shared list before any fork.
        mrlist[nbr_forks] = worker;

        for (int k=0; k<nbr_forks; k++) {
            // A nonzero fork result stops setup with null before the remaining segments are
            // forked.
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // Maps the final segment here and returns it.
        return mapChar(worker);       
    }

    private MapReduceObject mapChar(final MapReduceObject seg) {
        // A segment cancelled before it started does no work.
        if (seg.isStopping()) {
            return null;
        }
        
        final char[] array = seg.getChar();
        final BIFMapReduceChar mapper = seg.getMRChar();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The mapper gets the job limit so that it can stop early within its own range.
        final char[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // A cancellation that arrived during map discards this result.
        if (seg.isStopping()) {
            return null;
        }
        
        // A zero-length result is replaced by a new empty char array.
        seg.setChar((mapped == 0) ? new char[0] : temp);
        
        // Limit 0 means no counting; an empty result cannot reach the limit.
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered jobs count across segments through the counter held by segment 0.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // In order, only a full result from the first segment makes the remaining work
            // useless.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }
    
    /**
     * Merges char results; the four paths are unordered or ordered, each with or without a limit.
     */
    private Object finishChar(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceChar mapper = worker.getMRChar();
        final int outputLen = output.length;
        
        // Sums the char result lengths of all segments.
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedChar().length;
        }
        
        // If no segment found anything, an empty char array is returned without calling reduce.
        if (count==0) { 
            return new char[0];
        }
        
        char[] temp;
        int i, j, max, sub = 0;
        
        if (!ordered) {
            // Unlimited unordered merge: plain concatenation of every segment result in output
            // order.
            if (limit == 0) {
                final char[] last = new char[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedChar();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // Example: limit 8 with a total of 5 mapped gives a 5-element buffer; with a total of
            // 20 it gives 8.
            final int final_count=(count > limit) ? limit : count;
            final char[] last = new char[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedChar();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            // The limit, not the buffer length, is what reduce receives.
            return mapper.reduce(last, limit);
        }
        
        // The ordered paths search for segments by number, not by position in output.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final char[] last = new char[count];
            // Runs once for each segment, since count_all starts at the output length and drops by
            // one per copy.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    // Only the entry whose seg matches the wanted number is copied in this pass.
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedChar();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // Same cap as the unordered path, but the segments are filled in number order.
        final int final_count=(count > limit) ? limit : count;
        final char[] last = new char[final_count];        
             
         // Leaves early once the cap is reached, even with segments left.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedChar();
                    max = temp.length;

                    // The inner check stops partway through a segment when the cap falls inside
                    // it.
                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Sets up a short job: checks the range, picks the segment length, builds and forks the
     * segments.
     */
    private MapReduceObject setUpShort(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // Rejects hi <= lo before threshold is used as a divisor.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // With several threads and a passed threshold of 1000, a range of 2500 elements is split
        // at 1000.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final short[] array = in.getShort();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceShort mapper = in.getMRShort();
        final BIFCallback callback = in.getCallback();
    
        // Continuing the example: 2500 / 1000 = 2 with a remainder of 500, so there are 3
        // segments.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        // In that example, 2 segments are forked and the third is mapped here.
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Forked segments get [lo, lo+1000) and [lo+1000, lo+2000).
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The last segment covers [lo+2000, hi), the 500 remaining elements.
        mrlist[nbr_forks] = worker;

        // Nothing is forked until every slot of mrlist holds a segment.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // This thread's own result is the last segment after mapping.
        return mapShort(worker);       
    }
    
    /**
     * Maps one short segment, records its result and handles the job limit.
     */
    private MapReduceObject mapShort(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final short[] array = seg.getShort();
        final BIFMapReduceShort mapper = seg.getMRShort();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The result length is taken as the number of matches this segment contributes.
        final short[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // A late cancellation returns null, and the mapped array is not stored.
        if (seg.isStopping()) {
            return null;
        }
        
        // Zero-length results are stored as a new empty short array.
        seg.setShort((mapped == 0) ? new short[0] : temp);
        
        // Unlimited jobs and empty results return the segment without touching shared state.
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered example with limit 5: results of 2, 2 and 1 reach a total of 5 on the third
        // addition, which cancels all segments.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // The first segment alone returning exactly limit elements is the only case that
            // cancels in an ordered job.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }

    /**
     * Builds the final short array for reduce from all segment results.
     */
    private Object finishShort(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceShort mapper = worker.getMRShort();
        final int outputLen = output.length;
        
        // Each stored mapped array adds its length to the total.
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedShort().length;
        }
        
       // An empty total yields an empty short array, and reduce is never called.
       if (count==0) { 
            return new short[0];
        }
        
        short[] temp;
        int i, j, max, sub = 0;
        
        // Unordered: the segments are copied as they appear in output.
        if (!ordered) {
            if (limit == 0) {
                final short[] last = new short[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedShort();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // A capped buffer of min(count, limit) elements, filled front to back until it is
            // full.
            final int final_count=(count > limit) ? limit : count;
            final short[] last = new short[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedShort();
                max = temp.length;
            
                // Stops copying within a segment once the buffer is full; the outer check then
                // stops the segment loop.
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            // The final short array and the limit go to reduce together.
            return mapper.reduce(last, limit);
        }
        
        // For the ordered paths, look_seg_all walks 0, 1, 2 and so on, while count_all tracks how
        // many segments are left to copy.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final short[] last = new short[count];
            // Every segment number is found once, so the full count is copied in array order.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedShort();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // Ordered and limited: the buffer keeps the first min(count, limit) elements in segment
        // order.
        final int final_count=(count > limit) ? limit : count;
        final short[] last = new short[final_count];        
             
         // The outer loop ends either when every segment is copied or when the buffer is full.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedShort();
                    max = temp.length;

                    // Example: limit 3 with segment 0 holding 2 elements and segment 1 holding 4
                    // copies 2, then 1, then stops.
                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Sets up an int job over [lo, hi) of the input array.
     */
    private MapReduceObject setUpInt(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // An empty range is an error, not an empty result.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // With one thread and 50 elements, the threshold is 51.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final int[] array = in.getInt();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceInt mapper = in.getMRInt();
        final BIFCallback callback = in.getCallback();
    
        // In that case 50 / 51 = 0 and the remainder 50 is positive, so there is exactly one
        // segment.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        // One segment means zero forks; the loop and fork calls below do nothing.
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Segment i starts at lo + i * threshold.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The last slot always holds the segment this thread maps.
        mrlist[nbr_forks] = worker;

        // Forks every segment except the last, in segment order.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // Maps the final int segment in the calling thread.
        return mapInt(worker);       
    }
    
    /**
     * Maps an int segment, unless it was cancelled before or during map.
     */
    private MapReduceObject mapInt(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final int[] array = seg.getInt();
        final BIFMapReduceInt mapper = seg.getMRInt();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The mapper sees the shared input and only this segment's bounds.
        final int[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // Cancellation during map throws away this segment's result.
        if (seg.isStopping()) {
            return null;
        }
        
        // An empty result becomes a new empty int array.
        seg.setInt((mapped == 0) ? new int[0] : temp);
        
        // Nothing to count when there is no limit or nothing was mapped.
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered: a single segment meeting the limit exactly, or the shared total reaching it,
        // cancels all segments.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered jobs cancel only on segment 0 returning exactly limit elements.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }

    /**
     * Joins the int segment results into one array and reduces it.
     */
    private Object finishInt(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceInt mapper = worker.getMRInt();
        final int outputLen = output.length;
        
        // The total decides both the empty case and the buffer size.
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedInt().length;
        }
        
        // No matches anywhere gives an empty int array and skips reduce.
        if (count==0) { 
            return new int[0];
        }
        
        int[] temp;
        int i, j, max, sub = 0;
        
        if (!ordered) {
            // Without a limit, the unordered buffer holds every mapped int in output order.
            if (limit == 0) {
                final int[] last = new int[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedInt();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // With a limit, the buffer is cut to min(count, limit); segments later in output may
            // not be copied at all.
            final int final_count=(count > limit) ? limit : count;
            final int[] last = new int[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedInt();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            return mapper.reduce(last, limit);
        }
        
        // The ordered merge locates each segment by seg number.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final int[] last = new int[count];
            // With no limit, all segments are copied in number order.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedInt();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // Example: limit 100 with a total of 40 gives a 40-element buffer, and reduce is still
        // told 100.
        final int final_count=(count > limit) ? limit : count;
        final int[] last = new int[final_count];        
             
         // Ends at the cap or when no segments remain.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedInt();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Splits a long range into segments and maps the last one here.
     */
    private MapReduceObject setUpLong(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // hi must exceed lo.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // Example: lo 100, hi 300, several threads and a passed threshold of 64.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final long[] array = in.getLong();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceLong mapper = in.getMRLong();
        final BIFCallback callback = in.getCallback();
    
        // That gives 200 / 64 = 3 with remainder 8, so 4 segments.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // The forked segments are [100,164), [164,228) and [228,292).
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The last segment is [292,300), 8 elements, mapped on this thread.
        mrlist[nbr_forks] = worker;

        // The list is complete before the first fork.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // Returns the last long segment after mapping it.
        return mapLong(worker);       
    }
    
    /**
     * Maps a long segment and applies the limit rules.
     */
    private MapReduceObject mapLong(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final long[] array = seg.getLong();
        final BIFMapReduceLong mapper = seg.getMRLong();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The mapper receives this segment's range and the job limit.
        final long[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // Stops without storing a result if cancelled while mapping.
        if (seg.isStopping()) {
            return null;
        }
        
        seg.setLong((mapped == 0) ? new long[0] : temp);
        
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered limit handling: exact fill cancels at once, otherwise the shared total
        // decides.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered: only a full first segment cancels the rest.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }

    /**
     * Merges long results and hands them to reduce.
     */
    private Object finishLong(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceLong mapper = worker.getMRLong();
        final int outputLen = output.length;
        
        // Adds up the long result lengths.
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedLong().length;
        }
        
        if (count==0) { 
            return new long[0];
        }
        
        long[] temp;
        int i, j, max, sub = 0;
        
        // Unordered: output order, capped when a limit is set.
        if (!ordered) {
            if (limit == 0) {
                final long[] last = new long[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedLong();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // Capped buffer; copying stops when it is full.
            final int final_count=(count > limit) ? limit : count;
            final long[] last = new long[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedLong();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            return mapper.reduce(last, limit);
        }
        
        // Ordered merge of long results by seg number.
        int look_seg, count_all=outputLen, look_seg_all=0;

        // Unlimited ordered merge copies every element in segment order.
        if (limit == 0) {
            final long[] last = new long[count];
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedLong();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // With a limit, only the first min(count, limit) elements in segment order are kept.
        final int final_count=(count > limit) ? limit : count;
        final long[] last = new long[final_count];        
             
         // Example: limit 5, segment 0 with 5 elements: the buffer fills from segment 0 and the
         // loop stops on the next check.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedLong();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Sets up a float job over the given range.
     */
    private MapReduceObject setUpFloat(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // Refuses a range without elements.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // A passed threshold larger than the range, with several threads, leaves a single segment.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final float[] array = in.getFloat();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceFloat mapper = in.getMRFloat();
        final BIFCallback callback = in.getCallback();
    
        // Example: 800 elements and threshold 1000 give 0 full segments plus a remainder, so 1
        // segment.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Each forked segment is exactly threshold elements wide.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The final segment takes whatever is left up to hi.
        mrlist[nbr_forks] = worker;

        // A nonzero fork result makes this method return null at once.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // Maps the final float segment here.
        return mapFloat(worker);       
    }
    
    /**
     * Maps a float segment and handles the stop flag and the limit.
     */
    private MapReduceObject mapFloat(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final float[] array = seg.getFloat();
        final BIFMapReduceFloat mapper = seg.getMRFloat();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The mapper's result length is what counts toward the limit.
        final float[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // A cancelled segment returns null instead of its result.
        if (seg.isStopping()) {
            return null;
        }
        
        // An empty result is stored as a new empty float array.
        seg.setFloat((mapped == 0) ? new float[0] : temp);
        
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered jobs share a running total; whichever segment pushes it to the limit cancels
        // the rest.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered jobs stop early only when segment 0 fills the limit by itself.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }

    /**
     * Combines float results for reduce.
     */
    private Object finishFloat(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceFloat mapper = worker.getMRFloat();
        final int outputLen = output.length;
        
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedFloat().length;
        }
        
        // Returns an empty float array without calling reduce when nothing was mapped.
        if (count==0) { 
            return new float[0];
        }
        
        float[] temp;
        int i, j, max, sub = 0;
        
        // Unordered: segments are copied in output order, capped at min(count, limit) when
        // limited.
        if (!ordered) {
            if (limit == 0) {
                final float[] last = new float[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedFloat();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // The buffer holds min(count, limit) floats.
            final int final_count=(count > limit) ? limit : count;
            final float[] last = new float[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedFloat();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            return mapper.reduce(last, limit);
        }
        
        // Ordered merge of float results, looking up segments by number.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final float[] last = new float[count];
            // Copies every segment in number order when there is no limit.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedFloat();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // The ordered cap keeps the earliest elements by segment number.
        final int final_count=(count > limit) ? limit : count;
        final float[] last = new float[final_count];        
             
         // Ends when full or when all segments are copied.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedFloat();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    
    /**
     * Sets up a double job: checks the range, splits it, forks and maps the last segment.
     */
    private MapReduceObject setUpDouble(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // No elements means an exception, not an empty result.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // Example: 1,000,000 elements on 4 threads with no threshold given gives the 32768 floor.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final double[] array = in.getDouble();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceDouble mapper = in.getMRDouble();
        final BIFCallback callback = in.getCallback();
    
        // That gives 31 segments, the last with 16960 elements.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Segments 0 to 29 each cover 32768 doubles.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // Segment 30 covers the remainder up to hi.
        mrlist[nbr_forks] = worker;

        // The 30 forks happen only after all 31 segments exist.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // The caller maps segment 30 itself.
        return mapDouble(worker);       
    }
    
    /**
     * Maps a double segment unless it was cancelled.
     */
    private MapReduceObject mapDouble(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final double[] array = seg.getDouble();
        final BIFMapReduceDouble mapper = seg.getMRDouble();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // Runs the mapper over this segment's bounds with the job limit.
        final double[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // A result produced after cancellation is discarded.
        if (seg.isStopping()) {
            return null;
        }
        
        seg.setDouble((mapped == 0) ? new double[0] : temp);
        
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered: an exact fill cancels at once; otherwise the segment adds to the shared total
        // and cancels if the total reaches the limit.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered: only segment 0 filling the limit cancels the others.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }

    /**
     * Merges double results and calls reduce once.
     */
    private Object finishDouble(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceDouble mapper = worker.getMRDouble();
        final int outputLen = output.length;
        
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedDouble().length;
        }
        
        // An empty total returns an empty double array and skips reduce.
        if (count==0) { 
            return new double[0];
        }
        
        double[] temp;
        int i, j, max, sub = 0;
        
        // Unordered merge in output order, with or without a cap.
        if (!ordered) {
            if (limit == 0) {
                final double[] last = new double[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedDouble();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // The cap is min(count, limit).
            final int final_count=(count > limit) ? limit : count;
            final double[] last = new double[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedDouble();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            return mapper.reduce(last, limit);
        }
        
        // Ordered merge: the segments are found by seg number.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final double[] last = new double[count];
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedDouble();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        final int final_count=(count > limit) ? limit : count;
        // Ordered and capped: the earliest min(count, limit) doubles by segment number.
        final double[] last = new double[final_count];        
             
         // Stops once the buffer is full.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedDouble();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }
    
    /**
     * Sets up an Object job; segments share the caller's array of references.
     */
    private MapReduceObject setUpObject(final BIFMapReduceInput in) {
        final int lo = in.getLo();
        final int hi = in.getHi();
        final int nbr_elements = hi - lo;
        
        // An empty range is rejected.
        if (nbr_elements < 1) {
            throw new IllegalArgumentException("Zero length array");
        }
        
        // The threshold rules are the same as for the primitive types.
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());        
        final Object[] array = in.getObject();
        final int limit = in.getLimit();
        final boolean ordered = in.getOrdered();
        final BIFMapReduceObject mapper = in.getMRObject();
        final BIFCallback callback = in.getCallback();
    
        // Rounds up so that a partial tail still gets a segment.
        int nbr_tasks = nbr_elements/threshold;
        if ((nbr_elements%threshold)>0) {
            nbr_tasks++;
        }
        
        final int nbr_forks = nbr_tasks - 1;
        int loCopy = lo;
        final MapReduceObject[] mrlist = new MapReduceObject[nbr_tasks];
        int i=0;
        // Builds the forked segments back to back from lo.
        while (i < nbr_forks) {
            mrlist[i] = new MapReduceObject(i, array, loCopy, loCopy + threshold, mapper, 
                                            mrlist, callback, limit, ordered);
            i++;
            loCopy += threshold;
        }

        // Final Chunk
        final MapReduceObject worker = new MapReduceObject(nbr_forks, array, loCopy, hi, mapper, 
                                                           mrlist, callback, limit, ordered);
        // The last segment, with the tail of the range, completes the shared list.
        mrlist[nbr_forks] = worker;

        // Forks every segment but the last, only after the list is complete.
        for (int k=0; k<nbr_forks; k++) {
            if (fork(mrlist[k])!=0) {
                return null;
            }
        }
        
        // Maps the last Object segment on this thread.
        return mapObject(worker);       
    }

    /**
     * Maps an Object segment. The result array holds whatever references the mapper returns.
     */
    private MapReduceObject mapObject(final MapReduceObject seg) {
        if (seg.isStopping()) {
            return null;
        }
        
        final Object[] array = seg.getObject();
        final BIFMapReduceObject mapper = seg.getMRObject();
        final int low = seg.getLo();
        final int high = seg.getHi();
        final int limit = seg.getLimit();
        // The mapper gets the shared array, the bounds and the limit.
        final Object[] temp = mapper.map(array, low, high, limit);        
        final int mapped = temp.length;
        
        // Cancellation during map makes this segment return null.
        if (seg.isStopping()) {
            return null;
        }
        
        // An empty result is stored as a new empty Object array.
        seg.setObject((mapped == 0) ? new Object[0] : temp);
        
        if ((limit == 0) || (mapped == 0)) {
            return seg;
        }

        // Unordered limit handling through the shared counter, as for the other types.
        if (!seg.getOrdered()) {
            if (limit == mapped) {
                cancelOthers(seg.getOthers());
            } else if (seg.addCurrent(mapped) >= limit) {
                cancelOthers(seg.getOthers());
            }
        } else {
            // Ordered: only a full segment 0 cancels.
            if ((seg.getSeg()==0) && (limit == mapped)) { // Ordered Special Case
                cancelOthers(seg.getOthers());
            }
        }

        return seg;
    }
    
    /**
     * Merges Object results; the buffer copies references, not the objects they point to.
     */
    private Object finishObject(final MapReduceObject[] output) {
        MapReduceObject worker = output[0];
        final int limit = worker.getLimit();
        final boolean ordered = worker.getOrdered();
        final BIFMapReduceObject mapper = worker.getMRObject();
        final int outputLen = output.length;
        
        int count = 0;
        for (int i=0; i<outputLen; i++) {
            count += output[i].getMappedObject().length;
        }
        
        // No results gives an empty Object array, and reduce is not called.
        if (count==0) { 
            return new Object[0];
        }
        
        Object[] temp;
        int i, j, max, sub = 0;
        
        // Unordered merge follows output order.
        if (!ordered) {
            if (limit == 0) {
                final Object[] last = new Object[count];
                for (i=0; i<outputLen; i++) {
                    temp = output[i].getMappedObject();
                    max = temp.length;
                
                    for (j = 0; j < max; j++) {
                        last[sub++] = temp[j];
                    }
                }
                return mapper.reduce(last, 0);
            }
            // The cap is min(count, limit) references.
            final int final_count=(count > limit) ? limit : count;
            final Object[] last = new Object[final_count];
            for (i=0; i<outputLen; i++) {
                temp = output[i].getMappedObject();
                max = temp.length;
            
                for (j = 0; j < max; j++) {
                    if (sub>=final_count) {
                        break;
                    }
                    last[sub++] = temp[j];
                }
                if (sub>=final_count) {
                    break;
                }
            }
            return mapper.reduce(last, limit);
        }
        
        // Ordered merge by seg number.
        int look_seg, count_all=outputLen, look_seg_all=0;

        if (limit == 0) {
            final Object[] last = new Object[count];
            // Unlimited ordered merge: every reference in segment order.
            while (count_all > 0) {
                for (i=0; i<outputLen; i++) {
                    worker = output[i];
                    look_seg = worker.getSeg();
                    if (look_seg==look_seg_all) {
                        temp = worker.getMappedObject();
                        max = temp.length;

                        for (j = 0; j < max; j++) {
                            last[sub++] = temp[j];
                        }
                        count_all--;
                        break;
                    }
                }
                look_seg_all++;
            }
            return mapper.reduce(last, 0);
        }
        
        // Capped ordered merge keeps the first references in segment order.
        final int final_count=(count > limit) ? limit : count;
        final Object[] last = new Object[final_count];        
             
         // Stops once the cap is reached or no segments are left.
         while (count_all > 0) {
            if (sub>=final_count) {
                break;
            }
            for (i=0; i<outputLen; i++) {
                worker = output[i];
                look_seg = worker.getSeg();
                if (look_seg==look_seg_all) {
                    temp = worker.getMappedObject();
                    max = temp.length;

                    for (j = 0; j < max; j++) {
                        if (sub>=final_count) { 
                            break;
                        }
                        // Copies references one at a time until the segment ends or the cap is
                        // hit.
                        last[sub++] = temp[j];
                    }
                    count_all--;
                    break;
                }           
            }
            look_seg_all++;   
        }
        
        return mapper.reduce(last, limit);
    }

}
