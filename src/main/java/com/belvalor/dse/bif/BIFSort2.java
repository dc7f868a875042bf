/*
 * Sorts an array in parallel by splitting it into chunks, sorting each chunk, and merging the
 * sorted chunks. The array can hold primitives, Comparable objects, or elements ordered by a
 * comparator. When compute receives a BIFArrayInput, sorting picks a chunk size, forks fixed-size
 * slices of the half-open range [lo, hi) as new inputs and sorts the last slice itself, so each
 * task yields a sorted copy wrapped in a BIFArrayOutput. complete gathers those outputs: a small
 * set goes straight to finalMerge, while a larger set is cut into sections that are forked and
 * merged through compute's Object[] branch. The element kind of the first output picks the merge
 * routine for the whole set, so all parts must hold the same kind of array and, for comparator
 * sorts, the same comparator.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFArrayInput;
import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.Task;

import java.util.Arrays;
import java.util.Comparator;

public class BIFSort2 extends Task {

  private static final long serialVersionUID = 266374798056742783L;

  /**
   * Routes work by the shape of the input: a BIFArrayInput is a range to sort, and an array whose
   * first element is a BIFArrayOutput is a group of sorted parts to merge. Any other input,
   * including an array starting with something else, falls through to the exception.
   */
  @Override
  public Object compute() {
    Object input = getInput();
    if (input instanceof BIFArrayInput)
      return sorting((BIFArrayInput) input);
    else if (input instanceof Object[]) {
      Object[] inputs = (Object[]) input;
      // Only the first element is checked here; merging casts every element and throws
      // ClassCastException on the first one that is not a BIFArrayOutput.
      if (inputs[0] instanceof BIFArrayOutput)
        return merging(inputs);
    }
    throw new IllegalArgumentException("Expecting Class BIFArrayInput or BIFArrayOutput at compute()");
  }

  /**
   * Collects the sorted outputs of finished tasks and either merges them at once or fans the merge
   * out again. The cut-off is twice the thread count: with 4 threads, up to 8 outputs go straight
   * to finalMerge, while 9 or more are grouped into 8 sections and forked.
   */
  @Override
  public Object complete() {
    Object[] outputs1 = getOutput();
    int outputLen = outputs1.length;
    // Only the first output's class is checked; the copy loop below casts each element and fails
    // on the first one that is not a BIFArrayOutput.
    if (!(outputs1[0] instanceof BIFArrayOutput))
      throw new IllegalArgumentException("Expecting BIFArrayOutput[] in Complete()");
    BIFArrayOutput[] output = new BIFArrayOutput[outputLen];
    for (int i = 0; i < outputLen; i++)
      output[i] = (BIFArrayOutput) outputs1[i];
    int threads = getNbrThreads() << 1;
    // outputLen < threads + 1 is the same test as outputLen being at most twice the thread count.
    if (outputLen < threads + 1)
      return finalMerge(output);
    // Integer division leaves the leftover for the last section. Example: 20 outputs over 8
    // sections gives 2 each, so seven forked sections take 14 outputs and the last section takes
    // the remaining 6.
    int nbr_in_each = outputLen / threads;
    int pntr = 0;
    // Fills threads - 1 equal sections with neighbouring outputs in order; pntr always points at
    // the next output not yet placed in a section.
    for (int nbr_tasks = threads - 1; nbr_tasks > 0; nbr_tasks--) {
      BIFArrayOutput[] section = new BIFArrayOutput[nbr_in_each];
      for (int j = 0; j < nbr_in_each; j++)
        section[j] = output[pntr++];
      // A section is a BIFArrayOutput[], which compute accepts through its Object[] branch and
      // merges. A non-zero fork result returns null before the remaining sections are forked.
      if (fork(section) != 0)
        return null;
    }
    // The final section takes whatever the integer division left over, so it is at least as large
    // as every other section.
    int remain = outputLen - pntr;
    BIFArrayOutput[] temp = new BIFArrayOutput[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = output[pntr++];
    // The result of this last fork is not checked; either way complete returns null and produces
    // no merged array itself.
    fork(temp);
    return null;
  }

  /**
   * Chooses how many elements each sort task handles. With one thread the whole range is one
   * chunk, so no forking happens. Otherwise a positive threshold on the input is kept, and zero or
   * negative means count / (threads × 8) with a floor of 32768. Example: 4 threads and 1,000,000
   * elements gives 31,250, raised to 32,768; 10,000,000 elements gives 312,500.
   */
  private int calcThreshold(BIFArrayInput in) {
    int threads = getNbrThreads();
    int count = in.getHi() - in.getLo() + 1;
    if (threads == 1)
      return count;
    int threshold = in.getThreshold();
    if (threshold <= 0) {
      int temp = count / (threads << 3);
      threshold = (temp < 32768 ? 32768 : temp);
    }
    return threshold;
  }

  /**
   * Copies the half-open range [lo, hi) into a new array, so the sort works on its own copy and
   * the source array keeps its order. hi == lo yields an empty array; hi < lo makes the size
   * negative and the allocation throws NegativeArraySizeException.
   */
  private byte[] createNewBytes(byte[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    byte[] output = new byte[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for char elements.
   */
  private char[] createNewChars(char[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    char[] output = new char[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for short elements.
   */
  private short[] createNewShorts(short[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    short[] output = new short[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for int elements.
   */
  private int[] createNewInts(int[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    int[] output = new int[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for long elements.
   */
  private long[] createNewLongs(long[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    long[] output = new long[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for float elements.
   */
  private float[] createNewFloats(float[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    float[] output = new float[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Same half-open copy as createNewBytes, for double elements.
   */
  private double[] createNewDoubles(double[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    double[] output = new double[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Copies references only, so the copy and the source array share the same element objects.
   */
  private Object[] createNewObjects(Object[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    Object[] output = new Object[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return output;
  }

  /**
   * Builds the copy as an Object[] and casts it to T[]; the cast is unchecked under erasure, and
   * the returned array's runtime class is Object[] whatever T is.
   */
  @SuppressWarnings("unchecked")
  private <T> T[] createNewTypes(T[] array, int lo, int hi) {
    int nbr = hi - lo;
    int pos = lo;
    Object[] output = new Object[nbr];
    for (int i = 0; i < nbr; i++)
      output[i] = array[pos++];
    return (T[]) output;
  }

  /**
   * Merges every output into one sorted array and unwraps it from its BIFArrayOutput. The first
   * output's callback decides delivery: without one, the raw array is returned from complete. With
   * one, the array is rewrapped with that callback and passed, together with the server, to
   * BIFOutputProcessor.processCallback, and null is returned.
   */
  private Object finalMerge(BIFArrayOutput[] outputs) {
    Object allDone;
    switch (outputs[0].getArrayType()) {
      case BIFArrayOutput.arrayByte:
        allDone = byteMerge(outputs).getBytes();
        break;
      case BIFArrayOutput.arrayChar:
        allDone = charMerge(outputs).getChar();
        break;
      case BIFArrayOutput.arrayShort:
        allDone = shortMerge(outputs).getShort();
        break;
      case BIFArrayOutput.arrayInt:
        allDone = intMerge(outputs).getInt();
        break;
      case BIFArrayOutput.arrayLong:
        allDone = longMerge(outputs).getLong();
        break;
      case BIFArrayOutput.arrayFloat:
        allDone = floatMerge(outputs).getFloat();
        break;
      case BIFArrayOutput.arrayDouble:
        allDone = doubleMerge(outputs).getDouble();
        break;
      case BIFArrayOutput.arrayObject:
        allDone = objectMerge(outputs).getObject();
        break;
      case BIFArrayOutput.arrayT:
        allDone = typeMerge(outputs).getType();
        break;
      // An unknown element kind returns null before any callback is looked up.
      default:
        return null;
    }
    BIFCallback back = outputs[0].getCallback();
    if (back == null)
      return allDone;
    BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back), getServer());
    return null;
  }

  /**
   * Two-way merge of two ascending arrays into a new array of length sizeA + sizeB, leaving both
   * inputs unchanged. The strict < sends ties to arrayB first: A = {1, 4} and B = {2, 4} give 1
   * from A, 2 from B, 4 from B, then 4 from A.
   */
  private byte[] mergeTwoByte(byte[] arrayA, byte[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    byte[] arrayC = new byte[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex])
        arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
      else
        arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
    }
    // Once one side is exhausted, only one of these tail loops copies anything, appending the rest
    // of the other side in order.
    while (arrayAIndex < sizeA)
      arrayC[arrayCIndex++] = arrayA[arrayAIndex++];
    while (arrayBIndex < sizeB)
      arrayC[arrayCIndex++] = arrayB[arrayBIndex++];
    return arrayC;
  }

  /**
   * Same merge as mergeTwoByte; chars compare by their unsigned code value, the order
   * Arrays.sort(char[]) produces.
   */
  private char[] mergeTwoChar(char[] arrayA, char[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    char[] arrayC = new char[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex])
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
   * Same merge as mergeTwoByte, over short values compared numerically.
   */
  private short[] mergeTwoShort(short[] arrayA, short[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    short[] arrayC = new short[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex])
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
   * Same merge as mergeTwoInt's byte counterpart; sizeA + sizeB must fit in an int, or the sum
   * turns negative and the allocation throws.
   */
  private int[] mergeTwoInt(int[] arrayA, int[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    int[] arrayC = new int[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex])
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
   * Same merge as mergeTwoByte, over long values compared with <.
   */
  private long[] mergeTwoLong(long[] arrayA, long[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    long[] arrayC = new long[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      if (arrayA[arrayAIndex] < arrayB[arrayBIndex])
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

  private float[] mergeTwoFloat(float[] arrayA, float[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    float[] arrayC = new float[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      // Float.compare is used instead of < so the merge follows the total order
      // Arrays.sort(float[]) uses: -0.0 sorts before 0.0 and NaN after every other value, so parts
      // containing NaN still merge in order.
      if (Float.compare(arrayA[arrayAIndex], arrayB[arrayBIndex]) < 0)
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

  private double[] mergeTwoDouble(double[] arrayA, double[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    double[] arrayC = new double[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      // Double.compare keeps the same total order as Arrays.sort(double[]): -0.0 before 0.0 and
      // NaN last.
      if (Double.compare(arrayA[arrayAIndex], arrayB[arrayBIndex]) < 0)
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
   * Merges arrays of Comparable elements by natural order, the order Arrays.sort(Object[]) gives
   * each part. An element that is not Comparable raises ClassCastException at the cast.
   */
  private Object[] mergeTwoObject(Object[] arrayA, Object[] arrayB) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    Object[] arrayC = new Object[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      @SuppressWarnings("unchecked")
      Comparable<Comparable<?>> left = (Comparable<Comparable<?>>) arrayA[arrayAIndex];
      @SuppressWarnings("unchecked")
      Comparable<Comparable<?>> right = (Comparable<Comparable<?>>) arrayB[arrayBIndex];
      // Ties take the element from arrayB first, so equal elements from different parts can change
      // their relative order.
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
   * Comparator-driven merge for the generic kind; each part must already be sorted by an ordering
   * consistent with cmp, or the output is not sorted. The result is built as an Object[] and cast
   * to T[], so its runtime class is Object[].
   */
  @SuppressWarnings("unchecked")
  private <T> T[] mergeTwoType(T[] arrayA, T[] arrayB, Comparator<? super T> cmp) {
    int sizeA = arrayA.length;
    int sizeB = arrayB.length;
    Object[] arrayC = new Object[sizeA + sizeB];
    int arrayAIndex = 0;
    int arrayBIndex = 0;
    int arrayCIndex = 0;
    while (arrayAIndex < sizeA && arrayBIndex < sizeB) {
      T leftType = arrayA[arrayAIndex];
      T rightType = arrayB[arrayBIndex];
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
   * Merges one forked section from complete. Every element is cast to BIFArrayOutput, and the
   * merge routine is chosen by the first element's kind. Unlike finalMerge, it returns a
   * BIFArrayOutput rather than a raw array. That output keeps the first part's callback, and for
   * the generic kind also its comparator.
   */
  private BIFArrayOutput merging(Object[] parts) {
    int parts_length = parts.length;
    BIFArrayOutput[] outputs = new BIFArrayOutput[parts_length];
    for (int i = 0; i < parts_length; i++)
      outputs[i] = (BIFArrayOutput) parts[i];
    switch (outputs[0].getArrayType()) {
      case BIFArrayOutput.arrayByte:
        return byteMerge(outputs);
      case BIFArrayOutput.arrayChar:
        return charMerge(outputs);
      case BIFArrayOutput.arrayShort:
        return shortMerge(outputs);
      case BIFArrayOutput.arrayInt:
        return intMerge(outputs);
      case BIFArrayOutput.arrayLong:
        return longMerge(outputs);
      case BIFArrayOutput.arrayFloat:
        return floatMerge(outputs);
      case BIFArrayOutput.arrayDouble:
        return doubleMerge(outputs);
      case BIFArrayOutput.arrayObject:
        return objectMerge(outputs);
      case BIFArrayOutput.arrayT:
        return typeMerge(outputs);
      // An unknown element kind makes the task's result null.
      default:
        return null;
    }
  }

  /**
   * Merges any number of sorted byte arrays in rounds of pairwise merges, reusing temp in place.
   * Each round merges pairs (0,1), (2,3), and so on into slots 0, 1, and so on. An odd last array
   * is folded into the last merged slot, so a round leaves floor(max / 2) arrays in
   * temp[0..remain-1]. Example with 5 arrays: round one leaves m(0,1) and m(m(2,3),4), round two
   * merges those two, and round three finds one array and returns it.
   */
  private BIFArrayOutput byteMerge(BIFArrayOutput[] outputs) {
    byte[] parta, partb;
    int remain = outputs.length;
    // A single output is returned as the same object, neither copied nor rewrapped.
    if (remain == 1)
      return outputs[0];
    // The merged result carries only the first output's callback; callbacks on the other outputs
    // are dropped.
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getBytes();
    // Left only through the return in the odd-element branch, which runs once a round starts with
    // a single array.
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      // max fixes this round's array count, because remain is decremented inside the loop.
      int max = remain;
      while (i < max) {
        parta = (byte[]) temp[i];
        // When j < max, temp[i] has a partner. Writing to temp[avail] overwrites no unread array,
        // since avail is i / 2 and both inputs are read before the store.
        if (j < max) {
          partb = (byte[]) temp[j];
          temp[avail] = mergeTwoByte(parta, partb);
        } else {
          // True only when the round started with one array (max is 1), since in any longer odd
          // round earlier merges leave remain above 1 at this point.
          if (remain == 1)
            return new BIFArrayOutput<>((byte[]) temp[0], callback);
          // avail - 1 is the slot written by the previous pair in this round; it exists because
          // this line only runs when max is at least 3.
          parta = (byte[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoByte(parta, (byte[]) temp[i]);
        }
        i += 2;
        j += 2;
        // Each iteration performs exactly one merge, which removes one array, so remain stays
        // equal to the number of live arrays.
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, reading char arrays from the outputs and
   * combining them with mergeTwoChar.
   */
  private BIFArrayOutput charMerge(BIFArrayOutput[] outputs) {
    char[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getChar();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (char[]) temp[i];
        if (j < max) {
          partb = (char[]) temp[j];
          temp[avail] = mergeTwoChar(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((char[]) temp[0], callback);
          parta = (char[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoChar(parta, (char[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for short arrays via mergeTwoShort.
   */
  private BIFArrayOutput shortMerge(BIFArrayOutput[] outputs) {
    short[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getShort();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (short[]) temp[i];
        if (j < max) {
          partb = (short[]) temp[j];
          temp[avail] = mergeTwoShort(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((short[]) temp[0], callback);
          parta = (short[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoShort(parta, (short[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for int arrays via mergeTwoInt.
   */
  private BIFArrayOutput intMerge(BIFArrayOutput[] outputs) {
    int[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getInt();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (int[]) temp[i];
        if (j < max) {
          partb = (int[]) temp[j];
          temp[avail] = mergeTwoInt(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((int[]) temp[0], callback);
          parta = (int[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoInt(parta, (int[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for long arrays via mergeTwoLong.
   */
  private BIFArrayOutput longMerge(BIFArrayOutput[] outputs) {
    long[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getLong();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (long[]) temp[i];
        if (j < max) {
          partb = (long[]) temp[j];
          temp[avail] = mergeTwoLong(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((long[]) temp[0], callback);
          parta = (long[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoLong(parta, (long[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for float arrays; mergeTwoFloat keeps the
   * Float.compare ordering.
   */
  private BIFArrayOutput floatMerge(BIFArrayOutput[] outputs) {
    float[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getFloat();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (float[]) temp[i];
        if (j < max) {
          partb = (float[]) temp[j];
          temp[avail] = mergeTwoFloat(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((float[]) temp[0], callback);
          parta = (float[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoFloat(parta, (float[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for double arrays via mergeTwoDouble.
   */
  private BIFArrayOutput doubleMerge(BIFArrayOutput[] outputs) {
    double[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getDouble();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (double[]) temp[i];
        if (j < max) {
          partb = (double[]) temp[j];
          temp[avail] = mergeTwoDouble(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((double[]) temp[0], callback);
          parta = (double[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoDouble(parta, (double[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Same round-based pairwise merge as byteMerge, for arrays of Comparable objects via
   * mergeTwoObject.
   */
  private BIFArrayOutput objectMerge(BIFArrayOutput[] outputs) {
    Object[] parta, partb;
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getObject();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (Object[]) temp[i];
        if (j < max) {
          partb = (Object[]) temp[j];
          temp[avail] = mergeTwoObject(parta, partb);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((Object[]) temp[0], callback);
          parta = (Object[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoObject(parta, (Object[]) temp[i]);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  @SuppressWarnings("unchecked")
  private <T> BIFArrayOutput typeMerge(BIFArrayOutput[] outputs) {
    Object[] parta, partb;
    // The comparator comes from the first output only and drives every merge. The final output is
    // rebuilt with that comparator and the first output's callback.
    Comparator<? super T> cmp = (Comparator<? super T>) outputs[0].getCmp();
    int remain = outputs.length;
    if (remain == 1)
      return outputs[0];
    BIFCallback callback = outputs[0].getCallback();
    Object[] temp = new Object[remain];
    for (int i = 0; i < remain; i++)
      temp[i] = outputs[i].getType();
    while (true) {
      int i = 0;
      int j = 1;
      int avail = 0;
      int max = remain;
      while (i < max) {
        parta = (Object[]) temp[i];
        if (j < max) {
          partb = (Object[]) temp[j];
          temp[avail] = mergeTwoType((T[]) parta, (T[]) partb, cmp);
        } else {
          if (remain == 1)
            return new BIFArrayOutput<>((T[]) temp[0], cmp, callback);
          parta = (Object[]) temp[avail - 1];
          temp[avail - 1] = mergeTwoType((T[]) parta, (T[]) temp[i], cmp);
        }
        i += 2;
        j += 2;
        remain--;
        avail++;
      }
    }
  }

  /**
   * Turns one BIFArrayInput into a sorted chunk. Only the first task recomputes the threshold
   * through calcThreshold, and forked inputs carry the threshold their parent chose, so all chunks
   * of one sort share a size. The element kind on the input picks the typed sort; an unknown kind
   * yields null.
   */
  private Object sorting(BIFArrayInput input) {
    int lo = input.getLo();
    int hi = input.getHi();
    BIFCallback callback = input.getCallback();
    int threshold = input.getThreshold();
    if (isFirst())
      threshold = calcThreshold(input);
    switch (input.getArrayType()) {
      case BIFArrayInput.arrayByte:
        return byteSort(input.getBytes(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayChar:
        return charSort(input.getChar(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayShort:
        return shortSort(input.getShort(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayInt:
        return intSort(input.getInt(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayLong:
        return longSort(input.getLong(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayFloat:
        return floatSort(input.getFloat(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayDouble:
        return doubleSort(input.getDouble(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayObject:
        return objectSort(input.getObject(), callback, lo, hi, threshold);
      case BIFArrayInput.arrayT:
        return typeSort(input.getT(), input.getCmp(), callback, lo, hi, threshold);
      default:
        return null;
    }
  }

  /**
   * Forks nbr_elements / threshold - 1 chunks of exactly threshold elements and sorts the rest
   * itself. A forked chunk takes the first branch below and never forks again. Example: 100,000
   * elements with threshold 32,768 gives 2 forks of 32,768, and this task sorts the last 34,464.
   * The local part thus holds between threshold and 2 × threshold - 1 elements.
   */
  private BIFArrayOutput byteSort(byte[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    // A range no larger than threshold is copied and sorted here without forking; an empty range
    // gives an empty sorted array.
    if (nbr_elements <= threshold) {
      byte[] subset = createNewBytes(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      // A non-zero fork result stops splitting and returns null, so this task sorts nothing
      // further.
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    byte[] subset = createNewBytes(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort for char arrays: full threshold-sized chunks are forked, and the
   * last 1 to 2 chunks' worth of elements are sorted locally.
   */
  private BIFArrayOutput charSort(char[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      char[] subset = createNewChars(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    char[] subset = createNewChars(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort for short arrays.
   */
  private BIFArrayOutput shortSort(short[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      short[] subset = createNewShorts(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    short[] subset = createNewShorts(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Splits differently from the other kinds: the chunk count is rounded up, all but the last chunk
   * are forked, and only the tail is kept. Example: 100,000 elements with threshold 32,768 gives 4
   * tasks and 3 forks, leaving 1,696 to sort here. 65,536 elements gives 2 tasks, 1 fork and a
   * local 32,768. The local part is thus never larger than threshold.
   */
  private BIFArrayOutput intSort(int[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      int[] subset = createNewInts(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold);
    if ((nbr_elements % threshold) > 0)
      nbr_tasks++;
    int nbr_forks = nbr_tasks - 1;
    while (nbr_forks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_forks--;
      lo += threshold;
    }
    int[] subset = createNewInts(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort for long arrays.
   */
  private BIFArrayOutput longSort(long[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      long[] subset = createNewLongs(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    long[] subset = createNewLongs(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort for float arrays; Arrays.sort(float[]) orders -0.0 before 0.0 and
   * NaN last, matching mergeTwoFloat.
   */
  private BIFArrayOutput floatSort(float[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      float[] subset = createNewFloats(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    float[] subset = createNewFloats(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort for double arrays, with the same -0.0 and NaN ordering that
   * mergeTwoDouble expects.
   */
  private BIFArrayOutput doubleSort(double[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      double[] subset = createNewDoubles(array, lo, hi);
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    double[] subset = createNewDoubles(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  private BIFArrayOutput objectSort(Object[] array, BIFCallback callback, int lo, int hi, int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      Object[] subset = createNewObjects(array, lo, hi);
      // Arrays.sort on Object[] uses natural ordering, so every element must be Comparable and
      // mutually comparable, or ClassCastException is thrown.
      Arrays.sort(subset);
      return new BIFArrayOutput<>(subset, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    Object[] subset = createNewObjects(array, lo, hi);
    Arrays.sort(subset);
    return new BIFArrayOutput<>(subset, callback);
  }

  /**
   * Same chunking as byteSort, except the comparator goes into every forked input and every
   * output. That lets typeMerge order the parts with the same comparator that sorted them.
   */
  private <T> BIFArrayOutput typeSort(T[] array, Comparator<T> cmp, BIFCallback callback, int lo, int hi,
      int threshold) {
    int nbr_elements = hi - lo;
    if (nbr_elements <= threshold) {
      T[] subset = createNewTypes(array, lo, hi);
      Arrays.sort(subset, cmp);
      return new BIFArrayOutput<>(subset, cmp, callback);
    }
    int nbr_tasks = (nbr_elements / threshold) - 1;
    while (nbr_tasks > 0) {
      if (fork(new BIFArrayInput<>(array, cmp, callback, lo, lo + threshold, threshold)) != 0)
        return null;
      nbr_tasks--;
      lo += threshold;
    }
    T[] subset = createNewTypes(array, lo, hi);
    Arrays.sort(subset, cmp);
    return new BIFArrayOutput<>(subset, cmp, callback);
  }
}
