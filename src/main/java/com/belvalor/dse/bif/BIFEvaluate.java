/*
 * Searches a list in parallel for elements whose evaluator returns a non-null result. The first
 * compute call receives a BIFEvaluateInput and builds one EvaluateObject per thread, all sharing
 * one array. It forks all but the last and runs that one itself; forked tasks come back through
 * compute with their EvaluateObject as input. Every segment draws indices from segment 0's atomic
 * counter, so work is split dynamically and no index is handed out twice. complete merges the
 * segments into one result, or the $FAILED marker when nothing matched, and sends it to the
 * callback when one is set.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFEvaluateExp;
import com.belvalor.dse.base.BIFEvaluateInput;
import com.belvalor.dse.base.Task;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class BIFEvaluate<E> extends Task {
    
    private static final long serialVersionUID = 6573484021618587767L;
    /**
     * Returned in place of a result when no element matched, so an empty search yields a value
     * rather than null or an exception.
     */
    private static final String FAILED = "$FAILED";
    
    /**
     * Carries one match: the element, its index in the input list and the evaluator's non-null
     * result. The index is what completeList and completeSingle use to restore list order after
     * segments finish out of order.
     */
    @SuppressWarnings("rawtypes")
    private class ElementObject {
        
        protected E element;                       // Element in Item
        protected int sub;                         // Element sub in List
        protected Object result;                   // Result of BIFExp computation
        
        protected ElementObject() {
            element = null;
            result = null;
        }
    }
    
    /**
     * Per-segment state, also used as the task input for one segment. The others array is the full
     * segment array, so others[0] is segment 0, which holds the shared counter and the shared
     * result queue.
     */
    @SuppressWarnings("rawtypes")
    private class EvaluateObject {
        
        private final BIFEvaluateExp<E> evaluator; // Predicate for evaluation
        private final EvaluateObject[] others;     // EvaluateObject array
        private final int segment_nbr;             // Segment Number
        private final List<E> input;               // Input List object
        private final BIFCallback callback;        // Callback object
        private final boolean ordered;             // TRUE -> Return 1st in List
        /**
         * Any value above 0 selects list mode (doWithLimit and completeList); 0 or less selects
         * the single-result path.
         */
        private final int limit;                   // Result limit - 0 = Any
        private final int listSize;                // Size of List object
        private boolean stop_any = false;          // TRUE -> Return on Any found
        private boolean stop_first = false;        // TRUE -> Return on 1st found

        /**
         * Volatile because cancelOthers sets it from another segment's thread. The running segment
         * checks it between elements, so an evaluate call already in progress still finishes.
         */
        protected volatile boolean stop_now = false;    // Done State for Segment
        protected AtomicInteger nextElement;       // Next element in List
        /**
         * Used in single-result mode only; each segment keeps just its first match, because
         * doEvaluate returns as soon as it finds one.
         */
        private ElementObject result = null;       // Result for a single value
        private ConcurrentLinkedQueue<ElementObject> resultList = null;  // List
        
        protected EvaluateObject(int seg, EvaluateObject[] others,
                                 BIFEvaluateExp<E> evaluator,
                                 List<E> input,
                                 boolean ordered, 
                                 int limit,
                                 boolean stop_any,
                                 boolean stop_first,
                                 BIFCallback callback) {
            nextElement = new AtomicInteger(0);
            segment_nbr = seg;
            this.others = others;
            this.evaluator = evaluator;
            this.input = input;
            this.ordered = ordered;
            this.limit = limit;
            this.stop_any = stop_any;
            this.stop_first = stop_first;
            this.callback = callback;
            // The size is read once here. getNextElement bounds indices by this value and treats
            // an IndexOutOfBoundsException as the list having shrunk.
            listSize = input.size();      // Same for all
            // Set up
            if (seg == 0) {
                // Only segment 0's counter and queue are ever used by other segments. A non-zero
                // segment's own counter is never read, because getNextElement reaches the counter
                // through others[0].
                nextElement = new AtomicInteger(0);
                if (limit > 0)  
                    resultList = new ConcurrentLinkedQueue<ElementObject>();
            }
        }
        
        protected BIFEvaluateExp<E> getEvaluator() {
            return evaluator;
        }
        
        protected EvaluateObject[] getOthers() {
            return others;
        }
        
        protected int getSeg() {
            return segment_nbr;
        }
        
        protected int getLimit() {
            return limit;
        }
        
        protected boolean getOrdered() {
            return ordered;
        }
        
        protected BIFCallback getCallback() {
            return callback;
        }
        
        protected boolean getStopAny() {
            return stop_any;
        }
        
        protected boolean getStopFirst() {
            return stop_first;
        }
        
        protected ElementObject getResult() {
            return result;
        }
        
        protected ConcurrentLinkedQueue<ElementObject> getCurrent() {
            return resultList;
        }
        
        protected AtomicInteger getAtomic() {
            return nextElement;
        }
        
        /**
         * Hands out each index at most once across all segments, because all of them draw from
         * segment 0's counter. Null elements are skipped. Null means no more work here: the index
         * is past listSize or the list has shrunk (get throws).
         */
        protected ElementObject getNextElement() {
            int sub;
            if (segment_nbr == 0)
                sub = nextElement.getAndIncrement();
            else
                sub = others[0].getAtomic().getAndIncrement();
            E item = null;
            while (sub < listSize) {
                try {
                    item = input.get(sub);
                }
                catch (IndexOutOfBoundsException e) {
                    return null;
                }
                if (item != null) {
                    ElementObject back = new ElementObject();
                    back.element = item;
                    back.sub = sub;
                    return back;
                }
                // A null element uses up its index, and the loop draws the next one from the
                // shared counter. For example, with [a, null, c], the segment that draws 1 moves
                // on to 3 if another segment has already taken 2.
                sub = others[0].getAtomic().getAndIncrement();
            }
            return null;
        }
        
        protected boolean isStopping() {
            return stop_now;
        }
        
        protected void setResult(ElementObject r) {
            result = r;
        }
        
        /**
         * Appends to the queue held by segment 0 and reports whether it now holds at least limit
         * entries. Several segments can add at once, so the queue can grow past limit;
         * completeList trims the excess. ConcurrentLinkedQueue.size walks the whole queue on each
         * call.
         */
        protected boolean setResultList(ElementObject r) {
            ConcurrentLinkedQueue<ElementObject> locally =
              (segment_nbr == 0) ? resultList :
                                   others[0].getCurrent();
            locally.offer(r);
            if (locally.size() >= limit)
                return true;
            else
                return false;
        }
        
        protected void stopNow() {
            stop_now = true;
        }
    }

    @Override
    public Object compute() {
        Object obj = getInput();
        // Forked segments arrive here with their EvaluateObject as input; the initial call arrives
        // with the caller's BIFEvaluateInput.
        if (obj instanceof BIFEvaluate.EvaluateObject) {
            return doEvaluate((EvaluateObject) obj);
        }
        else if (obj instanceof BIFEvaluateInput) {
            return initEvaluate((BIFEvaluateInput<E>) obj);
        }
        else {
            throw new IllegalArgumentException
              ("BIFEvaluate.compute - Expecting Class BIFEvaluateInput");
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object complete() {
        EvaluateObject[] out;
        Object[] output = getOutput();
        int len = output.length;
        if (len == 0) {
            return null;
        }
        // Only output[0] is type-checked; the cast loop below relies on the other entries being
        // EvaluateObjects as well.
        if (! (output[0] instanceof BIFEvaluate.EvaluateObject)) {
            throw new IllegalArgumentException
              ("BIFEvaluate.complete - Expecting BIFEvaluate.EvaluateObject");
        }
        out = new BIFEvaluate.EvaluateObject[len];
        for (int i = 0; i < len; i++) {
            out[i] = (EvaluateObject) output[i];
        }
        Object allDone;
        // Every segment is built with the same limit, so out[0]'s copy decides which merge
        // applies.
        if (out[0].getLimit() > 0) {
            allDone = completeList(out);
        }
        else {
            allDone = completeSingle(out);
        }
        // With a callback, the merged result goes to BIFOutputProcessor and complete returns null;
        // without one, the result is returned directly.
        BIFCallback back = out[0].getCallback();
        if (back == null) {
            return allDone;
        }
        BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back),
          getServer());
        return null;
    }
    
    @SuppressWarnings("rawtypes")
    private Object completeList(EvaluateObject[] out) {
        // The queue lives in segment 0 and any segment's others array reaches it, so it does not
        // matter which segment's output is out[0].
        EvaluateObject worker = out[0].getOthers()[0];
        ConcurrentLinkedQueue<ElementObject> results = worker.getCurrent();
        int size = results.size();
        if (size == 0) {
            return FAILED;
        }
        ElementObject[] ele = new BIFEvaluate.ElementObject[size];
        for (int i = 0; i < size; i++) {
            ele[i] = results.poll();
        }
        int limit = worker.getLimit();
        Object[] back = (limit < size) ?
          (new Object[limit]) :
          (new Object[size]);
        int backSub = 0;
        int countAll = size;
        int look_sub = 0;
        // Restores list order by scanning for index 0, 1, 2 and so on, until every collected entry
        // is placed or limit is reached. For matches at indices {5, 2, 9} with limit 2: back has
        // length 2, indices 0 and 1 find nothing, 2 goes to back[0] and 5 to back[1]. backSub then
        // equals limit, so 9 is dropped. Indices are unique, so breaking after one match is
        // enough.
        while (countAll > 0) {
            for (int i = 0; i < size; i++) {
                ElementObject obj = ele[i];
                if (obj.sub == look_sub) {
                    back[backSub++] = obj.result;
                    if (backSub == limit)
                        return back;
                    countAll--;
                    break;
                }
            }
            look_sub++;
        }
        return back;
    }
    
    @SuppressWarnings("rawtypes")
    private Object completeSingle(EvaluateObject[] out) {
        EvaluateObject worker = out[0];
        boolean ordered = worker.getOrdered();
        Object result;
        int size = out.length;
        // Unordered: returns the first non-null result found by scanning segments in output order,
        // which is not necessarily the order in which matches were found.
        if (! ordered) {   // First encountered
            ElementObject obj;
            for (int i = 0; i < size; i++) {
                obj = out[i].getResult();      // Look for any
                if ((obj != null) && (obj.result != null))
                    return obj.result;
            }
            return FAILED;
        }
        // Ordered: each segment holds only its first match and draws ascending indices from the
        // shared counter, so the result with the lowest index among the segments is chosen. For
        // example, segment results at indices 7 and 3 give the result from index 3.
        int count = 0;                 // Ordered - Count returns
        for (int i = 0; i < size; i++)
            if (out[i].getResult() != null)
                count++;
        if (count == 0)
            return FAILED;
        ElementObject[] ele = new BIFEvaluate.ElementObject[count];
        int eleSub = 0;               // Build ElementObject array
        ElementObject obj;
        for (int i = 0; i < size; i++) {
            obj = out[i].getResult();
            if (obj != null) {
                ele[eleSub++] = obj;
            }
        }
        result = null;
        int lowest = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            obj = ele[i];
            if (obj.sub < lowest) {
                lowest = obj.sub;
                result = obj.result;
            }
        }
        return result;
    }
    
    @SuppressWarnings("rawtypes")
    private void cancelOthers(EvaluateObject[] others) {
        int max = others.length;
        for (int i = 0; i < max; i++) {
            others[i].stopNow();
        }
    }
    
    @SuppressWarnings("rawtypes")
    private Object doEvaluate(EvaluateObject obj) {
        // A segment cancelled before it starts returns null instead of its EvaluateObject.
        if (obj.isStopping()) 
            return null;
        if (obj.getLimit() > 0) {
            return doWithLimit(obj);
        }
        BIFEvaluateExp<E> evaluator = obj.getEvaluator();
        ElementObject eObject;
        Object result;
        // Evaluates elements one by one until the evaluator returns non-null. Running out of
        // elements returns the segment with no result, which completeSingle reads as no match.
        do {
            if (obj.isStopping())
                return null;
            eObject = obj.getNextElement();
            if (eObject == null)
                return obj;
            E item = eObject.element;
            result = evaluator.evaluate(item);
        } while (result == null);
        eObject.result = result;
        obj.setResult(eObject);    // For Ordered/Unordered handling
        // With stop_any, any match ends the whole search, so every segment is cancelled.
        if (obj.getStopAny()) {
            cancelOthers(obj.getOthers());
            return obj;
        }
        // With stop_first, only a match at index 0 cancels the others, because nothing can come
        // before it in list order. A later match stops only this segment, and the rest keep
        // looking for a lower index.
        if (obj.getStopFirst() && eObject.sub == 0) {
            cancelOthers(obj.getOthers());
            return obj;
        }
        return obj;
    }
    
    @SuppressWarnings("rawtypes")
    private Object doWithLimit(EvaluateObject obj) {
        BIFEvaluateExp<E> evaluator = obj.getEvaluator();
        // In list mode only segment 0 returns its EvaluateObject and the others return null,
        // because every result sits in the queue that segment 0 holds.
        boolean seg0 = (obj.getSeg() == 0);
        while (! obj.isStopping()) {
            ElementObject eObject = obj.getNextElement();
            if (eObject == null)
                return seg0 ? obj : null;
            E item = eObject.element;
            Object result = evaluator.evaluate(item);
            if (result != null) {
                eObject.result = result;
                // true means the shared queue has reached limit, and this segment stops drawing
                // elements.
                if (obj.setResultList(eObject)) {
                    return seg0 ? obj : null;
                }
            }
        }
        return null;
    }
    
    @SuppressWarnings({"rawtypes", "unchecked"})
    private Object initEvaluate(BIFEvaluateInput<E> in) {
        List<E> input = in.getList();
        BIFEvaluateExp<E> evaluator = in.getEvaluator();
        boolean ordered = in.getOrdered();
        boolean stop_any = in.getStopAny();
        boolean stop_first = in.getStopFirst();
        int limit = in.getLimit();
        BIFCallback callback = in.getCallback();
        
        int nbr_tasks = getNbrThreads();
        
        // Last Task in Array is run in this thread, all others are forked
        
        int nbr_forks = nbr_tasks - 1;
        
        // Every segment is placed in this array before any fork, so others[0] already exists when
        // the first segment calls getNextElement.
        EvaluateObject[] tryList = new BIFEvaluate.EvaluateObject[nbr_tasks];
        
        for (int i = 0; i < nbr_forks; i++) {
            tryList[i] = new EvaluateObject(i, tryList, evaluator, input, 
              ordered, limit, stop_any, stop_first, callback);
        }
        EvaluateObject worker = new EvaluateObject(nbr_forks, tryList, evaluator, input, 
          ordered, limit, stop_any, stop_first, callback);
        tryList[nbr_forks] = worker;
                
        for (int i = 0; i < nbr_forks; i++) {
            // A non-zero return from fork is treated as failure: initEvaluate returns null without
            // running the last segment.
            if (fork(tryList[i]) != 0)
                return null;
        }
        // This thread's segment goes through the same doEvaluate path as the forked ones, so its
        // output reaches complete in the same form.
        return doEvaluate(worker);
    }    
}
