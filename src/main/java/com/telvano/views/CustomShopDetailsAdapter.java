/*
 * Lists shops with name, address, vendor id, policy, profile type and picture, and filters them by
 * name or address. shopDetails holds a copy of the constructor's shops, while filteredList is the
 * caller's list itself. filter clears filteredList and refills it from shopDetails, and getCount,
 * getItem and getView read only filteredList. Pictures load through BitmapManager with a loader
 * placeholder, and tapping one opens it full size in a dialog through Picasso.
 */
package com.telvano.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.myshop.R;
import com.telvano.myshop.SellerStoreDetailActivity;
import com.telvano.myshop.ShopDetailsActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to list the shops in the list form
 */
public class CustomShopDetailsAdapter extends BaseAdapter {
	
	private static boolean mBusy = false;
	Context context;
	private List<shop> originalList;
	private ArrayList<shop> filteredList;
	private LayoutInflater inflater;
	private ShopDetailsActivity activity;
	ViewHolder holder;
	ArrayList<shop> shopDetails = new ArrayList<shop>();
	NotifyListener<Integer> listener;

	public CustomShopDetailsAdapter(Context context, int resourceId,
			ArrayList<shop> shopDetails) {
		this.context = context;
		this.shopDetails.addAll(shopDetails);
		// filteredList is the same list object the caller passed, so filtering changes the
		// caller's list; shopDetails keeps the full set.
		this.filteredList = shopDetails;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = new ShopDetailsActivity();
		// The placeholder is set on the shared BitmapManager instance and used for the pictures
		// this adapter loads.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.buy_loader));
	}
	
	public void callAsynchronousTask() {
        
        // Only warns with a toast when the connection is not fast; nothing else runs here.
        if(!Connectivity.isConnectedFast(context)){
              Toast.makeText(context, "Your network connection may be slow.Please check your connection", Toast.LENGTH_LONG).show();
        }

     
  }
	
	@Override
	public int getCount() {
		return filteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final shop shopDetails = (shop)getItem(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.shop_details_row_item, parent, false);
			
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView.findViewById(R.id.titleforshop);
			holder.vendorId = (TextView) convertView.findViewById(R.id.vendorId);
			holder.profileType = (TextView) convertView.findViewById(R.id.profileType);
			holder.address = (TextView) convertView.findViewById(R.id.addressforshop);
			holder.policy = (TextView) convertView.findViewById(R.id.policy);
			holder.profilePicture = (ImageView)convertView.findViewById(R.id.list_image);
			Typeface font=Typeface.createFromAsset(context.getAssets(),"fonts/Sanchez-Regular_0.ttf");		
			holder.shopName.setTypeface(font);
			holder.address.setTypeface(font);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		try{
			// Name and address may be hex-encoded; if either decode throws, both raw values are
			// shown.
			holder.shopName.setText(GenericAction.convertHexaToString(shopDetails.getShopName()));
			holder.address.setText(GenericAction.convertHexaToString(shopDetails.getAddress()));
		}catch(Exception ex){
			holder.shopName.setText(shopDetails.getShopName());
			holder.address.setText(shopDetails.getAddress());
		}
		holder.vendorId.setText(shopDetails.getVendorId());
		holder.policy.setText(shopDetails.getPolicy());
		holder.profileType.setText("Profile Nature : "+shopDetails.getProfileType());
		
		holder.profilePicture.setTag(shopDetails.getProfilePicture());
		BitmapManager.INSTANCE.loadBitmap(shopDetails.getProfilePicture(),holder.profilePicture,200,200);
		
		// The listener is set again on each bind, so a recycled view opens the current shop's
		// picture.
		holder.profilePicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				maximizeImageWithURL(shopDetails.getProfilePicture());
				
			}
		});
		
		notifyDataSetChanged();
		return convertView;
	}
	
	
	/**
	 * Method used to show the image from the url in a dialog
	 */
	private void maximizeImageWithURL(String ImageUrl){
		// Any failure while building or showing the dialog is ignored.
		try {
			Dialog bitmapDialog = new Dialog(context);
			bitmapDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			bitmapDialog.setContentView(R.layout.image_layout);
			ImageView image  = (ImageView)bitmapDialog.findViewById(R.id.thumbnail_IMAGEVIEW);
			Picasso.with(context)
					.load(ImageUrl)
					.placeholder(R.drawable.buy_loader)
					.error(R.drawable.buy_loader)
					.into(image);
					
			bitmapDialog.show();
		} catch (Exception e) {
			
		}
	}

	
	public class CropSquareTransformation implements Transformation{

		@Override
		public Bitmap transform(Bitmap source) {
			// Crops to a square whose side is the shorter edge, taken from the bottom-right
			// corner: 300x200 gives size 200, x 100 and y 0.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = source.getWidth() - size;
			int y = source.getHeight() - size;
			
			Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
			// The source is recycled only when a different bitmap was returned.
			if (result != source) {
			    source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			// Key identifying this transformation in Picasso's cache.
			return "square()";
		}
		
	}
	

	/**
	 * Method used to filter the shops with an entered text
	 * @param charText	entered text
	 */
	
	public void filter(String charText) {
		String s = charText.toString();
		System.out.println("search text "+s);
		filteredList.clear();
	      // filter assumes the context is a SellerStoreDetailActivity.
	      SellerStoreDetailActivity activity = (SellerStoreDetailActivity)context;

		if (s.length() == 0){
			filteredList.addAll(shopDetails);
			activity.showGridView();
			
		} else {
			for (shop product : shopDetails) {
			
				activity.showGridView();
				// The name is checked before the address, so each shop is added at most once.
				if (product.getShopName().toString().toLowerCase()
						.contains(s.toString().toLowerCase())) {
					filteredList.add(product);
					System.out.println("search loop text "+s);
				} 
				
				else if(product.getAddress().toString().toLowerCase()
						.contains(s.toString().toLowerCase())){
					filteredList.add(product);
				}
				
			}
			
			// With no match the grid is hidden.
			if(filteredList.size() == 0){
				activity.hideGridView();
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void setData(NotifyListener<Integer> listener) {		
		this.listener = listener;		
	}
	
	/**
	 * Views of one shop row, kept as the row's tag for reuse.
	 */
	private class ViewHolder {
		TextView shopName;
		TextView vendorId;
		TextView profileType;
		TextView address;
		TextView policy;
		ImageView profilePicture;
	}
	
	
	
}
