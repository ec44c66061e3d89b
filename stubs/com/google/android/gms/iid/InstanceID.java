// Stand-in for Play services (com.google.android.gms), which this build does not have.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out a token per sender and scope, made from the sender, the package and a random part,
 * kept in the app's preferences PREFS until GoogleCloudMessaging.unregister clears them.
 */
public class InstanceID {
	public static final String PREFS = "gms_instance_id";
	private final Context context;

	private InstanceID(Context context) {
		this.context = context;
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || scope == null) {
			throw new IOException("INVALID_PARAMETERS");
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = authorizedEntity + "/" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = authorizedEntity + ":" + context.getPackageName() + ":" + UUID.randomUUID();
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
