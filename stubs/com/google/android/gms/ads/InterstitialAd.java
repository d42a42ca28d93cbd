/*
 * isLoaded is always false here, unlike the ads library, where it turns true once an ad loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads library's InterstitialAd: no ad service here, so it never loads and shows nothing. */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean isLoaded() {
		return false;
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
