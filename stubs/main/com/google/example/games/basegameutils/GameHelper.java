// Stand-in for the Play Games sign-in helper (not served here): a plain sign-in stand-in that can
// always connect; connect() signs in at once and reports success on the main thread.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class GameHelper {
	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	GameHelperListener listener;
	GoogleApiClient client = new GoogleApiClient();

	public static boolean canConnect() {
		return true;
	}

	public GameHelper(Activity activity, int clients) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void connect() {
		client.setConnected(true);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onSignInSucceeded();
			}
		});
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void onStop() {
		client.setConnected(false);
	}

	public void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	/**
	 * Always false here, and getTurnBasedMatch always null; the real helper reports the match
	 * handed over when the app opens from a match notification.
	 */
	public boolean hasTurnBasedMatch() {
		return false;
	}

	public TurnBasedMatch getTurnBasedMatch() {
		return null;
	}
}
