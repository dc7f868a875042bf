/*
 * Runs caller-supplied invokers either synchronously or by asynchronous submission. In synchronous
 * mode, initExp forks one InvokeObject per item and runs the last one in the calling thread; each
 * task applies its invoker through invokeExp, and complete reorders the outputs by segment number.
 * In unique or Belvalor mode, initExpUnique or initBelvalor makes one asyncRequest per item and
 * packs the returned session and request ids in pairs into a long array carried by a single
 * InvokeObject. complete sends what it builds to the callback through BIFOutputProcessor when one
 * is set, and otherwise returns it.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFInvokeExp;
import com.belvalor.dse.base.BIFInvokeInput;
import com.belvalor.dse.base.Task;
import com.belvalor.dse.base.TyMsg;
import com.belvalor.dse.base.BelvalorImpl;
import com.belvalor.dse.base.BelvalorParm;
import com.belvalor.dse.base.BelvalorReturn;

/**
 * Runs a set of invokers. In synchronous mode, one forked task per item collects results in input
 * order. Otherwise each invoker or Belvalor request is submitted asynchronously and a
 * session/request id array comes back.
 */
public final class BIFInvoke extends Task {
    
    private static final long serialVersionUID = 6573484021618587767L;
    
    /**
     * Task input and output for one invocation. The first constructor is used per item in
     * synchronous mode, where seg is the item's index. The second wraps the id array of an
     * asynchronous submission and is always marked unique.
     */
    private static class InvokeObject {
        
        private int seg;
        private BIFInvokeExp invoker;
        private Object input = null;                  // Input object for BIFExp
        private boolean isBelvalor = false;
        private boolean isUnique = false;
        @SuppressWarnings("rawtypes")
        private final BIFCallback callback;           // Callback
        private Object result = null;                 // BIFExp.apply result
        /**
         * Two entries per submitted item: the session id at an even position and the request id at
         * the next odd position.
         */
        private long[] unique_result = null;          // Session/Request array
        
        protected InvokeObject(int seg, BIFInvokeExp invoker,
                               Object input, boolean unique, 
                               @SuppressWarnings("rawtypes") BIFCallback callback) {
            this.seg = seg;
            this.invoker = invoker;
            this.input = input;
            this.isUnique = unique;
            this.callback = callback;
        }
        
        protected InvokeObject(long[] unique_result,
                               @SuppressWarnings("rawtypes") BIFCallback callback) {
            this.seg = 0;
            this.unique_result = unique_result;
            this.callback = callback;
            this.isUnique = true;
        }
        
        protected int getSeg() {
            return seg;
        }
        
        protected BIFInvokeExp getInvoker() {
            return invoker;
        }
        
        protected boolean isBelvalor() {
            return isBelvalor;
        }
        
        protected boolean isUnique() {
            return isUnique;
        }
        
        @SuppressWarnings("rawtypes")
        protected BIFCallback getCallback() {
            return callback;
        }
        
        protected Object getInput() {
            return input;
        }
        
        protected Object getResult() {
            return result;
        }
        
        protected long[] getUniqueResult() {
            return unique_result;
        }
        
        protected void setResult(Object r) {
            this.result = r;
        }
    }

    @Override
    public Object compute() {
        Object obj = getInput();
        // Forked synchronous items come back here with their InvokeObject; the first call receives
        // the BIFInvokeInput.
        if (obj instanceof InvokeObject) {
            return invokeExp((InvokeObject) obj);
        }
        else if (obj instanceof BIFInvokeInput) {
            BIFInvokeInput worker = (BIFInvokeInput) obj;
            return worker.isBelvalor() ? initBelvalor(worker) : initExp(worker);
        }
        else {
            throw new IllegalArgumentException
              ("BIFInvoke.compute - Expecting Class BIFInvokeInput");
        }
    }

    @Override
    public Object complete() {
        Object allDone = null;
        Object[] output = getOutput();
        int len = output.length;
        if (len == 0) {
            return null;
        }
        // A String output is the error message built by initExpUnique or initBelvalor when a submit
        // failed.
        if (output[0] instanceof String) {
            return output[0];
        }
        if (! (output[0] instanceof InvokeObject)) {
            throw new IllegalArgumentException
              ("BIFInvoke.complete - Expecting BIFInvoke.InvokeObject");
        }
        InvokeObject worker = (InvokeObject) output[0];
        if (worker.isBelvalor()) {
            allDone = worker.getUniqueResult();
        }
        else {
            // The id-array InvokeObject is always marked unique, so both asynchronous modes return
            // the ids here; only per-item outputs reach completeExpSync.
            if (worker.isUnique()) {
                allDone = worker.getUniqueResult();
            }
            else {    // Synchronous Invoker
                allDone = completeExpSync(output);
            }
        }
        BIFCallback back = worker.getCallback();
        if (back == null) {
            return allDone;
        }
        BIFOutputProcessor.processCallback(new BIFArrayOutput<>(allDone, back),
          getServer());
        return null;
    }
    
    /**
     * Puts each result at its item index by searching for seg 0, 1, 2 and so on in turn. Outputs
     * arriving with segs [2, 0, 1] produce back = [result0, result1, result2]. This relies on
     * every output being an InvokeObject, with segs running from 0 to size-1 without gaps, as
     * initExp assigns them.
     */
    private Object completeExpSync(Object[] output) {
        int size = output.length;
        Object[] back = new Object[size];
        InvokeObject[] out = new InvokeObject[size];
        for (int i = 0; i < size; i++) {
            out[i] = (InvokeObject) output[i];
        }
        int backSub = 0;
        int countAll = size;
        int look_sub = 0;
        while (countAll > 0) {
            for (int i = 0; i < size; i++) {
                InvokeObject obj = out[i];
                if (obj.getSeg() == look_sub) {
                    back[backSub++] = obj.getResult();
                    countAll--;
                    break;
                }
            }
            look_sub++;
        }
        return back;
    }
    
    private Object invokeExp(InvokeObject obj) {
        // The invoker's return value, null included, becomes the item's result.
        obj.setResult(obj.getInvoker().apply(obj.getInput()));
        return obj;
    }
    
    @SuppressWarnings("rawtypes")
    private Object initExp(BIFInvokeInput in) {
        if (in.isUnique()) {
            return initExpUnique(in);
        }
        Object[] input = in.getObjects();
        BIFInvokeExp[] invokers = in.getInvokers();
        BIFCallback callback = in.getCallback();  // Same for all
        
        // invokers and input are parallel arrays indexed by item. An empty input makes nbr_forks
        // -1, and indexing with it throws ArrayIndexOutOfBoundsException.
        int nbr_tasks = input.length;                // One Task per Item
        
        int nbr_forks = nbr_tasks - 1;
        
        for (int i = 0; i < nbr_forks; i++) {
            InvokeObject worker = new InvokeObject(i, invokers[i], input[i], 
              false, callback);
            // A non-zero fork return ends the call with null, and the last item is never run.
            if (fork(worker) != 0)
                return null;
        }
        
        // The last item runs in this thread with seg nbr_forks, the highest index, so
        // completeExpSync places it last.
        InvokeObject worker = new InvokeObject(nbr_forks, invokers[nbr_forks], 
          input[nbr_forks], false, callback);
        
        return invokeExp(worker);
    }
    
    /**
     * Submits each Invoker asynchronously to BIFInvokeSubmitter.
     * 
     * @param in BIFInvokeInput with Unique Evaluator only
     * 
     * @return new InvokeObject with Session/Request Id array
     */
    @SuppressWarnings("rawtypes")
    private Object initExpUnique(BIFInvokeInput in) {
        BIFInvokeExp[] invokers = in.getInvokers();
        Object[] input = in.getObjects();
        BIFCallback[] uniCallback = in.getUniqueCallbacks();
        BIFCallback callback = in.getCallback();      // Same for all
        
        int nbr_tasks = input.length;
        // ident[2i] holds the session id and ident[2i+1] the request id of item i; for example,
        // item 1 uses ident[2] and ident[3].
        long[] ident = new long[nbr_tasks * 2];
        
        // One parm naming BIFInvokeSubmitter is reused for every item, and only its input is
        // replaced before each submit.
        BelvalorParm parm = new BelvalorParm("BIFInvokeSubmitter");
        BelvalorImpl impl = getServer();
        
        for (int i = 0, j = 0; i < nbr_tasks; i++, j += 2) {
            
            // A per-item callback travels inside the submit object so that BIFInvokeSubmitter can
            // deliver that item's output; without one, the submitter delivers nothing for the
            // item.
            if (uniCallback[i] != null) {
                parm.setInput(new BIFInvokeSubmitObject(invokers[i], input[i], 
                  uniCallback[i]));
            }
            else {
                parm.setInput(new BIFInvokeSubmitObject(invokers[i], input[i]));
            }
            BelvalorReturn ret = BelvalorReturn.formatCallReturn(impl.asyncRequest(parm));
            int rc = ret.getReturnCode();
            // The loop stops at the first non-zero return code, so later items are never
            // submitted. The message combines two message texts, the invoker's class name and the
            // code.
            if (rc != 0) {
                return TyMsg.getMsg(1501) + invokers[i].getClass().getName() + TyMsg.getText(183) + rc;
            }
            ident[j] = ret.getSessionId();
            ident[j + 1] = ret.getRequestId();
        }
        // callback is the overall one that complete uses for the id array, separate from the
        // per-item callbacks.
        return new InvokeObject(ident, callback);
    }
    
    @SuppressWarnings("rawtypes")
    private Object initBelvalor(BIFInvokeInput in) {
        
        BelvalorParm[] parms = in.getBelvalor();
        BIFCallback callback = in.getCallback();
        
        int nbr_tasks = parms.length;
        long[] ident = new long[nbr_tasks * 2];
        
        BelvalorImpl impl = getServer();
        
        // Each BelvalorParm is submitted as-is. The failure handling matches initExpUnique but uses
        // a different message number.
        for (int i = 0, j = 0; i < nbr_tasks; i++, j += 2) {
            BelvalorReturn ret = BelvalorReturn.formatCallReturn(impl.asyncRequest(parms[i]));
            int rc = ret.getReturnCode();
            // As in initExpUnique, the first failure ends the loop and the remaining parms are not
            // submitted.
            if (rc != 0) {
                return TyMsg.getMsg(1502) + parms[i].getUserClass() + TyMsg.getText(183) + rc;
            }
            ident[j] = ret.getSessionId();
            ident[j + 1] = ret.getRequestId();
        }
        return new InvokeObject(ident, callback);
    }
}
