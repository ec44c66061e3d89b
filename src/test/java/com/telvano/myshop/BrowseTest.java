/*
 * Robolectric tests of the browsing path: districts in the spinner, a district's category grid,
 * and a category's shop list, each with search. startAndRefresh() resets static state on
 * GenericAction, launches the main screen and presses refresh. Background answers arrive only when
 * waitFor releases them. pick() selects a district by touch and waits for the grid to get a new
 * adapter. items() turns any adapter into its display strings for comparison. search() types into
 * the menu's SearchView. Some tests change the server setting or the proxy port and restore them
 * in finally blocks.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.telvano.views.GenericAction;
import com.telvano.views.shop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Districts, the category grid of a district, the shops of a category. */
public class BrowseTest extends AppTestBase
{
	/** A fresh start of the app (no districts cached in the process yet), then the refresh action. */
	static ShopDetailsActivity startAndRefresh()
	{
		// Both fields are static and outlive a single test. Clearing them makes refresh load
		// districts again and starts without deep-link state.
		GenericAction.loadDistrict.clear();
		GenericAction.isDeepLinkActive = false;
		ShopDetailsActivity activity = Robolectric.buildActivity(ShopDetailsActivity.class).setup().get();
		// Refresh starts background work that stays held until a waitFor call releases it.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		return activity;
	}

	static List<String> items(Adapter adapter)
	{
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			Object item = adapter.getItem(i);
			// A shop item shows its category name when one is set, otherwise its shop name, so the
			// same helper reads both grid tiles and shop rows. Any other item becomes its string
			// form, and a null item becomes "null".
			out.add(item instanceof shop ? (((shop) item).getCategoryNames() != null
					? ((shop) item).getCategoryNames() : ((shop) item).getShopName()) : "" + item);
		}
		return out;
	}

	static void search(android.app.Activity activity, String text)
	{
		((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.searchshop).getActionView())
				.setQuery(text, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A district picked with a finger on the spinner; waits for the grid. */
	static GridView pick(ShopDetailsActivity activity, String district)
	{
		Spinner spinner = activity.findViewById(R.id.spinnerdordistrcits);
		waitFor(() -> spinner.getCount() > 1);
		GridView grid = activity.findViewById(R.id.grid);
		// Waiting for a different adapter object, not a count, proves the grid was rebuilt for the
		// new district.
		Adapter before = grid.getAdapter();
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// indexOf compares display text, so the district must match an item exactly.
		spinner.setSelection(items(spinner.getAdapter()).indexOf(district), false);
		waitFor(() -> grid.getAdapter() != before);
		return grid;
	}

	@Test
	public void refreshLoadsDistrictsAndBackAsksToExit()
	{
		wifiOnly();
		ShopDetailsActivity activity = startAndRefresh();
		Spinner spinner = activity.findViewById(R.id.spinnerdordistrcits);
		waitFor(() -> spinner.getCount() > 1);
		// The first entry is a placeholder, which is why loading is detected by a count above 1.
		assertEquals(List.of("Choose Location", "Chennai", "Coimbatore", "Madurai"), items(spinner.getAdapter()));

		// Back asks for confirmation instead of finishing the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to Exit Application ?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // never "Yes": it ends the JVM
		assertFalse(activity.isFinishing());
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void outOfDateVersionGetsTheUpdateDialogInsteadOfDistricts()
	{
		// The restore in finally keeps later tests on the matching version even if an assertion
		// fails.
		server.setSetting("currentVersion", "1.1"); // the manifest's versionName is 1.0
		try
		{
			ShopDetailsActivity activity = startAndRefresh();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("A latest version of Rainbow Buy is available.Would you like to update?",
					shadowOf(update).getMessage());
			// A count of 1 means only the placeholder: districts are not loaded while the update
			// is offered.
			assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerdordistrcits)).getCount());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent store = shadowOf(activity).getNextStartedActivity();
			// The positive button opens a VIEW intent to the configured address and finishes the
			// screen.
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("http://www.shop-vendor.example/app", store.getDataString());
			assertTrue(activity.isFinishing());
		} finally
		{
			server.setSetting("currentVersion", "1.0");
		}
	}

	@Test
	public void noAnswerShowsTheNoNetworkScreenWhoseRetryLoadsAgain()
	{
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		ShopDetailsActivity activity;
		View noNet;
		try
		{
			activity = startAndRefresh();
			noNet = activity.findViewById(R.id.nointernetconnection);
			waitFor(() -> noNet.getVisibility() == View.VISIBLE);
		} finally
		{
			// The restore is needed because every later test reaches the server through this
			// property.
			System.setProperty("http.proxyPort", "" + server.port());
		}
		// The no-network screen hides both the action bar and the grid.
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.grid).getVisibility());

		activity.findViewById(R.id.tabtoload).performClick();
		Spinner spinner = activity.findViewById(R.id.spinnerdordistrcits);
		// A count of 4 is the placeholder plus three districts.
		waitFor(() -> spinner.getCount() == 4);
		assertEquals(View.GONE, noNet.getVisibility());
		assertTrue(activity.getActionBar().isShowing());
	}

	@Test
	public void districtFillsTheGridWithDiscountFirstAndSearchFiltersIt()
	{
		ShopDetailsActivity activity = startAndRefresh();
		GridView grid = pick(activity, "Chennai");
		// The Discount tile comes before the categories.
		assertEquals(List.of("Discount", "Grocery", "Fruits", "Vegetables", "Dairy", "Bakery", "Stationery"),
				items(grid.getAdapter()));

		// Matching ignores case and accepts a part of the name: "FRU" keeps only Fruits.
		search(activity, "FRU");
		assertEquals(List.of("Fruits"), items(grid.getAdapter()));
		search(activity, "xyz");
		// No match hides the grid and shows "Data not found" instead.
		assertEquals(View.GONE, grid.getVisibility());
		assertTrue(screenText(activity).contains("Data not found"));
		// An empty query brings back all seven tiles.
		search(activity, "");
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(7, grid.getCount());

		// No discounted commodity in Coimbatore: no discount tile.
		grid = pick(activity, "Coimbatore");
		assertEquals(List.of("Grocery", "Fruits", "Vegetables", "Dairy", "Bakery", "Stationery"),
				items(grid.getAdapter()));
	}

	@Test
	public void tileOpensTheShopsOfItsCategoryAndSearchFiltersByNameOrAddress()
	{
		ShopDetailsActivity activity = startAndRefresh();
		GridView grid = pick(activity, "Chennai");
		// Position 1 is Grocery, because Discount occupies position 0.
		shadowOf(grid).performItemClick(1);
		Intent tile = shadowOf(activity).getNextStartedActivity();
		assertEquals("Grocery", tile.getStringExtra("Category"));
		assertEquals("Chennai", tile.getStringExtra("Location"));

		// Built from the captured intent, carrying the tile's category and location extras.
		SellerStoreDetailActivity shops = Robolectric.buildActivity(SellerStoreDetailActivity.class, tile).setup().get();
		ListView list = shops.findViewById(R.id.listforshop);
		waitFor(() -> list.getAdapter() != null);
		// A further idle runs anything posted after the adapter is set, such as the title.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Grocery Store Details", shops.getActionBar().getTitle());
		assertEquals(List.of("Annai Super Market", "Annai Mini Mart", "Mylai Rice Traders", "Velachery Daily Needs",
				"Parrys Corner Wholesale"), items(list.getAdapter()));
		assertTrue(screenText(shops).contains("12 Anna Salai, Chennai"));

		search(shops, "annai");
		assertEquals(List.of("Annai Super Market", "Annai Mini Mart"), items(list.getAdapter()));
		search(shops, "Mylapore"); // an address
		// A query can match a shop's address as well as its name.
		assertEquals(List.of("Mylai Rice Traders"), items(list.getAdapter()));
		search(shops, "zzz");
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(screenText(shops).contains("Data not found"));
		search(shops, "");
		// An empty query restores all five shops.
		assertEquals(5, list.getCount());

		assertFalse(shops.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Order history opens on top, and the shop list is not finished.
		shadowOf(shops).clickMenuItem(R.id.orderHistory);
		assertEquals(OrderHistoryActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shops.isFinishing());
	}

	@Test
	public void emptyCategorySaysSoAndCloses()
	{
		// A category with no shops in that district shows a toast and closes the screen.
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), SellerStoreDetailActivity.class)
				.putExtra("Category", "Stationery").putExtra("Location", "Madurai");
		SellerStoreDetailActivity shops = Robolectric.buildActivity(SellerStoreDetailActivity.class, tile).setup().get();
		waitForToast("No shop(s) available in this category");
		assertTrue(shops.isFinishing());
	}
}
