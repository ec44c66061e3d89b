/*
 * Drives the feedback screen end to end under Robolectric. Each test reaches FeedBacksActivity the
 * way a user would, fills its fields, presses Submit, then checks the toast, whether the screen
 * finishes, and the record kept by the server. A failed check shows up as nothing added to
 * server.feedbacks() or pending. The static helpers chooseType, fill and open are shared with the
 * other test classes. open builds each screen from the intent the previous one started, so extras
 * travel exactly as in the app.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.telvano.userauth.UserAuthMainActivity;

public class FeedbackTest extends AppTestBase
{
	/**
	 * Success toast text; waitForToast compares it exactly, so it must match the app's string
	 * character for character.
	 */
	static final String THANKS = "Thank you for your valuable request ,We will get back to you soon";

	/** Feedback from the main screen's floating menu; an unverified mobile is asked for its OTP. */
	@Test
	public void feedbackFromFloatingMenuVerifiesMobileWithOtp()
	{
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class).setup().get();
		// Sub-action index 1 of the floating menu is the feedback button; the other tests use
		// index 0 for search and index 2 for sign-up.
		main.actionMenu.getSubActionItems().get(1).view.performClick();
		FeedBacksActivity screen = open(FeedBacksActivity.class, main);
		assertEquals("Post your Request", screen.getActionBar().getTitle());
		// Counted before Submit, so the new record is found at index before whatever earlier tests
		// stored.
		int before = server.feedbacks().size();
		// Item 2 of the type list is stored as commentType Complaint, as the last assertion shows.
		chooseType(screen, 2);
		fill(screen, R.id.name, "Kumar");
		fill(screen, R.id.mobile, "9000000001");
		fill(screen, R.id.feedbacks, "Rice came two days late");
		screen.findViewById(R.id.Submit).performClick();
		// With an unverified mobile, Submit only opens the OTP dialog; the unchanged count below
		// shows nothing is stored before verification.
		waitFor(() -> screen.OTPDialog != null);
		Dialog otp = ShadowDialog.getLatestDialog();
		assertEquals("Verify your mobile number\nVerify\n", screenText(otp.getWindow().getDecorView()));
		assertEquals(before, server.feedbacks().size());

		EditText code = otp.findViewById(R.id.OTPnumber);
		// A wrong code gives a toast and leaves the dialog open; only the code the screen holds in
		// OTC closes it and lets the send go ahead.
		code.setText("x");
		otp.findViewById(R.id.OTPsend).performClick();
		assertEquals("Please check your OTP", ShadowToast.getTextOfLatestToast());
		assertTrue(otp.isShowing());
		code.setText(screen.OTC);
		otp.findViewById(R.id.OTPsend).performClick();
		assertFalse(otp.isShowing());
		waitForToast(THANKS);
		assertTrue(screen.isFinishing());
		// shopId is 0 because the screen was opened from the main screen rather than from a shop.
		assertEquals("{shopId=0, name=Kumar, mobile=9000000001, comment=Rice came two days late, "
				+ "commentType=Complaint}", server.feedbacks().get(before).toString());
	}

	/** From a shop's commodities, logged in: name and mobile come filled in, the shop goes along. */
	@Test
	public void feedbackFromCommodityMenuCarriesShopAndLoggedInUser()
	{
		Intent shops = new Intent().putExtra("Category", "Grocery").putExtra("Location", "Chennai");
		SellerStoreDetailActivity list = Robolectric.buildActivity(SellerStoreDetailActivity.class, shops)
				.setup().get();
		ListView rows = list.findViewById(R.id.listforshop);
		// The shop list fills asynchronously; row 0 is the shop whose id, 1, later appears as the
		// kept shopId.
		waitFor(() -> rows.getCount() > 0);
		assertTrue(screenText(rows).startsWith("Annai Super Market"));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CommodityDetailsActivity commodities = open(CommodityDetailsActivity.class, list);
		// Logging in first makes the feedback screen prefill the account's name; the mobile is
		// never typed, yet the stored record carries the login mobile.
		shadowOf(commodities).clickMenuItem(R.id.action_Login);
		UserAuthMainActivity login = open(UserAuthMainActivity.class, commodities);
		fill(login, R.id.mobile_et, "9876543210");
		fill(login, R.id.password_et, "priya123");
		login.findViewById(R.id.login_bt).performClick();
		waitFor(login::isFinishing);

		shadowOf(commodities).clickMenuItem(R.id.feedback);
		FeedBacksActivity screen = open(FeedBacksActivity.class, commodities);
		assertEquals("Priya Raman", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		// Item 3 is stored as Product request.
		chooseType(screen, 3);
		fill(screen, R.id.feedbacks, "Please stock brown rice");
		int before = server.feedbacks().size();
		screen.findViewById(R.id.Submit).performClick();
		waitForToast(THANKS);
		Map<String, String> kept = server.feedbacks().get(before);
		assertEquals("1 9876543210 Product request", kept.get("shopId") + " " + kept.get("mobile") + " "
				+ kept.get("commentType"));
	}

	/** The checks in their order; a failed check sends nothing and keeps the screen. */
	@Test
	public void eachCheckStopsTheSend()
	{
		FeedBacksActivity screen = Robolectric.buildActivity(FeedBacksActivity.class).setup().get();
		// Steps are cumulative: each one fixes what the previous step failed on and adds the next
		// bad value. The toasts therefore prove the checks run in this order: type, name, mobile,
		// comment. The "type" marker picks list item 0 instead of filling a field. A
		// whitespace-only name fails like an empty one, and 9 digits fail the mobile check. A
		// 9-character comment fails, while the 10-character one below passes.
		String[][] steps = {
				{"" + R.id.feedbacks, "", "Please choose Type of Feedback/Suggestion"},
				{"type", "", "Please enter valid name"},
				{"" + R.id.name, "  ", "Please enter valid name"},
				{"" + R.id.name, "Kumar", "Please enter 10 digit mobile number"},
				{"" + R.id.mobile, "987654321", "Please enter 10 digit mobile number"},
				{"" + R.id.mobile, "9876543210", "Required minimum character"},
				{"" + R.id.feedbacks, "Too slow.", "Required minimum character"}};
		for (String[] step : steps)
		{
			if (step[0].equals("type"))
			{
				chooseType(screen, 0);
			} else
			{
				fill(screen, Integer.parseInt(step[0]), step[1]);
			}
			screen.findViewById(R.id.Submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// No step sent anything, and the screen stays open, unlike the success path, which
		// finishes.
		assertTrue(pending.isEmpty());
		assertFalse(screen.isFinishing());
		// Ten characters, one more than the failing "Too slow.", is enough to send.
		fill(screen, R.id.feedbacks, "Too slow!!");
		screen.findViewById(R.id.Submit).performClick();
		assertEquals(1, pending.size());
	}

	/** No answer from the server: the user is told and the screen closes. */
	@Test
	public void unreachableServerClosesWithMessage()
	{
		FeedBacksActivity screen = Robolectric.buildActivity(FeedBacksActivity.class).setup().get();
		chooseType(screen, 1);
		fill(screen, R.id.name, "Kumar");
		fill(screen, R.id.mobile, "9876543210");
		fill(screen, R.id.feedbacks, "Open on Sundays too");
		screen.findViewById(R.id.Submit).performClick();
		// The proxy port is switched after the click but before waiting, so the send the click
		// started is routed to port 1, where nothing answers. The finally block restores the test
		// server's port for later tests.
		System.setProperty("http.proxyPort", "1");
		try
		{
			waitForToast("Could not proceed .Please try after some time");
		} finally
		{
			System.setProperty("http.proxyPort", "" + server.port());
		}
		assertTrue(screen.isFinishing());
	}

	/**
	 * Opens the type picker, taps row item and checks that the field then shows types[item] from
	 * R.array.category_Feedbacks. The looper is idled after each click so the dialog appears and
	 * its listener runs before the text is read.
	 */
	static void chooseType(FeedBacksActivity screen, int item)
	{
		screen.findViewById(R.id.type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		String[] types = screen.getResources().getStringArray(R.array.category_Feedbacks);
		assertEquals(types[item], ((TextView) screen.findViewById(R.id.type)).getText().toString());
	}

	static void fill(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Takes the last intent that from started, fails if it targets another class, and builds the
	 * activity with that same intent. If nothing was started, intent is null and the call fails.
	 */
	static <T extends Activity> T open(Class<T> type, Activity from)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
