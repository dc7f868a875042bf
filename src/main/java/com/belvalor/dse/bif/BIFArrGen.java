/*
 * Fills a newly allocated one- or two-dimensional array of one of ten element types by cutting its
 * first dimension into index ranges and running a caller-supplied generator over each range. All
 * ranges but the last are forked as separate tasks, and the last runs in the calling task. compute
 * takes either a BIFArrGenInput, which a setUp method turns into the shared array, a segment size
 * from calcThreshold and a series of ArrGenObject segments, or a forked ArrGenObject, which goes
 * straight to its generate method. Every segment of one request references the same array, and the
 * planned ranges are disjoint and together span 0 to size1. Only the segment whose range starts at
 * 0 returns itself; complete takes the filled array from the first output and either returns it or
 * hands it with the callback to BIFOutputProcessor.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFArrGenExpBigDecimal;
import com.belvalor.dse.base.BIFArrGenExpBigInteger;
import com.belvalor.dse.base.BIFArrGenExpByte;
import com.belvalor.dse.base.BIFArrGenExpChar;
import com.belvalor.dse.base.BIFArrGenExpDouble;
import com.belvalor.dse.base.BIFArrGenExpFloat;
import com.belvalor.dse.base.BIFArrGenExpInt;
import com.belvalor.dse.base.BIFArrGenExpLong;
import com.belvalor.dse.base.BIFArrGenExpObject;
import com.belvalor.dse.base.BIFArrGenExpShort;
import com.belvalor.dse.base.BIFArrGenInput;
import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.Task;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * One class serves both the initial request and every forked segment: compute tells them apart
 * only by the runtime class of getInput(), so a forked ArrGenObject never passes through a setUp
 * method again.
 */
public final class BIFArrGen extends Task {

    private static final long serialVersionUID = 266374798056742783L;

    /**
     * One segment of work: the half-open range [lo, hi) of first-dimension indexes, a reference to
     * the whole shared array, the generator and the callback. Each constructor fills one array
     * field and one generator field for its element type and leaves the others null, so readers
     * must switch on arrayType before choosing a getter.
     */
    private static class ArrGenObject {

        private final int lo;
        private final int hi;
        /**
         * Decided by the matrix argument alone: a null matrix makes the segment a vector even if
         * the vector argument is also null.
         */
        private final boolean isVector;
        private byte[]   vectorByte;
        private char[]   vectorChar;
        private short[]  vectorShort;
        private int[]    vectorInt;
        private long[]   vectorLong;
        private float[]  vectorFloat;
        private double[] vectorDouble;
        private Object[] vectorObject;
        private BigDecimal[] vectorBigDecimal;
        private BigInteger[] vectorBigInteger;
        private byte[][]   matrixByte;
        private char[][]   matrixChar;
        private short[][]  matrixShort;
        private int[][]    matrixInt;
        private long[][]   matrixLong;
        private float[][]  matrixFloat;
        private double[][] matrixDouble;
        private Object[][] matrixObject;
        private BigDecimal[][] matrixBigDecimal;
        private BigInteger[][] matrixBigInteger;
        private BIFArrGenExpByte     genByte;
        private BIFArrGenExpChar     genChar;
        private BIFArrGenExpShort    genShort;
        private BIFArrGenExpInt      genInt;
        private BIFArrGenExpLong     genLong;
        private BIFArrGenExpFloat    genFloat;
        private BIFArrGenExpDouble   genDouble;
        private BIFArrGenExpObject   genObject;
        private BIFArrGenExpBigDecimal genBigDecimal;
        private BIFArrGenExpBigInteger genBigInteger;
        private BIFCallback  callbackObject;
        /**
         * Set only by the BigDecimal constructor; it stays null for the other nine element types.
         */
        private MathContext  mc;
        /**
         * Fixed by whichever constructor ran; compute and complete dispatch on this code rather
         * than probing which array fields are non-null.
         */
        private final int arrayType;

        /**
         * A numbering separate from BIFArrGenInput's codes: compute maps the input's code to a
         * setUp call and each setUp picks the matching constructor, so these values never have to
         * equal the input's.
         */
        public static final int arrayByte       = 1;
        public static final int arrayChar       = 2;
        public static final int arrayShort      = 3;
        public static final int arrayInt        = 4;
        public static final int arrayLong       = 5;
        public static final int arrayFloat      = 6;
        public static final int arrayDouble     = 7;
        public static final int arrayObject     = 8;
        public static final int arrayBigDecimal = 9;
        public static final int arrayBigInteger = 10;


        /**
         * The only constructor that takes a MathContext, which generateBigDecimal later passes to
         * the generator together with the range.
         */
        protected ArrGenObject(BigDecimal[] in_vector, BigDecimal[][] in_matrix, MathContext mc, int fromIndex, int toIndex,BIFArrGenExpBigDecimal generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorBigDecimal = in_vector;
                isVector = true;
            } else {
                this.matrixBigDecimal = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.mc = mc;
            this.genBigDecimal = generator;
            this.callbackObject = callback;
            this.arrayType = arrayBigDecimal;
        }

        /**
         * fromIndex is inclusive and toIndex exclusive: setUp passes start and start+threshold for
         * forked segments and start and size1 for the last, so one segment's hi equals the next
         * one's lo.
         */
        protected ArrGenObject(BigInteger[] in_vector, BigInteger[][] in_matrix, int fromIndex, int toIndex, BIFArrGenExpBigInteger generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorBigInteger = in_vector;
                isVector = true;
            } else {
                this.matrixBigInteger = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genBigInteger = generator;
            this.callbackObject = callback;
            this.arrayType = arrayBigInteger;
        }

        protected ArrGenObject(byte[] in_vector, byte[][] in_matrix, int fromIndex, int toIndex,BIFArrGenExpByte generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorByte = in_vector;
                isVector = true;
            } else {
                this.matrixByte = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genByte = generator;
            this.callbackObject = callback;
            this.arrayType = arrayByte;
        }

        protected ArrGenObject(char[] in_vector, char[][] in_matrix, int fromIndex, int toIndex,BIFArrGenExpChar generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorChar = in_vector;
                isVector = true;
            } else {
                this.matrixChar = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genChar = generator;
            this.callbackObject = callback;
            this.arrayType = arrayChar;
        }

        protected ArrGenObject(double[] in_vector, double[][] in_matrix, int fromIndex, int toIndex,BIFArrGenExpDouble generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorDouble = in_vector;
                isVector = true;
            } else {
                this.matrixDouble = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genDouble = generator;
            this.callbackObject = callback;
            this.arrayType = arrayDouble;
        }

        protected ArrGenObject(float[] in_vector, float[][] in_matrix, int fromIndex, int toIndex,BIFArrGenExpFloat generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorFloat = in_vector;
                isVector = true;
            } else {
                this.matrixFloat = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genFloat = generator;
            this.callbackObject = callback;
            this.arrayType = arrayFloat;
        }

        protected ArrGenObject(int[] in_vector, int[][] in_matrix, int fromIndex, int toIndex, BIFArrGenExpInt generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorInt = in_vector;
                isVector = true;
            } else {
                this.matrixInt = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genInt = generator;
            this.callbackObject = callback;
            this.arrayType = arrayInt;
        }

        protected ArrGenObject(long[] in_vector, long[][] in_matrix, int fromIndex, int toIndex, BIFArrGenExpLong generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorLong = in_vector;
                isVector = true;
            } else {
                this.matrixLong = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genLong = generator;
            this.callbackObject = callback;
            this.arrayType = arrayLong;
        }

        protected ArrGenObject(Object[] in_vector, Object[][] in_matrix, int fromIndex, int toIndex, BIFArrGenExpObject generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorObject = in_vector;
                isVector = true;
            } else {
                this.matrixObject = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genObject = generator;
            this.callbackObject = callback;
            this.arrayType = arrayObject;
        }

        protected ArrGenObject(short[] in_vector, short[][] in_matrix, int fromIndex, int toIndex, BIFArrGenExpShort generator, BIFCallback  callback) {

            if (in_matrix == null) {
                this.vectorShort = in_vector;
                isVector = true;
            } else {
                this.matrixShort = in_matrix;
                isVector = false;
            }

            this.lo = fromIndex;
            this.hi = toIndex;
            this.genShort = generator;
            this.callbackObject = callback;
            this.arrayType = arrayShort;
        }

        protected int getArrayType() {
            return arrayType;
        }

        protected int getLo() {
            return lo;
        }

        protected int getHi() {
            return hi;
        }

        protected boolean isVector() {
            return this.isVector;
        }

        protected MathContext getMC() {
            return mc;
        }

        /**
         * complete reads the callback from the segment starting at 0; every segment of a request
         * gets the same callback, so the choice of segment does not change it.
         */
        protected BIFCallback getCallback() {
            return this.callbackObject;
        }

        protected byte[] getVectorBytes() {
            return this.vectorByte;
        }

        protected char[] getVectorChar() {
            return this.vectorChar;
        }

        protected short[] getVectorShort() {
            return this.vectorShort;
        }

        protected int[] getVectorInt() {
            return this.vectorInt;
        }

        protected long[] getVectorLong() {
            return this.vectorLong;
        }

        protected float[] getVectorFloat() {
            return this.vectorFloat;
        }

        protected double[] getVectorDouble() {
            return this.vectorDouble;
        }

        protected Object[] getVectorObject() {
            return this.vectorObject;
        }

        protected BigDecimal[] getVectorBigDecimal() {
            return this.vectorBigDecimal;
        }

        protected BigInteger[] getVectorBigInteger() {
            return this.vectorBigInteger;
        }

        protected byte[][] getMatrixBytes() {
            return this.matrixByte;
        }

        protected char[][] getMatrixChar() {
            return this.matrixChar;
        }

        protected short[][] getMatrixShort() {
            return this.matrixShort;
        }

        protected int[][] getMatrixInt() {
            return this.matrixInt;
        }

        protected long[][] getMatrixLong() {
            return this.matrixLong;
        }

        protected float[][] getMatrixFloat() {
            return this.matrixFloat;
        }

        protected double[][] getMatrixDouble() {
            return this.matrixDouble;
        }

        protected Object[][] getMatrixObject() {
            return this.matrixObject;
        }

        protected BigDecimal[][] getMatrixBigDecimal() {
            return this.matrixBigDecimal;
        }

        protected BigInteger[][] getMatrixBigInteger() {
            return this.matrixBigInteger;
        }

        protected BIFArrGenExpByte getGeneratorByte() {
            return this.genByte;
        }

        protected BIFArrGenExpChar getGeneratorChar() {
            return this.genChar;
        }

        protected BIFArrGenExpShort getGeneratorShort() {
            return this.genShort;
        }

        protected BIFArrGenExpInt getGeneratorInt() {
            return this.genInt;
        }

        protected BIFArrGenExpLong getGeneratorLong() {
            return this.genLong;
        }

        protected BIFArrGenExpFloat getGeneratorFloat() {
            return this.genFloat;
        }

        protected BIFArrGenExpDouble getGeneratorDouble() {
            return this.genDouble;
        }

        protected BIFArrGenExpObject getGeneratorObject() {
            return this.genObject;
        }

        public BIFArrGenExpBigDecimal getGeneratorBigDecimal() {
            return this.genBigDecimal;
        }

        public BIFArrGenExpBigInteger getGeneratorBigInteger() {
            return this.genBigInteger;
        }
    }

    /**
     * Works in two roles. A BIFArrGenInput starts a new request and returns whatever its setUp
     * method returns, while an ArrGenObject is a segment passed to fork by an earlier setUp and is
     * filled directly. Any other input throws IllegalArgumentException, and an unrecognised type
     * code in either role yields null.
     */
    @Override
    public Object compute() {

        Object obj = getInput();

        // Segments handed to fork arrive here as input; each generate method returns the segment
        // only when its range starts at 0 and null otherwise.
        if (obj instanceof ArrGenObject) {
            ArrGenObject worker = (ArrGenObject) obj;

            switch (worker.getArrayType()) {

            case ArrGenObject.arrayByte:
                return generateByte(worker);
            case ArrGenObject.arrayChar:
                return generateChar(worker);
            case ArrGenObject.arrayShort:
                return generateShort(worker);
            case ArrGenObject.arrayInt:
                return generateInt(worker);
            case ArrGenObject.arrayLong:
                return generateLong(worker);
            case ArrGenObject.arrayFloat:
                return generateFloat(worker);
            case ArrGenObject.arrayDouble:
                return generateDouble(worker);
            case ArrGenObject.arrayObject:
                return generateObject(worker);
            case ArrGenObject.arrayBigDecimal:
                return generateBigDecimal(worker);
            case ArrGenObject.arrayBigInteger:
                return generateBigInteger(worker);
            default:
                return(null); // Should never see this
            }

        } else if (obj instanceof BIFArrGenInput) {
        	// Each setUp allocates the array, forks every segment but the last and fills that last
        	// segment inside this same call.
        	BIFArrGenInput in = (BIFArrGenInput) obj;

            switch (in.getArrayType()) {

            case BIFArrGenInput.arrayByte:
                return setUpByte(in);

            case BIFArrGenInput.arrayChar:
                return setUpChar(in);

            case BIFArrGenInput.arrayShort:
                return setUpShort(in);

            case BIFArrGenInput.arrayInt:
                return setUpInt(in);

            case BIFArrGenInput.arrayLong:
                return setUpLong(in);

            case BIFArrGenInput.arrayFloat:
                return setUpFloat(in);

            case BIFArrGenInput.arrayDouble:
                return setUpDouble(in);

            case BIFArrGenInput.arrayObject:
                return setUpObject(in);

            case BIFArrGenInput.arrayBigDecimal:
                return setUpBigDecimal(in);

            case BIFArrGenInput.arrayBigInteger:
                return setUpBigInteger(in);

            default:
                return(null); // Should never see this
            }
        } else {
             throw(new IllegalArgumentException("BIFArrGen.compute: Expecting Class BIFArrGenInput"));
        }
    }

    /**
     * Expects the first output to be the segment whose range began at 0, the only kind of segment
     * any generate method returns non-null. From it, complete takes the vector or the matrix field
     * according to the segment's shape.
     */
    @Override
    public Object complete() {
        Object[] outputs = getOutput();

        // A null output array ends completion with null, before any callback is looked at.
        if (outputs == null)
            return(null);

        // Reached with a segment only when the first output holds one; a null first output, for
        // example after a setUp returned null, falls through to the exception below.
        if (outputs[0] instanceof ArrGenObject) {
            ArrGenObject output = (ArrGenObject) outputs[0];
            BIFCallback back = output.getCallback();
            Object allDone = null;

            switch (output.getArrayType()) {

            case ArrGenObject.arrayByte:
                allDone = (output.isVector()) ? output.getVectorBytes() : output.getMatrixBytes();
                break;

            case ArrGenObject.arrayChar:
                allDone = (output.isVector()) ? output.getVectorChar() : output.getMatrixChar();
                break;
            case ArrGenObject.arrayShort:
                allDone = (output.isVector()) ? output.getVectorShort() : output.getMatrixShort();
                break;

            case ArrGenObject.arrayInt:
                allDone = (output.isVector()) ? output.getVectorInt() : output.getMatrixInt();
                break;

            case ArrGenObject.arrayLong:
                allDone = (output.isVector()) ? output.getVectorLong() : output.getMatrixLong();
                break;

            case ArrGenObject.arrayFloat:
                allDone = (output.isVector()) ? output.getVectorFloat() : output.getMatrixFloat();
                break;

            case ArrGenObject.arrayDouble:
                allDone = (output.isVector()) ? output.getVectorDouble() : output.getMatrixDouble();
                break;

            case ArrGenObject.arrayObject:
                allDone = (output.isVector()) ? output.getVectorObject() : output.getMatrixObject();
                break;

            case ArrGenObject.arrayBigDecimal:
                allDone = (output.isVector()) ? output.getVectorBigDecimal() : output.getMatrixBigDecimal();
                break;

            case ArrGenObject.arrayBigInteger:
                allDone = (output.isVector()) ? output.getVectorBigInteger() : output.getMatrixBigInteger();
                break;

            default:
                return(null); // Should never see this
            }

            // Without a callback the filled array itself is the result, typed only as Object, so
            // callers must cast it back to the one- or two-dimensional type they requested.
            if (back == null)
                return(allDone);

            // With a callback the array is wrapped together with that callback and passed to
            // BIFOutputProcessor along with this task's server, and complete then returns null
            // instead of the array.
            BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back), this.getServer());
            return(null);
        }

        throw(new IllegalArgumentException("Expecting BIFArrGen.ArrGenObject[] in Complete()"));
    }

    /**
     * Returns how many first-dimension indexes each segment gets, where inner is size2 and 0 means
     * a vector. Any result larger than outer produces a single segment and no forks. Vector
     * example with 1,000,000 elements, 4 threads and no threshold passed: 1,000,001/32 is 31,250,
     * raised to the 32,768 minimum, so setUp makes 31 segments, 30 of them forked.
     */
    private int calcThreshold(int outer, int inner, int passed_threshold) {
        int threads = this.getNbrThreads();

        if (inner == 0) {
            // After this increment the one-thread result exceeds size1, so size1/threshold is 0
            // and the remainder adds one task: one local segment and no forks. Example: size1 10
            // gives threshold 11.
            outer++;

            if (threads == 1)
                return(outer);

            // A positive threshold from the caller is used for vectors as given, even when it is
            // below 32,768.
            int threshold = passed_threshold;

            // only a computed threshold gets the minimum segment size
            if (threshold <= 0) {
                // Aims at eight segments per thread. With 2 threads and 100,000 elements this is
                // 100,001/16 = 6,250, which the next line lifts to 32,768, so setUp makes only 4
                // segments.
                threshold = outer/(threads<<3);
                if (threshold < (1<<15)) threshold = (1<<15);
            }
            return(threshold);
        }

        // For a matrix, outer+1 again forces a single segment, both with one thread and with a
        // single row.
        if ((threads == 1) || (outer == 1))
            return(outer+1);

        // A positive caller threshold overrides the row heuristics below, but not the
        // single-segment cases just above.
        if (passed_threshold > 0) return(passed_threshold);

        // Fewer than 6 rows get one row per segment: 5 rows make 5 segments, 4 of them forked.
        if (outer < 6) {
            return(1);
        } else if (outer < 30) {
            // From 6 to 29 rows the aim is four segments per thread; a quotient of 0 falls back to
            // the thread count as rows per segment. Example: 20 rows on 8 threads give 20/32 = 0,
            // so threshold 8 and segments of 8, 8 and 4 rows.
            return((outer/(threads<<2))==0?threads:(outer/(threads<<2)));
        } else {
            // With 30 or more rows the aim is eight segments per thread: 100 rows on 4 threads
            // give 100/32 = 3 rows per segment and 34 segments, the last holding one row.
            return((outer/(threads<<3))==0?threads:(outer/(threads<<3)));
        }
    }

    /**
     * Allocates the whole result once, as BigDecimal[size1] when size2 is 0 or
     * BigDecimal[size1][size2] otherwise, and gives every segment the same reference so all writes
     * land in one array. Example with size1 100 and threshold 34: forks cover [0,34) and [34,68),
     * and [68,100) runs here.
     */
    private ArrGenObject setUpBigDecimal(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpBigDecimal generator = in.getExpBigDecimal();
        BIFCallback callback = in.getCallback();
        // The MathContext goes into every segment because only the BigDecimal generator takes one.
        MathContext mc = in.getMC();
        BigDecimal[] aVector = null;
        BigDecimal[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new BigDecimal[size1];
        } else {
            aMatrix = new BigDecimal[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        // nbr_tasks is size1/threshold rounded up. A size1 of 0 gives 0 tasks and -1 forks, so the
        // loop is skipped and the local segment [0,0) still runs and returns itself for complete.
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, mc, start, (start+threshold), generator, callback);
            // A nonzero fork result abandons the setup: null is returned, later segments are never
            // created and the local segment is not generated. Segments already handed to fork are
            // not recalled here.
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, mc, start, size1, generator, callback);
        // When forks happened, this last range starts above 0, so the generate call returns null
        // and the segment starting at 0 comes back from the first forked task instead; with a
        // single segment it returns itself.
        return(generateBigDecimal(worker));
    }

    /**
     * Same segmentation as the BigDecimal setup but without a MathContext, since the BigInteger
     * constructor leaves mc null.
     */
    private ArrGenObject setUpBigInteger(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpBigInteger generator = in.getExpBigInteger();
        BIFCallback callback = in.getCallback();
        BigInteger[] aVector = null;
        BigInteger[][] aMatrix = null;

        // The threshold is computed before this allocation, so a negative size1 or size2 throws
        // NegativeArraySizeException here, before size1 is ever divided by the threshold.
        if (in.getSize2() == 0) {
            aVector = new BigInteger[size1];
        } else {
            aMatrix = new BigInteger[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        // Every forked segment gets threshold indexes; only the local last segment can differ,
        // holding between 1 and threshold indexes whenever size1 is positive.
        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateBigInteger(worker));
    }

    /**
     * Byte version of the segmented setup. A new byte array starts zero-filled, so any index the
     * generator leaves unwritten reads as 0.
     */
    private ArrGenObject setUpByte(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpByte generator = in.getExpByte();
        BIFCallback callback = in.getCallback();
        byte[] aVector = null;
        byte[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new byte[size1];
        } else {
            aMatrix = new byte[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            // start advances by threshold only after a fork succeeds, which keeps the next
            // segment's lo equal to this one's hi.
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateByte(worker));
    }

    /**
     * Char version; a new char array holds the zero char at every index the generator does not
     * write.
     */
    private ArrGenObject setUpChar(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpChar generator = in.getExpChar();
        BIFCallback callback = in.getCallback();
        char[] aVector = null;
        char[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new char[size1];
        } else {
            aMatrix = new char[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateChar(worker));
    }

    /**
     * Double version; a new double array starts at 0.0 everywhere until the generator writes it.
     */
    private ArrGenObject setUpDouble(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpDouble generator = in.getExpDouble();
        BIFCallback callback = in.getCallback();
        double[] aVector = null;
        double[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new double[size1];
        } else {
            aMatrix = new double[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateDouble(worker));
    }

    /**
     * Float version, following the same range layout: forked ranges of threshold indexes, then the
     * remainder up to size1 in this call.
     */
    private ArrGenObject setUpFloat(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpFloat generator = in.getExpFloat();
        BIFCallback callback = in.getCallback();
        float[] aVector = null;
        float[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new float[size1];
        } else {
            aMatrix = new float[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateFloat(worker));
    }

    /**
     * Int version. Example with size1 10, size2 3, 2 threads and no threshold: 10 rows fall in the
     * 6-to-29 band, 10/8 = 1, so there are 10 segments of one 3-int row each, 9 of them forked.
     */
    private ArrGenObject setUpInt(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpInt generator = in.getExpInt();
        BIFCallback callback = in.getCallback();
        int[] aVector = null;
        int[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new int[size1];
        } else {
            aMatrix = new int[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateInt(worker));
    }

    /**
     * Long version; with inner 0 and one thread, calcThreshold returns size1+1, so the loop below
     * never runs and the whole vector is generated here.
     */
    private ArrGenObject setUpLong(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpLong generator = in.getExpLong();
        BIFCallback callback = in.getCallback();
        long[] aVector = null;
        long[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new long[size1];
        } else {
            aMatrix = new long[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateLong(worker));
    }

    /**
     * Object version; a new Object array holds nulls, so an index the generator skips reaches the
     * caller as null.
     */
    private ArrGenObject setUpObject(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpObject generator = in.getExpObject();
        BIFCallback callback = in.getCallback();
        Object[] aVector = null;
        Object[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new Object[size1];
        } else {
            aMatrix = new Object[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateObject(worker));
    }

    /**
     * Short version, identical in flow to the other primitive setups apart from the array and
     * generator types.
     */
    private ArrGenObject setUpShort(BIFArrGenInput in) {

        int size1 = in.getSize1();
        int threshold = this.calcThreshold(size1,in.getSize2(),in.getThreshold());
        BIFArrGenExpShort generator = in.getExpShort();
        BIFCallback callback = in.getCallback();
        short[] aVector = null;
        short[][] aMatrix = null;

        if (in.getSize2() == 0) {
            aVector = new short[size1];
        } else {
            aMatrix = new short[size1][in.getSize2()];
        }

        //  How many segments?
        int nbr_tasks = size1/threshold;

        //  Any remainder
        nbr_tasks += ((size1%threshold)>0)?1:0;

        // -1 because we will execute the final segment here
        int nbr_forks = nbr_tasks - 1;
        int start = 0;

        for (int i = 0; i< nbr_forks; i++) {
            ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, (start+threshold), generator, callback);
            if (fork(worker) != 0) return(null);
            start += threshold;
        }

        // Do the final segment here
        ArrGenObject worker = new ArrGenObject(aVector, aMatrix, start, size1, generator, callback);
        return(generateShort(worker));
    }

    /**
     * Runs the generator on [lo, hi) of whichever shape the segment holds, passing the MathContext
     * after the array. Only lo 0 returns the segment; the other lo values are multiples of a
     * threshold of at least 1, so at most one segment per request returns non-null.
     */
    private ArrGenObject generateBigDecimal(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorBigDecimal().generate(seg.getVectorBigDecimal(),seg.getMC(),start,seg.getHi());
        } else {
        	seg.getGeneratorBigDecimal().generate(seg.getMatrixBigDecimal(),seg.getMC(),start,seg.getHi());
        }

        // Segments starting elsewhere return null even though they wrote into the same array;
        // their results reach the caller through the first segment's reference.
        return((start==0)?seg:null);
    }

    /**
     * BigInteger counterpart without a MathContext; the same start-at-0 rule decides the return
     * value.
     */
    private ArrGenObject generateBigInteger(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorBigInteger().generate(seg.getVectorBigInteger(),start,seg.getHi());
        } else {
        	seg.getGeneratorBigInteger().generate(seg.getMatrixBigInteger(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Byte counterpart. For a matrix the range indexes rows, and each row already has size2
     * elements from the allocation in setUp.
     */
    private ArrGenObject generateByte(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorByte().generate(seg.getVectorBytes(),start,seg.getHi());
        } else {
        	seg.getGeneratorByte().generate(seg.getMatrixBytes(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Char counterpart, reading the shape from the isVector field directly rather than through its
     * getter.
     */
    private ArrGenObject generateChar(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorChar().generate(seg.getVectorChar(),start,seg.getHi());
        } else {
        	seg.getGeneratorChar().generate(seg.getMatrixChar(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Double counterpart; the last segment's hi is size1, one past the last valid first-dimension
     * index.
     */
    private ArrGenObject generateDouble(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorDouble().generate(seg.getVectorDouble(),start,seg.getHi());
        } else {
        	seg.getGeneratorDouble().generate(seg.getMatrixDouble(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Float counterpart; a forked segment returns null here, so its task output carries no array.
     */
    private ArrGenObject generateFloat(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorFloat().generate(seg.getVectorFloat(),start,seg.getHi());
        } else {
        	seg.getGeneratorFloat().generate(seg.getMatrixFloat(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Int counterpart; when setUp made a single segment, this runs in the calling task and returns
     * the segment straight from compute.
     */
    private ArrGenObject generateInt(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorInt().generate(seg.getVectorInt(),start,seg.getHi());
        }  else {
        	seg.getGeneratorInt().generate(seg.getMatrixInt(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Long counterpart following the same range and return rules.
     */
    private ArrGenObject generateLong(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorLong().generate(seg.getVectorLong(),start,seg.getHi());
        } else {
        	seg.getGeneratorLong().generate(seg.getMatrixLong(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Object counterpart; the generator receives Object arrays, so any element type it stores
     * passes through unchecked by this class.
     */
    private ArrGenObject generateObject(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorObject().generate(seg.getVectorObject(),start,seg.getHi());
        } else {
        	seg.getGeneratorObject().generate(seg.getMatrixObject(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }

    /**
     * Short counterpart, the last of the ten per-type generators selected by arrayType in compute.
     */
    private ArrGenObject generateShort(ArrGenObject seg) {

        int start = seg.getLo();

        if (seg.isVector) {
        	seg.getGeneratorShort().generate(seg.getVectorShort(),start,seg.getHi());
        } else {
        	seg.getGeneratorShort().generate(seg.getMatrixShort(),start,seg.getHi());
        }

        return((start==0)?seg:null);
    }
}
