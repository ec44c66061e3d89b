/*
 * Shows one row per past order with its id, date and a status image button, and lets the user
 * cancel an order whose status is Pending. Tapping that button opens a confirmation dialog;
 * Confirm sends an XML cancel request through WebserviceTask, and the callback parses the reply,
 * shows a toast and asks the hosting OrderHistoryActivity to reload through DoTheWebserviceTask. A
 * separate repeat-order dialog posts a JSON request through JsonPostToFetchData and shows a toast
 * on success. Both requests run asynchronously, so their results arrive later through listeners
 * rather than as return values. The context given to the constructor must be an
 * OrderHistoryActivity for the reload after a cancel to work.
 */
package com.telvano.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.myshop.OrderHistoryActivity;
import com.telvano.myshop.R;
import com.telvano.servercommunicator.WebserviceTask;
import com.telvano.servercommunicator.XMLCreator;
import com.telvano.servercommunicator.XmlParser;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OrderHistoryAdapter extends ArrayAdapter<DataItems> {	
	/**
	 * The initial empty list is replaced in the constructor by the same list object passed to the
	 * superclass, so this field and the adapter share one backing list.
	 */
	ArrayList<DataItems> productsItems = new ArrayList<DataItems>();
	/**
	 * Used to inflate rows, build dialogs and toasts, load the font, and to reach the hosting
	 * activity after a cancel.
	 */
	Context context;
	int resourceId;
	
	public OrderHistoryAdapter(Context context, int resourceId,
			ArrayList<DataItems> cartItems) {
		super(context, resourceId, cartItems);
		this.context=context;
		this.resourceId=resourceId;
		this.productsItems = cartItems;
	}
	
	/**
	 * Only Confirm sends the cancel request. No and back or outside taps, which
	 * setCancelable(true) allows, close the dialog without any request.
	 */
	public void AlertDialogWindow(final String order){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(true);
		adb.setTitle("Cancel Order");
		adb.setMessage("Are you sure you want to cancel this Orders?");
		adb.setInverseBackgroundForced(true);
		adb.setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
			public void onClick (DialogInterface dialog, int which){
				// The request is only started here and finishes in the background, so the dialog
				// can close before the server replies.
				webserviceTaskToCancelOrder(order);
				dialog.dismiss();
			}
		});
		adb.setNegativeButton("No", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();
		
	}
	
	/**
	 * Confirm posts the repeat request. No just closes the dialog, and cancel gestures are allowed
	 * as in the cancel dialog.
	 */
	public void RepeatOrderDialog(final String order){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setCancelable(true);
		adb.setTitle("Repeat Order");
		adb.setMessage("Are you sure you want to Repeat this Order?");
		adb.setInverseBackgroundForced(true);
		adb.setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
			public void onClick (DialogInterface dialog, int which){
				webServiceTaskToRepeatOrder(order);
			}
		});
		adb.setNegativeButton("No", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}
		});
		AlertDialog alert = adb.create();
		alert.show();
		
	}

	/**
	 * Returns the shared backing list itself, so changing it changes what the adapter shows.
	 */
	public ArrayList <DataItems> getProductItems() {
		return productsItems;
	}

	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DataItems productItem=getItem(position);

		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up and the font is loaded only when a row is first inflated. Recycled
		// rows reuse the cached holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
			holder=new ViewHolder();
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.orderId=(TextView)convertView.findViewById(R.id.orderId);
			holder.cancel=(Button)convertView.findViewById(R.id.cancel);
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Sanchez-Regular_0.ttf");
			holder.date.setTypeface(font);
			holder.orderId.setTypeface(font);
			convertView.setTag(holder);	
		}
		else
			holder=(ViewHolder) convertView.getTag();
		
		// Text is set on every call because a recycled row still holds the previous order's
		// values.
		holder.orderId.setText("Order Id : "+ productItem.getOrderId());
		holder.date.setText("Order Date : "+ productItem.getOrderDate());
		// Status is matched ignoring case. Any other status clears the background, so a reused row
		// shows no earlier order's status.
		if(productItem.getStatus().equalsIgnoreCase("Pending")){
			holder.cancel.setBackground(context.getResources().getDrawable(R.drawable.cancel_png));
		}else if(productItem.getStatus().equalsIgnoreCase("Delivered")){
			holder.cancel.setBackground(context.getResources().getDrawable(R.drawable.delivered_png));
		}else if(productItem.getStatus().equalsIgnoreCase("Cancel")){
			holder.cancel.setBackground(context.getResources().getDrawable(R.drawable.cancelled_png));
		}else{
			holder.cancel.setBackground(null);
		}
		
		// The listener is replaced on each bind so that it refers to this row's item. A click
		// opens the cancel dialog only while the status is Pending; for Delivered, Cancel or any
		// other status it does nothing.
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(productItem.getStatus().equalsIgnoreCase("Pending")){
					AlertDialogWindow(productItem.getOrderId());
				}
			}
		});
		return convertView;
	}
	/**
	 * Caches a row's child views so getView does not call findViewById again for recycled rows.
	 */
	private class ViewHolder {
		TextView orderId;
		TextView date;
		Button cancel;
		Button repeat;
	}
	
	/**
	 * Reads the status from the first responseCancelOrder element of the reply. success and
	 * Delivered each show their own toast, and any other status shows none, but every parse that
	 * gets this far triggers the reload. For example, a reply with status success shows the
	 * cancelled toast and then refreshes the list. A null result, a missing element or a context
	 * that is not an OrderHistoryActivity throws, which shows the failure toast and skips the
	 * reload.
	 */
	private void parserXmlData(final DataItems result){
		try {
			XmlParser mXmlParser = new XmlParser();
			Document mDocument = mXmlParser.getDomElement(result.getResult());
			NodeList mNodeList = mDocument.getElementsByTagName("responseCancelOrder");
			Element mElement = (Element) mNodeList.item(0);
			String status =mXmlParser.getValue(mElement, "status");
			
			if(status.equalsIgnoreCase("success"))
				toastMessage("Your order has been cancelled successfully");
			else if(status.equalsIgnoreCase("Delivered"))
				toastMessage("This order has been Delivered already");
		
			final OrderHistoryActivity orderActivity=(OrderHistoryActivity)context;
			orderActivity.DoTheWebserviceTask();
			
		
		} catch (Exception e) {
			toastMessage("Submit failed. Please try after some time");
		}
	}
/*
 * web service task to cancel purchase order
 * */
public void webserviceTaskToCancelOrder(final String order) {
		
		// The request body comes from XMLCreator for this order id, and the listener is attached
		// before execute so the reply reaches parserXmlData.
		try {
			XMLCreator mXmlCreator = new XMLCreator();
			DataItems mItems = new DataItems();
			mItems.setRequestXMLdata(mXmlCreator.cancelPurchaseOrders(order));
			mItems.setUrl("http://shop-api.example/BuyJSONNew/REST/WebService/cancelOrder");
			WebserviceTask fetch = new WebserviceTask(context, mItems);
			
			fetch.setFetchMyData(new TaskCompleteListener<DataItems>() {
				@Override
				public void onTaskComplete(DataItems result) {	
					parserXmlData(result);
				}
			});
		    // If building or starting the request throws, the exception is caught and nothing is
		    // shown to the user.
		    fetch.execute("");

		} catch (Exception e) {
			
		}
	}
	/**
	 * The toast is centred on screen.
	 */
	public void toastMessage(String alert){
		Toast toast = Toast.makeText(context, alert, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	/*
	 * webservice task to repeat order
	 * */
	private void webServiceTaskToRepeatOrder(String order) {
		// Builds a body with a single key, for example order 1042 gives {"orderId":"1042"}.
		// Concatenating with an empty string turns a null order into the text null.
		JSONObject json = new JSONObject();
		
			try {
				json.accumulate("orderId", ""+order);
				JsonRequestData jsonRequestData = new JsonRequestData();
				jsonRequestData.setUrl("http://shop-api.example/BuyJSONNew/REST/WebService/repeatOrder");
				System.out.println("Request "+ json.toString());
				jsonRequestData.setRequestdata(json.toString());
				configureTask(jsonRequestData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}
	
	/**
	 * Wraps the request in JsonPostToFetchData and routes its completed result to
	 * parseJsonResponse. Exceptions while starting it are caught without a message.
	 */
	private void configureTask(JsonRequestData jsonRequestData){
		JsonPostToFetchData httpTask;
		try {
			httpTask = new JsonPostToFetchData(context, jsonRequestData);
			httpTask.setFetchMyData(new com.telvano.uaservercommunicator.TaskCompleteListener() {
				@Override
				public void onTaskComplete(JsonRequestData jsonRequestDataResult) {	
					parseJsonResponse(jsonRequestDataResult);
				}
			});
			httpTask.execute("");
		} catch (Exception e) {
			
		}
	}
		
		/**
		 * Only a status of success, matched ignoring case, shows a toast. Other statuses are
		 * silent, and the list is not reloaded here as it is after a cancel. Unparseable JSON or a
		 * missing status key throws and shows the error toast.
		 */
		private void parseJsonResponse(JsonRequestData result){
			try {
				JSONObject json = new JSONObject(result.getResult());
				System.out.println("Response "+ result.getResult());
				String status =json.getString("status");
				
				
				if(status.equalsIgnoreCase("success")){
					toastMessage("This order has been repeated,You will get same ordered products soon");
				}
				
			
			} catch (Exception e) {
				toastMessage("Could not proceed .Please try after some time");
			}
	}
}
