/*
 * Stand-in for Google Play Games' Games entry points (a sign-in service; play-services-games is
 * not served). Leaderboards and Achievements keep what is submitted and give the Intents of
 * their screens; Players gives the signed-in player's id.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
	public static final AchievementsClient Achievements = new AchievementsClient();
	public static final PlayersClient Players = new PlayersClient();

	public static class LeaderboardsClient {
		/** The best score submitted to each leaderboard. */
		public final Map<String, Long> scores = new HashMap<>();

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = scores.get(leaderboardId);
			// Only a higher score replaces the kept one in this stub, unlike Play Games, where a
			// leaderboard can be set to rank lower scores first.
			if (best == null || score > best)
				scores.put(leaderboardId, score);
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class AchievementsClient {
		public final Map<String, Integer> steps = new HashMap<>();
		public final Set<String> unlocked = new HashSet<>();

		public void setSteps(GoogleApiClient client, String id, int numSteps) {
			// A lower count overwrites the kept steps in this stub, unlike Play Games, where
			// setSteps never lowers an achievement's progress.
			steps.put(id, numSteps);
		}

		public void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	}

	public static class PlayersClient {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.getPlayerId();
		}
	}

	private Games() {
	}
}
