// Stand-in for Play Games' Participant (not served here).
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

public interface Participant {
	Uri getIconImageUri();

	String getDisplayName();
}
