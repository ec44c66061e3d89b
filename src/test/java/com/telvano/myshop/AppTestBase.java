package com.telvano.myshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Starts the backend stand-in and routes the app's HTTP calls to it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	static ShopServer server;
	static final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();
	static final ExecutorService network = Executors.newCachedThreadPool();

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	/**
	 * Background calls wait until the test lets them go (in waitFor), as a phone's network answers
	 * after the screen and its menu are up.
	 */
	@Before
	public void holdBackgroundWork()
	{
		pending.clear();
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
	}

	/** Lets background calls finish and runs what they post to the main thread, until done. */
	static void waitFor(BooleanSupplier done)
	{
		for (int i = 0; i < 400; i++)
		{
			for (Runnable task; (task = pending.poll()) != null;)
			{
				network.execute(task);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(25);
			} catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** A Wi-Fi-only device, such as a tablet: connected by Wi-Fi, with no mobile network at all. */
	static void wifiOnly()
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(wifi);
	}

	static void waitForToast(String text)
	{
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** All texts a view tree shows, one per line. */
	static String screenText(View view)
	{
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	static String screenText(Activity activity)
	{
		return screenText(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder out)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				collect(group.getChildAt(i), out);
			}
		}
	}
}
