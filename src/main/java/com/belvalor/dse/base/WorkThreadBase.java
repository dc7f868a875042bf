package com.belvalor.dse.base;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 * The abstract's sub-classes provide the Thread to use when tasks are
 * executed.  The abstract is what is instantiated in conjunction with the
 * WorkThreadMgmt class to establish a worker thread.  It is designed with the
 * basic structure of WORK-QUEUES in mind.  Tasks are picked up in the
 * checkWork() method.
 */

public abstract class WorkThreadBase extends Thread {

    private final TyBase T;

    private final WorkThreadsAnchor threads;

    private final WorkThreadMgmt me;

    private final WorkStructure queue_base;

    private final WorkQueue my_queue;

    private final int assoc_queue;

    private final int segment;

    private final Lock lock;

    private final Condition cond;

    private int force_stage;

    private int keep_working;

    private RequestItem req;

    private Task task;

    private int instance_nbr;

    private boolean had_problem;

    private volatile boolean posted;

    /**
     * Written by stopThread() from another thread and read without the lock in run() and
     * checkWork(), so it is volatile.
     */
    private volatile boolean get_out;

    /*
     * CONSTRUCTOR accepting the base, the WorkStructure that this thread is
     * to be associated with, Work Thread MGMT object representing the thread,
     * the associated queue number, and a name used when starting the
     * thread.
     */
    protected WorkThreadBase(final TyBase Ty, final WorkStructure WorkStruct,
            final WorkThreadMgmt ThdMgmt, final int assoc, final String tname) {
        super(tname);
        T = Ty;
        queue_base = WorkStruct;
        threads = queue_base.getThreadsAnchor();
        my_queue = queue_base.getQueuesAnchor().getQueue(assoc);
        assoc_queue = assoc;
        me = ThdMgmt;
        segment = ThdMgmt.getSegment();
        had_problem = false;
        posted = false;
        get_out = false;
        lock = new ReentrantLock();
        cond = lock.newCondition();
        // Each worker gets its own handler, bound to its management object, so an uncaught
        // throwable is charged to this thread.
        setUncaughtExceptionHandler(new WorkThreadExceptionHandler(T, me));

    }  // CONSTRUCTOR

    protected abstract void asyncRequest();
    
    protected abstract void caughtThrowable (Throwable caught);

    /*
     * Checks for work from the associated queue in the structure and
     * also if task's can be 'stolen' from the common queue's busy list,
     * try to pick one up to work on.  Will only stop when empty queues
     * found or the termination stage is passed.
     */
    private void checkWork() {
        boolean iswork = true;
        do {
            // Reached only after the loop condition has been tested again, so an idle thread at or
            // past the force stage falls out to setDisabled() instead of being marked waiting.
            if (!iswork) {     // WARNING appears redundant but...
                me.setWaiting();
                return;
            }
            if (get_out) {
                setProblem();  // causes exit upstream
                return;
            }
            /*
             * First, look at own queue; if nothing there, look for any
             * busy task in the segment and then finally look at the
             * own queue once more.
             */
            Task local_task = my_queue.fetchFirstBusy();
            if (local_task == null) {
                local_task = queue_base.getFirstBusy(segment);
                if (local_task == null) {
                    // The own queue is checked again because a task may have arrived there while
                    // the segment was being scanned.
                    local_task = my_queue.fetchFirstBusy();
                }                
            }
            if (local_task == null) {
                iswork = false;
            }
            else {
                // doWork() and the subclasses read the task through this field, so it must be set
                // before the call.
                task = local_task;  // not null
                doWork();
                if (isProblem()) {
                    return;  // causes exit upstream
                }
            }

        // Same test as the run loop for termination condition
        } while (T.getEndit() < force_stage);
        me.setDisabled(2002);
    } // checkWork

    /*
     * Checks if the request is asynchronous or not and starts the call.
     */
    private void doWork() {
        req = task.getReq();
        if (! req.isSync()) {
            asyncRequest();
        }
        else {
            syncRequest();
        }
        // the request is finished; drop the references
        req = null;
        task = null;
    } // doWork

    protected WorkThreadMgmt getMgmt() {
        return me;
    }

    protected int getAssoc() {
        return assoc_queue;
    }

    protected int getInstance() {
        return instance_nbr;
    }

    protected RequestItem getReq() {
        return req;
    }

    protected boolean isProblem() {
        return had_problem;
    }

    protected Object invokeComputation() {
        Object back = null;
        // A false return means the thread was expunged; compute() is never called and the caller
        // gets null.
        if (! me.setApplCompute(instance_nbr)) {
            sayExpunged();
            return null;
        }
        try {
            back = task.compute();
        }
        catch (Exception e) {
            msgOut(TyMsg.getMsg(6010) + task.getReq().getUserName()
                    + TyMsg.getText(110) + e.toString(), 10); //6010
            // A failure returns null with the problem flag set, which ends checkWork() and then
            // run() for this thread.
            setProblem();
        }
        // report when the thread was expunged in the meantime
        if (! isProblem() && ! me.setBackCompute(instance_nbr)) {
            sayExpunged();
        }
        return back;
    }

    /*
     * Like invokeComputation() above.
     */
    protected Object invokeCompletion() {
        Object back = null;
        if (! me.setApplComplete(instance_nbr)) {
            sayExpunged();
            return null;
        }
        try {
            back = task.complete();
        }
        catch (Exception e) {
            msgOut(TyMsg.getMsg(6011) + task.getReq().getUserName()
                    + TyMsg.getText(111) + e.toString(), 10);  //6011
            setProblem();
        }
        // report when the thread was expunged in the meantime
        if (! isProblem() && ! me.setBackComplete(instance_nbr)) {
            sayExpunged();
        }
        return back;
    }

    protected void setProblem() {
        had_problem = true;
    }

    /*
     * Prints the msg when sysout is on and writes it to the log tbl when
     * logging is used.
     */
    protected void msgOut (String msg, int time) {
        if (T.getSysout() == 1) {
            TyBase.printMsg(msg);
        }
        if (T.isLogUsed()) {
            T.getLog_tbl().writeMsg(msg, time);
        }
        return;
    }

    /*
     * Message out about thread being expunged.
     */
    protected abstract void sayExpunged();

    /*
     * Checks whether there is work on the queue and processes until the queue is
     * empty.  Steps completely out of the way when there is no work. 
     */
    @Override
    public void run() {
        while (T.getEndit() < force_stage) {
            if (get_out) {
                return;
            }
            // In re-processing mode the thread drains queues and then waits with a time limit;
            // otherwise it sleeps until woken and drains only once the end stage passes
            // keep_working.
            if (me.setReProcessing()) {
                checkWork();
                if (isProblem()) {
                    // A problem without a stop request detaches the thread; after a stop request
                    // it is disabled with reason 0.
                    if (! get_out) {
                        me.setDetachedForced();
                    }
                    else {
                        me.setDisabled(0);
                    }
                    return;
                }
                // WARNING make sure that thread-shutdown is not signaled
                if (T.getEndit() > keep_working) {
                    me.setDisabled(2002);
                    return;  // END if indicated
                }
                waitWithTimeout();
            }  // re-mode'd
            else { 
                if (T.getEndit() > keep_working) {
                    me.setProcessing();
                    checkWork();
                    // unless shutdown signaled, die
                    me.setDisabled(2002);
                    return;  // ALL is COMPLETE
                }  // shutdown ends
                else {
                    // Only wakeUp() or stopThread() release this wait; interrupts are ignored.
                    waitWithoutTimeout();
                }
            }
        } // still runnung
        me.setDisabled(2002);
        return;
    } // run

    /*
     * In case the application wants to be sent an notification.
     */
    protected void sendNotify (String msg) {
        if (! T.isNotifyUsed()) {
            return;
        }
        else {
            T.getNotify_tbl().sendMsg(msg);
        }
    } // sendNotify

    protected void setInstance(final int instance) {
        instance_nbr = instance;
    }

    protected void setShutStages (final int keep, final int stop) {
        keep_working = keep;
        force_stage = stop;
    }

    protected void stopThread() {
        // The flag is set before the wake-up so the woken thread sees it on its next check in
        // run().
        get_out = true;
        wakeUp();
    }

    /*
     * Lets the sub-class determine what it does with a synchronous request.
     */
    protected abstract void syncRequest();

    /*
     * Awakens a thread that is waiting.
     */
    protected void wakeUp() {
        lock.lock();
        try {
            // posted keeps the signal, so a wake-up sent before the worker starts waiting is not
            // lost.
            posted = true;
            cond.signal();
        }
        finally {
            lock.unlock();
        }
    }
   
    private void waitWithoutTimeout() {
        lock.lock();
        try {
            while (! posted) {
                try {
                    cond.await();
                }
                catch (InterruptedException e) {
                    /* just loop */
                }
            }
        }
        finally {
            // Cleared on every exit so the next wait blocks until a fresh wake-up.
            posted = false;
            lock.unlock();
        }
    }

    private void waitWithTimeout() {
        // Only a thread that checkWork() marked waiting takes the timed wait; any other returns at
        // once and run() loops back to setReProcessing().
        if (! me.isWaiting()) {
            return;
        }
        // Wait time is in seconds: 5 gives 5,000,000,000 ns. A value of zero or less ends the wait
        // at once as a time-out.
        long nanosTimeout = threads.getWaitTime() * 1000000000L;

        lock.lock();
        try {
            while (! posted) {
                try {
                    if (nanosTimeout > 0) {
                        nanosTimeout = cond.awaitNanos(nanosTimeout);
                    } 
                    else {
                        // Time is used up: setting posted leaves the loop, and the non-positive
                        // remainder marks a time-out below.
                        posted = true;
                    }
                    
                }
                catch (InterruptedException e) {
                    /* just loop */
                }
            }
        }
        finally {
            posted = false;
            lock.unlock();
        }
        // Any remaining time above zero means wakeUp() ended the wait.
        if (nanosTimeout <= 0) {
            me.setTimedOut();
        }
        else {
            me.setNotWaiting();
        }
    } // waitWithTimeout
}
