/*
 * Handles uncaught exceptions by building a text report of the message, each stack frame and the
 * cause's full trace. It hands the report to CrashReportTask on a new thread, waits up to two
 * seconds on lock for that task to signal, and then exits the process.
 */
package com.gardavik.livevideo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Written before the report thread starts, so that thread reads the finished string.
	 */
	String report;
	
	public final Object lock = new Object();
	private final Runnable reportTask = new CrashReportTask(this);

	@Override
	public final void uncaughtException(Thread paramThread, Throwable paramThrowable) {
		String threadName = paramThread.getName();
		String str = paramThrowable.getLocalizedMessage();
		// A null message adds nothing; otherwise the message gets its own line before the frames.
		if (str == null) {
			str = "";
		} else {
			str = str + "\n";
		}
		
		StackTraceElement[] stackTrace = paramThrowable.getStackTrace();
        int length = stackTrace.length;
        int i = 0;
        while (i < length) {
            StackTraceElement localStackTraceElement = stackTrace[i];
            str = str + localStackTraceElement.toString() + "\n";
            ++i;
        }

        StringWriter writer = new StringWriter();
        PrintWriter pWriter = new PrintWriter(writer);
        // The cause is appended through printStackTrace, which also prints its own causes.
        if (paramThrowable.getCause() != null) {
            paramThrowable.getCause().printStackTrace(pWriter);
        }
        pWriter.close();
        str += writer.toString();
        this.report = ("Thread " + threadName + " stack: \n" + str);
        new Thread(this.reportTask).start();
        try {
            synchronized (this.lock) {
                // If no notify arrives, the wait ends after 2000 ms and the process still exits.
                this.lock.wait(2000L);
            }
        } catch (InterruptedException localInterruptedException) {
        	localInterruptedException.printStackTrace();
        }
        System.exit(0);
    }
}
