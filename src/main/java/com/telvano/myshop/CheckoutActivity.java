/*
 * Shows the shopping cart stored in the local commodity database as a list. It lets the user
 * remove items, filter them by search text and proceed to checkout. onCreate loads the records
 * into a CustomGridViewAdapter and calls totalAmount(), which sums the cart into mTotal. The
 * checkout button compares mTotal with the minimum order, then EditAndUpdateDeliveryAddress fills
 * an address dialog from one of two SharedPreferences files or from the in-memory fields. When the
 * dialog returns a result, its callback saves the details and calls getAllProductDetails, which
 * starts PlaceOrderActivity with request code 1. An OK result on that code finishes this activity
 * with RESULT_OK as well.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevik.crashreport.UploadCrashReport;
import com.telvano.model.CommodityFactory;
import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.AddressDialog;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.CustomGridViewAdapter;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.ProductItems;
import com.telvano.views.TaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class CheckoutActivity extends Activity implements SearchView.OnQueryTextListener {
	/**
	 * Cart rows read from CommodityFactory in onCreate; the adapter is built on this list and is
	 * afterwards the source for totals and order data.
	 */
	ArrayList<ProductItems> gridArray = new ArrayList<ProductItems>();
	ListView gridView;
	CustomGridViewAdapter customGridAdapter;
	CommodityFactory createDB;
	EditText mobileNumber, verifyOTP;
	Button checkout, sendOTP, resendOTP, policyButtn;
	TextView notifCount, notFound;
	SearchView searchView;
	TextView refresh;
	Dialog bitmapDialog;
	String bufferOTP;
	String mName = null;
	/**
	 * mTotal is the String form of the double computed in totalAmount() and stays null if that
	 * method fails; mAddressId and mUserId default to "0".
	 */
	String mMobile, mAddress, mTotal, mAddressId = "0", mUserId = "0";
	String pincode = "", emailid;
	ProductItems product = new ProductItems();
	TextView totalAmount;
	Boolean isClosed = false;
	 
    AddressDialog addressDialog = new  AddressDialog();
    ArrayList<String> deliveryAddres = new ArrayList<String>();

	public static final String PREFS_NAME = "OTLaunch";
	public static final String USER_NAME = "userName";
	public static final String USER_MOBILE = "userMobile";
	public static final String USER_ADDRESS = "address";
	/**
	 * Boolean key in the "AddresDetails" file that marks a saved guest address;
	 * EditAndUpdateDeliveryAddress checks it to choose its second branch.
	 */
	public static final String STATUS = "IsAddressEntered";
	public static final String PINCODE = "pincode";
	public static final String SHARED_PREF_NAME = "AddresDetails";
	public static final String ADDRESS_ID = "addressId";
	public static final String EMAIL_ID = "emailId";

	static final int CHECKOUT_PROCESS = 10;
	
	/**
	 * Asks for confirmation before removing a cart row; only "Proceed" tells the adapter to drop
	 * the row at position with commodityId and redraw, while "Cancel" just closes the dialog.
	 */
	public void AlertDialog(final View view, final int position,
			final int commodityId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Remove");
		builder.setMessage("Are you sure you want to remove this Product ?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Proceed",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						customGridAdapter.removeListItem(view, position,
								commodityId);
						customGridAdapter.notifyDataSetChanged();
					}
				});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Must run before onCreate reads the records, because createDB is null until this assignment.
	 */
	public void createTable() {
		createDB = new CommodityFactory(getApplicationContext());
	}

	/**
	 * Chooses where the address dialog's defaults come from, checked in this order: the logged-in
	 * profile in "TelvaNoCarryBag", a saved guest address in SHARED_PREF_NAME, values already held
	 * in the fields, or a blank form. Each branch registers a listener that copies the dialog
	 * result into the fields, stores it and then calls getAllProductDetails, so the order screen
	 * opens only after the dialog completes.
	 */
	private void EditAndUpdateDeliveryAddress() {
		SharedPreferences userDetails = getSharedPreferences("TelvaNoCarryBag",
				MODE_PRIVATE);
		// Both editors are final so the anonymous listeners below can commit through them after
		// this method has returned.
		final SharedPreferences.Editor editor = userDetails.edit();
		final SharedPreferences addresDetails = getSharedPreferences(
				SHARED_PREF_NAME, MODE_PRIVATE);
		final SharedPreferences.Editor addresDetailsEdit = addresDetails.edit();
    	if (getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean(
				"isLoggedIn", false)) {
    		mName = userDetails.getString("userName", null);
			mAddress = userDetails.getString("userAddress", null);
    		
            // Stored name and address are decoded from hex here; if decoding throws, the catch
            // keeps the raw stored strings instead.
            try {
    			mName = GenericAction.convertHexaToString(userDetails.getString(
    					"userName", null));
    			mAddress = GenericAction.convertHexaToString(userDetails
    					.getString("userAddress", null));
    		} catch (Exception e) {
    			mName = userDetails.getString("userName", null);
    			mAddress = userDetails.getString("userAddress", null);

    		}
    		// Mobile, pincode and email are read as stored, without the hex decoding used for name
    		// and address.
    		mMobile = userDetails.getString("userMobile", null);
			pincode = userDetails.getString("pincode", null);
			emailid = userDetails.getString("emailId", null);

    		  addressDialog.AddressDialogWindow(mAddressId,
    				  mName, mMobile, mAddress, pincode, emailid,this);
    		  
    		  addressDialog.setData(new TaskCompleteListener<DataItems>() {

  				@Override
  				public void onTaskComplete(DataItems result) {
  					mName=result.getName();
  					mMobile=result.getMobileNo();
  					mAddress=result.getAddress();
  					mAddressId=result.getId();
  					pincode=result.getPincode();
  					emailid=result.getEmailId();
  					// The edited details are written back to the login profile here; only the
  					// address id goes to the saved-address store used by the other branches.
  					editor.putString("userAddress", result.getAddress());
  					editor.putString("userName", result.getName());
  					editor.putString("pincode", result.getPincode());
  					editor.putString("emailId", result.getEmailId());
  					addresDetailsEdit.putString(ADDRESS_ID, mAddressId);
  					// Both commits finish before the order screen starts; the mobile number from
  					// the dialog goes only into mMobile and is not written to the profile.
  					editor.commit();
  					addresDetailsEdit.commit();
  					getAllProductDetails();
  				}
  			});
    		  
		} else if (getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE)
				.getBoolean(STATUS, false)) {
			// Guest branch: every default comes from the saved-address file, including the address
			// id kept from an earlier save.
			mMobile = addresDetails.getString(USER_MOBILE, null);
			mName = addresDetails.getString(USER_NAME, null);
			mAddress = addresDetails.getString(USER_ADDRESS, null);
			pincode = addresDetails.getString(PINCODE, null);
			mAddressId = addresDetails.getString(ADDRESS_ID, null);
			emailid = addresDetails.getString(EMAIL_ID, null);
  		  addressDialog.AddressDialogWindow(mAddressId,
				  mName, mMobile, mAddress, pincode, emailid,this);
  		  addressDialog.setData(new TaskCompleteListener<DataItems>() {

				@Override
				public void onTaskComplete(DataItems result) {
					mName=result.getName();
					mMobile=result.getMobileNo();
					mAddress=result.getAddress();
					mAddressId=result.getId();
					pincode=result.getPincode();
					emailid=result.getEmailId();
					addresDetailsEdit.putString(USER_MOBILE, mMobile);
					addresDetailsEdit.putString(USER_NAME, mName);
					addresDetailsEdit.putString(USER_ADDRESS, mAddress);
					addresDetailsEdit.putString(ADDRESS_ID, mAddressId);
					// Setting STATUS means the next checkout by a guest takes the saved-address
					// branch above.
					addresDetailsEdit.putBoolean(STATUS, true);
					addresDetailsEdit.putString(PINCODE, pincode);
					addresDetailsEdit.putString(EMAIL_ID, emailid);
					addresDetailsEdit.commit();
					getAllProductDetails();	
					}
			});
		} else if (mName != null) {
			  addressDialog.AddressDialogWindow(mAddressId,
					  mName, mMobile, mAddress, pincode, emailid,this);
			  
			  addressDialog.setData(new TaskCompleteListener<DataItems>() {

					@Override
					public void onTaskComplete(DataItems result) {
						mName=result.getName();
						mMobile=result.getMobileNo();
						mAddress=result.getAddress();
						mAddressId=result.getId();
						pincode=result.getPincode();
						emailid=result.getEmailId();
						addresDetailsEdit.putString(USER_MOBILE, mMobile);
						addresDetailsEdit.putString(USER_NAME, mName);
						addresDetailsEdit.putString(USER_ADDRESS, mAddress);
						addresDetailsEdit.putString(ADDRESS_ID, mAddressId);
						addresDetailsEdit.putString(PINCODE, pincode);
						addresDetailsEdit.putString(EMAIL_ID, emailid);
						addresDetailsEdit.putBoolean(STATUS, true);
						addresDetailsEdit.commit();
						getAllProductDetails();	 
						}
				});
			
		} else {
			  // First-time form: address id "0" and empty fields except the mobile field, which is
			  // prefilled with bufferOTP.
			  addressDialog.AddressDialogWindow("0",
					  "", bufferOTP, "","","",this);
			  addressDialog.setData(new TaskCompleteListener<DataItems>() {

					@Override
					public void onTaskComplete(DataItems result) {
						mName=result.getName();
						mMobile=result.getMobileNo();
						mAddress=result.getAddress();
						mAddressId=result.getId();
						pincode=result.getPincode();
						emailid=result.getEmailId();
						addresDetailsEdit.putString(USER_MOBILE, mMobile);
						addresDetailsEdit.putString(USER_NAME, mName);
						addresDetailsEdit.putString(USER_ADDRESS, mAddress);
						addresDetailsEdit.putString(ADDRESS_ID, mAddressId);
						addresDetailsEdit.putString(PINCODE, pincode);
						addresDetailsEdit.putString(EMAIL_ID, emailid);
						addresDetailsEdit.putBoolean(STATUS, true);
						addresDetailsEdit.commit();
						getAllProductDetails();
						}
				});
			
		}
	}
	/**
	 * Turns each cart item into a String map under the keys "Commodity", "Price", "Quantity",
	 * "Total", "Unit", "PriceStatus" and "commodityId" and sends the list with the chosen address
	 * fields and the total. Any exception is caught, so a failure leaves the user on the cart
	 * screen.
	 */
	public void getAllProductDetails() {
		    try
		    {
				Intent intent = new Intent(getApplicationContext(),
						PlaceOrderActivity.class);
				ArrayList<ProductItems> cartItems = customGridAdapter
						.getProductItems();
				ArrayList<HashMap<String, String>> productItems = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < cartItems.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("Commodity", cartItems.get(i).getCommodityName());
					map.put("Price", cartItems.get(i).getCommodityPrice());
					map.put("Quantity", String.valueOf(cartItems.get(i).getQuantity()));
					map.put("Total", String.valueOf(cartItems.get(i).getTotalPrice()));
					map.put("Unit", cartItems.get(i).getUnit());
					map.put("PriceStatus", cartItems.get(i).getPriceStatus());
					map.put("commodityId",
							"" + cartItems.get(i).getCommodityId());
					productItems.add(map);
				}
				intent.putExtra("Commodity", productItems);
				intent.putExtra("Address", mAddress);
				intent.putExtra("Mobile", mMobile);
				intent.putExtra("Name", mName);
				intent.putExtra("Totals", mTotal);
				intent.putExtra("addressId", mAddressId);
				intent.putExtra("pincode", pincode);
				intent.putExtra("emailId", emailid);
				// Request code 1 is handled in onActivityResult, which closes the cart once the
				// order screen returns OK.
				startActivityForResult(intent, 1);   
            
			
		     } catch (Exception e) {
              
		     }

	}

	/**
	 * Empty-list layout: shows the notFound text and hides the list, the total and the checkout
	 * button.
	 */
	public void hideGridView() {
		gridView.setVisibility(View.GONE);
		notFound.setVisibility(View.VISIBLE);
		totalAmount.setVisibility(View.GONE);
		checkout.setVisibility(View.GONE);

	}

	/**
	 * Hands the adapter its own current item list again through updateAdapter.
	 */
	public void notifyGridView() {

		ArrayList<ProductItems> cartItems = customGridAdapter.getProductItems();
		customGridAdapter.updateAdapter(cartItems);
	}

	/**
	 * Only request code 1 is handled; results for code 4 from the profile screens are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Code 1 is used both for PlaceOrderActivity and for the login screen, so an OK result
		// from either one finishes the cart with RESULT_OK.
		case 1: {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
			break;
		}

	}
	/**
	 * With the search field open, Back first collapses it, clears the query without submitting it
	 * and restores the full list; only a second Back leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (searchView.isShown()) {
			searchView.onActionViewCollapsed();
			searchView.setQuery("", false);
			removeSearchText();
			isClosed = true;
		} else {
			super.onBackPressed();
		}
	}

	 
	/**
	 * Order matters: createDB must exist before getAllRecords, and the adapter must be set before
	 * totalAmount() reads its items.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default Exception Handler
		Thread.setDefaultUncaughtExceptionHandler(
                new com.drarevik.crashreport.ExceptionHandler(this));
		setContentView(R.layout.checkout_main);
		// Crash Report Library Start Service
		UploadCrashReport.startService(this);
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("View Cart");
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.header));

		createTable();

		totalAmount = (TextView) findViewById(R.id.totalAmountTocheckout);
		gridView = (ListView) findViewById(R.id.gridView1);

		checkout = (Button) findViewById(R.id.checkout);
		policyButtn = (Button) findViewById(R.id.policyBut);
		notFound = (TextView) findViewById(R.id.notFound);

		// The returned list becomes the adapter's backing data, so the cart reflects the database
		// only as of this moment.
		gridArray = createDB.getAllRecords();

		customGridAdapter = new CustomGridViewAdapter(this,
				R.layout.checkout_items, gridArray);

		gridView.setAdapter(customGridAdapter);
		gridView.setTextFilterEnabled(true);

		// loading custom fonts
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Sanchez-Regular_0.ttf");
		totalAmount.setTypeface(face);
		notFound.setTypeface(face);

		// The total text stays hidden; the sum is shown to the user only through the short toast
		// raised in totalAmount().
		totalAmount.setVisibility(View.GONE);

		totalAmount();

		// A user who is not logged in gets "0", which the my-profile menu item would pass on as
		// the profile id.
		mUserId = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE)
				.getString("userId", "0");

		gridView.setClickable(true);
		// The commodity id is read from the hidden R.id.id2 text in the tapped row, so text "17"
		// gives 17. If it cannot be parsed, the catch skips the removal dialog.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {

					TextView primaryId = (TextView) arg1.findViewById(R.id.id2);
					int commodityId = Integer.parseInt(primaryId.getText()
							.toString());
					System.out.println("on item click");
					AlertDialog(arg1, position, commodityId);

				} catch (Exception e) {
				}
			}
		});
		// If mTotal is null, parseDouble throws and the catch makes the tap do nothing. With a
		// minimum of 100, a total of 80.0 shows the minimum-amount toast and a total of 150.0
		// opens the address dialog.
		checkout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					double totalAmt = Double.parseDouble(mTotal);
					if (totalAmt < Double.parseDouble(GenericAction.minimumOrder)) {
						toastMessage("Minimum amount for order Rs."
								+ GenericAction.minimumOrder);
					} else
						EditAndUpdateDeliveryAddress();
				} catch (Exception e) {

				}
			}
		});

		// Shows the shared return-policy text from ShopDetailsActivity in a dialog without a
		// title.
		policyButtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 
					policyDialog(ShopDetailsActivity.RETURN_POLICY);
			

			}
		});

	}

	/**
	 * Inflates the cart menu; tapping the cart count view finishes the activity and returns to the
	 * previous screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.checkout_menu, menu);

		View cartView = menu.findItem(R.id.action_refresh).getActionView();
		notifCount = (TextView) cartView.findViewById(R.id.notityCount);
		cartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		isClosed = true;
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		searchView = (SearchView) searchItem.getActionView();

		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(this);
		// setNotifCount finishes the activity when the database holds no records, so an empty cart
		// closes this screen as soon as the menu is built.
		setNotifCount();
		// From API 14 on, collapsing the search item clears the filter with an empty string; below
		// that, the close listener returns true, which by SearchView's contract suppresses its
		// default clear-and-iconify behaviour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			searchItem
					.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							if (customGridAdapter != null) {
								customGridAdapter.filter("");
							}
							return true; // Return true to collapse action view
						}

						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							return true; // Return true to expand action view
						}
					});

		} else {
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					return true;
				}
			});

		}

		return true;
	}

	/**
	 * Every item, including ids not listed here, returns true as handled. Both profile screens use
	 * request code 4, whose result onActivityResult ignores.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_shop: {

			Intent mIntent = new Intent(this, ProfilePageViewActivity.class);
			mIntent.putExtra("coordinatorUniqueId",
					ShopDetailsActivity.VENDOR_ID_PROFILE);
			mIntent.putExtra("appName",
					"LivePriceUser");
			startActivityForResult(mIntent, 4);

			break;
		}

		case R.id.action_Login: {
			Intent signupIntent = new Intent(this, UserAuthMainActivity.class);
			startActivityForResult(signupIntent, 1);
			break;
		}
		case R.id.action_my_profile: {
			ConnectionDetector connectionDetector = new ConnectionDetector(
					getApplicationContext());
			// The own-profile screen opens only when ConnectionDetector reports a connection;
			// otherwise a toast is shown.
			if (connectionDetector.isConnectingToInternet()) {
				Intent mIntent = new Intent(this, ProfilePageViewActivity.class);
				mIntent.putExtra("coordinatorUniqueId",

				mUserId);
				mIntent.putExtra("appName",
						"CarryBag");
				startActivityForResult(mIntent, 4);
			} else {
				toastMessage("No internet connection.");
			}

			break;
		}
		case android.R.id.home: {
			finish();
			break;
		}
		// Logout clears the mobile keys and userId and sets isLoggedIn to false, but keeps
		// userName and userAddress; checkout then takes the guest branches because isLoggedIn is
		// false.
		case R.id.action_logout: {
			SharedPreferences userDetails = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			SharedPreferences.Editor editor = userDetails.edit();
			editor.putString("mobilenumber", null);
			editor.putString("userMobile", null);
			editor.putString("userId", null);
			editor.putBoolean("isLoggedIn", false);
			editor.commit();
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.logout_success, duration);
			toast.show();
			break;
		}
		}

		return true;
	}
	/**
	 * Runs before the menu is shown, so Login, My Profile and Logout match the current isLoggedIn
	 * flag even right after a logout.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean(
				"isLoggedIn", false)) {
			menu.findItem(R.id.action_Login).setVisible(false);
			menu.findItem(R.id.action_my_profile).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(true);
		} else {
			menu.findItem(R.id.action_Login).setVisible(true);
			menu.findItem(R.id.action_my_profile).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(false);
		}
		return true;
	}



	/**
	 * The filter text is lower-cased before it reaches the adapter; false is returned only while
	 * there is no adapter.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		boolean flag = false;
		if (customGridAdapter != null) {
			customGridAdapter.filter(newText.toString().toLowerCase());
			flag = true;
		}
		return flag;
	}

	/**
	 * Returning false leaves submission to SearchView's default handling.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * The dialog is a local variable that hides the field of the same name, so the field is not
	 * set. The title feature must be requested before setContentView, or the window throws.
	 */
	private void policyDialog(String info) {
		try {
			Dialog bitmapDialog = new Dialog(CheckoutActivity.this);
			bitmapDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			bitmapDialog.setContentView(R.layout.return_policy);

			TextView policy = (TextView) bitmapDialog
					.findViewById(R.id.policyText);
			policy.setText(info);

			bitmapDialog.show();
		} catch (Exception e) {

		}

	}

	/**
	 * Puts the adapter's full item list back and redraws it after the search is closed; exceptions
	 * are caught and ignored.
	 */
	public void removeSearchText() {

		try {
			ArrayList<ProductItems> cartItems = customGridAdapter
					.getProductItems();
			customGridAdapter.updateAdapter(cartItems);
			customGridAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	/**
	 * Uses a separate CommodityFactory instance to count the records; if notifCount is not yet
	 * set, the exception is caught and the count is not shown.
	 */
	public void setNotifCount() {
		try {
			CommodityFactory db = new CommodityFactory(getApplicationContext());
			int count = db.getRecordsCount();
			if (count == 0) {
				finish();
			} else
				notifCount.setText("" + count);

		} catch (Exception e) {
		}
	}

	private void setupSearchView(SearchView mSearchView) {
		mSearchView.setQueryHint("Search Text");
	}

	public void showGridView() {
		gridView.setVisibility(View.VISIBLE);
		notFound.setVisibility(View.GONE);
		totalAmount.setVisibility(View.GONE);
		checkout.setVisibility(View.VISIBLE);

	}

	/**
	 * Short toast centred on screen, used for validation and connection messages.
	 */
	public void toastMessage(String alert) {

		Toast toast = Toast.makeText(CheckoutActivity.this, alert,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Adds up each item's total price, so "40" and "60.5" give 100.5. The sum is stored in mTotal
	 * as "100.5" and formatted for the label and toast. If anything throws, mTotal keeps its
	 * previous value.
	 */
	public void totalAmount() {
		double total = 0;
		try {
			ArrayList<ProductItems> cartItems = customGridAdapter
					.getProductItems();

			for (int i = 0; i < cartItems.size(); i++) {
				double lineTotal = GenericAction.stringToDouble(cartItems.get(i)
						.getTotalPrice());
				total = total + lineTotal;
			}
			totalAmount.setVisibility(View.GONE);
			mTotal = String.valueOf(total);
			String credits = GenericAction.convertDecimalFormat(total);
			totalAmount.setText(getResources().getString(R.string.ruppe)
					+ credits);

			final Toast toast = Toast.makeText(CheckoutActivity.this, "Total :"
					+ getResources().getString(R.string.ruppe) + credits,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// The toast is cancelled after 1000 ms, which is shorter than LENGTH_SHORT; the delay
			// is scheduled before show, but it runs after show because it is posted to the
			// handler.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					toast.cancel();
				}
			}, 1000);
			toast.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Only logs; the cart list and total are not reloaded when the activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			System.out.println("login came onresume");
		} catch (Exception e) {}
		
	}
}
