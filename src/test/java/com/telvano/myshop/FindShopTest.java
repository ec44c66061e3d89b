/*
 * Tests finding shops from the pincode search screen and the two ways into a shop's commodity
 * screen: tapping a search result and opening a shop link. openSearch reaches the search through
 * the main screen's floating menu. submit types and submits a query in the action-bar SearchView,
 * and open builds the commodity screen from whatever intent was started. Several assertions read
 * static fields of ShopDetailsActivity and GenericAction, which the app sets as shared state when
 * a shop is chosen, before the commodity screen is built.
 */
package com.telvano.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.telvano.views.GenericAction;
import com.telvano.views.shop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Finding shops by pincode, name or product, and the deep link. */
public class FindShopTest extends AppTestBase
{
	/** The floating menu's search button on the main screen of a fresh start. */
	static FindShopByPincodeActivity openSearch()
	{
		// The flag is static, so it is reset here; the main screen then starts with it false,
		// whatever an earlier test left.
		GenericAction.isDeepLinkActive = false;
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class).setup().get();
		main.actionMenu.getSubActionItems().get(0).view.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FindShopByPincodeActivity.class, next).setup().get();
	}

	/**
	 * setQuery with submit set to true fires the search view's submit listener. The view is found
	 * through the options menu, so setup() must already have built the menu.
	 */
	static void submit(FindShopByPincodeActivity find, String query)
	{
		((SearchView) shadowOf(find).getOptionsMenu().findItem(R.id.searchshop).getActionView()).setQuery(query, true);
	}

	/**
	 * Collects the shop names in the activity's arrayList, in list order.
	 */
	static List<String> shops(FindShopByPincodeActivity find)
	{
		List<String> out = new ArrayList<String>();
		for (shop s : find.arrayList)
		{
			out.add(s.getShopName());
		}
		return out;
	}

	static CommodityDetailsActivity open(Intent intent)
	{
		CommodityDetailsActivity activity = Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup().get();
		ListView items = activity.findViewById(R.id.listforcommodityitems);
		// Stops on either outcome, so a shop that has nothing to show and closes still returns, as
		// a finishing activity.
		waitFor(() -> items.getCount() > 0 || activity.isFinishing());
		return activity;
	}

	@Test
	public void pincodeSearchPagesWithLoadMoreUntilNoMore()
	{
		FindShopByPincodeActivity find = openSearch();
		assertTrue(screenText(find).contains("Find your shops,products here"));
		ListView list = find.findViewById(R.id.listforshop);
		// 21 matches with a page size of 20: the first page fills 20 rows, Load More adds the
		// 21st, and a further press finds nothing and toasts.
		submit(find, "600001"); // 9 shops list 600001, 12 deliver to All: pages of 20
		waitFor(() -> find.arrayList.size() == 20);
		// The single footer is the Load More button below the list.
		assertEquals(1, shadowOf(list).getFooterViews().size());
		assertTrue(screenText(find).contains("Aavin Milk Corner\n8 Kutchery Road, Mylapore"));

		find.btnLoadMore.performClick();
		waitFor(() -> find.arrayList.size() == 21);
		assertEquals(1, shadowOf(list).getFooterViews().size()); // one "Load More", not one per page
		find.btnLoadMore.performClick();
		waitForToast("No more data(s)");
		// Still 21, because the empty page adds nothing.
		assertEquals(21, find.arrayList.size());
	}

	@Test
	public void searchByShopNameOrProductAndNothingFound()
	{
		FindShopByPincodeActivity find = openSearch();
		// The lower-case query finds a shop whose stored name is capitalised, so the match ignores
		// case.
		submit(find, "kaveri");
		waitFor(() -> find.arrayList.size() > 0);
		assertEquals(1, find.arrayList.size());
		assertTrue(screenText(find).contains("Kaveri Fresh Fruits\n4 Mint Street, Chennai"));

		submit(find, "mango"); // a product: the shop that sells it
		waitFor(() -> find.arrayList.size() > 0);
		assertTrue(screenText(find).contains("Annai Super Market\n"));
		assertEquals(1, find.arrayList.size());

		submit(find, "qqq");
		waitForToast("No data found)");
		// An empty result hides the list and shows the not-found text in its place.
		assertEquals(View.GONE, find.findViewById(R.id.listforshop).getVisibility());
		assertTrue(screenText(find).contains("No data found"));
	}

	@Test
	public void foundShopOpensItsCommodities()
	{
		FindShopByPincodeActivity find = openSearch();
		submit(find, "annai");
		// This query matches two shops; row 0 is the one with id 1.
		waitFor(() -> find.arrayList.size() == 2);
		shadowOf((ListView) find.findViewById(R.id.listforshop)).performItemClick(0);
		Intent shop = shadowOf(find).getNextStartedActivity();
		// A shop in two main categories passes them joined by "//". The first, Grocery, becomes
		// GenericAction.mainCategory, and the action bar's navigation list later gets one item per
		// category, 2 here.
		assertEquals("Grocery//Fruits", shop.getStringExtra("MaincategoryList"));
		assertEquals("1", ShopDetailsActivity.SHOP_ID);
		assertEquals("Grocery", GenericAction.mainCategory); // the first main category
		assertEquals("9840011111", GenericAction.shopMobile);

		CommodityDetailsActivity commodities = open(shop);
		assertEquals(10, ((ListView) commodities.findViewById(R.id.listforcommodityitems)).getCount());
		// The shop's three delivery pincodes arrive as a list once the commodity screen has
		// loaded.
		assertEquals(List.of("600001", "600002", "600003"), GenericAction.deliveryPincode);
		assertEquals(2, commodities.getActionBar().getNavigationItemCount());
	}

	static Intent link(String fields)
	{
		// Builds a VIEW intent whose query is the comma-separated shop fields.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop-vendor.example/shop?" + fields));
	}

	@Test
	public void deepLinkOpensThatShopsCommodities()
	{
		// Fields in order, as the assertions below map them: shop id, shop name, main category,
		// minimum order, delivery pincodes. Here 2 becomes SHOP_ID, 100 becomes minimumOrder and
		// All is passed as DeliveryPincode.
		Intent link = link("2,Kaveri Fresh Fruits,Fruits,100,All");
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		// The manifest routes such a link to the main screen, which forwards it to the commodity
		// screen with no user action.
		assertEquals(ShopDetailsActivity.class.getName(), target.activityInfo.name);

		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class, link).setup().get();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("Kaveri Fresh Fruits", shop.getStringExtra(ShopDetailsActivity.SHOP_NAME_SEND));
		assertEquals("All", shop.getStringExtra("DeliveryPincode"));
		assertEquals("2", ShopDetailsActivity.SHOP_ID);
		assertEquals("100", GenericAction.minimumOrder);

		CommodityDetailsActivity commodities = open(shop);
		// Runs queued main-thread work before the title and screen text are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Kaveri Fresh Fruits", commodities.getActionBar().getTitle());
		String screen = screenText(commodities);
		assertTrue(screen, screen.contains("Min Rs.100\nNagpur Orange\nRs.90.00/1Kg\nPomegranate\n"));
		assertTrue(screen.contains("\nFruits\n")); // the main category of the link
	}

	@Test
	public void aDeepLinkAfterAnEarlierVisitStartsWithAnEmptyCart()
	{
		// A first visit to the same shop puts one item in the cart.
		CommodityDetailsActivity first = CartTest.openShop("Grocery", 0);
		CartTest.tap(first, 0);
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class,
				link("1,Annai Super Market,Grocery,200,600001//600002//600003")).setup().get();
		CommodityDetailsActivity again = open(shadowOf(main).getNextStartedActivity());
		CartTest.tap(again, 0);
		// The count is 1, not 2, because following the link emptied the cart kept from the first
		// visit.
		assertEquals("1", again.notifCount.getText().toString());
	}

	@Test
	public void deepLinkFieldsDecideWhatOpens()
	{
		// A main category the shop has nothing in: the shop says so and closes.
		ShopDetailsActivity main = Robolectric.buildActivity(ShopDetailsActivity.class,
				link("2,Kaveri Fresh Fruits,Dairy,100,All")).setup().get();
		// This shop has nothing in Dairy, so the commodity screen finishes at once and toasts.
		CommodityDetailsActivity commodities = open(shadowOf(main).getNextStartedActivity());
		assertTrue(commodities.isFinishing());
		waitForToast("No item(s) available in this shop");

		// Fewer than five fields: the link is dropped, nothing opens; the main screen loads its districts.
		ShopDetailsActivity dropped = Robolectric.buildActivity(ShopDetailsActivity.class,
				link("2,Kaveri Fresh Fruits")).setup().get();
		assertNull(shadowOf(dropped).getNextStartedActivity());
		waitFor(() -> ((android.widget.Spinner) dropped.findViewById(R.id.spinnerdordistrcits)).getCount() == 4);
	}
}
