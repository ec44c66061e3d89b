/*
 * Uploads stored crash reports as JSON on a background daemon thread and deletes each one the
 * server answers with HTTP 200. startService starts the thread, upload walks every row from
 * CrashReportSQLite in id order, and post sends one body per report. A static lock serialises
 * runs, so overlapping startService calls upload one after the other.
 */
package com.drarevik.crashreport;

import android.content.Context;

import com.drarevik.Data.CrashReportData;
import com.drarevik.model.CrashReportSQLite;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends each stored crash report once, as JSON, on a background thread; a report the server took
 * (HTTP 200) is deleted.
 */
public class UploadCrashReport {
	private static final String URL_SAVE_CRASH_REPORT =
			"http://crash-report.example/CrashReport/REST/WebService/saveCrashReport";
	/**
	 * Held for a whole upload, so a second thread only sees the rows the first one left.
	 */
	private static final Object LOCK = new Object();

	public static void startService(Context context) {
		// The application context is kept so the thread does not hold on to a caller's screen.
		final Context appContext = context.getApplicationContext();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					upload(appContext);
				}
			}
		}, "UploadCrashReport");
		// A daemon thread does not keep the process alive if an upload is still running.
		thread.setDaemon(true);
		thread.start();
	}

	private static void upload(Context context) {
		CrashReportSQLite db = new CrashReportSQLite(context);
		try {
			// Reports go oldest first; a non-200 answer keeps the row for a later run.
			for (CrashReportData data : db.getCrashReport(CrashReportSQLite.TABLE_NAME)) {
				JSONObject json = new JSONObject();
				json.put("date", data.getDate());
				json.put("report", data.getReport());
				json.put("info", data.getInfo());
				if (post(json.toString()) == HttpURLConnection.HTTP_OK) {
					db.delete(data);
				}
			}
		} catch (Exception e) {
		} finally {
			db.close();
		}
	}

	private static int post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL_SAVE_CRASH_REPORT)
				.openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only the status code matters; the response body is never read.
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
