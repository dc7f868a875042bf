package com.belvalor.dse.bif;

import com.belvalor.dse.base.BIFCallback;
import com.belvalor.dse.base.BIFInvokeExp;

/**
 * Wrapper for BIFInvoke Unique call. Set up internally and passed as Input to 
 * com.belvalor.dse.bif.BIFInvokeSubmitter, that will apply the Invoker, then
 * send to the Callback.
 */
@SuppressWarnings("rawtypes")
public class BIFInvokeSubmitObject {
    
    private BIFInvokeExp invoker;
    private Object input;
    private Object output;
    private BIFCallback callback = null;
    
    public BIFInvokeSubmitObject(BIFInvokeExp invoker, Object input,
                                 BIFCallback callback) {
        this.invoker = invoker;
        this.input = input;
        this.callback = callback;
    }
    
    /**
     * Without a callback, the submitter computes the output but delivers it nowhere.
     */
    public BIFInvokeSubmitObject(BIFInvokeExp invoker, Object input) {
        this.invoker = invoker;
        this.input = input;
    }
    
    protected BIFInvokeExp getInvoker() {
        return invoker;
    }
    
    protected Object getInput() {
        return input;
    }
    
    protected Object getOutput() {
        return output;
    }
    
    protected BIFCallback getCallback() {
        return callback;
    }
    
    protected void setOutput(Object output) {
        this.output = output;
    }
}
