/*
 * Tests the order history screen: listing the logged-in user's orders, narrowing them by date
 * range and by shop, opening one order's items, and cancelling. The helpers read rows through the
 * list adapter and reduce row text to order id and date. They find a row's status image by the
 * drawable resource it was made from. Login and shop helpers come statically from AccountTest.
 * shopDelivers changes an order on the server directly, so the app meets an order whose state
 * moved after the list was shown.
 */
package com.telvano.myshop;

import static com.telvano.myshop.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's orders, their dates, cancelling, and the items of one order. */
public class OrderHistoryTest extends AppTestBase
{
	static ListView orders(Activity history, int count)
	{
		ListView list = history.findViewById(R.id.listView1);
		waitFor(() -> list.getCount() == count);
		return list;
	}

	static String shown(ListView list)
	{
		// Keeps only the order id and date of each row: "Order Date : D T" becomes "D", so
		// expected strings need no time part.
		return screenText(list).replace("Status\n", "").replace("Order Id : ", "").replaceAll("Order Date : (\\S+) \\S+", "$1");
	}

	static View statusButton(ListView list, String orderId)
	{
		// Builds a fresh row view from the adapter instead of reading a child view, so the button
		// reflects the adapter's current data even when the row is off screen or not yet redrawn.
		return list.getAdapter().getView(rowWith(list, orderId), null, list).findViewById(R.id.cancel);
	}

	static int status(ListView list, String orderId)
	{
		// Returns the drawable resource id the button's background was loaded from, for comparison
		// with R.drawable constants. cancel_png marks a cancellable order; cancelled_png and
		// delivered_png mark final states.
		return shadowOf(statusButton(list, orderId).getBackground()).getCreatedFromResId();
	}

	static void pickDate(Activity history, int field, int year, int month, int day)
	{
		history.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, as in DatePickerDialog.updateDate, so 1 is February.
		picker.updateDate(year, month, day);
		// The positive button applies the date; idling runs the listener that writes it into the
		// field.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm()
	{
		// Takes the latest alert dialog, so call this right after the click that opened it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Priya logs in on the main screen and opens her order history from its menu. */
	static OrderHistoryActivity loggedInHistory(ShopDetailsActivity main)
	{
		login(main, "9876543210", "priya123");
		shadowOf(main).clickMenuItem(R.id.orderHistory);
		return opened(main, OrderHistoryActivity.class);
	}

	@Test
	public void ordersOfAllShopsAndTheItemsOfOne()
	{
		ShopDetailsActivity main = start();
		OrderHistoryActivity history = loggedInHistory(main);
		ListView list = orders(history, 4);
		assertEquals("1005\n2026-03-12\n1003\n2026-02-20\n1002\n2026-02-02\n1001\n2026-01-10\n", shown(list));
		// The server data already has 1002 cancelled and 1001 delivered, so each row shows its
		// final image.
		assertEquals(R.drawable.cancelled_png, status(list, "1002"));
		assertEquals(R.drawable.delivered_png, status(list, "1001"));

		// Tapping a row opens that order's items, titled with its id.
		tapRow(list, "1001");
		OrderStatusActivity items = opened(history, OrderStatusActivity.class);
		ListView rows = items.findViewById(R.id.listView1);
		waitFor(() -> rows.getCount() == 2);
		assertEquals("Order 1001", items.getActionBar().getTitle());
		assertEquals("Ponni Rice\n2Kg\n108.00\nToor Dal\n1Kg\n130.00\n", screenText(rows));
	}

	@Test
	public void datesAndTheShopNarrowTheOrders()
	{
		ShopDetailsActivity main = start();
		OrderHistoryActivity history = loggedInHistory(main);
		orders(history, 4);
		// The 1st to the 20th of month index 1 keeps only the two orders dated inside that range.
		pickDate(history, R.id.fromDate, 2026, 1, 1);
		pickDate(history, R.id.todate, 2026, 1, 20);
		history.findViewById(R.id.submit).performClick();
		assertEquals("1003\n2026-02-20\n1002\n2026-02-02\n", shown(orders(history, 2)));
		assertTrue(screenText(history).startsWith("From \n01-Feb-2026\n To \n20-Feb-2026\n"));
		// Moving From past To leaves an empty range: no rows, and the not-found text.
		pickDate(history, R.id.fromDate, 2026, 1, 21);
		history.findViewById(R.id.submit).performClick();
		orders(history, 0);
		assertEquals("No order(s) history", ((TextView) history.findViewById(R.id.notFound)).getText());

		history.finish();
		// Opened from a shop's menu, the history lists only that shop's orders: 3 of the 4,
		// without 1003.
		CommodityDetailsActivity shop = openShop(main, "Grocery", "Annai Super Market");
		shadowOf(shop).clickMenuItem(R.id.orderHistory);
		assertEquals("1005\n2026-03-12\n1002\n2026-02-02\n1001\n2026-01-10\n",
				shown(orders(opened(shop, OrderHistoryActivity.class), 3)));
	}

	/** A pending order is cancelled; one the shop delivered since the list came answers Delivered. */
	@Test
	public void cancelPendingAndDeliveredOrders() throws Exception
	{
		ShopDetailsActivity main = start();
		OrderHistoryActivity history = loggedInHistory(main);
		ListView list = orders(history, 4);
		assertEquals(R.drawable.cancel_png, status(list, "1005"));
		// A pending order shows cancel_png; tapping it first asks for confirmation.
		statusButton(list, "1005").performClick();
		assertEquals("Are you sure you want to cancel this Orders?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		waitForToast("Your order has been cancelled successfully");
		waitFor(() -> status(list, "1005") == R.drawable.cancelled_png);

		// The order is delivered on the server after the list was shown, so its row still offers
		// cancel. The cancel reply reports the delivery, and the row switches to delivered_png.
		shopDelivers("1003");
		statusButton(list, "1003").performClick();
		confirm();
		waitForToast("This order has been Delivered already");
		waitFor(() -> status(list, "1003") == R.drawable.delivered_png);
		// Reset clears the last dialog, so the null below proves a delivered order's button opens
		// none.
		ShadowAlertDialog.reset();
		statusButton(list, "1003").performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Logged out, the history asks to log in; after login Submit lists the orders. */
	@Test
	public void loggedOutItAsksToLogIn()
	{
		ShopDetailsActivity main = start();
		shadowOf(main).clickMenuItem(R.id.orderHistory);
		OrderHistoryActivity history = opened(main, OrderHistoryActivity.class);
		assertEquals("Please login and check your order(s) history",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm();
		signIn(history, "9876543210", "priya123");
		// No onActivityResult there: the list comes with Submit.
		history.findViewById(R.id.submit).performClick();
		orders(history, 4);
	}

	/** The shop's side of the stand-in marks the order delivered. */
	static void shopDelivers(String orderId) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/deliverOrder").openConnection(Proxy.NO_PROXY);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream())
		{
			// The body is a small XML document naming the order; the 200 reply confirms the
			// change.
			out.write(("<deliverOrder><orderId>" + orderId + "</orderId></deliverOrder>").getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
