/*
 * Records an uncaught exception as a row in the crash-report database, then forwards it to the
 * handler that was the process default before any ExceptionHandler. The constructor captures that
 * earlier handler. uncaughtException turns the stack trace and an app, device and thread summary
 * into a CrashReportData, saves it through CrashReportSQLite, and only then forwards, so the row
 * is written before the earlier handler runs.
 */
package com.drarevik.crashreport;

import android.content.Context;
import android.os.Build;

import com.drarevik.Data.CrashReportData;
import com.drarevik.model.CrashReportSQLite;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores an uncaught exception as a crash report, then passes it on to the handler that was the
 * default before any ExceptionHandler was installed.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler(Context context) {
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// When the current default is itself an ExceptionHandler, its saved predecessor is taken
		// instead, so one ExceptionHandler never forwards to another and a crash is not stored
		// twice.
		previousHandler = current instanceof ExceptionHandler
				? ((ExceptionHandler) current).previousHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		// Any failure while building or saving the report, such as the package lookup throwing, is
		// swallowed so the exception is still forwarded below.
		try {
			StringWriter stackTrace = new StringWriter();
			exception.printStackTrace(new PrintWriter(stackTrace));
			String version = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			CrashReportData data = new CrashReportData();
			data.setDate(System.currentTimeMillis());
			data.setReport(stackTrace.toString());
			// Four newline-separated lines: App with package and version name, Device, Android
			// release with SDK level, and the crashing thread's name.
			data.setInfo("App: " + context.getPackageName() + " " + version
					+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
					+ "\nAndroid: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")"
					+ "\nThread: " + thread.getName());
			CrashReportSQLite db = new CrashReportSQLite(context);
			db.onSave(data);
			db.close();
		} catch (Exception e) {
		}
		// With no earlier default handler, nothing happens after the report is stored.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, exception);
		}
	}
}
