/*
 * Shows a district drop-down and a grid of categories for the chosen district, along with a
 * floating action menu, an options menu and a search box that filters the grid. On create it reads
 * the login flag into GenericAction.USER_ID. It then either handles a VIEW deep link or fills the
 * spinner from districts cached in GenericAction.loadDistrict. The district list is refreshed by
 * posting an XML request through WebserviceTask, and parseDistrictData rebuilds the shared list
 * field from the reply. Choosing a real district posts a JSON body through JsonPostToFetchData,
 * and parseJsonResponse turns the reply into shop items shown by CategorizationGridView. Each
 * resume clears the stored commodity tables, and a missing push registration id starts a
 * registration request.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.drarevik.crashreport.ExceptionHandler;
import com.drarevik.crashreport.UploadCrashReport;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.telvano.model.CommodityFactory;
import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.BitmapManager;
import com.telvano.views.CategorizationGridView;
import com.telvano.views.ConfigureLink;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.CustomShopDetailsAdapter;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.TaskCompleteListener;
import com.telvano.views.shop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Main activity class to display shops under each district.
 * 
 *
 */
@SuppressWarnings("deprecation")
public class ShopDetailsActivity extends Activity implements
		SearchView.OnQueryTextListener,OnClickListener
{
	/**
	 * Tag read from each shop element for the shop's picture URL.
	 */
	private static final String IMAGE = "shopImageUrl";

	public static final String LOGIN = "login";
	public static final String STATUS = "IsRegistered";

	public static String MAIN_CATEGORY;
	/**
	 * Element name that marks one record in the shop list reply read by GetXMLTask;
	 * parseDistrictData uses the same name as a literal for district records.
	 */
	private static final String MAIN_TAG = "view";
	/**
	 * Tag read from each shop element for its address.
	 */
	private static final String SHOP_ADDRESS = "location";

	public static final String SHOP_ADDRESS_SEND = "shopaddress";
	public static final String SHOP_IMAGE = "shopimage";
	public static final int feedbackTag = 1;
	public static final int searchTag = 2;

	static final String URL = "http://api.androidhive.info/music/music.xml"; // xml
																				// file
																				// url
	static boolean isInternetConnected = false;


	/**
	 * Tag for the shop's name inside each shop element.
	 */
	private static String SHOP_NAME = "shopName";
	public static String SHOP_NAME_SEND = "shopname";
	/**
	 * Replaced by onNewIntent with the first deep-link parameter; as a static field, the new value
	 * outlives this activity instance.
	 */
	public static String SHOP_ID = "shopid";
	/**
	 * Also used as the tag name for the vendor id inside each shop element.
	 */
	public static String VENDOR_ID = "vendorId";
	public static String VENDOR_ID_PROFILE = "VENDROR_ID";
	public static String RETURN_POLICY = "POLICY";

	/**
	 * Holds the R.id.grid GridView despite its name; all grid visibility changes and the category
	 * adapter go through this field.
	 */
	GridView listView;
	GridView gridview;
	private CustomShopDetailsAdapter listViewAdapter;
	/**
	 * Written on the background thread by GetXMLTask and returned from doInBackground.
	 */
	String result;
	/**
	 * Array copy of list made in LoadInitialData; setDefaultText replaces its first entry.
	 */
	String[] DistrictsList;

	Button button;
	ProgressDialog progressBar;
	/**
	 * Rebuilt from scratch for every category reply before it is handed to loadAdapter.
	 */
	ArrayList<shop> arrayList;
	XMLCreator xmlCreator;
	/**
	 * Request body built in doInBackground and read by executeMultiPartRequest on the same
	 * background thread.
	 */
	String xmlString;
	TextView nodata;
	Spinner spinner;

	Button tabToLoad;
	/**
	 * nonet is the no-network panel with the retry button, and SpinnerLayout is the row that holds
	 * the district spinner; netErrorProcess and startTask switch between them.
	 */
	LinearLayout nonet, SpinnerLayout;

	RelativeLayout screen;

	// Custom font
	Typeface font;
	Typeface fontTitle;
	/**
	 * Text of the last row the spinner adapter rendered, which is not necessarily the selected
	 * row.
	 */
	String spinnerValue;
	private SearchView searchShop;
	/**
	 * Filled by GetXMLTask with one shop per record in the reply.
	 */
	ArrayList<shop> shopDetails;
	/**
	 * Null until the first category reply arrives, which is why every search callback checks it
	 * before filtering.
	 */
	CategorizationGridView mAdapter;

	GoogleCloudMessaging gcm = null;
	
	/**
	 * Both timeouts are in milliseconds, so 40000 means 40 seconds to connect and 40 seconds to
	 * wait for data.
	 */
	private final int CONN_WAIT_TIME = 40000;
	private final int CONN_DATA_WAIT_TIME = 40000;
	/**
	 * Built by buildActionButton during onCreate; closed on pause, on resume and whenever search
	 * focus changes, so it never stays open over other UI.
	 */
	FloatingActionMenu actionMenu = null;
	/**
	 * Backing list of the district spinner, with index 0 holding defaultLocation. The adapter
	 * reads row labels from this field by position, so it must change only together with the
	 * adapter.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> District = new ArrayList<String>();
	/**
	 * Placeholder first entry; selecting it empties the grid instead of sending a request.
	 */
	String defaultLocation = "Choose Location";
	String mUserId = "0";
	Button postReq,findLocations;
	
	/**
	 * A selection triggers a request only while this is true. The spinner reports a selection
	 * whenever an adapter is set, and the flag stays false through LoadInitialData, so that first
	 * report is ignored. A touch or a fresh district reply sets it again.
	 */
	Boolean spinnerFlag = false;
	public ShopDetailsActivity()
	{
		
	}

	
	
	/**
	 * Asks before quitting. Yes sends the task to the back and then ends the process; No only
	 * dismisses the dialog. Called by onKeyDown for the Back key.
	 */
	public void AlertDialogs()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ShopDetailsActivity.this);
		builder.setCancelable(true);
		builder.setTitle("Exit");
		builder.setMessage("Are you sure you want to Exit Application ?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				moveTaskToBack(true);
				Process.killProcess(Process.myPid());
				System.exit(1);
				BitmapManager.INSTANCE.clearImageCache();

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Schedules a Timer that fires at once and then every 15000000 ms (15000 s, about 4.2 hours).
	 * Each run posts through a Handler bound to the calling thread's looper, checks connectivity
	 * there, and then either starts GetXMLTask or shows a toast.
	 */
	@SuppressWarnings("unused")
	public void callAsynchronousTask()
	{
		final Handler handler = new Handler();
		Timer timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						try
						{
							isInternetConnected = checkInternetConnection();
							if (isInternetConnected)
							{
								new GetXMLTask(getApplicationContext())
										.execute();

							} else
							{
								Toast.makeText(getApplicationContext(),
										"No internet connection here",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e)
						{

						}
					}
				});
			}
		};
		timer.schedule(doAsynchronousTask, 0, 15000000);
	}

	/**
	 * Asks the ConnectivityManager on every call and caches nothing; callers store the answer in
	 * the static isInternetConnected.
	 */
	public boolean checkInternetConnection()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Either mobile or Wi-Fi being connected counts as online; a device without one of them
		// has no info for it.
		if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
				|| (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
		{
			return true;
		} else
			return false;
	}

	/**
	 * Builds the district request body from a fixed state name and the installed version name from
	 * PackageManager. When the reply's status is failure, parseDistrictData shows the update
	 * prompt.
	 */
	public String createDistrictXmlFile()
	{
		XMLCreator createXML = new XMLCreator();
		PackageInfo pInfo = null;
		PackageManager manager = this.getPackageManager();
		try
		{
			pInfo = manager.getPackageInfo(this.getPackageName(), 0);
		}

		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return createXML.districtDetailsXmlFile("TAMIL NADU",
				pInfo.versionName);
	}

	// Delete stored commodity tables
	public void deleteTable()
	{

		// Drops both commodity tables and empties the shared commodity image URL list. Runs on
		// every onResume and after an OK result for request code 1; any exception is swallowed.
		try
		{
			CommodityFactory factory = new CommodityFactory(
					getApplicationContext());
			factory.deleteTable();
			factory.deleteTableProductItems();
			GenericAction.commodityImageURL.clear();
		} catch (Exception e)
		{

		}
	}

	public void hideListView()
	{
		listView.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		nodata.setText("No data found");
	}

	protected boolean isAlwaysExpanded()
	{
		return false;
	}

	/**
	 * Switches to the no-network layout: action bar hidden, orange background, grid gone, and the
	 * spinner row INVISIBLE so it still takes up space. startTask reverses these visibility
	 * changes.
	 */
	public void netErrorProcess()
	{
		ActionBar actionbar = getActionBar();
		actionbar.hide();
		screen.setBackgroundColor(Color.parseColor("#f68121"));
		listView.setVisibility(View.GONE);
		SpinnerLayout.setVisibility(View.INVISIBLE);
		nonet.setVisibility(View.VISIBLE);
	}

	// whenever user gets back to this activity this method will be called
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is used both for the login screen and for the deep-link launch of
		// CommodityDetailsActivity, so an OK result from either clears the keyboard and the
		// commodity tables.
		if (resultCode == Activity.RESULT_OK && requestCode == 1)
		{
			hideKeyboard();
			deleteTable();
		}
	}
	

	public boolean onClose()
	{
		listViewAdapter.notifyDataSetChanged();

		return false;
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Views are looked up before isLoggedIn and the deep-link branch, because LoadInitialData
		// sets the spinner adapter and switches view visibility.
		super.onCreate(savedInstanceState);

		// Installed first so that exceptions thrown while the layout and views are set up also
		// reach the crash handler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.shop_details);
		UploadCrashReport.startService(this);
		listView = (GridView) findViewById(R.id.grid);
		nodata = (TextView) findViewById(R.id.Nodata);
		screen = (RelativeLayout) findViewById(R.id.shoplistscreen);
		tabToLoad = (Button) findViewById(R.id.tabtoload);

		nonet = (LinearLayout) findViewById(R.id.nointernetconnection);
		SpinnerLayout = (LinearLayout) findViewById(R.id.listLinearLayoutfoespinner);
		spinner = (Spinner) findViewById(R.id.spinnerdordistrcits);

		progressBar = new ProgressDialog(ShopDetailsActivity.this);
		progressBar.setCancelable(true);
		progressBar.setProgressStyle(2);
		tabToLoad.setOnClickListener(this);

		// Font applied to every spinner row label by spinnerCustomAdapter.
		font = Typeface.createFromAsset(getAssets(), "fonts/Sanchez-Regular_0.ttf");

		xmlCreator = new XMLCreator();

		
		

		isLoggedIn();
		Intent intent = getIntent();
		String action = intent.getAction();
		String data = intent.getDataString();
		// A VIEW intent that carries data is a deep link. It goes to onNewIntent, and the cached
		// district list is not loaded on this path.
		if (Intent.ACTION_VIEW.equals(action) && data != null)
		{

			onNewIntent(getIntent());
		} else
		{

			LoadInitialData();

		}

		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.header));
		actionbar.setTitle("Rainbow Buy");

		SpannableString s = new SpannableString(actionbar.getTitle());

		s.setSpan(new TypefaceSpan("GothamMedium.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		buildActionButton();
		// register() runs on every launch until a regId is stored in these preferences;
		// storeRegIdinSharedPref writes that key.
		SharedPreferences prefs = getSharedPreferences("nifify", MODE_PRIVATE);
		String registrationId = prefs.getString("regId", null);


		if (registrationId == null)
		{
			register();

		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clears the primary ids shared through CommodityDetailsActivity before opening
				// the seller screen with the tapped category name and the current district.
				CommodityDetailsActivity.addedPrimaryId.clear();
				shop category = (shop) listView
						.getItemAtPosition(position);

				Intent mIntent = new Intent(ShopDetailsActivity.this,
						SellerStoreDetailActivity.class);
				mIntent.putExtra("Category", category.getCategoryNames());

				mIntent.putExtra("Location", selectedDistrict);

				startActivityForResult(mIntent, 10);
			}
		});
		
		// Returning false lets the spinner still handle the touch and open its drop-down; the
		// listener only marks the next selection as made by the user.
		spinner.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				spinnerFlag = true;
				return false;
			}
		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// selectedDistrict is set on every selection, even one that is not acted on.
				// webServiceTask sends it, the grid click passes it on as "Location", and GetXMLTask
				// builds its request from it.
				selectedDistrict = spinner.getSelectedItem().toString();
				
				// Connectivity is checked before the flag, so the no-network toast appears even
				// for selections that would otherwise be ignored.
				isInternetConnected = checkInternetConnection();
				if (isInternetConnected)
				{
					if(spinnerFlag)
					{
						spinnerFlag = false;
						// The placeholder entry hides the grid and clears the message text rather
						// than sending a request.
						if(selectedDistrict.equalsIgnoreCase(defaultLocation))
						{
							listView.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							nodata.setText("");
						}
						else
						{
							webServiceTask();
						}
					}
				} else
				{
					Toast.makeText(getApplicationContext(),
							"No internet connection here", Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shop_details, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		searchShop = (SearchView) menu.findItem(R.id.searchshop)
				.getActionView();
		if (searchShop != null)
		{
			// Starts with the search view collapsed each time the menu is built.
			searchShop.onActionViewCollapsed();
		}
		MenuItem searchItem = menu.findItem(R.id.searchshop);
		searchShop.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchShop.setOnQueryTextListener(this);

		// Both branches close the floating menu, so any focus change in the query field closes it.
		searchShop
				.setOnQueryTextFocusChangeListener(new OnFocusChangeListener()
				{
					public void onFocusChange(final View view,
							final boolean queryTextFocused)
					{

						if (!queryTextFocused)
						{
							if (actionMenu != null)
							{
								actionMenu.close(true);
							}
						} else
						{
							if (actionMenu != null)
							{
								actionMenu.close(true);
							}
						}
					}
				});
		// Expand and collapse listeners need API 14. On collapse, the grid filter is reset with an
		// empty query. Older versions get a close listener that returns true, which stops the
		// SearchView's default clearing of the text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			searchItem
					.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
					{
						@Override
						public boolean onMenuItemActionCollapse(MenuItem item)
						{
							if (mAdapter != null)
							{
								mAdapter.filter("");
							}
							return true;
						}

						@Override
						public boolean onMenuItemActionExpand(MenuItem item)
						{
							return true;
						}
					});
		} else
		{
			searchShop.setOnCloseListener(new SearchView.OnCloseListener()
			{
				@Override
				public boolean onClose()
				{
					return true;
				}
			});

		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialogs();
		}

		// Back is consumed: it opens the exit dialog instead of finishing the activity. Other keys
		// go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The search item only hides the keyboard and is consumed here. Login uses request code 1,
		// which ties it to the onActivityResult branch. Refresh reloads districts. Every other id,
		// once handled, still goes on to the superclass.
		int id = item.getItemId();

		if (id == R.id.searchshop)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
			return true;
		} else
		{
			if (id == R.id.action_Login)
			{
				Intent signupIntent = new Intent(this,
						UserAuthMainActivity.class);
				startActivityForResult(signupIntent, 1);
			} else if (id == R.id.action_refresh)
			{
				isInternetConnected = checkInternetConnection();
				if (isInternetConnected)
				{
					webserviceTaskToGetDistricts();
				} else
				{
					toastMessage("No internet connections");
				}
			} else if (id == R.id.action_logout)
			{
				// Logout clears the stored mobile number and user id keys and sets the login flag
				// to false. onPrepareOptionsMenu reads that flag to decide which menu items to
				// show.
				SharedPreferences userDetails = getSharedPreferences(
						"TelvaNoCarryBag", MODE_PRIVATE);

				SharedPreferences.Editor editor = userDetails.edit();
				editor.putString("mobilenumber", null);
				editor.putString("userMobile", null);
				editor.putString("userId", null);
				editor.putBoolean("isLoggedIn", false);
				editor.commit();
				Toast.makeText(getApplicationContext(),
						R.string.logout_success, Toast.LENGTH_LONG).show();
			} else if (id == R.id.orderHistory)
			{

				Intent orderHistory = new Intent(this,
						OrderHistoryActivity.class);
				// Static filter that CommodityDetailsActivity exposes; it is set to "All" before
				// order history opens.
				CommodityDetailsActivity.ORDER_HISTORY = "All";
				startActivity(orderHistory);

			}

			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (actionMenu != null)
		{
			actionMenu.close(true);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Profile and feedback items stay hidden in both states; only login, logout and order
		// history follow the stored login flag.
		SharedPreferences userDetails = getSharedPreferences(
				"TelvaNoCarryBag", MODE_PRIVATE);
		if (userDetails.getBoolean("isLoggedIn", false))
		{

			menu.findItem(R.id.action_Login).setVisible(false);
			menu.findItem(R.id.action_my_profile).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(true);
			menu.findItem(R.id.orderHistory).setVisible(true);
			menu.findItem(R.id.feedback).setVisible(false);
		} else
		{

			menu.findItem(R.id.action_Login).setVisible(true);
			menu.findItem(R.id.action_my_profile).setVisible(false);
			menu.findItem(R.id.action_logout).setVisible(false);
			menu.findItem(R.id.orderHistory).setVisible(false);
			menu.findItem(R.id.feedback).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Any text hides the spinner and shows the "Data not found" message, while empty text
		// restores the spinner.
		SpinnerHideShow(newText);
		// requestFocus returns true when the query field holds or takes focus, and in that case
		// the floating menu is closed.
		if (searchShop.requestFocus())
		{
			if (actionMenu != null)
			{
				actionMenu.close(true);
			}
		}

		if (mAdapter != null)
		{
			mAdapter.filter(newText.toString());
		}
		// Returning false leaves the SearchView's own handling of the text change in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returning false afterwards lets the SearchView carry out its default submit action.
		imm.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			if (actionMenu != null)
			{
				actionMenu.close(true);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Commodity tables are cleared on every return to this screen, before any deep-link
		// refetch.
		deleteTable();
		
		// onNewIntent sets this flag for a deep link; parseDistrictData clears it after a
		// successful district reply, so the refetch happens once.
		if(GenericAction.isDeepLinkActive)
		{
			webserviceTaskToGetDistricts();
		}
		
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		System.out.println("The ShopDetailsActivity onStart() event");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("TheShopDetailsActivity  onStop() event");
	}

	// Parse DistrictData...
	private void parseDistrictData(DataItems parserResult)
	{
		// A null result means the district request failed, so the else branch shows the no-network
		// layout.
		if (parserResult.getResult() != null)
		{

			try
			{
				XmlParser mXmlParser = new XmlParser();
				Document doc = mXmlParser.getDomElement(parserResult
						.getResult()); // getting DOM element
				NodeList nodelist = doc.getElementsByTagName("view");
				// add Choose category
				

				list.add(0, defaultLocation);
				// webserviceTaskToGetDistricts emptied list before the request and the placeholder
				// was just added at index 0, so district names append after it. The shared
				// loadDistrict cache is rebuilt to mirror the reply.
				GenericAction.loadDistrict.clear();

				Element element1 = (Element) doc.getElementsByTagName(
						"responseViewDistrict").item(0);
				String status = mXmlParser.getValue(element1, "status");
				System.out.println("Status of update " + status);
				// A failure status shows the non-cancelable update dialog, and the spinner keeps
				// its current adapter.
				if (status.equalsIgnoreCase("failure"))
				{

					updateApp();
				} else
				{

					// For a reply with two view elements whose district values are A and B, list
					// becomes [Choose Location, A, B] and loadDistrict becomes [A, B].
					for (int i = 0; i < nodelist.getLength(); i++)
					{
						Element element = (Element) nodelist.item(i);

						String districtName = mXmlParser.getValue(element,"district");
						list.add(districtName);
						GenericAction.loadDistrict.add(districtName);

					}

					if (list.size() != 0)
					{
					}
					// Set so the selection the spinner reports for the new adapter is acted on;
					// with index 0 selected, that empties the grid.
					spinnerFlag = true;
					
					GenericAction.isDeepLinkActive = false;
					spinnerCustomAdapter dataAdapter = new spinnerCustomAdapter(
							ShopDetailsActivity.this,
							R.layout.shopdetails_spinner_item, list);

					spinner.setAdapter(dataAdapter);

				}

			} catch (Exception e)
			{

				toastMessage("Couldn't proceed.Please try after some time");
			}
		} else
		{

			netErrorProcess();
		}
	}

	private void hideKeyboard()
	{
		// searchShop is assigned in onCreateOptionsMenu; focus is cleared before the keyboard is
		// hidden with its window token.
		searchShop.clearFocus();
		InputMethodManager in = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		in.hideSoftInputFromWindow(searchShop.getWindowToken(), 0);

	}

	public void showGridView()
	{
		listView.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.VISIBLE);
		nodata.setVisibility(View.GONE);
	}

	public void hideGridView()
	{
		listView.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);
		nodata.setVisibility(View.VISIBLE);
		nodata.setText("Data not found");
	}

	public void showListView()
	{
		listView.setVisibility(View.VISIBLE);
		nodata.setVisibility(View.GONE);
	}

	// Hide the spinner while search text is entered, show it otherwise
	private void SpinnerHideShow(String searchText)
	{
		// Also shows or hides the "Data not found" message; the grid's own visibility is left
		// alone here.
		if (searchText.length() == 0)
		{
			spinner.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
		} else
		{
			spinner.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			nodata.setText("Data not found");
		}

	}

	public void startTask()
	{

		// Handler for the retry button on the no-network panel. It checks the connection through
		// ConnectionDetector, restores the normal layout and then reloads districts.
		ConnectionDetector conection = new ConnectionDetector(
				getApplicationContext());
		if (conection.isConnectingToInternet())
		{
			ActionBar actionbar = getActionBar();
			actionbar.show();
			SpinnerLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			nonet.setVisibility(View.GONE);
			webserviceTaskToGetDistricts();
		} else
		{

			Toast.makeText(getApplicationContext(),
					"Check your internet connection", Toast.LENGTH_LONG).show();
		}

	}

	public void toastMessage(String alert)
	{
		Toast toast = Toast.makeText(ShopDetailsActivity.this, alert,
				Toast.LENGTH_SHORT);
		// Short toast centered on screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// calling district webservice.
	public void webserviceTaskToGetDistricts()
	{
		try
		{
			// list is emptied before the request, so parseDistrictData starts again from the
			// placeholder.
			list.clear();
			DataItems data = new DataItems();

			data.setRequestXMLdata(createDistrictXmlFile());
			data.setUrl(ConfigureLink.getDistrict);

			WebserviceTask task = new WebserviceTask(ShopDetailsActivity.this,
					data);
			// The callback receives whatever DataItems the task reports; parseDistrictData treats
			// a null result inside it as a failed request.
			task.setFetchMyData(new TaskCompleteListener<DataItems>()
			{

				@Override
				public void onTaskComplete(DataItems responseResult)
				{
					parseDistrictData(responseResult);
				}
			});
			task.execute("");
		} catch (Exception e)
		{
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		try
		{
			// The flag is set and the pincode list cleared before parsing, so they stay changed
			// even if parsing throws and the exception is swallowed.
			GenericAction.deliveryPincode.clear();
			GenericAction.isDeepLinkActive = true;
			
			String action = intent.getAction();
			String data = intent.getDataString();
			if (Intent.ACTION_VIEW.equals(action) && data != null)
			{
				// Everything after the first '?' is split on commas. Given
				// ...?12,Store,Food,100,600001 the fields are id 12, name Store, category Food,
				// minimum order 100 and pincode 600001. With no '?', indexOf gives -1 and the
				// whole string is used. Fewer than five fields throw into the empty catch.
				String parameters = data.substring(data.indexOf("?") + 1);
				System.out.println("parametter ="+parameters);
				String[] paramValues = parameters.split(",");
				String shopId = paramValues[0];
				String shopName = paramValues[1];
				String mainCategory = paramValues[2];
				String minOrder = paramValues[3];
				String pincode = paramValues[4];

				SHOP_ID = shopId;

				System.out.println("Deep linking content " + shopId + " "
						+ shopName + " " + mainCategory);

				Intent mIntent = new Intent(this,
						CommodityDetailsActivity.class);

				mIntent.putExtra(SHOP_NAME_SEND, shopName);
				// The extra's key is whatever GenericAction.mainCategory holds before the
				// assignment below replaces it with the linked category.
				mIntent.putExtra(GenericAction.mainCategory, mainCategory);
				mIntent.putExtra("DeliveryPincode", pincode);

				GenericAction.minimumOrder = minOrder;
				GenericAction.mainCategory = mainCategory;

				SharedPreferences userDetails = getSharedPreferences(
						"TelvaNoCarryBag", MODE_PRIVATE);

				// Same login lookup as isLoggedIn, repeated because a deep link can arrive while
				// the activity already exists.
				if (userDetails.getBoolean("isLoggedIn", false))
				{
					GenericAction.USER_ID = userDetails.getString("userId", null);
				}
				else
				{
					GenericAction.USER_ID = "0";
				}
				
				startActivityForResult(mIntent, 1);
			}

		} catch (Exception e)
		{

		}
	}

	
	// Method to getCategories under this district
	
	private void webServiceTask()
	{

		JSONObject jsonObject = new JSONObject();
		try
		{
			// With selectedDistrict "Salem" the body is {"location":"Salem"}. accumulate on an
			// empty object stores the plain value.
			jsonObject.accumulate("location",
					selectedDistrict);
		
			
			// The JSON string goes to configureTask, which posts it and sends the reply to
			// parseJsonResponse.
			JsonRequestData requestData = new JsonRequestData();
			requestData
					.setUrl("http://api.shop-vendor.example/BuyJSONNew/REST/WebService/categoryByDistrict");
			System.out.println("Request "+jsonObject.toString());
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData);
		}
		catch (JSONException e)
		{

			e.printStackTrace();
		}

	}

	private void configureTask(JsonRequestData requestData)
	{
		try
		{
			JsonPostToFetchData task = new JsonPostToFetchData(
					ShopDetailsActivity.this, requestData);
			// The listener type is written out in full because the imported TaskCompleteListener
			// comes from a different package.
			task.setFetchMyData(new com.telvano.uaservercommunicator.TaskCompleteListener()
			{

				@Override
				public void onTaskComplete(
						JsonRequestData result)
				{
					parseJsonResponse(result);
				}
			});
			task.execute("");
		}
		catch (Exception e)
		{

		}

	}

	/**
	 * Null until the spinner reports its first selection.
	 */
	String selectedDistrict;

	private void parseJsonResponse(
			JsonRequestData requestData)
	{
		try
		{
			arrayList = new ArrayList<shop>();

			listView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);

			// Two JSONObjects are parsed from the same reply string, one for each array. If either
			// key is missing, optJSONArray returns null, the length call below throws, and the
			// generic toast is shown.
			JSONObject jsonObject = new JSONObject(requestData.getResult());
			JSONObject jsonObjectDiscount = new JSONObject(
					requestData.getResult());

			System.out.println("Response " + requestData.getResult());
			JSONArray jsonArray = jsonObject.optJSONArray("categoryList");
			JSONArray jsonArrayForDiscount = jsonObjectDiscount
					.optJSONArray("discountList");

			// For Discount
			if (jsonArrayForDiscount.length() > 0)
			{
				shop categoryItem = new shop();
				JSONObject jsonObjectDiscount1 = jsonArrayForDiscount
						.getJSONObject(0);
				if (jsonObjectDiscount1
						.optString("discount")
						.toString().equalsIgnoreCase("Discount"))
				{
					categoryItem
							.setCategoryNames(jsonObjectDiscount1
									.optString("discount")
									.toString());
					categoryItem.setImgUrl(jsonObjectDiscount1
							.optString("categoryImageUrl").toString());
					System.out.println("Discount "
							+ jsonObjectDiscount1
									.optString(
											"category")
									.toString());
					arrayList.add(categoryItem);
				}

			}

			// An empty category list shows a toast but still loads the adapter, which then holds
			// only the discount item if there is one.
			if (jsonArray.length() == 0)
			{
				toastMessage("Could not proceed .Please try after some time");
			}
			// For discountList [{discount:"Discount"}] and categoryList
			// [{category:"Fruits"},{category:"Milk"}], the grid shows Discount, Fruits and Milk in
			// that order.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				shop categoryItem = new shop();
				JSONObject jsonObjects = jsonArray.getJSONObject(i);
				System.out.println("PARSEING DATA == "
						+ jsonObjects.optString("categoryImageUrl").toString());
				categoryItem.setCategoryNames(jsonObjects
						.optString("category")
						.toString());
				categoryItem.setImgUrl(jsonObjects
						.optString("categoryImageUrl").toString());
				arrayList.add(categoryItem);
			}

			loadAdapter(arrayList);
		}

		catch (Exception e)
		{
			toastMessage("Could not proceed .Please try after some time");
		}
	}

	private void loadAdapter(ArrayList<shop> arrayList)
	{
		try
		{

			// A new adapter is created for each reply, and mAdapter is replaced so that search
			// filtering works on the latest list.
			mAdapter = new CategorizationGridView(this, arrayList);
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

		} catch (Exception e)
		{
	}
	}

	// Load the initial district list
	private void LoadInitialData()
	{

		try
		{
			Intent i = getIntent();
			// Rebuilds list as the placeholder followed by any districts cached from an earlier
			// reply.
			list.clear();
			list.add(0, defaultLocation);
			

			DistrictsList = null;
			if (i != null)
			{
				list.addAll(GenericAction.loadDistrict);

				if (list.size() != 0)
				{
					DistrictsList = list
							.toArray(new String[list.size()]);
				}

				// Both the "No Internet connection" and "Session Expired" response extras switch
				// to the same no-network layout that netErrorProcess uses.
				String v = i.getStringExtra("Response");
				if (v != null)
				{
					if (v.equalsIgnoreCase("No Internet connection"))
					{
						ActionBar actionbar = getActionBar();
						actionbar.hide();
						screen.setBackgroundColor(Color.parseColor("#f68121"));
						listView.setVisibility(View.GONE);
						SpinnerLayout.setVisibility(View.INVISIBLE);
						nonet.setVisibility(View.VISIBLE);
					}
					if (v.equalsIgnoreCase("Session Expired"))
					{
						ActionBar actionbar = getActionBar();
						actionbar.hide();
						screen.setBackgroundColor(Color.parseColor("#f68121"));
						listView.setVisibility(View.GONE);
						SpinnerLayout.setVisibility(View.INVISIBLE);
						nonet.setVisibility(View.VISIBLE);
					}
				}
			}

			if (list.size() != 0)

			{

				// Because spinnerFlag is still false here, the selection reported when this
				// adapter is set sends no request.
				spinnerCustomAdapter dataAdapter = new spinnerCustomAdapter(
						ShopDetailsActivity.this,
						R.layout.shopdetails_spinner_item, list);

				dataAdapter.setDropDownViewResource(R.layout.shopdetails_spinner_checkitem);
				spinner.setAdapter(dataAdapter);
				dataAdapter.setNotifyOnChange(true);

			}
		} catch (Exception e)
		{
			
		}
	}
	
	private void isLoggedIn()
	{
		
		try
		{
			SharedPreferences userDetails = getSharedPreferences(
					"TelvaNoCarryBag", MODE_PRIVATE);
			// When the login flag is set, USER_ID gets the stored userId, which is null if that
			// key is missing; otherwise it gets "0".
			if (userDetails.getBoolean("isLoggedIn", false))
			{
				GenericAction.USER_ID = userDetails.getString("userId",
						null);
			}
			else
			{
				GenericAction.USER_ID = "0";
			}	
		}
		catch (Exception e)
		{
		}
	}
	
	private void updateApp()
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ShopDetailsActivity.this);

			// Not cancelable. Update opens the app page and finishes this activity, while Cancel
			// ends the process.
			builder.setCancelable(false);

			builder.setTitle("Rainbow Buy");
			builder.setMessage("A latest version of Rainbow Buy is available.Would you like to update?");
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Update", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.shop-vendor.example/app")));
					finish();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					Process.killProcess(Process.myPid());
					System.exit(1);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		catch (Exception e1)
		{
			
		}
	}
	
	private void buildActionButton()
	{
		// Set up the floating action button
		ImageView icon = new ImageView(this);
		// Drawables for the sub-buttons are looked up by resource name through getIdentifier.
		FloatingActionButton actionButton = new FloatingActionButton.Builder(
				this)
				.setContentView(icon)
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_action_selector)).build();

		ImageView searchData = new ImageView(this);
		searchData.setImageDrawable(getResources().getDrawable(
				getResources().getIdentifier("gsearch2", "drawable",
						getPackageName())));

		ImageView feedbackdata = new ImageView(this);
		feedbackdata.setImageDrawable(getResources().getDrawable(
				getResources().getIdentifier("feedback", "drawable",
						getPackageName())));

		ImageView notification = new ImageView(this);
		notification.setImageDrawable(getResources().getDrawable(
				getResources().getIdentifier("notification", "drawable",
						getPackageName())));

		// Set up the SubActionButton builder
		SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

		// Fixed 80 by 80 pixel size, applied to all three sub-buttons.
		FrameLayout.LayoutParams linLayoutParam = new FrameLayout.LayoutParams(
				80, 80);
		// One builder is reused for all three buttons; each build uses the content view and
		// background set just before it.
		SubActionButton searchByElement = itemBuilder
				.setContentView(searchData)
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.search_button_selector)).build();

		SubActionButton feedback = itemBuilder
				.setContentView(feedbackdata)
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.feedback_button_selector)).build();

		SubActionButton notificationBtn = itemBuilder
				.setContentView(notification)
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.button_selector_refresh)).build();

		searchByElement.setTag(1);
		feedback.setTag(2);

		searchByElement.setLayoutParams(linLayoutParam);
		feedback.setLayoutParams(linLayoutParam);
		notificationBtn.setLayoutParams(linLayoutParam);
		actionMenu = new FloatingActionMenu.Builder(this)
				.addSubActionView(searchByElement)
				.addSubActionView(feedback)
				.addSubActionView(notificationBtn)
				.attachTo(actionButton).build();

		actionButton.setForegroundGravity(Gravity.CENTER_HORIZONTAL);

		feedback.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent feedBack = new Intent(ShopDetailsActivity.this,
						FeedBacksActivity.class);
				// SHOP_ID "0" is set before feedback opens from this screen, rather than a
				// specific shop id.
				GenericAction.SHOP_ID = "0";
				startActivityForResult(feedBack, 15);
			}
		});

		searchByElement.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(ShopDetailsActivity.this,
						FindShopByPincodeActivity.class);
				startActivity(intent);
			}
		});

		notificationBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				isInternetConnected = checkInternetConnection();
				if (isInternetConnected)
				{

					// The third sub-button opens RegisterActivity with request code 9, and only
					// when a connection is present.
					Intent mIntent = new Intent(ShopDetailsActivity.this,
							RegisterActivity.class);
					// The third sub-button opens RegisterActivity with request code 9, and only
					// when connected.
					startActivityForResult(mIntent, 9);
				} else
				{
					toastMessage("No internet connections");
				}

			}
		});
	}

	/**
	 * Fetches the shop list for selectedDistrict as XML on a background thread and parses it on
	 * the UI thread. The constructor ignores its context argument.
	 */
	private class GetXMLTask extends AsyncTask<String, Void, String>
	{

		public GetXMLTask(Context applicationContext)
		{
		}

		@Override
		protected String doInBackground(String... urls)
		{

			// selectedDistrict is read when the background work starts, not when the task was created.
			xmlString = xmlCreator.shopDetailsXmlFile(selectedDistrict);

			try
			{
				// executeMultiPartRequest handles its own exceptions and returns null on failure,
				// so onPostExecute takes the error branch.
				result = executeMultiPartRequest();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return result;
		}

		public String executeMultiPartRequest() throws Exception
		{
			String strResponse = null;
			HttpResponse httpResponse = null;

			HttpParams httpParams = new BasicHttpParams();
			// A fresh DefaultHttpClient is created for each request, using the 40 second connect
			// and read timeouts.
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONN_WAIT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, CONN_DATA_WAIT_TIME);

			HttpClient client = new DefaultHttpClient(httpParams);

			HttpPost httppost = new HttpPost(
					"http://api.shop-vendor.example/BuyJSONNew/REST/WebService/viewShop");

			httppost.addHeader("Accept", "application/xml");
			httppost.addHeader("Content-Type", "application/xml");
			try
			{
				StringEntity entity = new StringEntity(xmlString, "UTF-8");

				entity.setContentType("application/xml");
				httppost.setEntity(entity);

				// Making server call
				httpResponse = client.execute(httppost);
				BasicResponseHandler responseHandler = new BasicResponseHandler();
				// Getting server response
				if (httpResponse != null)
				{
					try
					{
						// BasicResponseHandler returns the body only for status codes below 300
						// and throws HttpResponseException otherwise; that exception is caught and
						// strResponse stays null.
						strResponse = responseHandler
								.handleResponse(httpResponse);
					} catch (HttpResponseException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				} else
				{
					strResponse = null;
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}

			return strResponse;
		}

		@Override
		protected void onPostExecute(String xml)
		{
			super.onPostExecute(xml);
			// The progress dialog is dismissed and the spinner row and grid are shown again before
			// the reply is inspected.
			progressBar.dismiss();
			SpinnerLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);

			if (xml != null)
			{

				XmlParser parser = new XmlParser();
				Document doc = parser.getDomElement(xml);
				NodeList nodeList = doc.getElementsByTagName(MAIN_TAG);

				// A reply with no view elements is treated as a district that has no shops.
				if (nodeList.getLength() == 0)
				{

					listView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("No Shop(s) available in this district");

				} else
				{
					shop items = null;
					shopDetails = new ArrayList<shop>();

					for (int i = 0; i < nodeList.getLength(); i++)
					{
						items = new shop();
						Element e = (Element) nodeList.item(i);
						// The shop id comes from the element's id attribute, while the other
						// fields come from child tags.
						String uniqueId = e
								.getAttribute("id");

						items.setShopName(parser.getValue(e, SHOP_NAME));
						items.setAddress(parser.getValue(e, SHOP_ADDRESS));
						items.setProfilePicture(parser.getValue(e, IMAGE));

						items.setVendorId(parser.getValue(e, VENDOR_ID));
						items.setId(uniqueId);
						items.setPolicy(parser.getValue(e, "policy"));
						shopDetails.add(items);
					}

					// Redraws the grid's existing child views after shopDetails is rebuilt.
					listView.invalidateViews();
				}
			}

			else
			{
				listView.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				nodata.setText("Couldn't proceed.Please try after some time");
			}
		}

		@Override
		protected void onPreExecute()
		{
			try
			{
				super.onPreExecute();
				progressBar.setMessage("Loading Shop Details....");
				progressBar.setIndeterminate(false);
				// Not cancelable while loading, even though onCreate set the dialog as cancelable.
				progressBar.setCancelable(false);
				progressBar.show();
			} catch (Exception e)
			{
			}
		}
	}


	/**
	 * Spinner adapter that inflates a new row for every call, ignoring convertView, and labels it
	 * from the activity's list field by position in the custom font.
	 */
	public class spinnerCustomAdapter extends ArrayAdapter<String>
	{
		String firstElement;
		AdapterView.OnItemSelectedListener listener;
		boolean isFirstTime = true;

		public spinnerCustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> filterData)
		{
			super(context, textViewResourceId, filterData);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent)
		{

			View view = getLayoutInflater().inflate(
					R.layout.shopdetails_spinner_item, parent, false);

			TextView label = (TextView) view.findViewById(R.id.text1);
			label.setText(list.get(position)
					.toString());

			 label.setTypeface(font);
			// Records the label just drawn, so spinnerValue follows rendering order rather than
			// the selection.
			spinnerValue = label.getText().toString();

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent)
		{
			View row = getLayoutInflater()
					.inflate(R.layout.shopdetails_spinner_checkitem, parent, false);
			TextView label = (TextView) row.findViewById(R.id.text1);
			label.setText(list.get(position).toString());

			 label.setTypeface(font);
			spinnerValue = label.getText().toString();

			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			notifyDataSetChanged();
			return getCustomView(position, convertView, parent);
		}

		/**
		 * On first use, saves DistrictsList[0] and puts defaultText in its place; DistrictsList
		 * must already be non-null.
		 */
		public void setDefaultText(String defaultText)
		{
			if (isFirstTime)
			{
				firstElement = DistrictsList[0];
				DistrictsList[0] = defaultText;

			}
		}

		public void setOnItemSelectedListener(
				AdapterView.OnItemSelectedListener listener)
		{
			this.listener = listener;
		}
	}

	
		@Override
		public void onClick(View v)
		{
			// Only the retry button registers this activity as its click listener, so only
			// R.id.tabtoload has a branch.
			switch (v.getId())
			{
				case R.id.tabtoload:
					startTask();
					break;
	
				default:
					break;
			}
		}
		
		
		
			//For Gcm
			@SuppressWarnings("deprecation")
			private void registerInBackground()
			{
				// On a background thread, sends the registration intent, then gets an InstanceID
				// token for the GCM scope and stores it. An IOException produces an error message
				// that onPostExecute ignores.
				new AsyncTask<Void, Void, String>()
				{
					@Override
					protected String doInBackground(Void... params)
					{
						String msg = "";
						try
						{
	
							Intent registerIntent = new Intent(
									"com.google.android.c2dm.intent.REGISTER");
							registerIntent
									.putExtra(
											"app",
											PendingIntent.getBroadcast(
													getApplicationContext(), 0,
													new Intent(), 0));
							// Replace with your project id
							registerIntent.putExtra("sender", "GCM_SENDER_ID");
							registerIntent.setPackage("com.google.android.gms");
							startService(registerIntent);
	
							String token = InstanceID.getInstance(
									ShopDetailsActivity.this).getToken(
									"GCM_PROJECT_ID", "GCM", null);
	
							storeRegIdinSharedPref(token);
	
							System.out.println("Registration ID stored");
	
						} catch (IOException ex)
						{
	
							msg = "Error :" + ex.getMessage();
	
						}
						return msg;
	
					}
	
					@Override
					protected void onPostExecute(String msg)
					{
	
					}
				}.execute(null, null, null);
			}
			
			private void storeRegIdinSharedPref(String regId) {
				// Writes under the same preferences file and regId key that onCreate checks before
				// calling register().
				SharedPreferences prefs = getSharedPreferences("nifify", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("regId", regId);
				editor.commit();
			}
		
			/**
			 * Sends the registration request to the Play services package on the calling thread;
			 * the PendingIntent extra identifies this app. Nothing here stores a result.
			 */
			public void register()
			{
				
				System.out.println("======== Sent Request to register");
				Intent registerIntent = new Intent(
						"com.google.android.c2dm.intent.REGISTER");
				registerIntent
						.putExtra(
								"app",
								PendingIntent.getBroadcast(
										getApplicationContext(), 0,
										new Intent(), 0));
		
				registerIntent.putExtra("sender", "GCM_SENDER_ID");
				registerIntent.setPackage("com.google.android.gms");
		
				startService(registerIntent);
			
			}
			
			private void sendNotification(String msg, Context context)
			{
				try
				{
					// The notification opens FindShopByPincodeActivity with the message as an
					// extra. FLAG_ONE_SHOT makes the PendingIntent usable only once.
					Intent resultIntent = new Intent(context,
							FindShopByPincodeActivity.class);
					resultIntent.putExtra("message", msg);
					PendingIntent resultPendingIntent = PendingIntent.getActivity(
							context, 0, resultIntent,
							PendingIntent.FLAG_ONE_SHOT);
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
		
					NotificationCompat.Builder mNotifyBuilder;
		
					mNotifyBuilder = new NotificationCompat.Builder(context)
							.setContentTitle("Rainbow").setContentText(msg)
							.setSmallIcon(R.drawable.ic_launcher);
					// Set pending intent
					mNotifyBuilder.setContentIntent(resultPendingIntent);
		
					// Set Vibrate, Sound and Light
					int defaults = 0;
					// The platform flags combine as 4 | 2 | 1, giving 7 for lights, vibration and
					// sound.
					defaults = defaults | Notification.DEFAULT_LIGHTS;
					defaults = defaults | Notification.DEFAULT_VIBRATE;
					defaults = defaults | Notification.DEFAULT_SOUND;
		
					// The fixed notification id 9999 means each new notification replaces the
					// previous one instead of stacking.
					mNotifyBuilder.setDefaults(defaults);
					// Set the content for Notification
					mNotifyBuilder.setContentText(msg);
					// Set autocancel
					mNotifyBuilder.setAutoCancel(true);
					// Post a notification
					mNotificationManager.notify(9999, mNotifyBuilder.build());
		
				}
		
				catch (Exception e)
				{
					e.printStackTrace();
		
				}
		
			}
}
