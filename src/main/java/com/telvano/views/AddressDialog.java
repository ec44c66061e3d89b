/*
 * Shows a delivery-address form in a Dialog and checks its fields in a fixed order. It accepts the
 * pincode only if it is in GenericAction.deliveryPincode, then posts the address as XML through
 * WebserviceTask. From the server reply, a status of "success" with otcStatus "Verified" hands the
 * address straight to the listener. Any other otcStatus opens an OTP dialog, and the typed code
 * must match that otcStatus value. The submit callback stores pinCodeS, emailId, addressId and
 * bufferOTP in fields, and verifyOTP reads them later. setData must be called before a successful
 * submit, because listener is invoked with no null check. A second dialog lists the deliverable
 * pincodes with a search box, and tapping one fills the pincode field.
 */
package com.telvano.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.myshop.R;
import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddressDialog {

    EditText nameText, mobileEditText,address,pincode;
	ListView listView;
    Dialog dialog,OTPDialog;
    Button submit,clearButton,locationButtton;
    TextView nodata;
    EditText email;
    /**
     * Trimmed pincode captured on submit and reused when building the item for the listener.
     */
    String pinCodeS = "";
    String emailId = "";
    /**
     * Sent as the request item's id, and reset to "0" by the clear button.
     */
    String addId = "0";
    FrameLayout frameLayout;
    String mobileNumber = "";
    /**
     * Holds the server's otcStatus. It is either "Verified" or the code the user must type in the
     * OTP dialog.
     */
    String bufferOTP;
    /**
     * Taken from the first responseDeliveryAddress element of the reply and passed to the listener
     * as the item id.
     */
    String addressId = null;
 Button sendOTP;
    EditText verifyOTP;
	/**
	 * Receives the finished address. It must be set through setData before a successful submit.
	 */
	private TaskCompleteListener<DataItems> listener;	
	  /**
	   * Cleared before each pincode check so that a previous match cannot carry over.
	   */
	  Boolean IsValidPincode = false;
	  private Context context;
	/**
	 * Builds and shows the form, prefills it from the arguments and wires every listener. It
	 * returns true once that is done. Validation and the network request happen later, inside the
	 * submit click handler.
	 */
	public boolean AddressDialogWindow(final String addreesId,final String sName,
			String sMobile,String sAddress,String pincde,
			String emailAddress,final Context context1) {

		this.context = context1;
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false);
		this.addId = addreesId;
		dialog.setContentView(R.layout.address_layout);
		dialog.setTitle("Delivery Details");
		submit = (Button) dialog.findViewById(R.id.submit);
		clearButton=(Button)dialog.findViewById(R.id.clear);
		locationButtton=(Button)dialog.findViewById(R.id.mapLocation);
		email = (EditText) dialog.findViewById(R.id.editText_email);
		mobileEditText =(EditText) dialog.findViewById(R.id.mobileno);
		nameText = (EditText) dialog.findViewById(R.id.Name);
		address = (EditText) dialog.findViewById(R.id.Address);
		pincode=(EditText) dialog.findViewById(R.id.pincode);
		dialog.show();

		// "All" as first entry means delivery is available everywhere
		if(GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All")){
			locationButtton.setVisibility(View.GONE);
		}else
		{
			locationButtton.setVisibility(View.VISIBLE);
		}
		if(nameText.toString().length()>1){

			// Prefills the form from the arguments. emailId keeps the passed email until submit
			// replaces it with the field's text.
			emailId = emailAddress;

			
			nameText.setText(sName);
			address.setText(sAddress);
			mobileEditText.setText(sMobile);
			mobileNumber = sMobile;
			pincode.setText(pincde);
			email.setText(emailAddress);

		}

		nameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {                          
				
			}
			@Override
			public void onTextChanged(CharSequence source, int start,
					int before, int count) {
				String str = source.toString();
				// A leading space rejects the whole entry: typing " A" shows the toast and empties
				// the field. The setText("") that follows fires this watcher again with an empty
				// string, which passes.
				if (str.length() > 0 && str.startsWith(" ")) {
					Toast toast = Toast.makeText(context, "Name should be valid",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					nameText.setText("");
				}else if(str.length()>1)
				{
					nameText.setError(null);
				}
			}
			// Any edit clears an error left by submit validation.
			public void afterTextChanged(Editable s) {
				nameText.setError(null);
			}
		});



		mobileEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence source, int start,
					int before, int count) {
				String str = source.toString();
				if (str.length() > 0 && str.startsWith(" ")) {
					Toast toast = Toast.makeText(context, "Mobile number should be valid",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					mobileEditText.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				mobileEditText.setError(null);
			}
		});


		// Handling IME_ACTION_NEXT and returning true moves focus from name to mobile and consumes
		// the action, so the default focus search does not also run.
		nameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					mobileEditText.clearFocus();
					mobileEditText.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
         // Same chaining from mobile to address.
         mobileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {

					address.clearFocus();
					address.requestFocus();
					handled = true;
				}
				return handled;
			}
		}); 


         locationButtton.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				pincodeLocation();
				
			}
		});
		
		// Checks run in order: email format, name, mobile, address, pincode, then pincode
		// delivery. Only the first failing field gets an error and focus, so later fields are not
		// checked on that click.
		submit.setOnClickListener(new OnClickListener() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
                Pattern emailPattern;   
		          emailPattern = Pattern
                    .compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");               
                Matcher emailMatcher = emailPattern.matcher(email.getText().toString());
   
                // An empty email skips the format check, so email is optional.
                if(!emailMatcher.matches() && email.getText().toString().length() > 0)
                {

                    email.setError("Please enter Valid Email Address");
                    email.requestFocus();
                }
                else{
 

				if (nameText.getText().toString().trim().length() == 0) {
					nameText.setError("Please enter your name");
					nameText.requestFocus();

				} else if (mobileEditText.getText().toString().length() == 0) {
					mobileEditText.setError("Please enter valid mobile number");
					mobileEditText.requestFocus();

				}else if (mobileEditText.getText().toString().trim().length() < 10) {
					mobileEditText.setError("Please enter valid mobile number");
					mobileEditText.requestFocus();
				}	else if (address.getText().toString().trim().length() == 0) {
					address.setError("Please enter your delivery address");
					address.requestFocus();

				} else if (pincode.getText().toString().trim().length() == 0) {
					pincode.setError("Please enter your delivery location pincode");
					pincode.requestFocus();

				}else if (pincode.getText().toString().trim().length() > 0 && pincode.getText().toString().trim().length() < 6) {
					pincode.setError("Please enter valid pincode");
					pincode.requestFocus();

				}else {
                 
					emailId = email.getText().toString();

						pinCodeS = pincode.getText().toString().trim();

						System.out.println("pincode all " + GenericAction.deliveryPincode);
						
                     IsValidPincode = false;
						
						
					     // The match is exact and case-insensitive against any entry, or any input
					     // is accepted when the first entry is "All". With ["560001","560002"],
					     // "560002" matches at j=1, while "560003" leaves the flag false and shows
					     // the error.
					     for (int j = 0; j <GenericAction. deliveryPincode.size(); j++) {
					    	
					    	 if(GenericAction.deliveryPincode.get(j).equalsIgnoreCase(pinCodeS)){
					    		 IsValidPincode = true;
					    	 }
					    	 if(GenericAction.deliveryPincode.get(0).equalsIgnoreCase("All")){
					 
					    		 IsValidPincode = true;
					    	 }					    	 
                          	 
					      }						

					       if(!IsValidPincode)
					      { 
					    	   pincode.setError("Delivery not available ");
								pincode.requestFocus();
								toastMessage("We will not deliver product(s) as you entered pincode."
										+"Please enter alternate pincode for delivery");
					    	   
					      }else if (IsValidPincode)
					      {
					    	  
					    	 IsValidPincode = false; 
							// Email is not stored on the item here. It is passed separately to
							// serializeForAddress.
							DataItems item = new DataItems();
							XMLCreator xmlCreate = new XMLCreator();
							item.setId(addId);
							item.setName(nameText.getText().toString());
							item.setMobileNo(mobileEditText.getText().toString());
							item.setAddress(address.getText().toString());
							item.setPincode(pinCodeS);

							String requestXML  = xmlCreate.serializeForAddress(item, email.getText().toString());
							System.out.println("Address response= " + requestXML);
							item.setRequestXMLdata(requestXML);
							item.setUrl(ConfigureLink.deliverAddress);
							// Without connectivity no task is started and only the "No
							// connections" toast appears.
							ConnectionDetector con = new ConnectionDetector(context);
							if (con.isConnectingToInternet())
							{

								WebserviceTask task = new WebserviceTask(context, item);
								// Runs when the request finishes. Any exception while parsing,
								// including a null status when the reply has no
								// responseDeliveryAddress element, ends in the catch block's
								// failure toast.
								task.setFetchMyData(new TaskCompleteListener<DataItems>() {

									@Override
									public void onTaskComplete(DataItems result) {

										try{

											XmlParser mXmlParser = new XmlParser();
											Document doc;
											doc = mXmlParser.getDomElement(result.getResult());
											String status=null;
											String mobileStatus = null;

											NodeList nodelist = doc.getElementsByTagName("responseDeliveryAddress");
											Element firstElement = (Element) nodelist.item(0);
											// status and bufferOTP come from each element in turn,
											// so the last element's values win. addressId is
											// always read from the first element.
											for (int i = 0; i < nodelist.getLength(); i++) {
												Element element1 = (Element) nodelist.item(i);
												status = mXmlParser
														.getValue(element1, "status");
												
												addressId = mXmlParser.getValue(firstElement, "addressId");
												
												bufferOTP = mXmlParser
														.getValue(element1, "otcStatus");
												System.out.println("Status " + mobileStatus);
											}



											if (status
													.equalsIgnoreCase("success")) {

												// The item is refilled from the current field values
												// plus the server's addressId and the saved emailId
												// before the listener gets it. The form closes only
												// on this path.
												if(bufferOTP.equalsIgnoreCase("Verified")){
													item.setName(nameText.getText().toString());
													item.setAddress(address.getText().toString());
													item.setMobileNo(mobileEditText.getText().toString());
													item.setId(addressId);
													item.setPincode(pinCodeS);
													item.setEmailId(emailId);
													listener.onTaskComplete(item);													
													dialog.dismiss();
												}else{

													// Any other otcStatus is kept in bufferOTP as the
													// code to verify, and the form stays open under the
													// OTP dialog.
													mobileNumberVerification();
												}													
											} else {
												toastMessage("Failed please try after some time");
											}


										}
										catch (Exception e) {
											toastMessage("Failed please try after some time");
										}

									}
								});
								task.execute("");

							} else
							{
								toastMessage("No connections");
								
							}
						   }
				}
               }
			}
		});
		// commit writes the cleared "AddresDetails" preferences synchronously. Resetting addId to
		// "0" makes the next submit send id "0".
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences addresDetails = context.getSharedPreferences(
						"AddresDetails", Context.MODE_PRIVATE);
				SharedPreferences.Editor addresDetailsEdit = addresDetails
						.edit();
				addresDetailsEdit.clear();
				addresDetailsEdit.commit();
				
				address.setText("");
				pincode.setText("");
				nameText.setText("");
				mobileEditText.setText("");
				email.setText("");				
				addId="0";
			}
		});
		return true;
	}

	/**
	 * Must be called before a successful submit or OTP match, because both call listener directly.
	 */
	public void setData(TaskCompleteListener<DataItems> fetchMyData) {

		this.listener = fetchMyData;

	}
	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(context, alert, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Opens a non-cancelable list of deliverable pincodes with a search box. Any exception while
	 * building it is swallowed, so the list simply does not appear.
	 */
	private void pincodeLocation() {

		try {

		final Dialog bitmapDialog=new Dialog(context);
		bitmapDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		bitmapDialog.setContentView(R.layout.delivery_location_main);	
		bitmapDialog.setCanceledOnTouchOutside(false);
		bitmapDialog.setCancelable(false);
		// listView and nodata are stored in fields because MySimpleArrayAdapter.filter toggles
		// their visibility. The adapter therefore needs this method to have run first.
		listView=(ListView) bitmapDialog.findViewById(R.id.listView1);			
		TextView commodityInfo=(TextView) bitmapDialog.findViewById(R.id.commodityInfos);
		nodata = (TextView)bitmapDialog.findViewById(R.id.Nodata);
		Button close=(Button) bitmapDialog.findViewById(R.id.close);	
		TextView frame = (TextView)bitmapDialog.findViewById(R.id.textView1);
		EditText editTextSearch = (EditText) bitmapDialog.findViewById(R.id.editText1);
		editTextSearch.setVisibility(View.VISIBLE);
		// The adapter copies the list into its own ArrayLists, so filtering never alters
		// GenericAction.deliveryPincode.
		final MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(context, GenericAction.deliveryPincode);
		listView.setAdapter(adapter);				
		adapter.notifyDataSetChanged();		

		// The info text and the close button reset the filter before dismissing. Tapping the title
		// only dismisses.
		commodityInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				adapter.filter("");
				bitmapDialog.dismiss();			
			}
		});


		frame.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				bitmapDialog.dismiss();			
			}
		});

		close.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				adapter.filter("");
				bitmapDialog.dismiss();			
			}
		});


		listView.setOnItemClickListener(new OnItemClickListener() {					

			public void onItemClick(AdapterView parent, View view,
					int position, long id) {	            		
				// getItem reads the filtered list, so the position maps to the row the user
				// actually sees.
				String pincodeItems = (String) adapter.getItem(position);
				pincode.setText(pincodeItems);			
				pincode.setError(null);
				bitmapDialog.dismiss();	
			}
		});
		

		frame.setBackgroundColor(Color.parseColor("#f68121"));
		frame.setText("Delivery location");
		String tempString = "Products will be delivered only for following pincode locations\n";
		
		editTextSearch.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence strings, int arg1, int arg2, int arg3) {
    		
				System.out.println("Character "+strings.toString());
				// Refilters on every keystroke.
				adapter.filter(strings.toString());				
	           
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}			
			@Override
			public void afterTextChanged(Editable arg0) {
              
				
			}
		});
		
		commodityInfo.setText(tempString);		
		bitmapDialog.show();

		}
		catch (Exception e) {
		}

	}

	/**
	 * values is the list on screen and is rebuilt by filter. pincodeTempArray keeps the full list
	 * as the source for every filter pass.
	 */
	public class MySimpleArrayAdapter extends BaseAdapter {
		private ArrayList<String> values  = new ArrayList<String>(); 
		private ArrayList<String> pincodeTempArray = new ArrayList<String>();
		private final Context context;
		public MySimpleArrayAdapter(Context context1, ArrayList<String> values2) {	

			this.context = context1;
			this.values.addAll(values2);
			pincodeTempArray.addAll(values2);			

		}


		/**
		 * A new row is inflated for every call, and convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.pincode_row, parent,
					false);
			TextView textView = (TextView) rowView.findViewById(R.id.pincode_delivery);

			textView.setText(values.get(position));
			
			return rowView;
		}

		
		/**
		 * Uses a case-sensitive substring match. With ["560001","560034","600001"], "5600" keeps
		 * the first two entries, while "99" keeps none and shows "Delivery is not available". An
		 * empty query restores the full list and hides the no-data text.
		 */
		public void filter(String charText) {
			charText =  charText.toString();
			values.clear();
			System.out.println("Character "+charText.toString());
			if (charText.length() == 0) {
				listView.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				values.addAll(pincodeTempArray);
				System.out.println("values "+values.size());
			} else
			{
				for (int i = 0; i <pincodeTempArray.size();i++) {
					if (pincodeTempArray.get(i).contains(charText.toString())) {
						values.add(pincodeTempArray.get(i));						
					}
				}
				if(values.size()==0)
				{
					nodata.setVisibility(View.VISIBLE);
					nodata.setText("Delivery is not available");
				}else
				{
					listView.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}

		

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int arg0) {
			return values.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the id, so ids change when the filter changes.
			return arg0;
		}
	}


	/**
	 * Exceptions while building the OTP dialog are swallowed. In that case the address form just
	 * stays open.
	 */
	public void mobileNumberVerification() {

		try {
			OTPDialog = new Dialog(context);
			OTPDialog.setContentView(R.layout.otp_verifications);
			OTPDialog.setCanceledOnTouchOutside(false);
			OTPDialog.setTitle("Verify your mobile number");
			verifyOTP =(EditText) OTPDialog.findViewById(R.id.OTPnumber);
			sendOTP =(Button) OTPDialog.findViewById(R.id.OTPsend);

			sendOTP.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					verifyOTP();
				}
			});
			OTPDialog.show();
			}catch (Exception e) {
			}
	}
	/**
	 * Matching is case-insensitive against bufferOTP. On a match a fresh item is built from the
	 * current field values, the listener is told, and both dialogs close. On a mismatch only a
	 * toast appears, and the OTP dialog stays open for another try.
	 */
	private void verifyOTP() {
		if(bufferOTP.equalsIgnoreCase(verifyOTP.getText().toString())){

			DataItems item=new DataItems();

			item.setName(nameText.getText().toString());
			item.setAddress(address.getText().toString());
			item.setMobileNo(mobileEditText.getText().toString());
			item.setId(addressId);
			item.setPincode(pinCodeS);
			item.setEmailId(emailId);
			listener.onTaskComplete(item);
			dialog.dismiss();
			OTPDialog.dismiss();
			}else
			{
			toastMessage("Please check your OTP");
		}
	}

}
