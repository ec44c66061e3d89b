/*
 * Adapter for a grid of shop categories that shows each category's name and an image loaded by
 * Picasso. filter narrows the grid by name and shows or hides it on the hosting
 * ShopDetailsActivity. The context must be that activity for filter to work. The displayed list is
 * the caller's own list, and a separate copy keeps every item.
 */
package com.telvano.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvano.myshop.R;
import com.telvano.myshop.ShopDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategorizationGridView extends BaseAdapter {
int resourceid;
 ArrayList<shop> listItem=new ArrayList<shop>(); 
 ArrayList<shop> tempList=new ArrayList<shop>();
	  Context context;
	public CategorizationGridView(Context context,ArrayList<shop> listItems) {
		this.context=context;
		// listItem keeps the caller's list itself, so filter's clear and add calls change that
		// list too. tempList is the full copy the filter rebuilds from.
		listItem=listItems;
		tempList.addAll(listItem);
	}
	
	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int arg0) {
		return  listItem.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public static class Holder
	{
		TextView textView;
		ImageView imageView;
		
	}
	
	  /**
	   * Reuses the Holder stored in the view's tag when a view is recycled. Picasso shows
	   * buy_loader both while loading and when the load fails.
	   */
	  @Override
	    public View getView(int position, View view, ViewGroup parent) {
	    	  Holder holder = new Holder();
	    	  shop items=listItem.get(position);
                System.out.println("===GET LIST ITEM "+items.getCategoryNames());
	        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        if (view == null) {
	            view = inflater.inflate(R.layout.seller_categories_row, null);
	            holder.textView=(TextView)view.findViewById(R.id.text);
	            holder.imageView=(ImageView)view.findViewById(R.id.image_view);
	            view.setTag(holder);
	         }
	        else
	        {
	        	holder=(Holder)view.getTag();
	        }	 
	        holder.textView.setText(items.getCategoryNames());
	        Picasso.with(context).load(items.getImgUrl()).placeholder(R.drawable.buy_loader)
			.error(R.drawable.buy_loader).into(holder.imageView);	  
	         return view;
	    }
	  
	  /**
	   * Uses a case-insensitive substring match, so "FRU" keeps "Fruits". An empty query restores
	   * every item and shows the grid, and zero matches hide it.
	   */
	  public void filter(String charText) {
			charText =  charText.toString();			
			listItem.clear();
        // Throws ClassCastException unless the adapter was built with a ShopDetailsActivity
        // context.
        ShopDetailsActivity activity=(ShopDetailsActivity)context;
			if (charText.length() == 0) {
				listItem.addAll(tempList);
				activity.showGridView();
			} else
			{
				for (shop wp : tempList) {	
					activity.showGridView();
					if (wp.getCategoryNames().toString().toLowerCase().contains(charText.toString().toLowerCase())) 	{
						listItem.add(wp);						
					}

				}
				if(listItem.size()==0)
				{
					activity.hideGridView();
				}


			}
		

			notifyDataSetChanged();
		}
}
