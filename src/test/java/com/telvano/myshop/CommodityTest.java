/*
 * Tests the screen that lists one shop's commodities, reached as a user reaches it:
 * openAnnaiSuperMarket builds the shop list for Grocery in Chennai, taps its first row and
 * launches the intent that screen started. Helpers act as a device would, scrolling to the last
 * row and reporting an idle scroll, or touching a spinner before picking from it. Results are read
 * either from drawn rows through screenText or from the adapter's items through shown. idle() runs
 * work posted to the main looper, and loads that finish later are awaited with waitFor on the list
 * count.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvano.views.Commodities;
import com.telvano.views.CustomCommoityDetailsAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The commodities of a shop. */
public class CommodityTest extends AppTestBase
{
	/** Chennai's Grocery shops, as the grid tile opens them; a tap on Annai Super Market. */
	static CommodityDetailsActivity openAnnaiSuperMarket()
	{
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), SellerStoreDetailActivity.class)
				.putExtra("Category", "Grocery").putExtra("Location", "Chennai");
		SellerStoreDetailActivity shops = Robolectric.buildActivity(SellerStoreDetailActivity.class, tile).setup().get();
		ListView list = shops.findViewById(R.id.listforshop);
		// The tap needs an adapter, which the shop list gets only after its data has loaded.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		Intent shop = shadowOf(shops).getNextStartedActivity();
		CommodityDetailsActivity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, shop).setup().get();
		// Returns only after the first commodities are listed.
		waitFor(() -> list(activity).getCount() > 0);
		return activity;
	}

	static ListView list(CommodityDetailsActivity activity)
	{
		return activity.findViewById(R.id.listforcommodityitems);
	}

	/** Names and prices of the listed commodities, in list order. */
	static List<String> shown(CommodityDetailsActivity activity)
	{
		List<String> out = new ArrayList<String>();
		// Reads the adapter's items, not the drawn rows, so rows scrolled off screen are counted
		// too.
		for (Commodities c : ((CustomCommoityDetailsAdapter) list(activity).getAdapter()).getProductItems())
		{
			out.add(c.getCommodityName() + " " + c.getActualprice());
		}
		return out;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's finger scrolls the list to its last row and lets go. */
	static void scrollToEnd(CommodityDetailsActivity activity)
	{
		ListView list = list(activity);
		// setSelection brings the last row on screen, idle lets the layout run, and the scroll
		// listener is then told the scroll stopped; the page-by-page test shows this is when the
		// next page is asked for.
		list.setSelection(list.getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger on the spinner, then a pick: the row is drawn before the pick is reported, as on a phone. */
	static void choose(Spinner spinner, String label)
	{
		// A down event first, as a finger would give, before the pick.
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < spinner.getCount(); i++)
		{
			// A label that matches no item leaves the spinner's selection unchanged.
			if (label.equals(spinner.getItemAtPosition(i)))
			{
				spinner.setSelection(i, false);
			}
		}
		// Runs whatever the selection posted to the main looper, so the list reflects the pick on
		// return.
		idle();
	}

	@Test
	public void shopOpensItsCommoditiesPageByPageUntilNoMore()
	{
		CommodityDetailsActivity activity = openAnnaiSuperMarket();
		idle();
		assertEquals("Annai Super Market", activity.getActionBar().getTitle());
		String screen = screenText(activity);
		// 10% off 60.00 is 6.00, giving the shown price of 54.00.
		assertTrue(screen, screen.contains("Min Rs.200\nPonni Rice\nRs.54.00/1Kg\n 10% Off\nRs.60.00\n"));
		// The first page holds ten commodities.
		assertEquals(10, list(activity).getCount());

		scrollToEnd(activity);
		// The next page adds four; scrolling to the end again finds no more and the count stays at
		// 14.
		waitFor(() -> list(activity).getCount() == 14);
		assertEquals("Tea Powder 76.00", shown(activity).get(13));
		scrollToEnd(activity);
		waitForToast("No more item(s)");
		assertEquals(14, list(activity).getCount());
	}

	@Test
	public void searchCategoryFilterAndSortChangeTheList()
	{
		CommodityDetailsActivity activity = openAnnaiSuperMarket();
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.searchshop).getActionView();
		// Submitting "rice" matches without regard to case, keeping both rice items.
		search.setQuery("rice", true);
		waitFor(() -> list(activity).getCount() == 2);
		assertEquals(List.of("Ponni Rice 54.00", "Basmati Rice 140.00"), shown(activity));
		// Clearing without submitting restores the first page of ten.
		search.setQuery("", false); // the unsearched first page comes back
		assertEquals(10, shown(activity).size());

		Spinner category = activity.findViewById(R.id.spinnercategory);
		assertEquals("Filter by", category.getItemAtPosition(0));
		// Eight entries: "Filter by" plus the seven categories.
		assertEquals(8, category.getCount()); // Rice, Dal, Oil, Spices, Sugar and Salt, Flour, Beverages
		choose(category, "Dal");
		waitFor(() -> list(activity).getCount() == 2);
		assertEquals(List.of("Toor Dal 130.00", "Moong Dal 114.00"), shown(activity));
		choose(category, "Filter by");
		waitFor(() -> list(activity).getCount() == 10);

		Spinner sort = activity.findViewById(R.id.spinnerfilter);
		// Sorting reorders the ten loaded items: Iodised Salt at 20.00 is lowest, Sesame Oil at
		// 220.00 highest, and High To Low swaps the two ends.
		choose(sort, "Low To High");
		List<String> low = shown(activity);
		assertEquals("Iodised Salt 20.00", low.get(0));
		assertEquals("Sesame Oil 220.00", low.get(9));
		choose(sort, "High To Low");
		assertEquals("Sesame Oil 220.00", shown(activity).get(0));
		assertEquals("Iodised Salt 20.00", shown(activity).get(9));
	}

	@Test
	public void rowsReusedAfterASortShowTheOfferIconOnlyOnDiscounts()
	{
		CommodityDetailsActivity activity = openAnnaiSuperMarket();
		idle();
		choose((Spinner) activity.findViewById(R.id.spinnerfilter), "High To Low");
		ListView list = list(activity);
		// Keeps each discounted name once, in the order first seen, which for High To Low is from
		// dearest to cheapest.
		Set<String> offers = new LinkedHashSet<String>();
		for (int position = 0; position < list.getCount(); position++)
		{
			list.setSelection(position); // scrolling hands rows that went off screen to the next ones
			idle();
			for (int i = 0; i < list.getChildCount(); i++)
			{
				View row = list.getChildAt(i);
				boolean discounted = ((TextView) row.findViewById(R.id.description)).getText().length() > 0;
				// A row's offer icon has a drawable of positive width exactly when its discount
				// text is non-empty, including in rows reused after scrolling.
				assertEquals(discounted, ((ImageView) row.findViewById(R.id.imageoffer)).getDrawable().getIntrinsicWidth() > 0);
				if (discounted)
				{
					offers.add(((TextView) row.findViewById(R.id.commodityname)).getText().toString());
				}
			}
		}
		assertEquals(List.of("Moong Dal", "Ponni Rice", "Chilli Powder"), new ArrayList<String>(offers));
	}

	@Test
	public void mainCategoryListOfTheActionBarSwitchesTheShopsCategory()
	{
		CommodityDetailsActivity activity = openAnnaiSuperMarket();
		// Two navigation items; picking the second loads the Fruits commodities with a toast and
		// refills the category spinner with "Filter by" and one fruit category.
		assertEquals(2, activity.getActionBar().getNavigationItemCount()); // Grocery//Fruits
		activity.getActionBar().setSelectedNavigationItem(1);
		waitFor(() -> list(activity).getCount() == 3);
		assertEquals("You have selected : Fruits", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Banana 40.00", "Shimla Apple 162.00", "Alphonso Mango 120.00"), shown(activity));
		Spinner category = activity.findViewById(R.id.spinnercategory);
		waitFor(() -> category.getCount() == 2);
		assertEquals("Fresh Fruits", category.getItemAtPosition(1));
	}

	@Test
	public void infoAndImageDialogsAndCallShop()
	{
		CommodityDetailsActivity activity = openAnnaiSuperMarket();
		idle();
		View ponni = list(activity).getChildAt(0), toorDal = list(activity).getChildAt(2);
		assertEquals(View.GONE, toorDal.findViewById(R.id.infoss).getVisibility()); // description "none"
		ponni.findViewById(R.id.infoss).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Aged ponni boiled rice", ((TextView) info.findViewById(R.id.commodityInfos)).getText().toString());
		info.dismiss();

		// The image dialog is a new dialog holding the thumbnail view.
		ponni.findViewById(R.id.list_commodity_image).performClick();
		Dialog image = ShadowDialog.getLatestDialog();
		assertTrue(image != info && image.isShowing());
		assertTrue(image.findViewById(R.id.thumbnail_IMAGEVIEW) != null);
		image.dismiss();

		activity.findViewById(R.id.callToShop).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to make a call to Annai Super Market?", shadowOf(confirm).getMessage());
		// Confirming the call starts ACTION_CALL with the shop's number.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9840011111", call.getDataString());
	}
}
