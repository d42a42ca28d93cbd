/*
 * Runs one memory game: onCreate reads theme, difficulty, players, language and ad and sign-in
 * switches from the intent, then newBoard deals a shuffled face-down grid. A tap reaches turnCard,
 * which reveals and optionally speaks the card, keeps the turn on a match, and otherwise lets
 * turnBack hide the pair after one second and pass the turn. When all pairs are found, endGame
 * shows the best list or the winners. Closing that dialog leads through nextBoard to a fresh
 * board. Back returns talk setting and player volume to the caller.
 */
package com.ixterio.memorygame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.medio.myutilities.MyUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MemoryActivity extends BaseActivity {
	/**
	 * Pairs per difficulty: easy 4, medium 6, hard 8, giving boards of 8, 12 or 16 cards.
	 */
	private static final int[]		PAIRS 			= {4, 6, 8};
	private static final String[]	THEMES 			= {"animals", "fruits", "vehicles"};
	private static final int[]		NAMES 			= {R.array.animals, R.array.fruits, R.array.vehicles};
	private static final int[]		LEADERBOARDS 	= {R.string.EASY_LEADERBOARD_ID, R.string.MEDIUM_LEADERBOARD_ID, R.string.HARD_LEADERBOARD_ID};

	private int gameType;
	private int gameDifficulty;
	private int numberOfPlayers;
	private String[] names;
	private TextToSpeech textToSpeech;
	private final Handler handler = new Handler();

	private ArrayList<Integer> cards = new ArrayList<Integer>();
	private boolean[] faceUp;
	private int[] points;
	/**
	 * Positions of open cards, -1 when none: firstCard is set after a move's first tap, and
	 * secondCard only while a mismatched pair waits to be turned back, during which turnCard
	 * ignores taps.
	 */
	private int firstCard = -1;
	private int secondCard = -1;
	private int player = 0;
	private int moves = 0;
	private int pairsFound = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		gameType 					= intent.getIntExtra("type", MainActivity.GAME_TYPE_ANIMALS);
		gameDifficulty 				= intent.getIntExtra("gameDifficulty", 0);
		mRemoveAds 					= intent.getBooleanExtra("paid", false);
		mLang 						= intent.getStringExtra("lang");
		mCountry 					= intent.getStringExtra("country");
		mShowTransitionInterstitial = intent.getBooleanExtra("showTransInterstitial", true);
		mShowQuitInterstitial 		= intent.getBooleanExtra("showQuitInterstitial", false);
		mShowBannerAds 				= intent.getBooleanExtra("showBannerAds", true);
		mTalkSet 					= intent.getIntExtra("talkSet", 1);
		mSignInClicked 				= intent.getBooleanExtra("gAutoSignIn", false);
		numberOfPlayers 			= intent.getIntExtra("numberOfPlayers", 1);

		MyUtilities.changeLang(this, mLang);
		setContentView(R.layout.activity_memory);
		// Metrics must be filled before newBoard, which sizes the cards from them.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		names = getResources().getStringArray(NAMES[gameType]);

		findViewById(R.id.mute).setOnClickListener(clickListener);
		findViewById(R.id.button_say).setOnClickListener(clickListener);
		setMuteButton();
		updateSayButton();

		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();
		if (mRemoveAds != true) {
			initAds();
		}
		textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					textToSpeech.setLanguage(new Locale(mLang, mCountry));
				}
			}
		});
		newBoard();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mSignInClicked) mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending turnBack so it cannot run after the activity is destroyed.
		handler.removeCallbacks(turnBack);
		textToSpeech.shutdown();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("talkSet", mTalkSet);
			data.putExtra("playerVolume", mVolumeControl.getPlayerVolume());
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void newBoard() {
		cards.clear();
		// Each value i/2 appears twice: with 4 pairs the list is 0,0,1,1,2,2,3,3 before shuffling.
		for (int i = 0; i < PAIRS[gameDifficulty] * 2; i++) {
			cards.add(i / 2);
		}
		Collections.shuffle(cards);
		faceUp 		= new boolean[cards.size()];
		points 		= new int[numberOfPlayers];
		firstCard 	= -1;
		secondCard 	= -1;
		player 		= 0;
		moves 		= 0;
		pairsFound 	= 0;

		GridLayout board = (GridLayout) findViewById(R.id.board);
		board.removeAllViews();
		// Square cells sized for four columns and six rows: on a 1080 by 1920 screen, min(270,
		// 320) gives 270 pixels.
		int size = Math.min(metrics.widthPixels / 4, metrics.heightPixels / 6);
		for (int i = 0; i < cards.size(); i++) {
			ImageView card = new ImageView(this);
			card.setImageResource(R.drawable.card_back);
			card.setPadding(4, 4, 4, 4);
			card.setOnClickListener(cardListener);
			// Children are added in list order, so a child's index in the grid equals its card's
			// position in cards.
			board.addView(card, size, size);
		}
		updateScore();
	}

	private View.OnClickListener cardListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			turnCard(((GridLayout) findViewById(R.id.board)).indexOfChild(view));
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.mute:
				mVolumeControl.controlSysVolume(0, false);
				break;
			case R.id.button_say:
				showTalkOptionDialog();
				break;
			}
		}
	};

	private void turnCard(int position) {
		// Taps on a face-up card are refused, which also stops the first card from pairing with
		// itself.
		if (secondCard != -1 || faceUp[position]) return; //Dve karte su vec okrenute ili je karta vec okrenuta
		showCard(position, true);
		if (mTalkSet != 0) {
			Bundle params = new Bundle();
			// Player volume is a percentage turned into the 0 to 1 speech volume, so 100 becomes
			// 1.0; QUEUE_FLUSH cuts off the name of the previous card.
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, mVolumeControl.getPlayerVolume() / 100f);
			textToSpeech.speak(names[cards.get(position)], TextToSpeech.QUEUE_FLUSH, params, "card");
		}
		if (firstCard == -1) {
			firstCard = position;
			return;
		}
		moves++;
		if (cards.get(firstCard).equals(cards.get(position))) {
			// A match scores for the current player, who keeps the turn; both cards stay face up.
			points[player]++;
			pairsFound++;
			firstCard = -1;
		}
		else {
			secondCard = position;
			// The pair stays visible for 1000 ms; turnBack then hides it and passes the turn to
			// the next player.
			handler.postDelayed(turnBack, 1000);
		}
		updateScore();
		if (pairsFound == PAIRS[gameDifficulty]) endGame();
	}

	private Runnable turnBack = new Runnable() {
		@Override
		public void run() {
			showCard(firstCard, false);
			showCard(secondCard, false);
			firstCard 	= -1;
			secondCard 	= -1;
			player 		= (player + 1) % numberOfPlayers;
			updateScore();
		}
	};

	private void showCard(int position, boolean up) {
		faceUp[position] = up;
		// Face-up cards use the drawable named card_ plus theme, underscore and value, e.g.
		// card_fruits_3; face-down ones use card_back.
		int resId = up ? getResources().getIdentifier("card_" + THEMES[gameType] + "_" + cards.get(position), "drawable", getPackageName()) : R.drawable.card_back;
		((ImageView) ((GridLayout) findViewById(R.id.board)).getChildAt(position)).setImageResource(resId);
	}

	private void updateScore() {
		StringBuilder text = new StringBuilder(getString(R.string.playerTurn, player + 1));
		for (int i = 0; i < points.length; i++) {
			text.append("   ").append(getString(R.string.playerPoints, i + 1, points[i]));
		}
		text.append("   ").append(getString(R.string.moves, moves));
		((TextView) findViewById(R.id.text_score)).setText(text);
	}

	private void endGame() {
		Dialog dialog;
		if (numberOfPlayers == 1) {
			if (mGoogleApiClient.isConnected()) {
				// Only single-player games send the move count to the difficulty's leaderboard,
				// and only while connected.
				Games.Leaderboards.submitScore(mGoogleApiClient, getString(LEADERBOARDS[gameDifficulty]), moves);
			}
			dialog = GameHelper.showGameHighscoreDialog(this, moves, gameDifficulty);
		}
		else {
			// Collects every player with the top points: for {2, 3, 3}, best becomes 3 at player 2
			// and player 3 ties, so the tie message lists 2, 3.
			int best = 0;
			ArrayList<Integer> winners = new ArrayList<Integer>();
			for (int i = 0; i < points.length; i++) {
				if (points[i] > best) {
					best = points[i];
					winners.clear();
				}
				if (points[i] == best) winners.add(i + 1);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getContextThemeWrapper(mContext));
			builder.setMessage(winners.size() == 1 ? getString(R.string.winner, winners.get(0)) : getString(R.string.tie, TextUtils.join(", ", winners)));
			builder.setPositiveButton(R.string.buttonOK, null);
			dialog = builder.show();
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setMuteButton();
				nextBoard();
			}});
	}

	private void nextBoard() {
		// Shows a transition interstitial only when ads are on, allowed between boards and already
		// loaded; otherwise the next board starts at once.
		if (mRemoveAds != true && mShowTransitionInterstitial && mInterstitial != null && mInterstitial.isLoaded()) {
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Loading the next ad when this one closes keeps one ready for the following
					// game; the new board waits until the ad is closed.
					loadInterstitial();
					newBoard();
				}
			});
			mInterstitial.show();
		}
		else newBoard();
	}
}
