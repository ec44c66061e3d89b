// Stand-in for Play services (com.google.android.gms), which this build does not have.
package com.google.android.gms.common;

import android.content.Context;

/**
 * The stand-in services live in the app itself, so they are always available.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode != ConnectionResult.SUCCESS;
	}
}
