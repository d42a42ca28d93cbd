/*
 * Base for the game's activities: onCreate opens the private "settings" preferences and creates
 * the metrics, language list, volume control and tracker that subclasses use, so subclasses must
 * call super.onCreate before touching any of them. Subclasses fill the protected language, talk,
 * ad and sign-in fields. The talk dialog saves the chosen option to preferences. Once it is
 * dismissed, it refreshes the mute and say toggles, so the layout in use must contain R.id.mute
 * and R.id.button_say toggle buttons.
 */
package com.ixterio.memorygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseActivity extends Activity {
	protected SharedPreferences preferences;
	protected Context mContext;
	protected DisplayMetrics metrics;
	protected Languages mLanguages;
	protected VolumeControl mVolumeControl;
	protected Tracker mTracker;
	protected GoogleApiClient mGoogleApiClient;
	protected InterstitialAd mInterstitial;
	protected String mLang = "";
	protected String mCountry = "";
	/**
	 * Index of the chosen talk option; 0 leaves the say toggle unchecked and any other value
	 * checks it, as updateSayButton shows.
	 */
	protected int mTalkSet = 1;
	protected boolean mRemoveAds = false;
	protected boolean mSignInClicked = false;
	protected boolean mResolvingConnectionFailure = false;
	protected boolean mShowTransitionInterstitial = true;
	protected boolean mShowQuitInterstitial = true;
	protected boolean mShowBannerAds = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences 	= getSharedPreferences("settings", MODE_PRIVATE);
		mContext 		= this;
		metrics 		= new DisplayMetrics();
		mLanguages 		= new Languages();
		mVolumeControl 	= new VolumeControl(this);
		mTracker 		= new Tracker();
	}

	/**
	 * Wraps a context in the Holo Light theme so the dialogs built here share one look whatever
	 * the activity's own theme is.
	 */
	public Context getContextThemeWrapper(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
	}

	public void toastBottom(int resId) {
		Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	protected void initAds() {
		mInterstitial = new InterstitialAd(this);
		loadInterstitial();
	}

	protected void loadInterstitial() {
		mInterstitial.loadAd();
	}

	public void setMuteButton() {
		// The toggle follows the system music stream rather than a stored flag, so it also
		// reflects muting done outside the game.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		((ToggleButton) findViewById(R.id.mute)).setChecked(audioManager.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	public void updateSayButton() {
		((ToggleButton) findViewById(R.id.button_say)).setChecked(mTalkSet != 0);
	}

	public void showTalkOptionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContextThemeWrapper(mContext));
		builder.setTitle(R.string.talkOptionTitle);
		// The item index is saved as talkSet, so the order of R.array.talkOptions fixes what each
		// stored number means.
		builder.setSingleChoiceItems(R.array.talkOptions, mTalkSet,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					mTalkSet = item;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("talkSet", mTalkSet);
					editor.apply();
					dialog.dismiss();
				}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
				updateSayButton();
			}});
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}
}
