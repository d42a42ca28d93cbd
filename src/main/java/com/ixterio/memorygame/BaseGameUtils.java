/*
 * Handles a failed Play Games connection: it starts the service's own resolution screen when one
 * exists, and otherwise shows the error text in a plain alert with an OK button.
 */
package com.ixterio.memorygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {
	/**
	 * Returns true only when the resolution screen was started; the caller then gets its outcome
	 * in onActivityResult under requestCode.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String errorText) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The intent was cancelled before it was sent: try to connect again
				client.connect();
				return false;
			}
		}
		showAlert(activity, errorText);
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorResId) {
		showAlert(activity, activity.getString(errorResId));
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
