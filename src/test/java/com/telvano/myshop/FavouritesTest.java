/*
 * Covers a logged-in user's favourites on a shop's commodity list, using AccountTest's start,
 * login, openShop and favouriteIcon helpers. A row's state is read from the resource id its icon
 * background was made from: favorite_yelow for marked and favadd for unmarked in the shop's list,
 * favdel in My Favourites. tapIcon clears earlier toasts before tapping, so waitForToast can match
 * only the toast from that tap.
 */
package com.telvano.myshop;

import static com.telvano.myshop.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourites of a logged-in user on a shop's commodities. */
public class FavouritesTest extends AppTestBase
{
	static int icon(CommodityDetailsActivity shop, String name)
	{
		// Robolectric's shadow drawable records the resource id it was created from.
		return shadowOf(favouriteIcon(shop, name).getBackground()).getCreatedFromResId();
	}

	static void tapIcon(CommodityDetailsActivity shop, String name, String toast)
	{
		ShadowToast.reset();
		favouriteIcon(shop, name).performClick();
		waitForToast(toast);
	}

	/** The removed row slides out for a second, then goes. */
	static void afterSlideOut(ListView rows)
	{
		// Runs the one-second slide-out in virtual time, then waits until the list has rows again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows.getCount() > 0);
	}

	@Test
	public void markListAndRemoveFavourites()
	{
		ShopDetailsActivity main = start();
		login(main, "9876543210", "priya123");
		CommodityDetailsActivity shop = openShop(main, "Grocery", "Annai Super Market");
		// Ponni Rice is already a favourite of this user before any tap.
		assertEquals(R.drawable.favorite_yelow, icon(shop, "Ponni Rice"));
		assertEquals(R.drawable.favadd, icon(shop, "Toor Dal"));
		tapIcon(shop, "Toor Dal", "This item has been added as your favourites");
		assertEquals(R.drawable.favorite_yelow, icon(shop, "Toor Dal"));

		shadowOf(shop).clickMenuItem(R.id.favouritesitem);
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		waitFor(() -> "My Favourites".equals(shop.getActionBar().getTitle()) && rows.getCount() == 3);
		String shown = screenText(rows);
		// (?s) lets .* cross line breaks, so this checks the order Ponni Rice, Toor Dal, Banana;
		// Banana is listed though it belongs to the Fruits category.
		assertTrue(shown, shown.matches("(?s)Ponni Rice\n.*Toor Dal\n.*Banana\n.*"));
		assertEquals(R.drawable.favdel, icon(shop, "Toor Dal"));

		tapIcon(shop, "Toor Dal", "This item has been Removed from favourites");
		afterSlideOut(rows);
		// Three favourites less the removed one.
		assertEquals(2, rows.getCount());
		assertFalse(screenText(rows).contains("Toor Dal"));
	}

	/** Marked once only; with none the list says so and the shop's list comes back, as after the last removal. */
	@Test
	public void favouriteToggleAndNoFavourites()
	{
		ShopDetailsActivity main = start();
		login(main, "9123456780", "arjun456");
		CommodityDetailsActivity shop = openShop(main, "Grocery", "Annai Super Market");
		ListView rows = shop.findViewById(R.id.listforcommodityitems);
		// This user has none, so the toast appears and the title and rows go back to the shop's
		// own list.
		shadowOf(shop).clickMenuItem(R.id.favouritesitem);
		waitForToast("No favourites");
		waitFor(() -> "Annai Super Market".equals(shop.getActionBar().getTitle()) && rows.getCount() > 0);
		assertTrue(shop.getActionBar().isShowing());

		tapIcon(shop, "Basmati Rice", "This item has been added as your favourites");
		// A second tap on a marked item does not add it again.
		tapIcon(shop, "Basmati Rice", "This item already in your Favourites");
		shadowOf(shop).clickMenuItem(R.id.favouritesitem);
		waitFor(() -> "My Favourites".equals(shop.getActionBar().getTitle()) && rows.getCount() == 1);
		// Removing the only favourite returns to the shop's list, as when there were none, with
		// the spinners shown again.
		tapIcon(shop, "Basmati Rice", "This item has been Removed from favourites");
		afterSlideOut(rows);
		assertEquals("Annai Super Market", shop.getActionBar().getTitle());
		assertTrue(screenText(rows).startsWith("Ponni Rice\n"));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.spinnerlayout).getVisibility());
	}
}
