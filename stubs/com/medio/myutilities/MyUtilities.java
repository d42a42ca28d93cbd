package com.medio.myutilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

/** A small working replacement of the maker's utility library, which no registry serves: only the members that the game calls. */
public class MyUtilities {
	public static String getSystemLanguage(Context context, Tracker tracker) {
		return Resources.getSystem().getConfiguration().locale.getLanguage();
	}

	public static String getSystemCountry(Context context, Tracker tracker) {
		return Resources.getSystem().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
	}

	/** Makes lang the locale of the activity's resources. */
	public static void changeLang(Activity activity, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Resources resources = activity.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void sendExceptionToAnalytics(Context context, Tracker tracker, Exception e) {
		Log.e("MyUtilities", "Exception", e);
	}

	/** Reads the bounds first, then decodes with the largest power of two sample size that still fits the requested size. */
	public static Bitmap decodeSampledBitmapFromResourceMemOpt(Context context, Tracker tracker, Resources res, int resId, int reqWidth, int reqHeight, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
