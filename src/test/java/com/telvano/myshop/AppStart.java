package com.telvano.myshop;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: opens the launcher screen under Robolectric, with the backend
 * stand-in behind it, and prints what the screen shows.
 */
public class AppStart extends AppTestBase
{
	@Test
	public void start()
	{
		ShopDetailsActivity activity = Robolectric.buildActivity(ShopDetailsActivity.class)
				.setup().get();
		System.out.println("== " + activity.getActionBar().getTitle() + " ==");
		System.out.print(screenText(activity));
	}
}
