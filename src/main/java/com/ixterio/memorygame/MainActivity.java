/*
 * Main menu screen of the memory game. onCreate restores saved settings, picks the UI language,
 * checks a stored ad-removal key, builds the Play Games client and then inflates and wires the
 * views. Every button goes through one shared click listener that opens dialogs. The dialog chain
 * ends either in MemoryActivity, started for a result, or in a leaderboard. Large bitmaps are
 * loaded in onStart and released in onStop, and Games sign-in is connected and disconnected in
 * step with those calls. State is shared with BaseActivity through inherited fields such as
 * preferences, mLanguages, mGoogleApiClient and mSignInClicked.
 */
package com.ixterio.memorygame;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.medio.myutilities.MyUtilities;
import com.ixterio.memorygame.util.Security;

import java.util.Locale;

/**
 * Implements the Google API client callbacks itself, so the client built in onCreate reports
 * connection success, suspension and failure back to this activity.
 */
public class MainActivity extends BaseActivity
	implements
				GoogleApiClient.ConnectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Category codes kept in gameType and passed to MemoryActivity as the "type" extra.
	 */
	public static final int GAME_TYPE_ANIMALS 	= 0;
	public static final int GAME_TYPE_FRUITS 	= 1;
	public static final int GAME_TYPE_VEHICLES = 2;	
	/**
	 * Request code for launching MemoryActivity; onActivityResult matches it to read back the talk
	 * set and volume.
	 */
	public static final int MEMORY_ACTIVITY		= 4;
	
	/**
	 * Space-separated country codes. The region check tests a non-empty system country against
	 * this string with a substring search.
	 */
	private final String	supportedCountries = "AL AT BE BG BR CH CY CZ DE DK EE ES FI FR GB GR HR HU IE IL IT JP KR LT LU LV MA MT NL NO NZ PL PT RO RU SE SG SI SK US";
	/**
	 * True when ads are already removed or the country is outside supportedCountries;
	 * showMenuDialog then drops the remove-ads entry.
	 */
	boolean restrictedRegion = false;
			
    /**
     * Mirrors the "rated" preference; once true, the quit dialog stops offering the rating prompt.
     */
    private boolean hasRated = false;
	private Toast toast = null;
	/**
	 * Filled in onCreate from the device; used for the region check and placed into the feedback
	 * email subject.
	 */
	private String systemCountry = "";
	
	/**
	 * Category chosen by the last play button; read only when the difficulty dialog closes and a
	 * game is started.
	 */
	private	int	gameType 					= GAME_TYPE_ANIMALS;
	/**
	 * When true, choosing a difficulty opens a leaderboard or the local highscore dialog instead
	 * of starting a game.
	 */
	private	boolean highscoreMode 			= false;
	/**
	 * Persisted under "numberOfPlayers"; any value other than 1 hides and signs out Google
	 * sign-in.
	 */
	private int numberOfPlayers				= 1;
	/**
	 * Created lazily on first use and then reused; its click listeners are reattached every time
	 * it is shown.
	 */
	private Dialog playersDialog 			= null;
	
	/**
	 * Static copy of the package name, set in onCreate, so it can be read without a Context.
	 */
	public static String PACKAGE_NAME;
	
	/**
	 * Non-null only while the wave animation runs. startGoogleWave checks it to avoid starting a
	 * second one, and stopGoogleWave clears it.
	 */
	AnimatorSet googleWaveAnimator 			= null;
	/**
	 * Created only when Play services are available; otherwise it stays null, so onResume and
	 * onConfigurationChanged check it before initializing.
	 */
	PlusOneButton plusOneButton 			= null;
			
    /**
     * The language step runs before setContentView, so the layout is inflated after any locale
     * change made by MyUtilities.changeLang.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PACKAGE_NAME 	= getApplicationContext().getPackageName();
	    hasRated 		= preferences.getBoolean("rated", false);
		mTalkSet 		= preferences.getInt("talkSet",1);
		mLang	 		= preferences.getString("language", "");
		mCountry 		= preferences.getString("country", "");
		// The saved auto sign-in flag doubles as the sign-in request state; onStart connects the
		// client when it is true.
		mSignInClicked 	= preferences.getBoolean("gAutoSignIn", false);	
		numberOfPlayers	= preferences.getInt("numberOfPlayers", 1);
		
		// An empty stored language means the user never chose one, so one is derived from the
		// system language and country.
		if (mLang.isEmpty()) {
			boolean changeLanguage = true;
			String systemLang = MyUtilities.getSystemLanguage(mContext, mTracker);
			String systemCountry = MyUtilities.getSystemCountry(mContext, mTracker);
			// checkLanguagePosition returns -1 when the pair is not in the supported list.
			// Example: a supported system language at index 3 that is already the default locale
			// sets selectedItem to 3 and needs no change; if the default locale differs,
			// changeLang is applied.
			int i = mLanguages.checkLanguagePosition(systemLang, systemCountry);
			if (i != -1){
				mLanguages.selectedItem = i;
				if (mLanguages.langList.get(i).langListLocale.getLanguage().contentEquals(systemLang) && Locale.getDefault().getLanguage().contentEquals(systemLang)){ //Snimi izabrani jezik i ostani na tom jeziku
					mLang = mLanguages.langList.get(i).langListLocale.getLanguage();
					changeLanguage = false;
				}
				else{
					mLang = mLanguages.langList.get(i).langListLocale.getLanguage();
				}
			}
			else if (mLanguages.checkLanguagePosition(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()) != 0) { //Jezik nije podrazumevani
				mLanguages.selectedItem = 0;
				mLang = mLanguages.langList.get(mLanguages.selectedItem).langListLocale.getLanguage();
			}
			else { //Jezik je podrazumevani, ne treba nista menjati
				mLang = mLanguages.langList.get(0).langListLocale.getLanguage();
				changeLanguage = false;
			}
			// changeLang is called only when the chosen language is not already the active locale.
			if (changeLanguage == true){
				MyUtilities.changeLang(this, mLang);
			}
		}
		else if (!Locale.getDefault().getLanguage().contentEquals(mLang)) {
			mLanguages.selectedItem = mLanguages.checkLanguagePosition(mLang, mCountry);
			MyUtilities.changeLang(this, mLang);	
		}
		else{
			mLanguages.selectedItem = mLanguages.checkLanguagePosition(mLang, mCountry);		
		}
		
	    setContentView(R.layout.activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        try{	        
	        // An ACTION_SEND text intent may carry a "key" extra. The key is decrypted with the
	        // device id and accepted when the plain text equals the expected marker; it is then
	        // stored under "key" and ads are switched off.
	        if (Intent.ACTION_SEND.equals(action) && type != null) { // Handle text being sent
	            if ("text/plain".equals(type)) {
		            String key = intent.getStringExtra("key");
		            if (key != null){
			        	String keyPlainTxt = Security.AESDecrypt(key, MyUtilities.getDeviceId(mContext));
			        	if(keyPlainTxt != null && keyPlainTxt.contentEquals(" ")) {
			        		SharedPreferences.Editor editor = preferences.edit();
			        		editor.putString("key",key);
							editor.apply();
							mRemoveAds = true;
							toastBottom(R.string.adsRemoved);
			        	}
			        	else { //Provera nije uspesna proveri da ta je provereno sa svim identifikacionim podatcima
			        		// Fallback: a key that decrypts with the fixed "android_id" string is
			        		// also accepted. It is re-encrypted with the real device id and
			        		// stored, so later launches pass the first check directly.
			        		String keyPlainTxt1 = Security.AESDecrypt(key, "android_id");
			        		if(keyPlainTxt1 != null && keyPlainTxt1.contentEquals(" ")) {
			        			String enKey = Security.AESEncrypt(" ", MyUtilities.getDeviceId(mContext));
			            		SharedPreferences.Editor editor = preferences.edit();
			            		editor.putString("key",enKey);
			            		editor.apply();	        		
			            		mRemoveAds = true;
								toastBottom(R.string.adsRemoved);
			        		}
		            	}
		            }
	            }
	        }
	        else {
	    	    // Without a send intent, the key stored in preferences is verified the same way on
	    	    // every launch, including the same re-encryption fallback.
	    	    String key = preferences.getString("key", "");
	            if (key != null){
		        	String keyPlainTxt = Security.AESDecrypt(key, MyUtilities.getDeviceId(mContext));
		        	if(keyPlainTxt != null && keyPlainTxt.contentEquals(" ")) {
					mRemoveAds = true;
		        	}
		        	else { //Provera nije uspesna proveri da ta je provereno sa svim identifikacionim podatcima
		        		String keyPlainTxt1 = Security.AESDecrypt(key, "android_id");
		        		if(keyPlainTxt1 != null && keyPlainTxt1.contentEquals(" ")) {
		        			String enKey = Security.AESEncrypt(" ", MyUtilities.getDeviceId(mContext));
		            		SharedPreferences.Editor editor = preferences.edit();
		            		editor.putString("key",enKey);
		            		editor.apply();	        		
		            		mRemoveAds = true;
		        		}
	            	}
		        }
	        }
        }
        catch (Exception e) {
        	// Any failure while decrypting or saving is only reported to analytics, and mRemoveAds
        	// keeps whatever value it had.
        	MyUtilities.sendExceptionToAnalytics(mContext, mTracker, e);
        }
		systemCountry = MyUtilities.getSystemCountry(mContext, mTracker);

        // Example: with ads on and system country "FR", which is in the list, the region stays
        // unrestricted. Any install with ads removed counts as restricted as well.
        if (mRemoveAds == true || (systemCountry != "") && !supportedCountries.contains(systemCountry)) {
				restrictedRegion 	= true;
		}

        // Create the Google Api Client with access to the Play Games services
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();

		// Ad resources are prepared only while ads are still shown.
		if (mRemoveAds != true) {
			initAds(); //Reklame Inicializacija svih potrebnih resursa
		}
		// When pronunciation is on (mTalkSet non-zero) and the language needs downloaded audio,
		// the stored version is read under the language code. Example: stored 2 and pronunVer 3,
		// or no stored value at all (-1), opens the talk option dialog.
		int pos = mLanguages.checkLanguagePosition(mLang,mCountry);
		if (pos != -1){
			if (mTalkSet != 0 && mLanguages.langList.get(pos).mustDownload == true){
				int tmpVer = preferences.getInt(mLang, -1);
				if (tmpVer == -1 || (tmpVer < mLanguages.langList.get(pos).pronunVer)) {
		        	showTalkOptionDialog();
		        }
			}
		}

		// Views are wired last, after the layout, the ad state and the Games client exist.
		setupViews();        
    }

	/**
	 * Binds the buttons to the shared clickListener and syncs their visual state. It runs from
	 * onCreate and again after onConfigurationChanged re-inflates the layout, so it looks up every
	 * view afresh.
	 */
	private void setupViews() {
		// Screen metrics are captured here; loadImages sizes its bitmaps from them, so this must
		// run before loadImages.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ImageButton flag = (ImageButton)findViewById(R.id.button_flag);
		// The flag image follows the language currently selected in mLanguages.
		flag.setImageResource(mLanguages.getLanguagePictureResId(mLanguages.langList.get(mLanguages.selectedItem).langListLocale.getLanguage(),mLanguages.langList.get(mLanguages.selectedItem).langListLocale.getCountry()));

		LinearLayout playersBar = (LinearLayout)findViewById(R.id.players_bar);
		playersBar.setOnClickListener(clickListener);		
		ToggleButton tb = (ToggleButton)findViewById(R.id.mute);
		tb.setOnClickListener(clickListener);				
		TextView players = (TextView) findViewById(R.id.button_players);
		players.setText(numberOfPlayers + ""); 		
		flag.setOnClickListener(clickListener);
		players = (TextView) findViewById(R.id.text_players);
		players.setOnClickListener(clickListener);
		
		final ImageButton menu = (ImageButton) findViewById(R.id.button_menu);
		menu.setOnClickListener(clickListener);

		final ImageButton share = (ImageButton) findViewById(R.id.button_share);
		share.setOnClickListener(clickListener);

		findViewById(R.id.button_play_animals).setOnClickListener(clickListener);
		findViewById(R.id.button_play_fruits).setOnClickListener(clickListener);
		findViewById(R.id.button_play_vehicles).setOnClickListener(clickListener);
		
		findViewById(R.id.button_highscore).setOnClickListener(clickListener);
		
		ToggleButton sayButton = (ToggleButton) findViewById(R.id.button_say);
		sayButton.setOnClickListener(clickListener);
		
		players = (TextView) findViewById(R.id.button_players);
		players.setOnClickListener(clickListener);

		ImageButton googleButton = (ImageButton)findViewById(R.id.button_google);
		googleButton.setOnClickListener(clickListener);
		

		// Google sign-in is offered only for a single player; hiding it also signs out.
		if (numberOfPlayers != 1) {
			hideGoogleSignIn();
		}
		setMuteButton();
		updateSayButton();
		updateGoogleButton();
		// The +1 button is built in code inside a new RelativeLayout pinned bottom-left of the
		// main layout, and only when Play services report SUCCESS. Any exception is printed and
		// the screen continues without the button.
		try {
	        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
	        	plusOneButton = new PlusOneButton(this);
	        	plusOneButton.setSize(1);
	        	plusOneButton.setAnnotation(0);
	        	RelativeLayout.LayoutParams posPlus = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	posPlus.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        	posPlus.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        	RelativeLayout rl = new RelativeLayout(this);
	        	rl.addView(plusOneButton,posPlus);
	        	// Converts 10 dp to pixels with rounding; at density 2.0 this gives (int) 20.5 =
	        	// 20 pixels.
	        	int pad = (int)(10 * metrics.density + 0.5f);
	        	rl.setPadding(pad,0,0,pad);
	        	((RelativeLayout) findViewById(R.id.main)).addView(rl);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: MEMORY_ACTIVITY returns game settings, 9001 is the sign-in resolution,
		// and 9002 is the leaderboard screen.
		super.onActivityResult(requestCode, resultCode, data);
	
	    switch (requestCode) {
	    case MEMORY_ACTIVITY:
	    	if (resultCode == RESULT_OK){
				// A RESULT_OK from MemoryActivity must carry extras. talkSet falls back to 0 and
				// the player volume to 100 when missing.
				Bundle bundle = data.getExtras();
				mTalkSet 		= bundle.getInt("talkSet",0);
				mVolumeControl.setPlayerVolume(bundle.getInt("playerVolume", 100));
				updateSayButton();
	    	}
			break;
		// Result of the resolution started in onConnectionFailed. Both flags are cleared so a
		// later failure can start a new resolution; success reconnects, and anything else shows an
		// error.
		case 9001:
			mSignInClicked = false; // we're done resolving the connection failure
			mResolvingConnectionFailure = false;

			if (resultCode == RESULT_OK && mGoogleApiClient != null) {
				mGoogleApiClient.connect();
			}
			else {
				// Show an informational error message to the user.
				BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
			}
			break;
	    case 9002:
	    	// Returning from the leaderboard with this result code disconnects the client, clears
	    	// auto sign-in and refreshes the button.
	    	if (resultCode == 10001) { //Sign Out from Google+
				mSignInClicked = false;
				mResolvingConnectionFailure = false;
				mGoogleApiClient.disconnect();
				saveAutoSignIn(mSignInClicked);
				updateGoogleButton();
	    	}
			break;
	    default:
	        break;
	    }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 
    	// Back is consumed and routed through the quit flow, so the activity is never finished
    	// directly by the key.
    	switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	           	showQuitFlow();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the screen for configuration changes the activity handles itself. Old bitmaps are
     * released and the wave stopped, because their views are discarded; then the layout is
     * re-inflated, rewired and the images reloaded in that order.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {    	
    	super.onConfigurationChanged(newConfig);
    	/***** UNBIND DRAWABLES TO FREE MEMORY *****/
    	releaseImages();
    	stopGoogleWave();
    	
    	setContentView(R.layout.activity_main);
    	setupViews();
    	
    	loadImages();
		try {
	        if (plusOneButton != null) {
	        	plusOneButton.initialize(getString(R.string.playAppUri)+getPackageName(), 0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }

    /**
     * Each image is looked up by name and decoded sampled to the screen. Play buttons get half the
     * width and height, while the background and title get full size. Example: a 1080x1920 screen
     * requests 540x960 for each play button.
     */
    protected void loadImages() {
		int resId = getResources().getIdentifier("button_play_animals", "drawable", getPackageName());
		RecyclingBitmapDrawable bMap = new RecyclingBitmapDrawable(getResources(),MyUtilities.decodeSampledBitmapFromResourceMemOpt(mContext, mTracker,getResources(), resId,metrics.widthPixels/2, metrics.heightPixels /2, Bitmap.Config.ARGB_8888));
		((RecyclingImageView)findViewById(R.id.button_play_animals)).setImageDrawable(bMap);

		resId = getResources().getIdentifier("button_play_fruits", "drawable", getPackageName());
		bMap = new RecyclingBitmapDrawable(getResources(),MyUtilities.decodeSampledBitmapFromResourceMemOpt(mContext, mTracker,getResources(), resId,metrics.widthPixels/2, metrics.heightPixels/2, Bitmap.Config.ARGB_8888));
		((RecyclingImageView)findViewById(R.id.button_play_fruits)).setImageDrawable(bMap);

		resId = getResources().getIdentifier("button_play_vehicles", "drawable", getPackageName());
		bMap = new RecyclingBitmapDrawable(getResources(),MyUtilities.decodeSampledBitmapFromResourceMemOpt(mContext, mTracker,getResources(), resId,metrics.widthPixels/2, metrics.heightPixels/2, Bitmap.Config.ARGB_8888));
		((RecyclingImageView)findViewById(R.id.button_play_vehicles)).setImageDrawable(bMap);
		
		resId = getResources().getIdentifier("animal_sounds", "drawable", getPackageName());
		bMap = new RecyclingBitmapDrawable(getResources(),MyUtilities.decodeSampledBitmapFromResourceMemOpt(mContext, mTracker, getResources(), resId,metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
		((CustomImageView) findViewById(R.id.bkg)).setImageDrawable(bMap);

		resId = getResources().getIdentifier("title", "drawable", getPackageName());
		bMap = new RecyclingBitmapDrawable(getResources(),MyUtilities.decodeSampledBitmapFromResourceMemOpt(mContext, mTracker, getResources(), resId,metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
		((RecyclingImageView)findViewById(R.id.title)).setImageDrawable(bMap);
	}

    /**
     * Drops the drawables from these views so the bitmaps are no longer held; paired with
     * loadImages through onStop and onStart.
     */
    protected void releaseImages() {
    	((RecyclingImageView)findViewById(R.id.button_play_animals)).setImageDrawable(null);
    	((RecyclingImageView)findViewById(R.id.button_play_fruits)).setImageDrawable(null);	
    	((RecyclingImageView)findViewById(R.id.button_play_vehicles)).setImageDrawable(null);
    	((CustomImageView) findViewById(R.id.bkg)).setImageDrawable(null);
    	((RecyclingImageView) findViewById(R.id.title)).setImageDrawable(null);    	
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The +1 button is re-initialized with the store link on every resume; failures are only
		// printed.
		try {
	        if (plusOneButton != null) {
				plusOneButton.initialize(getString(R.string.playAppUri)+getPackageName(), 0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart(){
		super.onStart();
		// Images are loaded on every start because onStop released them.
		loadImages();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// In single-player mode a saved sign-in reconnects, otherwise the button starts waving to
		// invite sign-in.
		if (numberOfPlayers == 1){
			showGoogleSignIn();
			if (mSignInClicked) mGoogleApiClient.connect();
			else startGoogleWave();
		} else hideGoogleSignIn();
	}

	@Override
	protected void onStop(){
		super.onStop();
		releaseImages();
		if (toast != null) {
			toast.cancel();
		}
    	// Disconnects only a client that is connected or still connecting; the wave is stopped
    	// since the screen is no longer visible.
    	if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()){
    		mGoogleApiClient.disconnect();
    	}
    	stopGoogleWave();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Shows the custom menu dialog; returning false keeps the system options menu from
		// opening.
		showMenuDialog();
		return false;
	}
		
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void recreateActivity() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    	    recreate();
    	} else {
    	    Intent intent = getIntent();
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	    finish();
       	    overridePendingTransition(0, 0);
    	    startActivity(intent);
    	    overridePendingTransition(0, 0);
    	}
	}

	private void saveRated(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("rated", true);
		editor.apply();		
	}

	/**
	 * Saved value is read back in onCreate as mSignInClicked.
	 */
	private void saveAutoSignIn(boolean autoSignIn){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("gAutoSignIn", autoSignIn);
		editor.apply();
	}
	
	private void saveNumberOfPlayers(){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("numberOfPlayers", numberOfPlayers);
		editor.apply();
	}	
	
	/**
	 * Opens a chooser for sharing the app name and its store link as plain text.
	 */
	public void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+".\n\n"+getString(R.string.playAppUri)+getPackageName());
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent,getString(R.string.shareUsing)));
	}

	/**
	 * Works on a separate Languages copy, so the selection reaches mLanguages only on OK. OK saves
	 * language and country and recreates. System removes both keys, so onCreate derives the
	 * language from the device again.
	 */
	public void showLanguageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContextThemeWrapper(mContext));
		builder.setTitle(getResources().getString(R.string.changeLangTitle));

		final Languages languages = new Languages();
		languages.selectedItem = mLanguages.selectedItem;
		final LangListAdapter adapter = new LangListAdapter(this,R.layout.lang_list_item, languages);

		builder.setSingleChoiceItems(adapter,mLanguages.selectedItem,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The adapter is refreshed so the highlighted row follows the new selection.
					languages.selectedItem = item;
					adapter.notifyDataSetChanged();
				}
		});

		builder.setPositiveButton(getResources().getString(R.string.buttonOK),
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				mLanguages.selectedItem = languages.selectedItem;
				Locale newLocale = languages.langList.get(languages.selectedItem).langListLocale;
				mLang = newLocale.getLanguage();
				mCountry = newLocale.getCountry();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("language",mLang);
				editor.putString("country", mCountry);
				editor.apply();
				dialog.dismiss();
				recreateActivity();
			}});

		builder.setNeutralButton(getResources().getString(R.string.buttonSystem),
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove("language");
				editor.remove("country");
				editor.apply();
				dialog.cancel();
				recreateActivity();
			}});
			
		builder.setNegativeButton(getResources().getString(R.string.buttonCancel),
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.cancel();
			}});

		AlertDialog alertDialog = builder.create();
		// Every dialog here restores the mute button state when it closes.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
			}});
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}

	/**
	 * Menu entries are identified by their drawable id. The remove-ads entry is dropped for
	 * restricted regions, and the pronunciation entry for languages without sound.
	 */
	private void showMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContextThemeWrapper(mContext));

		final ListMenu menuList = new ListMenu(this);
		final MenuListAdapter adapter = new MenuListAdapter(this, R.layout.menu_list_item, menuList);
		if (restrictedRegion == true) {
			menuList.removeItem(R.drawable.menu_buttons_removeads);
		}
		
		if (!mLanguages.langList.get(mLanguages.selectedItem).langSound){
			menuList.removeItem(R.drawable.menu_buttons_pronunciation);
		}
		
		// -1 preselects nothing. The switch keys on the clicked item's image, so positions stay
		// correct after entries are removed.
		builder.setSingleChoiceItems(adapter, -1,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					switch (menuList.menuListArray.get(position).listItemImage) {
						case R.drawable.menu_buttons_flag:
							showLanguageDialog();
							break;
						case R.drawable.menu_buttons_termofuse:
							showTermsOfUse();
							break;
						case R.drawable.menu_buttons_more:
							showOtherAppDialog();
							break;
						case R.drawable.menu_buttons_share:
							shareApp();
							break;
						case R.drawable.menu_buttons_message:
							// Version name and code fall back to empty and 0 when lookup fails.
							// The subject is filled from the sendErrorTitle format with app,
							// version, country, OS release and device. A missing mail app only
							// shows a toast.
							int cVersionCode = 0;
							String cVersionName = "";
							try {
								PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
								cVersionName = pInfo.versionName;
								cVersionCode = pInfo.versionCode;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("mailto:?subject="+String.format(getString(R.string.sendErrorTitle),getString(R.string.app_name),cVersionName,cVersionCode,systemCountry,Build.VERSION.RELEASE,Build.MANUFACTURER,Build.MODEL)+"&body="+"&to="+getString(R.string.sendErrorEmail)));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ane){
								toastBottom(R.string.emailClientNotInstalledTxt);
							}
							break;
						case R.drawable.menu_buttons_hand:
							// Rating is recorded before the store opens, so the quit dialog stops
							// asking even if the user never rates.
							hasRated = true;
							saveRated();
						
							openPlayStore(getPackageName());
							break;
						case R.drawable.menu_buttons_removeads:

							// Opens the store page of the separate ad-remover package and closes
							// this screen.
							openPlayStore("com.ixterio.memorygameremover");
							finish();
							break;
						case R.drawable.menu_buttons_pronunciation:
							showTalkOptionDialog();
							break;
					}
					dialog.dismiss();
				}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
			}});
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}

	public void showOtherAppDialog() {
		// Tries the store app link first and falls back to the web link when no activity handles
		// it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.otherAppStore)));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.otherAppUri))));
        }
	}
	
	/**
	 * The rating prompt shows only from the second run on and until rated. Example: runCnt 1 hides
	 * the text and image, and the rate button becomes "other apps". The run count grows only when
	 * the user confirms quitting.
	 */
	public void showQuitDialog() {
		final Dialog quitDialog = new Dialog(getContextThemeWrapper(mContext), R.style.quitDialogTheme);
		LayoutInflater li = getLayoutInflater();
		quitDialog.setContentView(li.inflate(R.layout.quit_dlg, null));
		final int runCount = preferences.getInt("runCnt",1);
		if (hasRated == true || runCount < 2) {
			quitDialog.findViewById(R.id.quit_dlg_text1).setVisibility(View.GONE);
			quitDialog.findViewById(R.id.quit_dlg_image).setVisibility(View.GONE);
			quitDialog.findViewById(R.id.quit_dlg_text2).setPadding(20,20,20,20);
		}

		Button okButton 		= (Button) quitDialog.findViewById(R.id.quitDlgButtonYes);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("runCnt",runCount+1);
				editor.apply();
				quitDialog.dismiss();
				finish();
			}
		});

		Button cancelButton = (Button) quitDialog.findViewById(R.id.quitDlgButtonNo);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				quitDialog.cancel();
			}
		});

		Button rateButton = (Button) quitDialog.findViewById(R.id.quitDlgButtonRate);
		if (hasRated == false && runCount >= 2) {
			rateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hasRated = true;
					saveRated();
				
					openPlayStore(getPackageName()); 
				}
			});

			ImageView rateImage = (ImageView) quitDialog.findViewById(R.id.quit_dlg_image);
			rateImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hasRated = true;
					saveRated();
				
					openPlayStore(getPackageName());
				}
			});
		}
		else {
			rateButton.setText(R.string.otherAppsTitle);
			rateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showOtherAppDialog();
				}
			});
		}

		ImageView iconImage = (ImageView) quitDialog.findViewById(R.id.icon);
		iconImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showOtherAppDialog();
			}
		});

		quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
			}});
		// Only the buttons close this dialog; touches outside it are ignored.
		quitDialog.setCanceledOnTouchOutside(false);
		quitDialog.setOwnerActivity(this);
		quitDialog.show();

	}

	/**
	 * Two-stage chooser driven from the dismiss listener, so the next step runs after the dialog
	 * is gone: type 0 opens type 1, and type 1's choice is the difficulty. In highscore mode a
	 * connected client opens the leaderboard for difficulty 0 to 2 with request 9002; otherwise
	 * the local highscore dialog appears.
	 */
	private void showGameTypeDialog(final int dlgType) {
		final GameTypeDialog gameTypeDialog = new GameTypeDialog(getContextThemeWrapper(mContext),R.style.quitDialogTheme, dlgType);

		gameTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
				// 99 means the dialog was closed without a choice
				if (gameTypeDialog.selectedItem != 99) {
					switch(gameTypeDialog.dialogType){
					case 0:
						showGameTypeDialog(1);
						break;
					case 1:
						final int gameDifficulty = gameTypeDialog.selectedItem;
						if (highscoreMode){
							if (mGoogleApiClient.isConnected()) {
								switch (gameDifficulty) {
								case 0:
									startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,getString(R.string.EASY_LEADERBOARD_ID)), 9002);
									break;
								case 1:
									startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,getString(R.string.MEDIUM_LEADERBOARD_ID)), 9002);
									break;
								case 2:
									startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,getString(R.string.HARD_LEADERBOARD_ID)), 9002);
									break;
								}
							}
							else{
								GameHelper.showGameHighscoreDialog((BaseActivity)mContext, 0, gameDifficulty);
							}
						}
						else{
							// Outside highscore mode, the category from the last play button and
							// the chosen difficulty start the game.
							startMemoryGame(gameType,gameDifficulty);
						}
						break;
					}
				}
			}
		});

		gameTypeDialog.setCanceledOnTouchOutside(true);
		gameTypeDialog.setOwnerActivity(this);
	    gameTypeDialog.show();
	}

	/**
	 * Passes the full game configuration as extras: ad and interstitial settings, language, talk
	 * set, sign-in state and player count. The quit interstitial is always off inside the game.
	 * Started for a result so settings changed in the game come back.
	 */
	private void startMemoryGame(int gameType, int gameDifficulty){
		Intent intent = new Intent(getApplicationContext(), MemoryActivity.class);
		intent.putExtra("type",gameType);

		intent.putExtra("gameDifficulty", gameDifficulty);
		intent.putExtra("paid",mRemoveAds);
		intent.putExtra("lang",mLang);
		intent.putExtra("country",mCountry);
		intent.putExtra("showTransInterstitial", mShowTransitionInterstitial);
		intent.putExtra("showQuitInterstitial", false);
		intent.putExtra("showBannerAds", mShowBannerAds);
		intent.putExtra("talkSet",mTalkSet);
		
		intent.putExtra("gAutoSignIn",mSignInClicked);
		intent.putExtra("numberOfPlayers",numberOfPlayers);

		startActivityForResult(intent, MEMORY_ACTIVITY);
	}

	/**
	 * Opens the store app page for the given package, falling back to the web link when no store
	 * app is present.
	 */
	private void openPlayStore(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playAppStore)+packageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playAppUri)+packageName)));
        }
	}

	/**
	 * Each choice saves the count, updates the label, and dismisses after the click animation on
	 * Honeycomb and later. One player shows sign-in, while two to four hide it and sign out.
	 */
	public void showNumberOfPlayersDialog() {
		if (playersDialog == null) {
			playersDialog = new Dialog(getContextThemeWrapper(mContext), R.style.quitDialogTheme);
			LayoutInflater li = getLayoutInflater();
			playersDialog.setContentView(li.inflate(R.layout.number_of_players_dlg, null));
		}
		
		TextView onePlayer	= (TextView) playersDialog.findViewById(R.id.one_player);
		onePlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberOfPlayers = 1;
				saveNumberOfPlayers();
				TextView players = (TextView) findViewById(R.id.button_players);
				players.setText(numberOfPlayers + ""); 
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ClickAnimator(mContext, view, new AnimatorListener() {
						@Override
						public void animationEnd() {
							playersDialog.dismiss();
						}
					});
				}
				else{
					playersDialog.dismiss();
				}
				showGoogleSignIn();
			}
		});
		
		TextView twoPlayers	= (TextView) playersDialog.findViewById(R.id.two_players);
		twoPlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberOfPlayers = 2;
				saveNumberOfPlayers();
				TextView players = (TextView) findViewById(R.id.button_players);
				players.setText(numberOfPlayers + ""); 
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ClickAnimator(mContext, view, new AnimatorListener() {
						@Override
						public void animationEnd() {
							playersDialog.dismiss();
						}
					});
				}
				else{
					playersDialog.dismiss();
				}
				hideGoogleSignIn();
			}
		});
		
		TextView threePlayers	= (TextView) playersDialog.findViewById(R.id.three_players);
		threePlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberOfPlayers = 3;
				saveNumberOfPlayers();
				TextView players = (TextView) findViewById(R.id.button_players);
				players.setText(numberOfPlayers + ""); 
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ClickAnimator(mContext, view, new AnimatorListener() {
						@Override
						public void animationEnd() {
							playersDialog.dismiss();
						}
					});
				}
				else{
					playersDialog.dismiss();
				}
				hideGoogleSignIn();
			}
		});
		
		TextView fourPlayers= (TextView) playersDialog.findViewById(R.id.four_players);
		fourPlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberOfPlayers = 4;
				saveNumberOfPlayers();
				TextView players = (TextView) findViewById(R.id.button_players);
				players.setText(numberOfPlayers + "");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new ClickAnimator(mContext, view, new AnimatorListener() {
						@Override
						public void animationEnd() {
							playersDialog.dismiss();
						}
					});
				}
				else{
					playersDialog.dismiss();
				}
				hideGoogleSignIn();
			}
		});
		
		Button cancelButton = (Button) playersDialog.findViewById(R.id.promptDlgButtonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				playersDialog.dismiss();
			}
		});									
		playersDialog.setCanceledOnTouchOutside(false);
		playersDialog.setOwnerActivity(this);		
	    playersDialog.show();
	}
	
	/**
	 * One listener for all main-screen buttons, dispatching by view id; three ids all open the
	 * players dialog.
	 */
	private View.OnClickListener clickListener 	= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.players_bar:
			case R.id.button_players:
			case R.id.text_players:
				showNumberOfPlayersDialog();
				break;
			case R.id.button_flag:
				showLanguageDialog();
				break;
			case R.id.mute:
				mVolumeControl.controlSysVolume(0,false);
				break;
			// Play buttons record the category and turn highscore mode off. The difficulty dialog
			// opens when the zoom animation ends, so the effect is seen first.
			case R.id.button_play_animals:
				highscoreMode 	= false;
				gameType 		= GAME_TYPE_ANIMALS;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					AnimatorSet zoomButton = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zoom_click);
					zoomButton.setTarget(view);
					zoomButton.addListener(new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator arg0) {}
						@Override public void onAnimationRepeat(Animator arg0) {}
						@Override public void onAnimationCancel(Animator arg0) {}
						@Override public void onAnimationEnd(Animator arg0) {
							showGameTypeDialog(1);
						}
					});
					zoomButton.start();
				}
				else {
					showGameTypeDialog(1);
				}
				break;
			case R.id.button_play_fruits:
				highscoreMode 	= false;
				gameType 		= GAME_TYPE_FRUITS;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					AnimatorSet zoomButton = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zoom_click);
					zoomButton.setTarget(view);
					zoomButton.addListener(new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator arg0) {}
						@Override public void onAnimationRepeat(Animator arg0) {}
						@Override public void onAnimationCancel(Animator arg0) {}
						@Override public void onAnimationEnd(Animator arg0) {
							showGameTypeDialog(1);
						}
					});
					zoomButton.start();
				}
				else {
					showGameTypeDialog(1);
				}
				break;
			case R.id.button_play_vehicles:
				highscoreMode 	= false;
				gameType 		= GAME_TYPE_VEHICLES;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					AnimatorSet zoomButton = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zoom_click);
					zoomButton.setTarget(view);
					zoomButton.addListener(new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator arg0) {}
						@Override public void onAnimationRepeat(Animator arg0) {}
						@Override public void onAnimationCancel(Animator arg0) {}
						@Override public void onAnimationEnd(Animator arg0) {
							showGameTypeDialog(1);
						}
					});
					zoomButton.start();
				}
				else {
					showGameTypeDialog(1);
				}
				break;
			case R.id.button_menu:
				showMenuDialog();
				break;
			case R.id.button_share:
				shareApp();
				break;
			// The highscore button reuses the difficulty dialog with highscoreMode set.
			case R.id.button_highscore:
				highscoreMode = true;
				showGameTypeDialog(1);
				break;
			case R.id.button_say:
				showTalkOptionDialog();
				break;
			case R.id.button_google:
				// Toggles by current connection: not connected means sign in, connected means sign
				// out. The button updates at once from the flag, and onConnected or
				// onConnectionFailed refresh it again.
				mSignInClicked = !mGoogleApiClient.isConnected();
				if (mSignInClicked){
					mGoogleApiClient.connect(); //Sign In
				}
				else{
					Games.signOut(mGoogleApiClient); //Sign Out
					mGoogleApiClient.disconnect();
				}
				saveAutoSignIn(mSignInClicked);
				updateGoogleButton();
				break;
			}
		}
	};
	
	/**
	 * When ads are on and a quit interstitial is loaded, the ad shows first. Its close handler
	 * reloads the next ad and then shows the quit dialog; every other case shows the quit dialog
	 * directly.
	 */
	private void showQuitFlow() {		
		if (mRemoveAds != true && mShowQuitInterstitial == true){
			if (mInterstitial != null){
				if (mInterstitial.isLoaded()){
					mInterstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							loadInterstitial();
							showQuitDialog();
						}
					});
					mInterstitial.show();
				} 
				else showQuitDialog();
			}
			else showQuitDialog();
		}
		else {
			showQuitDialog();
		} 
	}
	
	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// A successful connection re-enables auto sign-in for later starts.
		mSignInClicked = true;
		saveAutoSignIn(mSignInClicked);
		updateGoogleButton();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is simply reconnected.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A failure only starts a resolution when sign-in was requested. The flag is cleared and
		// saved first, so auto sign-in stays off until onConnected sets it again. If no resolution
		// could start, the resolving flag is reset so later failures are handled.
		if (mResolvingConnectionFailure) {
			// already resolving
			return;
		}

		// if the sign-in button was clicked or if auto sign-in is enabled,
		// launch the sign-in flow
		if (mSignInClicked){
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			saveAutoSignIn(mSignInClicked);
			// Attempt to resolve the connection failure using BaseGameUtils.
			// The R.string.signin_other_error value should reference a generic error string in your game resources to be displayed to the user if the connection failure cannot be resolved
			if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, 9001, getString(R.string.signin_other_error))){
				mResolvingConnectionFailure = false;
			}
		}
		updateGoogleButton();
	}
	
	/**
	 * Green background and no wave while signed in; default background and wave otherwise. The
	 * null check covers the button missing from the current layout.
	 */
	private void updateGoogleButton(){
		ImageButton googleButton = (ImageButton)findViewById(R.id.button_google);
		if (googleButton != null){
			if (mSignInClicked){
				googleButton.setBackgroundResource(R.drawable.round_window_green);
				stopGoogleWave();
			}
			else {
				googleButton.setBackgroundResource(R.drawable.round_button);
				startGoogleWave();
			}
		}
	}

	private void startGoogleWave(){
		ImageButton googleButton = (ImageButton)findViewById(R.id.button_google);
		if (googleButton != null){
			// Runs only on Honeycomb and later, and does nothing while an animation already
			// exists.
			if (googleWaveAnimator == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				googleWaveAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.zoom_wave);
				googleWaveAnimator.setTarget(googleButton);
				googleWaveAnimator.start();
			}
		}
	}

	private void hideGoogleSignIn(){
		// Signs out and disconnects only when sign-in was active, then persists the cleared flag;
		// the button is always hidden.
		if (mSignInClicked) {
			mSignInClicked = false;
			if (mGoogleApiClient.isConnected()){
				Games.signOut(mGoogleApiClient); //Sign Out from Google+
			}
			mGoogleApiClient.disconnect();
			saveAutoSignIn(mSignInClicked);
		}
		stopGoogleWave();
		findViewById(R.id.button_google).setVisibility(View.GONE);
	}
	
	/**
	 * Makes the button visible and restores its look and wave from the current sign-in flag.
	 */
	private void showGoogleSignIn(){
		findViewById(R.id.button_google).setVisibility(View.VISIBLE);
		updateGoogleButton();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void stopGoogleWave(){
		// Cancels and ends the animation, then drops it so the next start inflates a fresh one.
		if (googleWaveAnimator != null){
			googleWaveAnimator.cancel();
			googleWaveAnimator.end();
			googleWaveAnimator = null;
		}
	}
	
	/**
	 * Shows the bundled terms page in a WebView. The rendering layer depends on the API level:
	 * hardware from KitKat, software from Honeycomb. The dialog is not cancelable, so it closes
	 * only through OK, and its dismiss handler destroys the WebView.
	 */
	private void showTermsOfUse() {			
		AlertDialog.Builder builder = new AlertDialog.Builder(getContextThemeWrapper(mContext));
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.terms_of_use_dlg,null);
		builder.setView(view);
		final WebView webView = (WebView)view.findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl("file:///android_res/raw/terms_of_use.html");

		builder.setPositiveButton(getResources().getString(R.string.buttonOK),
			new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}});

		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				setMuteButton();
				webView.stopLoading();
		        webView.clearHistory();
				webView.clearCache(true);
				webView.destroy();
			}});
		alertDialog.setCancelable(false);
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}
}
