package com.belvalor.dse.base;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * NOTE:
 * In most cases: 'thread' is equivalent to the ArrayList's index
 * In some cases: 'thread' is equivalent to the actual thread/index number
 */
public final class WorkThreadsAnchor {
	
    private final TyBase tyBase;
	
	private final WorkStructure base_queue;
	
	private final int wait_time;
	private final int kill_time;
	private final int nbr_threads;

	private final ArrayList<WorkThreadMgmt> details;
	
	private WorkQueuesAnchor queues_anchor;

    protected WorkThreadsAnchor(TyBase Ty, WorkStructure mother, int[] seg_value,
    		int c_nbr_threads, int c_wait_time, int c_kill_time) {
    	tyBase = Ty;
    	base_queue = mother;
		wait_time = c_wait_time;
		kill_time = c_kill_time;
    	nbr_threads = c_nbr_threads;
    	
    	// Each entry of seg_value is the number of threads in one segment, and threads are
    	// assigned to segments in order. Example: {2,3} puts threads 0 and 1 in segment 0 and
    	// threads 2 to 4 in segment 1. With a null array every thread gets segment -1. The entries
    	// must add up to at least nbr_threads, or seg_value is indexed past its end.
    	int curr_segment = (seg_value == null) ? -1 : 0;
    	int curr_seg_position = 0;
    	int curr_thread_in_segment = 1;
    	
    	details = new ArrayList<>(nbr_threads);
    	for (int i = 0; i < nbr_threads; i++) {
    		details.add(new WorkThreadMgmt(tyBase, this, i, curr_segment));
    		
        	if (seg_value != null) {
        		curr_thread_in_segment++;
        		if (curr_thread_in_segment > seg_value[curr_seg_position]) {
        			curr_segment++;
        			curr_seg_position++;
        			curr_thread_in_segment = 1;
        		}
        	}
    	}
    }

    /**
     * This must be called before disableCancelled, enableThreads or either schedule method,
     * because they all use queues_anchor.
     */
    protected void init(WorkQueuesAnchor anchor) {
    	queues_anchor = anchor;
    }

    protected WorkStructure getQueue() {
    	return base_queue;
    }

    protected void cancelExcessive(long now) {
    	for (WorkThreadMgmt him : details) {
    		him.cancelExcessiveTime(now);
    	}
    }
    
    protected boolean checkThreads() {

    	/* 
    	 * Are ANY threads still operating?
    	 */
    	for (WorkThreadMgmt him : details) {
    		if (him.isDisabled() || him.isCancelled()) continue;
    		return true;	// we still have threads available
    	}
    	
    	return false;
    }
    
    protected boolean checkSegThreads(int segment) {
    	int nbrInSeg = base_queue.getSegValue(segment);
    	int thdSeg = base_queue.getSegStart(segment);
    	int max = thdSeg + nbrInSeg;
    	// The segment's threads are the contiguous indices from the segment start up to, but not
    	// including, start plus count.
    	for (int i = thdSeg; i < max; i++) {
    		if (details.get(i).isDisabled() || details.get(i).isCancelled()) continue;
    		return true;
    	}
    	return false;
    }
    
    protected boolean checkSpecificThread(int thd) {
    	WorkThreadMgmt him = details.get(thd);
    	if (him.isNonPerforming()) return false;
    	return true;
    }
    
    protected boolean disableCancelled() {
    	boolean disabled = false;
    	for (WorkThreadMgmt him : details) {
    		if (him.isCancelled()) {
        		if (him.disabledCancelled(3001)) {
        			
    		        /*
    		         * Notify & log that the thread had to be terminated
    		         */
    		        String error = TyMsg.getMsg(3019) + him.getThreadName() + TyMsg.getText(160) + "3001"
                    + TyMsg.getText(170) + him.formCancelMsg(him.getCanReason());
		
                    sendNotify(error);
                    writeLog(error);

                    // we need to purge any queues busy with this thread
            		queues_anchor.purgeBusy(him.getName(), 3010);    			
                    disabled = true;              
        		}
    		}
    	}
    	return disabled;
    }
    
	protected int disableThread(int nbr) {
    	// Returns 0 for a valid index and 1 for an invalid one. The notice is sent only if the
    	// thread actually ended up disabled.
    	if (nbr >= 0 && nbr < nbr_threads) {
    		details.get(nbr).disableThread();
    		if (details.get(nbr).isDisabled()) {
        		String error = TyMsg.getMsg(9001) + nbr + TyMsg.getText(97);
        		sendNotify(error);
        		writeLog(error);
    		}
    		return 0;
    	}
    	else {
    		return 1;	// thread is NOT valid
    	}
    }
    
    protected void enableThreads() {
    	for (WorkThreadMgmt him : details) {
    		if (him.tryEnable()) {
    			int nbr = him.getName();
    			// A thread that can be enabled again is only restarted when its queue already has
    			// work on it.
    			if (!queues_anchor.isEmpty(nbr)) {
    				him.setNewThread();
    			}
    		}
    	}
    }
    
    // obtains an array for the current condition of every thread
    protected String[] fetchThreads() {
    	String[] th_data = new String[nbr_threads];
    	
    	/*
    	 * ALL segment related data is provided in a form
    	 * such it can be used as-is for outputing
    	 */
    	int i = 0;
    	for (WorkThreadMgmt him : details) {
    		String seg_data;
    		int seg = him.getSegment();
    		if (seg == -1) seg_data = "(-----), ";
    		else {
    			// Segments are shown 1-based and padded to three digits: segment 4 shows as
    			// "(005), ". Segment numbers of 999 and above show as "(???)".
    			String temp = String.valueOf(++seg);
    			switch (temp.length()) {
    			case 1:
    				seg_data = "(00" + temp + "), ";
    				break;
    			case 2:
    				seg_data = "(0" + temp + "), ";
    				break;
    			case 3:
    				seg_data = "(" + temp + "), ";
    				break;
    			default:
    				seg_data = "(???), ";
    				break;
    			}
    		}
    		// The number shown is the list index, not the thread name.
    		th_data[i] = seg_data + i + him.getStatusDetails();
    		i++;
    	}
    	
    	return th_data;
    }
    
    /*
     * Provides access to the kill_time
     */
    protected int getKillTime() {
    	return kill_time;
    }

    protected WorkThreadMgmt getMgmt(int thread) {
    	// This is the only accessor here that checks its range and returns null. The others pass
    	// the index straight to ArrayList.get, which throws when it is out of range.
    	if (thread >= 0 && thread < nbr_threads) return details.get(thread);
    	else return null;
    }
    
    protected int getNbrThreads() {
    	return nbr_threads;
    }
    
    /*
     * Provides access to the wait_time
     */
    protected int getWaitTime() {
    	return wait_time;
    }

    // checks if a particular thread is still available
    protected boolean isThreadAvailable(int thread) {
		if (details.get(thread).isNonPerforming()) return false;
		return true;
    }

    // checks if a particular thread is busy (processing a task)
    protected boolean isThreadBusy(int thread) {
		return details.get(thread).isBusy();
    }

    // checks if a particular thread has timed out
    protected boolean isThreadTimedOut(int thread) {
		return details.get(thread).isDetached();
    }

	// checks if a particular thread is WAITING
	protected boolean isThreadWaiting(int thread) {
        return details.get(thread).isWaiting();
	}

    protected boolean scheduleTimedOut(Task task, int thread) {
		WorkThreadMgmt thd = details.get(thread);
		int old_queue = task.getAssocQueue();
		
		// is this thread operable - and detached?
		if (thd.isDetached()) {
			
			// place the task on the queue of this thread
    		task.setAssocQueue(thread);		// MUST BE BEFORE 1st anything
			if (!queues_anchor.addToQueue(task, thread)) {
				task.setAssocQueue(old_queue);
				return false;	// could not complete
			}

			// If no new thread can be started but the thread is busy, the queued task stays where
			// it is and is counted as scheduled. It is also counted as scheduled when removeTask
			// fails. Only a successful removal falls through, which restores the old queue and
			// returns false.
			if (thd.setNewThread()) {
    			return true;
			}
			else {
				if (thd.isBusy()) return true;
				else if (!queues_anchor.removeTask(task, thread)) return true;
			}
		}
		task.setAssocQueue(old_queue);
    	return false;
    }
    
	protected boolean scheduleWaiting(Task task, int thread) {
		WorkThreadMgmt thd = details.get(thread);
		int old_queue = task.getAssocQueue();
		
		// is this thread operable - waiting?
		if (thd.isWaiting()) {
			
			// place the task on the queue of this thread
    		task.setAssocQueue(thread);		// MUST BE BEFORE 1st anything
			if (!queues_anchor.addToQueue(task, thread)) {
				task.setAssocQueue(old_queue);
				return false;	// could not complete
			}

			// Same outcome rules as scheduleTimedOut, except a waiting thread is posted instead of
			// a new thread being started.
			if (thd.setPosted()) return true;
			else {
				if (thd.isBusy()) return true;
				else if (!queues_anchor.removeTask(task, thread)) return true;
			}
		}
		task.setAssocQueue(old_queue);
    	return false;
	}
    
    // sets a new thread to work on processing the next available task
    protected boolean setNewThread() {
    	 
    	 for (WorkThreadMgmt him : details) {
    		if (!him.isAvailable()) continue;	// thread is not available
    		
        	// find a non-busy thread to process tasks on the queue
    		if (him.setNewThread()) return true;
    	 }
    	 
    	 return false;
    }
    
    protected boolean setPosted() {
    	boolean posted = false;
    	for (WorkThreadMgmt him : details) {
    		if (him.isWaiting()) {
    			// Unlike setNewThread, this posts every waiting thread, not just the first one.
    			if (him.setPosted()) posted = true;
    		}
    	}
    	return posted;
    }
    
    protected void startAllThreads() {
    	for (WorkThreadMgmt him : details) {
    		him.startInitial();
    	}
    }
    
    private void sendNotify(String msg) {
    	if (!tyBase.isNotifyUsed()) return;
    	tyBase.getNotify_tbl().sendMsg(msg);
    }
    
    private void writeLog(String msg) {
    	if (!tyBase.isLogUsed()) return;
    	tyBase.getLog_tbl().writeMsg(msg, 20);
    }
}
