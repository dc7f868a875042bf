package com.belvalor.dse.base;

/*
 * This class provides the logic for what to do when a WorkThreadBase thread
 * dies if it is running when an uncaught exception occurs.  It is up to the
 * application programmer to make sure that their custom thread handles all
 * errors that may occur in their code.
 */

public final class WorkThreadExceptionHandler implements
        Thread.UncaughtExceptionHandler {

    private final TyBase T;

    private final WorkThreadMgmt me;

    protected WorkThreadExceptionHandler(final TyBase tb,
            final WorkThreadMgmt mgmt) { 
        T = tb;
        me = mgmt;
    }  // CONSTRUCTOR

    /*
     * WorkThread has died due to an uncaught exception.  Can happen at 
     * any time, so it is necessary to check important object references
     * at each critical operation.
     */
  @Override
  public void uncaughtException(Thread t, Throwable e) {
      // The dying thread is raised to MAX_PRIORITY (10) for the rest of this cleanup.
      t.setPriority(Thread.MAX_PRIORITY); // 10 high priority
      // General WARNING: any null check must return WITHOUT modifying mode.
      WorkThreadBase bThread = me.getThread();
      // nothing to engage from
      if (bThread == null) {
          return;
      }
      // in case an old reference from somewhere; should never be allowed
      // to happen but just in case...
      if (! bThread.equals(t)) {
          return;
      }
      // make sure the instance being terminated is the current one so
      // that only the current thread gets disposed of
      if (bThread.getInstance() != me.getInstance()) {
          // A stale instance is only counted; the mode of the current one stays unchanged.
          me.addWrongInstance();
          return;
      }
      int fail_reason = WorkThread.RC_CAUGHT;
      String msg = TyMsg.getMsg(6901) + t.getName()
              + TyMsg.getText(179) + e.toString();  // 6901
      try {
          // A synchronous caller sees the failure on its request; an
          // asynchronous request goes into the STALLED table.
          if (! bThread.getReq().isSync()) {
              T.getStall_tbl().addEntry(bThread.getReq().getUni(), fail_reason);
          }
      }
      catch (NullPointerException e1) {
          // getReq() is null between tasks: there is no request to stall, and the thread is
          // still reported and set dead below.
      }
      sendNotify(msg);
      printMsg(msg, e);
      writeLog(msg, e);
      // The mode is set dead only after the notify, console and log reports, with the same
      // reason stored for a stalled request.
      me.setDead(fail_reason);
      me.addCaught();
  }  // uncaughtException

  /*
   * In case the application wants to be sent an notification.
   */
  private void sendNotify (String msg) {
      if (! T.isNotifyUsed()) {
          return;
      }
      else {
          T.getNotify_tbl().sendMsg(msg);
      }
  } // sendNotify

  /*
   * Prints out exception and stack trace.
   */
  private void printMsg (final String msg, final Throwable e) {
      if (T.getSysout() == 1) {
          TyBase.printMsg(msg);
          e.printStackTrace();  // find this in the output!
      }
  }  // printMsg

  /*
   * Writes the exception and stack trace module entries to the log
   * table.
   */
  private void writeLog (final String msg, final Throwable e) {
      final int ftl = 20;
      if (! T.isLogUsed()) {
          return;
      }
      TyLogTable log =  T.getLog_tbl();
      log.writeMsg(msg, ftl);
      StackTraceElement[] ele = e.getStackTrace();
      final int max = ele.length;
      // Writes one log row per stack frame with the same time value, after the message row; an
      // empty trace writes only the message.
      for (int i = 0; i < max; i++) {
          log.writeMsg(ele[i].toString(), ftl);
      }
      return;
      
  } // writeLog
}
