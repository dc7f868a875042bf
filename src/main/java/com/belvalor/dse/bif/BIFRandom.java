package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFRandomInput;
import com.belvalor.dse.base.Task;

import java.util.SplittableRandom;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Fills an array of random int, long, double or boolean values by splitting it into parts. Each
 * part gets its own SplittableRandom and seed, and the parts are joined again in complete. compute
 * serves both the caller's first request and each part.
 */
public final class BIFRandom extends Task {
    private static final long serialVersionUID = 6085421120906541862L;

    /** FOR INTERNAL USE ONLY: Type based class
     */
    private static class RandomObject {
        /**
         * One part's work: its generator, how many values to make, the bounds, and the result
         * array for its type. Only the array for the type is allocated. avail is 0 for no bounds,
         * 1 for an upper bound only, and 2 for least and upper bound.
         */
        private final SplittableRandom myRandom;
        private final int nbr_values;
        private final int type;
        // Type
        public static final int typeInt = 1;
        public static final int typeLong = 2;
        public static final int typeDouble = 3;
        public static final int typeBoolean = 4;
        // values- same within a given execution, so not nec for per task
        private final int avail;
        private final BIFCallback callbackObject;
        // bounds
        private int intBounds;
        private int intLeast;
        private long longBounds;
        private long longLeast;
        private double doubleBounds;
        private double doubleLeast;
        // results per task
        private int[] intValues;
        private long[] longValues;
        private double[] doubleValues;
        private boolean[] booleanValues;
    
        /**
         * avail is 0 because no bounds apply to booleans.
         */
        protected RandomObject(final long seed, final int nbr, final BIFCallback callback){ 
            // boolean
            nbr_values = nbr;
            callbackObject = callback;
            type = typeBoolean;
            avail = 0;
            myRandom = new SplittableRandom(seed);
            booleanValues = new boolean[nbr];   
        }
        protected RandomObject(final long seed, final int nbr, final double bounds, 
                final double least, final int avail, final BIFCallback callback){ 
            // double
            nbr_values = nbr;
            doubleBounds = bounds;
            doubleLeast = least;
            this.avail = avail;
            callbackObject = callback;
            type = typeDouble;
            myRandom = new SplittableRandom(seed);
            doubleValues = new double[nbr];         
        }
        protected RandomObject(final long seed, final int nbr, final int bounds, 
                final int least, final int avail, final BIFCallback callback){ 
            // int
            nbr_values = nbr;
            intBounds = bounds;
            intLeast = least;
            this.avail = avail;
            callbackObject = callback;
            type = typeInt;
            myRandom = new SplittableRandom(seed);
            intValues = new int[nbr];         
        }
        protected RandomObject(final long seed, final int nbr, final long bounds, 
                final long least, final int avail, final BIFCallback callback){ 
            // long    
            nbr_values = nbr;
            longBounds = bounds;
            longLeast = least;
            this.avail = avail;
            callbackObject = callback;
            type = typeLong;
            myRandom = new SplittableRandom(seed);
            longValues = new long[nbr];         
        }

        protected int getType(){ return type; }
        protected int getNbr(){ return nbr_values; }
        protected int getAvail(){ return avail; }
        protected SplittableRandom getRand(){ return myRandom; }
        protected BIFCallback getCallback(){ return callbackObject; }
        // Int
        protected int getIntBounds(){ return intBounds; }
        protected int getIntLeast(){ return intLeast; }
        // Long
        protected long getLongBounds(){ return longBounds; }
        protected long getLongLeast(){ return longLeast; }
        // Double
        protected double getDoubleBounds(){ return doubleBounds; }
        protected double getDoubleLeast(){ return doubleLeast; }
        // Results
        protected int[] getInt(){ return intValues; }
        protected long[] getLong(){ return longValues; }
        protected double[] getDouble(){ return doubleValues; }
        protected boolean[] getBoolean(){ return booleanValues; }   
    }
    

    // Task Method, COMPUTE
    //*****************************************************************************************
    /**
     * {@inheritDoc}
     */
    @Override
    public Object compute() {
        // A RandomObject is a part being computed. Anything else must be the caller's
        // BIFRandomInput. A RandomObject with an unknown type falls through to the check below and
        // throws, because it is not a BIFRandomInput.
        final Object obj = getInput();     
        // INTERNAL forRecursive call
        // if class Random Object, its recursive and computing by type
        if(obj instanceof RandomObject){
            final RandomObject worker = (RandomObject) obj;
            switch(worker.getType()){
            case RandomObject.typeInt:
                return doInt(worker);
            case RandomObject.typeDouble:
                return doDouble(worker);
            case RandomObject.typeLong:
                return doLong(worker);
            case RandomObject.typeBoolean :
                return doBoolean(worker);
            }
        }
        
        // EXTERNAL API call to starting fork/join
        if(!(obj instanceof BIFRandomInput)){
            throw new IllegalArgumentException("BIFRandom.compute - Expecting Class BIFRandomInput");
        }
        final BIFRandomInput worker = (BIFRandomInput) obj;
        
        switch(worker.getType()){
        case BIFRandomInput.typeInt:
            return intInput(worker);
        case BIFRandomInput.typeDouble:
            return doubleInput(worker);
        case BIFRandomInput.typeLong:
            return longInput(worker);
        case BIFRandomInput.typeBoolean:
            return booleanInput(worker);
        }
        // A type code outside 1 to 4 returns null and starts no parts.
        return null;
    }
   
    // Task Method, COMPLETE
    //*****************************************************************************************
    /**
     * {@inheritDoc}
     */
    @Override
    public Object complete() {
        // The result is returned only when there is no callback; otherwise it is
        // passed to the callback processor and null is returned.
        //
        Object allDone = null;
        
        // With no outputs there is nothing to merge, and the callback is not called.
        final Object[] output = getOutput();
        final int len = output.length;       

        if (len == 0) {
            return null;
        }
        if(!(output[0] instanceof RandomObject)){
            throw new IllegalArgumentException("BIFRandom.complete - "
            		+ "Expecting BIFRandom.RandomObject");
        }
        
        final RandomObject[] out = new RandomObject[len];
        for (int i = 0; i < len; i++){
        	out[i] = (RandomObject) output[i];
        }
        
        // Fill in answer with results
        final BIFCallback back = out[0].getCallback();
        // The parts' counts are summed so the result has one slot per value. For example, 32768 +
        // 32768 + 34464 gives 100000.
        int total_count = 0;
        for (int i = 0; i < len; i++){
        	total_count += out[i].getNbr();
        }
        int finalInx = 0;
        
        switch(out[0].getType()){
        case RandomObject.typeInt:
            final int[] finalInt = new int[total_count];
            for (int i = 0; i < len; i++){
                final int[] innerI = out[i].getInt();
                final int lenI = innerI.length;
                for (int j = 0; j < lenI; j++){
                    finalInt[finalInx++] = innerI[j];
                }
            }
            allDone = finalInt;
            break;
        case RandomObject.typeDouble:
            final double[] finalDouble = new double[total_count];
            for (int i = 0; i < len; i++){
                final double[] innerD = out[i].getDouble();
                final int lenD = innerD.length;
                for (int j = 0; j < lenD; j++){
                    finalDouble[finalInx++] = innerD[j];
                }
            }
            allDone = finalDouble;
            break;
        case RandomObject.typeLong:
        	final long[] finalLong = new long[total_count];
            for (int i = 0; i < len; i++){
            	final long[] innerL = out[i].getLong();
                final int lenL = innerL.length;
                for (int j = 0; j < lenL; j++){
                	finalLong[finalInx++] = innerL[j];
                }
            }
            allDone = finalLong;
            break;
        case RandomObject.typeBoolean:
        	final boolean[] finalBoolean = new boolean[total_count];
            for (int i = 0; i < len; i++){
                final boolean[] innerB = out[i].getBoolean();
                final int lenB = innerB.length;
                for (int j = 0; j < lenB; j++){
                	finalBoolean[finalInx++] = innerB[j];
                }
            }
            allDone = finalBoolean;
            break;
        }

        // If no call back, the caller is waiting for value. Return it.
        //
        if(back == null){
        	return allDone;
        }
        
        // Otherwise hand the result to the output callback processor
    	final BIFArrayOutput<Object> bif_output = new BIFArrayOutput<>(allDone, back);
    	BIFOutputProcessor.processCallback(bif_output, getServer());
        
        return null; // A return value not needed since passed along to the callback
    }
    
    
    // Number of elements per task: all of them for a single thread, else the given
    // threshold or (nbr / (threads * 8)) with a minimum of 32768, never more than nbr and at
    // least 1
    //
    private int calcThreshold(final int nbr, final int thd){
    	final int threads = getNbrThreads();
    	if(threads == 1) return Math.max(nbr, 1);

    	int threshold = thd;
    	if(threshold > 0) return Math.max(Math.min(threshold, nbr), 1);
    	
    	// threads<<3 is threads * 8.
    	final int temp = (nbr / (threads<<3));
        threshold = temp < 32768 ? 32768 : temp;
        return Math.max(Math.min(threshold, nbr), 1);
    }
    
    /**
     * Each part gets its own seed so parts don't repeat one another's sequence. Seeds are compared
     * pairwise. On the first equal pair, the later one is redrawn and the method returns.
     */
    private void genSeeds(final long[] seeds, final int nbr_tasks){
    	final ThreadLocalRandom rand = ThreadLocalRandom.current();
    	for(int i=0;i<nbr_tasks;i++){
    		seeds[i] = rand.nextLong();	
    	}
        for(int i=0;i<nbr_tasks;i++){
        	final long tester = seeds[i];
        	for(int j=i+1;j<nbr_tasks;j++){
        		if(tester == seeds[j]){
        			seeds[j] = rand.nextLong();
        			return;
        		}
        	}
        }  	
    }
    
    // ******* RECURSIVE INTERNAL FORK/JOIN METHODS - ONLY INVOKED from call to COMPUTE
    
    // Internal forked task to do array fill
    //
    private RandomObject doBoolean(final RandomObject obj){
    	// Each part uses only its own generator and array, so parts share no state while running.
    	final SplittableRandom rand = obj.getRand();
    	final boolean[] values = obj.getBoolean();

        final int max = obj.getNbr(); 
        for(int i=0;i<max;i++){
            values[i] =  rand.nextBoolean();
        }
        return obj;
    }
    
    private RandomObject doDouble(final RandomObject obj){
    	final SplittableRandom rand = obj.getRand();
    	// Bounds are read only when avail says they were given. Otherwise they stay 0 and are not
    	// used.
    	final int avail = obj.getAvail();
    	double bounds = 0;
    	double least = 0;
    	if(avail > 0){
    		bounds = obj.getDoubleBounds();;
        	if(avail == 2){
        		least = obj.getDoubleLeast();
        	}
    	}
    	final double[] values = obj.getDouble();
    	// For 1, SplittableRandom.nextDouble(bound) gives values in [0, bound). For 2,
    	// nextDouble(least, bound) gives values in [least, bound). Both throw
    	// IllegalArgumentException on a bad range. An avail outside 0 to 2 leaves the array at
    	// 0.0.
    	switch(avail){
    	case 0: // no extra input
    		int max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextDouble();
            }
    		break;
    	case 1: // only upper bounds
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextDouble(bounds); 
            }
    		break;
    	case 2: // bounds  and least
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextDouble(least, bounds);
            }
    		break;
    	}
    	return obj;
    }
    
    private RandomObject doInt(final RandomObject obj){
    	final SplittableRandom rand = obj.getRand();
    	final int avail = obj.getAvail();
    	int bounds = 0;
    	int least = 0;
    	if(avail > 0){
    		bounds = obj.getIntBounds();
        	if(avail == 2){
        		least = obj.getIntLeast();
        	}
    	}
    	final int[] values = obj.getInt();
    	// nextInt(bound) needs bound > 0, and nextInt(least, bound) needs least < bound. Otherwise
    	// SplittableRandom throws IllegalArgumentException. An avail outside 0 to 2 leaves the
    	// array at 0.
    	switch(avail){
    	case 0: // no extra input
    		int max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextInt();
            }
    		break;
    	case 1: // only upper bounds
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextInt(bounds);
            }
    		break;
    	case 2: // bounds  and least
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextInt(least, bounds);
            }
    		break;
    	}
    	return obj;
    }
    
    private RandomObject doLong(final RandomObject obj){
    	final SplittableRandom rand = obj.getRand();
    	final int avail = obj.getAvail();
    	long bounds = 0;
    	long least = 0;
    	if(avail > 0){
    		bounds = obj.getLongBounds();
        	if(avail == 2){
        		least = obj.getLongLeast();
        	}
    	}
    	final long[] values = obj.getLong();
    	// nextLong(bound) needs bound > 0, and nextLong(least, bound) needs least < bound.
    	// Otherwise SplittableRandom throws IllegalArgumentException. An avail outside 0 to 2
    	// leaves the array at 0.
    	switch(avail){
    	case 0: // no extra input
    		int max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextLong();
            }
    		break;
    	case 1: // only upper bounds
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextLong(bounds);
            }
    		break;
    	case 2: // bounds  and least
    		max = obj.getNbr();
    		for(int i=0;i<max;i++){
                values[i] =  rand.nextLong(least, bounds);
            }
    		break;
    	}
    	return obj;
    }
 
    
    // **** BRANCH START *********************************
    //***************************************************************
	// Main fork/join method to init the array fill
	// Initialize threshold 
	// Breakdown into smaller array parts, fork all but the last part and fill the last part here
	private Object booleanInput(final BIFRandomInput in){
        final int nbr_elements = in.getNbr();
        
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());
        
        // This is the finest depth to break down for small size;
        final int nbr_values = threshold;
        // The remainder is folded into the last part, so every element is covered. For example,
        // 100000 elements with threshold 32768 give 3 tasks and 2 forks. The last part takes 32768
        // + 1696 = 34464.
        final int nbr_tasks = Math.max(nbr_elements / threshold, 1);
        final int last_value = nbr_elements - (nbr_tasks - 1) * threshold;
        final int nbr_forks = nbr_tasks - 1;
        final long[] seeds = new long[nbr_tasks];
        genSeeds(seeds, nbr_tasks);
        int i;
   
        // get the callback
        final BIFCallback callback = in.getCallback();     
        // If nbr forks is 0, 1 processor- this is a sort of degenerative use of the framework but we will allow it.
    	
        for(i=0;i<nbr_forks;i++){
            final RandomObject worker = new RandomObject(seeds[i], nbr_values, callback);
            if(fork(worker) != 0){
                return null; // error occurred, return back
            }
        }
       
        // Run the last part right now
        final RandomObject worker = new RandomObject(seeds[nbr_forks], last_value, callback);
        return doBoolean(worker);        
    }
      
    private Object doubleInput(final BIFRandomInput in){
        final int nbr_elements = in.getNbr();
        
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());
        
        // This is the finest depth to break down for small size;
        final int nbr_values = threshold;
        // The remainder is folded into the last part. With 100000 elements and threshold 32768,
        // that part gets 34464 values.
        final int nbr_tasks = Math.max(nbr_elements / threshold, 1);
        final int last_value = nbr_elements - (nbr_tasks - 1) * threshold;
        final int nbr_forks = nbr_tasks - 1;
        final long[] seeds = new long[nbr_tasks];
        genSeeds(seeds, nbr_tasks);
        int i;
    	
    	final int avail = in.getAvail();
    	double bounds = 0;
    	double least = 0;
    	// Bounds are passed on only as far as avail says they were given. Parts with avail 0 or 1
    	// ignore the rest.
    	if(avail > 0){
    		bounds = in.getDoubleBounds();
        	if(avail == 2){
        		least = in.getDoubleLeast();
        	}
    	}
   
        // get the callback
        final BIFCallback callback = in.getCallback();     
        // If nbr forks is 0, 1 processor- this is a sort of degenerative use of the framework but we will allow it.
        for(i=0;i<nbr_forks;i++){
            final RandomObject worker = new RandomObject(seeds[i], nbr_values, bounds, least, 
            		avail, callback);
            if(fork(worker) != 0){
                return null; // error occurred, return back
            }
        }
       
        // Run the last part right now
        final RandomObject worker = new RandomObject(seeds[nbr_forks], last_value, bounds, least, 
        		avail, callback);
        return doDouble(worker);        
    }
    
    private Object intInput(final BIFRandomInput in){
        final int nbr_elements = in.getNbr();
        
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());
        
        // This is the finest depth to break down for small size;
        final int nbr_values = threshold;
        // The remainder is folded into the last part. With 100000 elements and threshold 32768,
        // that part gets 34464 values.
        final int nbr_tasks = Math.max(nbr_elements / threshold, 1);
        final int last_value = nbr_elements - (nbr_tasks - 1) * threshold;
        final int nbr_forks = nbr_tasks - 1;
        final long[] seeds = new long[nbr_tasks];
        genSeeds(seeds, nbr_tasks);
        int i;
       
    	final int avail = in.getAvail();
    	int bounds = 0;
    	int least = 0;
    	// Bounds are passed on only as far as avail says they were given. Parts with avail 0 or 1
    	// ignore the rest.
    	if(avail > 0){
    		bounds = in.getIntBounds();
        	if(avail == 2){
        		least = in.getIntLeast();
        	}
    	}

        // get the callback
        final BIFCallback callback = in.getCallback();     
        // If nbr forks is 0, 1 processor- this is a sort of degenerative use of the framework but we will allow it.
        for(i=0;i<nbr_forks;i++){
            final RandomObject worker = new RandomObject(seeds[i], nbr_values, bounds, least, 
            		avail, callback);
            if(fork(worker) != 0){
                return null; // error occurred, return back
            }
        }
       
        // Run the last part right now
        final RandomObject worker = new RandomObject(seeds[nbr_forks], last_value, bounds, least, 
        		avail, callback);
        return doInt(worker);        
    }
    
    private Object longInput(final BIFRandomInput in){
        final int nbr_elements = in.getNbr();
        
        final int threshold = calcThreshold(nbr_elements, in.getThreshold());
        
        // This is the finest depth to break down for small size;
        final int nbr_values = threshold;
        // The remainder is folded into the last part. With 100000 elements and threshold 32768,
        // that part gets 34464 values.
        final int nbr_tasks = Math.max(nbr_elements / threshold, 1);
        final int last_value = nbr_elements - (nbr_tasks - 1) * threshold;
        final int nbr_forks = nbr_tasks - 1;
        final long[] seeds = new long[nbr_tasks];
        genSeeds(seeds, nbr_tasks);
        int i;
    	
    	final int avail = in.getAvail();
    	long bounds = 0;
    	long least = 0;
    	// Bounds are passed on only as far as avail says they were given. Parts with avail 0 or 1
    	// ignore the rest.
    	if(avail > 0){
    		bounds = in.getLongBounds();
        	if(avail == 2){
        		least = in.getLongLeast();
        	}
    	}
   
        // get the callback
        final BIFCallback callback = in.getCallback();     
        // If nbr forks is 0, 1 processor- this is a sort of degenerative use of the framework but we will allow it.
        for(i=0;i<nbr_forks;i++){
            final RandomObject worker = new RandomObject(seeds[i], nbr_values, bounds, least, 
            		avail, callback);
            if(fork(worker) != 0){
                return null; // error occurred, return back
            }
        }
       
        // Run the last part right now
        final RandomObject worker = new RandomObject(seeds[nbr_forks], last_value, bounds, least, 
        		avail, callback);
        return doLong(worker);        
    }
   
}
