/*
 * Multiplies a matrix of short, int, long, float or double elements either by another matrix or by
 * a scalar, spreading the rows of A across parallel tasks. A call to compute with a BIFMatrixInput
 * checks the shapes and allocates the result. It then cuts A's rows into contiguous ranges, forks
 * a MultObject for every range but the last and works the last range itself. A task whose input is
 * a MultObject fills only its own rows. Every worker shares the same A, B and C arrays, so writes
 * never collide while ranges stay disjoint. complete takes the finished array from the first
 * output worker and either returns it or passes it to the callback.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFMatrixInput;
import com.belvalor.dse.base.Task;

/**
 * A high-level object for matrix multiplication. 
 * 
 *    
 * <p>**Note that Short, Integer, Long, Float and Double arrays are supported** 
 * <p>**For scalar multiplication the input array is modified and returned**
 *
 */
public final class BIFMatMult extends Task{
	private static final long serialVersionUID = 2972603025926545764L;
	     
    /**
     * Describes one unit of work: a half-open row range of A plus references to the operands and
     * result of a single element type, chosen by which constructor ran.
     */
    private static class MultObject {
    	
		/**
		 * When true, A is multiplied in place by the scalar, and B and C are unused.
		 */
		private boolean usingScalar = false;
		private BIFCallback callbackObject;
		/**
		 * aStart is inclusive and aEnd exclusive, so a worker with 4 and 8 handles rows 4, 5, 6
		 * and 7.
		 */
		private int aStart;
		private int aEnd;
		/**
		 * Taken from A[0].length, it also bounds the inner loop of scalar mode, so every processed
		 * row needs at least this many elements.
		 */
		private int aColumns;
		/**
		 * Zero in scalar mode, because multX only reads B's shape when a second matrix is given.
		 */
		private int bColumns;
		
		/**
		 * Fixed by the constructor; it decides which group of typed fields below holds data.
		 */
		private final int arrayType; 
    	/**
    	 * compute compares BIFMatrixInput.getArrayType() against these same codes, so both sides
    	 * must use identical numbering.
    	 */
    	protected static final int arrayShort = 1;
    	protected static final int arrayInt = 2;
    	protected static final int arrayLong = 3;
    	protected static final int arrayFloat = 4;
    	protected static final int arrayDouble = 5;
		
		/**
		 * Only the three arrays matching arrayType are set; the rest stay null, and B and C are
		 * null in scalar mode.
		 */
		private short [][] inputShortA;
		private short [][] inputShortB;
		private short [][] finalShortC;
		private int [][] inputIntA;
		private int [][] inputIntB;
		private int [][] finalIntC;
		private long [][] inputLongA;
		private long [][] inputLongB;
		private long [][] finalLongC;
		private float [][] inputFloatA;
		private float [][] inputFloatB;
		private float [][] finalFloatC;
		private double [][] inputDoubleA;
		private double [][] inputDoubleB;
		private double [][] finalDoubleC;
		
		/**
		 * Only the scalar matching arrayType is meaningful; in matrix mode it is zero.
		 */
		private short inputShortScalar;
		private int inputIntScalar;
		private long inputLongScalar;
		private float inputFloatScalar;
		private double inputDoubleScalar;

    	/**
    	 * Stores references without copying, so every worker built from one request writes into
    	 * the same shared arrays.
    	 */
    	protected MultObject(double [][]A, double [][]B, double [][]C, 
    			 int aStart, int aEnd, int aColumns,  int bColumns, double scalar, BIFCallback callback, boolean scal){
    		
    		inputDoubleA = A;
    		inputDoubleB = B;
    		finalDoubleC = C;
    		
    		this.aStart = aStart;
    		this.aEnd = aEnd;
    		this.aColumns = aColumns;
    		this.bColumns = bColumns;
    		inputDoubleScalar = scalar;
    		
    		callbackObject = callback;
    		usingScalar = scal;
    		arrayType = arrayDouble;
    	}
    	
    	protected MultObject(float [][]A, float [][]B, float [][]C, 
    			 int aStart, int aEnd, int aColumns,  int bColumns, float scalar, BIFCallback callback, boolean scal){
    		
    		inputFloatA = A;
    		inputFloatB = B;
    		finalFloatC = C;
    		
    		this.aStart = aStart;
    		this.aEnd = aEnd;
    		this.aColumns = aColumns;
    		this.bColumns = bColumns;
    		inputFloatScalar = scalar;
    		
    		callbackObject = callback;
    		usingScalar = scal;
    		arrayType = arrayFloat;
    	}
    	
    	protected MultObject(int [][]A, int [][]B, int [][]C, 
    			 int aStart, int aEnd, int aColumns,  int bColumns, int scalar, BIFCallback callback, boolean scal){
    		
    		inputIntA = A;
    		inputIntB = B;
    		finalIntC = C;
    		
    		this.aStart = aStart;
    		this.aEnd = aEnd;
    		this.aColumns = aColumns;
    		this.bColumns = bColumns;
    		inputIntScalar = scalar;
    		
    		callbackObject = callback;
    		usingScalar = scal;
    		arrayType = arrayInt;
    	}
    	
    	protected MultObject(long [][]A, long [][]B, long [][]C, 
    			 int aStart, int aEnd, int aColumns,  int bColumns, long scalar, BIFCallback callback, boolean scal){
    		
    		inputLongA = A;
    		inputLongB = B;
    		finalLongC = C;
    		
    		this.aStart = aStart;
    		this.aEnd = aEnd;
    		this.aColumns = aColumns;
    		this.bColumns = bColumns;
    		inputLongScalar = scalar;
    		
    		callbackObject = callback;
    		usingScalar = scal;
    		arrayType = arrayLong;
    	}
    	
    	protected MultObject(short [][]A, short [][]B, short [][]C, 
    			 int aStart, int aEnd, int aColumns,  int bColumns, short scalar, BIFCallback callback, boolean scal){
    		
    		inputShortA = A;
    		inputShortB = B;
    		finalShortC = C;
    		
    		this.aStart = aStart;
    		this.aEnd = aEnd;
    		this.aColumns = aColumns;
    		this.bColumns = bColumns;
    		inputShortScalar = scalar;
    		
    		callbackObject = callback;
    		usingScalar = scal;
    		arrayType = arrayShort;
    	}

		protected int getArrayType() {
			return arrayType;
		}

		protected boolean isScalar() {
			return usingScalar;
		}

		protected BIFCallback getCallback() {
			return callbackObject;
		}

		protected int get_aStart() {
			return aStart;
		}
		
		protected int get_aEnd() {
			return aEnd;
		}
		
		protected int get_aColumns() {
			return aColumns;
		}

		protected int get_bColumns() {
			return bColumns;
		}

		protected short[][] getInputShortA() {
			return inputShortA;
		}

		protected short[][] getInputShortB() {
			return inputShortB;
		}

		protected short[][] getFinalShortC() {
			return finalShortC;
		}

		protected int[][] getInputIntA() {
			return inputIntA;
		}

		protected int[][] getInputIntB() {
			return inputIntB;
		}

		protected int[][] getFinalIntC() {
			return finalIntC;
		}

		protected long[][] getInputLongA() {
			return inputLongA;
		}

		protected long[][] getInputLongB() {
			return inputLongB;
		}

		protected long[][] getFinalLongC() {
			return finalLongC;
		}

		protected float[][] getInputFloatA() {
			return inputFloatA;
		}

		protected float[][] getInputFloatB() {
			return inputFloatB;
		}

		protected float[][] getFinalFloatC() {
			return finalFloatC;
		}

		protected double[][] getInputDoubleA() {
			return inputDoubleA;
		}

		protected double[][] getInputDoubleB() {
			return inputDoubleB;
		}

		protected double[][] getFinalDoubleC() {
			return finalDoubleC;
		}

		protected short getShortScalar() {
			return inputShortScalar;
		}

		protected int getIntScalar() {
			return inputIntScalar;
		}

		protected long getLongScalar() {
			return inputLongScalar;
		}

		protected float getFloatScalar() {
			return inputFloatScalar;
		}

		protected double getDoubleScalar() {
			return inputDoubleScalar;
		}
  	
    }
 
    /**
     * Runs either as the splitting step for a BIFMatrixInput or as a forked worker for a
     * MultObject, dispatching on the element-type code.
     */
    @Override
	public Object compute() {
    	
    	Object obj = getInput();
    	// A forked worker writes straight into the shared arrays, so it returns null rather than a
    	// result.
    	if(obj instanceof MultObject){
    		MultObject worker = (MultObject)obj;
        	
        	switch(worker.getArrayType()){
        	case MultObject.arrayDouble:
    			doDouble(worker);
    			return null;
        	case MultObject.arrayFloat:
    			doFloat(worker);
    			return null;
        	case MultObject.arrayInt:
    			doInt(worker);
    			return null;
        	case MultObject.arrayLong:
    			doLong(worker);
    			return null;
        	case MultObject.arrayShort:
    			doShort(worker);
    			return null;
    		// An unknown type code does no work.
    		default:
    			return null;
    			
        	}
    	}
		
    	// Any input other than the two expected classes is rejected here.
    	if(!(obj instanceof BIFMatrixInput)){
    		throw new IllegalArgumentException("BIFMatMult.compute - Expecting Class BIFMatrixInput");
    	}else{
    		BIFMatrixInput in = (BIFMatrixInput) obj;
    		// The input's type code is matched against MultObject's constants; a mismatch in
    		// numbering falls to the default and yields null.
    		switch(in.getArrayType()){
        	case MultObject.arrayDouble:
    			return multDouble(in);
        	case MultObject.arrayFloat:
    			return multFloat(in);
        	case MultObject.arrayInt:
    			return multInt(in);
        	case MultObject.arrayLong:
    			return multLong(in);
        	case MultObject.arrayShort:
    			return multShort(in);
    		default:
    			return null;
        	}   		
    	}
	}
	
	/**
	 * Gathers the result once workers have finished; with no outputs it returns null.
	 */
	@Override
	public Object complete() {
		Object []output = getOutput();
		int len = output.length;
		if(len == 0){
			return null;
		}
		// Only the first output element is inspected, and it must be a worker object.
		if(!(output[0] instanceof MultObject)){
			throw new IllegalArgumentException("BIFMatMult.complete() - Expecting BIFMatMult.MultObject");
		}
		
		// Every worker from one request holds the same array references and callback, so any one
		// of them reaches the complete result.
		MultObject worker = (MultObject)output[0];
		BIFCallback back = worker.getCallback();
		Object allDone = null;
		boolean scalar = worker.isScalar();
		
		switch(worker.getArrayType()){
		case MultObject.arrayDouble:
			// Scalar mode changed A in place, so A itself is the answer; otherwise the freshly
			// allocated C is.
			allDone = scalar ? worker.getInputDoubleA() : worker.getFinalDoubleC();
			break;
		case MultObject.arrayFloat:
			allDone = scalar ? worker.getInputFloatA() : worker.getFinalFloatC();
			break;
		case MultObject.arrayInt:
			allDone = scalar ? worker.getInputIntA() : worker.getFinalIntC();
			break;
		case MultObject.arrayLong:
			allDone = scalar ? worker.getInputLongA() : worker.getFinalLongC();
			break;
		case MultObject.arrayShort:
			allDone = scalar ? worker.getInputShortA() : worker.getFinalShortC();
			break;
		default:
			break;
		}
		 
		// Without a callback the array is returned directly; with one it is delivered through the
		// output processor and this method returns null.
		if(back == null){
			return allDone;
		}
		
		BIFArrayOutput<?> allStorage = new BIFArrayOutput<Object>(allDone, back);
		BIFOutputProcessor.processCallback(allStorage, getServer());
		
		return null;
	}

    /**
     * Picks how many rows each task gets. Returning count + 1 for a single thread or a single row
     * makes the caller create one task and no forks, e.g. count 5 gives threshold 6, 5/6 = 0,
     * remainder 5 bumps that to 1 task.
     */
    private int calcThreshold(int threshold, int count){
    	int threads = getNbrThreads();
    	if(threads == 1 || count == 1){
    		return count + 1;
    	}
    	
    	// A positive caller-supplied threshold overrides the heuristics; zero or negative falls
    	// through to them.
    	if(threshold > 0){
    		return threshold;
    	}

     	// Fewer than six rows means one row per task.
     	if(count < 6){
    		return 1;
    	}
     	
    	// Aims at about four tasks per thread. With 20 rows and 4 threads, 20/16 = 1 row per task;
    	// with 10 rows and 4 threads, 10/16 = 0, so threshold becomes 4 and the caller makes 3
    	// tasks.
    	if (count < 30){ 
    		return (count/(threads << 2)) == 0 ? threads : (count/(threads << 2));
    	}
    	
    	// Aims at about eight tasks per thread. With 100 rows and 4 threads, 100/32 = 3, giving 34
    	// tasks where the last holds a single row.
    	return (count/(threads << 3)) == 0 ? threads : (count/(threads << 3));
   }
    
    /**
     * Computes rows start to end-1 of the double result, or scales those rows of A in place in
     * scalar mode.
     */
    private void doDouble(MultObject obj) {
    	
    	double [][]A = obj.getInputDoubleA();
    	int start = obj.get_aStart();
    	int end = obj.get_aEnd();
    	int aColumns = obj.get_aColumns();
    	
    	if(obj.isScalar()){
        	double scalar = obj.getDoubleScalar();
            for (int i = start; i < end; i++) {  
            	double []aSide = A[i];
            	// Writes back into A's own row arrays, which is why complete returns A for scalar
            	// requests.
            	for(int j = 0; j < aColumns; j++){
            		aSide[j] *= scalar;
            	} 
            }   
            return;
    	}
    	
    	double [][]B = obj.getInputDoubleB();
    	double [][]C = obj.getFinalDoubleC();
    	int bColumns = obj.get_bColumns();
    	
    	// Declared outside the loops, so it must be reset after each cell.
    	double sum = 0;
    	
       for (int i = start; i < end; i++) {  
        	double []aSide = A[i];
        	double []cSide = C[i];
        	// Each C[i][j] is the dot product of row i of A with column j of B, walking k over
        	// aColumns, which equals B's row count after the shape check.
        	for(int j = 0; j < bColumns; j++){ //B columns
    			for(int k = 0; k < aColumns; k++){ 
    				sum += (aSide[k] * B[k][j]);
    			}  
    			
    			cSide[j] = sum; 
    			// Without this reset, each cell would include the totals of all earlier cells.
    			sum = 0;  
        	} 
        }    
    }

    /**
     * Same scheme as doDouble, with sums accumulated in float precision.
     */
    private void doFloat(MultObject obj) {
    	
    	float [][]A = obj.getInputFloatA();
    	int start = obj.get_aStart();
    	int end = obj.get_aEnd();
    	int aColumns = obj.get_aColumns();
    	
    	if(obj.isScalar()){
    		float scalar = obj.getFloatScalar();
            for (int i = start; i < end; i++) {  
            	float []aSide = A[i];
            	for(int j = 0; j < aColumns; j++){
            		aSide[j] *= scalar;
            	} 
            }
            return;
    	}
    	
    	float [][]B = obj.getInputFloatB();
    	float [][]C = obj.getFinalFloatC();
    	int bColumns = obj.get_bColumns();
    	
    	float sum = 0;
 
       for (int i = start; i < end; i++) {  
        	float []aSide = A[i];
        	float []cSide = C[i];
        	for(int j = 0; j < bColumns; j++){ //B columns
    			for(int k = 0; k < aColumns; k++){ 
    				// Products and sums stay in float, so rounding differs from a double
    				// computation of the same values.
    				sum += (aSide[k] * B[k][j]);
    			}  
    			
    			cSide[j] = sum; 
    			sum = 0;  
        	} 
        }    
    }

    /**
     * Same scheme as doDouble for int; products and sums wrap around on overflow under Java's int
     * arithmetic.
     */
    private void doInt(MultObject obj) {
    	
    	int [][]A = obj.getInputIntA();
    	int start = obj.get_aStart();
    	int end = obj.get_aEnd();
    	int aColumns = obj.get_aColumns();
    	
    	if(obj.isScalar()){
        	int scalar = obj.getIntScalar();
            for (int i = start; i < end; i++) {  
            	int []aSide = A[i];
            	for(int j = 0; j < aColumns; j++){
            		aSide[j] *= scalar;
            	} 
            }
            return;
    	}
    	
    	int [][]B = obj.getInputIntB();
    	int [][]C = obj.getFinalIntC();
    	int bColumns = obj.get_bColumns();
    	
    	int sum = 0;
    	
       for (int i = start; i < end; i++) {  
        	int []aSide = A[i];
        	int []cSide = C[i];
        	for(int j = 0; j < bColumns; j++){ //B columns
    			for(int k = 0; k < aColumns; k++){ 
    				// aSide[k] * B[k][j] is computed in 32 bits, so for example 65536 * 65536
    				// gives 0.
    				sum += (aSide[k] * B[k][j]);
    			}  
    			
    			cSide[j] = sum; 
    			sum = 0;  
        	} 
        }    
    }

    /**
     * Same scheme as doDouble for long; arithmetic wraps on 64-bit overflow.
     */
    private void doLong(MultObject obj) {
    	
    	long [][]A = obj.getInputLongA();
    	int start = obj.get_aStart();
    	int end = obj.get_aEnd();
    	int aColumns = obj.get_aColumns();
    	
    	if(obj.isScalar()){
        	long scalar = obj.getLongScalar();
            for (int i = start; i < end; i++) {  
            	long []aSide = A[i];
            	for(int j = 0; j < aColumns; j++){
            		aSide[j] *= scalar;
            	} 
            }
            return;
    	}
    	
    	long [][]B = obj.getInputLongB();
    	long [][]C = obj.getFinalLongC();
    	int bColumns = obj.get_bColumns();
    	
    	long sum = 0;
    	
       for (int i = start; i < end; i++) {  
        	long []aSide = A[i];
        	long []cSide = C[i];
        	for(int j = 0; j < bColumns; j++){ //B columns
    			for(int k = 0; k < aColumns; k++){ 
    				sum += (aSide[k] * B[k][j]);
    			}   
    			
    			cSide[j] = sum; 
    			sum = 0;  
        	} 
        }    
    }
    
    /**
     * Same scheme as doDouble for short. The compound assignments narrow back to short on every
     * step, so sums and scaled values keep only their low 16 bits.
     */
    private void doShort(MultObject obj) {
    	
    	short [][]A = obj.getInputShortA();
    	int start = obj.get_aStart();
    	int end = obj.get_aEnd();
    	int aColumns = obj.get_aColumns();
    	
    	if(obj.isScalar()){
        	short scalar = obj.getShortScalar();
            for (int i = start; i < end; i++) {  
            	short []aSide = A[i];
            	for(int j = 0; j < aColumns; j++){
            		// The product is computed as int and then cast to short, e.g. 200 * 200 =
            		// 40000 is stored as -25536.
            		aSide[j] *= scalar;
            	} 
            }
            return;
    	}
    	
    	short [][]B = obj.getInputShortB();
    	short [][]C = obj.getFinalShortC();
    	int bColumns = obj.get_bColumns();
    	
    	short sum = 0;
    	
       for (int i = start; i < end; i++) {  
        	short []aSide = A[i];
        	short []cSide = C[i];
        	for(int j = 0; j < bColumns; j++){ //B columns
    			for(int k = 0; k < aColumns; k++){ 
    				// Each += casts the running sum back to short, so an intermediate wrap carries
    				// into later terms.
    				sum += (aSide[k] * B[k][j]);
    			}  
    			
    			cSide[j] = sum; 
    			sum = 0;  
        	} 
        }    
    }
    
	/**
	 * Splits a double request into row ranges. An A with no rows fails at A[0] with
	 * ArrayIndexOutOfBoundsException, as does an empty B at B[0].
	 */
	private MultObject multDouble(BIFMatrixInput in) {
		boolean isScalar = in.isScalar();
		BIFCallback callback = in.getCallback();
		double [][]A = in.getDoubleA();
    	int aRows = A.length;
		int aColumns = A[0].length;

    	double scalar = 0;
   	    double [][]B = null;
    	int bRows = 0;
    	int bColumns = 0;
    	double [][]C = null;

		if(isScalar){
			scalar = in.getDoubleScalar();
		}else{
			B = in.getDoubleB();
			bRows = B.length;
			bColumns = B[0].length;
	    	// The result has A's row count and B's column count, e.g. 3x4 times 4x2 gives 3x2.
	    	C = new double [aRows][bColumns];			
		}
		
		if(!isScalar){
			// Checked after allocation; a mismatch throws before any task is forked.
			if(aColumns != bRows){
				throw new IllegalArgumentException("BIFMatMult.compute - A column length Not = B row length");
			}
		}

		// Threshold is always at least 1 on every path, so the divisions below are safe.
		int threshold = calcThreshold(in.getThreshold(), aRows);
		int nbr_tasks = aRows/threshold;
		
		// Rounds the task count up, e.g. 10 rows with threshold 4 gives 2 full tasks plus 1 for
		// the remaining 2 rows.
		if((aRows%threshold) > 0){
			nbr_tasks++;
		}
		
		// One task is kept back to run on the current thread, so only the rest are forked.
		int nbr_forks = nbr_tasks - 1;
		int low = 0;

		// Forked ranges are consecutive blocks of exactly threshold rows starting at row 0.
		for (int i = 0; i < nbr_forks; i++) {
			MultObject worker = new MultObject(A, B, C, low, (low + threshold), aColumns, 
					 bColumns, scalar, callback, isScalar);			
			// A nonzero status from fork ends the split; the method returns null and the local
			// range is never computed.
			if(fork(worker) != 0){
				return null;
			}
			low += threshold;
		}
		
		// The last range runs from wherever forking stopped to aRows, so it absorbs any short
		// remainder.
		MultObject worker = new MultObject(A, B, C, low, aRows, aColumns, 
				 bColumns, scalar, callback, isScalar);
		doDouble(worker);		
		// The returned worker becomes an output that complete can read the shared result arrays
		// from.
		return worker;
	}

	/**
	 * Float version of multDouble, with the same split, shape check and empty-input behaviour.
	 */
	private MultObject multFloat(BIFMatrixInput in) {
		boolean isScalar = in.isScalar();
		BIFCallback callback = in.getCallback();
		float [][]A = in.getFloatA();
    	int aRows = A.length;
		int aColumns = A[0].length;

    	float scalar = 0;
   	    float [][]B = null;
    	int bRows = 0;
    	int bColumns = 0;
    	float [][]C = null;

		if(isScalar){
			scalar = in.getFloatScalar();
		}else{
			B = in.getFloatB();
			bRows = B.length;
			bColumns = B[0].length;
	    	C = new float [aRows][bColumns];			
		}
		
		if(!isScalar){
			if(aColumns != bRows){
				throw new IllegalArgumentException("BIFMatMult.compute - A column length Not = B row length");
			}
		}
		

		// With a threshold of count + 1, nbr_tasks is 1 and the whole matrix runs on this thread.
		int threshold = calcThreshold(in.getThreshold(), aRows);
		int nbr_tasks = aRows/threshold;
		
		if((aRows%threshold) > 0){
			nbr_tasks++;
		}
		

		
		int nbr_forks = nbr_tasks - 1;
		int low = 0;

		for (int i = 0; i < nbr_forks; i++) {
			MultObject worker = new MultObject(A, B, C, low, (low + threshold), aColumns, 
					 bColumns, scalar, callback, isScalar);			
			if(fork(worker) != 0){
				return null;
			}
			low += threshold;
		}
		
		MultObject worker = new MultObject(A, B, C, low, aRows, aColumns, 
				 bColumns, scalar, callback, isScalar);
		doFloat(worker);		
		return worker;
	}

	/**
	 * Int version of multDouble; the result array starts zeroed and every cell in range is
	 * overwritten.
	 */
	private MultObject multInt(BIFMatrixInput in) {
		boolean isScalar = in.isScalar();
		BIFCallback callback = in.getCallback();
		int [][]A = in.getIntA();
    	int aRows = A.length;
		int aColumns = A[0].length;

    	int scalar = 0;
   	    int [][]B = null;
    	int bRows = 0;
    	int bColumns = 0;
    	int [][]C = null;

		if(isScalar){
			scalar = in.getIntScalar();
		}else{
			B = in.getIntB();
			bRows = B.length;
			bColumns = B[0].length;
	    	C = new int [aRows][bColumns];			
		}
		
		if(!isScalar){
			if(aColumns != bRows){
				throw new IllegalArgumentException("BIFMatMult.compute - A column length Not = B row length");
			}
		}
		

		// A positive threshold from the input fixes the block size regardless of thread count.
		int threshold = calcThreshold(in.getThreshold(), aRows);
		int nbr_tasks = aRows/threshold;
		
		if((aRows%threshold) > 0){
			nbr_tasks++;
		}
		

		
		int nbr_forks = nbr_tasks - 1;
		int low = 0;

		for (int i = 0; i < nbr_forks; i++) {
			MultObject worker = new MultObject(A, B, C, low, (low + threshold), aColumns, 
					 bColumns, scalar, callback, isScalar);			
			if(fork(worker) != 0){
				return null;
			}
			low += threshold;
		}
		
		MultObject worker = new MultObject(A, B, C, low, aRows, aColumns, 
				 bColumns, scalar, callback, isScalar);
		doInt(worker);		
		return worker;
	}

	/**
	 * Long version of multDouble, sharing its row split and its rule that forked ranges never
	 * overlap.
	 */
	private MultObject multLong(BIFMatrixInput in) {
		boolean isScalar = in.isScalar();
		BIFCallback callback = in.getCallback();
		long [][]A = in.getLongA();
    	int aRows = A.length;
		int aColumns = A[0].length;

    	long scalar = 0;
   	    long [][]B = null;
    	int bRows = 0;
    	int bColumns = 0;
    	long [][]C = null;

		if(isScalar){
			scalar = in.getLongScalar();
		}else{
			B = in.getLongB();
			bRows = B.length;
			bColumns = B[0].length;
	    	C = new long [aRows][bColumns];			
		}
		
		if(!isScalar){
			if(aColumns != bRows){
				throw new IllegalArgumentException("BIFMatMult.compute - A column length Not = B row length");
			}
		}
		

		// For example, 7 rows with threshold 3 yield 3 tasks: rows 0-2 and 3-5 forked, row 6 run
		// here.
		int threshold = calcThreshold(in.getThreshold(), aRows);
		int nbr_tasks = aRows/threshold;
		
		if((aRows%threshold) > 0){
			nbr_tasks++;
		}
		

		
		int nbr_forks = nbr_tasks - 1;
		int low = 0;

		for (int i = 0; i < nbr_forks; i++) {
			MultObject worker = new MultObject(A, B, C, low, (low + threshold), aColumns, 
					 bColumns, scalar, callback, isScalar);			
			if(fork(worker) != 0){
				return null;
			}
			low += threshold;
		}
		
		MultObject worker = new MultObject(A, B, C, low, aRows, aColumns, 
				 bColumns, scalar, callback, isScalar);
		doLong(worker);		
		return worker;
	}

	/**
	 * Short version of multDouble; the short scalar and sums narrow as described in doShort.
	 */
	private MultObject multShort(BIFMatrixInput in) {
		boolean isScalar = in.isScalar();
		BIFCallback callback = in.getCallback();
		short [][]A = in.getShortA();
    	int aRows = A.length;
		int aColumns = A[0].length;

    	short scalar = 0;
   	    short [][]B = null;
    	int bRows = 0;
    	int bColumns = 0;
    	short [][]C = null;

		if(isScalar){
			scalar = in.getShortScalar();
		}else{
			B = in.getShortB();
			bRows = B.length;
			bColumns = B[0].length;
	    	C = new short [aRows][bColumns];			
		}
		
		if(!isScalar){
			if(aColumns != bRows){
				throw new IllegalArgumentException("BIFMatMult.compute - A column length Not = B row length");
			}
		}
		
		// The same threshold choice applies to every element type, since it depends only on row
		// count and thread count.
		int threshold = calcThreshold(in.getThreshold(), aRows);
		int nbr_tasks = aRows/threshold;
		
		if((aRows%threshold) > 0){
			nbr_tasks++;
		}
		
		int nbr_forks = nbr_tasks - 1;
		int low = 0;

		// Each forked worker gets its own MultObject but the same A, B and C references.
		for (int i = 0; i < nbr_forks; i++) {
			MultObject worker = new MultObject(A, B, C, low, (low + threshold), aColumns, 
					 bColumns, scalar, callback, isScalar);			
			if(fork(worker) != 0){
				return null;
			}
			low += threshold;
		}
		
		MultObject worker = new MultObject(A, B, C, low, aRows, aColumns, 
				 bColumns, scalar, callback, isScalar);
		// Computed after all forks are issued, so the local block runs alongside the forked ones.
		doShort(worker);		
		return worker;
	}
}
