/*
 * Shows one row per purchased item with its name, quantity and unit, and price, all using the
 * bundled Sanchez font. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.telvano.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvano.myshop.R;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusAdapter extends ArrayAdapter<ProductItems> {	
	
	/**
	 * Holds the same list object that was passed to the superclass.
	 */
	List productsItems = new ArrayList<ProductItems>();
	Context context;
	int resourceId;
	
	public OrderStatusAdapter(Context context, int resourceId,
			List<ProductItems> purchaseitem) {
		super(context, resourceId, purchaseitem);
		this.context=context;
		this.resourceId=resourceId;
		this.productsItems = purchaseitem;
	}

	public List <DataItems> getProductItems() {
		return productsItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItems productItem =getItem(position);

		ViewHolder holder;
		LayoutInflater mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Child views are looked up and the font is applied only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(resourceId, null);
			holder=new ViewHolder();
			holder.commodityName=(TextView)convertView.findViewById(R.id.commodityname);
			holder.priceAndUnit=(TextView)convertView.findViewById(R.id.priceandunit);
			holder.price=(TextView)convertView.findViewById(R.id.price);
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Sanchez-Regular_0.ttf");
			holder.priceAndUnit.setTypeface(font);
			holder.commodityName.setTypeface(font);
			 holder.price.setTypeface(font);
			convertView.setTag(holder);	
		}
		else
			holder=(ViewHolder) convertView.getTag();
		String rupee = context.getString(R.string.ruppe);
		holder.commodityName.setText(productItem.getCommodityName());
		String price =productItem.getCommodityPrice();
		String quantity =productItem.getQuantity();
		String unit=productItem.getUnit();
		String status=productItem.getStatus();
		// Quantity and unit are joined with no space, so "2" and "Kg" show as 2Kg. The price
		// string is shown exactly as received.
		holder.priceAndUnit.setText(quantity+unit);
		holder.price.setText(price);
		return convertView;
	}
	
	/**
	 * Caches a row's child views for reuse when rows are recycled.
	 */
	private class ViewHolder {
		TextView commodityName;
		TextView category;
		TextView priceAndUnit;
		TextView date;
		TextView price;
		ImageView statusImage;
	}
}
