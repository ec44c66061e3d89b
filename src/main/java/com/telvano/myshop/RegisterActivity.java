/*
 * Lets the user register or unregister this device for push notifications. onCreate reads the
 * saved registration id, server id, email and name from the "nifify" preferences and, when online,
 * binds the form. The button's label decides between unregistering and registering. Registering
 * validates the name and email, posts them with both ids as JSON through JsonPostToFetchData, and
 * parseJsonResponse saves the returned id, email and name on success. Unregistering calls
 * GoogleCloudMessaging.unregister on a background thread and resets the preferences.
 */
package com.telvano.myshop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;
import com.telvano.views.ConnectionDetector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	// UI elements
	EditText txtName;
	EditText txtEmail;
	Button btnRegister;
	String email;
	String name;
	/**
	 * regId and unique are loaded in onCreate and sent as registerId and id; either is null if it
	 * was never saved.
	 */
	String registrationId;
	String uniqueId;
	ConnectionDetector cd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		cd=new ConnectionDetector(getApplicationContext());
		
		ActionBar actionbar = getActionBar();		
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
		actionbar.setTitle("Notification");
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		// All view setup and the click listener live inside this check, so when offline the form
		// stays empty and the button has no listener.
		if(cd.isConnectingToInternet()){
	
		SharedPreferences prefs = getSharedPreferences("nifify", MODE_PRIVATE);
		registrationId = prefs.getString("regId", null);
		uniqueId = prefs.getString("unique", null);
		email = prefs.getString("eMailId", null);
		name = prefs.getString("cName", null);

		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		txtEmail.setText(email);
		txtName.setText(name);
		
		// A saved name of two or more characters is taken to mean the device is registered. The
		// button label is the only state the click handler reads.
		if (txtName.getText().length() > 1) {
			btnRegister.setText("Unregister");
		}
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = txtName.getText().toString();
				String email = txtEmail.getText().toString();
				if (btnRegister.getText().toString().equalsIgnoreCase("Unregister")) {
					// Runs asynchronously; the preference reset below does not wait for it to
					// finish.
					unregister();
					btnRegister.setText("Unregister");
					SharedPreferences prefs1 =getSharedPreferences("nifify", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs1.edit();
					txtEmail.setText("");
					txtName.setText("");
					// Clears every key in the file and leaves no regId, because unregister() makes the
					// old id invalid; the next start of ShopDetailsActivity registers again.
					editor.clear();
					editor.apply();
					btnRegister.setText("Register");
					// After the clear, regId is put as null, which SharedPreferences treats as
					// removing the key. unique is set to "0" and IsRegistered to false.
					SharedPreferences prefs = getSharedPreferences("nifify", MODE_PRIVATE);
					SharedPreferences.Editor resetEditor = prefs.edit();
					resetEditor.putString("regId", null);
					resetEditor.putString("unique", "0");
					resetEditor.putBoolean("IsRegistered", false);
					resetEditor.apply();
					resetEditor.commit();	
					toastMessage("Notification unregister successfully");
					finish();
				}else if (name.trim().length() == 0) {
					toastMessage("Please enter name");

				}else if (email.trim().length() == 0) {
					toastMessage("Please enter Email");

				}else if (!emailValidator(email)) {
					toastMessage("Please enter valid Email address");

				}else{      
					webServiceTask();

				}

			}
		});

	}
	}

	
	public boolean emailValidator(String email) {
	    Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
	}

	private void webServiceTask() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Copies the fields into name and email so that parseJsonResponse saves exactly the
			// values that were sent.
			name = txtName.getText().toString();
			email = txtEmail.getText().toString();
			jsonObject.accumulate("id", uniqueId);
			jsonObject.accumulate("name", txtName.getText().toString());
			jsonObject.accumulate("registerId", registrationId);
			jsonObject.accumulate("eMailId", txtEmail.getText().toString());
			JsonRequestData requestData = new JsonRequestData();
			requestData.setUrl("http://server.example/BuyJSONNew/REST/WebService/registerDevice");
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Exceptions while creating or starting the task are swallowed without any message.
	 */
	private void configureTask(JsonRequestData requestData) {
		try {
			JsonPostToFetchData task = new JsonPostToFetchData(this,requestData);
			task.setFetchMyData(new TaskCompleteListener() {
				@Override
				public void onTaskComplete(JsonRequestData result) {
					parseJsonResponse(result);
				}
			});
			task.execute("");
		} catch (Exception e) {

		}
	}

	/**
	 * Both status and id must be present, or getString throws and the failure toast is shown. A
	 * status other than success saves nothing and leaves the activity open.
	 */
	private void parseJsonResponse(JsonRequestData requestData) {
		try {
			JSONObject jsonObject = new JSONObject(requestData.getResult());
			System.out.println("Response " + requestData.getResult());
			String status = jsonObject.getString("status");
			String id = jsonObject.getString("id");
			if (status
					.equalsIgnoreCase("success")) {
				SharedPreferences prefs = getSharedPreferences("nifify",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("unique", id);
				editor.putString("eMailId",email);
				editor.putString("cName", name);
				editor.apply();
				editor.commit();
				toastMessage("Thank You for your registration,You will receive notification shortly");
				finish();
			}
		} catch (Exception e) {
			toastMessage("Could not proceed .Please try after some time");
		}

	}
	public void toastMessage(String alert){
		Toast toast = Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}
		// Home finishes the activity, and every item is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each call starts a new AsyncTask; any exception from unregister is ignored.
	 */
	private void unregister() {
		new AsyncTask() {

			@SuppressWarnings("deprecation")
			@Override
			protected Object doInBackground(Object... params) {
				GoogleCloudMessaging gcm = null;
				try {

					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					gcm.unregister();

				} catch (Exception ex) {

				}
				return null;
			}
		}.execute(null, null, null);
	}
	/**
	 * Returns true only when Play Services report SUCCESS. A non-recoverable error logs and
	 * finishes the activity; a recoverable one just returns false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				
			} else {
				Log.d("Tag", "This device is not supported - Google Play Services.");
				finish();
			}
			return false;
		}
		return true;
	}
}
