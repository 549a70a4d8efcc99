// Stand-in for Play Games' entry points (not served here). There is no games server: leaderboards
// keep each board's best submitted score on this device and hand back Intents that name the board;
// achievements answer OK; turn-based calls hand back Intents that name their screen and results
// that never arrive.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final String EXTRA_PLAYER_IDS = "players";
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

	public static final class LeaderboardsApi {
		public final Map<String, Long> bestScores = new HashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_LEADERBOARD);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String boardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, boardId);
		}

		/**
		 * Keeps only a higher score per board. The real service sends each score to the server,
		 * which ranks by the board's own order, lower-is-better included.
		 */
		public void submitScore(GoogleApiClient client, String boardId, long score) {
			Long best = bestScores.get(boardId);
			if (best == null || best < score)
				bestScores.put(boardId, score);
		}
	}

	public static final class PlayersApi {
		/**
		 * Returns a fixed id for any client; the real call gives the signed-in player's id.
		 */
		public String getCurrentPlayerId(GoogleApiClient client) {
			return "me";
		}
	}

	public static final class InvitationsApi {
		/**
		 * The listener is dropped, so no invitation ever arrives, unlike the real service.
		 */
		public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		}

		public void unregisterInvitationListener(GoogleApiClient client) {
		}
	}

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final PlayersApi Players = new PlayersApi();
	public static final InvitationsApi Invitations = new InvitationsApi();

	public static final Achievements Achievements = new Achievements() {
		final Achievements.UpdateAchievementResult ok = new Achievements.UpdateAchievementResult() {
			public Status getStatus() {
				return new Status(GamesStatusCodes.STATUS_OK);
			}
		};

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		// Answers OK for any id and records nothing, while the real service can fail.
		public PendingResult<Achievements.UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
			return new PendingResult<Achievements.UpdateAchievementResult>(ok);
		}

		public PendingResult<Achievements.UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int amount) {
			return new PendingResult<Achievements.UpdateAchievementResult>(ok);
		}
	};

	public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer() {
		public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
		}

		public void unregisterMatchUpdateListener(GoogleApiClient client) {
		}

		public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
			return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
		}

		public Intent getInboxIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_INBOX");
		}

		public void finishMatch(GoogleApiClient client, String matchId) {
		}

		public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data, String pendingParticipantId) {
			return new PendingResult<UpdateMatchResult>(null);
		}

		public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
			return new PendingResult<InitiateMatchResult>(null);
		}

		public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] statuses) {
			return new PendingResult<LoadMatchesResult>(null);
		}
	};
}
