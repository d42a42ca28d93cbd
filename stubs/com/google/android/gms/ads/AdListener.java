package com.google.android.gms.ads;

/** Stand-in for the ads library's AdListener. */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
