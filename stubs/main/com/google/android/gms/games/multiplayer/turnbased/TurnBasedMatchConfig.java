// Stand-in for Play Games' TurnBasedMatchConfig (not served here).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public final class TurnBasedMatchConfig {
	ArrayList<String> invitedPlayers = new ArrayList<String>();
	int variant;
	Bundle autoMatchCriteria;

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		TurnBasedMatchConfig config = new TurnBasedMatchConfig();

		public Builder addInvitedPlayers(ArrayList<String> players) {
			if (players != null)
				config.invitedPlayers.addAll(players);
			return this;
		}

		public Builder setVariant(int variant) {
			config.variant = variant;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			config.autoMatchCriteria = criteria;
			return this;
		}

		public TurnBasedMatchConfig build() {
			// Hands out the builder's own config, where Play Games builds a fresh one.
			return config;
		}
	}
}
