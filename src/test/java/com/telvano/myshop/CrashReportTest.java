/*
 * Checks crash handling: screens install an uncaught-exception handler that stores each crash in
 * the CrashReportSQLite database and then passes it to the handler that was installed before, and
 * a later screen start uploads the stored reports on threads named UploadCrashReport. Setup puts a
 * handler that records into handedOn in place of the default one, so passing a crash on can be
 * checked without ending the test run, and the old handler is put back after each test. crash
 * throws on a named thread and joins it; finishUploads joins the upload threads so the counts on
 * the server and in the database are settled before they are checked.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarevik.Data.CrashReportData;
import com.drarevik.model.CrashReportDB;
import com.drarevik.model.CrashReportSQLite;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CrashReportTest extends AppTestBase
{
	/**
	 * Filled by the recording handler on the crashing threads and read after join, which makes
	 * those additions visible to the test thread.
	 */
	final List<Throwable> handedOn = new ArrayList<Throwable>();
	Thread.UncaughtExceptionHandler original;
	CrashReportDB stored;

	@Before
	public void recordThePlatformHandler()
	{
		original = Thread.getDefaultUncaughtExceptionHandler();
		// Must be set before any screen is built, so the app's handler finds this one as the
		// handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		stored = new CrashReportSQLite(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	/** A crash in a screen is stored and handed on; the next start sends it to the server. */
	@Test
	public void crashIsStoredHandedOnAndSentOnNextStart() throws Exception
	{
		// Reports already on the server from earlier work; later counts are taken relative to it.
		int sent = server.crashReports().size();
		Robolectric.buildActivity(ShopDetailsActivity.class).setup();
		// Lets any upload started by this first screen end before the crash, so the new report
		// cannot be sent before the next start.
		finishUploads();
		crash("worker", new IllegalStateException("boom"));
		assertEquals(1, handedOn.size());
		CrashReportData report = stored.getCrashReport(CrashReportSQLite.TABLE_NAME).get(0);
		// The stored report begins with the exception's text; the info begins with the app's
		// package and version and ends with the thread's name.
		assertTrue(report.getReport().startsWith("java.lang.IllegalStateException: boom\n"));
		assertTrue(report.getInfo(), report.getInfo().startsWith("App: com.telvano.myshop 1.0\n"));
		assertTrue(report.getInfo().endsWith("\nThread: worker"));
		assertEquals(sent, server.crashReports().size());

		Robolectric.buildActivity(ShopDetailsActivity.class).setup();
		finishUploads();
		assertEquals(sent + 1, server.crashReports().size());
		assertTrue(server.crashReports().get(sent).contains("IllegalStateException: boom"));
		assertEquals(0, stored.getNumberOfAvailableList(CrashReportSQLite.TABLE_NAME));
	}

	/**
	 * Screens each install the handler, yet a crash is stored and handed on once; uploads that run
	 * together send each report once; a report the server did not get stays for the next start.
	 */
	@Test
	public void eachReportStoredAndSentOnce() throws Exception
	{
		int sent = server.crashReports().size();
		Robolectric.buildActivity(ShopDetailsActivity.class).setup();
		Robolectric.buildActivity(FeedBacksActivity.class).setup();
		finishUploads();
		// Two screens have installed the handler, yet each of the two crashes is passed on and
		// stored once.
		crash("one", new RuntimeException("first"));
		crash("two", new RuntimeException("second"));
		assertEquals(2, handedOn.size());
		assertEquals(2, stored.getNumberOfAvailableList(CrashReportSQLite.TABLE_NAME));

		// Two starts whose uploads may overlap must still send each of the two reports once and
		// leave the database empty.
		Robolectric.buildActivity(FeedBacksActivity.class).setup();
		Robolectric.buildActivity(FeedBacksActivity.class).setup();
		finishUploads();
		assertEquals(sent + 2, server.crashReports().size());
		assertEquals(0, stored.getNumberOfAvailableList(CrashReportSQLite.TABLE_NAME));

		crash("three", new RuntimeException("third"));
		// With the proxy port set to 1 this upload does not reach the server, so the third report
		// stays stored until the next start sends it.
		System.setProperty("http.proxyPort", "1");
		try
		{
			Robolectric.buildActivity(FeedBacksActivity.class).setup();
			finishUploads();
		} finally
		{
			// Restored in finally, so later uploads reach the server even if the start throws.
			System.setProperty("http.proxyPort", "" + server.port());
		}
		assertEquals(1, stored.getNumberOfAvailableList(CrashReportSQLite.TABLE_NAME));
		Robolectric.buildActivity(FeedBacksActivity.class).setup();
		finishUploads();
		assertEquals(sent + 3, server.crashReports().size());
	}

	static void crash(String name, RuntimeException e) throws InterruptedException
	{
		Thread thread = new Thread(() -> {
			// The unchecked exception is thrown out of run, so it reaches the default handler.
			throw e;
		}, name);
		thread.start();
		// join returns after the handler has run, since it runs on the dying thread before it
		// ends.
		thread.join();
	}

	static void finishUploads() throws InterruptedException
	{
		// Only live threads are listed, so an upload that has already ended needs no join.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("UploadCrashReport"))
			{
				thread.join();
			}
		}
	}
}
