/*
 * Backs a product list with two lists: commodityDetails is the full copy taken at construction,
 * and filteredList holds the rows shown, which the search, filter and sort methods rebuild or
 * reorder before notifying the list view. getView binds each row from filteredList and wires
 * per-row clicks for image zoom, info and favourites. A favourite click posts a JSON request whose
 * response handler toggles the row's favourite flag, or animates the row out and removes it. A
 * CommodityFactory table is created in the constructor and queried for the item count reported to
 * the NotifyListener. setData must run before search or searchByText, which call that listener
 * directly.
 */
package com.telvano.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvano.model.CommodityFactory;
import com.telvano.myshop.CommodityDetailsActivity;
import com.telvano.myshop.R;
import com.telvano.myshop.ShopDetailsActivity;
import com.telvano.uaservercommunicator.JsonPostToFetchData;
import com.telvano.uaservercommunicator.JsonRequestData;
import com.telvano.uaservercommunicator.TaskCompleteListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CustomCommoityDetailsAdapter extends BaseAdapter {
	Context context;
	/**
	 * Full list of items; search and searchByText always rebuild filteredList from this copy, so
	 * filtered-out items come back when the text is cleared.
	 */
	ArrayList<Commodities> commodityDetails = new ArrayList<Commodities>();
	int resource;
	private LayoutInflater inflater;
	private NotifyListener<Integer> listener;
	/**
	 * Rows actually displayed; every Adapter method reads this list, and it may be replaced by a
	 * new list object during search or updateAdapter.
	 */
	private ArrayList<Commodities> filteredList = new ArrayList<Commodities>();

	/**
	 * deleteBitmap is set as the cart image of items listed in
	 * CommodityDetailsActivity.addedPrimaryId when a row is inflated.
	 */
	Bitmap deleteBitmap, addBitmap;
	CommodityFactory createDB;
	Button add;
	ArrayList uniqueId = new ArrayList();
	List<String> listOfItem = new ArrayList<String>();

	/**
	 * Favourite view last clicked; parseJsonResponse later animates this view out when a removal
	 * succeeds.
	 */
	View rootView;

	/**
	 * Creates the table first so that later calls on createDB can run. commodityDetails gets a
	 * copy of productItems, but filteredList is the same list object as productItems, so clearing
	 * or sorting it also changes the caller's list until it is reassigned.
	 */
	public CustomCommoityDetailsAdapter(Context context, int resource,
			ArrayList<Commodities> productItems) {
		this.context = context;
		createTable();
		this.commodityDetails.addAll(productItems);
		this.filteredList = productItems;
		this.resource = resource;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.add);
		deleteBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.del);

	}

	/**
	 * Appends only to the full list; the row is not displayed until a search copies
	 * commodityDetails into filteredList again.
	 */
	public void addData(Commodities commodity) {
		System.out.println("data 2");
		commodityDetails.add(commodity);

	}

	public void callAsynchronousTask() {

		// Shows a long toast only when Connectivity does not report a fast connection.
		Boolean result = Connectivity.isConnectedFast(context);
		if (result == true) {

		} else {
			Toast.makeText(
					context,
					"Your network connection may be slow.Please check your connection",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Clears both lists; while filteredList is still the constructor's list, this also empties the
	 * caller's list.
	 */
	public void clearData() {

		this.filteredList.clear();
		this.commodityDetails.clear();
		notifyDataSetChanged();

	}

	/**
	 * Shows the item's info text in an untitled dialog; the no-title feature is requested before
	 * setContentView.
	 */
	private void commodityInformationDialog(String commodityInfo) {
		final Dialog bitmapDialog = new Dialog(context);
		bitmapDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		bitmapDialog.setContentView(R.layout.commodity_info);
		TextView infos = (TextView) bitmapDialog
				.findViewById(R.id.commodityInfos);
		infos.setText(commodityInfo);

		bitmapDialog.show();
	}

	public void createTable() {
		createDB = new CommodityFactory(context);
		createDB.createCommodityDetailsTable();
	}

	/**
	 * Shows a toast only when the factory returns "Success" (any case), then refreshes the cart
	 * count through RecordCount either way.
	 */
	public void deleteCommodity(String commodity) {
		String msg = createDB.deleteCommodity(commodity);
		if (msg.equalsIgnoreCase("Success")) {
			toastMessage("Item removed from the cart");
		}
		RecordCount();
	}

	/**
	 * Returns a new list; "All" copies every item, otherwise the type must equal filterBY ignoring
	 * case. Example: filterBY "Fruits" keeps types "fruits" and "FRUITS" but not "fruit".
	 */
	public ArrayList<Commodities> filterGivenList(String filterBY,
			ArrayList<Commodities> givenList) {
		ArrayList<Commodities> filteredListTemp = new ArrayList<Commodities>();
		if (filterBY.equalsIgnoreCase("All")) {
			filteredListTemp.addAll(givenList);

		} else {
			for (Commodities com : givenList) {
				if (com.getCommodityType().toString()
						.equalsIgnoreCase(filterBY.toLowerCase())) {
					filteredListTemp.add(com);
				}
			}
		}
		return filteredListTemp;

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
		return 0;
	}

	/**
	 * Returns the live displayed list, not a copy.
	 */
	public ArrayList<Commodities> getProductItems() {

		return filteredList;

	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reports the current cart count to the listener each time a row is bound.
		RecordCount();

		final Commodities commodity = filteredList.get(position);

		ViewHolder holder;
		// Inflation, font setup, cart marking and favourites visibility run only for new rows;
		// recycled rows keep the state set when they were inflated.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.commodity_row_details,
					parent, false);

			holder = new ViewHolder();

			holder.commodityName = (TextView) convertView
					.findViewById(R.id.commodityname);
			holder.favourites = (ImageView) convertView
					.findViewById(R.id.favourite);
			holder.commodityImage = (ImageView) convertView
					.findViewById(R.id.list_commodity_image);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.offer = (ImageView) convertView
					.findViewById(R.id.imageoffer);

			holder.discountRate = (TextView) convertView
					.findViewById(R.id.description);

			holder.addcart = (ImageView) convertView
					.findViewById(R.id.addcart1);
			holder.commodityId = (TextView) convertView
					.findViewById(R.id.id1);

			holder.commodityInfoButon = (Button) convertView
					.findViewById(R.id.infoss);

			holder.discountPrice = (TextView) convertView
					.findViewById(R.id.discountPrice);
			holder.stockOut = (TextView) convertView
					.findViewById(R.id.stockout);

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Sanchez-Regular_0.ttf");
			holder.commodityName.setTypeface(tf);
			holder.discountRate.setTypeface(tf);
			holder.price.setTypeface(tf);
			holder.discountPrice.setTypeface(tf);

			// Marks every item in addedPrimaryId with the delete bitmap; each entry must parse as
			// an int or parseInt throws.
			if (CommodityDetailsActivity.addedPrimaryId.size() > 0) {
				int commodityId;
				for (int i = 0; i < CommodityDetailsActivity.addedPrimaryId.size(); i++) {

					commodityId = Integer.parseInt(CommodityDetailsActivity.addedPrimaryId
							.get(i).toString());
					updateAddedCartButton(commodityId);
				}
			}
			// Favourites icon is shown only when the shared preferences flag isLoggedIn is true;
			// it defaults to false.
			boolean isLoggedIn = context.getSharedPreferences(
					"TelvaNoCarryBag",
					Context.MODE_PRIVATE).getBoolean(
					"isLoggedIn", false);
			if (isLoggedIn == true) {
				holder.favourites.setVisibility(View.VISIBLE);
			} else {
				holder.favourites.setVisibility(View.GONE);
			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String ruppe = context.getString(R.string.ruppe);

		// Name is first passed through GenericAction.convertHexaToString; if that throws, the raw
		// name is shown.
		try {

			holder.commodityName.setText(GenericAction
					.convertHexaToString(commodity.getCommodityName()));
		} catch (Exception e) {
			holder.commodityName.setText(commodity.getCommodityName());
		}
		
		// Only the exact strings "0" and "0.0" count as out of stock; for example "0.00" still
		// shows the cart button.
		if (commodity.getAvailableQTY().equalsIgnoreCase("0")
				|| commodity.getAvailableQTY().equalsIgnoreCase("0.0")) {
			holder.addcart.setVisibility(View.GONE);
			holder.stockOut.setVisibility(View.VISIBLE);
		} else {
			holder.addcart.setVisibility(View.VISIBLE);
			holder.stockOut.setVisibility(View.GONE);
		}

		holder.addcart.setImageBitmap(commodity.getImage());
		holder.commodityId.setText("" + commodity.getCommodityId());

		// Builds the per-unit suffix, e.g. minimum quantity "1" and unit "kg" give "1kg", so price
		// "40" renders as the rupee string plus "40/1kg".
		String unitandQuantity = "" + commodity.getMinuminQty()
				+ commodity.getUnit();

		// "No Discount" blanks the discount fields and clears price paint flags; any other value
		// shows "<discount>% Off" and draws the discount price with strike-through added to the
		// price's flags.
		if (commodity.getDiscount().toString().equals("No Discount")) {
			holder.discountRate.setText("");
			holder.discountPrice.setText("");
			holder.offer.setImageBitmap(null);
			holder.price.setText(ruppe + commodity.getActualprice()
					+ "/" + unitandQuantity);
			holder.price.setPaintFlags(0);

		} else {

			holder.offer.setImageResource(R.drawable.offer);
			holder.discountRate.setText(" " + commodity.getDiscount()
					+ "% Off");
			holder.price.setText(ruppe + commodity.getActualprice()
					+ "/" + unitandQuantity);
			holder.discountPrice.setText(ruppe
					+ commodity.getDiscountPrice());
			holder.discountPrice.setPaintFlags(holder.price.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		}
		Picasso.with(context)
				.load(commodity.getCommodityImage())
				.placeholder(R.drawable.buy_loader)
				.error(R.drawable.buy_loader)
				.transform(new CropSquareTransformation())
				.into(holder.commodityImage);

		// "Hide" (any case) hides all four price views; every other status shows them, so recycled
		// rows do not keep a hidden state.
		if (commodity.getPriceStatus().equalsIgnoreCase("Hide")) {
			holder.price.setVisibility(View.GONE);
			holder.discountPrice.setVisibility(View.GONE);
			holder.discountRate.setVisibility(View.GONE);
			holder.offer.setVisibility(View.GONE);
		} else {
			holder.price.setVisibility(View.VISIBLE);
			holder.discountPrice.setVisibility(View.VISIBLE);
			holder.discountRate.setVisibility(View.VISIBLE);
			holder.offer.setVisibility(View.VISIBLE);
		}

		// In favourites mode every row shows the delete icon; otherwise the icon follows the
		// item's "Yes"/"No" flag, and other values leave the background unchanged. setBackground
		// needs API 16, so older devices use setBackgroundDrawable.
		if (GenericAction.isFavourite == true) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.favourites.setBackground(context.getResources()
						.getDrawable(R.drawable.favdel));
			} else {
				holder.favourites.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.favdel));
			}

		} else if (GenericAction.isFavourite == false) {
			if (commodity.getFavourite().equalsIgnoreCase("Yes")) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.favourites.setBackground(context.getResources()
							.getDrawable(R.drawable.favorite_yelow));
				} else {
					holder.favourites.setBackgroundDrawable(context
							.getResources()
							.getDrawable(R.drawable.favorite_yelow));
				}

			} else if (commodity.getFavourite().equalsIgnoreCase("No")) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.favourites.setBackground(context.getResources()
							.getDrawable(R.drawable.favadd));
				} else {
					holder.favourites.setBackgroundDrawable(context
							.getResources().getDrawable(R.drawable.favadd));
				}

			}
		}

		holder.commodityImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				maximizeImage(commodity.getCommodityImage());

			}
		});

		holder.commodityInfoButon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commodityInformationDialog(commodity.getCommodityInfo());

			}
		});

		// Remembers the clicked view for the removal animation. In favourites mode the current
		// flag is sent as is, so "No" requests an add and anything else a removal; outside it,
		// "Yes" only toasts and "No" requests an add.
		holder.favourites.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				rootView = view;

				if (GenericAction.isFavourite == true) {
					webServiceTask("" + commodity.getCommodityId(),
							commodity.getFavourite());
				} else if (GenericAction.isFavourite == false) {
					if (commodity.getFavourite().equalsIgnoreCase("Yes")) {
						toastMessage("This item already in your Favourites");
					} else {
						if (commodity.getFavourite().equalsIgnoreCase(
								"No")) {
							webServiceTask(
									"" + commodity.getCommodityId(),
									commodity.getFavourite());
						}

					}
				}

			}
		});

		// Info button is hidden when the info text is "none" in any case.
		if (commodity.getCommodityInfo().equalsIgnoreCase("none")) {
			holder.commodityInfoButon.setVisibility(View.GONE);
		} else {
			holder.commodityInfoButon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById; unit is
	 * never looked up.
	 */
	private class ViewHolder {
		TextView commodityName;
		TextView discountPrice;
		ImageView commodityImage;
		ImageView offer;
		ImageView addcart;
		TextView commodityId;
		Button commodityInfoButon;
		ImageView favourites;

		TextView price;
		TextView unit;
		TextView discountRate;
		TextView stockOut;

	}

	/**
	 * Any failure while building or showing the zoom dialog is caught and ignored.
	 */
	private void maximizeImage(String ImageUrl) {

		try {
			final Dialog bitmapDialog = new Dialog(context);
			bitmapDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			bitmapDialog.setContentView(R.layout.image_layout);
			ImageView image = (ImageView) bitmapDialog
					.findViewById(R.id.thumbnail_IMAGEVIEW);
			Picasso.with(context).load(ImageUrl)
					.placeholder(R.drawable.buy_loader)
					.error(R.drawable.buy_loader).into(image);

			bitmapDialog.show();
		} catch (Exception e) {

		}
	}

	// Crops the image to a centred square.
	public class CropSquareTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Example: a 400x300 source gives size 300, x 50, y 0, keeping the middle 300x300.
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
			// createBitmap can return the source itself, so the source is recycled only when a new
			// bitmap was made.
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			// Picasso uses this key with the URL for its cache entry, so it must stay stable for
			// the same crop.
			return "square()";
		}
	}

	/**
	 * Sends the factory's record count to the listener; both branches do the same work. Any
	 * exception, including one from a listener not yet set through setData, is caught and the
	 * update is skipped.
	 */
	private void RecordCount() {

		try {
			int count = createDB.getRecordsCount();
			if (count == 0) {

				listener.notifyProductCount(0);
				createDB.getAllRecords();

			} else {
				listener.notifyProductCount(count);
				createDB.getAllRecords();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Empty text restores all items, applying the filter unless it is "All" or "Filter By" and the
	 * sort unless it is "Sort By Price" or "Sort by". Non-empty text keeps items whose name or
	 * type contains it, case-insensitively; then the filter runs unless it is "Filter By" and the
	 * sort unless it is "Sort by". The listener gets "Yes" when nothing matched and "No"
	 * otherwise.
	 */
	public void search(String s, String filterBy, String sortByValue) {
		s = s.toString();
		filteredList.clear();
		System.out.println("=filter by data==" + filterBy+sortByValue);
		if (s.length() == 0) {

			filteredList.addAll(commodityDetails);
			if (!(filterBy.equalsIgnoreCase("All") || filterBy
					.equalsIgnoreCase("Filter By"))) {
				// filterGivenList returns a new list, so from here filteredList no longer shares
				// the constructor's list object.
				filteredList = filterGivenList(filterBy, this.filteredList);
			}
			System.out.println("filter by data");

			if (!(sortByValue.equalsIgnoreCase("Sort By Price") || sortByValue
					.equalsIgnoreCase("Sort by"))) {
				filteredList = SortTheGivenList(sortByValue, this.filteredList);
				System.out.println("sort by data");
			}
			System.out.println("filter list " + filteredList.size());
			if (filteredList.size() == 0) {
				listener.isSearchActive("Yes");
			} else if (filteredList.size() > 0) {
				listener.isSearchActive("No");
			}
		} else {
			System.out.println("filter list=" + commodityDetails.size());
			// Example: text "app" keeps a name "Apple"; an item is added once even when both name
			// and type match.
			for (Commodities com : commodityDetails) {
				if (com.getCommodityName().toLowerCase()
						.contains(s.toString().toLowerCase())) {

					filteredList.add(com);
				} else if (com.getCommodityType().toLowerCase()
						.contains(s.toString().toLowerCase())) {
					filteredList.add(com);
				}
			}

			if (!filterBy.equalsIgnoreCase("Filter By")) {
				filteredList = filterGivenList(filterBy, this.filteredList);
			}
			if (!sortByValue.equalsIgnoreCase("Sort by")) {
				filteredList = SortTheGivenList(sortByValue, this.filteredList);
			}

			if (filteredList.size() == 0) {
				listener.isSearchActive("Yes");
			} else if (filteredList.size() > 0) {
				listener.isSearchActive("No");
			}

		}

		notifyDataSetChanged();

		notifyDataSetInvalidated();
	}

	/**
	 * Same name-or-type match as search without filter or sort; empty text shows every item.
	 */
	public void searchByText(String s) {
		s = s.toString();
		filteredList.clear();

		if (s.length() == 0) {

			filteredList.addAll(commodityDetails);
			if (filteredList.size() == 0) {
				listener.isSearchActive("Yes");
			} else if (filteredList.size() > 0) {
				listener.isSearchActive("No");
			}

		} else {

			for (Commodities com : commodityDetails) {
				if (com.getCommodityName().toLowerCase()
						.contains(s.toString().toLowerCase())) {

					filteredList.add(com);
				} else if (com.getCommodityType().toLowerCase()
						.contains(s.toString().toLowerCase())) {
					filteredList.add(com);
				}
			}

			if (filteredList.size() == 0) {
				listener.isSearchActive("Yes");
			} else if (filteredList.size() > 0) {
				listener.isSearchActive("No");
			}

		}

		notifyDataSetChanged();

	}

	/**
	 * Must be called before search or searchByText, which call the listener without a guard.
	 */
	public void setData(NotifyListener<Integer> listener) {
		this.listener = listener;

	}

	/**
	 * Ascending by discount, each parsed with GenericAction.stringToDouble.
	 */
	public void sortByDiscount() {

		Comparator<Commodities> order = new Comparator<Commodities>() {

			@Override
			public int compare(Commodities first, Commodities second) {
				return Double.compare(
						GenericAction.stringToDouble(first.getDiscount()),
						GenericAction.stringToDouble(second.getDiscount()));

			}
		};
		Collections.sort(filteredList, order);

		notifyDataSetChanged();
	}

	/**
	 * Orders by name, ignoring case.
	 */
	public void sortByPopularity() {
		Comparator<Commodities> order = new Comparator<Commodities>() {

			@Override
			public int compare(Commodities first, Commodities second) {
				return first.getCommodityName().compareToIgnoreCase(
						second.getCommodityName());
			}
		};
		Collections.sort(filteredList, order);
	}

	public void sortByPriceAsc() {
		Comparator<Commodities> order = new Comparator<Commodities>() {

			@Override
			public int compare(Commodities first, Commodities second) {

				return Double.compare(
						GenericAction.stringToDouble(first.getActualprice()),
						GenericAction.stringToDouble(second.getActualprice()));

			}
		};
		Collections.sort(filteredList, order);

		notifyDataSetChanged();

	}

	/**
	 * Arguments are swapped in the compare call, giving highest price first.
	 */
	public void sortByPriceDesc() {
		Comparator<Commodities> order = new Comparator<Commodities>() {

			@Override
			public int compare(Commodities first, Commodities second) {
				return Double.compare(
						GenericAction.stringToDouble(second.getActualprice()),
						GenericAction.stringToDouble(first.getActualprice()));

			}
		};
		Collections.sort(filteredList, order);

		notifyDataSetChanged();

	}

	/**
	 * Sorts givenList in place and returns the same object. "High To Low" reverses the order; any
	 * other value sorts by price ascending. Example: prices "30","10","20" with "High To Low" give
	 * 30, 20, 10.
	 */
	public ArrayList<Commodities> SortTheGivenList(final String sortBy,
			ArrayList<Commodities> givenList) {
		Comparator<Commodities> order = new Comparator<Commodities>() {

			@Override
			public int compare(Commodities first, Commodities second) {
				int val = 0;
				if (sortBy.equalsIgnoreCase("Low To High")) {
					val = Double.compare(
							(GenericAction.stringToDouble(first
									.getActualprice())),
							(GenericAction.stringToDouble(second
									.getActualprice())));
				} else if (sortBy.equalsIgnoreCase("High To Low")) {
					val = Double.compare((GenericAction.stringToDouble(second
							.getActualprice())),
							(GenericAction.stringToDouble(first
									.getActualprice())));
				} else {
					val = Double.compare((GenericAction.stringToDouble(first
							.getActualprice())),
							(GenericAction.stringToDouble(second
									.getActualprice())));
				}
				return val;

			}
		};
		Collections.sort(givenList, order);
		return givenList;

	}

	public void toastMessage(String alert) {
		Toast toast = Toast.makeText(context, alert, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	/**
	 * Replaces only the displayed list; commodityDetails is untouched, so a later search rebuilds
	 * from the old full list.
	 */
	public void updateAdapter(ArrayList<Commodities> updatedList) {
		filteredList = updatedList;
		notifyDataSetChanged();
		notifyDataSetInvalidated();

	}

	public void updateAddCartButton(Bitmap bitmap, String commodity) {

		createDB.updateData(bitmap, commodity);
		notifyDataSetChanged();
	}

	/**
	 * Sets the delete bitmap on every displayed item with this id, notifying once per match.
	 */
	private void updateAddedCartButton(int commoditId) {
		System.out.println("commodity id " + commoditId);
		for (int i = 0; i < filteredList.size(); i++) {
			if (filteredList.get(i).getCommodityId() == commoditId) {
				filteredList.get(i).setImage(deleteBitmap);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds the request body with the item, shop and user ids. A flag of "No" selects the add
	 * endpoint; any other value selects the remove endpoint.
	 */
	private void webServiceTask(String commodityId, String isFavourites) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.accumulate("commodityId", commodityId);
			jsonObject.accumulate("shopId", ShopDetailsActivity.SHOP_ID);
			jsonObject.accumulate("userId", GenericAction.USER_ID);

			JsonRequestData requestData = new JsonRequestData();
			if (isFavourites.equalsIgnoreCase("No")) {
				requestData
						.setUrl("http://shopserver.example/BuyJSONNew/REST/WebService/favourites");
				System.out
						.println("ADD URL : http://shopserver.example/BuyJSONNew/REST/WebService/favourites");
			} else {
				requestData
						.setUrl("http://shopserver.example/BuyJSONNew/REST/WebService/delFavourites");

				System.out
						.println("DEL URL : http://shopserver.example/BuyJSONNew/REST/WebService/delFavourites");
			}

			System.out.println("Request " + jsonObject.toString());
			requestData.setRequestdata(jsonObject.toString());
			configureTask(requestData, isFavourites, commodityId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The completion listener forwards the result, with the flag and id captured here, to
	 * parseJsonResponse.
	 */
	private void configureTask(JsonRequestData requestData,
			final String favorite, final String comId) {
		JsonPostToFetchData favouriteTask = new JsonPostToFetchData(
				context, requestData);
		favouriteTask
				.setFetchMyData(new TaskCompleteListener() {

					@Override
					public void onTaskComplete(JsonRequestData result) {
						parseJsonResponse(result, favorite, comId);

					}
				});

		favouriteTask.execute("");

	}

	/**
	 * Only "success" or "failure" status triggers an action; any other status does nothing, while
	 * unparsable JSON or a missing status shows the failure toast. A successful removal animates
	 * rootView, the last clicked favourite view.
	 */
	private void parseJsonResponse(JsonRequestData requestData,
			String favorites, String comId) {

		try {
			JSONObject jObject = new JSONObject(requestData.getResult());

			System.out.println("Response " + requestData.getResult());
			String status = jObject.getString("status");
			System.out.println("IS FAV " + favorites);
			if (favorites.equalsIgnoreCase("No")) {
				if (status.equalsIgnoreCase("success")) {
					addFavorites(comId);

					toastMessage("This item has been added as your favourites");

				} else if (status.equalsIgnoreCase("failure")) {
					toastMessage("Coulnd't proceed .Please try after some time");

				}
			} else {
				if (status.equalsIgnoreCase("success")) {
					deleteFavorites(rootView, comId);

					toastMessage("This item has been Removed from favourites");

				} else if (status.equalsIgnoreCase("failure")) {
					toastMessage("Coulnd't proceed .Please try after some time");

				}

			}

		} catch (Exception e) {
			toastMessage("Coulnd't proceed .Please try after some time");
		}

	}

	/**
	 * Marks each displayed item with this id as favourite; a non-numeric id throws, and the
	 * exception is printed and skipped.
	 */
	public void addFavorites(String commoditId) {
		try {
			int id = Integer.parseInt(commoditId);
			System.out.println("Remove product " + commoditId);
			for (int i = 0; i < filteredList.size(); i++) {
				if (filteredList.get(i).getCommodityId() == id) {

					filteredList.get(i).setFavourite("Yes");
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			System.out.println("Remove product " + e.getMessage());

		}
	}

	/**
	 * Marks and removes matching rows; when none remain, context must be a
	 * CommodityDetailsActivity so it can reload, otherwise the cast throws and is caught here.
	 */
	public void deleteFavorites(String commoditId) {
		try {
			int id = Integer.parseInt(commoditId);
			System.out.println("Remove product " + commoditId);
			for (int i = 0; i < filteredList.size(); i++) {
				if (filteredList.get(i).getCommodityId() == id) {

					filteredList.get(i).setFavourite("No");
					filteredList.remove(i);
				}
			}
			if (filteredList.size() == 0) {
				CommodityDetailsActivity activity = (CommodityDetailsActivity) context;
				activity.LoadCommoditiesDetails();

			}
			notifyDataSetChanged();
		} catch (Exception e) {
			System.out.println("Remove product " + e.getMessage());

		}
	}

	/**
	 * Slides the row out, then after 1000 ms removes it from the displayed list through a Handler
	 * on the calling thread. Exceptions thrown inside the delayed Runnable happen after this try
	 * block has returned, so it does not catch them.
	 */
	public void deleteFavorites(View rowView, final String commodityId) {
		try {
			Animation animation = AnimationUtils.loadAnimation(context,
					android.R.anim.slide_out_right);
			rowView.startAnimation(animation);
			Handler handle = new Handler();
			// Removes the row once the slide-out animation has played.
			Runnable run = new Runnable() {

				@Override
				public void run() {
					int id = Integer.parseInt(commodityId);
					System.out.println("Remove product " + commodityId);
					for (int i = 0; i < filteredList.size(); i++) {
						if (filteredList.get(i).getCommodityId() == id) {

							filteredList.get(i).setFavourite("No");
							filteredList.remove(i);
						}
					}
					if (filteredList.size() == 0) {
						CommodityDetailsActivity activity = (CommodityDetailsActivity) context;
						activity.LoadCommoditiesDetails();

					}
					notifyDataSetChanged();
				}
			};
			handle.postDelayed(run, 1000);
		} catch (Exception e) {

		}

	}

}
