/*
 * Logs a user in. login checks the mobile number and password, then posts them as JSON to the
 * login URL through JsonPostToFetchData. The answer reaches parseJsonResponse on the main thread,
 * which on success saves the user, sets the shared login state in GenericAction and closes the
 * screen, and otherwise shows an error toast.
 */
package com.telvano.userauth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvano.myshop.R;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;
import com.telvano.views.GenericAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with mobile number and password. On success the user is stored in the "TelvaNoCarryBag"
 * preferences and the screen closes. It sets no RESULT_OK: its callers start it with request code
 * 1, where RESULT_OK means an order was placed and closes their screens; they reload for the user
 * on GenericAction.islogged instead.
 */
public class UserAuthMainActivity extends Activity {
	private EditText mobile, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ua_activity_login);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
		getActionBar().setTitle(R.string.login);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mobile = (EditText) findViewById(R.id.mobile_et);
		password = (EditText) findViewById(R.id.password_et);
		Button login = (Button) findViewById(R.id.login_bt);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Spaces are trimmed from the number but not from the password, which is sent exactly as
		// typed.
		String mobileNo = mobile.getText().toString().trim();
		String pwd = password.getText().toString();
		if (mobileNo.length() == 0) {
			toastMessage(R.string.userid_null);
		} else if (!mobileNo.matches("\\d{10}")) {
			toastMessage(R.string.userid_invalid);
		} else if (pwd.length() == 0) {
			toastMessage(R.string.password_null);
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mobile", mobileNo);
				jsonObject.put("password", pwd);
				JsonRequestData requestData = new JsonRequestData();
				requestData.setUrl(getString(R.string.uri_login));
				requestData.setRequestdata(jsonObject.toString());
				JsonPostToFetchData task = new JsonPostToFetchData(this, requestData);
				task.setFetchMyData(new TaskCompleteListener() {
					@Override
					public void onTaskComplete(JsonRequestData result) {
						parseJsonResponse(result);
					}
				});
				task.execute("");
			} catch (JSONException e) {
				toastMessage(R.string.response_invalid);
			}
		}
	}

	private void parseJsonResponse(JsonRequestData result) {
		try {
			// A failed call gives a null result, and this line then throws into the catch and
			// shows the error toast.
			JSONObject jsonObject = new JSONObject(result.getResult());
			if (jsonObject.getString("status").equalsIgnoreCase("success")) {
				// userId is required, and its absence counts as a failure; the other fields fall
				// back to empty strings.
				String userId = jsonObject.getString("userId");
				SharedPreferences.Editor editor = getSharedPreferences(
						"TelvaNoCarryBag", MODE_PRIVATE).edit();
				editor.putBoolean("isLoggedIn", true);
				editor.putString("userId", userId);
				editor.putString("userMobile", jsonObject.optString("userMobile"));
				editor.putString("userName", jsonObject.optString("userName"));
				editor.putString("userAddress", jsonObject.optString("userAddress"));
				editor.putString("pincode", jsonObject.optString("pincode"));
				editor.putString("emailId", jsonObject.optString("emailId"));
				// commit writes synchronously, so the stored login is in place before the screen
				// closes.
				editor.commit();
				// The in-memory state other screens check is updated too; without it they would
				// not notice the login until it is read from storage.
				GenericAction.islogged = true;
				GenericAction.USER_ID = userId;
				finish();
				return;
			}
		} catch (Exception e) {
		}
		// Reached on a null or unreadable answer, a missing status or userId, or a status other
		// than success.
		toastMessage(R.string.response_invalid);
	}

	private void toastMessage(int message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
