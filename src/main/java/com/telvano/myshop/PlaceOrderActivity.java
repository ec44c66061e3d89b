/*
 * Shows an order confirmation screen built from the cart and delivery details in the launching
 * Intent, and submits the order to a web service. onCreate binds the views and calls
 * parseCommoditiesDetailsForListView, which fills the list adapter, the address fields and the
 * payable total; createXmlRequest later reads those same fields back. The proceed button checks
 * connectivity and calls webserviceTaskToOrderDetails, which serializes the order and posts it
 * through WebserviceTask. Its callback finishes with RESULT_OK on success, or shows a stock dialog
 * on failure. The edit-address button overwrites the address fields from AddressDialog's callback,
 * so later requests carry the new addressIds.
 */
package com.telvano.myshop;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevik.crashreport.ExceptionHandler;
import com.drarevik.crashreport.UploadCrashReport;
import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.views.AddressDialog;
import com.telvano.views.ConfigureLink;
import com.telvano.views.ConnectionDetector;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;
import com.telvano.views.PlaceOrderListViewAdapter;
import com.telvano.views.ProductItems;
import com.telvano.views.TaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlaceOrderActivity extends Activity{

	ListView  mlistView;
	PlaceOrderListViewAdapter  mAdapter;
	TextView addresDetails;
	Button proceed,editAddress;
	TextView orderConfimation;
	/**
	 * name, pincode, emailId, address, mobile and addressIds hold the current delivery address.
	 * They start from the Intent extras and are replaced by the edit-address callback; only
	 * addressIds goes into the order request.
	 */
	String name;
	String pincode;
	String emailId = "";
	String address;
	String mobile;
	TextView addressLabel;
	TextView orderLabel;
	TextView paymentLabel;
	String addressIds;

	/**
	 * Its text is read back as the order total in createXmlRequest, so the request carries the
	 * leading space that parseCommoditiesDetailsForListView puts in front of the amount.
	 */
	TextView amountPayable;
	/**
	 * Builds a cancelable confirmation dialog whose Proceed button performs the same connectivity
	 * check and submission as the proceed button in onCreate.
	 */
	public void AlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle("Confirmation");
		builder.setMessage("Are you sure you want to Proceed ?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Proceed",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ConnectionDetector connection = new ConnectionDetector(getApplicationContext());
						// Without a connection the order is not sent and only a toast is shown.
						if(connection.isConnectingToInternet())
							webserviceTaskToOrderDetails();
						else
							toastMessage( "No internet connection");
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}



	/**
	 * Copies each adapter item into a new ProductItems, reformatting its price with
	 * convertDecimalFormat, then serializes the list with the total, the shop and vendor ids held
	 * statically in ShopDetailsActivity, addressIds and a user id. If any step throws, the
	 * exception is printed and null is returned.
	 */
	public String createXmlRequest(){
		String createXML = null;
		try{
			
			List<ProductItems> items =	mAdapter.getProductItems();
			ArrayList<ProductItems> products = new ArrayList<ProductItems>();
			for(int i=0; i <items.size(); i++){
				ProductItems data = new ProductItems();
				data.setCommodityName(items.get(i).getCommodityName());
				// The stored price is the row total taken from the "Total" extra. A value
				// Double.parseDouble cannot read throws NumberFormatException, which the catch
				// below absorbs, leaving createXML null.
				data.setCommodityPrice(GenericAction.convertDecimalFormat((Double.parseDouble(items.get(i).getCommodityPrice())))); 
				data.setUnit(items.get(i).getUnit());
				String qty =items.get(i).getQuantity();
				data.setCommodityId(items.get(i).getCommodityId());
				data.setQuantity(qty);
				products.add(data);
			}	
			XMLCreator xmlCreator = new XMLCreator();
			System.out.println("ShopDetailsActivity.SHOP_ID"+ShopDetailsActivity.SHOP_ID);
			SharedPreferences userDetails = getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE);
			String muserId = userDetails.getString("userId", null);
			// The saved userId is sent only when the isLoggedIn flag is true; otherwise "0" is
			// sent as the user id.
			if(getSharedPreferences("TelvaNoCarryBag", MODE_PRIVATE).getBoolean("isLoggedIn", false)){
				createXML = xmlCreator.serializeCheckoutOrder(products, amountPayable.getText().toString(),
						ShopDetailsActivity.SHOP_ID,addressIds,muserId,ShopDetailsActivity.VENDOR_ID_PROFILE);
			}else{
			 createXML = xmlCreator.serializeCheckoutOrder(products, amountPayable.getText().toString(),
					ShopDetailsActivity.SHOP_ID,addressIds,"0",ShopDetailsActivity.VENDOR_ID_PROFILE);
			}
			System.out.println("Proceed req tag "+createXML);

		}catch(Exception e){
			e.printStackTrace();
		}
		return createXML;
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data){
		if(resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			ArrayList<String> products = bundle.getStringArrayList("Commodity");
			System.out.println("count == "+products.size());

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout is set, so uncaught exceptions during the rest of setup
		// already go to ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.place_order_main);
		UploadCrashReport.startService(this);
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setTitle("Confirm order");
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

		addresDetails  = (TextView) findViewById(R.id.AddressDetails);
		amountPayable =  (TextView) findViewById(R.id.amountPayable);
		mlistView =  (ListView) findViewById(R.id.listView1);
		proceed =    (Button) findViewById(R.id.proceed);
		orderConfimation= (TextView) findViewById(R.id.orderConfirm);
		addressLabel = (TextView) findViewById(R.id.deliver_Adderess_label);
		orderLabel =  (TextView) findViewById(R.id.orderLabel);
		paymentLabel = (TextView) findViewById(R.id.amtLable);
		editAddress = (Button) findViewById(R.id.editAddress);
		Typeface font=Typeface.createFromAsset(getAssets(),"fonts/Sanchez-Regular_0.ttf");  

		orderConfimation.setTypeface(font);
		addresDetails.setTypeface(font);
		amountPayable.setTypeface(font);
		paymentLabel.setTypeface(font);
		orderLabel.setTypeface(font);
		addressLabel.setTypeface(font);
		// Must run after every findViewById above, because it writes into addresDetails,
		// amountPayable, orderConfimation and mlistView.
		parseCommoditiesDetailsForListView();
		proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectionDetector connection = new ConnectionDetector(getApplicationContext());
				if(connection.isConnectingToInternet()){
					webserviceTaskToOrderDetails(); 
				}
				else{
					toastMessage( "No internet connection");
				}
			}
		});
		// for editing the existing customer details and can add more address if he deliver across  different address.
		editAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressDialog deliver = new AddressDialog();
				// Passes the current address fields so the dialog opens pre-filled with them.
				deliver.AddressDialogWindow(addressIds,name,mobile,address,pincode,emailId,PlaceOrderActivity.this );
				deliver.setData(new TaskCompleteListener<DataItems>() {

					@Override
					public void onTaskComplete(DataItems result) {
						// Updates both the label and the fields, so the next submission and any
						// further edit use the new address.
						addresDetails.setText(result.getName() +" | "+result.getMobileNo()+"\n "+result.getAddress());
						addressIds = result.getId();
						name = result.getName();
						mobile =  result.getMobileNo();
						address =	result.getAddress();
						pincode = result.getPincode();
						emailId = result.getEmailId();
					}
				});
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action bar home item finishes the activity; every item is reported as handled.
		switch (item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}


	/**
	 * Reads "Commodity" as a list of maps with the keys Commodity, Total, Quantity, Unit,
	 * PriceStatus and commodityId, plus address and total extras. Any exception, such as a missing
	 * extra or a non-integer commodityId, is swallowed. This leaves the screen partly filled, and
	 * mAdapter null if it happens before the adapter line.
	 */
	private void parseCommoditiesDetailsForListView(){
		try{
			Bundle bundle = getIntent().getExtras();
			ArrayList<ProductItems> products = new ArrayList<ProductItems>();
			ArrayList<HashMap<String, String>> productItem =   (ArrayList<HashMap<String, String>>) bundle.getSerializable("Commodity");
			System.out.println("count == "+productItem.size());
			for(int i=0; i<productItem.size(); i++){
				ProductItems items = new  ProductItems();
				System.out.println("ITEMS == "+productItem.get(i).get("Price"));
				items.setCommodityName(productItem.get(i).get("Commodity"));
				items.setCommodityPrice(productItem.get(i).get("Total"));
				items.setQuantity(productItem.get(i).get("Quantity"));
				items.setUnit(productItem.get(i).get("Unit"));
				items.setPriceStatus(productItem.get(i).get("PriceStatus"));
				items.setCommodityId(Integer.parseInt(productItem.get(i).get("commodityId")));
				products.add(items);
			}
			address  = bundle.getString("Address");
			name  = bundle.getString("Name");
			mobile  = bundle.getString("Mobile");
			addressIds  = bundle.getString("addressId");
			pincode = bundle.getString("pincode");
			emailId = bundle.getString("emailId");
			String tot  = bundle.getString("Totals");
			addresDetails.setText(name +" | "+mobile+"\n "+address);
			String creditsAmount =GenericAction.convertDecimalFormat((Double.valueOf(tot)));
			amountPayable.setText(" "+creditsAmount);
			// The mobile number is shown on a new line after the confirmation text, prefixed with
			// "+91-".
			orderConfimation.setText(getString(R.string.Confimation)+"\n+91-"+mobile);
			mAdapter = new PlaceOrderListViewAdapter(getApplicationContext(), R.layout.place_order_row, products);
			mlistView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}catch(Exception e){

		}
	}

	/**
	 * Same as toastMessage, but shown at the bottom of the screen instead of the centre.
	 */
	public void toastMessageAvailabel( String alert){
		Toast toast = Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	public void toastMessage(String alert){
		Toast toast = Toast.makeText(getApplicationContext(), alert, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	/**
	 * Wraps the request XML and the proceedToBuy URL in a DataItems and runs WebserviceTask.
	 * Errors while starting the task, or while parsing its result, both end in the same failure
	 * toast.
	 */
	public void webserviceTaskToOrderDetails(){
		try{
			String xmlRequest = createXmlRequest();
			DataItems dataItems = new DataItems();
			dataItems.setRequestXMLdata(xmlRequest);
			dataItems.setUrl(ConfigureLink.proceedToBuy);
			WebserviceTask task = new WebserviceTask(this,dataItems);
			task.setFetchMyData(new TaskCompleteListener<DataItems>() {
				@Override
				public void onTaskComplete(DataItems result) {
					try{
						String infoData = "    Available Stock\n";
						XmlParser mXmlParser = new XmlParser();
						Document doc = mXmlParser.getDomElement(result.getResult());
						// The status comes from the first responseProceedToBuy element. A status
						// other than success or failure produces no message and leaves the
						// activity open.
						NodeList nodelist = doc.getElementsByTagName("responseProceedToBuy");
						Element element = (Element) nodelist.item(0);
						System.out.println("reponse"+mXmlParser.getValue(element,"status"));
						String status =mXmlParser.getValue(element,"status");
						if(status.equalsIgnoreCase("success") ){
							toastMessage("Your order has been successfully completed.Detail bill will be provided at the time of delivery");   	
							Intent intent = new Intent();
							// RESULT_OK with an empty Intent tells the caller the order went
							// through.
							setResult(RESULT_OK, intent);
							finish();
						}else if(status.equalsIgnoreCase("failure")){
							// On failure, each order element describes a commodity whose requested
							// quantity exceeds stock, and each one adds a line to infoData.
							NodeList nodeData = doc.getElementsByTagName("order");
							for(int i=0;i<nodeData.getLength();i++){
								ProductItems data = new ProductItems();
								Element element1 = (Element) nodeData.item(i);
								String comName =mXmlParser.getValue(element1,"commodityName");
								String unit  = mXmlParser.getValue(element1,"unit");
								String comId =   mXmlParser.getValue(element1, "commodityId");
								String availQTY =mXmlParser.getValue(element1, "availableQty");
								data.setCommodityName(mXmlParser.getValue(element,"commodityName"));
								data.setUnit(mXmlParser.getValue(element,"commodityId"));
								data.setCommodityId(Integer.parseInt(mXmlParser.getValue(element,"commodityId")));
								data.setAvailableQTY(mXmlParser.getValue(element,"availableQTY"));
								// These lists are static in GenericAction and are only appended to
								// here, so entries from earlier failed attempts remain.
								GenericAction.commodityIdList.add(comId);
								GenericAction.commodityNameList.add(comName);
								// For example, availQTY "5" and unit "kg" append the decoded name
								// followed by " 5/kg" and a newline.
								infoData = infoData+GenericAction.convertHexaToString(comName)+" "+ availQTY+"/"+unit+"\n";
							}
							// Shown once, after all order elements have been collected.
							commodityInformationDialog(infoData);
						}
					}catch(Exception e){
						toastMessage("Failed to submit order .Please try after some time ");
					}

				}
			});
			task.execute("");
		}catch(Exception e){
			toastMessage("Failed to submit order .Please try after some time ");
		}
	}


	private void commodityInformationDialog(String info){
		// The dialog text starts with this header, followed by infoData, which begins with its own
		// "Available Stock" line.
		String available = "    Stock Availability \n" + info;
		final Dialog imageDialog = new Dialog(this);
		// requestFeature must come before setContentView; calling it afterwards makes Android
		// throw.
		imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		imageDialog.setContentView(R.layout.commodity_info);
		TextView commodityInfo = (TextView) imageDialog.findViewById(R.id.commodityInfos);
		TextView Stock = (TextView) imageDialog.findViewById(R.id.textView1);
		Stock.setText("Stock Exceeded");
		commodityInfo.setText(available);
		imageDialog.show();
	}
}
