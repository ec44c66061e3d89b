/*
 * Robolectric tests of a shop's cart, the commodity store's product table and the pincode check
 * behind Buy Now. openShop builds a category's shop list from an intent, taps the shop at a given
 * position, and builds the commodity screen from the intent that tap started, keeping it in
 * shopIntent. tap lays out the list, clicks a shown row and lays it out again so the row and badge
 * views are current. started reports, and consumes, the next screen an activity started, or null
 * when there is none.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.telvano.model.CommodityFactory;
import com.telvano.model.CommodityTable;
import com.telvano.views.Commodities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart on a shop's commodity screen, and the pincode check of Buy Now. */
public class CartTest extends AppTestBase
{
	/**
	 * The intent the last openShop call captured from the shop list's tap.
	 */
	static Intent shopIntent;

	/** The shop list of a category in Chennai, then a tap on the shop at that position. */
	static CommodityDetailsActivity openShop(String category, int position)
	{
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SellerStoreDetailActivity.class)
				.putExtra("Category", category).putExtra("Location", "Chennai");
		SellerStoreDetailActivity shops = Robolectric.buildActivity(SellerStoreDetailActivity.class, in).setup().get();
		ListView list = shops.findViewById(R.id.listforshop);
		// The null check comes first, so the count is never read from a missing adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(list).performItemClick(position);
		shopIntent = shadowOf(shops).getNextStartedActivity();
		CommodityDetailsActivity shop = Robolectric.buildActivity(CommodityDetailsActivity.class, shopIntent).setup().get();
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		return shop;
	}

	/** A finger on the row at that position of the shown list. */
	static void tap(CommodityDetailsActivity shop, int position)
	{
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		// populateItems creates the child views, so position counts attached rows only. The second
		// call relays the list after the tap changes it.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(position), position, position);
		shadowOf(rows).populateItems();
	}

	static String started(android.app.Activity activity)
	{
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Short class names are relative to the package, for example ".CheckoutActivity".
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void tapsFillTheCartAndBuyNowOpensItForAShopDeliveringToAll()
	{
		wifiOnly();
		CommodityDetailsActivity shop = openShop("Fruits", 1);
		assertEquals("Kaveri Fresh Fruits", shop.getActionBar().getTitle());
		View buyNow = shop.findViewById(R.id.BuyNow);
		// Buy Now stays hidden while the cart is empty.
		assertEquals(View.GONE, buyNow.getVisibility());
		tap(shop, 0);
		assertEquals("Nagpur Orange added in the cart", ShadowToast.getTextOfLatestToast());
		tap(shop, 1);
		assertEquals("2", shop.notifCount.getText().toString());
		// A second tap on the same row removes it, so the badge goes from 2 to 1.
		tap(shop, 0);
		assertEquals("Nagpur Orange removed from the cart", ShadowToast.getTextOfLatestToast());
		assertEquals("1", shop.notifCount.getText().toString());
		assertEquals(View.VISIBLE, buyNow.getVisibility());

		// "All": no pincode asked, Buy Now and the cart badge open the cart.
		Dialog before = ShadowDialog.getLatestDialog();
		buyNow.performClick();
		assertEquals(".CheckoutActivity", started(shop));
		((View) shop.notifCount.getParent()).performClick();
		assertEquals(".CheckoutActivity", started(shop));
		assertSame(before, ShadowDialog.getLatestDialog());

		shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(screenText(discard.getWindow().getDecorView()).contains("Are you sure to discard your shopping cart?"));
		assertFalse(shop.isFinishing());
		// Confirming discards the cart and finishes the screen, and the store's record count drops
		// to 0.
		discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shop.isFinishing());
		assertEquals(0, new CommodityFactory(shop).getRecordsCount());
	}

	/** The store's product table gives back what it keeps, and a failed insert says so. */
	@Test
	public void productRowsComeBackWholeAndFailedInsertsSayFailure()
	{
		CommodityFactory store = new CommodityFactory(RuntimeEnvironment.getApplication());
		// The table is created before the insert.
		store.createProductItemsTable();
		Commodities rice = new Commodities();
		rice.setCommodityId(1);
		rice.setCommodityName("Ponni Rice");
		rice.setActualprice("60");
		rice.setDiscountPrice("54");
		rice.setMinuminQty("1");
		rice.setMinuminUnit("Kg");
		rice.setPriceStatus("Hide");
		rice.setAvailableQTY("50");
		// The row carries an image; the same row with a null image yields "Failure".
		rice.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertEquals("Success", store.insertProductItems(new ArrayList<Commodities>(List.of(rice))));
		List<Commodities> kept = store.getAllProductsItems();
		assertEquals(1, kept.size());
		// Price status and available quantity are joined to check both round-trip values in one
		// assertion.
		assertEquals("Hide 50", kept.get(0).getPriceStatus() + " " + kept.get(0).getAvailableQTY());

		rice.setImage(null);
		assertEquals("Failure", store.insertProductItems(new ArrayList<Commodities>(List.of(rice))));
		store.createCommodityDetailsTable();
		assertEquals("Failure", store.addCommodityDetails(new CommodityTable(), "", null)); // no offer price
		// Failed inserts leave no records behind.
		assertEquals(0, store.getRecordsCount());
	}

	@Test
	public void listedPincodesAreCheckedAndOutOfStockRowsStayOut()
	{
		CommodityDetailsActivity shop = openShop("Grocery", 0);
		int toasts = ShadowToast.shownToastCount();
		// Row 5 is out of stock: the tap shows no toast and leaves the badge at 0.
		tap(shop, 5);
		assertTrue(screenText(shop).contains("Sesame Oil\nRs.220.00/1Litre\nOut of stock"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("0", shop.notifCount.getText().toString());
		tap(shop, 0);
		// This shop lists its pincodes, so Buy Now opens the check dialog instead of the cart.
		shop.findViewById(R.id.BuyNow).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		EditText pincode = check.findViewById(R.id.checkText);
		// Each case is an input and the expected toast. 600099 is not listed: no toast is
		// asserted, the dialog stays open and nothing starts.
		String[][] cases = {{"", "Please enter pincode"}, {"6000", "Please enter 6 digit pincode"}, {"600099", null}};
		for (String[] c : cases)
		{
			pincode.setText(c[0]);
			check.findViewById(R.id.checkPincode).performClick();
			if (c[1] != null)
			{
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
			assertTrue(check.isShowing());
			assertNull(started(shop));
		}
		assertTrue(screenText(check.getWindow().getDecorView()).contains("Delivery Not available"));
		// A listed pincode closes the dialog, opens the cart and is saved under "AddresDetails".
		pincode.setText("600002");
		check.findViewById(R.id.checkPincode).performClick();
		assertEquals("Delivery is available", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isShowing());
		assertEquals(".CheckoutActivity", started(shop));
		assertEquals("600002", shop.getSharedPreferences("AddresDetails", Context.MODE_PRIVATE).getString("pincode", null));
		// Checked once: the next Buy Now goes straight to the cart.
		shop.findViewById(R.id.BuyNow).performClick();
		assertEquals(".CheckoutActivity", started(shop));
		// The latest dialog is still the same one, so no second check was asked for.
		assertSame(check, ShadowDialog.getLatestDialog());
	}
}
