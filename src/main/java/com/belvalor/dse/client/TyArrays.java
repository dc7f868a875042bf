package com.belvalor.dse.client;

import com.belvalor.dse.base.BIFArrGenInput;
import com.belvalor.dse.base.BIFArrayInput;
import com.belvalor.dse.base.BIFEvaluateInput;
import com.belvalor.dse.base.BIFFilterInput;
import com.belvalor.dse.base.BIFInvokeInput;
import com.belvalor.dse.base.BIFMapReduceInput;
import com.belvalor.dse.base.BIFMatrixInput;
import com.belvalor.dse.base.BIFRandomInput;
import com.belvalor.dse.base.BIFScanArrayInput;
import com.belvalor.dse.base.BIFSearchArrayInput;
import com.belvalor.dse.base.BIFVectorInput;
import com.belvalor.dse.base.InterruptionReady;
import com.belvalor.dse.base.BelvalorInterface;
import com.belvalor.dse.base.BelvalorParm;

/**
 * <B>TyArrays</B>
 * 
 * <P>
 * Client methods for the arrays, vectors and matrices operations<BR>
 * All methods are STATIC.
 * <P>
 * <B>Operation types</B>
 * <P>
 * <DIV style="margin-left: 40px;">
 * A. Barrier: sync, optionally with a "cancel word" and a "callback"<BR>
 * B. Non-Blocking: Async<BR>
 * </DIV>
 * 
 * @see     BelvalorParm
 * @see     BIFArrayInput
 */
public class TyArrays {
    
    /** Function code: sort */
    public static final int sort = 1;
    /** Function code: sort2 */
    public static final int sort2 = 2;
    /** Function code: sum */
    public static final int sum = 3;
    /** Function code: product */
    public static final int product = 4;
    /** Function code: map reduce */
    public static final int map_reduce = 5;
    /** Function code: filter */
    public static final int filter = 6;
    /** Function code: invoke */
    public static final int invoke = 7;
    /** Function code: random */
    public static final int random = 8;
    /** Function code: scan */
    public static final int scan = 9;
    /** Function code: search */
    public static final int search = 10;
    /** Function code: evaluate */
    public static final int evaluate = 11;
    /** Function code: array generation */
    public static final int arrgen = 12;
    /** Function code: vector multiplication */
    public static final int vecMult = 13;
    /** Function code: vector sum */
    public static final int vecSum = 14;
    /** Function code: vector difference */
    public static final int vecDiff = 15;
    /** Function code: matrix multiplication */
    public static final int matMult = 16;
    /** Function code: matrix sum */
    public static final int matSum = 17;
    /** Function code: matrix difference */
    public static final int matDiff = 18;
    
    
    /**
     * The constructor is private and throws, so even a reflective call to it cannot create an
     * instance. Every member is static.
     */
    private TyArrays() {
        throw new AssertionError("No instances!");
    }

//---------------------------------------------sort---------------------------------//    
   /**
    * Sort operation<P>
    * Barrier mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #sort(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
    * @return  TyArraysReturn
    * @throws Exception 
    */ 
    public static <T> TyArraysReturn sort(BelvalorInterface ti,
            BIFArrayInput<T> input) throws Exception {

    	// Passing 0L and null leaves the request with no cancel word and no callback, so this call
    	// simply waits for the result.
    	return commonFunction(ti, input, 0L, null, sort, true);
    }//sort
    
   /**
    * Sort operation<P>
    * Barrier mode<BR>
    * Cancel/Callback mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @param cancel_word - "Cancel word" for the communication interruption
    * @param Callback - "Callback" - an object for the callback mode support
    * @see     #sort(BelvalorInterface, BIFArrayInput)
    * @return  TyArraysReturn
    * @throws Exception 
    */ 
   public static <T> TyArraysReturn sort(BelvalorInterface ti,
           BIFArrayInput<T> input, long cancel_word, InterruptionReady Callback) throws Exception {
    	
   	// The cancel word is set only when it is non-zero, and the callback only when it is not null.
   	return commonFunction(ti, input, cancel_word, Callback, sort, true);
   }// sort addCallback
    
   /**
    * Sort operation<P>
    * Non-blocking mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #sort(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
    * @return  TyArraysReturn
    * @throws    Exception 
    */ 
    public static <T> TyArraysReturn sortAsync(BelvalorInterface ti,
            BIFArrayInput<T> input) throws Exception {
    	
    	// Non-blocking calls never carry a cancel word or a callback. The result holds the ids
    	// needed to refer to the request, not the sorted data.
    	return commonFunction(ti, input, 0L, null, sort, false);

    }// sortAsync wait
	
//-----------------------------------sort2-----------------------------------------------//    
	   
    /**
     * Sort2 operation<P>
     * Barrier mode
     * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @see     #sort2(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
     * @return  TyArraysReturn
     */ 
     public static <T> TyArraysReturn sort2(BelvalorInterface ti,
             BIFArrayInput<T> input) throws Exception {

     	return commonFunction(ti, input, 0L, null, sort2, true);
     }//sort2
     
    /**
     * Sort2 operation<P>
     * Barrier mode<BR>
     * Cancel/Callback mode
     * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel_word - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
     * @see     #sort2(BelvalorInterface, BIFArrayInput)
     * @return  TyArraysReturn
     */ 
    public static <T> TyArraysReturn sort2(BelvalorInterface ti,
    		BIFArrayInput<T> input, long cancel_word, InterruptionReady Callback) throws Exception {
     	
    	return commonFunction(ti, input, cancel_word, Callback, sort2, true);
    }// sort2 addCallback
     
     /**
      * Sort2 operation<P>
      * Non-blocking mode
      * @param ti - BelvalorInterface instance
      * @param input - Operation data 
      * @see     #sort2(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
      * @return  TyArraysReturn 
      */ 
     public static <T> TyArraysReturn sort2Async(BelvalorInterface ti,
    		 BIFArrayInput<T> input) throws Exception {
     	
     	return commonFunction(ti, input, 0L, null, sort2, false);

     }// sort2Async wait
     
//--------------------------------------sum---------------------------------------------//
	 /**
	 * Sum operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see    #sum(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn sum(BelvalorInterface ti,
	         BIFArrayInput<T> input) throws Exception {
	     	
	     return commonFunction(ti, input, 0L, null, sum, true);
	 }//sum
	  
	/**
	 * Sum operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see    #sum(BelvalorInterface, BIFArrayInput)
	 * @return  TyArraysReturn
	 */
	 public static <T> TyArraysReturn sum(BelvalorInterface ti,
			 BIFArrayInput<T> input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return commonFunction(ti, input, cancel_word, Callback, sum, true);
 	}// sum addCallback
	  
	/**
	 * Sum operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #sum(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn sumAsync(BelvalorInterface ti,
			 BIFArrayInput<T> input) throws Exception {
	     	
	     return commonFunction(ti, input, 0L, null, sum, false);

	 }// sumAsync wait
	 
//--------------------------------------product---------------------------------------------//
	 /**
	 * Product operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #product(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn product(BelvalorInterface ti,
			 BIFArrayInput<T> input) throws Exception {
	     	
	     return commonFunction(ti, input, 0L, null, product, true);
	 }//product
	  
	/**
	 * Product operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #product(BelvalorInterface, BIFArrayInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn product(BelvalorInterface ti,
			 BIFArrayInput<T> input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return commonFunction(ti, input, cancel_word, Callback, product, true);
		}// product addCallback
	  
	/**
	 * Product operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #product(BelvalorInterface, BIFArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn productAsync(BelvalorInterface ti,
			 BIFArrayInput<T> input) throws Exception {
	     	
	     return commonFunction(ti, input, 0L, null, product, false);
	 }// productAsync wait
	 
//--------------------------------------mapReduce---------------------------------------------//
	 /**
	 * Map Reduce operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #mapReduce(BelvalorInterface, BIFMapReduceInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn mapReduce(BelvalorInterface ti,
			 BIFMapReduceInput input) throws Exception {
	     	
	     // No function code is passed. mapReduceFunction always sends the same fixed name.
	     return mapReduceFunction(ti, input, 0L, null, true);
	 }//mapReduce
	  
	/**
	 * Map Reduce operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #mapReduce(BelvalorInterface, BIFMapReduceInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn mapReduce(BelvalorInterface ti,
			 BIFMapReduceInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return mapReduceFunction(ti, input, cancel_word, Callback, true);
		}// mapReduce addCallback
	  
	/**
	 * Map Reduce operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #mapReduce(BelvalorInterface, BIFMapReduceInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn mapReduceAsync(BelvalorInterface ti,
			 BIFMapReduceInput input) throws Exception {
	     	
	     return mapReduceFunction(ti, input, 0L, null, false);
	 }// mapReduceAsync wait
	 
	 
//--------------------------------------matDiff---------------------------------------------//
	 /**
	 * matDiff - Difference between matrices operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see   #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matDiff(BelvalorInterface ti,
			 BIFMatrixInput input) throws Exception {
	     	
	     // Code 18 is mapped by matrixFunction to the TyArrays.17 user class.
	     return matrixFunction(ti, input, 0L, null, matDiff, true);
	 }//matDiff
	  
	/**
	 * matDiff - Difference between matrices operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see  #matMult(BelvalorInterface, BIFMatrixInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matDiff(BelvalorInterface ti,
			 BIFMatrixInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return matrixFunction(ti, input, cancel_word, Callback, matDiff, true);
	 }// matDiff addCallback
	  
	/**
	 * matDiff - Difference between matrices operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matDiffAsync(BelvalorInterface ti,
			 BIFMatrixInput input) throws Exception {
	     	
	     return matrixFunction(ti, input, 0L, null, matDiff, false);
	 }// matDiffAsync wait
	 
//--------------------------------------matMult---------------------------------------------//
   /**
    * Multiplication of matrices operation<P>
    * Barrier mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
    */
    public static <T> TyArraysReturn matMult(BelvalorInterface ti,
           BIFMatrixInput input) throws Exception {
    	
    	return matrixFunction(ti, input, 0L, null, matMult, true);
    }//matMult
     
   /**
    * Multiplication of matrices operation<P>
    * Barrier mode<BR>
    * Cancel/Callback mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @param cancel_word - "Cancel word" for the communication interruption
    * @param Callback - "Callback" - an object for the callback mode support
    * @see     #matMult(BelvalorInterface, BIFMatrixInput)
	 * @return  TyArraysReturn 
    */
   public static <T> TyArraysReturn matMult(BelvalorInterface ti,
		   BIFMatrixInput input, long cancel_word, InterruptionReady Callback) throws Exception {
    	
    	return matrixFunction(ti, input, cancel_word, Callback, matMult, true);
   }// matMult addCallback
     
   /**
    * Multiplication of matrices operation<P>
    * Non-blocking mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
    */
    public static <T> TyArraysReturn matMultAsync(BelvalorInterface ti,
    		BIFMatrixInput input) throws Exception {
    	
    	return matrixFunction(ti, input, 0L, null, matMult, false);
    }// matMultAsync wait

//--------------------------------------matSum---------------------------------------------//
	 /**
	 * Sum of matrices operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matSum(BelvalorInterface ti,
	        BIFMatrixInput input) throws Exception {
	     	
	     return matrixFunction(ti, input, 0L, null, matSum, true);
	 }//matSum
	  
	/**
	 * Sum of matrices operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #matMult(BelvalorInterface, BIFMatrixInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matSum(BelvalorInterface ti,
			 BIFMatrixInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return matrixFunction(ti, input, cancel_word, Callback, matSum, true);
		}// matSum addCallback
	  
	/**
	 * Sum of matrices operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #matMult(BelvalorInterface, BIFMatrixInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn matSumAsync(BelvalorInterface ti,
			 BIFMatrixInput input) throws Exception {
	     	
	     return matrixFunction(ti, input, 0L, null, matSum, false);
	 }// matSumAsync wait
	 
//--------------------------------------vecDiff---------------------------------------------//
	 /**
	 * vecDiff - Difference between vectors operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #vecMult(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecDiff(BelvalorInterface ti,
			 BIFVectorInput input) throws Exception {
	     	
	     // Code 15 is mapped by vectorFunction to the TyArrays.20 user class.
	     return vectorFunction(ti, input, 0L, null, vecDiff, true);
	 }//vecDiff
	  
	/**
	 * vecDiff - Difference between vectors operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #vecMult(BelvalorInterface, BIFVectorInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecDiff(BelvalorInterface ti,
			 BIFVectorInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return vectorFunction(ti, input, cancel_word, Callback, vecDiff, true);
	 }// vecDiff addCallback
	  
	/**
	 * vecDiff - Difference between vectors operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #vecMult(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecDiffAsync(BelvalorInterface ti,
			 BIFVectorInput input) throws Exception {
	     	
	     return vectorFunction(ti, input, 0L, null, vecDiff, false);
	 }// vecDiffAsync wait
	 
//--------------------------------------vecMult---------------------------------------------//
   /**
    * Multiplication of vectors operation<P>
    * Barrier mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #vecMult(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
    */
    public static <T> TyArraysReturn vecMult(BelvalorInterface ti,
           BIFVectorInput input) throws Exception {
    	
    	return vectorFunction(ti, input, 0L, null, vecMult, true);
    }//vecMult
     
   /**
    * Multiplication of vectors operation<P>
    * Barrier mode<BR>
    * Cancel/Callback mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @param cancel_word - "Cancel word" for the communication interruption
    * @param Callback - "Callback" - an object for the callback mode support
    * @see     #vecMult(BelvalorInterface, BIFVectorInput)
	 * @return  TyArraysReturn 
    */
   public static <T> TyArraysReturn vecMult(BelvalorInterface ti,
		   BIFVectorInput input, long cancel_word, InterruptionReady Callback) throws Exception {
    	
    	return vectorFunction(ti, input, cancel_word, Callback, vecMult, true);
   }// vecMult addCallback
     
   /**
    * Multiplication of vectors operation<P>
    * Non-blocking mode
    * @param ti - BelvalorInterface instance
    * @param input - Operation data 
    * @see     #vecMult(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
    */
    public static <T> TyArraysReturn vecMultAsync(BelvalorInterface ti,
    		BIFVectorInput input) throws Exception {
    	
    	return vectorFunction(ti, input, 0L, null, vecMult, false);
    }// vecMultAsync wait

//--------------------------------------vecSum---------------------------------------------//	
	 /**
	 * vecSum - Sum of vectors operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #vecSum(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecSum(BelvalorInterface ti,
	        BIFVectorInput input) throws Exception {
	     	
	     return vectorFunction(ti, input, 0L, null, vecSum, true);
	 }//vecSum
	  
	/**
	 * vecSum - Sum of vectors operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #vecSum(BelvalorInterface, BIFVectorInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecSum(BelvalorInterface ti,
			 BIFVectorInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return vectorFunction(ti, input, cancel_word, Callback, vecSum, true);
		}// vecSum addCallback
	  
	/**
	 * vecSum - Sum of vectors operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #vecSum(BelvalorInterface, BIFVectorInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn vecSumAsync(BelvalorInterface ti,
			 BIFVectorInput input) throws Exception {
	     	
	     return vectorFunction(ti, input, 0L, null, vecSum, false);
	 }// vecSumAsync wait	 
//--------------------------------------filter---------------------------------------------//	 
	 /**
	 * Filter operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #filter(BelvalorInterface, BIFFilterInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn filter(BelvalorInterface ti,
			 BIFFilterInput input) throws Exception {
	     	
	     return filterFunction(ti, input, 0L, null, true);
	 }//filter
	  
	/**
	 * Filter operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #filter(BelvalorInterface, BIFFilterInput)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn filter(BelvalorInterface ti,
			 BIFFilterInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return filterFunction(ti, input, cancel_word, Callback, true);
	 }// filter addCallback
	  
	/**
	 * Filter operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #filter(BelvalorInterface, BIFFilterInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn filterAsync(BelvalorInterface ti,
			 BIFFilterInput input) throws Exception {
	     	
	     return filterFunction(ti, input, 0L, null, false);
	 }// filterAsync wait

//--------------------------------------invoke---------------------------------------------//	 
	 /**
	 * Invoke operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #invoke(BelvalorInterface, BIFInvokeInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn invoke(BelvalorInterface ti,
			 BIFInvokeInput input) throws Exception {
	     	
	     return invokeFunction(ti, input, 0L, null, true);
	 }//invoke
	  
	/**
	 * Invoke operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #invoke(BelvalorInterface, BIFInvokeInput)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn invoke(BelvalorInterface ti,
			 BIFInvokeInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return invokeFunction(ti, input, cancel_word, Callback, true);
	 }// invoke addCallback
	  
	/**
	 * Invoke operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #invoke(BelvalorInterface, BIFInvokeInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn invokeAsync(BelvalorInterface ti,
			 BIFInvokeInput input) throws Exception {
	     	
	     return invokeFunction(ti, input, 0L, null, false);
	 }// invokeAsync wait	 
	 
//--------------------------------------random---------------------------------------------//	 
	 /**
	 * Random operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #random(BelvalorInterface, BIFRandomInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn random(BelvalorInterface ti,
			 BIFRandomInput input) throws Exception {
	     	
	     return randomFunction(ti, input, 0L, null, true);
	 }//random
	  
	/**
	 * Random operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #random(BelvalorInterface, BIFRandomInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn random(BelvalorInterface ti,
			 BIFRandomInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return randomFunction(ti, input, cancel_word, Callback, true);
	 }// random addCallback
	  
	/**
	 * Random operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #random(BelvalorInterface, BIFRandomInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn randomAsync(BelvalorInterface ti,
			 BIFRandomInput input) throws Exception {
	     	
	     return randomFunction(ti, input, 0L, null, false);
	 }// randomAsync wait	 
	 
//--------------------------------------scan---------------------------------------------//	 
	 /**
	 * Scan operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #scan(BelvalorInterface, BIFScanArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn scan(BelvalorInterface ti,
			 BIFScanArrayInput input) throws Exception {
	     	
	     return scanFunction(ti, input, 0L, null, true);
	 }//scan
	  
	/**
	 * Scan operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #scan(BelvalorInterface, BIFScanArrayInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn scan(BelvalorInterface ti,
			 BIFScanArrayInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return scanFunction(ti, input, cancel_word, Callback, true);
	 }// scan addCallback
	  
	/**
	 * Scan operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #scan(BelvalorInterface, BIFScanArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn scanAsync(BelvalorInterface ti,
			 BIFScanArrayInput input) throws Exception {
	     	
	     return scanFunction(ti, input, 0L, null, false);
	 }// scanAsync wait	 	 	 
	 
//--------------------------------------search---------------------------------------------//	  
	 /**
	 * Search operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #search(BelvalorInterface, BIFSearchArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn search(BelvalorInterface ti,
			 BIFSearchArrayInput<?> input) throws Exception {
	     	
	     return searchFunction(ti, input, 0L, null, true);
	 }//search
	  
	/**
	 * Search operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #search(BelvalorInterface, BIFSearchArrayInput)
	 * @return  TyArraysReturn 
	 */
	 public static <T> TyArraysReturn search(BelvalorInterface ti,
			 BIFSearchArrayInput<?> input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return searchFunction(ti, input, cancel_word, Callback, true);
	 }// search addCallback
	  
	/**
	 * Search operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #search(BelvalorInterface, BIFSearchArrayInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static TyArraysReturn searchAsync(BelvalorInterface ti,
			 BIFSearchArrayInput<?> input) throws Exception {
	     	
	     return searchFunction(ti, input, 0L, null, false);
	 }// searchAsync wait	 	 	  
	 
//--------------------------------------evaluate---------------------------------------------//
	 /**
	 * Evaluate operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #evaluate(BelvalorInterface, BIFEvaluateInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn evaluate(BelvalorInterface ti,
			 BIFEvaluateInput<E> input) throws Exception {
	     	
	     return evaluateFunction(ti, input, 0L, null, true);
	 }// evaluate
	  
	/**
	 * Evaluate operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #evaluate(BelvalorInterface, BIFEvaluateInput)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn evaluate(BelvalorInterface ti,
			 BIFEvaluateInput<E> input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return evaluateFunction(ti, input, cancel_word, Callback, true);
	 }// evaluate addCallback
	  
	/**
	 * Evaluate operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #evaluate(BelvalorInterface, BIFEvaluateInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn evaluateAsync(BelvalorInterface ti,
			 BIFEvaluateInput<E> input) throws Exception {
	     	
	     return evaluateFunction(ti, input, 0L, null, false);
	 }// evaluateAsync wait	 
	 
//--------------------------------------arrgen---------------------------------------------//	 
	 /**
	 * Array Generation operation<P>
	 * Barrier mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #arrGen(BelvalorInterface, BIFArrGenInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn arrGen(BelvalorInterface ti,
			 BIFArrGenInput input) throws Exception {
	     	
	     return arrGenFunction(ti, input, 0L, null, true);
	 }//arrGen
	  
	/**
	 * Array Generation operation<P>
	 * Barrier mode<BR>
	 * Cancel/Callback mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @param cancel_word - "Cancel word" for the communication interruption
	 * @param Callback - "Callback" - an object for the callback mode support
	 * @see     #arrGen(BelvalorInterface, BIFArrGenInput)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn arrGen(BelvalorInterface ti,
			 BIFArrGenInput input, long cancel_word, InterruptionReady Callback) throws Exception {
	     	
	     return arrGenFunction(ti, input, cancel_word, Callback, true);
	 }// arrGen addCallback
	  
	/**
	 * Array Generation operation<P>
	 * Non-blocking mode
	 * @param ti - BelvalorInterface instance
	 * @param input - Operation data 
	 * @see     #arrGen(BelvalorInterface, BIFArrGenInput, long, InterruptionReady)
	 * @return  TyArraysReturn 
	 */
	 public static <E> TyArraysReturn arrGenAsync(BelvalorInterface ti,
			 BIFArrGenInput input) throws Exception {
	     	
	     return arrGenFunction(ti, input, 0L, null, false);
	 }// arrGenAsync wait	 	 
	 

//============================Static common functions=================================	 
	
    /**
     * Common sub for some function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
     * @param function - an integer for the function type 
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
private static <T> TyArraysReturn commonFunction(BelvalorInterface ti, BIFArrayInput<T> input, 
		long cancel, InterruptionReady Callback, int function, boolean sync) throws Exception{
	    //check parameters
	if(ti == null){
		// ti is checked before input, and both are checked before a BelvalorParm is built, so a null
		// argument never reaches the interface.
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
	}
	if(input == null){
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
	}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	// Only sort, sort2, sum and product (codes 1–4) are accepted here. Any other code,
    	// including the vector and matrix codes, throws TyArrays.7 before a request is sent. The
    	// user class is looked up in the message bundle for each code, while the first BelvalorParm
    	// argument stays empty.
    	switch(function){
    	case sort:
       		parm.setuserClass(TyArraysMessages.getString("TyArrays.2"));   							    		
    		break;
    	case sort2:
       		parm.setuserClass(TyArraysMessages.getString("TyArrays.3"));   							    		
    		break;
    	case sum:
       		parm.setuserClass(TyArraysMessages.getString("TyArrays.4"));   							    		
    		break;
    	case product:
       		parm.setuserClass(TyArraysMessages.getString("TyArrays.21"));   							    		
    		break;
    	default:
    		throw new Exception(TyArraysMessages.getString("TyArrays.7"));
    	}//switch
    	
    	// By this point a zero cancel word and a null callback have left parm without either, so 0
    	// cannot be used as a cancel word. Barrier mode returns user data, and non-blocking mode
    	// returns session and request ids.
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}

    /**
     * Common sub for filter<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn filterFunction(BelvalorInterface ti, BIFFilterInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFFilter", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	// Filter is routed by the fixed name passed to BelvalorParm rather than by a user class. No
    	// function code is involved, so nothing here can be rejected as an unknown code.
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}

    /**
     * Common sub for invoke function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn invokeFunction(BelvalorInterface ti, BIFInvokeInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFInvoke", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	// Routed by the fixed name given to BelvalorParm, with the same cancel and callback rules as
    	// the other builders.
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}

    /**
     * Common sub for mapReduce<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn mapReduceFunction(BelvalorInterface ti, BIFMapReduceInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFMapReduce", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	// Map reduce is routed by its fixed name. mapReduce passes no function code, so the
    	// map_reduce constant is not consulted on this path.
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}

    /**
     * Common sub for matrix functions<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
     * @param function - an integer for the function type 
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
private static TyArraysReturn matrixFunction(BelvalorInterface ti, BIFMatrixInput input, 
		long cancel, InterruptionReady Callback, int function, boolean sync) throws Exception{
    //check parameters
	if(ti == null){
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
	}
	if(input == null){
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
	}

		//build the request parameters
		BelvalorParm parm = new BelvalorParm("", input, 60000L);
	
		//cancel
	if (cancel != 0) parm.setCancel(cancel);
	//callback 
	if (Callback != null) parm.setCallback(Callback);    	   	
	
	// Only matMult, matSum and matDiff (16, 17, 18) are valid. Any other code throws before the
	// request is sent.
	switch(function){
	case matMult:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.15"));   							    		
		break;
	case matSum:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.16"));   							    		
		break;
	case matDiff:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.17"));   							    		
		break;
	default:
		throw new Exception(TyArraysMessages.getString("TyArrays.7"));
	}//switch
	
	if (sync) return callBelvalorSync(ti,parm);
   	else return callBelvalorAsync(ti,parm);
}

    /**
     * Common sub for random function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn randomFunction(BelvalorInterface ti, BIFRandomInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFRandom", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}    
       
    /**
     * Common sub for scan function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn scanFunction(BelvalorInterface ti, BIFScanArrayInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFScan", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}    
    
	
    /**
     * Common sub for search function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static TyArraysReturn searchFunction(BelvalorInterface ti, BIFSearchArrayInput<?> input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFSearch", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}
	
	
    /**
     * Common sub for evaluate function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static <E> TyArraysReturn evaluateFunction(BelvalorInterface ti, BIFEvaluateInput<E> input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFEvaluate", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}    

    /**
     * Common sub for arrGen function<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
	private static <E> TyArraysReturn arrGenFunction(BelvalorInterface ti, BIFArrGenInput input, 
			long cancel, InterruptionReady Callback, boolean sync) throws Exception{
	    //check parameters
		if(ti == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
		}
		if(input == null){
			throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
		}

   		//build the request parameters
   		BelvalorParm parm = new BelvalorParm("BIFArrGen", input, 60000L);
    	
   		//cancel
    	if (cancel != 0) parm.setCancel(cancel);
    	//callback 
    	if (Callback != null) parm.setCallback(Callback);    	   	
    	
    	if (sync) return callBelvalorSync(ti,parm);
       	else return callBelvalorAsync(ti,parm);
	}      
	
    /**
     * Common sub for vector functions<P>
     * INTERNAL USE ONLY
	 * @param ti - BelvalorInterface instance
     * @param input - Operation data 
     * @param cancel - "Cancel word" for the communication interruption
     * @param Callback - "Callback" - an object for the callback mode support
     * @param function - an integer for the function type 
	 * @param sync - true for barrier mode, false for non-blocking mode
	 * @return  TyArraysReturn 
     */
private static TyArraysReturn vectorFunction(BelvalorInterface ti, BIFVectorInput input, 
		long cancel, InterruptionReady Callback, int function, boolean sync) throws Exception{
    //check parameters
	if(ti == null){
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.0"));
	}
	if(input == null){
		throw new NullPointerException(TyArraysMessages.getString("TyArrays.1"));
	}

		//build the request parameters
		BelvalorParm parm = new BelvalorParm("", input, 60000L);
	
		//cancel
	if (cancel != 0) parm.setCancel(cancel);
	//callback 
	if (Callback != null) parm.setCallback(Callback);    	   	
	
	// Only vecMult, vecSum and vecDiff (13, 14, 15) are valid. Any other code throws before the
	// request is sent.
	switch(function){
	case vecMult:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.18"));   							    		
		break;
	case vecSum:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.19"));   							    		
		break;
	case vecDiff:
		parm.setuserClass(TyArraysMessages.getString("TyArrays.20"));   							    		
		break;
	default:
		throw new Exception(TyArraysMessages.getString("TyArrays.7"));
	}//switch
	
	if (sync) return callBelvalorSync(ti,parm);
   	else return callBelvalorAsync(ti,parm);
    } 
	
/**
 * Actually calls BelvalorInterface instance asyncRequest<P>
 * INTERNAL USE ONLY
 * @param ti - BelvalorInterface instance
 * @param parm  
 * @return  TyArraysReturn 
 * @throws Exception
 */
private static <T> TyArraysReturn callBelvalorAsync(BelvalorInterface ti, BelvalorParm parm) throws Exception{
	
	// If the request returns null, checkCommon rejects it with TyArrays.9.
	Object[] back = null;
	
    try{  
    	back = ti.asyncRequest(parm);   	
    }catch (Exception e){
    	// Any failure inside asyncRequest, checked or runtime, becomes a plain Exception. Only its
    	// toString() text is kept, after the TyArrays.8 prefix, and it is not attached as the
    	// cause.
    	throw new Exception(TyArraysMessages.getString("TyArrays.8") + e.toString());
    }
    
	// Parsing runs outside the try, so its exceptions carry their own messages without the
	// TyArrays.8 prefix.
	return checkBackAsync(back);
 }//callBelvalorAsync

/**
 * Actually calls BelvalorInterface instance syncRequest<P>
 * INTERNAL USE ONLY
 * @param ti - BelvalorInterface instance
 * @param parm  
 * @return  TyArraysReturn 
 * @throws Exception
 */
private static <T> TyArraysReturn callBelvalorSync(BelvalorInterface ti, BelvalorParm parm) throws Exception{
	
	Object[] back = null;
	
    try{  
    	back = ti.syncRequest(parm);   	
    }catch (Exception e){
    	// Wrapped the same way as the async call: the text of the original exception is kept and
    	// its type is lost.
    	throw new Exception(TyArraysMessages.getString("TyArrays.8") + e.toString());
    }
        
	return checkBackSync(back);
 }//callBelvalorSync
 
/**
 * Checks asyncRequest back value<P>
 * INTERNAL USE ONLY
 * @param back  
 * @return  TyArraysReturn 
 * @throws Exception
 */
private static TyArraysReturn checkBackAsync(Object[] back) throws Exception{

	String r;
	TyArraysReturn ret;
	ret = checkCommon(back);
	// A non-zero return code comes back as-is, with no session id and no request id. Callers must
	// check getReturnCode() before reading the ids.
	if (ret.getReturnCode() != 0) return ret;//some errors
	
	// This cast cannot fail, because checkCommon has already confirmed that back[0] is a String.
	r = (String) back[0];
    
	String lf = "[";//left bracket
    String com = ",";//comma
    String rt = "]";//right bracket
    
    // sessionId is final and assigned only inside the try. Every catch path throws, so it is
    // definitely assigned when setSessionId reads it.
    final long		sessionId;
    int leftPos;//position of left bracket - first separator
    int commaPos;//position of comma - second separator
    int idPos;//position of the first non-space after the comma - third separator
    int rightPos;//position of right bracket - fourth separator
    int limit = r.length();//length of the input string

    // Zero marks "separator not found". This works because no separator can be found at index 0:
    // '[' is looked for from 15 on, and each later separator is looked for after the one before
    // it.
    leftPos = 0; 
    commaPos = 0;
    idPos = 0;
    rightPos = 0;
    //search for the first separator
    for(int i=15; i<limit; i++){//search starts at position 15  
		// The search for '[' starts at index 15, past the four return-code characters at 10–13
		// that checkCommon reads. If r has 15 characters or fewer, the loop never runs, leftPos
		// stays 0, and the reply is rejected with TyArrays.13.
		if(r.substring(i,i+1).compareTo(lf) == 0){
			leftPos = i;
			break;
		}    	
    }
    if(leftPos == 0) throw new Exception(TyArraysMessages.getString("TyArrays.13"));
	//search for second separator
    for(int i=leftPos+1; i<limit; i++){	
		if(r.substring(i,i+1).compareTo(com) == 0){
			commaPos = i;
			break;
		}    	
    }
    if(commaPos == 0) throw new Exception(TyArraysMessages.getString("TyArrays.13"));

	//getting session Id
    try{
    	// The session id is the text strictly between '[' and the first comma after it, and it may
    	// not contain spaces. "[123," gives 123. "[ 123," or "[," throws NumberFormatException,
    	// which is turned into TyArrays.13.
    	sessionId = Long.parseLong(r.substring(leftPos+1, commaPos));
    }catch (NumberFormatException e){
    	throw new Exception(TyArraysMessages.getString("TyArrays.13"));
    }
    // The session id is stored before the request id is parsed. If that parse fails, an exception
    // is thrown and ret is never returned, so a half-filled result never reaches the caller.
    ret.setSessionId(sessionId);
		//search for the third separator
    for(int i=commaPos+1; i<limit; i++){	
		// Only the space character is skipped here, so a tab after the comma becomes the start of
		// the request id and makes parsing fail.
		if(r.substring(i,i+1).compareTo(" ") != 0){
			idPos = i;
			break;
		}    	
    }
    if(idPos == 0) throw new Exception(TyArraysMessages.getString("TyArrays.13"));

    //search for the fourth separator
    for(int i=idPos+1; i<limit; i++){	
		// The ']' search starts after idPos. So for "[123, ]" the first non-space is ']' itself,
		// and only a later ']' can end the id; if there is none, the reply is rejected.
		if(r.substring(i,i+1).compareTo(rt) == 0){
			rightPos = i;
			break;
		}    	
    }
    if(rightPos == 0) throw new Exception(TyArraysMessages.getString("TyArrays.13"));
    
    // Same pattern as sessionId. uid is set once, and a failed parse never falls through to
    // setRequestId.
    final long uid;
//getting UID
    try{
    	// The request id is the text from the first non-space after the comma up to, but not
    	// including, ']'. For a tail "[123, 456]" this gives sessionId 123 and uid 456. A space
    	// before ']' (as in "456 ]") makes parseLong fail.
    	uid = Long.parseLong(r.substring(idPos, rightPos));
    }catch (NumberFormatException e){
    	throw new Exception(TyArraysMessages.getString("TyArrays.13"));
    } //catch
	
    ret.setRequestId(uid);
		
	return ret;
 }//checkBackAsync()
 
/**
 * Checks syncRequest back value<P>
 * INTERNAL USE ONLY
 * @param back  
 * @return  TyArraysReturn 
 * @throws Exception
 */
private static TyArraysReturn checkBackSync(Object[] back) throws Exception{

	TyArraysReturn ret;
	ret = checkCommon(back);
	// On an error code, the result is returned without user data, and the length of back is not
	// checked.
	if (ret.getReturnCode() != 0) return ret;//some errors
	
	// A successful sync reply must carry the payload in back[1]. A one-element reply is accepted
	// only when it reports an error.
	if (back.length < 2) throw new Exception(TyArraysMessages.getString("TyArrays.14"));
	
	// The payload is stored in back[1] exactly as the request returned it.
	ret.setUserData(back[1]);
		
	return ret;
 }//checkBackSync()
 
 
/**
 * Common sub: checks the return code in the first element of the back value<P>
 * INTERNAL USE ONLY
 * @param back
 * @return  TyArraysReturn
 * @throws Exception
 */
private static TyArraysReturn checkCommon(Object[] back) throws Exception{
	String r;
	if(back == null) throw new Exception(TyArraysMessages.getString("TyArrays.9"));
	// back[0] must be a non-null String. Both the sync and async paths cast it without further
	// checks.
	if(back[0] == null || !(back[0] instanceof String)) throw new Exception(TyArraysMessages.getString("TyArrays.10"));
	
	r = (String) back[0];
	
	// Requiring at least 14 characters keeps substring(10,14) in range. The message gets the
	// actual length appended, so a 9-character reply reports "9".
	if(r.length() < 14) throw new Exception(TyArraysMessages.getString("TyArrays.11")
			+ String.valueOf(r.length()));
    
	// Four characters, at indexes 10 to 13, hold the return code. If they equal the TyArrays.12
	// text, the no-argument TyArraysReturn is returned. Any other four characters are read as a
	// number.
	if(r.substring(10,14).compareTo(TyArraysMessages.getString("TyArrays.12")) == 0) return new TyArraysReturn();
	else{
		int val = -1;
		// The NumberFormatException is dropped, so a non-numeric code is reported as return code
		// -1 instead of as an exception.
		try{val = Integer.parseInt(r.substring(10,14));}catch(NumberFormatException e){}
		return new TyArraysReturn(val);
	}
	
 }//checkCommon()
  
}//TyArrays
