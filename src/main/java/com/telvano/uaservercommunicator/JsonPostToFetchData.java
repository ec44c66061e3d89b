package com.telvano.uaservercommunicator;

import android.content.Context;
import android.os.AsyncTask;

import com.telvano.servercommunicator.WebserviceTask;

/**
 * Posts a request's JSON to its URL in the background and hands the answer, or null when the
 * call failed, to the listener on the main thread.
 */
public class JsonPostToFetchData extends AsyncTask<String, Void, JsonRequestData> {
	private JsonRequestData requestData;
	private TaskCompleteListener listener;

	public JsonPostToFetchData(Context context, JsonRequestData requestData) {
		this.requestData = requestData;
	}

	public void setFetchMyData(TaskCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected JsonRequestData doInBackground(String... params) {
		requestData.setResult(WebserviceTask.post(requestData.getUrl(), requestData.getRequestdata(), "application/json"));
		return requestData;
	}

	@Override
	protected void onPostExecute(JsonRequestData result) {
		listener.onTaskComplete(result);
	}
}
