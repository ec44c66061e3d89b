/*
 * Collects a feedback or request (category, name, mobile number and text) and posts it as JSON to
 * the feedback web service, adding a one-time-code step when the server asks for one. The submit
 * button runs Validate, then the connectivity check, then webServiceTask, which builds the JSON
 * and passes it to configureTask for a post whose reply reaches parseJsonResponse. A "failure"
 * status stores the server's code in OTC and opens the verification dialog. A matching entry there
 * reposts the same form with that code. The static type field is shared with TypeDialog, which
 * writes the chosen category into it.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevik.crashreport.ExceptionHandler;
import com.drarevik.crashreport.UploadCrashReport;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.GenericAction;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FeedBacksActivity extends Activity {
	EditText mobile,feedbacks,name,verifyOTP;
	/**
	 * Static so the nested static TypeDialog can write into it; it holds the view of the most
	 * recently created instance of this activity.
	 */
	static TextView type;
	Button submit,sendOTP,submitOTP;
	/**
	 * Sent as "otc" in every request: "0" on the first post, then the value the server returns
	 * with a "failure" status, which is also what the typed code is compared against.
	 */
	String OTC="0";
	Dialog OTPDialog;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back is consumed here after finish(), so only other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so exceptions thrown during the rest of setup reach ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.feedbacks);
		UploadCrashReport.startService(this);
	    
	    type = (TextView)findViewById(R.id.type);
	    name=(EditText)findViewById(R.id.name);
	    mobile=(EditText)findViewById(R.id.mobile);
	    feedbacks=(EditText)findViewById(R.id.feedbacks);
	    submit=(Button)findViewById(R.id.Submit);
	    
	    ActionBar actionbar = getActionBar();
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.header));
		actionbar.setTitle("Post your Request");
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		SpannableString s = new SpannableString(actionbar.getTitle());
		s.setSpan(new TypefaceSpan("GothamMedium.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TypeDialog typeDialog = new TypeDialog();
				typeDialog.show(getFragmentManager(), "");
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Network work starts only after all fields pass Validate; with no connection the
				// screen closes and the entered text is discarded.
				if(Validate()){
				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					webServiceTask();
				} else {
					toastMessage("No internet connection");
					finish();
				}
				}
			}
		});
		// Runs after the views are bound, since it writes into mobile and name.
		isLoggedIn();
	}
	/**
	 * Checks fields in order and stops at the first failure, showing one message and focusing that
	 * field; returns true only when every check passes.
	 */
	private boolean Validate() {
		boolean status =false;
		 // The placeholder text still being shown means no category was picked in TypeDialog.
		 if(type.getText().toString().equalsIgnoreCase("Type of request *")){
			toastMessage("Please choose Type of Feedback/Suggestion");
			type.requestFocus();
		}else if(name.getText().toString().trim().equalsIgnoreCase("")){
			toastMessage("Please enter valid name");
			name.requestFocus();
		}else if(mobile.getText().toString().length()<10){
			toastMessage("Please enter 10 digit mobile number");
			mobile.requestFocus();
		}else if(feedbacks.getText().toString().length()<10){
			toastMessage("Required minimum character");
			feedbacks.requestFocus();
		}else{status =true; }
		return status;
	}
	private void webServiceTask() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate("shopId", ""+GenericAction.SHOP_ID);
			jsonObject.accumulate("name", name.getText().toString());
			jsonObject.accumulate("mobile", mobile.getText().toString());
			jsonObject.accumulate("comment", feedbacks.getText().toString());
			jsonObject.accumulate("commentType", type.getText().toString());
			// OTC is "0" on the first post and the server-supplied code on the repost triggered
			// from verifyOTP.
			jsonObject.accumulate("otc", OTC);

			JsonRequestData requestData = new JsonRequestData();
			requestData.setUrl("http://shopserver.example/BuyJSONNew/REST/WebService/feedback");
			System.out.println("Request " + jsonObject.toString());
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void configureTask(JsonRequestData requestData) {
		try {
			final JsonPostToFetchData task = new JsonPostToFetchData(this,
					requestData);
			// The reply arrives later through this callback; configureTask returns without waiting
			// for it.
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
	private void parseJsonResponse(JsonRequestData requestData) {
		try {
			JSONObject jobj = new JSONObject(requestData.getResult());
			System.out.println("Response " + requestData.getResult());
			// A non-JSON result or a missing "status" throws and lands in the catch, which closes
			// the screen; a status other than success or failure leaves the form open with no
			// message.
			String status = jobj.getString("status");
			if (status.equalsIgnoreCase("success")) {
				toastMessage("Thank you for your valuable request ,We will get back to you soon");
				finish();
			}else if(status.equalsIgnoreCase("failure")){
				// The returned code becomes the value verifyOTP expects and is sent on the next
				// post.
				OTC=jobj.getString("otc");
				mobileNumberVerification();
			}
		} catch (Exception e) {
			toastMessage("Could not proceed .Please try after some time");
			finish();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	public static class TypeDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			CharSequence[] items = getResources().getStringArray(
					R.array.category_Feedbacks);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Choose category").setItems(
					R.array.category_Feedbacks,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Replaces the placeholder in the activity's static type field, so
							// Validate accepts the category.
							type.setText(items[which]);
							dismiss();
						}
					});
			return builder.create();
		}
	}
	
	public void mobileNumberVerification() {
		try {
			// A new dialog is built on each failure response, and it cannot be dismissed by
			// touching outside it.
			OTPDialog = new Dialog(this);
	        OTPDialog.setContentView(R.layout.otp_verifications);
	        OTPDialog.setCanceledOnTouchOutside(false);
	        OTPDialog.setTitle("Verify your mobile number");
	        verifyOTP = (EditText) OTPDialog.findViewById(R.id.OTPnumber);
	        sendOTP = (Button) OTPDialog.findViewById(R.id.OTPsend);
	        sendOTP.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verifyOTP();
				}
			});
	        OTPDialog.show();
		} catch (Exception e) { }
	}
	
	private void verifyOTP() {
		// Case-insensitive match against the code from the last failure response; on a match the
		// whole form is posted again carrying that code.
		if (OTC.equalsIgnoreCase(verifyOTP.getText().toString())) {
			webServiceTask();
			OTPDialog.dismiss();
		} else {
			toastMessage("Please check your OTP");
		}
	}
	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(getApplicationContext(), alert,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void isLoggedIn() {
		try {
			SharedPreferences userDetails = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			// Reads the login flag from the same preferences file; when it is false the fields are
			// left empty for the user to fill.
			boolean LOGIN_STATUS = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE).getBoolean("isLoggedIn",
					false);
			if (LOGIN_STATUS) {
				mobile.setText(userDetails.getString("userMobile", null));
				name.setText(userDetails.getString("userName", null));
			}
		} catch (Exception e) {
		}

	}
}
