package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFArrayInput;
import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.Task;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Built-In Function: Sort
 * <br><br>
 * Sorts arrays of byte, char, short, int, long, float, double, Comparable objects, or any given type T together with a Comparator.
 * <br><br>
 * The array is split into subsets of at most the threshold size. Each subset is sorted in its own task, and sorted subsets are merged
 * back together, either by the sorting tasks themselves or finally in complete().
 */
public final class BIFSort extends Task {

private static final long serialVersionUID = 3274172869080749609L;

/**
 * Used by Sort to store raw data into a properly formatted variable.
 * 
 * @param <T> Generic Type
 */
private static class SortObject<T> {

   /*
    * To see if joining back the data can take place and to finalize who brings the data back into serial code.
    */
   private final AtomicInteger merger = new AtomicInteger(0);
   /**
    * List of SortObjects from each task
    */
   private SortObject[] others;
   /**
    * Type of SortObject
    */
   private final int arrayType;
   /**
    * These type codes are also compared against BIFArrayInput.getArrayType() in initial(), so both
    * sides must use the same numbering.
    */
   protected static final int arrayByte = 0x1;
   protected static final int arrayChar = 0x2;
   protected static final int arrayShort = 0x3;
   protected static final int arrayInt = 0x4;
   protected static final int arrayLong = 0x5;
   protected static final int arrayFloat = 0x6;
   protected static final int arrayDouble = 0x7;
   protected static final int arrayObject = 0x8;
   protected static final int arrayT = 0x9;

   /**
    * Only the field that matches arrayType is filled; the other arrays stay null.
    */
   private byte[] inputByte;
   private char[] inputChar;
   private short[] inputShort;
   private int[] inputInt;
   private long[] inputLong;
   private float[] inputFloat;
   private double[] inputDouble;
   private Object[] inputObject;
   private T[] inputType;
   /**
    * Set only for arrayT. Every subset of one sort carries the same Comparator, and typeMerge()
    * reads it from the first subset.
    */
   private Comparator<? super T> inputCmp;
   private BIFCallback callbackObject;

   /**
    * Stage of this subset
    * <br><br>
    * sortComplete = the subset is sorted and waiting to be merged.<br>
    * mergeAvailable = the subset has been claimed by a task for merging.<br>
    * mergeCompleted = the subset has been merged and its data released.
    */
   private volatile int stage = 0;
   /**
    * stage starts at 0 while the subset is being sorted and merged into. It only moves forward: 0,
    * sortComplete, mergeAvailable, mergeCompleted.
    */
   private static final int sortComplete = 2;
   private static final int mergeAvailable = 3;
   private static final int mergeCompleted = 4;

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(byte[] input, SortObject[] others, BIFCallback callback) {
      // Every subset of one sort receives the same others array, and that array also holds this
      // object itself.
      this.others = others;
      this.inputByte = input;
      this.callbackObject = callback;
      this.arrayType = arrayByte;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(char[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputChar = input;
      this.callbackObject = callback;
      this.arrayType = arrayChar;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(short[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputShort = input;
      this.callbackObject = callback;
      this.arrayType = arrayShort;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(int[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputInt = input;
      this.callbackObject = callback;
      this.arrayType = arrayInt;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(long[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputLong = input;
      this.callbackObject = callback;
      this.arrayType = arrayLong;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(float[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputFloat = input;
      this.callbackObject = callback;
      this.arrayType = arrayFloat;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(double[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputDouble = input;
      this.callbackObject = callback;
      this.arrayType = arrayDouble;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    */
   private SortObject(Object[] input, SortObject[] others, BIFCallback callback) {
      this.others = others;
      this.inputObject = input;
      this.callbackObject = callback;
      this.arrayType = arrayObject;
   }

   /**
    * Store the properly formatted var by type
    * 
    * @param others
    * @param input
    * @param cmp
    */
   private SortObject(T[] input, SortObject[] others, Comparator<? super T> cmp, BIFCallback callback) {
      this.others = others;
      this.inputType = input;
      this.inputCmp = cmp;
      this.callbackObject = callback;
      this.arrayType = arrayT;
   }

   /**
    * Key to what type of data is being sorted.
    * 
    * @return arrayType
    */
   private int getArrayType() {
      return this.arrayType;
   }

   /**
    * Get the Tasks that make up the SortObject
    *
    * @return SortObject[]
    */
   private SortObject[] getOthers() {
      return this.others;
   }

   /**
    * Get the callback that receives the sorted result
    * 
    * @return BIFCallback
    */
   private BIFCallback getCallback() {
      return this.callbackObject;
   }

   /**
    * recover the Comparator function from SortObject
    *
    * @return Comparator<? super T>
    */
   private Comparator<? super T> getCmp() {
      return this.inputCmp;
   }

   /**
    * recover the byte array from SortObject
    * 
    * @return byte[]
    */
   private byte[] getBytes() {
      return this.inputByte;
   }

   /**
    * recover the char array from SortObject
    * 
    * @return char[]
    */
   private char[] getChar() {
      return this.inputChar;
   }

   /**
    * recover the short array from SortObject
    * 
    * @return short[]
    */
   private short[] getShort() {
      return this.inputShort;
   }

   /**
    * recover the int array from SortObject
    * 
    * @return int[]
    */
   private int[] getInt() {
      return this.inputInt;
   }

   /**
    * recover the long array from SortObject
    * 
    * @return long[]
    */
   private long[] getLong() {
      return this.inputLong;
   }

   /**
    * recover the float array from SortObject
    * 
    * @return float[]
    */
   private float[] getFloat() {
      return this.inputFloat;
   }

   /**
    * recover the double array from SortObject
    * 
    * @return double[]
    */
   private double[] getDouble() {
      return this.inputDouble;
   }

   /**
    * recover the Object array from SortObject
    * 
    * @return Object[]
    */
   private Object[] getObject() {
      return this.inputObject;
   }

   /**
    * recover the T array from SortObject
    * 
    * @return T[]
    */
   private T[] getType() {
      return this.inputType;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setBytes(byte[] what) {
      this.inputByte = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setChar(char[] what) {
      this.inputChar = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setShort(short[] what) {
      this.inputShort = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setInt(int[] what) {
      this.inputInt = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setLong(long[] what) {
      this.inputLong = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setFloat(float[] what) {
      this.inputFloat = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setDouble(double[] what) {
      this.inputDouble = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setObject(Object[] what) {
      this.inputObject = what;
   }

   /**
    * update the data by sorting
    * 
    * @param what
    */
   private void setT(T[] what) {
      this.inputType = what;
   }

   /**
    * mark the sort of this subset as complete
    */
   private void setSortComplete() {
      this.stage = sortComplete;
   }

   /**
    * mark this subset as merged and release its data
    */
   private void setComplete() {
      // The arrays, callback and list are dropped so merged-away data can be collected. complete()
      // reads the callback before calling this, because it is null afterwards.
      this.stage = mergeCompleted;
      this.callbackObject = null;
      this.others = null;
      switch (this.arrayType) {
         case arrayByte:
            this.inputByte = null;
            break;
         case arrayChar:
            this.inputChar = null;
            break;
         case arrayShort:
            this.inputShort = null;
            break;
         case arrayInt:
            this.inputInt = null;
            break;
         case arrayLong:
            this.inputLong = null;
            break;
         case arrayFloat:
            this.inputFloat = null;
            break;
         case arrayDouble:
            this.inputDouble = null;
            break;
         case arrayObject:
            this.inputObject = null;
            break;
         case arrayT:
            this.inputType = null;
            this.inputCmp = null;
            break;
      }
   }

   /**
    * check if the sort of this subset is finished
    * 
    * @return boolean
    */
   private boolean isSortComplete() {
      if (this.stage == sortComplete)
         return true;
      return false;
   }

   /**
    * claim this subset for merging once its sort is finished
    * 
    * @return boolean
    */
   private boolean isMergeReady() {
      // The stage check alone cannot stop two tasks from claiming the same subset at once. The
      // compareAndSet from 0 to 1 lets exactly one of them win. merger is never reset, so a subset
      // is claimed at most once.
      if (this.stage == sortComplete) { // => set to sortComplete = 2
         if (this.merger.compareAndSet(0, 1)) {
            // Moving past sortComplete keeps complete() from merging this subset a second time.
            this.stage = mergeAvailable;
            return true;
         }
      }
      return false;
   }
}

/**
 * Splits the input array into subsets on the first call, otherwise sorts the given subset.
 *  
 * @return Object
 */
@Override
public Object compute() {

   // The first call receives the caller's BIFArrayInput. Every forked call receives one SortObject
   // built by initial().
   final Object obj = getInput();

   if (obj instanceof BIFArrayInput)
      return initial((BIFArrayInput) obj);

   if (!(obj instanceof SortObject)) 
      throw new IllegalArgumentException("Expecting Class SortObject at compute()");

   final SortObject worker = (SortObject) obj;

   switch (worker.getArrayType()) {
      case SortObject.arrayByte:   return byteSort(worker);
      case SortObject.arrayChar:   return charSort(worker);
      case SortObject.arrayShort:  return shortSort(worker);
      case SortObject.arrayInt:    return intSort(worker);
      case SortObject.arrayLong:   return longSort(worker);
      case SortObject.arrayFloat:  return floatSort(worker);
      case SortObject.arrayDouble: return doubleSort(worker);
      case SortObject.arrayObject: return objectSort(worker);
      case SortObject.arrayT:      return typeSort(worker);
   }
   // Reached only for a type code outside arrayByte..arrayT.
   return null;
}

/**
 * Once all of the data has been sorted, merge the subsets that are still sort complete and return the result or pass it to the callback.
 *  
 * @return Object
 */
@Override
public Object complete() {

   final Object[] temp = getOutput();
   final int outputLen = temp.length;

   // Only the first entry is type-checked. The copy loop below casts the rest and throws
   // ClassCastException on any other type.
   if (!(temp[0] instanceof SortObject))
      throw new IllegalArgumentException("Expecting BIFSort.SortObject[] in Complete()");

   final SortObject[] output = new SortObject[outputLen];

   for (int i=0;i<outputLen;i++)
      output[i] = (SortObject) temp[i];

   // Now go through all lists and find any Tasks where stage equals sortComplete, then add to output list.

   int remaining = 0;
   // A subset claimed by isMergeReady() has left sortComplete, and its data now lives inside the
   // claimer's array. So only unclaimed subsets are counted, and each one already holds everything
   // merged into it.
   for (int i=0,max=outputLen;i<max;i++)
      if (output[i].isSortComplete()) 
         remaining++;

   final SortObject[] out = new SortObject[remaining];

   for (int i=0,j=0,max=outputLen;i<max;i++)
      if (output[i].isSortComplete())
         out[j++] = output[i];

   Object allDone = null;

   // All subsets of one sort share a type code, so the first entry decides which merge runs.
   switch (out[0].getArrayType()) {
      case SortObject.arrayByte:   allDone = byteMerge(out);   break;
      case SortObject.arrayChar:   allDone = charMerge(out);   break;
      case SortObject.arrayShort:  allDone = shortMerge(out);  break;
      case SortObject.arrayInt:    allDone = intMerge(out);    break;
      case SortObject.arrayLong:   allDone = longMerge(out);   break;
      case SortObject.arrayFloat:  allDone = floatMerge(out);  break;
      case SortObject.arrayDouble: allDone = doubleMerge(out); break;
      case SortObject.arrayObject: allDone = objectMerge(out); break;
      case SortObject.arrayT:      allDone = typeMerge(out);   break;
      default:                     return null;
   }
   
   // Read before setComplete() clears it.
   final BIFCallback back = out[0].getCallback();
   
   for (int i=0;i<remaining;i++)
      out[i].setComplete();
   
   // Without a callback the merged array is returned. With one, it goes to BIFOutputProcessor and
   // null is returned.
   if (back == null)
      return allDone;

   BIFOutputProcessor.processCallback(new BIFArrayOutput<Object>(allDone, back), getServer());
   return null;
}

/**
 * Largest number of elements per subset. A single thread gets the whole range as one subset. A
 * positive threshold from the input is used as given. Otherwise the count is spread over eight
 * subsets per thread, with at least 32768 per subset. Example: 10,000,000 elements on 4 threads
 * give 10,000,000 / 32 = 312,500; 100,000 elements give 3,125, which is raised to 32,768.
 */
private int calcThreshold(BIFArrayInput in) {

   final int threads = getNbrThreads();
   // Counts both ends, lo and hi.
   final int count = (in.getHi()-in.getLo()) + 1;

   if (threads == 1)
      return count;

   int threshold = in.getThreshold();
   if (threshold <= 0) {
      threshold = count / (threads * 8);
      threshold = (threshold < 32768) ? 32768 : threshold;
   }

   return threshold;
}

/**
 * byte sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return byte[]
 */
private byte[] mergeTwoByte(byte[] arrayA,byte[] arrayB) {

   // Both inputs must already be ascending. The result has length sizeA + sizeB and neither input
   // is changed. On equal values the element from arrayB is taken first.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final byte[] arrayC = new byte[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex]) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   // Only one of these two tail copies moves anything, since the loop above stops as soon as
   // either input is used up.
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * char sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return char[]
 */
private char[] mergeTwoChar(char[] arrayA,char[] arrayB) {

   // Same two-way merge as mergeTwoByte, for char arrays.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final char[] arrayC = new char[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex]) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * short sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return short[]
 */
private short[] mergeTwoShort(short[] arrayA,short[] arrayB) {

   // Same two-way merge as mergeTwoByte, for short arrays.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final short[] arrayC = new short[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex]) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * int sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return int[]
 */
private int[] mergeTwoInt(int[] arrayA,int[] arrayB) {

   // Same two-way merge as mergeTwoByte, for int arrays.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final int[] arrayC = new int[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex]) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * long sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return long[]
 */
private long[] mergeTwoLong(long[] arrayA,long[] arrayB) {

   // Same two-way merge as mergeTwoByte, for long arrays.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final long[] arrayC = new long[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex]) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * float sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return float[]
 */
private float[] mergeTwoFloat(float[] arrayA,float[] arrayB) {

   // Same two-way merge as mergeTwoByte, for float arrays, using Float.compare, which puts NaN
   // last as Arrays.sort does.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final float[] arrayC = new float[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (Float.compare(arrayA[arrayAIndex], arrayB[arrayBIndex]) < 0) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * double sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return double[]
 */
private double[] mergeTwoDouble(double[] arrayA,double[] arrayB) {

   // Same two-way merge as mergeTwoByte, for double arrays, using Double.compare, which puts NaN
   // last as Arrays.sort does.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final double[] arrayC = new double[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) 
      if (Double.compare(arrayA[arrayAIndex], arrayB[arrayBIndex]) < 0) 
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   
   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * Object[] sort merge
 * 
 * @param arrayA
 * @param arrayB
 * @return Object[]
 */
private Object[] mergeTwoObject(Object[] arrayA,Object[] arrayB) {

   // Elements must be mutually Comparable, as Arrays.sort in objectSort() also requires. Any other
   // element throws ClassCastException at the cast below.
   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   final Object[] arrayC = new Object[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      final Comparable<Comparable<?>> left = (Comparable<Comparable<?>>) arrayA[arrayAIndex];
      final Comparable<Comparable<?>> right = (Comparable<Comparable<?>>) arrayB[arrayBIndex];
      if (left.compareTo(right) < 0)
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   }

   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return arrayC;
}

/**
 * T[] sort merge
 * 
 * @param <T> data type
 * @param arrayA
 * @param arrayB
 * @param cmp
 * @return T[]
 */
private <T> T[] mergeTwoType(T[] arrayA,T[] arrayB,Comparator<? super T> cmp) {

   final int sizeA = arrayA.length;
   final int sizeB = arrayB.length;
   // Built as Object[] and cast, so the runtime type is Object[] whatever T is. Casting the result
   // to a concrete array type such as String[] throws ClassCastException.
   final Object[] arrayC = new Object[sizeA + sizeB];

   int arrayAIndex = 0, arrayBIndex = 0, arrayCIndex = 0;

   while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      final T leftType = arrayA[arrayAIndex];
      final T rightType = arrayB[arrayBIndex];
      // Ties go to arrayB here as well.
      if (cmp.compare(leftType, rightType) < 0)
         arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
         arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
   }

   while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
   while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];

   return (T[]) arrayC;
}

/**
 * Merges the remaining sorted subsets in rounds of neighbouring pairs until one array is left. An
 * odd last array is folded into the array merged just before it. Example with 5 arrays: round one
 * gives m(0,1) and m(m(2,3),4), round two merges those two, and round three finds one array and
 * returns it.
 */
private byte[] byteMerge(SortObject[] obj) {

   // remain counts arrays still to be merged and drops by one for each merge.
   int remain = obj.length;

   // A single subset is returned as is, without a copy.
   if (remain == 1)
      return obj[0].getBytes();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getBytes();

   do {
      int i=0,j=1,avail=0;
      // avail is where the next merged array is written. It stays below i, so no entry is
      // overwritten before it has been read.
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoByte((byte[]) temp[i],(byte[]) temp[j]);
         else {
            // The only exit: a round that starts with one array has j past max and returns it.
            if (remain == 1)
               return (byte[]) temp[0];
            // avail-1 is at least 0 here, because with max above 1 this branch is reached only
            // once i is 2 or more.
            temp[avail-1] = mergeTwoByte((byte[]) temp[avail-1],(byte[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for char arrays.
 */
private char[] charMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getChar();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getChar();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoChar((char[]) temp[i],(char[]) temp[j]);
         else {
            if (remain == 1)
               return (char[]) temp[0];
            temp[avail-1] = mergeTwoChar((char[]) temp[avail-1],(char[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for short arrays.
 */
private short[] shortMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getShort();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getShort();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoShort((short[]) temp[i],(short[]) temp[j]);
         else {
            if (remain == 1)
               return (short[]) temp[0];
            temp[avail-1] = mergeTwoShort((short[]) temp[avail-1],(short[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for int arrays.
 */
private int[] intMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getInt();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getInt();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoInt((int[]) temp[i],(int[]) temp[j]);
         else {
            if (remain == 1)
               return (int[]) temp[0];
            temp[avail-1] = mergeTwoInt((int[]) temp[avail-1],(int[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for long arrays.
 */
private long[] longMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getLong();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getLong();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoLong((long[]) temp[i],(long[]) temp[j]);
         else {
            if (remain == 1)
               return (long[]) temp[0];
            temp[avail-1] = mergeTwoLong((long[]) temp[avail-1],(long[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for float arrays.
 */
private float[] floatMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getFloat();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getFloat();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoFloat((float[]) temp[i],(float[]) temp[j]);
         else {
            if (remain == 1)
               return (float[]) temp[0];
            temp[avail-1] = mergeTwoFloat((float[]) temp[avail-1],(float[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for double arrays.
 */
private double[] doubleMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getDouble();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getDouble();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoDouble((double[]) temp[i],(double[]) temp[j]);
         else {
            if (remain == 1)
               return (double[]) temp[0];
            temp[avail-1] = mergeTwoDouble((double[]) temp[avail-1],(double[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge, for Comparable objects.
 */
private Object[] objectMerge(SortObject[] obj) {

   int remain = obj.length;

   if (remain == 1)
      return obj[0].getObject();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getObject();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoObject((Object[]) temp[i],(Object[]) temp[j]);
         else {
            if (remain == 1)
               return (Object[]) temp[0];
            temp[avail-1] = mergeTwoObject((Object[]) temp[avail-1],(Object[]) temp[i]);
         }
      }
   } while (true);
}

/**
 * Same pairwise rounds as byteMerge. The Comparator is taken from the first subset, since every
 * subset was built with the same one.
 */
private <T> T[] typeMerge(SortObject[] obj) {

   final Comparator<? super T> cmp = obj[0].getCmp();

   int remain = obj.length;

   if (remain == 1)
      return (T[]) obj[0].getType();

   final Object[] temp = new Object[remain];

   for (int i=0;i<remain;i++)
      temp[i] = obj[i].getType();

   do {
      int i=0,j=1,avail=0;
      for (int max=remain;i<max;j+=2,i+=2,avail++,remain--) {
         if (j < max)
            temp[avail] = mergeTwoType((T[]) temp[i],(T[]) temp[j],cmp);
         else {
            if (remain == 1)
               return (T[]) temp[0];
            temp[avail-1] = mergeTwoType((T[]) temp[avail-1],(T[]) temp[i],cmp);
         }
      }
   } while (true);
}

/**
 * Given an Array separate into BIFTask for forkJoin
 *
 * @param <T>
 * @param in
 * @return Object
 */
private <T> Object initial(BIFArrayInput in) {

   // Copies the input into subsets of threshold elements, with the last subset taking the
   // remainder. It forks all but the last and sorts the last in the calling task. Example: lo 0,
   // hi 100,000 and threshold 32,768 give three subsets of 32,768 and a last one of 1,696.
   final int lo = in.getLo();
   final int hi = in.getHi();
   final BIFCallback callback = in.getCallback();

   int threshold = in.getThreshold();
   final int nbr_elements = hi-lo;

   // hi must exceed lo by at least one, otherwise IllegalArgumentException is thrown.
   if (nbr_elements < 1) 
      throw new IllegalArgumentException("Zero length array");

   threshold = calcThreshold(in);

   // Rounds up, so a partial last subset gets its own task.
   int nbr_tasks = nbr_elements/threshold;
   if ((nbr_elements%threshold) > 0)
      nbr_tasks++;

   // the last subset is sorted in this task, all others are forked
   final int nbr_forks = nbr_tasks - 1;
   // Every SortObject holds this same array, which is how tryMerging() finds the other subsets.
   final SortObject[] sortList = new SortObject[nbr_tasks];
   int nbr = 0, low = lo;

   // Every case below follows the same steps: copy the full subsets, copy the remainder, fill the
   // list, fork, then sort the last subset here.
   switch (in.getArrayType()) {

      case SortObject.arrayByte: {
         final byte[] b_array = in.getBytes();
         // Subsets are copies, so sorting never changes the caller's array.
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final byte[] b_subset = new byte[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               b_subset[k] = b_array[j];
            sortList[i] = new SortObject(b_subset,sortList,callback);
         }
         // The last subset takes whatever is left up to hi.
         nbr = hi-low;
         final byte[] b_subset = new byte[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            b_subset[k] = b_array[j];
         final SortObject worker = new SortObject(b_subset,sortList,callback);
         // Forking starts only after every slot of sortList is filled. A forked task scans the
         // whole list in tryMerging() and would otherwise meet an empty entry.
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         // The calling task returns the SortObject of the last subset, like every forked task.
         return byteSort(worker);
      }

      case SortObject.arrayChar: {
         final char[] c_array = in.getChar();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final char[] c_subset = new char[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               c_subset[k] = c_array[j];
            sortList[i] = new SortObject(c_subset,sortList,callback);
         }
         nbr = hi-low;
         final char[] c_subset = new char[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            c_subset[k] = c_array[j];
         final SortObject worker = new SortObject(c_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return charSort(worker);
      }

      case SortObject.arrayShort: {
         final short[] s_array = in.getShort();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final short[] s_subset = new short[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               s_subset[k] = s_array[j];
            sortList[i] = new SortObject(s_subset,sortList,callback);
         }
         nbr = hi-low;
         final short[] s_subset = new short[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            s_subset[k] = s_array[j];
         final SortObject worker = new SortObject(s_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return shortSort(worker);
      }

      case SortObject.arrayInt: {
         final int[] i_array = in.getInt();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final int[] i_subset = new int[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               i_subset[k] = i_array[j];
            sortList[i] = new SortObject(i_subset,sortList,callback);
         }
         nbr = hi-low;
         final int[] i_subset = new int[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            i_subset[k] = i_array[j];
         final SortObject worker = new SortObject(i_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return intSort(worker);
      }

      case SortObject.arrayLong: {
         final long[] l_array = in.getLong();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final long[] l_subset = new long[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               l_subset[k] = l_array[j];
            sortList[i] = new SortObject(l_subset,sortList,callback);
         }
         nbr = hi-low;
         final long[] l_subset = new long[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            l_subset[k] = l_array[j];
         final SortObject worker = new SortObject(l_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return longSort(worker);
      }

      case SortObject.arrayFloat: {
         final float[] f_array = in.getFloat();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final float[] f_subset = new float[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               f_subset[k] = f_array[j];
            sortList[i] = new SortObject(f_subset,sortList,callback);
         }
         nbr = hi-low;
         final float[] f_subset = new float[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            f_subset[k] = f_array[j];
         final SortObject worker = new SortObject(f_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return floatSort(worker);
      }

      case SortObject.arrayDouble: {
         final double[] d_array = in.getDouble();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final double[] d_subset = new double[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               d_subset[k] = d_array[j];
            sortList[i] = new SortObject(d_subset,sortList,callback);
         }
         nbr = hi-low;
         final double[] d_subset = new double[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            d_subset[k] = d_array[j];
         final SortObject worker = new SortObject(d_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return doubleSort(worker);
      }

      case SortObject.arrayObject: {
         final Object[] o_array = in.getObject();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            final Object[] o_subset = new Object[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               o_subset[k] = o_array[j];
            sortList[i] = new SortObject(o_subset,sortList,callback);
         }
         nbr = hi-low;
         final Object[] o_subset = new Object[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            o_subset[k] = o_array[j];
         final SortObject worker = new SortObject(o_subset,sortList,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return objectSort(worker);
      }

      case SortObject.arrayT: {
         final T[] t_array = (T[]) in.getT();
         final Comparator<? super T> cmp = in.getCmp();
         for (int i=0;i<nbr_forks;low+=threshold,i++) {
            // The runtime type is Object[], not T's own array type.
            final T[] t_subset = (T[]) new Object[threshold];
            for (int j=low,k=0;k<threshold;j++,k++)
               t_subset[k] = t_array[j];
            sortList[i] = new SortObject(t_subset,sortList,cmp,callback);
         }
         nbr = hi-low;
         final T[] t_subset = (T[]) new Object[nbr];
         for (int j=low,k=0;k<nbr;j++,k++)
            t_subset[k] = t_array[j];
         final SortObject worker = new SortObject(t_subset,sortList,cmp,callback);
         sortList[nbr_forks] = worker;
         for (int i=0;i<nbr_forks;i++) {
            if (fork(sortList[i]) != 0) // returns a 0 on success, otherwise break and return null
               return null;
         }
         return typeSort(worker);
      }
   }
   return null;
}

/**
 * Called after a subset is sorted but before it is marked sortComplete. It repeatedly claims every
 * subset in the list that is sortComplete, merges that data into obj and releases it, until a full
 * pass finds nothing. obj's own stage is not yet sortComplete, so it never claims itself, and no
 * other task can claim it while its array is being replaced.
 */
private void tryMerging(SortObject obj) {

   final SortObject[] others = obj.getOthers();
   final int type = obj.getArrayType();

   do {
      boolean did_one = false;
      for (int i=0,max=others.length;i<max;i++) {
         final SortObject worker = others[i];
         if (worker.isMergeReady()) { // check for sortComplete && is the merger value 0?
            switch (type) {
               case SortObject.arrayByte:   obj.setBytes (mergeTwoByte (obj.getBytes(),  worker.getBytes()));   break;
               case SortObject.arrayChar:   obj.setChar  (mergeTwoChar (obj.getChar(),   worker.getChar()));    break;
               case SortObject.arrayShort:  obj.setShort (mergeTwoShort(obj.getShort(),  worker.getShort()));   break;
               case SortObject.arrayInt:    obj.setInt   (mergeTwoInt  (obj.getInt(),    worker.getInt()));     break;
               case SortObject.arrayLong:   obj.setLong  (mergeTwoLong (obj.getLong(),   worker.getLong()));    break;
               case SortObject.arrayFloat:  obj.setFloat (mergeTwoFloat(obj.getFloat(),  worker.getFloat()));   break;
               case SortObject.arrayDouble: obj.setDouble(mergeTwoDouble(obj.getDouble(),worker.getDouble()));  break;
               case SortObject.arrayObject: obj.setObject(mergeTwoObject(obj.getObject(),worker.getObject()));  break;
               case SortObject.arrayT:      obj.setT     (mergeTwoType (obj.getType(),   worker.getType(), obj.getCmp())); break;
               // An unknown type code leaves without merging.
               default:                     return;
            }
            // The claimed subset's data now lives only in obj, so its arrays are released.
            worker.setComplete();
            did_one = true;
         }
      }
      // A pass that merged something is repeated, since other subsets may have finished sorting
      // during it.
      if (!did_one) 
         return;
   } while (true);
}

/**
 * Sorts the subset in place, merges in any finished subsets, then marks it sortComplete.
 * setSortComplete() must come last. The volatile write to stage makes the merged array visible to
 * a task that later claims this subset, and marking it earlier would let another task claim it in
 * the middle of a merge.
 */
private SortObject byteSort(SortObject obj) {

   final byte[] subset = obj.getBytes();

   Arrays.sort(subset);

   obj.setBytes(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject charSort(SortObject obj) {

   final char[] subset = obj.getChar();

   Arrays.sort(subset);

   obj.setChar(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject shortSort(SortObject obj) {

   final short[] subset = obj.getShort();

   Arrays.sort(subset);

   obj.setShort(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject intSort(SortObject obj) {

   final int[] subset = obj.getInt();

   Arrays.sort(subset);

   obj.setInt(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject longSort(SortObject obj) {

   final long[] subset = obj.getLong();

   Arrays.sort(subset);

   obj.setLong(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject floatSort(SortObject obj) {

   final float[] subset = obj.getFloat();

   Arrays.sort(subset);

   obj.setFloat(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort: sort, tryMerging(), then setSortComplete().
 */
private SortObject doubleSort(SortObject obj) {

   final double[] subset = obj.getDouble();

   Arrays.sort(subset);

   obj.setDouble(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

private SortObject objectSort(SortObject obj) {

   final Object[] subset = obj.getObject();

   // Throws ClassCastException unless the elements are mutually Comparable.
   Arrays.sort(subset);

   obj.setObject(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}

/**
 * Same order as byteSort, using the Comparator shared by all subsets.
 */
private <T> SortObject typeSort(SortObject obj) {

   final Comparator<? super T> cmp = obj.getCmp();
   final T[] subset = (T[]) obj.getType();

   Arrays.sort(subset, cmp);

   obj.setT(subset);
   tryMerging(obj);
   obj.setSortComplete();
   return obj;
}
}
