/*
 * Contract for storing and reading CrashReportData by table name, leaving to implementations how
 * tables are created, saved to, searched by date and counted.
 */
package com.drarevik.model;

import com.drarevik.Data.CrashReportData;

import java.util.ArrayList;

public interface CrashReportDB {

	public void onCreate(String tableName);

    public ArrayList<CrashReportData> getCrashReport(String tableName);

    public void onSave(CrashReportData crashReportData);

	public CrashReportData getReportByCurrentDate(
			String tableName, long currentDate);
	
	 public int getNumberOfAvailableList(String tableName);

}
