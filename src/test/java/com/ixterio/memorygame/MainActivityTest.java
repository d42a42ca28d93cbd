/*
 * Robolectric tests of the main screen and its dialogs, plus unit checks of Languages and
 * GameHelper. Each test builds a MainActivity through start(), which keeps the controller so a
 * test can rotate the activity or fetch it after it is recreated. Preferences persist across
 * starts within a test, so later starts see what earlier ones saved. Clicks go through helpers
 * that run the main looper afterwards, so posted work and dialog changes are done before the
 * asserts.
 */
package com.ixterio.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Controller of the latest start(), used to apply configuration changes or to fetch the
	 * recreated activity.
	 */
	static ActivityController<MainActivity> controller;

	static MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Also runs main-looper work queued within the next second, such as delayed callbacks the
		// click started.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	static void clickItem(int position) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// performItemClick needs a row view, so one is built from the adapter; the position
		// doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Unlike click, this runs only the work already due, without advancing time.
		ShadowLooper.idleMainLooper();
	}

	static void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns the resource id a drawable was loaded from, which is how these tests tell images
	 * apart.
	 */
	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static int flag(Activity activity) {
		return resId(((ImageView) activity.findViewById(R.id.button_flag)).getDrawable());
	}

	/**
	 * Reads the Google button's background, whose resource shows the sign-in state in the tests
	 * below.
	 */
	static int google(Activity activity) {
		return resId(activity.findViewById(R.id.button_google).getBackground());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsItsButtonsInTheSystemLanguage() {
		// Default qualifiers give an English system, so the English flag, one player and the
		// signed-out background are expected, and every main image must be loaded.
		MainActivity activity = start();
		assertEquals(R.drawable.flag_en, flag(activity));
		assertEquals("1", text(activity, R.id.button_players));
		assertEquals(R.drawable.round_button, google(activity));
		for (int id : new int[] {R.id.title, R.id.button_play_animals, R.id.button_play_fruits, R.id.button_play_vehicles, R.id.bkg}) {
			assertTrue(((ImageView) activity.findViewById(id)).getDrawable() != null);
		}
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void firstStartFollowsTheSystemLanguageThenTheSavedOne() {
		// Checks three starts: a German system picks German, a saved en-US choice wins over that
		// system, and after clearing preferences an unlisted French system falls back to English.
		MainActivity activity = start();
		assertEquals(R.drawable.flag_de, flag(activity));
		assertEquals("Spieler", text(activity, R.id.text_players));
		// commit rather than apply, so the choice is written before the next start reads it.
		activity.preferences.edit().putString("language", "en").putString("country", "US").commit();
		activity = start();
		assertEquals(R.drawable.flag_en, flag(activity));
		assertEquals("Players", text(activity, R.id.text_players));
		activity.preferences.edit().clear().commit();
		RuntimeEnvironment.setQualifiers("fr-rFR");
		assertEquals(R.drawable.flag_en, flag(start()));
	}

	@Test
	public void playersDialogSetsTheCountAndHidesGoogleForSeveral() {
		MainActivity activity = start();
		// Signs in first so the test can check that three players hides the Google button and
		// clears gAutoSignIn; cancelling keeps 3, and going back to one player shows the button
		// again.
		click(activity, R.id.button_google);
		click(activity, R.id.players_bar);
		clickInDialog(R.id.three_players);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("3", text(activity, R.id.button_players));
		assertEquals(3, activity.preferences.getInt("numberOfPlayers", 1));
		assertEquals(View.GONE, activity.findViewById(R.id.button_google).getVisibility());
		assertFalse(activity.preferences.getBoolean("gAutoSignIn", true));
		click(activity, R.id.text_players);
		clickInDialog(R.id.promptDlgButtonCancel);
		assertEquals("3", text(activity, R.id.button_players));
		click(activity, R.id.button_players);
		clickInDialog(R.id.one_player);
		assertEquals("1", text(activity, R.id.button_players));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_google).getVisibility());
	}

	@Test
	public void googleButtonSignsInAndOutIsRememberedAndAFailureShowsTheError() {
		MainActivity activity = start();
		// The first click signs in and saves gAutoSignIn, so the next start connects by itself;
		// the click after that signs out.
		click(activity, R.id.button_google);
		assertEquals(R.drawable.round_window_green, google(activity));
		assertTrue(activity.preferences.getBoolean("gAutoSignIn", false));
		activity = start();
		assertTrue(activity.mGoogleApiClient.isConnected());
		click(activity, R.id.button_google);
		assertEquals(R.drawable.round_button, google(activity));
		assertFalse(activity.preferences.getBoolean("gAutoSignIn", true));
		click(activity, R.id.button_google);
		// A connection failure with code 4 and no resolution must show signin_other_error and
		// leave the button and gAutoSignIn signed out.
		activity.onConnectionFailed(new ConnectionResult(4, null));
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(R.drawable.round_button, google(activity));
		assertFalse(activity.preferences.getBoolean("gAutoSignIn", true));
	}

	@Test
	public void shareButtonOffersTheStoreLink() {
		MainActivity activity = start();
		click(activity, R.id.button_share);
		// Sharing goes through a chooser, so the send intent is read from its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Memory Game.\n\nhttps://play.google.com/store/apps/details?id=com.ixterio.memorygame", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void muteTogglesTheMusicStreamAndDialogsShowItsState() {
		MainActivity activity = start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		click(activity, R.id.mute);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(((ToggleButton) activity.findViewById(R.id.mute)).isChecked());
		// Unmutes without the activity knowing, then opens and cancels the language dialog to
		// check that dismissing it refreshes the toggle from the system state.
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		click(activity, R.id.button_flag);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(((ToggleButton) activity.findViewById(R.id.mute)).isChecked());
	}

	@Test
	public void quitDialogCountsRunsAndOffersRatingFromTheSecondRun() {
		MainActivity activity = start();
		// Calls onKeyDown directly with a null event, as a back key press would.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Dialog quit = ShadowDialog.getLatestDialog();
		// On the first run the rating text is hidden and the rate button is labelled
		// otherAppsTitle.
		assertEquals(View.GONE, quit.findViewById(R.id.quit_dlg_text1).getVisibility());
		assertEquals(activity.getString(R.string.otherAppsTitle), ((TextView) quit.findViewById(R.id.quitDlgButtonRate)).getText().toString());
		clickInDialog(R.id.quitDlgButtonNo);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		clickInDialog(R.id.quitDlgButtonYes);
		assertTrue(activity.isFinishing());
		// The run counter reads 2 after the first session, and the next start then offers rating.
		assertEquals(2, activity.preferences.getInt("runCnt", 1));

		activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.quit_dlg_text1).getVisibility());
		clickInDialog(R.id.quitDlgButtonRate);
		assertTrue(activity.preferences.getBoolean("rated", false));
		// Rating marks the app rated and opens a view intent for its store page.
		assertEquals("market://details?id=com.ixterio.memorygame", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void wrongRemoveAdsKeyLeavesTheAdsOn() {
		// Gives the device a fixed ANDROID_ID before starting; a failing key must leave mRemoveAds
		// false whether it comes as a share extra or is already in preferences, and a rejected
		// extra is not stored.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("key", "bm90IGEga2V5IGF0IGFsbA==")
			.setClassName("com.ixterio.memorygame", "com.ixterio.memorygame.MainActivity");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertFalse(activity.mRemoveAds);
		assertFalse(activity.preferences.contains("key"));
		activity.preferences.edit().putString("key", "bm90IGEga2V5IGF0IGFsbA==").commit();
		assertFalse(start().mRemoveAds);
	}

	@Test
	public void rotationRebuildsTheScreenAndKeepsItsState() {
		MainActivity activity = start();
		click(activity, R.id.button_players);
		clickInDialog(R.id.two_players);
		// Copies the current configuration and changes only the orientation, so the player count
		// and the hidden Google button must survive the rebuild.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals("2", text(activity, R.id.button_players));
		assertEquals(View.GONE, activity.findViewById(R.id.button_google).getVisibility());
		assertTrue(((ImageView) activity.findViewById(R.id.button_play_animals)).getDrawable() != null);
	}

	@Test
	public void themeAndDifficultyStartTheGameAndNoChoiceStartsNothing() {
		MainActivity activity = start();
		click(activity, R.id.button_play_fruits);
		// Cancelling the difficulty dialog without a choice must start no activity.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		click(activity, R.id.button_play_vehicles);
		clickInDialog(R.id.button_hard);
		// Picking hard for vehicles starts MemoryActivity for a result with type, difficulty 2,
		// one player, talk option 1 and English, the extras MemoryActivity.onCreate reads.
		ShadowActivity.IntentForResult game = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MainActivity.MEMORY_ACTIVITY, game.requestCode);
		assertEquals(MemoryActivity.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(MainActivity.GAME_TYPE_VEHICLES, game.intent.getIntExtra("type", -1));
		assertEquals(2, game.intent.getIntExtra("gameDifficulty", -1));
		assertEquals(1, game.intent.getIntExtra("numberOfPlayers", -1));
		assertEquals(1, game.intent.getIntExtra("talkSet", -1));
		assertEquals("en", game.intent.getStringExtra("lang"));
	}

	@Test
	public void highscoresShowTheLocalListOrTheLeaderboard() {
		MainActivity activity = start();
		// Signed out, a level shows the local best list, empty here; signed in, it opens the
		// leaderboard screen with request code 9002 and the easy id.
		click(activity, R.id.button_highscore);
		clickInDialog(R.id.button_medium);
		assertEquals(activity.getString(R.string.noHighscores), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(activity, R.id.button_google);
		click(activity, R.id.button_highscore);
		clickInDialog(R.id.button_easy);
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9002, board.requestCode);
		assertEquals("leaderboard_easy", board.intent.getStringExtra("leaderboardId"));
		// Answering that screen with result code 10001 must leave the client disconnected and the
		// button signed out.
		shadowOf(activity).receiveResult(board.intent, 10001, null);
		assertFalse(activity.mGoogleApiClient.isConnected());
		assertEquals(R.drawable.round_button, google(activity));
	}

	@Test
	public void bestListKeepsTheFiveFewestMovesInOrder() {
		MainActivity activity = start();
		// Seven scores for hard keep only the five lowest, in ascending order, and the dialog
		// lists them numbered.
		for (int score : new int[] {9, 7, 12, 5, 8, 11, 6}) {
			GameHelper.showGameHighscoreDialog(activity, score, 2);
		}
		assertEquals("5,6,7,8,9", activity.preferences.getString("highscores2", ""));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1. Moves: 5\n2. Moves: 6"));
	}

	@Test
	public void languageDialogSavesTheChoiceAndRestartsInIt() {
		MainActivity activity = start();
		click(activity, R.id.button_flag);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Row 0, English, starts checked; picking German and then cancelling saves nothing.
		assertTrue(((Checkable) list.getAdapter().getView(0, null, list)).isChecked());
		clickItem(1);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.preferences.contains("language"));
		click(activity, R.id.button_flag);
		clickItem(1);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("DE", activity.preferences.getString("country", ""));
		// OK saves German and recreates the activity, so the new instance comes from the
		// controller; the neutral button clears the saved language and brings back English.
		activity = controller.get();
		assertEquals(R.drawable.flag_de, flag(activity));
		assertEquals("Spieler", text(activity, R.id.text_players));
		click(activity, R.id.button_flag);
		clickButton(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.preferences.contains("language"));
		activity = controller.get();
		assertEquals(R.drawable.flag_en, flag(activity));
	}

	@Test
	public void languagePositionByLanguageAndCountryThenLanguageAlone() {
		// Position 1 is de-DE; de-AT matches by language alone, and fr-FR matches nothing.
		Languages languages = new Languages();
		assertEquals(1, languages.checkLanguagePosition("de", "DE"));
		assertEquals(1, languages.checkLanguagePosition("de", "AT"));
		assertEquals(-1, languages.checkLanguagePosition("fr", "FR"));
	}

	@Test
	public void talkOptionIsSavedAndShownBySayButton() {
		MainActivity activity = start();
		// Option 0 is saved as talkSet 0 and unchecks the say toggle at once, and the toggle stays
		// unchecked after a restart.
		click(activity, R.id.button_say);
		clickItem(0);
		assertEquals(0, activity.preferences.getInt("talkSet", 1));
		assertFalse(((ToggleButton) activity.findViewById(R.id.button_say)).isChecked());
		activity = start();
		assertFalse(((ToggleButton) activity.findViewById(R.id.button_say)).isChecked());
	}

	@Test
	public void menuItemsDoTheirActions() {
		MainActivity activity = start();
		// Items 0 and 1 open the language and talk dialogs, told apart by title.
		int[] titles = {R.string.changeLangTitle, R.string.talkOptionTitle};
		for (int i = 0; i < titles.length; i++) {
			click(activity, R.id.button_menu);
			clickItem(i);
			assertEquals(activity.getString(titles[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		// Items 3 to 7 each start an activity: a null entry expects a chooser, for sharing, and
		// the rest a view intent whose data begins with the listed text.
		String[] data = {"market://search?q=pub:Ixterio", null, "mailto:?subject=Memory Game 1.0 (1) US Android", "market://details?id=com.ixterio.memorygame", "market://details?id=com.ixterio.memorygameremover"};
		for (int i = 3; i < 8; i++) {
			click(activity, R.id.button_menu);
			clickItem(i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(data[i - 3] == null ? Intent.ACTION_CHOOSER : Intent.ACTION_VIEW, intent.getAction());
			assertTrue(data[i - 3] == null || intent.getDataString().startsWith(data[i - 3]));
		}
		// By the end, the rate item has marked the app rated and the activity is finishing.
		assertTrue(activity.preferences.getBoolean("rated", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "en-rCN")
	public void removeAdsIsNotOfferedInARestrictedRegion() {
		// In a restricted region the remove-ads entry is dropped, leaving 7 items with rate last,
		// at position 6.
		MainActivity activity = start();
		click(activity, R.id.button_menu);
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.menuRate), ((TextView) list.getAdapter().getView(6, null, list)).getText().toString());
	}

	@Test
	public void termsOfUseShowTheRawPageUntilOK() {
		MainActivity activity = start();
		click(activity, R.id.button_menu);
		clickItem(2);
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		// The terms dialog loads terms_of_use from raw resources into its web view and closes on
		// OK.
		assertEquals("file:///android_res/raw/terms_of_use.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(terms.isShowing());
	}
}
