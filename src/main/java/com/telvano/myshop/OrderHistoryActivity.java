/*
 * Shows the logged-in user's orders between two chosen dates and opens the order status screen for
 * a tapped order. onCreate sets both date labels and both date fields to "All", takes today's date
 * as the pickers' starting value and makes the first request at once; the submit button repeats
 * the request after the user picks dates. DoTheWebserviceTask checks the "isLoggedIn" flag in the
 * "TelvaNoCarryBag" preferences and builds an XML request, which InitiateAsyncTask posts; when the
 * reply arrives, parseResponseData turns each "view" element into a list row. A row click sets the
 * static ORDER_ID before starting OrderStatusActivity with an intent that carries no extras.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.OrderHistoryAdapter;
import com.telvano.views.TaskCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OrderHistoryActivity extends Activity {
	private TextView fromDate, toDate,noData;
	private Button submit;
	ListView mlistView;
	/**
	 * Holds the order id of the last tapped row; it keeps its initial "orderId" text until a row
	 * is clicked.
	 */
	public static String  ORDER_ID = "orderId";

	@SuppressWarnings("deprecation")
	public void DoTheWebserviceTask() {
		SharedPreferences sharedPref = getSharedPreferences("TelvaNoCarryBag",
				MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPref.edit();

		boolean isLoggin = false;

		isLoggin = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean(
				"isLoggedIn", false);
		if (isLoggin) {
			DataItems request = new DataItems();
			XMLCreator xmlCreater = new XMLCreator();
			String xmlRequest = null;

			String mMobile = sharedPref.getString("userMobile", null);
			String muserId = sharedPref.getString("userId", null);

			// An ORDER_HISTORY of "All", in any letter case, sends "0" as the shop id in place of
			// ShopDetailsActivity.SHOP_ID.
			if (CommodityDetailsActivity.ORDER_HISTORY.equalsIgnoreCase("All")) {

				xmlRequest = xmlCreater.XMLCreatorOrderHistory("0",
						formattedFromDate, formattedToDate, muserId, mMobile);

			} else {
				xmlRequest = xmlCreater.XMLCreatorOrderHistory(ShopDetailsActivity.SHOP_ID,
						formattedFromDate, formattedToDate, muserId, mMobile);
			}
			InitiateAsyncTask(xmlRequest);
		} else {
			ShowDialog();
		}

	}

	/**
	 * Reads a new DatePicker's starting values, which are the current date, and adds 1 to the
	 * zero-based month; month index 2 and day 5 give "3/5/" followed by the year.
	 */
	public String getCurrentDate() {
		DatePicker dp1 = new DatePicker(getApplicationContext());
		String month = (dp1.getMonth() + 1) + "/";
		String day = (dp1.getDayOfMonth()) + "/";
		String year = dp1.getYear() + "";

		return month + day + year;
	}

	/**
	 * Posts the XML to the orderHistory endpoint; the listener hands the finished request to
	 * parseResponseData, and an exception while starting the task is caught without any message.
	 */
	private void InitiateAsyncTask(String requestXMLdata) {
		try {
			System.out.println("Requst tag " + requestXMLdata);
			DataItems request = new DataItems();
			request.setRequestXMLdata(requestXMLdata);
			request.setUrl("http://shop-api.example/BuyJSONNew/REST/WebService/orderHistory");

			WebserviceTask web = new WebserviceTask(OrderHistoryActivity.this,
					request);
			web.setFetchMyData(new TaskCompleteListener<DataItems>() {
				@Override
				public void onTaskComplete(DataItems myData) {
					// handle the response from the server
					parseResponseData(myData);
				}

			});
			web.execute("");
		} catch (Exception e) {

		}
	}



	/**
	 * Starting date for a picker when onCreateDialog builds it, with a zero-based month as
	 * Calendar and DatePicker use; both date listeners overwrite these three fields.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_PICKER_ID_FROMDATE = 1111;
	static final int DATE_PICKER_ID_TODATE = 2222;
	/**
	 * Either "All" or a yyyy-MM-dd date, passed as the range bounds of the order history request.
	 */
	private String formattedFromDate, formattedToDate;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_history);
		fromDate = (TextView) findViewById(R.id.fromDate);
		toDate = (TextView) findViewById(R.id.todate);
		noData = (TextView) findViewById(R.id.notFound);
		submit = (Button) findViewById(R.id.submit);
		ActionBar ab = getActionBar();

		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Order History");
		mlistView = (ListView) findViewById(R.id.listView1);
		mlistView.setClickable(true);
		GenericAction.loadingMore = false;

		// The first request, made at the end of onCreate, sends "All" for both bounds.
		toDate.setText("All");
		fromDate.setText("All");
		formattedFromDate = "All";
		formattedToDate = "All";
		// Today's date seeds the picker dialogs the first time they are built.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		DoTheWebserviceTask();

		fromDate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_FROMDATE);

			}
		});
		toDate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID_TODATE);

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoTheWebserviceTask();
			}
		});

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("Order");
				
				// Items come from the adapter that parseResponseData fills with DataItems rows.
				DataItems order = (DataItems) mlistView.getItemAtPosition(position);
				ORDER_ID = order.getOrderId();
				Intent intent = new Intent(OrderHistoryActivity.this,
						OrderStatusActivity.class);
				startActivity(intent);
			}
		});

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	private DatePickerDialog.OnDateSetListener pickerListenerFromDate = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// The deprecated Date constructor takes years since 1900 and a zero-based month;
			// selectedMonth 0 and selectedDay 9 give the label "09-Jan-" plus the year in the
			// default locale, and the request value ends in "-01-09".
			Date date = new Date(year-1900,month,day);

			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

			String cdate = formatter.format(date);

			Date date1 = new Date(year-1900,month,day);

			SimpleDateFormat formattedDated = new SimpleDateFormat("yyyy-MM-dd");

			String convertDate = formattedDated.format(date1);

			formattedFromDate = convertDate;
			fromDate.setText(cdate);

		}
	};
	@SuppressWarnings("deprecation")
	@SuppressLint("SimpleDateFormat")
	private DatePickerDialog.OnDateSetListener pickerListenerToDate = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Same conversion as the from-date listener, writing the to-date field and label and
			// the shared year, month and day.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			Date date = new Date(year-1900,month,day);

			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");

			String cdate = formatter.format(date);

			Date date1 = new Date(year-1900,month,day);

			SimpleDateFormat formattedDated = new SimpleDateFormat("yyyy-MM-dd");

			String convertDate = formattedDated.format(date1);

			formattedToDate = convertDate;

			toDate.setText(cdate);

		}
	};

	/**
	 * Managed dialogs are built once per id and then reused, so the seed fields only matter on
	 * first opening; both pickers stop at the current time, so no future date can be chosen, and
	 * an unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog picker;
		switch (id) {
		case DATE_PICKER_ID_FROMDATE:
			picker = new DatePickerDialog(this, pickerListenerFromDate, year,
					month, day);
			picker.getDatePicker().setMaxDate(System.currentTimeMillis()); 
			return picker;
		case DATE_PICKER_ID_TODATE:
			picker = new DatePickerDialog(this, pickerListenerToDate, year,
					month, day);
			picker.getDatePicker().setMaxDate(System.currentTimeMillis()); 
			return picker;
		}

		return null;
	}

	/**
	 * Up navigation closes the screen, and every item is reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * A reply with no "view" elements shows "No order(s) history" and hides the list, but an empty
	 * adapter is still set; otherwise each element gives one row with order id, date and status. A
	 * null result, malformed XML or any other exception shows a toast and closes the screen.
	 */
	private void parseResponseData(DataItems response) {
		XmlParser parse = new XmlParser();
		try {
			Document doc = parse.getDomElement(response.getResult());
			NodeList nl = doc.getElementsByTagName("view");
			ArrayList<DataItems> resultArrayList = new ArrayList<DataItems>();
			if(nl.getLength()==0){
				noData.setVisibility(View.VISIBLE);
				mlistView.setVisibility(View.GONE);
				noData.setText("No order(s) history");
				
			}else{
				noData.setVisibility(View.GONE);
				mlistView.setVisibility(View.VISIBLE);
				for (int i = 0; i < nl.getLength(); i++) {
					DataItems data = new DataItems();
					Element e = (Element) nl.item(i);

					data.setOrderId(parse.getValue(e, "orderId"));
					String date = parse.getValue(e, "orderDate");
					String status = parse.getValue(e, "status");
					System.out.println("Staus "+ status);
					// Only dates longer than 19 characters lose their last two characters, so a
					// 21-character value becomes 19 and a 22-character one becomes 20.
					if(date.length()>19){
						date = date.substring(0, date.length()-2);
					}	
					data.setOrderDate(date);
					data.setStatus(status);
					resultArrayList.add(data);
					
				}
			}
			OrderHistoryAdapter mAdapter = new OrderHistoryAdapter(this,
					R.layout.order_history_row, resultArrayList);
			mlistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			toastMessage("Failed.Please try after some time");
			finish();
		}
	}

	/**
	 * Opens a picker at today's date that writes an unpadded day-month-year label, such as "5-3-"
	 * plus the year for day 5 and month index 2, but leaves formattedFromDate unchanged, so the
	 * request does not use that date.
	 */
	public void selectFromDate() {

		// Process to get Current Date
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		// Launch Date Picker Dialog
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Display Selected date in textbox
				fromDate.setText(dayOfMonth
						+ "-" + (monthOfYear + 1) + "-" + year);
			}
		}, mYear, mMonth, mDay);
		dpd.show();

	}

	/**
	 * Login starts UserAuthMainActivity for a result with request code 1; Cancel closes the screen
	 * as well, while the back key only dismisses the dialog because it can be cancelled.
	 */
	public void ShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Login");
		builder.setMessage("Please login and check your order(s) history");
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("Login",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent signupIntent = new Intent(OrderHistoryActivity.this,
						UserAuthMainActivity.class);
				startActivityForResult(signupIntent, 1);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows a short toast centred on screen, using the application context.
	 */
	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(getApplicationContext(), alert,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
