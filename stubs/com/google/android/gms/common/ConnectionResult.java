package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** Stand-in for Google Play services' ConnectionResult: the PendingIntent that may resolve a failure. */
public class ConnectionResult {
	public static final int SUCCESS = 0;

	private final PendingIntent resolution;

	/**
	 * errorCode is ignored, so hasResolution tests only resolution; Play services also needs a
	 * nonzero code.
	 */
	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
