/*
 * Checks that the app starts: the launcher activity comes up as the main screen and asks Play
 * services for a push token, and each activity in the manifest can be built. Activities that need
 * extras or static values from their callers get them from extrasFor before being built.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;


import com.telvano.views.GenericAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase
{
	@Test
	public void launcherShowsMainScreenAndAsksForGcmRegistration() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvano.myshop");
		// The class comes from the launcher intent, so if the manifest names another launcher
		// activity, the cast fails here.
		ShopDetailsActivity activity = (ShopDetailsActivity) Robolectric
				.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch)
				.setup().get();

		assertEquals("Rainbow Buy", activity.getActionBar().getTitle());
		Spinner districts = activity.findViewById(R.id.spinnerdordistrcits);
		assertEquals("Choose Location", districts.getSelectedItem());
		assertNotNull(activity.findViewById(R.id.grid));
		// Three floating-menu buttons, which the other tests use by index as search, feedback and
		// sign-up.
		assertEquals(3, activity.actionMenu.getSubActionItems().size());
		// Starting the main screen already asks Play services for a registration token.
		Intent register = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gms", register.getPackage());
	}

	/** Every activity of the manifest opens with the extras its callers give, no resource missing. */
	@Test
	public void everyActivityOfTheManifestOpens() throws Exception
	{
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] activities = pm.getPackageInfo("com.telvano.myshop",
				PackageManager.GET_ACTIVITIES).activities;
		// Twelve activities; adding one to the manifest or removing one changes this count.
		assertEquals(12, activities.length);
		for (ActivityInfo info : activities)
		{
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
			extrasFor(type, intent);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// The cart screen closes itself on an empty cart, once its menu is built.
			assertEquals(info.name, type == CheckoutActivity.class, activity.isFinishing());
		}
	}

	/**
	 * Supplies what each caller would. SellerStoreDetailActivity gets a category and a location,
	 * and CommodityDetailsActivity gets its extras plus the static GenericAction fields.
	 * ProfilePageViewActivity gets two ids and PlaceOrderActivity one cart row. The other
	 * activities open without extras.
	 */
	private static void extrasFor(Class<?> type, Intent intent)
	{
		if (type == SellerStoreDetailActivity.class)
		{
			intent.putExtra("Category", "Grocery").putExtra("Location", "Chennai");
		} else if (type == CommodityDetailsActivity.class)
		{
			GenericAction.mainCategory = "Grocery";
			GenericAction.minimumOrder = "100";
			intent.putExtra(ShopDetailsActivity.SHOP_NAME_SEND, "Annai Super Market")
					.putExtra("DeliveryPincode", "All").putExtra("MaincategoryList", "Grocery");
		} else if (type == ProfilePageViewActivity.class)
		{
			intent.putExtra("coordinatorUniqueId", "501").putExtra("appName", "LivePriceUser");
		} else if (type == PlaceOrderActivity.class)
		{
			// One cart row with its keys; the list goes as a Serializable extra, which ArrayList
			// and HashMap both are.
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Commodity", "Rice");
			row.put("Total", "54.00");
			row.put("Quantity", "1");
			row.put("Unit", "Kg");
			row.put("PriceStatus", "Show");
			row.put("commodityId", "1");
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			rows.add(row);
			intent.putExtra("Commodity", rows).putExtra("Totals", "54.00").putExtra("Name", "Priya")
					.putExtra("Mobile", "9876543210").putExtra("Address", "21 Mint Street");
		}
	}
}
