/*
 * Runs one XML web-service call as an AsyncTask. doInBackground posts the request body through the
 * static post and stores the answer in the same DataItems; onPostExecute hands that object to the
 * listener. post is also used for JSON by JsonPostToFetchData.
 */
package com.telvano.servercommunicator;

import android.content.Context;
import android.os.AsyncTask;

import com.telvano.views.DataItems;
import com.telvano.views.TaskCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request's XML to its URL in the background and hands the answer, or null when the
 * call failed, to the listener on the main thread.
 */
public class WebserviceTask extends AsyncTask<String, Void, DataItems> {
	private DataItems dataItems;
	private TaskCompleteListener<DataItems> listener;

	public WebserviceTask(Context context, DataItems dataItems) {
		this.dataItems = dataItems;
	}

	public void setFetchMyData(TaskCompleteListener<DataItems> listener) {
		this.listener = listener;
	}

	@Override
	protected DataItems doInBackground(String... params) {
		// The result is null whenever post fails, so listeners must handle a null answer.
		dataItems.setResult(post(dataItems.getUrl(), dataItems.getRequestXMLdata(), "application/xml"));
		return dataItems;
	}

	@Override
	protected void onPostExecute(DataItems result) {
		// setFetchMyData has to be called before execute, or this call throws.
		listener.onTaskComplete(result);
	}

	public static String post(String url, String body, String contentType) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
			// Any error, including HttpURLConnection throwing for an HTTP error status here, ends
			// in the catch and gives null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8 whatever charset the server declares.
			return new String(answer.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
