/*
 * Keeps a list of the best single-player results for each difficulty in preferences and shows that
 * list in a dialog.
 */
package com.ixterio.memorygame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GameHelper {
	/**
	 * Indexed by difficulty, so difficulty must be 0, 1 or 2.
	 */
	private static final int[] DIFFICULTIES = {R.string.easy, R.string.medium, R.string.hard};
	private static final int BEST_RESULTS = 5;

	/** Records a score above 0 among the difficulty's best results (fewest moves first), then shows them. */
	public static AlertDialog showGameHighscoreDialog(final BaseActivity activity, int score, int difficulty) {
		String key = "highscores" + difficulty;
		ArrayList<Integer> scores = new ArrayList<Integer>();
		// Scores are stored as comma-separated text under "highscores" plus the difficulty;
		// splitting an absent entry yields one empty piece, which is skipped.
		for (String s : activity.preferences.getString(key, "").split(",")) {
			if (!s.isEmpty()) scores.add(Integer.valueOf(s));
		}
		if (score > 0) {
			scores.add(score);
			Collections.sort(scores);
			// At most five are stored and one is added, so dropping index 5 after sorting is
			// enough: [5,7,8,9,11] plus 6 sorts to [5,6,7,8,9,11] and 11 goes.
			if (scores.size() > BEST_RESULTS) scores.remove(BEST_RESULTS);
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putString(key, TextUtils.join(",", scores));
			editor.apply();
		}

		// Each line is the rank, ". " and the R.string.moves text for that score; trim drops the
		// last newline.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < scores.size(); i++) {
			text.append(i + 1).append(". ").append(activity.getString(R.string.moves, scores.get(i))).append("\n");
		}
		if (scores.isEmpty()) text.append(activity.getString(R.string.noHighscores));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getContextThemeWrapper(activity));
		builder.setTitle(activity.getString(R.string.highscoreTitle, activity.getString(DIFFICULTIES[difficulty])));
		builder.setMessage(text.toString().trim());
		builder.setPositiveButton(R.string.buttonOK, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				activity.setMuteButton();
			}});
		alertDialog.setOwnerActivity(activity);
		alertDialog.show();
		return alertDialog;
	}
}
