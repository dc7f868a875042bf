/*
 * Adds two vectors of the same primitive type element by element, splitting the work into index
 * ranges that run as forked tasks. compute first receives a BIFVectorInput and allocates the
 * result array. It sizes chunks with calcThreshold, forks one SumObject per chunk except the last,
 * and adds that last chunk itself. Each forked SumObject comes back into compute, which fills only
 * its own range; every chunk shares the same A, B and C arrays and writes a disjoint range of C.
 * complete then reads the result array from the first output and either returns it or hands it to
 * the callback through BIFOutputProcessor.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFVectorInput;
import com.belvalor.dse.base.Task;

public final class BIFVecSum extends Task{

	private static final long serialVersionUID = 2972603025926545764L;

	/**
	 * Carries one chunk of work: the two inputs and the shared result array of one primitive type,
	 * the range to add, and the caller's callback. Each constructor sets only the three arrays
	 * that match arrayType; the others stay null.
	 */
	private static class SumObject{
		
		private short[] inputShortA, inputShortB, finalShortC;
		/**
		 * The range is half-open: low is the first index added and high is one past the last.
		 */
		private int low, high;
		private BIFCallback callbackObject;
		/**
		 * Set once by the constructor and selects which group of arrays the getters and compute's
		 * switches use; compute compares BIFVectorInput.getArrayType against these same constants.
		 */
		private final int arrayType;
		//Types of Arrays
		protected final static int arrayShort = 1, arrayInt = 2, arrayLong = 3, arrayFloat = 4, arrayDouble = 5;		
		private int[] inputIntA, inputIntB, finalIntC;
		private long[] inputLongA, inputLongB, finalLongC;
		private float[] inputFloatA, inputFloatB, finalFloatC;
		private double[] inputDoubleA, inputDoubleB, finalDoubleC;
		
		//Constructors for each type
		protected SumObject(double[] A, double[] B, double[] C, int low, int high, BIFCallback callbackObject){
			this.inputDoubleA = A;
			this.inputDoubleB = B;
			this.finalDoubleC = C;
			this.low = low;
			this.high = high;
			this.callbackObject = callbackObject;
			this.arrayType = arrayDouble;
		}
		protected SumObject(float[] A, float[] B, float[] C, int low, int high, BIFCallback callbackObject){
			this.inputFloatA = A;
			this.inputFloatB = B;
			this.finalFloatC = C;
			this.low = low;
			this.high = high;
			this.callbackObject = callbackObject;
			this.arrayType = arrayFloat;
		}
		protected SumObject(int[] A, int[] B, int[] C, int low, int high, BIFCallback callbackObject){
			this.inputIntA = A;
			this.inputIntB = B;
			this.finalIntC = C;
			this.low = low;
			this.high = high;
			this.callbackObject = callbackObject;
			this.arrayType = arrayInt;
		}
		protected SumObject(long[] A, long[] B, long[] C, int low, int high, BIFCallback callbackObject){
			this.inputLongA = A;
			this.inputLongB = B;
			this.finalLongC = C;
			this.low = low;
			this.high = high;
			this.callbackObject = callbackObject;
			this.arrayType = arrayLong;
		}
		protected SumObject(short[] A, short[] B, short[] C, int low, int high, BIFCallback callbackObject){
			this.inputShortA = A;
			this.inputShortB = B;
			this.finalShortC = C;
			this.low = low;
			this.high = high;
			this.callbackObject = callbackObject;
			this.arrayType = arrayShort;
		}
		protected int getArrayType(){
			return arrayType;
		}
		protected int getLow(){
			return low;
		}
		protected int getHigh(){
			return high;
		}
		protected BIFCallback getCallback(){
			return callbackObject;
		}
		protected short[] getInputShortA(){
			return inputShortA;
		}
		protected short[] getInputShortB(){
			return inputShortB;
		}
		protected short[] getFinalShortC(){
			return finalShortC;
		}
		protected int[] getInputIntA(){
			return inputIntA;
		}
		protected int[] getInputIntB(){
			return inputIntB;
		}
		protected int[] getFinalIntC(){
			return finalIntC;
		}
		protected long[] getInputLongA(){
			return inputLongA;
		}
		protected long[] getInputLongB(){
			return inputLongB;
		}
		protected long[] getFinalLongC(){
			return finalLongC;
		}
		protected float[] getInputFloatA(){
			return inputFloatA;
		}
		protected float[] getInputFloatB(){
			return inputFloatB;
		}
		protected float[] getFinalFloatC(){
			return finalFloatC;
		}
		protected double[] getInputDoubleA(){
			return inputDoubleA;
		}
		protected double[] getInputDoubleB(){
			return inputDoubleB;
		}
		protected double[] getFinalDoubleC(){
			return finalDoubleC;
		}
	}

	@Override
	public SumObject compute() {	
		// The input is either a SumObject forked by this class or the caller's BIFVectorInput;
		// anything else is rejected below.
		Object obj = getInput();		
		if(obj instanceof SumObject){
			SumObject worker = (SumObject) obj;	
			
			// There is no default case, so an unknown type code adds nothing.
			switch(worker.getArrayType()){
			
				case SumObject.arrayShort: 				
					doShort(worker);
				break;
				
				case SumObject.arrayInt: 					
					doInt(worker);
				break;
				
				case SumObject.arrayLong: 					
					doLong(worker);
				break;
				
				case SumObject.arrayFloat: 					
					doFloat(worker);
				break;
				
				case SumObject.arrayDouble: 					
					doDouble(worker);
				break;
			}
			
			// A forked chunk writes straight into the shared C array, so it has nothing to return.
			return null;		
		}else if(obj instanceof BIFVectorInput){
			
			BIFVectorInput in = (BIFVectorInput) obj;
			SumObject solution = null;  
				
			// An unmatched type code leaves solution null.
			switch(in.getArrayType()){
		
			case SumObject.arrayShort: 				
				solution = sumShort(in); 
			break;
			
			case SumObject.arrayInt: 					
				solution = sumInt(in); 
			break;
			
			case SumObject.arrayLong: 					
				solution = sumLong(in); 
			break;
			
			case SumObject.arrayFloat: 					
				solution = sumFloat(in); 
			break;
			
			case SumObject.arrayDouble: 					
				solution = sumDouble(in); 
			break;						
		} //End of switch
	
		// This is also null when a fork failed inside a sum method.
		return solution;
	
		} else {
			throw new IllegalArgumentException("BIFVecSum.compute - Expecting Class BIFVectorInput");
		}
	}

	@Override
	public Object complete() {

		// Every SumObject from one call refers to the same C array, so the first output is enough
		// to reach the whole result.
		Object[] outputs = getOutput();		
		int len = outputs.length;
		
		// With no outputs there is no array to report, so null is returned and no callback runs.
		if(len==0) return null;
		
		if(!(outputs[0] instanceof SumObject))			
			throw new IllegalArgumentException("BIFMatMult.complete() - Expecting BIFVecSum.MultObject");
		
		SumObject worker = (SumObject)outputs[0];		
		BIFCallback back = worker.getCallback();
		Object allDone = null;
		
		switch (worker.getArrayType()){
			case SumObject.arrayShort: 				
				allDone = worker.getFinalShortC();
			break;
			case SumObject.arrayInt: 					
				allDone = worker.getFinalIntC();
			break;
			case SumObject.arrayLong: 					
				allDone = worker.getFinalLongC();
			break;
			case SumObject.arrayFloat: 					
				allDone = worker.getFinalFloatC();
			break;
			case SumObject.arrayDouble: 					
				allDone = worker.getFinalDoubleC();
			break;
		}
		
		// Without a callback the result array itself is the return value. With one, the array is
		// wrapped with the callback and passed to BIFOutputProcessor along with this task's
		// server, and null is returned.
		if(back == null) return allDone;
		BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, back), getServer());
		
		return null;
	}

	/**
	 * Returns the chunk size in elements. A positive caller threshold is kept unless the work is
	 * forced to run sequentially; a zero or negative one is derived from the element count and the
	 * thread count, with a floor of 32768.
	 */
	private int calcThreshold(int threshold, int count){
		
		int div, divide = 3;
		int threads = getNbrThreads();
		
		// count+1 is larger than count, so the sum methods compute one task and fork nothing; for
		// example, count 1 gives threshold 2, and 1/2 = 0 with remainder 1 makes one task.
		if(threads==1 || count==1) return count+1; //Force sequential work
		
		if(threshold<=0){			
			// threads<<3 asks for eight chunks per thread. 1,000,000 entries on 4 threads gives
			// div 1,000,000/32 = 31,250, which is below 32768, so the threshold becomes 32768;
			// 2,000,000 entries gives div 62,500, which is kept as is.
			div = count/(threads<<divide);
			if(div<32768){
				threshold = 32768;
			}else{
				threshold = div;
			}
		}		
		return threshold;
	}
	
	/**
	 * Adds A and B over [low, high) into C; each call handles one chunk, and no other chunk
	 * touches that range.
	 */
	private void doDouble(SumObject obj){
		
		double A[] = obj.getInputDoubleA();
		double B[] = obj.getInputDoubleB();
		double C[] = obj.getFinalDoubleC();		
		int low = obj.getLow();
		final int high = obj.getHigh();
		
		for(int i=low;i<high;++i){
			C[i] = A[i] + B[i];
		}
	}
	
	private void doFloat(SumObject obj){
		
		float A[] = obj.getInputFloatA();
		float B[] = obj.getInputFloatB();
		float C[] = obj.getFinalFloatC();		
		int low = obj.getLow();
		final int high = obj.getHigh();
		
		for(int i=low;i<high;++i){
			C[i] = A[i] + B[i];
		}		
	}
	
	private void doInt(SumObject obj){
		
		int A[] = obj.getInputIntA();
		int B[] = obj.getInputIntB();
		int C[] = obj.getFinalIntC();		
		int low = obj.getLow();
		final int high = obj.getHigh();
		
		for(int i=low;i<high;++i){
			// Overflow wraps as Java int addition does, so 2147483647 + 1 gives -2147483648.
			C[i] = A[i] + B[i];
		}		
	}

	private void doLong(SumObject obj){
		
		long A[] = obj.getInputLongA();
		long B[] = obj.getInputLongB();
		long C[] = obj.getFinalLongC();		
		int low = obj.getLow();
		final int high = obj.getHigh();
		
		for(int i=low;i<high;++i){
			C[i] = A[i] + B[i];
		}		
	}
	
	private void doShort(SumObject obj){
		
		short A[] = obj.getInputShortA();
		short B[] = obj.getInputShortB();
		short C[] = obj.getFinalShortC();		
		
		int low = obj.getLow();
		final int high = obj.getHigh();
		
		for(int i=low;i<high;++i){
			// The short operands are widened to int, so the cast back keeps only the low 16 bits:
			// 30000 + 10000 = 40000 is stored as -25536.
			C[i] = (short) (A[i] + B[i]);
		}		
	}
	

	private SumObject sumDouble(BIFVectorInput in){
		//Get parameters from the input		
		BIFCallback callback = in.getCallback();
		double A[] = in.getDoubleA();
		double B[] = in.getDoubleB();
		
		// The result length follows A, so B must have at least as many entries or the addition
		// loop throws ArrayIndexOutOfBoundsException.
		int nbr_entries = A.length;		
		double C[] = new double[nbr_entries];
		
		//Determine if fork need to occur
		int threshold = in.getThreshold();
		threshold = calcThreshold(threshold, nbr_entries);
		
		// This is ceiling division: 1,000,000 entries with threshold 32768 give 30 full chunks
		// plus a remainder of 16,960, so 31 tasks.
		int nbr_tasks = nbr_entries/threshold;
		if((nbr_entries%threshold)>0) nbr_tasks++;
		
		// Every chunk but the last is forked; with 31 tasks that is 30 forks covering [0, 983040).
		// An empty A gives 0 tasks and -1 forks, so the loop is skipped and the final chunk is
		// empty.
		int nbr_forks = nbr_tasks-1, low=0;
		//Fork the tasks
		SumObject worker;		
		for(int i=0;i<nbr_forks;++i){
			worker = new SumObject(A, B, C, low, low+threshold, callback);
			// A nonzero result from fork stops the split and returns null at once, before the
			// final chunk is added here.
			if(fork(worker) != 0) return null;
			low += threshold;
		}
		
		//Do the last steps
		worker = new SumObject(A, B, C, low, nbr_entries, callback);
		// The last chunk, from the end of the forked ranges to nbr_entries, runs in this task and
		// takes any remainder; its SumObject becomes this task's output and, like the forked ones,
		// holds the full C array.
		doDouble(worker);		
		return worker;
	}

	/**
	 * Splits float arrays in the same way as sumDouble; see there for a worked split.
	 */
	private SumObject sumFloat(BIFVectorInput in){
		//Get parameters from the input		
		BIFCallback callback = in.getCallback();
		float A[] = in.getFloatA();
		float B[] = in.getFloatB();
		
		int nbr_entries = A.length;		
		float C[] = new float[nbr_entries];
		
		//Determine if fork need to occur
		int threshold = in.getThreshold();
		threshold = calcThreshold(threshold, nbr_entries);
		
		int nbr_tasks = nbr_entries/threshold;
		if((nbr_entries%threshold)>0) nbr_tasks++;
		
		int nbr_forks = nbr_tasks-1, low=0;
		//Fork the tasks
		SumObject worker;		
		for(int i=0;i<nbr_forks;++i){
			worker = new SumObject(A, B, C, low, low+threshold, callback);
			if(fork(worker) != 0) return null;
			low += threshold;
		}
		
		//Do the last steps
		worker = new SumObject(A, B, C, low, nbr_entries, callback);
		doFloat(worker);		
		return worker;
	}
	
	/**
	 * Splits int arrays in the same way as sumDouble.
	 */
	private SumObject sumInt(BIFVectorInput in){
		//Get parameters from the input		
		BIFCallback callback = in.getCallback();
		int A[] = in.getIntA();
		int B[] = in.getIntB();
		
		int nbr_entries = A.length;		
		int C[] = new int[nbr_entries];
		
		//Determine if fork need to occur
		int threshold = in.getThreshold();
		threshold = calcThreshold(threshold, nbr_entries);
		
		int nbr_tasks = nbr_entries/threshold;
		if((nbr_entries%threshold)>0) nbr_tasks++;
		
		int nbr_forks = nbr_tasks-1, low=0;
		//Fork the tasks
		SumObject worker;		
		for(int i=0;i<nbr_forks;++i){
			worker = new SumObject(A, B, C, low, low+threshold, callback);
			if(fork(worker) != 0) return null;
			low += threshold;
		}
		
		//Do the last steps
		worker = new SumObject(A, B, C, low, nbr_entries, callback);
		doInt(worker);		
		return worker;
	}

	/**
	 * Splits long arrays in the same way as sumDouble.
	 */
	private SumObject sumLong(BIFVectorInput in){
		//Get parameters from the input		
		BIFCallback callback = in.getCallback();
		long A[] = in.getLongA();
		long B[] = in.getLongB();
		
		int nbr_entries = A.length;		
		long C[] = new long[nbr_entries];
		
		//Determine if fork need to occur
		int threshold = in.getThreshold();
		threshold = calcThreshold(threshold, nbr_entries);
		
		int nbr_tasks = nbr_entries/threshold;
		if((nbr_entries%threshold)>0) nbr_tasks++;
		
		int nbr_forks = nbr_tasks-1, low=0;
		//Fork the tasks
		SumObject worker;		
		for(int i=0;i<nbr_forks;++i){
			worker = new SumObject(A, B, C, low, low+threshold, callback);
			if(fork(worker) != 0) return null;
			low += threshold;
		}
		
		//Do the last steps
		worker = new SumObject(A, B, C, low, nbr_entries, callback);
		doLong(worker);		
		return worker;
	}

	/**
	 * Splits short arrays in the same way as sumDouble; the narrowing of each sum to 16 bits
	 * happens in doShort.
	 */
	private SumObject sumShort(BIFVectorInput in){
		//Get parameters from the input		
		BIFCallback callback = in.getCallback();
		short A[] = in.getShortA();
		short B[] = in.getShortB();
		
		int nbr_entries = A.length;		
		short C[] = new short[nbr_entries];
		
		//Determine if fork need to occur
		int threshold = in.getThreshold();
		threshold = calcThreshold(threshold, nbr_entries);
		
		int nbr_tasks = nbr_entries/threshold;
		if((nbr_entries%threshold)>0) nbr_tasks++;
		
		int nbr_forks = nbr_tasks-1, low=0;
		//Fork the tasks
		SumObject worker;		
		for(int i=0;i<nbr_forks;++i){
			worker = new SumObject(A, B, C, low, low+threshold, callback);
			if(fork(worker) != 0) return null;
			low += threshold;
		}
		
		//Do the last steps
		worker = new SumObject(A, B, C, low, nbr_entries, callback);
		doShort(worker);		
		return worker;
	}

}
