// Stand-in for Play services (com.google.android.gms), which this build does not have.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Unregistering drops every token InstanceID handed out to this app.
 */
public class GoogleCloudMessaging {
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public void unregister() throws IOException {
		context.getSharedPreferences(InstanceID.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
