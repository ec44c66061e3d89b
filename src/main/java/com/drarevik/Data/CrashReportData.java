package com.drarevik.Data;

/**
 * One stored crash: when it happened, the stack trace, and the device and app it happened on.
 */
public class CrashReportData {
	private long id;
	private long date;
	private String report;
	private String info;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
