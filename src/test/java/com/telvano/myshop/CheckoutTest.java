/*
 * Drives the cart screen (CheckoutActivity), the delivery address dialog and PlaceOrderActivity
 * under Robolectric by clicking real views and reading toasts, dialogs and started intents. Each
 * stage is built from the one before it. cart() opens the first grocery shop through CartTest,
 * taps rows, passes the pincode check and launches the cart from the intent the shop started.
 * addressDialog, fill and submit then work the checkout dialog, and next() launches whatever
 * screen was started. The static fields shop and cartIntent are set by cart() and read later to
 * feed results back to the shop, so cart() must run first.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvano.userauth.UserAuthMainActivity;
import com.telvano.views.DataItems;
import com.telvano.views.GenericAction;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart screen, the delivery address dialog and placing the order. */
public class CheckoutTest extends AppTestBase
{
	/**
	 * Ids of the address dialog's edit texts; a position here is the field number used by fill,
	 * field and the validation cases (0 name, 1 mobile, 2 address, 3 pincode, 4 email).
	 */
	static final int[] FIELDS = {R.id.Name, R.id.mobileno, R.id.Address, R.id.pincode, R.id.editText_email};
	/**
	 * The shop screen from the latest cart() call, kept so a test can hand the cart's result back
	 * to it.
	 */
	static CommodityDetailsActivity shop;
	/**
	 * The intent the shop started for the cart; receiveResult on the shop needs this same intent.
	 */
	static Intent cartIntent;

	/** Shop 1 (Grocery, delivers to 600001//600002//600003): the rows tapped, Buy Now, pincode 600002. */
	static CheckoutActivity cart(int... rows)
	{
		// Row 0 of the Grocery shops is the shop whose delivery pincodes the Javadoc lists.
		shop = CartTest.openShop("Grocery", 0);
		for (int row : rows)
		{
			CartTest.tap(shop, row);
		}
		// Buy Now opens the pincode check; 600002 is on the shop's list, so the check passes and
		// the shop starts the cart.
		shop.findViewById(R.id.BuyNow).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		((EditText) check.findViewById(R.id.checkText)).setText("600002");
		check.findViewById(R.id.checkPincode).performClick();
		// getNextStartedActivity consumes the intent, so a later call sees only screens started
		// after this one.
		cartIntent = shadowOf(shop).getNextStartedActivity();
		return Robolectric.buildActivity(CheckoutActivity.class, cartIntent).setup().get();
	}

	/**
	 * Clicks view `button` in list row `row`, `times` times. populateItems runs before each click
	 * so getChildAt reflects the adapter as the previous click left it, and once more at the end
	 * so screenText sees the final rows; with times 0 it only redraws.
	 */
	static void press(CheckoutActivity cart, int row, int button, int times)
	{
		ListView list = cart.findViewById(R.id.gridView1);
		for (int i = 0; i < times; i++)
		{
			shadowOf(list).populateItems();
			list.getChildAt(row).findViewById(button).performClick();
		}
		shadowOf(list).populateItems();
	}

	/** The cart's rows as they are drawn after a change. */
	static String rows(CheckoutActivity cart)
	{
		// Zero presses: row and button are never used, and the list is only laid out again for the
		// current filter.
		press(cart, 0, 0, 0);
		return screenText(cart);
	}

	static String text(Dialog dialog)
	{
		// The decor view is the root of everything the dialog's window draws.
		return screenText(dialog.getWindow().getDecorView());
	}

	static void ok(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the OK click posted with up to two seconds of delay, so totals and rows have
		// changed before the caller checks them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The address dialog's fields, in FIELDS order; null leaves a field as it is. */
	static Dialog fill(Dialog address, String... values)
	{
		// values may be shorter than FIELDS, e.g. three values set only name, mobile and address;
		// more than five would run past FIELDS and throw.
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != null)
			{
				((EditText) address.findViewById(FIELDS[i])).setText(values[i]);
			}
		}
		return address;
	}

	static String field(Dialog address, int i)
	{
		// i is a position in FIELDS, as in fill.
		return ((EditText) address.findViewById(FIELDS[i])).getText().toString();
	}

	/** Submit; waits for the stand-in's answer (the dialog closes or the OTP dialog opens). */
	static void submit(Dialog address)
	{
		address.findViewById(R.id.submit).performClick();
		// The answer comes later, so waitFor is given a condition that holds once the dialog has
		// closed or a newer dialog, the OTP one, has become the latest.
		waitFor(() -> !address.isShowing() || ShadowDialog.getLatestDialog() != address);
	}

	static Dialog addressDialog(CheckoutActivity cart)
	{
		// Under the minimum order amount the button only toasts, and the caller gets back whatever
		// dialog was already the latest.
		cart.findViewById(R.id.checkout).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static <T extends Activity> T next(Activity from, Class<T> type)
	{
		// Checks the class of the started screen before building it, so a wrong screen fails here;
		// if nothing was started the intent is null and this line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void logIn()
	{
		// Logs in through the real login screen; the login screen finishing is taken as the sign
		// that the login is done.
		UserAuthMainActivity login = Robolectric.buildActivity(UserAuthMainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile_et)).setText("9876543210");
		((EditText) login.findViewById(R.id.password_et)).setText("priya123");
		login.findViewById(R.id.login_bt).performClick();
		waitFor(login::isFinishing);
	}

	@Test
	public void cartStepsWithinBoundsRemovesSearchesAndKeepsTheMinimumOrder()
	{
		// Rows 0 and 3 are Ponni Rice at 54.00 and Moong Dal at 114.00, 1 kg each: 54 + 114 = 168,
		// under the 200 minimum, so checkout must toast and open no dialog.
		CheckoutActivity cart = cart(0, 3);
		assertEquals("Total :Rs.168.00", ShadowToast.getTextOfLatestToast());
		assertTrue(screenText(cart).contains("Ponni Rice\n54.00/1Kg\n-\n1\nkg\n+\nRs.54.00\nMoong Dal\n114.00/1Kg\n-\n1\nkg"));
		Dialog before = ShadowDialog.getLatestDialog();
		cart.findViewById(R.id.checkout).performClick();
		assertEquals("Minimum amount for order Rs.200", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());

		// Ponni Rice is already at its 1 kg minimum, so minus is refused; one plus makes 2 kg: 108
		// + 114 = 222.
		press(cart, 0, R.id.minus, 1);
		assertTrue(text(ShadowAlertDialog.getLatestAlertDialog()).contains("Minimum quantity required to place order"));
		press(cart, 0, R.id.plus, 1);
		assertEquals("Total :Rs.222.00", ShadowToast.getTextOfLatestToast());
		// Twenty-four plus steps take Moong Dal from 1 to 25 kg (25 × 114 = 2850); the next step
		// passes the stock and is refused, leaving 25 kg.
		press(cart, 1, R.id.plus, 24);
		press(cart, 1, R.id.plus, 1);
		assertTrue(text(ShadowAlertDialog.getLatestAlertDialog()).contains("Available quantity should not Exceeds"));
		assertTrue(screenText(cart).contains("Rs.108.00\nMoong Dal\n114.00/1Kg\n-\n25\nkg\n+\nRs.2850.00"));
		// One step back to 24 kg: 108 + 24 × 114 = 108 + 2736 = 2844.
		press(cart, 1, R.id.minus, 1);
		assertEquals("Total :Rs.2844.00", ShadowToast.getTextOfLatestToast());

		// Matching ignores case: "MOONG" keeps Moong Dal only; "xyz" keeps nothing and also hides
		// the checkout button; an empty query brings both rows back.
		cart.onQueryTextChange("MOONG");
		assertFalse(rows(cart).contains("Ponni"));
		cart.onQueryTextChange("xyz");
		assertTrue(screenText(cart).contains("No items found"));
		assertEquals(View.GONE, cart.findViewById(R.id.checkout).getVisibility());
		cart.onQueryTextChange("");
		assertTrue(rows(cart).contains("Ponni Rice") && screenText(cart).contains("Moong Dal"));

		cart.findViewById(R.id.policyBut).performClick();
		assertEquals("Returns accepted within 2 days with the bill.\n", text(ShadowDialog.getLatestDialog()));

		ListView list = cart.findViewById(R.id.gridView1);
		// Removing Ponni Rice leaves 24 kg of Moong Dal: 2844 − 108 = 2736, with one product left
		// in the cart's count.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(text(remove).contains("Are you sure you want to remove this Product ?"));
		ok(remove);
		assertEquals("Total :Rs.2736.00", ShadowToast.getTextOfLatestToast());
		assertEquals("1", cart.notifCount.getText().toString());
		assertTrue(GenericAction.productId.contains("1"));
		cart.onQueryTextChange("");
		assertFalse(rows(cart).contains("Ponni")); // nor does a search bring it back
		// 2736 is above the minimum, so checkout now opens the address dialog, whose first line is
		// its title.
		assertEquals("Delivery Details", text(addressDialog(cart)).split("\n")[0]);
	}

	@Test
	public void aStepPastTheStockIsRefusedAndQuickRemovalsTakeTheTappedRows()
	{
		// Rows 0, 1 and 6 put Ponni Rice, Basmati Rice and Turmeric Powder in the cart, Turmeric
		// starting at 100 g: the first plus gives 200 g, the second would give 300 g and is
		// refused.
		CheckoutActivity cart = cart(0, 1, 6);
		press(cart, 2, R.id.plus, 2); // Turmeric: 100 g steps, 250 g in stock
		assertTrue(text(ShadowAlertDialog.getLatestAlertDialog()).contains("Available quantity should not Exceeds"));
		assertTrue(rows(cart).contains("Turmeric Powder\n35.00/100Grams\n-\n200\ngm"));

		ListView list = cart.findViewById(R.id.gridView1);
		// Both removals are confirmed without running the looper in between; the list must lose
		// the two rows that were tapped, Ponni and Basmati, not a row that moved into a tapped
		// position.
		for (int row = 0; row < 2; row++)
		{
			list.performItemClick(list.getChildAt(row), row, row);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String shown = rows(cart);
		assertTrue(shown, shown.contains("Turmeric") && !shown.contains("Ponni") && !shown.contains("Basmati"));
	}

	@Test
	public void addressDialogChecksFieldsListsPincodesVerifiesNewMobilesAndIsFilledPerBranch()
	{
		// Rows 1 and 2 cost more than the minimum, so checkout opens the dialog, with every field
		// empty for a user who is not logged in.
		CheckoutActivity cart = cart(1, 2);
		Dialog address = addressDialog(cart);
		for (int i = 0; i < FIELDS.length; i++)
		{
			assertEquals("", field(address, i));
		}
		// Each case: values for the five fields, the number of the field that must carry the
		// error, and the error text. Steps past each check in turn: no name, a five-digit mobile,
		// an address of one space, no pincode, a four-digit pincode, a pincode off the shop's
		// list, and an email without a domain ending.
		String[][] cases = {{"", "", "", "", "", "0", "Please enter your name"},
				{"Kala", "90000", "", "", "", "1", "Please enter valid mobile number"},
				{"Kala", "9000000001", " ", "", "", "2", "Please enter your delivery address"},
				{"Kala", "9000000001", "4 Beach Road", "", "", "3", "Please enter your delivery location pincode"},
				{"Kala", "9000000001", "4 Beach Road", "6000", "", "3", "Please enter valid pincode"},
				{"Kala", "9000000001", "4 Beach Road", "600099", "", "3", "Delivery not available "},
				{"Kala", "9000000001", "4 Beach Road", "600002", "kala@mail", "4", "Please enter Valid Email Address"}};
		for (String[] c : cases)
		{
			for (int id : FIELDS)
			{
				((EditText) address.findViewById(id)).setError(null);
			}
			fill(address, c[0], c[1], c[2], c[3], c[4]).findViewById(R.id.submit).performClick();
			// Concatenating with "" turns a missing error into the text "null", which fails the
			// comparison instead of throwing.
			assertEquals(c[6], "" + ((EditText) address.findViewById(FIELDS[Integer.parseInt(c[5])])).getError());
		}
		assertTrue(pending.isEmpty()); // nothing sent
		assertSame(address, ShadowDialog.getLatestDialog());
		assertTrue(address.isShowing());

		// The picker lists the shop's delivery pincodes; tapping row 2 closes it and writes 600003
		// into the pincode field.
		address.findViewById(R.id.mapLocation).performClick();
		Dialog pincodes = ShadowDialog.getLatestDialog();
		ListView list = pincodes.findViewById(R.id.listView1);
		shadowOf(list).populateItems();
		assertTrue(text(pincodes).contains("600001\n600002\n600003"));
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertFalse(pincodes.isShowing());
		assertEquals("600003", field(address, 3));

		// 9000000001 is not verified: the stand-in sends an OTP, and the dialog asks for it.
		submit(fill(address, null, null, null, null, ""));
		Dialog otp = ShadowDialog.getLatestDialog();
		assertTrue(text(otp).contains("Verify your mobile number"));
		((EditText) otp.findViewById(R.id.OTPnumber)).setText("12345");
		// A wrong code toasts and starts nothing; the code sentOtp returns for the number lets the
		// order screen start.
		otp.findViewById(R.id.OTPsend).performClick();
		assertEquals("Please check your OTP", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
		((EditText) otp.findViewById(R.id.OTPnumber)).setText(server.sentOtp("9000000001"));
		otp.findViewById(R.id.OTPsend).performClick();
		assertFalse(otp.isShowing() || address.isShowing());
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals("Kala|9000000001|4 Beach Road|600003", order.getStringExtra("Name") + "|"
				+ order.getStringExtra("Mobile") + "|" + order.getStringExtra("Address") + "|" + order.getStringExtra("pincode"));
		assertFalse("0".equals(order.getStringExtra("addressId")));

		// The saved address fills the dialog next time; a logged-in user's profile comes first.
		address = addressDialog(cart);
		assertEquals("Kala 9000000001 4 Beach Road 600003", field(address, 0) + " " + field(address, 1) + " "
				+ field(address, 2) + " " + field(address, 3));
		// The same mobile must be verified again on the second order, so the OTP dialog opens once
		// more.
		submit(fill(address, null, null, null, null, "kala@mail.com"));
		otp = ShadowDialog.getLatestDialog();
		((EditText) otp.findViewById(R.id.OTPnumber)).setText(server.sentOtp("9000000001"));
		otp.findViewById(R.id.OTPsend).performClick();
		assertEquals("kala@mail.com", shadowOf(cart).getNextStartedActivity().getStringExtra("emailId"));
		assertEquals("kala@mail.com", field(addressDialog(cart), 4));
		// After login the profile replaces the saved address in all five fields, and submit starts
		// the order screen with no OTP step.
		logIn();
		address = addressDialog(cart);
		assertEquals("Priya Raman 9876543210 21 Mint Street, Chennai 600001 priya@example.com", field(address, 0)
				+ " " + field(address, 1) + " " + field(address, 2) + " " + field(address, 3) + " " + field(address, 4));
		submit(address);
		assertEquals("Priya Raman", next(cart, PlaceOrderActivity.class).name);
	}

	@Test
	public void aPincodeSearchLeavesTheShopsOtherDeliveryPincodes()
	{
		CheckoutActivity cart = cart(1, 2);
		Dialog address = fill(addressDialog(cart), "Priya Raman", "9876543210", "21 Mint Street, Chennai");
		address.findViewById(R.id.mapLocation).performClick();
		Dialog pincodes = ShadowDialog.getLatestDialog();
		EditText search = pincodes.findViewById(R.id.editText1);
		ListView list = pincodes.findViewById(R.id.listView1);
		// Searching and then clearing must bring back every pincode, not only those the search
		// matched.
		search.setText("600003");
		shadowOf(list).populateItems();
		search.setText("");
		shadowOf(list).populateItems();
		assertTrue(text(pincodes).contains("600001\n600002\n600003"));
		// With 600003 searched, it is the only match and sits in row 0.
		search.setText("600003");
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("600003", field(address, 3));
		// A search that matches nothing, closed by the header.
		address.findViewById(R.id.mapLocation).performClick();
		pincodes = ShadowDialog.getLatestDialog();
		((EditText) pincodes.findViewById(R.id.editText1)).setText("999");
		// Tapping the header closes the picker even when the search matched nothing.
		pincodes.findViewById(R.id.textView1).performClick();
		assertFalse(pincodes.isShowing());

		// A pincode typed by hand is used for the order in place of the one picked earlier.
		submit(fill(address, null, null, null, "600001"));
		assertEquals("600001", next(cart, PlaceOrderActivity.class).getIntent().getStringExtra("pincode"));
	}

	@Test
	public void placeOrderSendsTheOrderAndClosesTheOrderScreens()
	{
		logIn();
		// Row 4 is Groundnut Oil at 180.00 a litre; 19 plus steps from 1 give 20 litres: 20 × 180
		// = 3600.
		CheckoutActivity cart = cart(4);
		press(cart, 0, R.id.plus, 19);
		// The logged-in profile fills the dialog, so submit starts the order screen directly.
		submit(addressDialog(cart));
		Intent orderIntent = shadowOf(cart).getNextStartedActivity();
		PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, orderIntent).setup().get();
		shadowOf((ListView) order.findViewById(R.id.listView1)).populateItems();
		String screen = screenText(order);
		assertTrue(screen, screen.contains("Groundnut Oil\n20Ltr\nRs.3600.00/\nAmount payable (Rs.)\n 3600.00\n"));
		assertTrue(screen.contains("Priya Raman | 9876543210\n 21 Mint Street, Chennai\n"));

		// Editing the address on the order screen reopens the dialog with the current values and
		// updates the shown address.
		order.findViewById(R.id.editAddress).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("21 Mint Street, Chennai", field(edit, 2));
		submit(fill(edit, null, null, "7 Pond Street, Chennai"));
		assertTrue(screenText(order).contains("Priya Raman | 9876543210\n 7 Pond Street, Chennai"));

		// Proceeding finishes the order screen with RESULT_OK; handing that result to the cart
		// finishes the cart, and handing the cart's result to the shop finishes the shop, closing
		// all three screens.
		order.findViewById(R.id.proceed).performClick();
		waitForToast("Your order has been successfully completed.Detail bill will be provided at the time of delivery");
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		shadowOf(cart).receiveResult(orderIntent, Activity.RESULT_OK, new Intent());
		assertTrue(cart.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
		shadowOf(shop).receiveResult(cartIntent, Activity.RESULT_OK, new Intent());
		assertTrue(shop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());

		// The stand-in keeps the order, pending, and the stock it took.
		shop = CartTest.openShop("Grocery", 0);
		// Row 5 of the reopened shop must now show Groundnut Oil as out of stock.
		CartTest.tap(shop, 5);
		assertTrue(screenText(shop).contains("Groundnut Oil\nRs.180.00/1Litre\nOut of stock"));
		shadowOf(shop).clickMenuItem(R.id.orderHistory);
		OrderHistoryActivity history = next(shop, OrderHistoryActivity.class);
		ListView list = history.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		DataItems newest = (DataItems) list.getAdapter().getItem(0);
		assertEquals("Pending", newest.getStatus());
		// The newest order is still pending and carries today's date.
		assertTrue(newest.getOrderDate().startsWith(LocalDate.now().toString()));
	}

	@Test
	public void anOrderBeyondTheStockListsTheShortStock()
	{
		// The first buyer takes 2 kg of Basmati Rice and reaches the order screen, but does not
		// proceed yet.
		CheckoutActivity first = cart(1);
		press(first, 0, R.id.plus, 1);
		submit(fill(addressDialog(first), "Priya Raman", "9876543210", "21 Mint Street, Chennai", "600001"));
		PlaceOrderActivity late = next(first, PlaceOrderActivity.class);
		// Meanwhile another buyer takes all but one.
		CheckoutActivity other = cart(1);
		// 1 + 28 = 29 kg for the second buyer, who completes the order first.
		press(other, 0, R.id.plus, 28);
		submit(addressDialog(other));
		PlaceOrderActivity early = next(other, PlaceOrderActivity.class);
		early.findViewById(R.id.proceed).performClick();
		waitFor(early::isFinishing);

		Dialog before = ShadowDialog.getLatestDialog();
		// The late order now asks for more than the stock, so a dialog lists the shortfall and the
		// screen stays open.
		late.findViewById(R.id.proceed).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		assertEquals("Stock Exceeded\n    Stock Availability \n    Available Stock\nBasmati Rice 1.0/Kg\n\n",
				text(ShadowDialog.getLatestDialog()));
		assertFalse(late.isFinishing());
		assertTrue(GenericAction.commodityIdList.contains("2"));
	}
}
