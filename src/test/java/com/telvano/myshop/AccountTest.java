/*
 * Robolectric tests of login, logout and profile screens, driven through static helpers that act
 * as a user would. start() clears the shared maps and launches the main screen. launch() records
 * each activity's controller and launch intent. opened() takes the intent the last screen started,
 * asserts its class and launches it. back() hands a child's result to its parent through those
 * maps. openShop() walks the district spinner, the category grid and the shop list to a shop's
 * commodities, and leaves the shop list screen in the static shops. Because all of this state is
 * static, the helpers assume one test runs at a time.
 */
package com.telvano.myshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.telvano.userauth.UserAuthMainActivity;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Login, logout and profiles; the user's steps shared by the other tests. */
public class AccountTest extends AppTestBase
{
	/**
	 * Keyed by activity instance. controllers lets back() pause and resume a parent. startedWith
	 * keeps the intent each screen was launched with, and back() passes it to receiveResult as the
	 * request.
	 */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	static final Map<Activity, Intent> startedWith = new HashMap<Activity, Intent>();
	/**
	 * Set by each openShop call to the shop list screen, so tests can use its menu or send it a
	 * child's result.
	 */
	static SellerStoreDetailActivity shops;

	/**
	 * setup() drives the activity to resumed before it is registered. A screen built with
	 * Robolectric directly is not in the maps, so back() on it finds no controller.
	 */
	static <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		startedWith.put(controller.get(), intent);
		return controller.get();
	}

	/** The launcher's main screen, as a user's session starts. */
	static ShopDetailsActivity start()
	{
		// The maps are static, so entries from an earlier test would otherwise stay around.
		controllers.clear();
		startedWith.clear();
		return launch(ShopDetailsActivity.class, new Intent());
	}

	/** The screen the activity started last, opened. */
	static <T extends Activity> T opened(Activity from, Class<T> type)
	{
		// getNextStartedActivity consumes the intent. When nothing was started it returns null,
		// and the next line fails with a NullPointerException instead of an assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, intent);
	}

	/** The child screen closed: its result goes back and the parent resumes. */
	static void back(Activity parent, Activity child)
	{
		// The result is delivered between pause and resume, which is where a returning screen
		// receives it. The code and intent are whatever the child set, and default to
		// RESULT_CANCELED.
		controllers.get(parent).pause();
		shadowOf(parent).receiveResult(startedWith.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		controllers.get(parent).resume();
	}

	/** The login menu item, then the user's mobile and password. */
	static void login(Activity from, String mobile, String password)
	{
		shadowOf(from).clickMenuItem(R.id.action_Login);
		signIn(from, mobile, password);
	}

	static void signIn(Activity from, String mobile, String password)
	{
		UserAuthMainActivity login = opened(from, UserAuthMainActivity.class);
		type(login, mobile, password);
		// A failed login never finishes, so this wait fails after its 400 rounds of at least 25
		// ms, roughly ten seconds.
		waitFor(login::isFinishing);
		back(from, login);
	}

	static void type(UserAuthMainActivity login, String mobile, String password)
	{
		((EditText) login.findViewById(R.id.mobile_et)).setText(mobile);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		// The click only starts the login; its answer comes from background work that waitFor
		// releases.
		login.findViewById(R.id.login_bt).performClick();
	}

	static String visibleMenu(Activity activity)
	{
		// Invalidating and then idling the main looper rebuilds the menu, so item visibility
		// reflects the current login state.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).isVisible())
			{
				titles.add(menu.getItem(i).getTitle());
			}
		}
		// Only visible titles, in menu order, formatted as List.toString, for example "[Search,
		// Refresh, Login]".
		return titles.toString();
	}

	/**
	 * Each row is built fresh through getView with no recycled view, so rows that are off screen
	 * are searched too. The first row whose text contains the substring wins, and an
	 * AssertionError is thrown when none does.
	 */
	static int rowWith(AdapterView<?> list, String text)
	{
		for (int i = 0; i < list.getCount(); i++)
		{
			if (screenText(list.getAdapter().getView(i, null, list)).contains(text))
			{
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void tapRow(AdapterView<?> list, String text)
	{
		int i = rowWith(list, text);
		// The row view is detached; both position and id are passed as i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** The row the list shows on screen. */
	static View shownRow(ListView list, String text)
	{
		// Only attached children, meaning rows actually laid out on screen, are searched. The
		// failure message includes everything the list shows.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (screenText(list.getChildAt(i)).contains(text))
			{
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("not shown: " + text + "\n" + screenText(list));
	}

	/** District Chennai, a category tile, then a shop: its commodities. */
	static CommodityDetailsActivity openShop(ShopDetailsActivity main, String category, String shopName)
	{
		Spinner districts = main.findViewById(R.id.spinnerdordistrcits);
		if (districts.getCount() < 2) // none kept from an earlier run
		{
			shadowOf(main).clickMenuItem(R.id.action_refresh);
		}
		waitFor(() -> districts.getCount() > 1);
		// A touch lands on the spinner before its selection changes, as it would with a finger.
		districts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		int chennai = 0;
		// There is no bound check: the loop relies on "Chennai" being among the spinner's items.
		while (!districts.getItemAtPosition(chennai).equals("Chennai"))
		{
			chennai++;
		}
		districts.setSelection(chennai);
		AdapterView<?> grid = main.findViewById(R.id.grid);
		waitFor(() -> grid.getCount() > 0);
		tapRow(grid, category);
		shops = opened(main, SellerStoreDetailActivity.class);
		ListView shopList = shops.findViewById(R.id.listforshop);
		waitFor(() -> shopList.getCount() > 0);
		tapRow(shopList, shopName);
		CommodityDetailsActivity commodities = opened(shops, CommodityDetailsActivity.class);
		ListView rows = commodities.findViewById(R.id.listforcommodityitems);
		waitFor(() -> rows.getCount() > 0);
		return commodities;
	}

	static SharedPreferences user(Activity activity)
	{
		return activity.getSharedPreferences("TelvaNoCarryBag", Context.MODE_PRIVATE);
	}

	static View favouriteIcon(CommodityDetailsActivity commodities, String name)
	{
		return shownRow(commodities.findViewById(R.id.listforcommodityitems), name).findViewById(R.id.favourite);
	}

	static String profileShown(ProfilePageViewActivity profile)
	{
		// The profile counts as loaded once its progress bar is GONE. screenText skips views that
		// are not visible.
		waitFor(() -> profile.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return screenText(profile);
	}

	@Test
	public void loginFromTheMenuThenEachScreenShowsTheUserAndLogoutClearsIt()
	{
		ShopDetailsActivity main = start();
		assertEquals("[Search, Refresh, Login]", visibleMenu(main));
		login(main, "9876543210", "priya123");
		SharedPreferences user = user(main);
		// TreeMap sorts the keys, so the string does not depend on the preferences map's iteration
		// order.
		assertEquals("{emailId=priya@example.com, isLoggedIn=true, pincode=600001, userAddress=21 Mint Street, "
				+ "Chennai, userId=101, userMobile=9876543210, userName=Priya Raman}",
				new TreeMap<String, Object>(user.getAll()).toString());
		assertEquals("[Search, Refresh, Order History, Logout]", visibleMenu(main));

		CommodityDetailsActivity shop = openShop(main, "Grocery", "Annai Super Market");
		assertEquals("[Search, My profile, Order History, Logout]", visibleMenu(shops));
		assertEquals("[Cart, Search, My profile, My Favourites, Order History, Shop profile, Feedback, Logout]",
				visibleMenu(shop));
		assertEquals(View.VISIBLE, favouriteIcon(shop, "Ponni Rice").getVisibility());

		shadowOf(shop).clickMenuItem(R.id.action_logout);
		assertEquals("You have logged out", ShadowToast.getTextOfLatestToast());
		// A default of true makes this prove that false was actually stored, not that the key is
		// missing.
		assertFalse(user.getBoolean("isLoggedIn", true));
		assertNull(user.getString("userId", null));
		assertNull(user.getString("userMobile", null));
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		// Logout reloads the commodity list, so the menu and icons are checked only after rows are
		// back.
		waitFor(() -> rows.getCount() > 0);
		assertEquals("[Cart, Search, Login, Shop profile, Feedback]", visibleMenu(shop));
		assertEquals(View.GONE, favouriteIcon(shop, "Ponni Rice").getVisibility());
	}

	@Test
	public void loginFailuresKeepTheScreenAndStoreNothing()
	{
		ShopDetailsActivity main = start();
		shadowOf(main).clickMenuItem(R.id.action_Login);
		UserAuthMainActivity login = opened(main, UserAuthMainActivity.class);
		// Each case is mobile, password and the expected message. All cases reuse the same open
		// login screen.
		String[][] cases = {{"", "", "Please enter your mobile number"},
				{"98765", "priya123", "Please enter a valid 10 digit mobile number"},
				{"9876543210", "", "Please enter your password"},
				{"9876543210", "priya", "Invalid mobile number or password"}};
		for (String[] c : cases)
		{
			// Reset so the wait matches the toast raised by this case, not a leftover one.
			ShadowToast.reset();
			type(login, c[0], c[1]);
			waitForToast(c[2]);
			assertFalse(login.isFinishing());
		}
		// Nothing from the failed attempts reached the shared preferences.
		assertFalse(user(main).getBoolean("isLoggedIn", false));
		assertNull(user(main).getString("userId", null));
	}

	/** Login answers no RESULT_OK: on a shop's screen that would mean "order placed" and close it. */
	@Test
	public void loginOnAShopKeepsItOpenAndReloadsItForTheUser()
	{
		ShopDetailsActivity main = start();
		// Logged out here, so the favourite icon starts hidden.
		CommodityDetailsActivity shop = openShop(main, "Grocery", "Annai Super Market");
		assertEquals(View.GONE, favouriteIcon(shop, "Ponni Rice").getVisibility());
		login(shop, "9876543210", "priya123");
		// The shop screen stays open after the login result reaches it.
		assertFalse(shop.isFinishing());
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		waitFor(() -> rows.getCount() > 0);
		View icon = favouriteIcon(shop, "Ponni Rice");
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.favorite_yelow, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void vendorProfilesFromTheShopsAndTheUsersOwnProfile()
	{
		ShopDetailsActivity main = start();
		login(main, "9876543210", "priya123");
		CommodityDetailsActivity shop = openShop(main, "Fruits", "Kaveri Fresh Fruits");
		// The shop menu opens the vendor's profile; the "My profile" item below opens the user's
		// own profile.
		shadowOf(shop).clickMenuItem(R.id.action_shop);
		assertTrue(profileShown(opened(shop, ProfilePageViewActivity.class))
				.startsWith("Lakshmi S\nKaveri Fresh Fruits\n9840022222\n4 Mint Street, Chennai\n"));

		shadowOf(shop).clickMenuItem(R.id.action_my_profile);
		assertEquals("Priya Raman\n9876543210\n21 Mint Street, Chennai\nChennai\nChennai\n600001\n"
				+ "priya@example.com\nProfile\n", profileShown(opened(shop, ProfilePageViewActivity.class)));

		// The back key closes the shop, and back() then resumes the shop list stored by openShop.
		shop.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		back(shops, shop);
		ListView list = shops.findViewById(R.id.listforshop);
		int annai = rowWith(list, "Annai Super Market");
		// AdapterView offers no public way to fire an item long click, so the listener is called
		// directly with a freshly built row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(annai, null, list), annai,
				annai);
		assertEquals("Murugan K\nAnnai Super Market\n9840011111\n12 Anna Salai, Chennai\nChennai\nChennai\n600002\n"
				+ "Retailer. Returns accepted within 2 days with the bill.\nProfile\n",
				profileShown(opened(shops, ProfilePageViewActivity.class)));
	}
}
