/*
 * Tests push-notification sign-up: the registration broadcast from Play services, the sign-up
 * screen behind the floating menu's third button, unregistering, input checks, and the offline and
 * error paths. fromPlayServices delivers a broadcast to the app and idles the main looper, so
 * receivers finish before the assertions run. State lives in the shared preferences that prefs()
 * returns. unique holds the device's server id ("0" after unregister or a failed call), regId
 * holds the token and cName the name. server.devices() shows what reached the server under that
 * id.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase
{
	/**
	 * Shown both when the token reaches the server and when the sign-up screen's Register
	 * succeeds.
	 */
	static final String THANKS = "Thank You for your registration,You will receive notification shortly";

	/** Sign up from the floating menu's third button; the next visit offers Unregister. */
	@Test
	public void registerThenUnregisterFromFloatingMenu()
	{
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class).setup().get();
		// The token is registered first; its server id, kept in unique, is reused below when the
		// name and e-mail are added.
		fromPlayServices(registration("token-15"));
		waitForToast(THANKS);
		String id = prefs().getString("unique", null);

		RegisterActivity screen = openRegister(main);
		assertEquals("Register\nNotification\n", screenText(screen));
		FeedbackTest.fill(screen, R.id.txtName, "Kumar");
		FeedbackTest.fill(screen, R.id.txtEmail, "kumar.s@mail.co.in");
		// Clears the earlier toast with the same text, so the wait below passes only on a new one.
		ShadowToast.reset();
		screen.findViewById(R.id.btnRegister).performClick();
		waitForToast(THANKS);
		assertTrue(screen.isFinishing());
		// The same id now carries the name and e-mail along with the earlier token.
		assertEquals("{name=Kumar, registerId=token-15, eMailId=kumar.s@mail.co.in}",
				server.devices().get(id).toString());
		assertEquals(id, prefs().getString("unique", null));

		screen = openRegister(main);
		assertEquals("Kumar\nkumar.s@mail.co.in\nUnregister\nNotification\n", screenText(screen));
		// With a name stored, the same button reads Unregister and clears the stored id, token and
		// name.
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals("Notification unregister successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("0 null null", prefs().getString("unique", null) + " "
				+ prefs().getString("regId", null) + " " + prefs().getString("cName", null));
		assertEquals("Register\nNotification\n", screenText(openRegister(main)));
		// The old id is void now: the next start asks Play services for a new one.
		shadowOf(main.getApplication()).clearStartedServices();
		Robolectric.buildActivity(ShopDetailsActivity.class).setup();
		assertEquals("com.google.android.c2dm.intent.REGISTER",
				shadowOf(main.getApplication()).getNextStartedService().getAction());
	}

	/** Play services' registration reaches the server; a message opens the pincode search. */
	@Test
	public void pushRegistrationIsSentAndMessageOpensSearch()
	{
		// Registration alone, without the sign-up screen, already sends the token and stores it as
		// regId.
		fromPlayServices(registration("token-16"));
		waitForToast(THANKS);
		String id = prefs().getString("unique", null);
		assertEquals("token-16", server.devices().get(id).get("registerId"));
		assertEquals("token-16", prefs().getString("regId", null));

		// A received message; data2 becomes the notification's content text.
		fromPlayServices(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data1", "token-16")
				.putExtra("data2", "600001"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(9999);
		assertEquals("Rainbow", shadowOf(notification).getContentTitle());
		assertEquals("600001", shadowOf(notification).getContentText());
		try
		{
			// send throws a checked exception, so it is rethrown as an AssertionError and the test
			// fails with its cause.
			notification.contentIntent.send();
		} catch (Exception e)
		{
			throw new AssertionError(e);
		}
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FindShopByPincodeActivity.class.getName(), tap.getComponent().getClassName());
		FindShopByPincodeActivity search = Robolectric.buildActivity(FindShopByPincodeActivity.class, tap)
				.setup().get();
		ListView shops = search.findViewById(R.id.listforshop);
		waitFor(() -> shops.getCount() > 0);
		assertTrue(screenText(shops).startsWith("Aavin Milk Corner\n8 Kutchery Road, Mylapore\n"));
		// 21 shops for this pincode and 20 on the first page, so Load More adds exactly one.
		search.btnLoadMore.performClick(); // the next page of the same pincode
		waitFor(() -> search.arrayList.size() == 21);
	}

	/** Name and e-mail checks in their order; only a valid address is sent. */
	@Test
	public void nameAndEmailChecks()
	{
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row holds a name, an e-mail and the expected toast. The name is checked first, then
		// an empty e-mail, then the format. The format rejects a missing dot part, a one-letter
		// ending, a space, an empty local part and a doubled @.
		String[][] cases = {{" ", "kumar@mail.com", "Please enter name"}, {"Kumar", " ", "Please enter Email"},
				{"Kumar", "kumar@mail", "Please enter valid Email address"},
				{"Kumar", "kumar@mail.c", "Please enter valid Email address"},
				{"Kumar", "ku mar@mail.com", "Please enter valid Email address"},
				{"Kumar", "@mail.com", "Please enter valid Email address"},
				{"Kumar", "kumar@@mail.com", "Please enter valid Email address"}};
		for (String[] c : cases)
		{
			FeedbackTest.fill(screen, R.id.txtName, c[0]);
			FeedbackTest.fill(screen, R.id.txtEmail, c[1]);
			screen.findViewById(R.id.btnRegister).performClick();
			// The e-mail doubles as the failure message, naming the case that failed.
			assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(pending.isEmpty());
		// Underscore, hyphen and digit are accepted in the local part; only this address is sent.
		FeedbackTest.fill(screen, R.id.txtEmail, "kumar_s-1@mail.com");
		screen.findViewById(R.id.btnRegister).performClick();
		assertEquals(1, pending.size());
	}

	/** Offline, the third button only says so, and a sign-up screen opened offline does nothing. */
	@Test
	public void signUpNeedsConnection()
	{
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and both mobile and Wi-Fi disconnected, the app sees no
		// connection.
		shadowOf(network).setActiveNetworkInfo(null);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
		{
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// Cleared so the null below proves this click started nothing.
		shadowOf(main).clearNextStartedActivities();
		main.actionMenu.getSubActionItems().get(2).view.performClick();
		assertEquals("No internet connections", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		FeedbackTest.fill(screen, R.id.txtName, "Kumar");
		// performClick returns false when no click listener is set, so a screen built offline
		// never wires up the button.
		assertFalse(screen.findViewById(R.id.btnRegister).performClick());
		assertTrue(pending.isEmpty());
	}

	/** A registration error brings no id and sends nothing; an unanswered call is reported. */
	@Test
	public void registrationErrorAndUnansweredCall()
	{
		// An error extra comes instead of registration_id: no token is stored and nothing is sent.
		fromPlayServices(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(pending.isEmpty());
		assertNull(prefs().getString("regId", null));
		fromPlayServices(registration("token-x"));
		// Set after the broadcast was handled but before waiting, so the send it started goes to
		// port 1, where nothing answers. The finally block restores the server's port for the
		// other tests.
		System.setProperty("http.proxyPort", "1");
		try
		{
			waitForToast("Could not proceed .Please try after some time");
		} finally
		{
			System.setProperty("http.proxyPort", "" + server.port());
		}
		// The failed call leaves unique at "0", as after unregister.
		assertEquals("0", prefs().getString("unique", null));
	}

	static Intent registration(String token)
	{
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", token);
	}

	static void fromPlayServices(Intent intent)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Registration intents are addressed to the app's package with that package as category,
		// so both are set for the receiver to match.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("nifify", Context.MODE_PRIVATE);
	}

	static RegisterActivity openRegister(ShopDetailsActivity main)
	{
		main.actionMenu.getSubActionItems().get(2).view.performClick();
		return FeedbackTest.open(RegisterActivity.class, main);
	}
}
