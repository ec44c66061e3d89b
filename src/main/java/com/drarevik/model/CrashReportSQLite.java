/*
 * Keeps crash reports in an SQLite file with one row per crash, holding an autoincremented id, a
 * millisecond date, the trace and the info text. onSave inserts rows, getCrashReport and
 * getReportByCurrentDate read them back through read, and delete removes one by its id. Most reads
 * take a table name, but onSave and delete always use TABLE_NAME.
 */
package com.drarevik.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarevik.Data.CrashReportData;

import java.util.ArrayList;

/**
 * CrashReportDB over SQLite (CrashReport.db), one row per crash until it is uploaded.
 */
public class CrashReportSQLite extends SQLiteOpenHelper implements CrashReportDB {
	public static final String TABLE_NAME = "CrashReport";

	public CrashReportSQLite(Context context) {
		// Schema version 1; raising it runs onUpgrade on the next open.
		super(context, "CrashReport.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, TABLE_NAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so any stored reports that were not uploaded are lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onCreate(String tableName) {
		// Creates a table of this shape under any name, on the writable database.
		createTable(getWritableDatabase(), tableName);
	}

	private void createTable(SQLiteDatabase db, String tableName) {
		// IF NOT EXISTS makes repeated calls harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, report TEXT, info TEXT)");
	}

	@Override
	public ArrayList<CrashReportData> getCrashReport(String tableName) {
		ArrayList<CrashReportData> reports = new ArrayList<CrashReportData>();
		// Sorted by id, so reports come out in the order they were saved.
		Cursor cursor = getReadableDatabase().query(tableName, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			reports.add(read(cursor));
		}
		cursor.close();
		return reports;
	}

	@Override
	public void onSave(CrashReportData crashReportData) {
		ContentValues values = new ContentValues();
		values.put("date", crashReportData.getDate());
		values.put("report", crashReportData.getReport());
		values.put("info", crashReportData.getInfo());
		// The id column is left out so SQLite assigns it; the id set on crashReportData is
		// ignored.
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	@Override
	public CrashReportData getReportByCurrentDate(String tableName, long currentDate) {
		Cursor cursor = getReadableDatabase().query(tableName, null, "date = ?",
				new String[] { String.valueOf(currentDate) }, null, null, "id");
		// When several rows share the date, the one with the lowest id is returned; with none,
		// null.
		CrashReportData data = cursor.moveToFirst() ? read(cursor) : null;
		cursor.close();
		return data;
	}

	@Override
	public int getNumberOfAvailableList(String tableName) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), tableName);
	}

	/**
	 * Only the id is matched, so the object must come from a read, not from a fresh
	 * CrashReportData whose id is still 0.
	 */
	public void delete(CrashReportData crashReportData) {
		getWritableDatabase().delete(TABLE_NAME, "id = ?",
				new String[] { String.valueOf(crashReportData.getId()) });
	}

	/**
	 * Columns are looked up by name, so the cursor must come from a query that selects all
	 * columns.
	 */
	private CrashReportData read(Cursor cursor) {
		CrashReportData data = new CrashReportData();
		data.setId(cursor.getLong(cursor.getColumnIndex("id")));
		data.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		data.setReport(cursor.getString(cursor.getColumnIndex("report")));
		data.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		return data;
	}
}
