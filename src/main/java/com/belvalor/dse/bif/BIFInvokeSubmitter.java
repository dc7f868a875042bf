/*
 * Runs one asynchronously submitted invoker. compute applies it to the input carried by a
 * BIFInvokeSubmitObject and stores the output in that same object, and complete forwards the
 * output to the object's callback, if any.
 */
package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.Task;

public class BIFInvokeSubmitter extends Task {
    
    private static final long serialVersionUID = -2312225364871477537L;

    @SuppressWarnings("rawtypes")
    @Override
    protected Object compute() {
        
        Object in = getInput();
        
        if (! (in instanceof BIFInvokeSubmitObject)) {
            throw new IllegalArgumentException
              ("BIFInvokeSubmitter.compute - Expecting Class BIFInvokeSubmitObject");
        }
        BIFInvokeSubmitObject obj = (BIFInvokeSubmitObject) in;
        obj.setOutput(obj.getInvoker().apply(obj.getInput()));
        return obj;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected Object complete() {
        
        Object[] output = getOutput();
        int len = output.length;
        if (len == 0) {
            return null;
        }
        if (! (output[0] instanceof BIFInvokeSubmitObject)) {
            throw new IllegalArgumentException
              ("BIFInvokeSubmitter.complete - Expecting BIFInvokeSubmitObject");
        }
        // Only output[0] is read, since each submission carries exactly one object.
        BIFInvokeSubmitObject worker = (BIFInvokeSubmitObject) output[0];
        BIFCallback back = worker.getCallback();
        // Without a per-item callback the output is dropped; complete returns null in both cases.
        if (back != null) {
            BIFOutputProcessor.processCallback(new BIFArrayOutput<>(worker.getOutput(), back), 
              getServer());
        }
        return null;
    }
}
