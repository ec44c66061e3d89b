package com.telvano.uaservercommunicator;

/**
 * One JSON call: its URL, the request body and the answer (null when the call failed).
 */
public class JsonRequestData {
	private String url;
	private String requestdata;
	private String result;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestdata() {
		return requestdata;
	}

	public void setRequestdata(String requestdata) {
		this.requestdata = requestdata;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
