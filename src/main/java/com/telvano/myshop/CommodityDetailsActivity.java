/*
 * Lists one shop's commodities page by page from an XML web service and lets the user filter by
 * category, sort by price, search, view favourites, and build a cart stored in a local database
 * through CommodityFactory. onCreate wires the views, spinners and listeners, empties the cart
 * tables and calls InitaiteTask. That starts StartWebserviceTask, whose WebserviceTask hands the
 * response to parseXmlData; parseXmlData appends Commodities to commodityDetails and the adapter,
 * then advances pageNumber. Every fresh query must first reset pageNumber to 1 and clear the
 * lists. State is shared through static fields of GenericAction (loadingMore, pageCount,
 * isFavourite, deliveryPincode, USER_ID, mainCategory) and ShopDetailsActivity.SHOP_ID.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevik.crashreport.ExceptionHandler;
import com.drarevik.crashreport.UploadCrashReport;
import com.telvano.model.CommodityFactory;
import com.telvano.model.CommodityTable;
import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.Commodities;
import com.telvano.views.ConfigureLink;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.CustomCommoityDetailsAdapter;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.NavigationAdapter;
import com.telvano.views.NotifyListener;
import com.telvano.views.TaskCompleteListener;

import java.util.ArrayList;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the query listener for the action-bar search, the click listener for the tap-to-load
 * button, and the navigation listener for the main-category list shown in the action bar.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CommodityDetailsActivity extends Activity implements SearchView.OnQueryTextListener, View.OnClickListener,ActionBar.OnNavigationListener {

	/**
	 * Assigned in onCreateOptionsMenu; hideKeyboard reads it to clear focus and find the window
	 * token.
	 */
	private SearchView searchShop;
	ListView listView;
	Button tabToLoad,callToShop,commodityInfo;
	Button buyNow;
	String xmlString;
	private static final String UNIT = "unit";
	Boolean IsValidPincode=false;
	Boolean isPincodeChecked=false;
	public static String  USER_ID = "userId";
	RelativeLayout spinnerLayout, screen;
	private static final String MAIN_TAG = "commodity";
	private static final String COMMODITY_NAME = "commodityName";
	private static final String CATEGORY_NAME = "category";
	private static final String COMMODITY_IMAGE = "commodityImageUrl";
	View loadMoreView;
	public static int pageno = 0;
	Button topArrow;
	public static String ORDER_HISTORY="orderHistory";
	CommodityFactory createDB;
	/**
	 * Main categories for the action-bar list; navigationTitleBar puts the current
	 * GenericAction.mainCategory first.
	 */
	ArrayList<String> navItems = new ArrayList<String>();
	/**
	 * Every item loaded for the current query, in arrival order; each one is also passed to
	 * mAdapter.addData.
	 */
	ArrayList<Commodities> commodityDetails = new ArrayList<Commodities>();
	ArrayList<Commodities> mFavouritesItemsList = new ArrayList<Commodities>();
	/**
	 * Items loaded while the search text was empty; onQueryTextChange copies them back into
	 * commodityDetails when the search box is cleared.
	 */
	ArrayList<Commodities> commodityDetailsTemp = new ArrayList<Commodities>();
	ArrayList<Commodities> commodityDetailsToFilter = new ArrayList<Commodities>();
	TextView countOfCommodity, notifCount,nodata,minOrder;
	static boolean isInternetConnected = false;
	String searchText = "";
	String spinnerValueForCategory = "";
	int searchAndFilterPageNo = 1;
	int originalPageNo = 1;
	/**
	 * The server's totalCount for the current query, kept as text for the "X Of Y" label.
	 */
	String totalCount = "0";
	/**
	 * Label the category spinner shows at index 0 until it is first opened; StartWebserviceTask
	 * treats it, like "All", as no category filter.
	 */
	String defaultTextForSpinnerAtDisplay = "Filter by";
	/**
	 * Label most recently drawn by the sort spinner's adapter; sortBy picks the sort order from
	 * it.
	 */
	String spinnerValueForSort;
	String address;
	XMLCreator xmlCreator;
	int shopId;
	/**
	 * One past the index of the last visible row, set by the scroll listener and shown as the
	 * first number in "X Of Y".
	 */
	int countOfVisibleItems = 0;
	Commodities com_2;
	private static final String ACTUAL_PRICE = "actualPrice";
	private static final String DISCOUNT = "discount";
	CustomCommoityDetailsAdapter mAdapter; // for listview
	Button button;
	LinearLayout nonet;
	Typeface font;
	/**
	 * Backing arrays for the sort and category spinners; each adapter swaps their element 0 for a
	 * default label.
	 */
	String[] SortData, SortFilter;
	Spinner filter, category;
	ArrayList<String> listFilter = new ArrayList<String>();
	String result;
	static boolean IsNavItems = false;
	ArrayList<String> listSort = new ArrayList<String>();
	String defaultTextForCategorySpinner = "All";
	String defaultTextForSortSpinner = "Sort By Price";
	String defaultSort="Sort By";


	/**
	 * Set only by a touch on a spinner, so a selection fired when an adapter is attached does not
	 * reload or re-sort the list.
	 */
	Boolean categoryTouched = false, sortTouched = false;
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> filterValues = new ArrayList<String>();
	ArrayList<String> commodityTypes = new ArrayList<String>();
	// Favourites
	ArrayList<Commodities> tempFavourites = new ArrayList<Commodities>();
	/**
	 * Ids, as strings, of commodities currently in the cart; a row shows the delete icon while its
	 * id is here.
	 */
	public static ArrayList<String> addedPrimaryId = new ArrayList<String>();
	static final String URL = "http://api.androidhive.info/music/music.xml";


	/**
	 * Next page to request. It starts at 1 and rises only when a page returns items, so a value
	 * above 1 means at least one page is shown.
	 */
	int pageNumber = 1;
	int limit = 10;
	boolean loadingMore = false;
	/**
	 * Last visible position when a page load began; parseXmlData scrolls back to it after
	 * re-attaching the adapter.
	 */
	int listViewPostion = 0;
	String shopName, shopImage;



	ProgressDialog progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before any other setup, so an exception thrown later in onCreate, on any
		// thread without its own handler, reaches the crash handler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.commodity_details);
		UploadCrashReport.startService(this);

		screen = (RelativeLayout) findViewById(R.id.commoditylistscreen);
		nonet = (LinearLayout) findViewById(R.id.nointernetconnection);
		spinnerLayout = (RelativeLayout) findViewById(R.id.spinnerlayout);
		listView = (ListView) findViewById(R.id.listforcommodityitems);
		tabToLoad = (Button) findViewById(R.id.tabtoload);
		buyNow = (Button) findViewById(R.id.BuyNow);

		callToShop = (Button) findViewById(R.id.callToShop);
		countOfCommodity = (TextView) findViewById(R.id.count);
		topArrow = (Button) findViewById(R.id.toparrow2);
		minOrder = (TextView) findViewById(R.id.minOrder);


		tabToLoad.setOnClickListener(this);
		// The filter and sort bar stays hidden until parseXmlData gets a page with items.
		spinnerLayout.setVisibility(View.INVISIBLE);
		// Buy Now is shown only after the adapter reports a cart count above zero.
		buyNow.setVisibility(View.GONE);
		screen.setBackgroundColor(Color.parseColor("#f68121"));
		xmlCreator = new XMLCreator();
		categoryTouched = false;
		sortTouched = false;

		font = Typeface.createFromAsset(getAssets(),
				"fonts/Sanchez-Regular_0.ttf");

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.header));

		nodata = (TextView) findViewById(R.id.Nodata);
		createDB = new CommodityFactory(getApplicationContext());
		// Normal listing mode; while isFavourite is true the scroll listener never loads more
		// pages.
		GenericAction.isFavourite = false;
		getActionBar().setHomeButtonEnabled(true);

		Bundle extras = getIntent().getExtras();


		// The text is set once here, but it is only shown once a page with items arrives.
		minOrder.setText("   Min Rs."+GenericAction.minimumOrder);
		minOrder.setVisibility(View.GONE);

		mAdapter = new CustomCommoityDetailsAdapter(this,
				R.layout.commodity_row_details, commodityDetails);

		listView.setAdapter(mAdapter);
		int counts = mAdapter.getCount();
		// At this point the adapter holds no items and totalCount is "0", so the label reads ":0
		// Of 0".
		countOfCommodity.setText(":" + counts + " Of " + totalCount);
		countOfCommodity.setVisibility(View.GONE);
		getActionBar().setDisplayShowTitleEnabled(false);
		navigationTitleBar();


		// The DeliveryPincode extra is either "All" or codes joined by "//". For example,
		// "560001//560002" adds two entries, skipping any already in the static list, which keeps
		// its contents across visits. A missing extra throws inside the try, and the catch ignores
		// it.
		if (extras != null) {
			try {
				shopName = extras.getString(ShopDetailsActivity.SHOP_NAME_SEND);
				String pincode  =extras.getString("DeliveryPincode");
				if(pincode.equalsIgnoreCase("All")) {
					GenericAction.deliveryPincode.add("All");
				} else {
					String strElm [] = pincode.split("//");
					for (int i1 = 0; i1 < strElm.length; i1++) {
						if(!GenericAction.deliveryPincode.contains(strElm[i1])) {
							GenericAction.deliveryPincode.add(strElm[i1]);
						}
					}

				}
			}catch (Exception e) {}
		}

		// The cart tables and the ids of added rows are emptied each time this screen is created,
		// so a cart never carries over from an earlier visit.
		deleteTable();
		addedPrimaryId.clear();
		// shopName comes from the extras and may still hold the encoded form that AlertDialogs
		// later decodes.
		getActionBar().setTitle(shopName);

		category = (Spinner) findViewById(R.id.spinnercategory);
		filter = (Spinner) findViewById(R.id.spinnerfilter);


		// Creating adapter for sort spinner

		listSort.add("Low To High");
		listSort.add("High To Low");
		// Inserted at index 0 after the two options, giving [Sort By Price, Low To High, High To
		// Low]. The adapter constructor then shows "Sort By" in place of element 0 until the
		// dropdown is first opened.
		listSort.add(0, defaultTextForSortSpinner);
		SortData = listSort.toArray(new String[listSort.size()]);
		spinnerCustomAdapterForSort sortAdapter = new spinnerCustomAdapterForSort(
				this,
				R.layout.commodity_filter_spinner_layout, SortData,defaultSort);
		sortAdapter.setDropDownViewResource(R.layout.commodity_filter_spinner_item);
		filter.setAdapter(sortAdapter);
		countOfCommodity.setVisibility(View.GONE);
		// Asynchronous; parseCategoryData fills the category spinner when the response arrives.
		addCategory();

		// Pagination
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Values copied from the latest onScroll call so the idle check in
			// onScrollStateChanged can use them.
			int currentScrollState = 0, currentFirstVisibleItem = 0,
					currentVisibleItemCount = 0, lastItem = 0, totalItem = 0;

			// Loads the next page when the last row is visible, scrolling is idle, no load is
			// running, favourites mode is off, and one page is already shown. With 10 rows, first
			// visible 4 and 6 visible, lastItem is 10, which equals totalItem 10, so the load
			// fires.
			private void isScrollCompleted(int pos) {
				if (lastItem == totalItem) {
					if (currentScrollState == SCROLL_STATE_IDLE) {
						if (!GenericAction.loadingMore & !GenericAction.isFavourite & pageNumber>1) {
							// Set before the request so later scroll events do not start a second
							// load; parseXmlData clears it, as does startTask when offline.
							GenericAction.loadingMore = true;
							listViewPostion = pos;
							startTask();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
				lastItem = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;

				// Shows how far the user has scrolled, for example "10 Of 42".
				countOfVisibleItems = lastItem;
				countOfCommodity.setText(countOfVisibleItems + " Of "
						+ totalCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				// Checked only on state changes, so a fling that ends at the bottom triggers a
				// load once scrolling goes idle.
				isScrollCompleted(listView.getLastVisiblePosition());
			}

		});

		countOfCommodity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		category.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the next selection as the user's own, and fetches categories again if an
				// earlier fetch produced none.
				categoryTouched = true;
				if (commodityTypes.size() == 0) {
					addCategory();
				}
				// Returning false lets the spinner still handle the touch and open its dropdown.
				return false;
			}
		});

		filter.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sortTouched = true;
				return false;
			}
		});

		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A user selection restarts the listing from page 1. StartWebserviceTask sends
				// whatever spinnerValueForCategory holds, and the category adapter sets that value
				// as it draws rows.
				if (categoryTouched) {
					categoryTouched = false;
					totalCount = "0";
					countOfCommodity.setVisibility(View.GONE);
					countOfCommodity.setText("0 Of 0");
					commodityDetails.clear();
					commodityDetailsTemp.clear();
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
					pageNumber = 1;
					GenericAction.pageCount = 1;
					startTask();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Sorting reorders the rows already loaded in the adapter; nothing is fetched.
				if (sortTouched) {
					sortTouched = false;
					sortBy();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Adds the tapped commodity to the cart or removes it
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The commodity id comes from the hidden id1 text in the tapped row; text that is
				// not a number makes parseInt throw.
				TextView primaryId = (TextView) view.findViewById(R.id.id1);
				int primaryIdInt = Integer
						.parseInt(primaryId.getText().toString());

				ArrayList<Commodities> commodites = mAdapter.getProductItems();

				for (int i = 0; i < commodites.size(); i++) {
					System.out.println("availa "+commodites.get(i).getAvailableQTY());
					// Items whose availableQTY is exactly "0.0" are passed over, so an
					// out-of-stock row cannot be added or removed.
					if(commodites.get(i).getAvailableQTY().equalsIgnoreCase("0.0")){

					} else {
						if (commodites.get(i).getCommodityId() == primaryIdInt) {
							// Tapping toggles the item. An id already in the cart is removed and
							// its icon goes back to "add"; otherwise the row's shown picture is
							// saved with the cart entry and the icon becomes "delete".
							if (addedPrimaryId.contains(""+ primaryIdInt)) {
								Bitmap add = BitmapFactory.decodeResource(getResources(),R.drawable.add);
								addedPrimaryId.remove(""+ primaryIdInt);
								commodites.get(i).setImage(add);
								mAdapter.notifyDataSetChanged();
								deleteCommodity(commodites.get(i).getCommodityName());
								break;
							} else {
								ImageView commodityImageView = (ImageView) view.findViewById(R.id.list_commodity_image);
								Bitmap bitmap = ((BitmapDrawable) commodityImageView.getDrawable()).getBitmap();
								Bitmap deleteButton = BitmapFactory.decodeResource(getResources(),R.drawable.del);
								commodites.get(i).setImage(deleteButton);
								// addCart also refreshes the cart badge from the database count.
								addCart(i, commodites, bitmap, primaryIdInt);
								addedPrimaryId.add("" + primaryIdInt);
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		});


		
		
		// Proceed with add to cart
		
		buyNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// get(0) needs at least one stored pincode, which onCreate adds from the
				// DeliveryPincode extra.
				if(IsValidPincode || GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All")) {
					proceedWithAddedCart();
				} else { 
					// IsValidPincode is set only by the pincode dialog; a shop whose first stored
					// pincode is "All" needs no check and goes straight to the cart above.
					if( !GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All") && !isPincodeChecked){
						// The pincode dialog opens only until one check succeeds, because success
						// also sets IsValidPincode and the first branch is then taken.
						checkAvailability("");
					}
				}
			}
		});
		
		topArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrow is shown only in favourites mode and returns to the normal listing.
				LoadCommoditiesDetails();
			}
		});

		callToShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialogs();
			}
		});

		// Loads the first page, or shows the no-connection view when offline.
		InitaiteTask();	

	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.commodity_details, menu);
		View cartView = menu.findItem(R.id.addcart).getActionView();
		// notifCount exists only after this menu is inflated; RecordCount, setNotifCount and the
		// adapter's listener all write to it.
		notifCount = (TextView) cartView.findViewById(R.id.notityCount);

		cartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on click
				if(IsValidPincode || GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All")) {
					proceedWithAddedCart();
				} else { 
					if( !GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All") && !isPincodeChecked){
						checkAvailability("");
					}
				}
			}
			
		});
		
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchShop = (SearchView) menu.findItem(R.id.searchshop)
				.getActionView();

		MenuItem searchItem = menu.findItem(R.id.searchshop);

		searchShop.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		if (searchShop != null) {
			// Starts the search view collapsed to its icon.
			searchShop.onActionViewCollapsed();
		}
		searchShop.setOnQueryTextListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Collapsing the search clears the text and reloads the full listing from page 1.
			searchItem
					.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							searchText = "";
							countOfCommodity.setText(countOfVisibleItems
									+ " Of " + totalCount);
							InitiateSearchOrFilter();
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
					return false;
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onClose() {
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The "isLoggedIn" flag in the TelvaNoCarryBag preferences decides which account items are
		// visible. Login is shown only when logged out; profile, logout, order history and
		// favourites only when logged in.
		SharedPreferences appPreferences = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE);
		Boolean isLoggedin = appPreferences.getBoolean("isLoggedIn", false);
		if (isLoggedin) {
			menu.findItem(R.id.action_Login).setVisible(false);
			menu.findItem(R.id.action_my_profile).setVisible(true);
			menu.findItem(R.id.action_logout).setVisible(true);
			menu.findItem(R.id.orderHistory).setVisible(true);
			menu.findItem(R.id.favouritesitem).setVisible(true);

		} else {
			menu.findItem(R.id.action_Login).setVisible(true);
			menu.findItem(R.id.action_my_profile).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(false);
			menu.findItem(R.id.orderHistory).setVisible(false);
			menu.findItem(R.id.favouritesitem).setVisible(false);

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences appPreferences = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE);
		String mUserId = appPreferences.getString("userId", "0");
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		switch (item.getItemId()) {
		case R.id.feedback:
			Intent feedBack = new Intent(CommodityDetailsActivity.this,FeedBacksActivity.class);
			startActivityForResult(feedBack, 15);
			break;
		// Leaving with rows in the cart asks for confirmation first. Otherwise the screen finishes
		// and the shared page counter is reset.
		case android.R.id.home:
			CommodityFactory factory = new CommodityFactory(getApplicationContext());
			int count = factory.getRecordsCount();
			GenericAction.isFavourite = false;
			if (count > 0) {
				AlertDialogWindow("Discard");
			} else {
				finish();
				GenericAction.pageCount = 1;
			}
			break;

		case R.id.addcart:
			Intent i = new Intent(CommodityDetailsActivity.this,CheckoutActivity.class);
			startActivity(i);
			break;
		case R.id.notityCount:
			Intent s = new Intent(CommodityDetailsActivity.this,CheckoutActivity.class);
			startActivity(s);
			break;
		case R.id.action_Login:
			Intent signupIntent = new Intent(CommodityDetailsActivity.this,UserAuthMainActivity.class);	
			// Login and checkout both use request code 1, and onActivityResult finishes this
			// screen with RESULT_OK when either returns RESULT_OK.
			startActivityForResult(signupIntent, 1);
			break;

		case R.id.action_my_profile:
			if (cd.isConnectingToInternet()) {
				Intent mIntent = new Intent(CommodityDetailsActivity.this,
						ProfilePageViewActivity.class);
				mIntent.putExtra("coordinatorUniqueId", mUserId);
				mIntent.putExtra("appName", "CarryBag");
				startActivityForResult(mIntent, 4);

			} else {
				showAlert("No internet connection.");
			}
			break;
		case R.id.action_logout:
			// A non-empty cart is confirmed first because logging out discards it. Otherwise the
			// stored user fields are cleared, USER_ID becomes "0", and the list reloads under that
			// id.
			if (createDB.getRecordsCount() > 0) {
				AlertDialogWindow("LogOut");
			} else {
				SharedPreferences userDetails = getSharedPreferences(
						"TelvaNoCarryBag", MODE_PRIVATE);
				SharedPreferences.Editor editor = userDetails.edit();
				editor.putString("mobilenumber", null);
				editor.putString("userMobile", null);
				editor.putString("userId", null);
				editor.putBoolean("isLoggedIn", false);
				editor.commit();
				GenericAction.USER_ID = "0";
				LoadCommoditiesDetails();
				Toast.makeText(getApplicationContext(),
						R.string.logout_success, Toast.LENGTH_LONG).show();

			}
			break;

		case R.id.action_shop:
			if (cd.isConnectingToInternet()) {
				Intent mIntent = new Intent(CommodityDetailsActivity.this,
						ProfilePageViewActivity.class);
				mIntent.putExtra("coordinatorUniqueId",
						ShopDetailsActivity.VENDOR_ID_PROFILE);
				mIntent.putExtra("appName", "LivePriceUser");
				startActivityForResult(mIntent, 8);

			} else {
				showAlert("No internet connection.");
			}

			break;
		case R.id.orderHistory:
			GenericAction.loadingMore = false;
			Intent orderHistory = new Intent(CommodityDetailsActivity.this,OrderHistoryActivity.class);
			// Sets the public static mode string before order history starts.
			ORDER_HISTORY = "Single";
			startActivityForResult(orderHistory,10);
			break;
		case R.id.favouritesitem:
			LoadFavouritesItem();
			break; 

		default:
			break;
		}
		return true;

	}


	/**
	 * Restarts the server query at page 1 with the current searchText, which is empty after the
	 * search view collapses. totalCount is left as it was.
	 */
	private void InitiateSearchOrFilter() {
		countOfCommodity.setText("0 Of 0");
		commodityDetails.clear();
		commodityDetailsTemp.clear();
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		pageNumber = 1;
		GenericAction.pageCount = 1;
		startTask();
	}

	/**
	 * Acts only when the box becomes empty, restoring the unsearched items from
	 * commodityDetailsTemp without a network call. Returning false keeps the SearchView's default
	 * handling.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		searchText = newText;

		if (searchText.length() == 0) {
			commodityDetails.clear();
			commodityDetails.addAll(commodityDetailsTemp);
			totalCount = "" + commodityDetails.size();
			countOfCommodity.setText(countOfVisibleItems + " Of " + totalCount);
			mAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
		commodityDetails.clear();
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		pageNumber = 1;
		GenericAction.pageCount = 1;
		startTask();
		return false;
	}

	/**
	 * The title picks the dialog text and the confirm action. Both confirm paths finish the screen
	 * and empty the cart table, and "LogOut" also clears the stored user fields.
	 */
	public void AlertDialogWindow(final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		if (title.equalsIgnoreCase("LogOut")) {
			builder.setTitle("Logout");
			builder.setMessage("Are you sure you want to Logout?,Your cart will be discarded");
		} else if (title.equalsIgnoreCase("Discard")) {
			builder.setTitle("Discard cart");
			builder.setMessage("Are you sure to discard your shopping cart?");
		}

		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Discard",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (title.equalsIgnoreCase("LogOut")) {
							SharedPreferences userDetails = getSharedPreferences(
									"TelvaNoCarryBag", MODE_PRIVATE);
							SharedPreferences.Editor editor = userDetails
									.edit();
							editor.putString("mobilenumber", null);
							editor.putString("userMobile", null);
							editor.putString("userId", null);
							editor.putBoolean("isLoggedIn", false);
							editor.commit();
							Toast.makeText(getApplicationContext(),
									R.string.logout_success, Toast.LENGTH_LONG)
									.show();

							// finish() does not stop the method, so the cart table is still
							// deleted after it.
							finish();
							CommodityFactory createDB = new CommodityFactory(
									getApplicationContext());
							createDB.deleteTable();
						} else {
							finish();
							GenericAction.pageCount = 1;
							CommodityFactory createDB = new CommodityFactory(
									getApplicationContext());
							createDB.deleteTable();
						}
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

	public void onResume() {
		super.onResume();
		// The static flag is cleared before reloading, so each time it is set the list reloads
		// only once.
		if (GenericAction.islogged) {
			GenericAction.islogged = false;
			LoadCommoditiesDetails();
		}
		SharedPreferences userDetails = getSharedPreferences(
				"TelvaNoCarryBag", MODE_PRIVATE);
		Boolean isLoggedin = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE)
				.getBoolean("isLoggedIn", false);
		if (isLoggedin) {
			// USER_ID, read by StartWebserviceTask and the favourites request, follows the stored
			// login state: the stored id when logged in, "0" when not.
			GenericAction.USER_ID = userDetails.getString("userId", null);
		} else {
			GenericAction.USER_ID = "0";
		}

	}

	/**
	 * Consumes Back, which asks to discard when the cart has items; other keys go on to the default
	 * Activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CommodityFactory createDB;
		int count;
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				createDB = new CommodityFactory(getApplicationContext());
				// The number of cart rows in the database decides between the discard dialog and a
				// plain finish.
				count = createDB.getRecordsCount();
				if (count > 0) {
					AlertDialogWindow("Discard");
				} else {
					finish();
				}
			}
		} catch (Exception e) {

		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabtoload:
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			// Retry for the no-connection view; categories are fetched too if none were loaded
			// before.
			if (cd.isConnectingToInternet()) {
				startTask();
				if (commodityTypes.size() == 0) {
					addCategory();
				}

			} else {
				showAlert("No internet connection");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Copies the item at position into a CommodityTable row and stores it with the row's bitmap.
	 * getActualprice holds the server's finalPrice and getDiscountPrice its actualPrice. With
	 * finalPrice 90 and actualPrice 100, a discounted item stores offer price 100 and price 90,
	 * while a "No Discount" item stores offer price 90 and price 100.
	 */
	private void addCart(int position,
			ArrayList<Commodities> commodityDetails, Bitmap bitmap, int commodityId) {
		CommodityTable createTable = new CommodityTable();
		System.out.println("qty "
				+ commodityDetails.get(position).getMinuminQty());
		System.out.println("qty unit"
				+ commodityDetails.get(position).getMinuminUnit());

		createTable.setCommodityName(commodityDetails.get(position) .getCommodityName());
		createTable.setCategoryName(commodityDetails.get(position) .getCommodityType());
		createTable.setQuantity(commodityDetails.get(position).getMinuminQty());
		createTable.setUnit(commodityDetails.get(position).getMinuminUnit());
		createTable.setPriceStatus(commodityDetails.get(position).getPriceStatus());
		createTable.setAvailableQTY(commodityDetails.get(position).getAvailableQTY());

		createTable.setShopName("");

		System.out.println("offer "+ commodityDetails.get(position).getDiscount());
		createTable.setTableID("" + commodityId);

		if (commodityDetails.get(position).getDiscount()
				.equalsIgnoreCase("No Discount")) {
			createTable.setOfferPrice(commodityDetails.get(position)
					.getActualprice());
			createTable.setPrice(commodityDetails.get(position)
					.getDiscountPrice());
			createTable.setOfferPercentage("No Discount");
		} else {
			createTable.setOfferPrice(commodityDetails.get(position)
					.getDiscountPrice());
			createTable.setPrice(commodityDetails.get(position)
					.getActualprice());
			createTable.setOfferPercentage(commodityDetails.get(position)
					.getDiscount());
		}

		String status = createDB
				.addCommodityDetails(createTable, "", bitmap);

		// The toast appears only when the database reports "Success". The name is decoded for
		// display when possible and shown raw otherwise.
		if (status.equalsIgnoreCase("Success")) {
			String commodityName = commodityDetails
					.get(position).getCommodityName();
			try {
				commodityName = GenericAction
						.convertHexaToString(commodityName);
			} catch (Exception e) {

			}
			showAlert(commodityName + " added in the cart");
		}

		// The badge is refreshed whether or not the insert succeeded.
		RecordCount();

	}

	/**
	 * Requests the categories for the current shop and main category; parseCategoryData runs when
	 * the response arrives. Errors while building the request are ignored.
	 */
	private void addCategory() {
		try {
			DataItems dataItems = new DataItems();
			String reqeustXML = xmlCreator.createCategoryXML(
					ShopDetailsActivity.SHOP_ID, GenericAction.mainCategory);
			dataItems.setRequestXMLdata(reqeustXML);
			dataItems.setUrl("http://api.example/BuyJSONNew/REST/WebService/viewCategory");
			WebserviceTask mycustomtask = new WebserviceTask(
					CommodityDetailsActivity.this, dataItems);
			mycustomtask
					.setFetchMyData(new TaskCompleteListener<DataItems>() {
						@Override
						public void onTaskComplete(DataItems result) {
							parseCategoryData(result);
						}
					});
			mycustomtask.execute("");
		} catch (Exception e) {

		}

	}

	/**
	 * Each CommodityList element's categoryName is decoded when possible and kept raw otherwise.
	 * commodityTypes keeps adding across calls until onNavigationItemSelected clears it. Any parse
	 * error shows a toast.
	 */
	private void parseCategoryData(DataItems dataItems) {
		try {
			XmlParser parser = new XmlParser();
			Document document = parser.getDomElement(dataItems.getResult());
			NodeList nodelist = document.getElementsByTagName("CommodityList");
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element e = (Element) nodelist.item(i);
				String category = "" + parser.getValue(e, "categoryName");

				try {
					category = GenericAction.convertHexaToString(category);
					commodityTypes.add(category);
				} catch (Exception e1) {
					commodityTypes.add(category);
				}
			}

			// Removing duplicates
			HashSet<String> listToSet = new HashSet<String>(commodityTypes);
			listFilter = new ArrayList<String>(listToSet);
			listFilter.add(0, defaultTextForCategorySpinner);
			SortFilter = listFilter.toArray(new String[listFilter.size()]);
			spinnerCustomAdapter dataAdapter = new spinnerCustomAdapter(
					this, R.layout.shopdetails_spinner_checkitem, SortFilter,defaultTextForSpinnerAtDisplay);
			dataAdapter.setDropDownViewResource(R.layout.commoditydetails_spinner_checkitem);
			category.setAdapter(dataAdapter);
		} catch (Exception e) {
			showAlert("Could not fetch category .Please try again");
		}
	}

	/**
	 * Handles one page of results. A null result is ignored. An empty page shows "Not found"
	 * during a search, finishes the screen when nothing was loaded before, and otherwise reports
	 * no more items. A page with items advances pageNumber and appends the items. Any exception
	 * swaps the list for the no-connection view and hides the action bar.
	 */
	public void parseXmlData(DataItems dataItems) {

		String result = dataItems.getResult();
		try {
			if (result != null) {
				// Hiding the keyboard of search screen
				hideKeyboard();

					XmlParser parser = new XmlParser();
					Document document = parser.getDomElement(dataItems.getResult()); // getting DOM element
					NodeList nl = document.getElementsByTagName(MAIN_TAG);
					// Both the product-items table and the commodity-details table are created
					// here, through two CommodityFactory instances, before any cart use.
					CommodityFactory createDB = new CommodityFactory(getApplicationContext());
					createDB.createProductItemsTable();
					this.createDB.createCommodityDetailsTable();
					nodata.setVisibility(View.GONE);
					if (nl.getLength() == 0) {
						if (commodityDetails.size() == 0
								&& searchText.length() > 0) {
							countOfCommodity.setText("0 Of 0");
							showAlert("Not found");

						} else if (commodityDetails.size() == 0) {

							showAlert("No item(s) available in this shop");
							// Reached only when the very first page is empty and no search is
							// active.
							finish();
						} else {
							showAlert("No more item(s)");
						}
					} else {
						// After page 1 arrives, pageNumber becomes 2 and GenericAction.pageCount
						// becomes 3.
						pageNumber++;
						minOrder.setVisibility(View.VISIBLE);
						GenericAction.pageCount = pageNumber + 1;
						NodeList nodelist = document.getElementsByTagName("responseCommodityDetail");
						Element ele = (Element) nodelist.item(0);
						// totalCount is read from the first responseCommodityDetail element.
						totalCount = parser.getValue(ele, "totalCount");
						for (int i = 0; i < (nl.getLength()); i++) {
							Commodities com = new Commodities();
							Element e = (Element) nl.item(i);

							// COMMODITY ID
							int commodityId = Integer.parseInt(e.getAttribute("id"));
							String commodityImageURL;
							commodityImageURL = ""+ parser.getValue(e, COMMODITY_IMAGE);
							// Spaces are escaped so the image URL can be requested.
							commodityImageURL = commodityImageURL.replace(" ",	"%20");
							// The three texts are decoded together. If any decoding throws, all
							// three fall back to their raw values.
							try {

								com.setCommodityName(GenericAction.convertHexaToString(parser.getValue(e, COMMODITY_NAME)));
								com.setCommodityType(GenericAction.convertHexaToString(parser.getValue(e, CATEGORY_NAME)));
								com.setCommodityInfo(GenericAction	.convertHexaToString(parser.getValue(e,	"description")));
							} catch (Exception e1) {
								com.setCommodityName(parser.getValue(e,	COMMODITY_NAME));
								com.setCommodityType(parser.getValue(e,	CATEGORY_NAME));
								com.setCommodityInfo(parser.getValue(e,	"description"));
							}
							com.setCommodityImage(commodityImageURL);
							com.setDiscount(parser.getValue(e, DISCOUNT));
							com.setActualprice(parser.getValue(e, "finalPrice"));
							com.setDiscountPrice(parser.getValue(e, ACTUAL_PRICE));
							com.setMinuminQty(parser.getValue(e, "minQty"));
							com.setMinuminUnit(parser.getValue(e, "minUnit"));
							// Each new item starts with the add icon, whatever its cart state.
							com.setImage(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.add));
							com.setUnit(parser.getValue(e, UNIT));
							com.setCommodityId(commodityId);
							com.setQunatity(parser.getValue(e, "subUnits"));

							String priceStatus = parser.getValue(e, "priceStatus");
							com.setPriceStatus(priceStatus);
							com.setFavourite(parser.getValue(e, "favourite"));
							com.setAvailableQTY(parser.getValue(e, "availableQTY"));
							commodityDetails.add(com);

							if (searchText.length() == 0) {
								commodityDetailsTemp.add(com);
							}
							mAdapter.addData(com);
						}

						countOfCommodity.setVisibility(View.VISIBLE);
						// Re-attaching the adapter resets the scroll position, so the next line
						// restores the position saved when loading began.
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						listView.setSelectionFromTop(listViewPostion, 0);
						GenericAction.loadingMore = false;
						// Re-applies the current sort to the rows loaded so far, including the new
						// page.
						sortBy();
						spinnerLayout.setVisibility(View.VISIBLE);

						// The adapter reports the cart count, which drives the badge and Buy Now
						// visibility, and whether a search left nothing to show.
						mAdapter.setData(new NotifyListener<Integer>() {

							@Override
							public void notifyProductCount(Integer count) {
								notifCount.setText("" + count);
								if(count > 0 ){
									buyNow.setVisibility(View.VISIBLE);
								} else {
									buyNow.setVisibility(View.GONE);
								}
							}

							@Override
							public void isSearchActive(String status) {

								if (status.equalsIgnoreCase("Yes")) {
									listView.setVisibility(View.GONE);
									nodata.setVisibility(View.VISIBLE);
									nodata.setText("No Data Found");
									countOfCommodity.setVisibility(View.GONE);
								} else if (status.equalsIgnoreCase("No")) {
									listView.setVisibility(View.VISIBLE);
									countOfCommodity.setVisibility(View.VISIBLE);
									nodata.setVisibility(View.GONE);
								}

							}
						});

					}
				}
			
		} catch (Exception e) {
			countOfCommodity.setVisibility(View.GONE);
			buyNow.setVisibility(View.GONE);
			ActionBar actionbar = getActionBar();
			actionbar.hide();
			listView.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.INVISIBLE);
			nonet.setVisibility(View.VISIBLE);
			showAlert("Couldn't proceed.Please try after some time");
		}
	}

	private void hideKeyboard() {

		searchShop.clearFocus();

		InputMethodManager in = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);

	}

	/**
	 * An empty cart only shows a toast. Otherwise GenericAction.productId is emptied before
	 * checkout opens with request code 1; onActivityResult later reads that list to reset row
	 * icons.
	 */
	public void proceedWithAddedCart() {
		CommodityFactory createDB = new CommodityFactory(
				getApplicationContext());
		// Hiding the keyboard of search screen
		hideKeyboard();
		int count = createDB.getRecordsCount();
		if (count == 0) {
			showAlert("There is no item in the basket");
		} else {
			if (GenericAction.productId.size() > 0) {
				GenericAction.productId.clear();
			}
			// Processing with the order
			Intent intent = new Intent(CommodityDetailsActivity.this,CheckoutActivity.class);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * The badge always shows the row count in the cart table.
	 */
	private void RecordCount() {
		int count = createDB.getRecordsCount();
		notifCount.setText("" + count);
	}

	private void showAlert(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,	Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	/**
	 * Clearing loadingMore lets scroll paging resume after another screen. Each id in
	 * GenericAction.productId gets its add icon back. A RESULT_OK for request code 1 is passed up
	 * and this screen closes. Any exception is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			System.out.println("Login onactivity " + resultCode);
			GenericAction.loadingMore = false;
			mAdapter.notifyDataSetChanged();
			if (GenericAction.productId.size() > 0) {
				for (int i = 0; i < GenericAction.productId.size(); i++) {
					int commodityId = Integer.parseInt(GenericAction.productId.get(i));
					removeItem(commodityId);
				}
			}
			hideKeyboard();
			if (resultCode == RESULT_OK && requestCode == 1) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Every row with a matching id gets the add icon, and one occurrence of the id is removed from
	 * addedPrimaryId. A failure finishes the screen.
	 */
	public void removeItem(int commodityId) {
		try {
			CustomCommoityDetailsAdapter adapter = (CustomCommoityDetailsAdapter) listView
					.getAdapter();
			ArrayList<Commodities> commodites = adapter.getProductItems();

			Bitmap add = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.add);
			for (int i = 0; i < commodites.size(); i++) {
				if (commodites.get(i).getCommodityId() == commodityId) {
					commodites.get(i).setImage(add);
					addedPrimaryId.remove("" + commodityId);
				}
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			finish();
		}
	}

	public void setNotifCount(int count) {
		notifCount.setText("" + count);
	}

	/**
	 * "Sort By Price", the original first label restored after the dropdown first opens, maps to
	 * popularity order. "Sort By", shown before that, and "Discount" match no sort, so the rows
	 * only refresh.
	 */
	public void sortBy() {
		if (spinnerValueForSort.equalsIgnoreCase("Low To High")) {
			mAdapter.sortByPriceAsc();
		} else if (spinnerValueForSort.equalsIgnoreCase("Sort By Price")) {
			mAdapter.sortByPopularity();
		} else if (spinnerValueForSort.equalsIgnoreCase("High To Low")) {
			mAdapter.sortByPriceDesc();
		} else if (spinnerValueForSort.equalsIgnoreCase("Discount")) {

		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws from the outer SortData array, not from the objects it was built with. Every row it
	 * draws writes spinnerValueForSort, so the last row drawn sets the value.
	 */
	public class spinnerCustomAdapterForSort extends ArrayAdapter<String> {
		boolean isFirstTime = true;
		String firstElement;

		public spinnerCustomAdapterForSort(Context ctx, int txtViewResourceId,
				String[] objects,String defaultText) {
			super(ctx, txtViewResourceId, objects);
			// Reads SortData, so SortData must be assigned before this adapter is built.
			setDefaultText(defaultText);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			// The first time the dropdown opens, the real first option replaces the default label.
			if (isFirstTime) {
				SortData[0] = firstElement;
				isFirstTime = false;
			}

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.shopdetails_spinner_checkitem,
					prnt, false);
			TextView label = (TextView) row.findViewById(R.id.text1);
			label.setText(SortData[position]);
			label.setTypeface(font);

			spinnerValueForSort = label.getText().toString();

			return row;
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			notifyDataSetChanged();
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.shopdetails_spinner_checkitem,
					parent, false);
			TextView label = (TextView) view.findViewById(R.id.text1);
			label.setText(SortData[position]);
			label.setTypeface(font);
			spinnerValueForSort = label.getText().toString();
			return view;
		}

		public void setDefaultText(String defaultValue) {

			firstElement = SortData[0];
			SortData[0] = defaultValue;
		}
	}

	/**
	 * Works like the sort adapter, but on SortFilter and spinnerValueForCategory. For [All,
	 * Dairy], "Filter by" shows at index 0 until the dropdown opens, then "All";
	 * StartWebserviceTask treats both as no filter.
	 */
	public class spinnerCustomAdapter extends ArrayAdapter<String> {
		boolean isFirstTime = true;
		String firstElement;


		public spinnerCustomAdapter(Context ctx, int txtViewResourceId,
				String[] objects,String value) {
			super(ctx, txtViewResourceId, objects);

			setDefaultText(value);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			if (isFirstTime) {
				SortFilter[0] = firstElement;
				isFirstTime = false;
			}
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.shopdetails_spinner_checkitem,
					prnt, false);
			TextView label = (TextView) row.findViewById(R.id.text1);
			label.setText(SortFilter[position]);
			label.setTypeface(font);

			spinnerValueForCategory = label.getText().toString();

			return row;
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			notifyDataSetChanged();
			return getCustomView(pos, cnvtView, prnt);
		}

		public View getCustomView(int position, View cnvtView, ViewGroup prnt) {
			LayoutInflater inflater = getLayoutInflater();
			View mySpinner = inflater.inflate(
					R.layout.shopdetails_spinner_checkitem, prnt, false);
			TextView main_text = (TextView) mySpinner
					.findViewById(R.id.text1);
			main_text.setText(SortFilter[position]);
			main_text.setTypeface(font);
			spinnerValueForCategory = main_text.getText().toString();

			return mySpinner;
		}

		public void setDefaultText(String defaultValue) {
			firstElement = SortFilter[0];
			SortFilter[0] = defaultValue;
		}

	}

	// Shows the user's favourite items
	private void LoadFavouritesItem() {
		// Favourites mode turns off scroll paging, hides the action bar and filter bar, and shows
		// the arrow that returns to the listing.
		try {
			getActionBar().setTitle("My Favourites");
			GenericAction.isFavourite = true;
			getActionBar().hide();
			spinnerLayout.setVisibility(View.GONE);
			topArrow.setVisibility(View.VISIBLE);
			commodityDetails.clear();
			countOfCommodity.setVisibility(View.GONE);
			commodityDetailsTemp.clear();
			DoTheWebserviceTask();
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Returns to the normal listing from page 1. loadingMore stays true until parseXmlData clears
	 * it, which blocks scroll paging while the first page loads. totalCount becomes "0" because
	 * the list was just cleared.
	 */
	public void LoadCommoditiesDetails() { 
		try {
			GenericAction.isFavourite = false;
			getActionBar().show();
			countOfCommodity.setVisibility(View.VISIBLE);
			getActionBar().setTitle(shopName);
			spinnerLayout.setVisibility(View.VISIBLE);
			topArrow.setVisibility(View.GONE);
			pageNumber = 1;
			GenericAction.loadingMore = true;
			commodityDetails.clear();
			commodityDetailsTemp.clear();
			totalCount = "" + commodityDetails.size();
			countOfCommodity.setText(countOfVisibleItems + " Of " + totalCount);
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			startTask();
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Builds the favourites request from the shop id and the current USER_ID, which is "0" when
	 * logged out.
	 */
	public void DoTheWebserviceTask() {

		try {
			String xmlRequest;

			XMLCreator xmlCreator = new XMLCreator();

			xmlRequest = xmlCreator.getFavourtites(ShopDetailsActivity.SHOP_ID,
					GenericAction.USER_ID);

			InitiateAsyncTask(xmlRequest);

		} catch (Exception e) {
		}
	}

	/**
	 * Posts the request to the favourites endpoint; the response goes to
	 * parseResponseDataFavourites.
	 */
	private void InitiateAsyncTask(String xmlReq) {
		try {

			DataItems request = new DataItems();
			request.setRequestXMLdata(xmlReq);
			request.setUrl("http://api.example/SellNew/REST/WebService/getFavourites");
			WebserviceTask mycustomtask = new WebserviceTask(
					CommodityDetailsActivity.this, request);
			mycustomtask
					.setFetchMyData(new TaskCompleteListener<DataItems>() {
						@Override
						public void onTaskComplete(DataItems result) {
							parseResponseDataFavourites(result);
						}
					});
			mycustomtask.execute("");
		} catch (Exception e) {

		}
	}

	/**
	 * Reads "view" elements with the same field mapping as parseXmlData, but leaves pageNumber and
	 * commodityDetailsTemp alone. No favourites, or any error, shows a toast and returns to the
	 * normal listing.
	 */
	public void parseResponseDataFavourites(DataItems dataItems) {

		try {
			hideKeyboard();

			XmlParser parser = new XmlParser();
			Document document = parser.getDomElement(dataItems.getResult()); // getting DOM element
			NodeList nl = document.getElementsByTagName("view");
			CommodityFactory createDB = new CommodityFactory(getApplicationContext());
			createDB.createProductItemsTable();
			this.createDB.createCommodityDetailsTable();
			nodata.setVisibility(View.GONE);
			if (nl.getLength() == 0) {
				showAlert("No favourites");
				LoadCommoditiesDetails();
			} else {
				minOrder.setVisibility(View.VISIBLE);
				for (int i = 0; i < (nl.getLength()); i++) {
					Commodities com = new Commodities();
					Element e = (Element) nl.item(i);

					// COMMODITY ID
					int commodityId = Integer.parseInt(e.getAttribute("id"));
					String commodityImageURL;
					commodityImageURL = ""+ parser.getValue(e,COMMODITY_IMAGE);
					commodityImageURL = commodityImageURL.replace(" ","%20");
					try {

						com.setCommodityName(GenericAction	.convertHexaToString(parser.getValue(e,COMMODITY_NAME)));
						com.setCommodityType(GenericAction	.convertHexaToString(parser.getValue(e,CATEGORY_NAME)));
						com.setCommodityInfo(GenericAction.convertHexaToString(parser.getValue(e,"description")));
					} catch (Exception e1) {
						com.setCommodityName(parser.getValue(e,	COMMODITY_NAME));
						com.setCommodityType(parser.getValue(e,	CATEGORY_NAME));
						com.setCommodityInfo(parser.getValue(e,"description"));
					}
					com.setCommodityImage(commodityImageURL);
					com.setDiscount(parser.getValue(e, DISCOUNT));
					com.setActualprice(parser.getValue(e, "finalPrice"));
					com.setDiscountPrice(parser.getValue(e, ACTUAL_PRICE));

					com.setMinuminQty(parser.getValue(e, "minQty"));
					com.setMinuminUnit(parser.getValue(e, "minUnit"));
					com.setImage(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.add));

					com.setUnit(parser.getValue(e, UNIT));
					com.setCommodityId(commodityId);
					com.setQunatity(parser.getValue(e, "subUnits"));
					String priceStatus = parser.getValue(e, "priceStatus");
					com.setPriceStatus(priceStatus);
					com.setFavourite(parser.getValue(e, "favourite"));
					com.setAvailableQTY(parser.getValue(e, "availableQTY"));
					System.out.println("FAVEORITES availableQTY "+parser.getValue(e, "availableQTY"));
					commodityDetails.add(com);
					mAdapter.addData(com);
				}

				countOfCommodity.setVisibility(View.GONE);
				listView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				listView.setSelectionFromTop(listViewPostion, 0);
				GenericAction.loadingMore = false;
				sortBy();
				spinnerLayout.setVisibility(View.GONE);

				mAdapter.setData(new NotifyListener<Integer>() {

					@Override
					public void notifyProductCount(Integer count) {
						notifCount.setText("" + count);
						if(count > 0 ){
							buyNow.setVisibility(View.VISIBLE);
						} else {
							buyNow.setVisibility(View.GONE);
						}
					}

					@Override
					public void isSearchActive(String status) {

						// Search-result reports are ignored in favourites mode.
						if (status.equalsIgnoreCase("Yes")) {

						} else if (status.equalsIgnoreCase("No")) {

						}

					}
				});

			}

		} catch (Exception e) {
			showAlert("No favourites");
			LoadCommoditiesDetails();
		}
	}


	/**
	 * Confirm calling the shop
	 **/

	public void AlertDialogs() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		try {
			// shopName is replaced by its decoded form, so the title LoadCommoditiesDetails later
			// sets also uses it. If decoding fails, the value stays as it was.
			shopName = GenericAction.convertHexaToString(shopName);

		} catch (Exception e) {

		}

		builder.setCancelable(true);
		builder.setTitle("Confirm");
		builder.setMessage("Are you sure you want to make a call to "
				+ shopName + "?");

		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callShopVendor();

					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void callShopVendor() {

		try {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Any
			// exception, including a denied permission, becomes a toast.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"
					+ GenericAction.shopMobile));
			startActivity(intent);
		} catch (Exception e) {
			showAlert("Couldn't make a call,Please try after some time");
		}

	}

	/**
	 * The MaincategoryList extra is split on "//", with the current main category first and
	 * case-insensitive duplicates of it skipped. For main category "Grocery" and
	 * "Grocery//Dairy//Bakery", the list is [Grocery, Dairy, Bakery]. List navigation is set up
	 * even if parsing fails.
	 */
	private void navigationTitleBar() {

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				navItems.add(GenericAction.mainCategory);
				String MaincategoryList = extras.getString("MaincategoryList");
				String strElm[] = MaincategoryList.split("//");
				for (int i = 0; i < strElm.length; i++) {
					if (!GenericAction.mainCategory.equalsIgnoreCase(strElm[i]))
						navItems.add(strElm[i]);
				}
			} catch (Exception e) {

			}


			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getActionBar().setDisplayShowTitleEnabled(false);
			NavigationAdapter adapters = new NavigationAdapter(this, navItems);
			getActionBar().setListNavigationCallbacks(adapters, this);
		}

	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		try{
			System.out.println("navigation 1" + pageNumber);
			// Selections made before any page has loaded, while pageNumber is still 1, are
			// ignored. A later choice resets the filter and search, then fetches categories and
			// the list for the new main category.
			if (pageNumber > 1) {
				System.out.println("navigation 2" + pageNumber);
				GenericAction.mainCategory = navItems.get(itemPosition);
				spinnerValueForCategory = "";
				searchText = "";
				commodityTypes.clear();
				addCategory();
				LoadCommoditiesDetails();
				Toast.makeText(getBaseContext(),	"You have selected : " + navItems.get(itemPosition),Toast.LENGTH_SHORT).show();
			}

		} catch(Exception e){

		}
		return false;
	}

	/**
	 * First load: the connectivity check decides between fetching page 1 and showing the
	 * no-connection view.
	 */
	private void InitaiteTask() {
		try {
			// checking internet connection
			isInternetConnected = checkInternetConnection();
			if (isInternetConnected) {
				listView.setVisibility(View.VISIBLE);
				nonet.setVisibility(View.GONE);
				pageNumber =1;
				StartWebserviceTask();

			} else {
				listView.setVisibility(View.GONE);
				nonet.setVisibility(View.VISIBLE);
				spinnerLayout.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(),	"No internet connection", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only mobile and Wi-Fi are checked; a device without one of them (a Wi-Fi-only tablet)
		// has no info for it.
		if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Uses ConnectionDetector. When offline, loadingMore is cleared so a later scroll can try
	 * again.
	 */
	public void startTask() {
		ConnectionDetector conection = new ConnectionDetector(getApplicationContext());

		if (conection.isConnectingToInternet()) {
			listView.setVisibility(View.VISIBLE);
			nonet.setVisibility(View.GONE);
			ActionBar actionbar = getActionBar();
			actionbar.show();
			StartWebserviceTask();

		} else {
			GenericAction.loadingMore = false;
			Toast.makeText(getApplicationContext(),
					"Check your internet connection", Toast.LENGTH_LONG).show();
		}
	}

	public void StartWebserviceTask(){
		// Async Task Initiation.
		DataItems dataItems = new DataItems();
		// "Filter by" and "All" are sent as an empty category, meaning no category filter.
		if (spinnerValueForCategory.equalsIgnoreCase("Filter by")
				|| spinnerValueForCategory.equalsIgnoreCase("All")) {
			spinnerValueForCategory = "";
		}
		System.out.println("GenericAction.USER_ID yes"+GenericAction.USER_ID+ShopDetailsActivity.SHOP_ID+GenericAction.mainCategory);
		// The request carries the shop id, page number, search text, category, main category and
		// user id.
		String reqeustXML = xmlCreator.commodityDetailsXmlFile(
				ShopDetailsActivity.SHOP_ID, pageNumber + "", searchText,
				spinnerValueForCategory, GenericAction.mainCategory + "",GenericAction.USER_ID+"");
		dataItems.setRequestXMLdata(reqeustXML);
		dataItems.setTitle("LazyLoading");
		dataItems.setUrl(ConfigureLink.commodityDetails);

		WebserviceTask mycustomtask = new WebserviceTask(	CommodityDetailsActivity.this, dataItems);
		mycustomtask	.setFetchMyData(new TaskCompleteListener<DataItems>() {
			@Override
			public void onTaskComplete(DataItems result) {
				parseXmlData(result);
			}
		});
		mycustomtask.execute("");
	}

	/**
	 * Cart check availability
	 */

	private void checkAvailability(String info) {
		final Dialog bitmapDialog = new Dialog(this);
		bitmapDialog.setTitle("Check delivery Availability");
		bitmapDialog.setContentView(R.layout.check_availability);
		final TextView deliveryMessage = (TextView) bitmapDialog.findViewById(R.id.availabilityText);
		
		final EditText pincode = (EditText) bitmapDialog.findViewById(R.id.checkText);
		final Button button = (Button) bitmapDialog.findViewById(R.id.checkPincode);
		deliveryMessage.setText("");
		bitmapDialog.show();

		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Input under 6 characters is rejected. Anything longer is compared
				// case-insensitively with each stored pincode, and IsValidPincode, once set, is
				// never reset here.
				if(pincode.getText().toString().length() == 0) {
					showAlert("Please enter pincode");
				} else if(pincode.getText().toString().length() < 6) {
					showAlert("Please enter 6 digit pincode");
				} else {
					for(int j=0;j<GenericAction.deliveryPincode.size();j++) {
						if( GenericAction.deliveryPincode.get(j).equalsIgnoreCase(pincode.getText().toString())) {
							IsValidPincode = true;
						}
					}
						
					// On a match, the pincode is saved in two preference files and checkout
					// proceeds. On no match, the dialog stays open showing "Delivery Not
					// available".
					if(IsValidPincode) {
						deliveryMessage.setText("Delivery is available");
						bitmapDialog.cancel();
						isPincodeChecked = true;
						showAlert("Delivery is available");
						
						SharedPreferences addressDetail =getSharedPreferences("AddresDetails", MODE_PRIVATE);
						SharedPreferences.Editor edit = addressDetail.edit();
						edit.putString("pincode", pincode.getText().toString());
						edit.commit();

						SharedPreferences appPreferences = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE);
						SharedPreferences.Editor appPreferencesEdit = appPreferences.edit();
						appPreferencesEdit.putString("pincode", pincode.getText().toString());
						appPreferencesEdit.commit();

						proceedWithAddedCart();
					} else {
						deliveryMessage.setText("Delivery Not available");
					}

				}
			}
		});
	}

	/**
	 * Empties both cart tables: the commodity rows and the product items.
	 */
	public void deleteTable() {
		CommodityFactory createDB = new CommodityFactory(
				getApplicationContext());
		createDB.deleteTable();
		createDB.deleteTableProductItems();

	}

	/**
	 * Removes the cart row by commodity name. The toast appears only on "Success", with the
	 * decoded name when decoding works, and the badge is always refreshed.
	 */
	public void deleteCommodity(String commodityName) {
		String status = createDB.deleteCommodity(commodityName);
		if (status.equalsIgnoreCase("Success")) {
			try {
				commodityName = GenericAction.convertHexaToString(commodityName);
			} catch (Exception e) {

			}
			showAlert(commodityName + " removed from the cart");

		}
		RecordCount();

	}

}
