/*
 * Searches shops by pincode or free text, lists them in pages, and opens a shop's catalogue on tap
 * or its vendor profile on long press. A search arrives either as the "message" extra at startup
 * or from the action-bar SearchView; both paths set searchText and call webServiceTask, which
 * posts the text with pageNo and passes the reply to parseJsonResponse. Each non-empty page is
 * appended to arrayList, the list behind mAdapters, and advances pageNo, while the Load More
 * footer repeats the search for the next page. A tapped shop's fields are copied into static
 * fields of GenericAction and ShopDetailsActivity before CommodityDetailsActivity starts, and
 * onResume clears local tables and resets the user id from the login preferences.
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
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
public class FindShopByPincodeActivity extends Activity implements SearchView.OnQueryTextListener{
	ListView mListView;
	/**
	 * Backing list shared by reference with mAdapters; items are appended per page and cleared
	 * only when a new query is submitted.
	 */
	ArrayList<shop> arrayList = new ArrayList<shop>();
	CustomShopDetailsAdapter mAdapters;
	Button btnLoadMore;
	/**
	 * Next page to request: starts at 1, grows after each page that returns shops, and is reset to
	 * 1 in onQueryTextSubmit.
	 */
	int pageNo = 1;
	String searchText,category,location;
	private SearchView searchShop;
	TextView notFound;
	public static String MAIN_CATEGORY = "mainCategory";
	EditText feedbacks,mobile,name;
	TextView type;
	Button submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_store_list_main);
		mListView = (ListView) findViewById(R.id.listforshop);
		notFound = (TextView) findViewById(R.id.notFound);
		ActionBar actionbar = getActionBar();
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.header));
		// Until a search returns, the list is hidden and notFound shows this prompt.
		notFound.setText("Find your shops,products here");
		mListView.setVisibility(View.GONE);
		notFound.setVisibility(View.VISIBLE);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String data = extras.getString("message");
			searchText = data;
			// A search passed in the "message" extra starts at once and is kept in searchText for
			// later Load More requests.
			webServiceTask(data);
		}
		// The footer button is built in code and attached only once more than 18 shops are loaded.
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More");
		btnLoadMore.setBackgroundColor(Color.rgb(164, 112, 23));
		btnLoadMore.setTextColor(Color.WHITE);
		mAdapters = new CustomShopDetailsAdapter(this,
				R.layout.shop_details_row_item, arrayList);
		mListView.setAdapter(mAdapters);
		mAdapters.notifyDataSetChanged();
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Uses searchText with the current pageNo, so it fetches the page after the
					// last one received.
					webServiceTask(searchText);
				} else {
					toastMessage("No internet connection");
					finish();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					// Clears values left from a previously opened shop before the new shop's
					// values are stored.
					GenericAction.deliveryPincode.clear();
					CommodityDetailsActivity.addedPrimaryId.clear();
					shop detail = (shop) mListView.getItemAtPosition(position);
					ShopDetailsActivity.SHOP_ID =""+detail.getId();
					GenericAction.shopMobile =detail.getMobileNumber().toString();
			       ShopDetailsActivity.VENDOR_ID_PROFILE =""+detail.getVendorId();
				ShopDetailsActivity.RETURN_POLICY =""+detail.getPolicy();
				Intent mIntent = new Intent(
						FindShopByPincodeActivity.this,
						CommodityDetailsActivity.class);
				mIntent.putExtra(ShopDetailsActivity.SHOP_NAME_SEND,
						detail.getShopName());
				mIntent.putExtra("shopaddress", detail.getAddress());
				mIntent.putExtra(ShopDetailsActivity.SHOP_ID, detail.getId());
				mIntent.putExtra("shopimage", detail.getProfilePicture());
				mIntent.putExtra("MaincategoryList", detail.getMainCategory());
				mIntent.putExtra("DeliveryPincode", detail.getPinCode());
				GenericAction.minimumOrder =detail.getMinOrder();
				 GenericAction.SHOP_ID=""+detail.getId();
				 GenericAction.islogged=false;
				 // The loop assigns paramValues[0] on each pass, so the first "//"-separated
				 // segment is what remains: "Grocery//Dairy" gives "Grocery".
				 String[] paramValues = detail.getMainCategory().split("//");
			        for(int i=0;i<paramValues.length;i++){
			        	GenericAction.mainCategory=paramValues[0];
			        }
				startActivityForResult(mIntent, 1);
				} else {
					toastMessage("No internet connection");
				}
			}
		});
		 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Long press opens the vendor's profile instead of the catalogue, and returning
				// true consumes the press so no click follows.
				shop detail = (shop) mListView.getItemAtPosition(position);
				     ShopDetailsActivity.VENDOR_ID_PROFILE = ""+detail.getVendorId();
				     ConnectionDetector cd = new ConnectionDetector(
								getApplicationContext());
						Boolean isInternetPresent = cd.isConnectingToInternet();
						if (isInternetPresent) {
							Intent mIntent = new Intent(FindShopByPincodeActivity.this,
									ProfilePageViewActivity.class);
							mIntent.putExtra("coordinatorUniqueId",detail.getVendorId());
							mIntent.putExtra("appName", "LivePriceUser");
							startActivityForResult(mIntent, 4);
						} else {
							toastMessage("No internet connection");
						}
		  return true;
		 }
		});
	}
	
	/**
	 * The parameter is sent as "pincodeNo" whether it holds a pincode or other search text.
	 */
	private void webServiceTask(String pincodes) {
		JSONObject jsonObject = new JSONObject();
		try {
			System.out.println("Pincode "+pincodes);
			jsonObject.accumulate("pincodeNo", pincodes);
			jsonObject.accumulate("pageNo", pageNo);
			JsonRequestData requestData = new JsonRequestData();
			requestData.setUrl("http://shopserver.example/BuyJSONNew/REST/WebService/searchByPincode");
			System.out.println("request pincode " + jsonObject.toString());
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void configureTask(JsonRequestData requestData) {
		final JsonPostToFetchData task = new JsonPostToFetchData(this,
				requestData);
		task.setFetchMyData(new TaskCompleteListener() {
			@Override
			public void onTaskComplete(JsonRequestData result) {
				parseJsonResponse(result);
			}
		});
		// The reply is delivered through the listener to parseJsonResponse rather than returned
		// here.
		task.execute("");
	}

	private void parseJsonResponse(JsonRequestData requestData) {
		try {
			JSONObject jobj = new JSONObject(requestData.getResult());
			System.out.println("Response pincode " + requestData.getResult());
			// optJSONArray returns null when "shop" is missing or not an array; the length call
			// then throws and the catch shows "No data found".
			JSONArray jArray = jobj.optJSONArray("shop");
			mListView.setVisibility(View.VISIBLE);
			notFound.setVisibility(View.GONE);
			// An empty page after page 1 marks the end of results, so only the footer is removed;
			// on page 1 it means nothing matched, and the empty message replaces the list.
			if (jArray.length() == 0) {
				if (pageNo > 1) {
					toastMessage("No more data(s)");
					mListView.removeFooterView(btnLoadMore);
				} else {
					toastMessage("No data found)");
					mListView.setVisibility(View.GONE);
					notFound.setVisibility(View.VISIBLE);
					notFound.setText("No data found");
					mListView.removeFooterView(btnLoadMore);
				}
			} else {
				// Advanced once per non-empty page, before its items are read: after the first
				// page arrives pageNo is 2.
				pageNo += 1;
				for (int i = 0; i < jArray.length(); i++) {
					// Every field is read with optString, so a missing key gives an empty string
					// rather than an exception.
					shop categoryItem = new shop();
					JSONObject jObj = jArray.getJSONObject(i);
					System.out.println("SHOP ID"+jObj.optString("id").toString());
					categoryItem.setShopName(jObj.optString("shopName")
							.toString());
					categoryItem.setProfilePicture(jObj.optString("shopImageUrl")
							.toString());
					categoryItem.setVendorId(jObj.optString("vendorId")
							.toString());
						categoryItem.setAddress(jObj.optString("location")
								.toString());
					categoryItem.setId(jObj
							.optString("id").toString());
					categoryItem.setPolicy(jObj.optString("description")
							.toString());
					categoryItem.setPinCode(jObj
							.optString("deliveryPincode").toString());
					categoryItem.setMinOrder(jObj.optString("minOrder")
							.toString());
					categoryItem.setMobileNumber(jObj.optString("mobile")
							.toString());
					categoryItem.setMainCategory(jObj.optString("mainCategory")
							.toString());
					categoryItem.setProfileType(jObj.optString("profileType")
							.toString());
					
					arrayList.add(categoryItem);
				}
			}

			// The footer is added only when the list holds more than 18 shops: a first page of 20
			// adds it, a first page of 10 does not, and the footer count check keeps it from being
			// added twice.
			if (arrayList.size() > 18 && mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(btnLoadMore);
			}
			loadAdapter(arrayList);
		} catch (Exception e) {
			toastMessage("No data found");
			mListView.setVisibility(View.GONE);
			notFound.setVisibility(View.VISIBLE);
			notFound.setText("No data found");
		}
	}

	private void loadAdapter(final ArrayList<shop> arrayList) {
		try {
			// Reattaching the same adapter and notifying it redraws the list with the items just
			// appended to arrayList.
			mListView.setAdapter(mAdapters);
			mAdapters.notifyDataSetChanged();
			// Positions the list at index pageNo + 1: after the first page pageNo is 2, so item 3
			// sits at the top.
			mListView.setSelectionFromTop(this.pageNo + 1, 0);
		} catch (Exception e) {
		}
	}

	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(getApplicationContext(), alert,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.findlocation, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The SearchView is the menu item's action view, so searchShop stays null until the menu
		// is created; onQueryTextSubmit and the searchshop item both use it.
		searchShop = (SearchView) menu.findItem(R.id.searchshop).getActionView();
		MenuItem searchItem = menu.findItem(R.id.searchshop);
		searchShop.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchShop.setIconifiedByDefault(false);
		searchShop.setQueryHint("Shop,Pincode,Products");
		searchShop.setOnQueryTextListener(this);
		searchShop.requestFocus();
		// The expand listener allows both expanding and collapsing; on the other branch, returning
		// true from onClose stops the search view from clearing and closing itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					return true; // Return true to collapse action view
				}
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}
			});
		}else{
			searchShop.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					return true;
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.orderHistory:
		Intent orderHistory = new Intent(FindShopByPincodeActivity.this,
				OrderHistoryActivity.class);
		CommodityDetailsActivity.ORDER_HISTORY = "All";
		startActivity(orderHistory);
		break;
		case android.R.id.home:
			finish();
			break;
		case R.id.searchshop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
			break;
		case R.id.action_Login:
			Intent signupIntent = new Intent(FindShopByPincodeActivity.this,
					UserAuthMainActivity.class);
			startActivityForResult(signupIntent, 1);
			break;
		// Clears the stored mobile numbers and user id and sets isLoggedIn to false; the userName
		// key is left in place.
		case R.id.action_logout:
			SharedPreferences userDetails = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			SharedPreferences.Editor edit = userDetails.edit();
			edit.putString("mobilenumber", null);
			edit.putString("userMobile", null);
			edit.putString("userId", null);
			edit.putBoolean("isLoggedIn", false);
			edit.commit();
			Toast.makeText(getApplicationContext(), R.string.logout_success, Toast.LENGTH_LONG).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
	// Shows either Login alone or Logout with Order History, chosen by the stored login flag.
	boolean LOGIN_STATUS = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean("isLoggedIn", false);
	if(LOGIN_STATUS){
		menu.findItem(R.id.action_Login).setVisible(false);
		menu.findItem(R.id.action_logout).setVisible(true);
		menu.findItem(R.id.orderHistory).setVisible(true);
	}else{
		menu.findItem(R.id.action_Login).setVisible(true);
		menu.findItem(R.id.action_logout).setVisible(false);
		menu.findItem(R.id.orderHistory).setVisible(false);
	}
		return true;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves typing to the SearchView's default handling; searches run only on
		// submit.
		return false;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchText = query;
		System.out.println("Pincode query text "+query);
		// A new query restarts paging: page 1 and an emptied, refreshed list before the request
		// goes out.
		pageNo = 1;
		arrayList.clear();
		mAdapters.notifyDataSetChanged();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
		notFound.setVisibility(View.GONE);
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			webServiceTask(query);
		} else {
			toastMessage("No internet connection");
			finish();
		}
		// Returning false lets the SearchView also perform its default submit action.
		return false;
	}
	/**
	 * Exceptions from the table deletions are caught here, so onResume carries on afterwards.
	 */
	public void deleteTable() {
		try {
			CommodityFactory factory = new CommodityFactory(
					getApplicationContext());
			factory.deleteTable();
			factory.deleteTableProductItems();
			GenericAction.commodityImageURL.clear();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, clearing locally stored items and image URLs before
		// another shop can be opened.
		deleteTable();
		GenericAction.isFavourite = false;
		GenericAction.loadingMore = false;
		
		SharedPreferences userDetails = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE);
		boolean LOGIN_STATUS = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean("isLoggedIn",false);
		if (LOGIN_STATUS) {
			System.out.println("GenericAction.USER_ID LOG");
			// USER_ID becomes "0" when not logged in, otherwise the stored userId, which is null
			// if that key is absent.
			GenericAction.USER_ID = userDetails.getString("userId", null);
			System.out.println("");
		} else {
			System.out.println("GenericAction.USER_ID no LOG");
			GenericAction.USER_ID = "0";
		}
	}
}
