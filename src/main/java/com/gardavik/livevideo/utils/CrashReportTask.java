/*
 * Sends the crash handler's report as an error report titled "Throwable Report", then wakes every
 * thread waiting on the handler's lock.
 */
package com.gardavik.livevideo.utils;

import com.gardavik.livevideo.GlobalConfig;

final class CrashReportTask implements Runnable {
	
	final CrashHandler crashHandler;
	
	CrashReportTask(CrashHandler paramCrashHandler) {
		this.crashHandler = paramCrashHandler;
	}

	@Override
	public final void run() {
		GlobalConfig.sendErrorReport("Throwable Report", crashHandler.report);
		synchronized (crashHandler.lock) {
			crashHandler.lock.notifyAll();
		}
	}
}
