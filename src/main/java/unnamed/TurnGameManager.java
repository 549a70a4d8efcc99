/*
 * Drives turn-based matches through the Google Play Games API for the game's scene manager.
 * Opening the opponent picker or the inbox needs a signed-in GameHelper. Without one, the request
 * is saved in pendingAction, a sign-in is started, and attachHelper replays it. Both screens
 * return through onActivityResult with request codes 10000 and 10001, which create or select
 * currentMatch; takeTurn sends the scene's data, and each result passes checkMatchStatus before
 * the match is shown. Listener callbacks and several results call reloadMatches to rebuild
 * matchList, and scene-manager calls are posted to the GL thread with queueEvent.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.List;

public class TurnGameManager implements OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener {
 

	 /**
	  * Null until attachHelper runs; while null, isConnected is false and listener registration
	  * does nothing.
	  */
	 GameHelper gameHelper;
	 /**
	  * The match being shown or played; replaced by inbox, create, update and listener results.
	  */
	 TurnBasedMatch currentMatch;
	 /**
	  * Set true whenever applyMatchState shows a match, and recomputed from the turn status after
	  * each update result.
	  */
	 boolean isMyTurn;
	 
	 /**
	  * Request waiting for sign-in: 0 none, 1 open the opponent picker, 2 open the inbox.
	  */
	 int pendingAction;
	 /**
	  * Saved by startSelectOpponents so a replayed request uses the same bounds; variant is also
	  * used when onActivityResult creates the match.
	  */
	 int minOpponents;
	 int maxOpponents;
	 int variant;
	 
	 /**
	  * One row of matchList. type is 1 for an invitation, 2 for a match on this player's turn, 3
	  * for the opponent's turn and 0 for a completed match; for invitations matchId holds the
	  * invitation id.
	  */
	 class MatchEntry
	 {
		 String name;
		 String iconUrl;
		 
		 int variant;
		 int type;
		 String matchId;
		 
		 /**
		  * Placeholder values for invitation rows, overwritten by reloadMatches where the inviter
		  * is known.
		  */
		 MatchEntry()
		 {
			 name = "Unknow";
			 iconUrl = "";
			 variant = 0;
			 type = 0;
			 matchId = "";
		 }
		 
		 /**
		  * The opponent is the pending participant or, if there is none, the first participant
		  * that is not the signed-in user; its icon URI becomes iconUrl, which stays empty when no
		  * opponent or icon is found.
		  */
		 MatchEntry(com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch match,int pType)
		 {
			 
			 iconUrl = "";
	        String opponent = match.getPendingParticipantId();
	       
	        if(opponent==null)
	        {
		     // A failure while looking up players leaves opponent null, so the row is still built,
		     // without an icon.
		     try
		     {
	        	// Get the player ID of the signed-in user
		        String myID = Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
		        
		        // Get the signed-in user's participant ID in this match
		        String yourID = match.getParticipantId(myID);

		        // The opponent is the first participant that is not the signed-in user
		        ArrayList<String> participants = match.getParticipantIds();
		        for (int i=0; i<participants.size();i++) {
		            if (!participants.get(i).equals(yourID)) {
		                opponent = participants.get(i);
		                break;
		            }
		        }
		     }catch(Exception e)
		     {
		    	 
		     }
	        }
	        
	        if (opponent!=null) {
	        	if(match.getParticipant(opponent)!=null && match.getParticipant(opponent).getIconImageUri() != null)
				{
					iconUrl = match.getParticipant(opponent).getIconImageUri().toString(); 
				}   
	        }
			
	        // The match description serves as the row name.
	        name = match.getDescription();
			 
			 variant = match.getVariant();
			 
			 type = pType;
			 
			 matchId = match.getMatchId();
			 
		 }
	 }
	 
	 
	 /**
	  * Rows for the match list screen, replaced as a whole by reloadMatches on the GL thread.
	  */
	 List<MatchEntry> matchList = new ArrayList<MatchEntry>();
	 
	 
	 public void attachHelper(GameHelper pHelper){	
		 
		    gameHelper = pHelper;
		    
		  
		    // A match held by the helper takes precedence: it is shown at once and any pending
		    // picker or inbox request is dropped.
		    if (gameHelper.hasTurnBasedMatch()) {
		        // launch the match
		        currentMatch = gameHelper.getTurnBasedMatch();
		        applyMatchState(false);
		        
		        pendingAction =0;
		        
		        registerListeners();
		    
		    }else {
		        // Replays the request saved while signed out, then clears it; both branches end by
		        // registering the listeners.
		        if (pendingAction!=0) {
		            // start the appropriate activity
		            switch (pendingAction) {
		            case 1:
		                startSelectOpponents(minOpponents,maxOpponents,variant);
		                break;
		            case 2:
		                showInbox();
		                break;
		            }
		            pendingAction = 0;
		        }
		        
		        registerListeners();
		        
		    }
	 }
	  
	 public void refreshGame(){
		 
		 // Like every scene-manager call here, this runs on the GL thread.
		 GameEngine.instance.gameSurface.queueEvent(new Runnable() {

				@Override
				public void run() {
					
					GameEngine.instance.sceneManager.refreshGame();
					
				}
			});
	 }
	 
	 void registerListeners() {
	        
	        if (gameHelper==null) return;
	        
	        // Skipped when not signed in; once registered, this manager gets match updates and
	        // invitations through its listener methods.
	        if (isConnected()) {
	            Games.TurnBasedMultiplayer.registerMatchUpdateListener(gameHelper.getApiClient(),this);
	            Games.Invitations.registerInvitationListener(gameHelper.getApiClient(),this);
	        }
	    }
	 
	 void unregisterListeners() {
	        
	        if (gameHelper==null ) return;
	        
	        if (isConnected()) {
	            Games.TurnBasedMultiplayer.unregisterMatchUpdateListener(gameHelper.getApiClient());
	            Games.Invitations.unregisterInvitationListener(gameHelper.getApiClient());
	        }
	    }
	 
	 public void connect(){
		 
		 GameEngine.instance.gameServices.whenSignedIn(this);
		 
	 }
	  
	 public boolean isConnected(){
		 if(gameHelper==null)
			 return false;
	     else
	    	return gameHelper.isSignedIn();
	     
	       
	 }
	 public void startSelectOpponents(int pMin, int pMax,int pVariant)
	 {
		 // The bounds and variant are saved before the sign-in check so a replay after sign-in
		 // reuses them.
		 minOpponents = pMin;
		 maxOpponents = pMax;
		 variant = pVariant;
		 
		 if(!isConnected()){
			 // An earlier pending request is kept, not overwritten.
			 if (pendingAction==0) pendingAction=1;
			 connect();
			 
			 return;
		 }
		 
		 // Keep-connected is turned off while the picker is open and set back on in
		 // onActivityResult.
		 GameEngine.instance.gameServices.setKeepConnected(false);
		
		 // The last argument allows auto-matched opponents besides invited ones; the answer
		 // returns to onActivityResult with request code 10000.
		 Intent i = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(
		 gameHelper.getApiClient(), pMin, pMax,true);
		 

		 GameEngine.instance.getActivity().startActivityForResult(i, 10000);
	 }
	 
	 public void showInbox()
	 {
		 if(!isConnected()){
			 if (pendingAction==0) pendingAction=2;
			 connect();
			 return;
		 }
		 
		 
		 // Same pattern as the picker, with request code 10001.
		 GameEngine.instance.gameServices.setKeepConnected(false);
		 
		  Intent it = Games.TurnBasedMultiplayer.getInboxIntent(gameHelper.getApiClient());
		 
		  GameEngine.instance.getActivity().startActivityForResult(it, 10001);
	 }
	 
	 void applyMatchState(final boolean fromNotification) {
		    
		    if (currentMatch!=null) {
		        
		    	// A completed match on this player's turn is first finished on the server and the
		    	// list reloaded; the match is still shown afterwards.
		    	if(currentMatch.getStatus()==TurnBasedMatch.MATCH_STATUS_COMPLETE && 
		    	   currentMatch.getTurnStatus()==TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)
		    	{
		    		Games.TurnBasedMultiplayer.finishMatch(gameHelper.getApiClient(), currentMatch.getMatchId());
		    		reloadMatches();
		    	}
		        
		        // Set true for any match shown here, whatever its turn status.
		        isMyTurn = true;
		        	 
		        GameEngine.instance.gameSurface.queueEvent(new Runnable() {

		   			@Override
		   			public void run() {
		        
		        
		        // fromNotification is true only when the match came through
		        // onTurnBasedMatchReceived.
		        GameEngine.instance.sceneManager.showMatch(fromNotification);
		   			}
		        });
		        
		    }
		    
		}
	 
	public void onRematchOffered(){
		    
		}
		


	/**
	 * A created match that already has data is shown; one with no data gets a first takeTurn so
	 * the scene's initial data is uploaded.
	 */
	private void handleCreateResult(TurnBasedMultiplayer.InitiateMatchResult result) {
		    
		    currentMatch = result.getMatch();
		    
		     // continue only if the status is good
		    if (checkMatchStatus(currentMatch, result.getStatus().getStatusCode())) {
		            // if we have data use it
		            if (currentMatch.getData()!=null) {
		                applyMatchState(false);
		            }
		            // if not we need to start the match
		            else {
		                takeTurn(currentMatch);
		            }
		        
		    }
		    
		}

		/**
		 * Handles takeTurn results: after a usable status, the turn status sets isMyTurn, and the
		 * match is shown again only while the turn is this player's.
		 */
		public void handleUpdateResult(TurnBasedMultiplayer.UpdateMatchResult result) {
		    
		    currentMatch = result.getMatch();
		    
		    // continue only if the status is good, then apply the match if it is our turn
		      if (checkMatchStatus(currentMatch, result.getStatus().getStatusCode())) {
		            
		            if (currentMatch.canRematch()) {
		                onRematchOffered();
		            }
		         
		          isMyTurn = false;
		          if (currentMatch!=null) {
		              isMyTurn = currentMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
		          }
		          
		          if (isMyTurn) {
		              applyMatchState(false);
		          }
		        
		    }
		    
		}
		/**
		 * Decides whether a Play Games result may be used. STATUS_OK passes, and
		 * STATUS_NETWORK_ERROR_OPERATION_DEFERRED also passes, since the action is stored and sent
		 * later. Each listed error shows a warning with its own string and returns false. Any
		 * other code shows a generic warning, is logged and falls through to false.
		 */
		private boolean checkMatchStatus(TurnBasedMatch match, int statusCode) {

			
		    switch (statusCode) {
		    // success case
		    case GamesStatusCodes.STATUS_OK: {
		        return true;
		     }
		    
		    // fail cases
		    case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER: {
		        showWarning(match,statusCode,AppResources.StringIds.status_multiplayer_error_not_trusted_tester);
		        return false;
		     }
		    case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED: {
		       showWarning(match,statusCode,AppResources.StringIds.match_error_already_rematched);
		        return false;
		     }
		    case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED: {
		        showWarning(match,statusCode,AppResources.StringIds.network_error_operation_failed);
		        return false;
		     }
		    case GamesStatusCodes.STATUS_INTERNAL_ERROR: {
		       showWarning(match,statusCode,AppResources.StringIds.internal_error);
		        return false;
		     }
		    
		    case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH: {
		       showWarning(match,statusCode,AppResources.StringIds.match_error_inactive_match);
		        return false;
		     }
		    case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED: {
		      showWarning(match,statusCode,AppResources.StringIds.match_error_locally_modified);
		        return false;
		     }
		    case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED: {
		        showWarning(match,statusCode,AppResources.StringIds.client_reconnect_required);
		        return false;
		    }
		    case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED: {
		        Log.v("TURN_GAME","Stored action for later.");
		        // this is ok, the action is stored and sent later
		        return true;
		     }
		    default: {
		       showWarning(match,statusCode,AppResources.StringIds.unexpected_status);
		    	
		        Log.d("TURN_GAME","Did not have warning or string to deal with: "
		                +statusCode);
		     }
		    
		    }
		    
		    return false;
		}
		public void takeTurn(final TurnBasedMatch match) {
		    
		    // currentMatch is set at once, before the turn is sent.
		    currentMatch = match;
		    
		 
			GameEngine.instance.gameSurface.queueEvent(new Runnable() {
				@Override
				public void run() {
				
				// The scene data is read on the GL thread; the player's own participant id is
				// passed as the next participant, so under the Play Games API the turn stays with
				// this player.
				String myID = Games.Players.getCurrentPlayerId(gameHelper.getApiClient());
				
				String playerID = match.getParticipantId(myID);
				
				byte[] data = GameEngine.instance.sceneManager.getMatchData(match.getVariant());
				
				    Games.TurnBasedMultiplayer.takeTurn(gameHelper.getApiClient(),match.getMatchId(),data,playerID).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
										@Override
										public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                                         // The result goes through handleUpdateResult, which
                                         // checks the status and updates isMyTurn.
                                         handleTakeTurnResult(result);
										}
										public void handleTakeTurnResult(TurnBasedMultiplayer.UpdateMatchResult result) {
											
										
										 handleUpdateResult(result);
											
										}
						               });
				}
			});
		    
		    
		}
		
		public void showWarning(TurnBasedMatch match,int statusCode,int stringId) {
			// Shows the looked-up string in a blocking dialog and logs the same text.
			showAlert("Warning",GameEngine.instance.getActivity().getResources().getString(stringId));
			
			Log.v("TURN_GAME","Warning: "+GameEngine.instance.getActivity().getResources().getString(stringId));
		}
		
		public void showAlert(String pTitle,String pMsg) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(GameEngine.instance.getActivity());
			  
			dlgAlert.setTitle(pTitle);
			dlgAlert.setMessage(pMsg);
			// Back and outside touches cannot close the dialog; only the OK button closes it.
			dlgAlert.setCancelable(false);
			dlgAlert.setPositiveButton("OK",
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog,int which) {
			            
			        }
			    });
			
			dlgAlert.create().show();
		}

		/**
		 * Returns true for the picker (10000) and inbox (10001) request codes, and false for any
		 * other so the caller can route it elsewhere.
		 */
		public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
			
			 if (requestCode == 10001) {
				 
				 GameEngine.instance.gameServices.setKeepConnected(true);
				 
				 // The list is reloaded even when the inbox was closed without a choice.
				 reloadMatches();
			        
			        if (responseCode!=Activity.RESULT_OK) {
			            return true;
			        }
			        
			        // the match picked in the inbox, may be null
			        currentMatch = (TurnBasedMatch) intent.getParcelableExtra(
			                Multiplayer.EXTRA_TURN_BASED_MATCH);
			        
			        if (currentMatch!=null) {
			            applyMatchState(false);
			        }
			        
				   return true;
			        
			 }
				 else
				 
			 if (requestCode == 10000) {
				 
				 GameEngine.instance.gameServices.setKeepConnected(true);
			        
			        if (responseCode != Activity.RESULT_OK) {
			        	
			        	// A cancelled picker is reported to the scene manager on the GL thread.
			        	GameEngine.instance.gameSurface.queueEvent(new Runnable() {

			    			@Override
			    			public void run() {
			        	GameEngine.instance.sceneManager.onMatchCreationCancelled();
			    		
			    			}
			        	});
			            // canceled
			           
			            return true;
			        }
			        
			        // get the invitee list
			        try
			        {
			        // Invitees from the picker plus optional auto-match criteria form the match
			        // config; variant comes from the field saved by startSelectOpponents.
			        final ArrayList<String> invitees = intent.getStringArrayListExtra
			                (Games.EXTRA_PLAYER_IDS);
			        
			        // get auto-match criteria
			        Bundle autoMatchCriteria = null;
			        
			        int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
			        int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
			        
			        // Example: the picker returns min 1 and max 1, giving criteria for exactly one
			        // auto-matched opponent with exclusive mask 0; with min 0 there is no
			        // auto-matching.
			        if (minAutoMatchPlayers > 0) {
			            autoMatchCriteria = RoomConfig.createAutoMatchCriteria
			                    (minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			            
			           
			        } else {
			            autoMatchCriteria = null;
			        }
			        
			        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
			                .addInvitedPlayers(invitees)
			                .setVariant(variant)
			                .setAutoMatchCriteria(autoMatchCriteria).build();
			        
			        // kick the match off
			        Games.TurnBasedMultiplayer.createMatch(gameHelper.getApiClient(), tbmc).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {

						@Override
						public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
							handleInitiateResult(result);
							
						}
						
						public void handleInitiateResult(TurnBasedMultiplayer.InitiateMatchResult result) {
						    
						    // The start is tracked as event 4 with the variant's name and a code:
						    // 10 if the match already has data, otherwise 8 or 7.
						    if (result.getMatch()!=null)
						    {
						    // track how the match was started
						   String vari = GameEngine.instance.sceneManager.getVariantName(result.getMatch().getVariant());
						        
						        int automatch = 0;
						    
						    if(result.getMatch().getData()!=null)
						    {
						    	automatch=10;
						    }
						    else    
							if(result.getMatch().getAutoMatchCriteria()!=null)
						    {
						    	automatch=8;//auto match
						    }
						    else{
								automatch=7;//From invitation
							}
						    
						    GameEngine.instance.trackEventWithName(4, automatch, vari);
						      
						    }
						    
						    // Runs even when the result has no match; handleCreateResult checks
						    // the status.
						    handleCreateResult(result);
						    
						    
						}
						

					});
			        
			        return true;
			    }
			        catch(Exception e)
			        {}
			        
			        // Reached when building or starting the match threw, for example on missing
			        // extras; the scene manager is told the creation was cancelled.
			        GameEngine.instance.gameSurface.queueEvent(new Runnable() {

		    			@Override
		    			public void run() {
		        	GameEngine.instance.sceneManager.onMatchCreationCancelled();
		    		
		    			}
		        	});
			        
			        return true;
			
			 }
			 else{
				 return false;
			 }
			
		}

		
		public void reloadMatches()
		{
			// Fetches all of this player's matches and invitations, and only when signed in.
			if(isConnected())
			{
			Games.TurnBasedMultiplayer.loadMatchesByStatus(gameHelper.getApiClient(), TurnBasedMatch.MATCH_TURN_STATUS_ALL).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {

				@Override
				public void onResult(TurnBasedMultiplayer.LoadMatchesResult result) {
					handleLoadMatchesResult(result);
					
				}
				
				public void handleLoadMatchesResult(final TurnBasedMultiplayer.LoadMatchesResult loadResult) {
					// Skipped if the engine or its surface is gone, since the list is built on the
					// GL thread.
					if(GameEngine.instance==null||GameEngine.instance.gameSurface==null) return;
				     // On a failed load the result is released and the current list is kept.
				     if (loadResult.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
				    	 loadResult.release();
				    	 return;
				    }
				     try{
				     GameEngine.instance.gameSurface.queueEvent(new Runnable() {
							    
							    	@Override
							 		public void run() {
							    		
							    // Rows go into a fresh list that replaces matchList at the end,
							    // after the old list is cleared: invitations first, then this
							    // player's turn, opponents' turn and completed matches.
							    List<MatchEntry> entries = new ArrayList<MatchEntry>();
						    
						    matchList.clear();
						    
						    for (int i=0; i < loadResult.getMatches().getInvitations().getCount(); i++) {
						    	
						    	MatchEntry me = new MatchEntry();
						        
						        Invitation invitation = loadResult.getMatches()
						                .getInvitations().get(i);
						        
						          
						        Participant inviter = invitation.getInviter();
						    
						    	// When an inviter is present its display name replaces the
						    	// placeholder name.
						    	if(inviter!=null)
						    	{
						    		if(inviter.getIconImageUri()!=null)
						    			me.iconUrl = inviter.getIconImageUri().toString();
						    		
						    			me.name = inviter.getDisplayName();
						    		
						    	}
						           
						           me.variant = invitation.getVariant();
						           me.matchId = invitation.getInvitationId();
						           me.type = 1;
						           entries.add(me);
						           
						    }
						    
						    for (int i=0; i < loadResult.getMatches().getMyTurnMatches().getCount(); i++) {
						        
						    	TurnBasedMatch match = loadResult.getMatches().getMyTurnMatches().get(i);
						        
						        MatchEntry me = new MatchEntry(match,2);
						        
						        entries.add(me);
						        
						        
						    }
						    
						    for (int i=0; i < loadResult.getMatches().getTheirTurnMatches().getCount(); i++) {
						    	
						    	TurnBasedMatch match = loadResult.getMatches().getTheirTurnMatches().get(i);
						        
						        MatchEntry me = new MatchEntry(match,3);
						        
						        entries.add(me);
						        
						    }
						    
						    for (int i=0; i < loadResult.getMatches().getCompletedMatches().getCount(); i++) {
						    	
						    	TurnBasedMatch match = loadResult.getMatches().getCompletedMatches().get(i);
						        
						        MatchEntry me = new MatchEntry(match,0);
						        
						        entries.add(me);
						    
						    }
						    
						    
						    // Released only after every buffer has been read, since released
						    // buffers can no longer be used.
						    loadResult.release();
						    
						    matchList = entries;
						    
						    // The scene manager is notified after the swap, so it sees the new
						    // rows.
						    GameEngine.instance.sceneManager.onMatchesLoaded();
						    
							    }
			          });
				     }catch(Exception e){
				    	 
				     }
				    
				}
				
			});
			}
		}

		@Override
		public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		    // Only an update to currentMatch, with ids compared case-insensitively, replaces it
		    // and is shown as from a notification; every update reloads the list.
		    if (match!=null) if (currentMatch!=null)
		    if (match.getMatchId().equalsIgnoreCase(currentMatch.getMatchId())) {
		        currentMatch = match;
		        applyMatchState(true);
		    }
		    
		    reloadMatches();
		    
		}

		@Override
		public void onTurnBasedMatchRemoved(String matchId) {
		reloadMatches();
			
		}

		@Override
		public void onInvitationReceived(Invitation invitation) {
			
			reloadMatches();
			
			// The list is reloaded first, then a toast names the inviter.
			Toast.makeText(GameEngine.instance.activity,
		                "An invitation has arrived from "
		                        + invitation.getInviter().getDisplayName(), Toast.LENGTH_LONG)
		                .show();
			
		}


		@Override
		public void onInvitationRemoved(String invitationId) {
			reloadMatches();
			
		}


		
}
