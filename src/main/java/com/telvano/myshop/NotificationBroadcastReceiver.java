/*
 * Handles push-messaging broadcasts in two ways: a registration broadcast saves the delivered
 * registration id in the "nifify" preferences and, when one is present, posts it to a
 * device-registration web service; a broadcast with any other action is treated as a message whose
 * "data2" extra is shown as a notification that opens FindShopByPincodeActivity. Registration runs
 * webServiceTask, then configureTask, then an asynchronous JsonPostToFetchData, then
 * parseJsonResponse, which saves the server-issued id under "unique" and shows a toast. The
 * context field is set at the start of onReceive and is read later by configureTask,
 * parseJsonResponse and toastMessage, so those calls need onReceive to have run first.
 */
package com.telvano.myshop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.Toast;

import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	public static long notifyId = 0;
	Context context;
	String registrationIds;
	/**
	 * Sent as the "id" field of the registration request body built in webServiceTask.
	 */
	String uniqueId="0";


	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field so the asynchronous response handler and toastMessage can reach it after
		// onReceive returns.
		this.context = context;
		String action = intent.getAction();
		System.out.println("==== action ===" + action);
		if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String reg_id=intent.getStringExtra("registration_id");
			System.out.println("==== reg_id ===" + reg_id);
			String error = intent.getStringExtra("error");
			System.out.println("==== error ===" + error);
			String unregister = intent.getStringExtra("unregistered");
			System.out.println("==== unregister ===" + unregister);

			// Saves the id, resets the server-issued "unique" id to "0" and marks the device
			// registered; a null reg_id removes the regId key, as SharedPreferences treats a null
			// string value as a removal.
			SharedPreferences sharedPref = context.getSharedPreferences(
					"nifify", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedPreferencesEditor = sharedPref
					.edit();
			sharedPreferencesEditor.putString("regId", reg_id);
			sharedPreferencesEditor.putString("unique", "0");
			sharedPreferencesEditor.putBoolean("IsRegistered", true);
			sharedPreferencesEditor.apply();
			sharedPreferencesEditor.commit();
			sharedPref = context.getSharedPreferences(
					"nifify", Context.MODE_PRIVATE);
			// Only a delivered id reaches the server; a broadcast carrying just an error or
			// unregistered extra stops after the preference write.
			if(reg_id!=null){
				webServiceTask(context,reg_id);
			}

		} else {
			// get incoming data
			String registrationId = intent.getStringExtra("data1");
			String offer = intent.getStringExtra("data2");
			sendNotification(offer, context);
		}
	}

	private void storeRegIdinSharedPref(String regId) {
	}

	// to show the notification
	private void sendNotification(String msg, Context context) {
		try {
			
			Intent resultIntent = new Intent(context, FindShopByPincodeActivity.class);
			
			resultIntent.putExtra("message", msg);
			// Request code 0 is reused for every message, so FLAG_UPDATE_CURRENT replaces the
			// "message" extra of a pending intent that already exists, and FLAG_ONE_SHOT lets it
			// fire once.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,resultIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager mNotificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
			.setContentTitle("Rainbow")
			.setContentText(msg).setSmallIcon(R.drawable.ic_launcher);
			// Set pending intent
			mNotifyBuilder.setContentIntent(resultPendingIntent);
			// Set Vibrate, Sound and Light
			int defaults = 0;
			// Combines the lights, vibrate and sound default flags into one bitmask for
			// setDefaults.
			defaults = defaults | Notification.DEFAULT_LIGHTS;
			defaults = defaults | Notification.DEFAULT_VIBRATE;
			defaults = defaults | Notification.DEFAULT_SOUND;

			// The notify call below posts under the fixed id 9999, so a newer message replaces the
			// notification already shown instead of adding a second one.
			mNotifyBuilder.setDefaults(defaults);
			// Set the content for Notification
			mNotifyBuilder.setContentText(msg);
			// Set autocancel
			mNotifyBuilder.setAutoCancel(true);
			// Notify the Notification Manager
			mNotificationManager.notify(9999, mNotifyBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Builds the JSON body with empty name and email, the registration id and uniqueId; accumulate
	 * on a fresh object acts like put, since no key repeats.
	 */
	private void webServiceTask(Context context2,String regId) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.accumulate("name", "");
			jsonObject.accumulate("registerId", regId);
			jsonObject.accumulate("id", uniqueId);
			jsonObject.accumulate("eMailId", "");

			JsonRequestData data = new JsonRequestData();

			String urlservice = "http://shop-api.example/BuyJSONNew/REST/WebService/registerDevice";

			data.setUrl(urlservice);
			System.out.println("Request " + jsonObject.toString());
			data.setRequestdata(jsonObject.toString());
			configureTask(data);

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Runs the POST through JsonPostToFetchData with the context saved in onReceive; the listener
	 * passes the finished request to parseJsonResponse, and an exception while setting up the task
	 * is caught with no message shown.
	 */
	private void configureTask(JsonRequestData data) {
		try {
			JsonPostToFetchData task = new JsonPostToFetchData(context, data);
			task.setFetchMyData(new TaskCompleteListener() {
				@Override
				public void onTaskComplete(JsonRequestData myData) {
					// handle the response from the server
					parseJsonResponse(myData);
				}

			});

			task.execute("");
		} catch (Exception e) {

		}

	}

	/**
	 * Expects a JSON object with "status" and "id"; for example {"status":"Success","id":"42"}
	 * stores "42" under "unique", since the status check ignores case. Any other status stores
	 * nothing and shows nothing, while a missing key, a null result or malformed JSON throws into
	 * the catch and shows the failure toast.
	 */
	private void parseJsonResponse(JsonRequestData data) {
		try {

			JSONObject jsonObject = new JSONObject(data.getResult());
			System.out.println("Response " + data.getResult());
			String status = jsonObject.getString("status");
			String id = jsonObject.getString("id");
			if (status.equalsIgnoreCase("success")) {
				SharedPreferences sharedPref = context.getSharedPreferences(
						"nifify", Context.MODE_PRIVATE);
				SharedPreferences.Editor sharedPreferencesEditor = sharedPref
						.edit();
				sharedPreferencesEditor.putString("unique", id);
				sharedPreferencesEditor.apply();
				sharedPreferencesEditor.commit();
				toastMessage("Thank You for your registration,You will receive notification shortly");
				
			} 
		} catch (Exception e) {
			toastMessage("Could not proceed .Please try after some time");

		}

	}

	/**
	 * Shows a long toast centred on screen, using the context saved by onReceive.
	 */
	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(context, alert, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
