/*
 * Plays MemoryActivity under Robolectric on the easy animal board of 8 cards and checks turns,
 * points, spoken names, the end dialog, the saved high score and the result sent back to
 * MainActivity. move clicks two cards, updates the expected player, points, faces and moves, and
 * then compares them with the score text. playThrough chains calls to move to clear a board whose
 * shuffle it does not know. These fields carry over between moves, so each test calls start first.
 */
package com.ixterio.memorygame;

import static com.ixterio.memorygame.MainActivityTest.clickItem;
import static com.ixterio.memorygame.MainActivityTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {
	private MemoryActivity game;
	private int players;
	private int player = 1;
	private int[] points;
	private int[] faces = new int[8];
	private int moves = 0;

	private void start(int players, int talkSet) {
		this.players = players;
		// Players are numbered from 1, so index 0 of points is never used.
		points = new int[players + 1];
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoryActivity.class).putExtra("type", MainActivity.GAME_TYPE_ANIMALS)
			.putExtra("gameDifficulty", 0).putExtra("lang", "de").putExtra("country", "DE").putExtra("talkSet", talkSet).putExtra("numberOfPlayers", players);
		game = Robolectric.buildActivity(MemoryActivity.class, intent).setup().get();
	}

	private ImageView card(int position) {
		return (ImageView) ((GridLayout) game.findViewById(R.id.board)).getChildAt(position);
	}

	private int face(int position) {
		return resId(card(position).getDrawable());
	}

	/** Turns two cards as a player does and checks whose turn it is and the points after the move. */
	private void move(int first, int second) {
		card(first).performClick();
		card(second).performClick();
		moves++;
		faces[first] = face(first);
		faces[second] = face(second);
		// Equal drawables are a pair, so the cards stay up and the same player goes on.
		if (faces[first] == faces[second]) {
			points[player]++;
		}
		else {
			// A miss turns the cards back only after a delay, so the looper is run one second
			// ahead before the check.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(R.drawable.card_back, face(first));
			// Passes the turn to the next player and wraps from the last back to 1: with 2
			// players, 2 % 2 + 1 = 1.
			player = player % players + 1;
		}
		String score = ((TextView) game.findViewById(R.id.text_score)).getText().toString();
		assertTrue(score, score.startsWith(game.getString(R.string.playerTurn, player)));
		// Only points[players], the last player's total, is checked here.
		assertTrue(score, score.contains(game.getString(R.string.playerPoints, players, points[players])));
	}

	/** Plays a whole board of the easy level: first every card once, then the pairs that are still face down. */
	private void playThrough() {
		// Turns 0-1, 2-3, 4-5 and 6-7, so every face is recorded in faces.
		for (int i = 0; i < 8; i += 2) {
			move(i, i + 1);
		}
		for (int i = 0; i < 8; i++) {
			for (int j = i + 1; j < 8; j++) {
				// A pair whose first card still shows its back was missed in the first pass. Once
				// it is turned it stays up, so later values of j skip it.
				if (faces[i] == faces[j] && face(i) == R.drawable.card_back) move(i, j);
			}
		}
	}

	private String lastSpoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void onePlayerBoardSaysTheNamesAndRecordsItsMoves() {
		start(1, 1);
		assertEquals(8, ((GridLayout) game.findViewById(R.id.board)).getChildCount());
		card(0).performClick();
		String name = game.getResources().getResourceEntryName(face(0));
		// The last character of the drawable's entry name, read as a digit, indexes
		// R.array.animals, and talk set 1 speaks that name when the card turns.
		assertEquals(game.getResources().getStringArray(R.array.animals)[name.charAt(name.length() - 1) - '0'], lastSpoken());
		assertEquals("Katze", game.getResources().getStringArray(R.array.animals)[0]);
		playThrough();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. " + game.getString(R.string.moves, moves)));
		// The move count is kept as a string under highscores0.
		assertEquals(String.valueOf(moves), game.preferences.getString("highscores0", ""));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the button posted, after which every card must show its back again.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 8; i++) {
			assertEquals(R.drawable.card_back, face(i));
		}
	}

	@Test
	public void twoPlayersKeepTheTurnOnAPairPassItOnAMissAndTheWinnerIsNamed() {
		start(2, 0);
		playThrough();
		// Talk set 0 speaks nothing, so no text is recorded.
		assertEquals(null, lastSpoken());
		// Equal points give the tie message listing both players; otherwise the player with more
		// points is named.
		String winner = points[1] == points[2] ? game.getString(R.string.tie, "1, 2") : game.getString(R.string.winner, points[1] > points[2] ? 1 : 2);
		assertEquals(winner, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backReturnsTalkSetAndPlayerVolumeToMainActivity() {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.click(main, R.id.button_play_animals);
		MainActivityTest.clickInDialog(R.id.button_easy);
		Intent intent = shadowOf(main).getNextStartedActivity();
		game = Robolectric.buildActivity(MemoryActivity.class, intent).setup().get();
		MainActivityTest.click(game, R.id.button_say);
		clickItem(0);
		// A back key with a null event must finish with RESULT_OK and a playerVolume of 100.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertEquals(100, shadowOf(game).getResultIntent().getIntExtra("playerVolume", -1));
		// Handing the result back to main must set its talk set to 0 and uncheck its say button.
		shadowOf(main).receiveResult(intent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
		assertEquals(0, main.mTalkSet);
		assertFalse(((ToggleButton) main.findViewById(R.id.button_say)).isChecked());
	}
}
