/*
 * Subtracts one numeric vector from another, element by element, as C[i] = A[i] - B[i], for short,
 * int, long, float or double arrays, splitting the work across forked tasks. When compute receives
 * a BIFVectorInput, it allocates the result array, cuts the index range into chunks, forks a
 * DiffObject for every chunk except the last, and computes the last chunk itself. A forked
 * DiffObject comes back into compute, fills only its own index range of the shared result array,
 * and returns null. complete then takes the first DiffObject from the output and reads the filled
 * result array from it. It returns that array, or hands it to the callback if one was given.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFVectorInput;
import com.belvalor.dse.base.Task;

public final class BIFVecDiff extends Task {
  private static final long serialVersionUID = 2972603025926545764L;

  /**
   * Unit of work for one chunk: references to the two input arrays and the shared result array,
   * plus the half-open index range [low, high) it covers. Only the three array fields for
   * arrayType are set; the other type groups stay null. Every chunk of one job holds the same
   * arrays, so each chunk writes a disjoint slice of the result.
   */
  private static class DiffObject {
    private int low;
    private int high;
    private BIFCallback callbackObject;
    /**
     * Selects which typed field group and which do* loop apply; set once by the constructor that
     * matched the array type.
     */
    private final int arrayType;

    /**
     * These codes are compared only against getArrayType() of a DiffObject; BIFVectorInput has its
     * own constants with the same names.
     */
    protected static final int arrayShort = 1;
    protected static final int arrayInt = 2;
    protected static final int arrayLong = 3;
    protected static final int arrayFloat = 4;
    protected static final int arrayDouble = 5;

    private short[] inputShortA;
    private short[] inputShortB;
    private short[] finalShortC;

    private int[] inputIntA;
    private int[] inputIntB;
    private int[] finalIntC;

    private long[] inputLongA;
    private long[] inputLongB;
    private long[] finalLongC;

    private float[] inputFloatA;
    private float[] inputFloatB;
    private float[] finalFloatC;

    private double[] inputDoubleA;
    private double[] inputDoubleB;
    private double[] finalDoubleC;


    protected DiffObject(double[] inA, double[] inB, double[] out, 
     int low, int high, BIFCallback callback) {
      super();
      inputDoubleA = inA;
      inputDoubleB = inB;
      finalDoubleC = out;
      this.low = low;
      this.high = high;
      callbackObject = callback;
      arrayType = arrayDouble;
    }

    protected DiffObject(float[] inA, float[] inB, float[] out, 
     int low, int high, BIFCallback callback) {
      super();
      inputFloatA = inA;
      inputFloatB = inB;
      finalFloatC = out;
      this.low = low;
      this.high = high;
      callbackObject = callback;
      arrayType = arrayFloat;
    }

    protected DiffObject(int[] inA, int[] inB, int[] out, 
     int low, int high, BIFCallback callback) {
      super();
      inputIntA = inA;
      inputIntB = inB;
      finalIntC = out;
      this.low = low;
      this.high = high;
      callbackObject = callback;
      arrayType = arrayInt;
    }

    protected DiffObject(long[] inA, long[] inB, long[] out, 
     int low, int high, BIFCallback callback) {
      super();
      inputLongA = inA;
      inputLongB = inB;
      finalLongC = out;
      this.low = low;
      this.high = high;
      callbackObject = callback;
      arrayType = arrayLong;
    }

    protected DiffObject(short[] inA, short[] inB, short[] out, 
     int low, int high, BIFCallback callback) {
      super();
      inputShortA = inA;
      inputShortB = inB;
      finalShortC = out;
      this.low = low;
      this.high = high;
      callbackObject = callback;
      arrayType = arrayShort;
    }

    protected int getArrayType() {
      return arrayType;
    }

    protected int getLow() {
      return low;
    }

    protected int getHigh() {
      return high;
    }

    protected BIFCallback getCallback() {
      return callbackObject;
    }

    protected short[] getInputShortA() {
      return inputShortA;
    }

    protected short[] getInputShortB() {
      return inputShortB;    
    }

    protected short[] getFinalShortC() {
      return finalShortC;
    }

    protected int[] getInputIntA() {
      return inputIntA;
    }

    protected int[] getInputIntB() {
      return inputIntB;    
    }

    protected int[] getFinalIntC() {
      return finalIntC;
    }

    protected long[] getInputLongA() {
      return inputLongA;
    }

    protected long[] getInputLongB() {
      return inputLongB;    
    }

    protected long[] getFinalLongC() {
      return finalLongC;
    }

    protected float[] getInputFloatA() {
      return inputFloatA;
    }

    protected float[] getInputFloatB() {
      return inputFloatB;    
    }

    protected float[] getFinalFloatC() {
      return finalFloatC;
    }

    protected double[] getInputDoubleA() {
      return inputDoubleA;
    }

    protected double[] getInputDoubleB() {
      return inputDoubleB;    
    }

    protected double[] getFinalDoubleC() {
      return finalDoubleC;
    }

  }

  /**
   * Runs on two kinds of input: a forked DiffObject chunk, or the original BIFVectorInput request.
   * Only the request path returns a non-null DiffObject, the one for the chunk computed locally.
   */
  public DiffObject compute() {
    Object obj = getInput();

    // A forked chunk just fills its slice of the shared result array; returning null means it
    // sends nothing further to complete.
    if (obj instanceof DiffObject) {
      DiffObject worker = (DiffObject) obj;
      switch(worker.getArrayType()) {
        case DiffObject.arrayShort: 
          doShort(worker);
          return null;
        case DiffObject.arrayInt: 
          doInt(worker);
          return null;
        case DiffObject.arrayLong: 
          doLong(worker);
          return null;
        case DiffObject.arrayFloat: 
          doFloat(worker);
          return null;
        case DiffObject.arrayDouble: 
          doDouble(worker);
          return null;
        default:
          // An unknown type code does no work.
          return null;
      }
    }

    // Any input that is neither a chunk nor a BIFVectorInput is rejected here.
    if (!(obj instanceof BIFVectorInput)) {
      throw new IllegalArgumentException("BIFVecSum.compute - Expecting Class BIFVectorInput");
    }

    BIFVectorInput in = (BIFVectorInput) obj;
    switch (in.getArrayType()) {
      case BIFVectorInput.arrayShort:
        return diffShort(in);
      case BIFVectorInput.arrayInt:
        return diffInt(in);
      case BIFVectorInput.arrayLong:
        return diffLong(in);
      case BIFVectorInput.arrayFloat:
        return diffFloat(in);
      case BIFVectorInput.arrayDouble:
        return diffDouble(in);
      default:
        return null;
    }
  }

  public Object complete() {
    // Only the first entry is read, because every DiffObject of a job refers to the same result
    // array.
    Object temp1[] = getOutput();

    int len = temp1.length;

    // An empty output array gives null, so no callback is made.
    if (len == 0) {
      return null;
    }

    if (!(temp1[0] instanceof DiffObject)) {
      throw new IllegalArgumentException("BIFMatMult.complete() - Expecting BIFVecSum.MultObject");
    }

    DiffObject worker = (DiffObject) temp1[0];
    BIFCallback back = worker.getCallback();

    Object allDone = null;
    // There is no default branch, so an unrecognised type code leaves allDone null, which is then
    // returned or passed to the callback as is.
    switch(worker.getArrayType()) {
      case DiffObject.arrayShort:
        allDone = worker.getFinalShortC();
        break;
      case DiffObject.arrayInt:
        allDone = worker.getFinalIntC();
        break;
      case DiffObject.arrayLong:
        allDone = worker.getFinalLongC();
        break;
      case DiffObject.arrayFloat:
        allDone = worker.getFinalFloatC();
        break;
      case DiffObject.arrayDouble:
        allDone = worker.getFinalDoubleC();
        break;
    }

    // Without a callback, the caller gets the result array directly; otherwise it goes to the
    // output processor and complete returns null.
    if (back == null) {
      return allDone;
    }

    BIFOutputProcessor.processCallback(
     new BIFArrayOutput<Object>(allDone,back),getServer());
    return null;        

  }

  // A threshold above count keeps all the work in a single chunk
  private int calcThreshold(int threshold, int count) {
    int threads = getNbrThreads();

    // With one thread or a single element, count + 1 makes the split code create one task and no
    // forks.
    if ((threads == 1) || (count == 1)) {
      return count + 1;
    }

    // A positive threshold from the input is used unchanged. Otherwise the target is about eight
    // chunks per thread, with at least 32768 elements each. Example: count 1,000,000 and 4 threads
    // gives 1,000,000 / 32 = 31250, which is raised to 32768.
    if (threshold <= 0) {
      int temp = count / (threads << 3);
      threshold = (temp < 32768) ? 32768 : temp;
    }

    return threshold;
  }

  private void doDouble(DiffObject obj) {
    double A[] = obj.getInputDoubleA();
    double B[] = obj.getInputDoubleB();
    double C[] = obj.getFinalDoubleC();
    int low = obj.getLow();
    int high = obj.getHigh();

    // Covers only [low, high), so chunks that share C never write the same index. int and long
    // results wrap on overflow, as Java arithmetic does.
    for(int i = low; i < high; i++) {
      C[i] = A[i] - B[i];
    }
  }      

  private void doFloat(DiffObject obj) {
    float A[] = obj.getInputFloatA();
    float B[] = obj.getInputFloatB();
    float C[] = obj.getFinalFloatC();
    int low = obj.getLow();
    int high = obj.getHigh();

    for(int i = low; i < high; i++) {
      C[i] = A[i] - B[i];
    }
  }      

  private void doInt(DiffObject obj) {
    int A[] = obj.getInputIntA();
    int B[] = obj.getInputIntB();
    int C[] = obj.getFinalIntC();
    int low = obj.getLow();
    int high = obj.getHigh();

    for(int i = low; i < high; i++) {
      C[i] = A[i] - B[i];
    }
  }      

  private void doLong(DiffObject obj) {
    long A[] = obj.getInputLongA();
    long B[] = obj.getInputLongB();
    long C[] = obj.getFinalLongC();
    int low = obj.getLow();
    int high = obj.getHigh();

    for(int i = low; i < high; i++) {
      C[i] = A[i] - B[i];
    }
  }      

  private void doShort(DiffObject obj) {
    short A[] = obj.getInputShortA();
    short B[] = obj.getInputShortB();
    short C[] = obj.getFinalShortC();
    int low = obj.getLow();
    int high = obj.getHigh();

    for(int i = low; i < high; i++) {
      // The difference is computed as an int and cast back, so results outside the short range
      // wrap. For example, -32768 - 1 becomes 32767.
      C[i] = (short) (A[i] - B[i]);
    }
  }

  /**
   * Splits the double job into chunks; diffFloat, diffInt, diffLong and diffShort follow exactly
   * the same steps for their types.
   */
  private DiffObject diffDouble(BIFVectorInput in) {
    BIFCallback callback = in.getCallback();

    double A[] = in.getDoubleA();
    double B[] = in.getDoubleB();
    // The length comes from A alone, so B must be at least as long as A, or indexing B throws
    // ArrayIndexOutOfBoundsException.
    final int nbr_entries = A.length;

    double C[] = new double[nbr_entries];

    int threshold = calcThreshold(in.getThreshold(), nbr_entries);
    // Ceiling division. Example: 1,000,000 entries with threshold 32768 gives 30 full chunks, and
    // the remainder of 16960 adds a 31st.
    int nbr_tasks = nbr_entries / threshold;
    if ((nbr_entries % threshold) > 0) {
      nbr_tasks++;
    }

    // The last chunk is not forked; this task computes it itself, so 31 chunks mean 30 forks.
    int nbr_forks = nbr_tasks - 1;

    int low = 0;

    // Each forked chunk covers exactly threshold elements, and low advances by the same amount.
    // After the loop, low is where the final, possibly shorter chunk starts, 983040 in the example
    // above.
    for(int i = 0; i < nbr_forks; i++,low+=threshold) {
      DiffObject worker = new DiffObject(A,B,C,low,(low + threshold),callback);
      // A non-zero result from fork makes compute return null, so the local chunk is not computed
      // and no worker is returned.
      if (fork(worker) != 0) {
        return null;
      }
    }

    // The final chunk runs to nbr_entries, which takes in any remainder. With zero entries,
    // nbr_forks is -1, the loop is skipped, and this chunk is the empty range [0, 0).
    DiffObject worker = new DiffObject(A,B,C,low,nbr_entries,callback);
    doDouble(worker);
    // The returned worker carries the callback and the result array that complete reads.
    return worker;    
  }

  /**
   * Same split-and-fork steps as diffDouble, for float arrays.
   */
  private DiffObject diffFloat(BIFVectorInput in) {
    BIFCallback callback = in.getCallback();

    float A[] = in.getFloatA();
    float B[] = in.getFloatB();
    final int nbr_entries = A.length;

    float C[] = new float[nbr_entries];

    int threshold = calcThreshold(in.getThreshold(), nbr_entries);
    int nbr_tasks = nbr_entries / threshold;
    if ((nbr_entries % threshold) > 0) {
      nbr_tasks++;
    }

    int nbr_forks = nbr_tasks - 1;

    int low = 0;

    for(int i = 0; i < nbr_forks; i++,low+=threshold) {
      DiffObject worker = new DiffObject(A,B,C,low,(low + threshold),callback);
      if (fork(worker) != 0) {
        return null;
      }
    }

    DiffObject worker = new DiffObject(A,B,C,low,nbr_entries,callback);
    doFloat(worker);
    return worker;    
  }

  /**
   * Same split-and-fork steps as diffDouble, for int arrays.
   */
  private DiffObject diffInt(BIFVectorInput in) {
    BIFCallback callback = in.getCallback();

    int A[] = in.getIntA();
    int B[] = in.getIntB();
    final int nbr_entries = A.length;

    int C[] = new int[nbr_entries];

    int threshold = calcThreshold(in.getThreshold(), nbr_entries);
    int nbr_tasks = nbr_entries / threshold;
    if ((nbr_entries % threshold) > 0) {
      nbr_tasks++;
    }

    int nbr_forks = nbr_tasks - 1;

    int low = 0;

    for(int i = 0; i < nbr_forks; i++,low+=threshold) {
      DiffObject worker = new DiffObject(A,B,C,low,(low + threshold),callback);
      if (fork(worker) != 0) {
        return null;
      }
    }

    DiffObject worker = new DiffObject(A,B,C,low,nbr_entries,callback);
    doInt(worker);
    return worker;    
  }

  /**
   * Same split-and-fork steps as diffDouble, for long arrays.
   */
  private DiffObject diffLong(BIFVectorInput in) {
    BIFCallback callback = in.getCallback();

    long A[] = in.getLongA();
    long B[] = in.getLongB();
    final int nbr_entries = A.length;

    long C[] = new long[nbr_entries];

    int threshold = calcThreshold(in.getThreshold(), nbr_entries);
    int nbr_tasks = nbr_entries / threshold;
    if ((nbr_entries % threshold) > 0) {
      nbr_tasks++;
    }

    int nbr_forks = nbr_tasks - 1;

    int low = 0;

    for(int i = 0; i < nbr_forks; i++,low+=threshold) {
      DiffObject worker = new DiffObject(A,B,C,low,(low + threshold),callback);
      if (fork(worker) != 0) {
        return null;
      }
    }

    DiffObject worker = new DiffObject(A,B,C,low,nbr_entries,callback);
    doLong(worker);
    return worker;    
  }

  /**
   * Same split-and-fork steps as diffDouble, for short arrays; doShort wraps each difference back
   * into the short range.
   */
  private DiffObject diffShort(BIFVectorInput in) {
    BIFCallback callback = in.getCallback();

    short A[] = in.getShortA();
    short B[] = in.getShortB();
    final int nbr_entries = A.length;

    short C[] = new short[nbr_entries];

    int threshold = calcThreshold(in.getThreshold(), nbr_entries);
    int nbr_tasks = nbr_entries / threshold;
    if ((nbr_entries % threshold) > 0) {
      nbr_tasks++;
    }

    int nbr_forks = nbr_tasks - 1;
    int low = 0;

    for(int i = 0; i < nbr_forks; i++,low+=threshold) {
      DiffObject worker = new DiffObject(A,B,C,low,(low + threshold),callback);
      if (fork(worker) != 0) {
        return null;
      }
    }

    DiffObject worker = new DiffObject(A,B,C,low,nbr_entries,callback);
    doShort(worker);
    return worker;    
  }
}
