// Stand-in for Firebase Analytics (not served here): logs each screen and event it is given.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	static final String TAG = "FirebaseAnalytics";

	public static FirebaseAnalytics getInstance(Context context) {
		// Makes a new object on each call; Firebase returns one shared instance.
		return new FirebaseAnalytics();
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i(TAG, "screen " + screenName);
	}

	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + " " + params);
	}
}
