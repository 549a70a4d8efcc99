// Stand-in for Play Games' TurnBasedMatch (not served here).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * The real interface also extends Freezable and declares many more members.
 */
public interface TurnBasedMatch extends Parcelable {
	int MATCH_STATUS_COMPLETE = 2;
	int MATCH_TURN_STATUS_MY_TURN = 1;
	int[] MATCH_TURN_STATUS_ALL = { 0, 1, 2, 3 };

	String getPendingParticipantId();

	String getParticipantId(String playerId);

	ArrayList<String> getParticipantIds();

	Participant getParticipant(String participantId);

	String getDescription();

	int getVariant();

	String getMatchId();

	int getStatus();

	int getTurnStatus();

	byte[] getData();

	boolean canRematch();

	Bundle getAutoMatchCriteria();
}
