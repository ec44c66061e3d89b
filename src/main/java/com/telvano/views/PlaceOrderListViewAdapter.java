/*
 * Shows the items of an order being placed as numbered rows with the product name, the quantity in
 * a display unit, and the price. Grams and millilitres are converted to kilograms and litres,
 * other known units get short suffixes, and unknown units are appended unchanged. The price is
 * formatted with GenericAction and prefixed with the rupee string unless the item's price status
 * is Hide.
 */
package com.telvano.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telvano.myshop.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderListViewAdapter extends ArrayAdapter<ProductItems> {	
	
	/**
	 * Replaced in the constructor by the list passed to the superclass, so both refer to the same
	 * items.
	 */
	ArrayList<ProductItems> productsItems = new ArrayList<ProductItems>();
	Context context;
	int resourceId;


	
	public PlaceOrderListViewAdapter(Context context, int resourceId,
			ArrayList<ProductItems > cartItems) {
		super(context, resourceId, cartItems);
		this.context=context;
		this.resourceId=resourceId;
		this.productsItems = cartItems;
	}


	public List <ProductItems> getProductItems() {
		return productsItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductItems productItem =getItem(position);

		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child views are looked up and the font is applied only for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
			holder=new ViewHolder();
			holder.mCommodityName=(TextView)convertView.findViewById(R.id.commodityName);
			holder.mPrices=(TextView)convertView.findViewById(R.id.multipleQtyAmt);
			holder.mQuantity=(TextView)convertView.findViewById(R.id.unitAndQuantiy);
			holder.mSno = (TextView)convertView.findViewById(R.id.sno);
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Sanchez-Regular_0.ttf");
			holder.mCommodityName.setTypeface(font);
			 holder.mPrices.setTypeface(font);
			holder.mQuantity.setTypeface(font);
			holder.mSno.setTypeface(font);
			convertView.setTag(holder);	
		}
		else
			holder=(ViewHolder) convertView.getTag();

		// Row numbers start at 1, so position 0 shows as "1. ".
		int pos = position + 1;

		String rupee = context.getString(R.string.ruppe);
		
		String quantiyWithUnit;
		holder.mSno.setText(""+pos+". ");
		holder.mCommodityName.setText(productItem.getCommodityName());
		
		// Quantity is parsed as a float and divided by 1000, for example "500" grams shows as
		// 0.5Kg. A quantity that is not numeric throws NumberFormatException out of getView.
		if(productItem.getUnit().equalsIgnoreCase("Grams")){
			float val = (Float.parseFloat(productItem.getQuantity()))/1000;
			quantiyWithUnit = val+"Kg";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Ml")){
			float val = (Float.parseFloat(productItem.getQuantity()))/1000;
			quantiyWithUnit = val+"ltr";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Kg")){
			quantiyWithUnit = productItem.getQuantity()+"Kg";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Piece")){
			quantiyWithUnit = productItem.getQuantity()+"Pcs";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Litre")){
			quantiyWithUnit = productItem.getQuantity()+"Ltr";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Quintal")){
			quantiyWithUnit = productItem.getQuantity()+"Qnl";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Ton")){
			quantiyWithUnit = productItem.getQuantity()+"Ton";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else if(productItem.getUnit().equalsIgnoreCase("Packet")){
			quantiyWithUnit = productItem.getQuantity()+"Pkt";
			holder.mQuantity.setText(quantiyWithUnit);
		}
		else{
			// An unrecognised unit is appended as given, with no space.
			quantiyWithUnit = productItem.getQuantity()+productItem.getUnit();
			holder.mQuantity.setText(quantiyWithUnit);
		}
		
		//For converting the commodity price to decimal format
				String formattedPrice = GenericAction.convertDecimalFormat(Double.valueOf(productItem.getCommodityPrice()));
				// The price is parsed before the Hide check, so an invalid price throws even when
				// it would be hidden. Hide clears the text so a recycled row keeps no earlier
				// price; otherwise the text is the rupee string, the formatted price and a
				// trailing slash.
				if(productItem.getPriceStatus().equalsIgnoreCase("Hide"))
					holder.mPrices.setText("");
				else
					holder.mPrices.setText(rupee+""+formattedPrice+"/");	


		return convertView;
	}
	
	/**
	 * Caches a row's child views for reuse when rows are recycled.
	 */
	private class ViewHolder {
		TextView mCommodityName;
		TextView mPrices;
		TextView mQuantity;
		TextView mSno;
	}
}
