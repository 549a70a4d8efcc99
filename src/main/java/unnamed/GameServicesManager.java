/*
 * Keeps local best scores in engine preferences and, once the player has opted into the online
 * service, forwards scores and leaderboard or achievement screens through a GameHelper. Requests
 * made while signed out start a connect and are queued. onSignInSucceeded flushes the queues and
 * opens any pending screen, while onSignInFailed only drops the connecting state. The shared
 * connecting flag blocks new leaderboard requests until a sign-in callback clears it. onCreate
 * must run first to create the helper, and the activity must forward onActivityResult and onStop.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;

/** Handles the player client for various Google Play services utilities, like Achievements, Leaderboards, etc. */
public class GameServicesManager implements GameHelper.GameHelperListener{

	GameHelper mHelper = null;
	boolean connecting = false;
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	/**
	 * Parallel lists: the score at index i belongs to the board at the same index in
	 * pendingScoreBoards, so both are always added and cleared together; pendingIncrements and
	 * pendingIncrementAmounts pair the same way.
	 */
	ArrayList<Long> pendingScores = new ArrayList<Long>();
	ArrayList<String> pendingScoreBoards = new ArrayList<String>();
	ArrayList<String> pendingUnlocks = new ArrayList<String>();
	ArrayList<String> pendingIncrements = new ArrayList<String>();
	ArrayList<Integer> pendingIncrementAmounts = new ArrayList<Integer>();
	/**
	 * Becomes true once a sign-in started by this class succeeds and is persisted as
	 * AS_SCORE_USE_SERVICE; cleared when an activity result asks for reconnection.
	 */
	boolean useService = false;
	boolean showBoardPending = false;
	boolean showAchievementsPending = false;
	TurnGameManager signInCallback = null;
	String pendingBoardId = "";
	boolean showAllBoards = false;
	boolean keepConnected = true;
	
	/** Returns the best saved score for the given board */
	public long getBestScore(String boardId) {
		return GameEngine.instance.getIntPref("AS_SCORE_BEST_" + boardId, 0);
	}
	
	/** Saves the score if it beats the saved one, can also submit to global service */
	public boolean submitScore(String boardId, long score)
	{
		long bestScore = getBestScore(boardId);
		boolean highscoreReached = false;
		
		// The local best only moves up on a strictly higher score, so an equal score returns
		// false; it is stored as an int preference.
		if (score > bestScore)
		{
			GameEngine.instance.putIntPref("AS_SCORE_BEST_" + boardId, (int)score);
			highscoreReached = true;
		}
		
		// Online submission happens only after the player has opted in; otherwise only the local
		// best is kept.
		if (isAvailable() && useService)
		{
			if (mHelper.isSignedIn())
				sendScore(boardId, score);
			else if (connecting)
			{
				pendingScores.add(score);
				pendingScoreBoards.add(boardId);
			}
			else
			{
				connecting = true;
				pendingScores.add(score);
				pendingScoreBoards.add(boardId);
				mHelper.connect();
			}
		}
		
		return highscoreReached;
	}
	
	public void showLeaderboard(String boardId, boolean showAllBoards)
	{
		// Ignored while a connect is in progress, so repeated taps do not start several sign-ins.
		if (isAvailable() && !connecting)
		{
			pendingBoardId = boardId;
			this.showAllBoards = showAllBoards;
			
			if (mHelper.isSignedIn())
				openLeaderboard(boardId);
			else
			{
				connecting = true;
				showBoardPending = true;
				
				long bestScore = getBestScore(boardId);
				long myBestScore = GameEngine.instance.getIntPref("AS_SCORE_BEST_ONLINE_" + boardId, 0);
				// Before the player has opted in, the local best is queued when it beats the
				// recorded online best; a local best of 500 with an online best of 0 queues 500
				// and records 500, so a second call queues nothing.
				if (myBestScore < bestScore && bestScore > 0 && !useService) {
					GameEngine.instance.putIntPref("AS_SCORE_BEST_ONLINE_" + boardId, (int)bestScore);
					GameEngine.logInfo("Score", "send new init score");
					pendingScores.add(bestScore);
					pendingScoreBoards.add(boardId);
				}

				mHelper.connect();
			}
		}
	}
	
	private void showAchievements()
	{
		showAchievementsPending = false;
		if (isAvailable())
		{
			showAchievementsPending = false;
			GameEngine.instance.getActivity().
				startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), RC_UNUSED);			
		}
	}
	
	/** The achievement to be unlocked. */
	private void unlockAchievement(String achievementId) {
		// Null or empty ids are skipped; the result status code is only logged.
		if (achievementId != null && achievementId.length() != 0) {
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), achievementId).setResultCallback(new ResultCallback() {
				@Override public void onResult(Result result) {
					logResult((Achievements.UpdateAchievementResult)result);
					}
				public void logResult(Achievements.UpdateAchievementResult result) {
					GameEngine.logInfo("Score", "unlock achievement code" + String.valueOf(result.getStatus().getStatusCode()));
				}
			});
		}
	}
	
	/** The achievement id to be incremented. */
	private void incrementAchievement(String achievementId, int amount) {
		if (achievementId != null && achievementId.length() != 0) {
			Games.Achievements.incrementImmediate(mHelper.getApiClient(), achievementId, amount).setResultCallback(new ResultCallback() {
				@Override public void onResult(Result result) {
					logResult((Achievements.UpdateAchievementResult)result);
				}
				public void logResult(Achievements.UpdateAchievementResult result) {
					GameEngine.logInfo("Score", "inc achievement code " + String.valueOf(result.getStatus().getStatusCode()));
				}
			});
		}
	}
	
	/** When signed in */
	public void whenSignedIn(TurnGameManager game) {
		if (mHelper != null) {
			// A new request replaces any earlier callback; the stored one is later either given
			// the helper on success or told to refresh on failure.
			signInCallback = null;
			
			if (mHelper.isSignedIn()) {
				game.attachHelper(mHelper);
			}
			else {
				connecting = true;
				signInCallback = game;
				mHelper.connect();
			}
		}
	}
	
	/** Returns true, when Google Game services are available */
	public boolean isAvailable()
	{
		return mHelper != null;
	}
	
	void openLeaderboard(String boardId)
	{
		showBoardPending = false;
		if (showAllBoards)
			GameEngine.instance.getActivity().
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), RC_UNUSED);
		else
			GameEngine.instance.getActivity().
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), boardId), RC_UNUSED);
		GameEngine.logDebug("Score", "show board");
	}
	
	void sendScore(String boardId, long score)
	{
		Games.Leaderboards.submitScore(mHelper.getApiClient(), boardId, score);
		GameEngine.logDebug("Score", "send score "+String.valueOf(score));
	}
	
	public void onCreate() {
		useService = GameEngine.instance.getIntPref("AS_SCORE_USE_SERVICE", 0) == 1;
		if (useService)
			GameEngine.logDebug("Score", "use service yes");
		else
			GameEngine.logDebug("Score", "use service no");

		// Only platform 0 creates a helper; elsewhere isAvailable stays false and every service
		// call is skipped, leaving only the local score.
		if (GameEngine.instance.getPlatform() != 0)
			return;
		
		createHelper();
		// Connects automatically at startup only for players who opted in earlier.
		if (mHelper != null && useService)
		{
			mHelper.connect();
		}
	}
	
	public void attach(GameEngine g)
	{
	}
	
	/** Sets whether the helper is stopped when the activity stops */
	public void setKeepConnected(boolean keep)
	{
		this.keepConnected = keep;
	}
	
	/** Must be called to disconnect the client on on stop */
	public void onStop() {
		// The helper's onStop runs only when no connect is pending and keepConnected is true; its
		// exceptions are swallowed.
		if (mHelper != null && !connecting && keepConnected)
			try { mHelper.onStop(); }
			catch (Exception e) { }
	}
	
	private void createHelper() {
		// GameHelper.canConnect must also hold, otherwise mHelper stays null.
		if (mHelper == null && GameHelper.canConnect())
		{			
			GameEngine.logVerbose("Score", "init helper");
			mHelper = new GameHelper(GameEngine.instance.getActivity(), GameHelper.CLIENT_GAMES);
			mHelper.setup(this);
		}
	}
	
	/** Must be called from onAvtivityResult in the main activity to allow signing in */
	public boolean onActivityResult(int request, int response, Intent data)
	{
		if (mHelper != null)
		{
			try {
				mHelper.onActivityResult(request, response, data);
			} catch (Exception e) {
				GameEngine.logError("Score", "onActivityResult error");
			}
			
			// This response is treated as a sign-out: the opt-in is cleared and persisted, and a
			// fresh helper replaces the old one.
			if (response == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
				GameEngine.logVerbose("Score", "sign out");
				useService = false;
				GameEngine.instance.putIntPref("AS_SCORE_USE_SERVICE", 0);
				mHelper = null;
				createHelper();
			}
		}
		
		// Always false, so the caller never treats the result as consumed here.
		return false;
	}
	
	@Override
	public void onSignInFailed() {
		connecting = false;
		if (signInCallback != null)
		{
			signInCallback.refreshGame();
			signInCallback = null;
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		// Only a sign-in this class requested turns the service on; a connect from onCreate leaves
		// the flag as it was.
		if (connecting)
		{
			connecting = false;
			useService = true;
			GameEngine.instance.putIntPref("AS_SCORE_USE_SERVICE", 1);
		}
		// Queues flush in the order scores, increments, unlocks, before any pending screen opens
		// and before the waiting callback gets the helper.
		for (int i=0; i<pendingScores.size(); i++)
			sendScore(pendingScoreBoards.get(i), pendingScores.get(i));
		pendingScoreBoards.clear();
		pendingScores.clear();
		
		for (int i=0; i<pendingIncrements.size(); i++)
			incrementAchievement(pendingIncrements.get(i), pendingIncrementAmounts.get(i));
		pendingIncrements.clear();
		pendingIncrementAmounts.clear();
		
		for (int i=0; i<pendingUnlocks.size(); i++)
			unlockAchievement(pendingUnlocks.get(i));
		pendingUnlocks.clear();
		
		// pendingBoardId and showAllBoards hold the values from the last showLeaderboard call.
		if (showBoardPending && pendingBoardId.length() > 0)
			openLeaderboard(pendingBoardId);
		if (showAchievementsPending)
			showAchievements();
		
		if (signInCallback != null)
		{
			signInCallback.attachHelper(mHelper);
			signInCallback = null;
		}
	}
}
