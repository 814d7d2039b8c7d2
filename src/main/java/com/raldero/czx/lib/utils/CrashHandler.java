/*
 * Records uncaught exceptions. init stores the app's cache folder and installs the singleton as
 * the default uncaught-exception handler, keeping the handler that was there before.
 * uncaughtException writes the stack trace to a new file and then passes the exception on, so the
 * usual crash handling still follows.
 */
package com.raldero.czx.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃日志: writes the trace of an uncaught exception to crash-<time>.log in the app's cache folder,
 * then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {

	private static CrashHandler mInstance;

	private java.lang.Thread.UncaughtExceptionHandler mDefaultHandler;
	private File mLogDir;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mLogDir = context.getCacheDir();
		java.lang.Thread.UncaughtExceptionHandler current = java.lang.Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would store this object as mDefaultHandler, and
		// uncaughtException would then call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			java.lang.Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(java.lang.Thread thread, Throwable ex) {
		try {
			// The millisecond time in the name gives each crash its own file.
			File log = new File(mLogDir, "crash-" + System.currentTimeMillis() + ".log");
			PrintWriter pw = new PrintWriter(new FileWriter(log));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A failure while writing is only logged, so the exception still reaches the previous
			// handler below.
			L.e("CrashHandler", "write crash log failed", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
