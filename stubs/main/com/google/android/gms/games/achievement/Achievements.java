// Stand-in for Play Games' achievements API (not served here).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface Achievements {
	/**
	 * The real result also offers getAchievementId(), which this stub leaves out.
	 */
	interface UpdateAchievementResult extends Result {
	}

	Intent getAchievementsIntent(GoogleApiClient client);

	PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);

	PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int amount);
}
