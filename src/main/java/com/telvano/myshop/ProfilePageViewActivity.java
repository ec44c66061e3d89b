/*
 * Loads one profile and shows it. onCreate sends the extras coordinatorUniqueId and appName as
 * JSON to Configuration.VIEW_PROFILE through JsonPostToFetchData. parseJsonResponse gets the
 * answer on the main thread, hides the progress bar, and either fills the text fields or shows a
 * not-found text and a toast.
 */
package com.telvano.myshop;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.ProfileServerCommuicator.Configuration;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;

import org.json.JSONObject;

/**
 * Shows a profile from the profile server: the user's own ("CarryBag") or a shop's vendor
 * ("LivePriceUser"), named by the extras coordinatorUniqueId and appName.
 */
public class ProfilePageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page_view);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
		getActionBar().setTitle("Profile");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		try {
			JSONObject jsonObject = new JSONObject();
			// A missing extra is null, and org.json's put removes the key for a null value, so
			// that field is left out of the request.
			jsonObject.put("coordinatorUniqueId", getIntent().getStringExtra("coordinatorUniqueId"));
			jsonObject.put("appName", getIntent().getStringExtra("appName"));
			JsonRequestData requestData = new JsonRequestData();
			requestData.setUrl(Configuration.VIEW_PROFILE);
			requestData.setRequestdata(jsonObject.toString());
			JsonPostToFetchData task = new JsonPostToFetchData(this, requestData);
			task.setFetchMyData(new TaskCompleteListener() {
				@Override
				public void onTaskComplete(JsonRequestData result) {
					parseJsonResponse(result);
				}
			});
			task.execute("");
		} catch (Exception e) {
			// A failure while building the request goes straight to the error display; the null
			// result makes the parse throw and fall through to it.
			parseJsonResponse(null);
		}
	}

	private void parseJsonResponse(JsonRequestData result) {
		// Hidden first, so it goes away on success and on failure alike.
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		try {
			JSONObject profile = new JSONObject(result.getResult());
			// A missing status makes getString throw, which counts as a failure, like any status
			// other than success in any letter case.
			if (profile.getString("status").equalsIgnoreCase("success")) {
				// optString gives an empty string for a missing field, so absent fields show blank
				// instead of failing.
				setText(R.id.nameTextP, profile.optString("name"));
				setText(R.id.shopName, profile.optString("shopName"));
				setText(R.id.phoneNoText, profile.optString("mobile"));
				setText(R.id.addressProfileView, profile.optString("address"));
				setText(R.id.cityProfileView, profile.optString("city"));
				setText(R.id.districtProfileView, profile.optString("district"));
				setText(R.id.pincodeText, profile.optString("pincode"));
				setText(R.id.descriptionProfile, profile.optString("description"));
				return;
			}
		} catch (Exception e) {
		}
		// Reached on a null or unreadable answer, a missing status or a status other than success.
		setText(R.id.nameTextP, "Profile not found");
		Toast toast = Toast.makeText(getApplicationContext(),
				"Could not load the profile. Please try after some time", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Each id must belong to a TextView in profile_page_view, or the cast fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
