/*
 * Shows the cart's products on the checkout screen as rows with plus and minus buttons, and keeps
 * each product's quantity and total price in step with the stored commodities through
 * CommodityFactory. The adapter holds two lists: data, the rows shown now, and tempProduct, the
 * full set that filter rebuilds data from. A plus or minus tap finds the product by the commodity
 * id tagged on the button and moves its quantity by one step of getTempQty. It then recomputes the
 * product's total, saves it, and asks CheckoutActivity to recompute the grand total. The context
 * must be a CheckoutActivity, because filter, onClick and both remove methods cast it to one.
 */
package com.telvano.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.model.CommodityFactory;
import com.telvano.myshop.CheckoutActivity;
import com.telvano.myshop.R;

import java.util.ArrayList;

/**
 * This class is used to list the products added to cart in the checkout screen
 */
public class CustomGridViewAdapter extends BaseAdapter implements View.OnClickListener{
	public static double allTotalAmount =0;
	Context context;
	View row;
	/**
	 * Holder of the row most recently built or recycled in getView; onClick writes the new
	 * quantity and total text into this holder.
	 */
	RecordHolder holder = null;
	Boolean isSearchActive = false;
	ArrayList uniqueId = new ArrayList();
	/**
	 * The rows currently shown; getCount, getItem, getView and onClick all read this list.
	 */
	ArrayList<ProductItems> data = new ArrayList<ProductItems>();
	/**
	 * Every product given to the constructor; filter picks matches from this list, and both remove
	 * methods take products out of it as well.
	 */
	ArrayList<ProductItems> tempProduct = new ArrayList<ProductItems>();
	int layoutResourceId;
	int currentQuntity;

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<ProductItems> data) {
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		// data is the caller's own list, while tempProduct is a separate list, so filter can clear
		// data without losing any product.
		tempProduct.addAll(data);
	}

	/**
	 * Shows a cancelable message with a single Ok button that only dismisses it; onClick uses it
	 * when a quantity limit stops a change.
	 */
	public void AlertDialogs(String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {                                        
				dialog.dismiss();                                   
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}


	/**
	 * Method used to filter the products with an entered text
	 * @param charText	text
	 */

	public void filter(String charText) {
		String s = charText.toString();
		data.clear();
		// filter assumes the context is a CheckoutActivity so it can show or hide the grid.
		CheckoutActivity activity = (CheckoutActivity)context;
	          

		// Empty text restores every product from tempProduct.
		if (s.length() == 0){
			activity.showGridView();
			data.addAll(tempProduct);

		} else {
			for (ProductItems product : tempProduct) {
				activity.showGridView();
				// Case-insensitive substring match on the raw commodity name, for example "ric"
				// matches "Basmati Rice".
				if (product.getCommodityName().toString().toLowerCase()
						.contains(s.toString().toLowerCase())) {
					data.add(product);
					
				
				} 
			}
			// With no match the grid is hidden, so an empty list is never shown.
			if(data.size() == 0){
				activity.hideGridView();
			}
		}

		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public ArrayList<ProductItems> getProductItems(){
		return data;	
	}

	/**
	 * Method used to customize the list rows
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		row = convertView;
		ProductItems item = null;
		String rupee = context.getString(R.string.ruppe);
		// A new row is inflated only when there is no view to recycle, and its holder is stored as
		// the row's tag for reuse.
		if (row == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.commodityName = (TextView) row.findViewById(R.id.commoditynames);
			holder.commodityName.setLines(3);
			holder.commodityPrice = (TextView) row.findViewById(R.id.price);
			holder.totalAmount = (TextView) row.findViewById(R.id.totalAmount);
			holder.qty = (TextView)row.findViewById(R.id.quantity);
			holder.units = (TextView)row.findViewById(R.id.unit);
			holder.plusBtn = (Button)row.findViewById(R.id.plus);
			holder.minusBtn = (Button)row.findViewById(R.id.minus);
			holder.commodityId = (TextView)row.findViewById(R.id.id2);
			holder.contactShopVendor = (TextView)row.findViewById(R.id.contentForNoPrice);
			
			holder.plusBtn.setOnClickListener(this);
			holder.minusBtn.setOnClickListener(this);
			
			// Marquee scrolling runs only on a selected single-line TextView, so these three calls
			// work together; setSingleLine overrides the earlier setLines(3).
			holder.commodityName.setSelected(true);
			holder.commodityName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.commodityName.setSingleLine(true);
			
			row.setTag(holder);
			// The font is loaded only when a row is inflated, and recycled rows keep the typeface
			// they already have.
			Typeface font = Typeface.createFromAsset(context.getAssets(),"fonts/Sanchez-Regular_0.ttf");
			holder.commodityName.setTypeface(font);
			holder.qty.setTypeface(font);
			holder.units.setTypeface(font);
			holder.commodityPrice.setTypeface(font);
			holder.totalAmount.setTypeface(font);
			holder.contactShopVendor.setTypeface(font);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		item = data.get(position);
		
		// Names may be stored hex-encoded; if decoding throws, the raw name is shown.
		try{
			holder.commodityName.setText(GenericAction.convertHexaToString(item.getCommodityName()));
		}catch(Exception ex){
			holder.commodityName.setText(item.getCommodityName());
		}

	
		String appendUnit = item.getUnit();
		String appendQuatity =item.getTempQty()+"";
		// Price label per step, for example price "40", step 1 and unit "Kg" give "40/1Kg".
		holder.commodityPrice.setText(item.getCommodityPrice()+"/"+appendQuatity+appendUnit);
		holder.commodityId.setText(""+item.getCommodityId());
		// Both buttons carry the commodity id, which onClick reads back as an Integer, so the
		// row's position is not needed.
		holder.plusBtn.setTag(item.getCommodityId());
		holder.minusBtn.setTag(item.getCommodityId());
		holder.qty.setText(item.getQuantity());
		// A total price that is not numeric makes Double.valueOf throw here.
		String creditsAmount = GenericAction.convertDecimalFormat(Double.valueOf(item.getTotalPrice()));
		holder.totalAmount.setText(rupee + creditsAmount);
		
		// Known unit names are shown as short forms, and any other unit is shown unchanged.
		if(item.getUnit().equalsIgnoreCase("Kg")){
			holder.units.setText("kg");
		}else if(item.getUnit().equalsIgnoreCase("Piece")){
			holder.units.setText("pcs");
		}else if(item.getUnit().equalsIgnoreCase("Litre")){
			holder.units.setText("ltr");
		}else if(item.getUnit().equalsIgnoreCase("Grams")){
			holder.units.setText("gm");
		}else if(item.getUnit().equalsIgnoreCase("Quintal")){
			holder.units.setText("qntl");
		}else if(item.getUnit().equalsIgnoreCase("Ton")){
			holder.units.setText("ton");
		}else if(item.getUnit().equalsIgnoreCase("Packet")){
			holder.units.setText("pkt");
		}else if(item.getUnit().equalsIgnoreCase("Millilitres")){
			holder.units.setText("ml");
		}else
		{
			holder.units.setText(item.getUnit());
		}
		
		// A "Hide" price status replaces the price and total with the contact text.
		if(item.getPriceStatus().equalsIgnoreCase("Hide")){
			holder.commodityPrice.setVisibility(View.GONE);
			holder.totalAmount.setVisibility(View.GONE);
			holder.totalAmount.setVisibility(View.GONE);
			holder.contactShopVendor.setVisibility(View.VISIBLE);
		}else{
			holder.commodityPrice.setVisibility(View.VISIBLE);
			holder.qty.setVisibility(View.VISIBLE);
			holder.totalAmount.setVisibility(View.VISIBLE);
			holder.plusBtn.setVisibility(View.VISIBLE);
			holder.minusBtn.setVisibility(View.VISIBLE);
			holder.contactShopVendor.setVisibility(View.GONE);
		}

		notifyDataSetChanged();
		return row;
	}

	@Override
	public void onClick(View v) {
		int commodityIdInt = (Integer)v.getTag();
		String rupee = context.getString(R.string.ruppe);
		
		switch (v.getId()) {
		case R.id.plus:
			System.out.println(" plus");
			// Every row in data with the tapped id is updated, which still works after filter has
			// moved rows to new positions.
			for(int i=0;i<data.size();i++){
				if(data.get(i).getCommodityId() == commodityIdInt){
					
					System.out.println("availabele "+Double.parseDouble(data.get(i).getQuantity()));
					System.out.println("availabele temp "+Double.parseDouble(data.get(i).getAvailableQTY()));
					// An increase is allowed only while one more step stays within the available
					// quantity.
					if(Double.parseDouble(data.get(i).getAvailableQTY()) >= Double.parseDouble(data.get(i).getQuantity()) + Double.parseDouble(data.get(i).getTempQty())){
					
					System.out.println("Available qty "+data.get(i).getAvailableQTY());
					double prices = GenericAction.stringToDouble(data.get(i).getCommodityPrice());
					double currentQty = Double.parseDouble(data.get(i).getQuantity()) ;
					double tempQTY = Double.parseDouble(data.get(i).getTempQty()) ;
					
					double newQty = currentQty;
					newQty = newQty +tempQTY;
					
					// The price is per step, so the total is the price per unit times the new
					// quantity: price 40, step 0.5 and new quantity 1.5 give (40/0.5)*1.5 = 120.
					double total = (prices/tempQTY)*newQty;
					data.get(i).setTotalPrice(String.valueOf(total));
					
					String quantityValue = String.valueOf(newQty);
					// Drops a trailing ".0" so 2.0 is stored as "2", while 2.5 stays "2.5".
					quantityValue = quantityValue.replaceAll("\\.0$", "");
					data.get(i).setQuantity(quantityValue);
					holder.qty.setText(String.valueOf(quantityValue));
	                String creditsAmount = GenericAction.convertDecimalFormat(GenericAction.stringToDouble(data.get(i).getTotalPrice()));
					holder.totalAmount.setText(rupee+creditsAmount);
					String updatedQuanty = data.get(i).getQuantity();
					String updatedComm = data.get(i).getCommodityName();
					double updatedPrice = GenericAction.stringToDouble(data.get(i).getTotalPrice());
					notifyDataSetChanged();
					// The change is saved by commodity name before the activity recomputes the
					// grand total from it.
					updateQunatity(updatedQuanty,updatedComm,updatedPrice);
					CheckoutActivity activity = (CheckoutActivity)context;
					activity.totalAmount();
					}else{
						AlertDialogs("Available quantity should not Exceeds\n");
					}
				}
			}
			
			break;
			
		case R.id.minus:
			System.out.println(" minus");
			for(int i=0;i<data.size();i++){
				if(data.get(i).getCommodityId() == commodityIdInt){
					
					double prices = GenericAction.stringToDouble(data.get(i).getCommodityPrice());
					double currentQty =Double.parseDouble(data.get(i).getQuantity()) ;
					
					double tempQTY = Double.parseDouble(data.get(i).getTempQty()) ;
					double newQty = currentQty;
					
					// One step is the smallest quantity allowed; for example with step 1, quantity
					// 1 shows the alert, while quantity 3 becomes 2 with total (40/1)*2 = 80.
					if(tempQTY == currentQty){
						AlertDialogs("Minimum quantity required to place order\n");
				}else{
					newQty = newQty-tempQTY;
					double total = (prices/tempQTY)*newQty;
					data.get(i).setTotalPrice(String.valueOf(total));
					
					String quantityValue = String.valueOf(newQty);
					quantityValue = quantityValue.replaceAll("\\.0$", "");
					data.get(i).setQuantity(quantityValue);
					holder.qty.setText(String.valueOf(quantityValue));
	                String creditsAmount = GenericAction.convertDecimalFormat(GenericAction.stringToDouble(data.get(i).getTotalPrice()));
					holder.totalAmount.setText(""+rupee+creditsAmount);
					String updatedQuanty = data.get(i).getQuantity();
					String updatedComm = data.get(i).getCommodityName();
					double updatedPrice = GenericAction.stringToDouble(data.get(i).getTotalPrice());
					notifyDataSetChanged();
					updateQunatity(updatedQuanty,updatedComm,updatedPrice);
					CheckoutActivity activity = (CheckoutActivity)context;
					activity.totalAmount();
				}
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Holds List items from the adapter
	 */

	public static class RecordHolder {
		TextView commodityId;
		TextView commodityName;
		TextView commodityPrice;
		TextView totalAmount;
		TextView qty;
		TextView units;
		ImageView delete;
		ImageView imageViews;
		Button plusBtn;
		Button minusBtn;
		TextView offers;
		ImageView offerImage;
		ImageView discountImage;
		TextView contactShopVendor;
	}
	

	/**
	 * Method used to remove the particular product from the list
	 * @param position	removing product position
	 * @param commodityId	removing product commodity id
	 */
	
	public void removeProduct(int position,int commodityId) {
		
		try {
			
			// The stored commodity is deleted by name, the product leaves both lists, and the
			// activity's totals and count are refreshed. Any exception stops the remaining steps
			// and is not reported.
			CommodityFactory factory = new CommodityFactory(context);
			factory.deleteCommodity(data.get(position).getCommodityName());
			// tempProduct is updated first because data.get(position) needs the product still in
			// data.
			tempProduct.remove(data.get(position));
			data.remove(position);
			notifyDataSetChanged();
			CheckoutActivity activity = (CheckoutActivity)context;
			activity.totalAmount();
			activity.setNotifCount();
			// The removed id is recorded in the shared GenericAction.productId list.
			GenericAction.productId.add(""+commodityId);
		} catch (Exception e) {
					
		}
	}
	
	/**
	 * Animates the row out and removes the product after a delay
	 * @param row	Item's row
	 * @param position	Item's position
	 * @param commodityId	Items id
	 */
	
	public void removeListItem(View row,final int position,final int commodityId){
		try {
			// The row slides out to the right while the removal waits.
			final Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
			row.startAnimation(animation);
			
			
			// The product itself is captured, so an earlier removal that shifts the rows does not
			// change which product this one removes.
			final ProductItems product = data.get(position);
			Handler  handle = new Handler();
			// The Handler posts to the thread that called this method and runs the removal after
			// one second.
			handle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CommodityFactory factory = new CommodityFactory(context);
					factory.deleteCommodity(product.getCommodityName());
					tempProduct.remove(product);
					// Removal is by object, not by index, so it works even when the row's position
					// has changed since the tap.
					data.remove(product);
					notifyDataSetChanged();
					CheckoutActivity activity = (CheckoutActivity)context;
					activity.totalAmount();
					activity.setNotifCount();
					GenericAction.productId.add(""+commodityId);
					animation.cancel();
				}
			}, 1000);
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Replaces the shown list without notifying; tempProduct is not changed, so a later filter
	 * still works from the constructor's products.
	 */
	public void setListData(ArrayList< ProductItems> data){
		this.data = data;
	}
	
	/**
	 * Short toast centred on the screen.
	 */
	private void showAlert(String message){
		Toast toast = Toast.makeText(context, message,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Same as setListData but also redraws the list.
	 */
	public void updateAdapter(ArrayList< ProductItems> productItems){
		this.data = productItems;
		notifyDataSetChanged();
	}
	
	/**
	 * Saves the new quantity and total for the commodity with this name.
	 */
	private void updateQunatity(String newQuantity,String commodityName ,double price){
		CommodityFactory factory = new CommodityFactory(context);
		factory.updateQunatity(newQuantity,commodityName,price);
	}
}
