package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play Games: no games server here; a leaderboard is an Intent that names it, and a score is only logged. */
public final class Games {
	public static final Object API 			= new Object();
	public static final Object SCOPE_GAMES 	= new Object();

	/**
	 * An empty body here; in Play Games this signs the player out.
	 */
	public static void signOut(GoogleApiClient client) {
	}

	public static final class Leaderboards {
		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Log.i("Games", "Score " + score + " for " + leaderboardId);
		}
	}
}
