// Stand-in for Play services (com.google.android.gms), which this build does not have.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
