// Stand-in for Play Games' Invitation (not served here).
package com.google.android.gms.games.multiplayer;

public interface Invitation {
	Participant getInviter();

	int getVariant();

	String getInvitationId();
}
