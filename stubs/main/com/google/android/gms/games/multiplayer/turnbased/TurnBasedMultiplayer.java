// Stand-in for Play Games' turn-based API (not served here).
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.multiplayer.Invitation;

public interface TurnBasedMultiplayer {
	interface InitiateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	interface UpdateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	interface Buffer<T> {
		int getCount();

		T get(int index);
	}

	interface LoadMatchesResponse {
		Buffer<Invitation> getInvitations();

		Buffer<TurnBasedMatch> getMyTurnMatches();

		Buffer<TurnBasedMatch> getTheirTurnMatches();

		Buffer<TurnBasedMatch> getCompletedMatches();
	}

	interface LoadMatchesResult extends Result {
		LoadMatchesResponse getMatches();

		void release();
	}

	void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener);

	void unregisterMatchUpdateListener(GoogleApiClient client);

	Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch);

	Intent getInboxIntent(GoogleApiClient client);

	/**
	 * Returns nothing here, while Play Games' finishMatch returns a PendingResult of
	 * UpdateMatchResult.
	 */
	void finishMatch(GoogleApiClient client, String matchId);

	PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data, String pendingParticipantId);

	PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config);

	PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] statuses);
}
