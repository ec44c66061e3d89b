/*
 * Lists the shops for the category and location handed in by the launching intent and lets the
 * user open one. onCreate posts both values as JSON to a shop web service. The reply is parsed
 * into shop objects and shown through CustomShopDetailsAdapter, and the search view filters that
 * adapter. Tapping a row copies the shop into static fields of GenericAction, ShopDetailsActivity
 * and CommodityDetailsActivity before starting CommodityDetailsActivity, so those fields must be
 * written first. The menu and onResume both read the "isLoggedIn" flag from the "TelvaNoCarryBag"
 * preferences.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.model.CommodityFactory;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;
import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.CustomShopDetailsAdapter;
import com.telvano.views.GenericAction;
import com.telvano.views.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SellerStoreDetailActivity extends Activity implements
		SearchView.OnQueryTextListener {
	EditText name, mobile, feedbacks;
	Button submit;
	TextView type, notFound;
	ListView mListView;
	public static String MAIN_CATEGORY = "mainCategory";
	/**
	 * Rebuilt from scratch on each server reply, then handed to a new adapter.
	 */
	ArrayList<shop> arrayList;
	private SearchView searchShop;
	/**
	 * Read from the "Location" and "Category" extras; both go into the request, and category is
	 * also forwarded to the next screen.
	 */
	String location, category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_store_list_main);
		mListView = (ListView) findViewById(R.id.listforshop);
		notFound = (TextView) findViewById(R.id.notFound);
		ActionBar actionbar = getActionBar();
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.header));
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			location = bundle.getString("Location");
			category = bundle.getString("Category");
			System.out.println("Category main " + category);
			actionbar.setTitle(category + " Store Details");
			SpannableString s = new SpannableString(actionbar.getTitle());
			s.setSpan(new TypefaceSpan("GothamMedium.ttf"), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ConnectionDetector connectionDetector = new ConnectionDetector(
					getApplicationContext());
			// Without a connection there is nothing to show, so the screen closes instead of
			// waiting.
			if (connectionDetector.isConnectingToInternet()) {
				webServiceTask();
			} else {
				toastMessage("No internet connection");
				finish();
			}
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				ConnectionDetector connection = new ConnectionDetector(
						getApplicationContext());
				if (connection.isConnectingToInternet()) {
					
					// These collections are static, so they keep entries from an earlier shop
					// unless they are cleared before a new one is chosen.
					GenericAction.deliveryPincode.clear();
					CommodityDetailsActivity.addedPrimaryId.clear();

					shop detail = (shop) mListView.getItemAtPosition(position);
					// IDs are kept as strings by concatenating with an empty string; the same shop
					// id is also stored in GenericAction.SHOP_ID and sent as an extra.
					ShopDetailsActivity.SHOP_ID = "" + detail.getId();
					GenericAction.shopMobile = detail.getMobileNumber()
							.toString();
					ShopDetailsActivity.VENDOR_ID_PROFILE = ""
							+ detail.getVendorId();

					ShopDetailsActivity.RETURN_POLICY = "" + detail.getPolicy();
					Intent mIntent = new Intent(SellerStoreDetailActivity.this,
							CommodityDetailsActivity.class);
					mIntent.putExtra(ShopDetailsActivity.SHOP_NAME_SEND,
							detail.getShopName());
					mIntent.putExtra("shopaddress", detail.getAddress());
					mIntent.putExtra(
							ShopDetailsActivity.SHOP_ID, detail.getId());
					mIntent.putExtra("shopimage", detail.getProfilePicture());
					// The extra key is the current value of GenericAction.mainCategory, read
					// before the assignment below sets that field to category.
					mIntent.putExtra(GenericAction.mainCategory, category);
					mIntent.putExtra("MaincategoryList",
							detail.getMainCategory());
					mIntent.putExtra("DeliveryPincode",
							detail.getPinCode());
					GenericAction.minimumOrder = detail.getMinOrder();
					GenericAction.SHOP_ID = "" + detail.getId();
					GenericAction.mainCategory = category;
					GenericAction.islogged = false;
					// The next screen reads the static fields set above as well as these extras.
					startActivityForResult(mIntent, 1);
				} else {
					toastMessage("No internet connection");
				}
			}
		});
		// Long press opens the vendor's profile page instead of the shop.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				shop detail = (shop) mListView.getItemAtPosition(position);
				// Written before the connectivity check, so it changes even when the profile
				// cannot be opened.
				ShopDetailsActivity.VENDOR_ID_PROFILE = ""
						+ detail.getVendorId();
				ConnectionDetector connectionDetector = new ConnectionDetector(
						getApplicationContext());
				if (connectionDetector.isConnectingToInternet()) {
					Intent mIntent = new Intent(SellerStoreDetailActivity.this,
							ProfilePageViewActivity.class);
					mIntent.putExtra("coordinatorUniqueId",
							detail.getVendorId());
					mIntent.putExtra("appName", "LivePriceUser");
					startActivityForResult(mIntent, 4);
				} else {
					toastMessage("No internet connection");
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
	}

	/**
	 * Builds a body such as {"category":"Grocery","location":"Chennai"} and posts it to the
	 * shopByCategory endpoint.
	 */
	private void webServiceTask() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate("category", category);
			jsonObject.accumulate("location", location);
			JsonRequestData requestData = new JsonRequestData();
			requestData.setUrl("http://shop-service.example/BuyJSONNew/REST/WebService/shopByCategory");
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The POST runs through JsonPostToFetchData, and its result comes back through onTaskComplete,
	 * which hands it to parseJsonResponse.
	 */
	private void configureTask(JsonRequestData requestData) {
		JsonPostToFetchData task = new JsonPostToFetchData(this, requestData);
		task.setFetchMyData(new TaskCompleteListener() {
			@Override
			public void onTaskComplete(JsonRequestData result) {
				parseJsonResponse(result);
			}
		});
		task.execute("");
	}

	private void parseJsonResponse(JsonRequestData requestData) {

		try {
			JSONObject jsonObject = new JSONObject(requestData.getResult());
			System.out.println("Response " + requestData.getResult());
			// optJSONArray returns null when "shop" is missing or is not an array; the length call
			// then throws, and the catch below shows the error toast and closes the screen.
			JSONArray jsonArray = jsonObject.optJSONArray("shop");
			arrayList = new ArrayList<shop>();
			// finish only schedules closing, and execution continues, so an empty adapter is still
			// set.
			if (jsonArray.length() == 0) {
				toastMessage("No shop(s) available in this category");
				finish();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				shop categoryItem = new shop();
				JSONObject jsonObjects = jsonArray.getJSONObject(i);
				// Name and address go through GenericAction.convertHexaToString; if either call
				// throws, both fields fall back to the raw strings.
				try{
					categoryItem.setShopName(GenericAction.convertHexaToString(jsonObjects
							.optString("shopName").toString()));
					categoryItem.setAddress(GenericAction.convertHexaToString(jsonObjects
							.optString("location").toString()));
				}catch(Exception e){
					categoryItem.setShopName(jsonObjects
							.optString("shopName").toString());
					categoryItem.setAddress(jsonObjects
							.optString("location").toString());
				}
				// optString gives an empty string for absent keys, so missing fields become ""
				// rather than null.
				categoryItem.setProfilePicture(jsonObjects.optString("shopImageUrl").toString());
				categoryItem.setVendorId(jsonObjects
						.optString("vendorId").toString());
				categoryItem.setId(jsonObjects.optString("shopId")
						.toString());
				categoryItem.setPolicy(jsonObjects.optString("description")
						.toString());
				categoryItem.setPinCode(jsonObjects.optString(
						"deliveryPincode").toString());
				categoryItem.setMinOrder(jsonObjects.optString("minOrder")
						.toString());
				categoryItem
						.setMobileNumber(jsonObjects.optString("mobile").toString());
				categoryItem.setMainCategory(jsonObjects.optString(
						"mainCategory").toString());
				categoryItem.setProfileType(jsonObjects.optString("profileType")
						.toString());
				arrayList.add(categoryItem);
			}
			loadAdapter(arrayList);
		} catch (Exception e) {
			toastMessage("Could not proceed .Please try after some time");
			finish();
		}
	}

	/**
	 * Each call replaces any earlier adapter, so an active search filter is not carried over.
	 */
	private void loadAdapter(ArrayList<shop> arrayList) {
		CustomShopDetailsAdapter mAdapters = new CustomShopDetailsAdapter(this,
				R.layout.shop_details_row_item, arrayList);
		mListView.setAdapter(mAdapters);
		mAdapters.notifyDataSetChanged();
	}

	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(getApplicationContext(), alert,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The search item starts collapsed and reports query changes to this activity.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shop_details, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchShop = (SearchView) menu.findItem(R.id.searchshop).getActionView();
		if (searchShop != null) {
			searchShop.onActionViewCollapsed();
		}
		MenuItem searchItem = menu.findItem(R.id.searchshop);
		searchShop.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchShop.setOnQueryTextListener(this);
		// On newer APIs, collapsing the search item clears the filter; older ones only get a close
		// listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			searchItem
					.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {

							// Filtering with "" restores the full list when search is closed;
							// returning true lets the item collapse.
							CustomShopDetailsAdapter ca = ((CustomShopDetailsAdapter) mListView
									.getAdapter());
							if (ca != null) {
									ca.filter("");
							}
							return true;
						}

						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							return true;
						}
					});
		} else {
			searchShop.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					// Returning true replaces SearchView's default close handling of clearing the
					// text and dismissing the view.
					return true;
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and is reported as handled, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case handles its item, then the call still falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.action_Login:
			Intent signupIntent = new Intent(
					SellerStoreDetailActivity.this,
					UserAuthMainActivity.class);
			startActivityForResult(signupIntent, 1);
			break;
		case R.id.orderHistory:
			Intent orderHistory = new Intent(SellerStoreDetailActivity.this,
					OrderHistoryActivity.class);
			// The order history screen is told through this static field to show all orders.
			CommodityDetailsActivity.ORDER_HISTORY = "All";
			startActivity(orderHistory);
			break;
		case android.R.id.home:
			finish();
			break;
		case R.id.action_my_profile:
			SharedPreferences preferences = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			// If no user id is stored, "0" is passed as the profile id.
			String mUserId = preferences.getString("userId", "0");
			ConnectionDetector connectionDetector = new ConnectionDetector(
					getApplicationContext());
			if (connectionDetector.isConnectingToInternet()) {
				Intent mIntent = new Intent(SellerStoreDetailActivity.this,
						ProfilePageViewActivity.class);
				mIntent.putExtra("coordinatorUniqueId", mUserId);
				mIntent.putExtra("appName", "CarryBag");
				startActivityForResult(mIntent, 4);
			} else {
				toastMessage("No internet connection.");
			}
			break;

		// Logout nulls the stored ids and clears the flag; commit writes synchronously, so the
		// next menu preparation sees the logged-out state.
		case R.id.action_logout:
			SharedPreferences userDetails = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			SharedPreferences.Editor editor = userDetails.edit();
			editor.putString("mobilenumber", null);
			editor.putString("userMobile", null);
			editor.putString("userId", null);
			editor.putBoolean("isLoggedIn", false);
			editor.commit();
			Toast.makeText(getApplicationContext(), R.string.logout_success,
					Toast.LENGTH_LONG).show();
			break;
		case R.id.searchshop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
			break;
		case R.id.feedbacks:
			Intent feedBack = new Intent(SellerStoreDetailActivity.this, FeedBacksActivity.class);
			startActivity(feedBack);
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refresh is always hidden; login shows either Login or profile, logout and order history,
		// and feedback is hidden in both states.
		menu.findItem(R.id.action_refresh).setVisible(false);
		SharedPreferences preferences = getSharedPreferences(
				"TelvaNoCarryBag", MODE_PRIVATE);
		boolean login = preferences.getBoolean("isLoggedIn", false);
		if (login) {
			menu.findItem(R.id.action_Login).setVisible(false);
			menu.findItem(R.id.action_my_profile).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(true);
			menu.findItem(R.id.orderHistory).setVisible(true);
			menu.findItem(R.id.feedback).setVisible(false);
		} else {
			menu.findItem(R.id.action_Login).setVisible(true);
			menu.findItem(R.id.action_my_profile).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(false);
			menu.findItem(R.id.orderHistory).setVisible(false);
			menu.findItem(R.id.feedback).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The adapter is null until the first server reply has been parsed.
		CustomShopDetailsAdapter ca = ((CustomShopDetailsAdapter) mListView
				.getAdapter());
		// The adapter is only set once the shop list has loaded
		if (ca != null) {
			ca.filter(newText.toString());
		}
		// Returning false leaves SearchView's default handling in place.
		return false;
	}

	/**
	 * showGridView and hideGridView switch between the shop list and the "Data not found" text.
	 */
	public void showGridView() {
		mListView.setVisibility(View.VISIBLE);
		notFound.setVisibility(View.GONE);
	}

	public void hideGridView() {
		mListView.setVisibility(View.GONE);
		notFound.setVisibility(View.VISIBLE);
		notFound.setText("Data not found");
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting only hides the keyboard; the filtering already happened as the text changed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
		return false;
	}

	/**
	 * Calls CommodityFactory's two table-deletion methods and clears the shared image URL list;
	 * any exception is swallowed so resuming is never interrupted.
	 */
	public void deleteTable() {
		try {
			CommodityFactory commodityFactory = new CommodityFactory(
					getApplicationContext());
			commodityFactory.deleteTable();
			commodityFactory.deleteTableProductItems();
			GenericAction.commodityImageURL.clear();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on every return to this screen, including from a shop page, so commodity data,
	 * favourite and paging flags are reset each time.
	 */
	protected void onResume() {
		super.onResume();
		deleteTable();
		GenericAction.isFavourite = false;
		GenericAction.loadingMore = false;
		SharedPreferences userDetails = getSharedPreferences(
				"TelvaNoCarryBag", MODE_PRIVATE);
		SharedPreferences preferences = getSharedPreferences(
				"TelvaNoCarryBag", MODE_PRIVATE);
		// Logged-in users get their stored id in GenericAction.USER_ID, and everyone else gets
		// "0".
		boolean login = preferences.getBoolean("isLoggedIn", false);
		if (login) {
			System.out.println("GenericAction.USER_ID LOG");
			GenericAction.USER_ID = userDetails.getString("userId", null);
			System.out.println("");
		} else {
			System.out.println("GenericAction.USER_ID no LOG");
			GenericAction.USER_ID = "0";
		}
	}
}
