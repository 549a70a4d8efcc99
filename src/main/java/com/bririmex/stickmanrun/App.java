/*
 * Runs a side-scrolling runner on the GameActivity framework: screenState picks which slots
 * setState shows, onDraw renders each frame, and onTouch turns taps into button actions and
 * vertical swipes into player poses. Starting a run goes through a countdown (drawSkipScreen) that
 * fills the tile array, after which updateGame maps elapsed time to a tile distance, draws ground,
 * cubes and player, rebuilds the hit boxes and checks collisions. Pose state is shared by
 * handleJump, which records where a swipe began and ended, and updateGame, which blends the
 * player's size from those distances. Sizes derive from cellSize, which onViewportChanged sets
 * only after setup has loaded the background image.
 */
package com.bririmex.stickmanrun;

import unnamed.GameActivity;
import unnamed.GameEngine;
import unnamed.LayoutItem;
import unnamed.Point;
import unnamed.PointF;
import unnamed.Rect;

public class App extends GameActivity {
	
	/**
	 * Values of screenState; STATE_INFO and STATE_REPLAY have no case in setState, so entering
	 * either leaves every slot hidden.
	 */
	static final int STATE_MAINMENU = 0;
	static final int STATE_GAME = 1;
	static final int STATE_PAUSE = 2;
	static final int STATE_GAMEOVER = 3;
	static final int STATE_INFO = 4;
	static final int STATE_SKIP = 5;
	static final int STATE_REPLAY = 6;

	/**
	 * Slot indices into buttonRects, buttonImages, pressed and visible; several share a number (0,
	 * 3, 4, 5), which works because each shared slot is shown in only one state at a time and
	 * handleButtonAction reads hoverIndex per state.
	 */
	public final int buttonYes = 0;
	public final int buttonNo = 1;
	public final int buttonPlay = 2;
	public final int buttonExit = 3;
	public final int buttonSpare = 6;
	
	public final int buttonShare = 4;
	public final int buttonScore = 5;
	final int buttonReplay = 0;
	final int buttonContinue = 1;
	final int buttonHome = 3;
	final int buttonBackOne = 4;
	final int buttonPauseSpare = 5;
	final int BUTTON_BACK = 7; 

	final int buttonAbout = 8;
	final int buttonSound = 9;
	final int buttonVibration = 10;
	final int buttonMenuPlay = 12;
	
	final int textPause = 13;
	final int textScore = 14;
	final int textReplay = 15;
	final int textSkip = 16;
	
	/**
	 * Number of slots; every index constant above must stay below it.
	 */
	final int slotCount = 17;
	Rect[] buttonRects = new Rect[slotCount]; 
	LayoutItem[] buttonImages = new LayoutItem[slotCount];
	boolean[] pressed = new boolean[slotCount];
	boolean[] visible = new boolean[slotCount];

	
	int screenWidth;
	int screenHeight;	
	
	/**
	 * An x of -1 means no finger is down; onTouch uses it to tell a release that follows a touch.
	 */
	Point touchPos = new Point(-1, -1);
	/**
	 * Where the current swipe is measured from; y moves forward after each accepted swipe and when
	 * the player lands on a step.
	 */
	Point dragStart = new Point(-1, -1);
	/**
	 * Slot under the finger, or -1; it tints that slot in onDraw and selects the action on
	 * release.
	 */
	int hoverIndex;
	boolean vibrationOn = true;
	boolean soundOn = true;
	int sideMargin;
	
	LayoutItem backgroundImage = null;
	/**
	 * Player animation frames: 0 to 6 for the normal cycle, 7 to 13 for the down pose.
	 */
	LayoutItem[] frameImages = new LayoutItem[14];
	LayoutItem cubeImage;
	LayoutItem lineImage;	
	LayoutItem helpImage;
	
	int screenState;
	int cellSize = 0;
	int groundOffset;
	
	int scrollStep;
	
	/**
	 * Points of the time-to-distance curve used by computeDistance; only the y of the result is
	 * used.
	 */
	PointF curveStart = new PointF(0f, 0f);
	PointF curveEnd = new PointF(450000f, 10000f);
	PointF curveMid = new PointF(337500f, 2500f);
	
	/**
	 * One byte per level tile: 0 empty, 1 cube on the ground, 2 one-cell step up, 3 cube raised
	 * one cell; filled by generateLevel.
	 */
	byte[] tiles = new byte[10000];
	
	int lineThickness = 1;
	
	int narrowTileSize;
	int wideTileSize;
	int playerWidth;
	
	/**
	 * jumpState is the pose being moved into (1 up, -1 down, 0 none) and prevJump the pose being
	 * left; updateGame blends between them while they differ.
	 */
	int prevJump = 0;
	int jumpState = 0;
	
	/**
	 * Distances in tiles where the current press started and where the release blend begins; -1,
	 * or any value not above 0, means unset.
	 */
	float pressDistance = -1.0f;
	float boostDistance = -1.0f;
	
	boolean running = true;
	int score;
	int bestScore;
	boolean newBest;
	
	/**
	 * Counts down by frame delta in onDraw; setState sets it to 500 on game over.
	 */
	int timer;
	
	/**
	 * Preallocated hit-box pool refilled each frame by addPlatform; platformCount is how many
	 * entries are live.
	 */
	Rect[] platforms = new Rect[100];
	Rect playerRect = new Rect();
	Rect playerDrawRect = new Rect();
	int platformCount = 0;
	
	/**
	 * Countdown phase: 0 just started, 1 build the level, any larger value is the countdown's
	 * start time in ms; -1 before any run.
	 */
	int skipPhase = -1;
	
	/**
	 * Tile distance where the current press began; handleJump compares it with the release
	 * distance.
	 */
	float startDistance;
	float distance;
	/**
	 * Next tile that checkCollisions has not yet scored.
	 */
	int tileIndex;
	/**
	 * Distance at the last frame that moved the player, used to stretch its hit box backwards.
	 */
	float lastDistance = 0;

	/**
	 * Run clock: elapsed is now minus startTime, and resuming from pause shifts startTime by the
	 * paused span.
	 */
	long startTime;
	long pauseTime;
	int elapsed;
	/**
	 * Time of the fatal collision, or -1 while alive; blocks input and drives the death animation.
	 */
	long deathTime = -1;

	@Override
	public GameActivity createGame() {
		return new App();
	}
	
	@Override
	public void loadSettings() {
        // Configures the engine before setup: orientation, fullscreen, banner position and service
        // keys.
        GameEngine.instance.setOrientation(1);
        GameEngine.instance.setFullscreen(true);
        GameEngine.instance.setBannerPosition(0);
        GameEngine.instance.setForcePremium(false);

        GameEngine.instance.setSettingsKey("YOUR_LICENSE_PUBLIC_KEY");
        GameEngine.instance.setAdUnitIds("YOUR_AD_UNIT_ID_1", "YOUR_AD_UNIT_ID_2");
        GameEngine.instance.setScreenPrefixes("YOUR_ANALYTICS_ID", "JumpingIngo");

	}

	@Override
	public void setup() {
		// The texture is loaded before any getImage call below.
		GameEngine.instance.loadTexture("images");
		
		// Reads the stored sound and vibration flags before the menu is built below.
		resume();
		backgroundImage = GameEngine.instance.getImage("background");
		backgroundImage.adjustBounds(3);
		
		// Gives every slot an object even if no state ever assigns it.
		for(int i = 0; i < slotCount; i++)
		{		
			buttonRects[i] = new Rect(0, 0, 0, 0);
			buttonImages[i] = new LayoutItem();
		}
		
		setState(STATE_MAINMENU);
		
		// Runs the size calculations again now that backgroundImage is set; earlier viewport calls
		// skip them while it is null.
		onViewportChanged(screenWidth, screenHeight);

		timer = -1;

		// When the leaderboard value is below the locally stored best, the local best is written
		// under a second key.
		int currentInt = GameEngine.instance.getIntPref("AS_SCORE_BEST", 0);
		long leaderboardValue = GameEngine.instance.getBestScore("CgkI7uj9keYSEAIQAQ");
		if (leaderboardValue < currentInt)
			GameEngine.instance.putIntPref("AS_SCORE_BEST_CgkI7uj9keYSEAIQAQ", currentInt);

		
		frameImages[0] = GameEngine.instance.getImage("frame1");
		frameImages[1] = GameEngine.instance.getImage("frame2");		
		frameImages[2] = GameEngine.instance.getImage("frame3");
		frameImages[3] = GameEngine.instance.getImage("frame4");		
		frameImages[4] = GameEngine.instance.getImage("frame5");
		frameImages[5] = GameEngine.instance.getImage("frame6");		
		frameImages[6] = GameEngine.instance.getImage("frame7");		

		frameImages[7] = GameEngine.instance.getImage("frame8");	
		frameImages[8] = GameEngine.instance.getImage("frame9");	
		frameImages[9] = GameEngine.instance.getImage("frame10");	

		frameImages[10] = GameEngine.instance.getImage("frame11");	
		frameImages[11] = GameEngine.instance.getImage("frame12");	
		frameImages[12] = GameEngine.instance.getImage("frame13");	
		frameImages[13] = GameEngine.instance.getImage("frame14");	

		for (int i = 0; i < 7; i++)
			frameImages[i].adjustBounds(1);
		
		
		cubeImage = GameEngine.instance.getImage("cube");
		lineImage = GameEngine.instance.getImage("line");
		helpImage = GameEngine.instance.getImage("help");
		
		
		cubeImage.adjustBounds(1);
		lineImage.adjustBounds(2);
		
		

		// The hit-box pool is created once; addPlatform only overwrites these objects.
		for (int i = 0; i < platforms.length; i++)
			platforms[i] = new Rect();
	}

	@Override
	public void onViewportChanged(int width, int height) {
		screenWidth = width;
		screenHeight = height;
        // Sizes depend on assets loaded in setup, so calls made before setup only store the
        // dimensions.
        if (backgroundImage != null) {
            sideMargin = screenWidth / 6;

            // Re-running setState rebuilds the layout rectangles for the new size.
            setState(screenState);
            hoverIndex = -1;
            
            // All game geometry is in cells of one fifteenth of the width; at 720 pixels cellSize
            // is 48, lineThickness 25, wideTileSize 115, playerWidth 57, scrollStep 720 and
            // groundOffset 480.
            cellSize = screenWidth / 15;

            lineThickness = (cellSize / 2) + 1;

            wideTileSize = (int) (cellSize * 2 * 1.2);
            narrowTileSize = cellSize;

            playerWidth = (int) (cellSize * 1.2);
            
            scrollStep = cellSize * 15;
            groundOffset = cellSize * 10;
        }
	}
	
	void exitGame()
	{
        GameEngine.instance.exit();
	}

	@Override
	public void onDraw() {	
		
		// timer only counts down while positive, so -1 keeps it idle.
		if (timer > 0)
			timer-= GameEngine.instance.getFrameDelta();

		// Outside a run only the static ground is drawn, four cells above the bottom.
		if (screenState == STATE_GAME)
			updateGame();
		else
			drawGround(0, screenHeight - cellSize * 4);
	
		for(int i = 0; i < slotCount; i++)
		{
			if (visible[i])
			{                
                // The slot under the finger is drawn at 70% brightness and alpha as press
                // feedback.
                if (i == hoverIndex)
					GameEngine.instance.setColorAlpha(0.7f, 0.7f, 0.7f, 0.7f);
				else
					GameEngine.instance.setColor(1f, 1f, 1f);

				GameEngine.instance.drawSprite(buttonImages[i], buttonRects[i]);
			}
		}
		
		GameEngine.instance.setColor(1f, 1f, 1f);
		
		// Text panels are not in visible[], so they are drawn here per state, on top of the
		// buttons.
		switch (screenState) {
			case STATE_PAUSE:
				GameEngine.instance.drawSprite(buttonImages[textPause], buttonRects[textPause] );
			break;
			
			case STATE_GAMEOVER:  
				GameEngine.instance.drawSprite(buttonImages[textScore], buttonRects[textScore] );
				GameEngine.instance.drawSprite(buttonImages[textReplay], buttonRects[textReplay] );
				drawBestScore();
			break;
			
			case STATE_SKIP:  
				drawSkipScreen();
			break;
		}
	}

	/**
	 * Draws run score and best score inside the score panel; with a 100-pixel panel the score row
	 * starts 25 pixels down at 18 px, and the best row 27 pixels below it at 15 px.
	 */
	void drawBestScore() {
	    int drawX = buttonRects[textScore].x;
	    int drawY = buttonRects[textScore].y;
	    int fontSize = (int) (buttonRects[textScore].height * 0.15);
	    int drawWidth = buttonRects[textScore].width;

	    int scoreY = drawY + (int) (buttonRects[textScore].height * 0.25);
	    int scoreFont = (int) (fontSize * 1.2);

	    GameEngine.instance.drawTextCentered(GameEngine.intToString(score), new Rect(drawX, scoreY, drawWidth, scoreFont));

		int bestY = scoreY + (int) (scoreFont * 1.5);

		// A new best blinks, shown on even seconds of currentMillis and hidden on odd ones;
		// otherwise the best line is always shown.
		if (!newBest || ((GameEngine.instance.currentMillis() / 1000) % 2 == 0)) {
			GameEngine.instance.drawTextCentered("Best " + GameEngine.intToString(bestScore), new Rect(drawX, bestY, drawWidth, fontSize));
		}
	}

	
	@Override
	public void onTouch() {
        // Buttons on touch; while running, a vertical swipe sets the jump direction
        if (GameEngine.instance.isTouching() > 0)
        {
        	touchPos.x = GameEngine.instance.getTouchX(0);
        	touchPos.y = GameEngine.instance.getTouchY(0);
        	
        	// First contact of a gesture fixes the swipe origin.
        	if (dragStart.x == -1)
        	{
        		dragStart.x = touchPos.x;
        		dragStart.y = touchPos.y;
        	}
        	
            hoverIndex=-1;
            
		    // The first visible slot containing the point wins; pressed stays set until release.
		    for(int i = 0; i < slotCount; i++)
	        {
                if (visible[i] && buttonRects[i].contains(touchPos.x, touchPos.y))
	    		{
		    	    hoverIndex = i;
		    	    pressed[i] = true;
		    	    break;
	    		}
	        }

		    // Swipes count only when the finger is not over a button, so the pause button does not
		    // also change the pose.
		    if (hoverIndex == -1 && screenState == STATE_GAME)
		    {		    
		    	// Screen y grows downward, so a positive swipeY is an upward swipe (direction 1)
		    	// and anything else downward (-1); it must exceed a fifteenth of the height, over
		    	// 85 pixels at 1280.
		    	int swipeY = dragStart.y - touchPos.y;
		    	if (GameEngine.abs(swipeY) > screenHeight / 15)
		    	{
		    		int direction;
		    		if (swipeY <= 0)
			    		direction = -1;
		    		else
		    			direction = 1;

				    handleJump(direction);

		    		// Moving the origin lets a long drag produce further swipes, each measured
		    		// from here.
		    		dragStart.y = touchPos.y;
		    	}
		    }
		    
		    return;
        }
               
        // A release after a touch acts on the slot that was under the finger in the last touch
        // frame.
        if (touchPos.x != -1)
        {
	        handleButtonAction();
	        
		    for(int i = 0; i < slotCount; i++)
	        {
		    	pressed[i] = false;
	        }
         }
        
        // Each release ends any held pose; handleJump ignores this after death.
        handleJump(0);
        
        touchPos.x = -1;
        touchPos.y = -1;
        
        dragStart.x = -1;
        dragStart.y = -1;	        
        
        hoverIndex = -1;
	}
	
	/**
	 * The same index means different buttons in different states: 3 is exit in the menu but pause
	 * or home during a run and on the pause screen.
	 */
	private void handleButtonAction() {
		switch (screenState) {
		
			case STATE_MAINMENU:
				switch (hoverIndex) {
				
					case buttonExit:
						exitGame();
					break;

					case buttonShare:
                        GameEngine.instance.shareApp();
					break;
					
					case buttonScore:
                        if (GameEngine.instance.hasGameServices())
							GameEngine.instance.showLeaderboard("CgkI7uj9keYSEAIQAQ");

					break;
					
					case buttonAbout:
                        GameEngine.instance.showAbout();

					break;
									
					case buttonSound:
						soundOn = !soundOn;
						toggleSound();
						setState(STATE_INFO);
					break;
					
					case buttonVibration:
						// The flag is stored as 1 or 0, and re-entering the menu swaps the on/off
						// image.
						vibrationOn = !vibrationOn;
						if (vibrationOn)
                            GameEngine.instance.putIntPref("vibration", 1);
						else
                            GameEngine.instance.putIntPref("vibration", 0);
						setState(STATE_MAINMENU);
					break;
					
					case buttonMenuPlay:
						startGame();
					break;
					
					
				}
			break;
			
			case STATE_GAME:
				switch (hoverIndex) {
				
					case buttonHome:
						setState(STATE_PAUSE);
					break;

				}
			break;
			
			case STATE_PAUSE:
				switch (hoverIndex) {
				
				case BUTTON_BACK:
					// Shifting the run clock by the paused span makes elapsed, and so distance,
					// resume where they stopped.
					startTime += GameEngine.instance.getTimeMillis() - pauseTime;
					setState(STATE_GAME);
				break;
				
				case buttonHome:
                    GameEngine.instance.changeScreen(STATE_MAINMENU);
				break;

				}
			break;
			
			
			case STATE_GAMEOVER:
				switch (hoverIndex) {
				
					case buttonReplay:
						startGame();
					break;
									
					case buttonContinue:
						setState(STATE_MAINMENU);
					break;						
				
				}
			break;
			
			case STATE_SKIP:
				// drawSkipScreen reads 10 as a start time of 10 ms, so once the clock is past 3510
				// ms the countdown ends on its next frame.
				if (hoverIndex == textSkip)
				{
					skipPhase = 10;	
				}
			break;
		}		
	}

	@Override
	public void onStateChange(int state) 
	{ 
		setState(state); 	
	}
	
	/**
	 * Hides every slot, then marks the new state's slots visible and assigns their rectangles and
	 * images; a banner is requested only on the pause and game-over screens.
	 */
	public void setState(int state)
	{
		
		screenState = state;
		
		boolean wantBanner = (screenState == STATE_PAUSE || screenState == STATE_GAMEOVER);
        GameEngine.instance.setBannerWanted(wantBanner);
        
		for(int i = 0; i < slotCount; i++)
			visible[i] = false;
		
		switch (screenState) {

            case STATE_MAINMENU:

                GameEngine.instance.trackScreenById(1);

				// Exit appears only once the engine reports ready, and the leaderboard button only
				// when game services exist.
				visible[buttonExit] = GameEngine.instance.isReady();
				visible[buttonMenuPlay] = true;
				visible[buttonShare] = true;
				visible[buttonScore] = GameEngine.instance.hasGameServices();

				buttonRects[buttonExit] = GameEngine.instance.layoutRectScaled(23, 0, 6, 4, 2, 0);
				buttonRects[buttonMenuPlay] = GameEngine.instance.layoutRect(17, 12, 13, 6);
				buttonRects[buttonShare] = GameEngine.instance.layoutRect(3, 13, 10, 5);
				buttonRects[buttonScore] = GameEngine.instance.layoutRect(2, 7, 12, 4);

                buttonImages[buttonExit] = GameEngine.instance.getImage("button_exit");
                buttonImages[buttonMenuPlay] = GameEngine.instance.getImage("button_play");
                buttonImages[buttonShare] = GameEngine.instance.getImage("button_share");
                buttonImages[buttonScore] = GameEngine.instance.getImage("button_score");

				// On any platform other than 0 the leaderboard button is hidden and exit moves to
				// a plain layout rectangle.
				if (GameEngine.instance.getPlatform() != 0)
				{
					visible[buttonScore] = false;
					buttonRects[buttonExit] = GameEngine.instance.layoutRect(23, 3, 6, 4);
				}
				
				buttonRects[buttonAbout] = GameEngine.instance.layoutRect(0, 0, 9, 5);
				buttonRects[buttonVibration] = GameEngine.instance.layoutRect(14, 5, 17, 5);
				
				visible[buttonAbout] = true;
				visible[buttonVibration] = true;	
				
				buttonImages[buttonAbout] = GameEngine.instance.getImage("about");
				
				if (vibrationOn)
                    buttonImages[buttonVibration] = GameEngine.instance.getImage("button_vibration_on");
				else
                    buttonImages[buttonVibration] = GameEngine.instance.getImage("button_vibration_off");
				

			
			break;
	
			case STATE_GAME:
                GameEngine.instance.trackScreenById(11);

				visible[buttonHome] = true;
				buttonRects[buttonHome] = GameEngine.instance.layoutRect(12, 17, 6, 3);
                buttonImages[buttonHome] = GameEngine.instance.getImage("button_pause");

			break;
			
	
			case STATE_PAUSE:

                GameEngine.instance.trackScreenById(2);

                // Pause time is recorded here so that resuming can shift startTime.
                pauseTime = GameEngine.instance.getTimeMillis();
	            	    
			    buttonRects[textPause] = GameEngine.instance.layoutRect(9, 4, 14, 7);
			    buttonRects[BUTTON_BACK] = GameEngine.instance.layoutRect(17, 12, 11, 5);
				buttonRects[buttonHome] = GameEngine.instance.layoutRect(2, 12, 12, 5);
				
			    visible[BUTTON_BACK] = true;
				visible[buttonHome] = true;

                buttonImages[textPause] = GameEngine.instance.getImage("text_pause");
                buttonImages[BUTTON_BACK] = GameEngine.instance.getImage("button_back");
                buttonImages[buttonHome] = GameEngine.instance.getImage("button_home");

			break;
			
			case STATE_GAMEOVER: {
                GameEngine.instance.trackScreenById(5);

                timer = 500;
				
				buttonRects[textScore] = GameEngine.instance.layoutRect(19, 1, 11, 6);
				buttonRects[textReplay] = GameEngine.instance.layoutRect(8, 6, 14, 7);
				buttonRects[buttonReplay] = GameEngine.instance.layoutRect(3, 13, 10, 4);
				buttonRects[buttonContinue] = GameEngine.instance.layoutRect(17, 13, 10, 4);

				visible[buttonReplay] = true;
				visible[buttonContinue] = true;

                buttonImages[textScore] = GameEngine.instance.getImage("text_score");
                buttonImages[textReplay] = GameEngine.instance.getImage("text_replay");
                buttonImages[buttonReplay] = GameEngine.instance.getImage("button_yes");
                buttonImages[buttonContinue] = GameEngine.instance.getImage("button_no");

			break;
			}
			
			case STATE_SKIP: {

                GameEngine.instance.trackScreenById(6);
				buttonImages[textSkip] = GameEngine.instance.getImage("text_score");
				buttonRects[textSkip] = GameEngine.instance.layoutRectScaled(21, 16, 9, 4, 2, 2);
				visible[textSkip] = true;
			}
			break;
		}
		
		// Menu slots shrink by 5% of their size on each side, so a 200-by-100 rectangle becomes
		// 180 by 90, moved 10 and 5 pixels in; this does not build up, since each visible
		// rectangle was just reassigned.
		if (screenState == STATE_MAINMENU || screenState == STATE_INFO)
			for(int i = 0; i < slotCount; i++)
			{
				if (visible[i])
				{
					int offX = (int) ((buttonRects[i].width)*0.05f);
					int offY = (int) ((buttonRects[i].height)*0.05f);
					buttonRects[i].x += offX;
					buttonRects[i].y += offY;
					buttonRects[i].width -= offX * 2;
					buttonRects[i].height -= offY * 2;
				}
			}
		
	}
	
	
	@Override
	public void resume() {

        // Missing preferences default to 1, so sound and vibration start on.
        if (GameEngine.instance.getIntPref("sound", 1) == 1)
			soundOn = true;
		else
			soundOn = false;

		applySettings();

        if (GameEngine.instance.getIntPref("vibration", 1) == 1)
			vibrationOn = true;
		else 
			vibrationOn = false;

		// Returning to the app drops any run or pause back to the menu, but a game-over screen is
		// kept.
		if (screenState != STATE_GAMEOVER)
			setState(STATE_MAINMENU);

        GameEngine.instance.setInterval(30);
        GameEngine.instance.setKeepScreenOn(false);
	}
	
	@Override
	public void stop() {
		// Leaving the app mid-run pauses it, which also records pauseTime.
		if (screenState == STATE_GAME)
			setState(STATE_PAUSE);
	}
	
	public void vibrate() {
		if (vibrationOn)
            GameEngine.instance.vibrate(35);
	}
	
	/**
	 * Saves soundOn as 1 or 0 under the key resume reads.
	 */
	void toggleSound() {
		if (soundOn)
            GameEngine.instance.putIntPref("sound", 1);
		else
            GameEngine.instance.putIntPref("sound", 0);
		
		applySettings();
	}
	
	void applySettings() {
	}

    @Override
    public void onKey(int keyDown, int keyUp) {
        // keyUp 1 is handled as back: the menu exits, a run pauses, any other screen returns to
        // the menu.
        if (keyUp == 1) {
            switch (screenState)
            {
                case STATE_MAINMENU:
                    exitGame();
                    break;

                case STATE_GAME:
                    setState(STATE_PAUSE);
                    break;

                default:
                    setState(STATE_MAINMENU);
            }
        }
    }

	/**
	 * A run starts with the countdown screen; skipPhase 0 makes drawSkipScreen build the level on
	 * a later frame.
	 */
	void startGame() {
		skipPhase = 0;
		setState(STATE_SKIP);
	}
	
	/**
	 * Called when the countdown ends: zeroes the run clock, score and scored-tile index and clears
	 * every pose field.
	 */
	void resetRun() {
		setState(STATE_GAME);
		pauseTime = 0;
		
		elapsed = 0;
		score = 0;
		startTime = GameEngine.instance.getTimeMillis();
		lastDistance = 0;
		distance = 0;
		tileIndex = 0;
		score = 0;
		deathTime = -1;
		
		prevJump = 0;
		jumpState = 0;
		
		running = true;
	}
	
	/**
	 * Clears the level and places one obstacle at a time from tile 15 on, choosing its type and
	 * avoiding three equal cube types in a row.
	 */
	void generateLevel() {

		for (int i = 0; i < tiles.length; i++)
			tiles[i] = 0;
					
		int last3[] = new int[3];
		for (int i = 0; i < 3; i++)
			last3[i] = -1;
		
		// A step (type 2) is allowed only past maxJump; starting at 15 rules out a step as the
		// first obstacle, and each step moves the limit 10 tiles past itself.
		int maxJump = 15;
		// The first 15 tiles stay empty. Each obstacle is followed by 4 + randomInt(5) further
		// tiles before the next.
		for (int x = 15; x < 9999; )
		{
			int next = x;
			
			int rnd;
			if (x > maxJump)
				rnd = GameEngine.randomInt(3);
			else 
				rnd = GameEngine.randomInt(2);
	
			// avoid the same obstacle three times in a row
			boolean found = false;
			// found is false only when all three previous picks equal rnd; -1 in last3 means no
			// pick yet.
			for (int i = 0; i < 3; i++)
			{
				if (last3[i] != rnd)
				{
					found = true;
					break;
				}
			}
			
			if (!found)
			{
				// Three equal picks swap types 0 and 1; a pick of 2 is left as it is.
				if (rnd == 0)
					rnd = 1;
				else
				{
					if (rnd == 1)
						rnd = 0;
				}
			}
			
			switch (rnd)
			{
				case 0: 
					tiles[x] = 1;
				break;
				
				case 1: 
					tiles[x] = 3;
				break;
				
				case 2: 
					tiles[x] = 2;	
					maxJump = x + 10;
				break;
			}

			next += 4 + GameEngine.randomInt(5);
			
			for (int i = 0; i < 2; i++)
				last3[i] = last3[i + 1];
			
			last3[2] = rnd;
			
			// Tiles from x + 1 up to next stay empty before the next obstacle.
			x = next + 1;
		}
	}
	
	/**
	 * Called once per frame: phase 0 only advances, so one frame is drawn before phase 1 builds
	 * the level and stores the current time in skipPhase; later frames measure progress over 3500
	 * ms and start the run once it passes 1.
	 */
	void drawSkipScreen() {
		
		// countdown shown before the run starts
		int remains = 3;
		
		if (skipPhase == 0)
		{
			skipPhase++;
		}
		else
		{
			if (skipPhase == 1)
			{
				generateLevel();
				skipPhase = (int) GameEngine.instance.getTimeMillis();
			}
			else
			{
				if (skipPhase > 1)
				{
					float f = (GameEngine.instance.getTimeMillis() - skipPhase) / 3500f;
					if (f > 1) {
						skipPhase = 0;
						resetRun();
						return;
					}
					// At 1200 ms f is about 0.34 and (int)(1.03) is 1, so 2 is shown; 0 appears
					// only if f is exactly 1.
					remains = 3 - (int) (f * 3f);
					if (remains < 0)
						remains = 0;
				}			
			}
		}
		
		// The help image is 11.5 by 6.5 cells, placed one cell from the left and half a cell above
		// the bottom.
		int offX = (cellSize*23) / 2;
		int offY = (cellSize*13) / 2;

        GameEngine.instance.drawSpriteAt(helpImage, cellSize, screenHeight - offY - cellSize / 2, offX, offY);
        GameEngine.instance.setColorInt(0x0, 0x0, 0x0);
        // A black bar a quarter cell thick, three cells above the bottom.
        GameEngine.instance.drawRect(0, screenHeight - cellSize * 3, screenWidth, cellSize/4);
        GameEngine.instance.resetColorOpaque();
                
		int drawX = buttonRects[textSkip].x;
		int drawY = buttonRects[textSkip].y;
		int fontSize = (int) (buttonRects[textSkip].height * 0.15);
		int drawWidth = buttonRects[textSkip].width;
		
		// The Skip label sits 15% of the panel height down, and the count two label heights below
		// it.
		drawY += (int) (buttonRects[textSkip].height * 0.15);
		
        GameEngine.instance.setFontScaleFactor((int) (fontSize * 1.5));
        GameEngine.instance.drawTextCentered("Skip", new Rect(drawX, drawY, drawWidth, (int) (fontSize*1.2)));
        
        GameEngine.instance.drawTextCentered(GameEngine.intToString(remains), new Rect(drawX, drawY + (int) ((int) (fontSize*1.2) * 2.0), drawWidth, fontSize));		
	}
	
	float computeDistance(float t) {
		// Position along the level in tiles: the integer part is the tile under the
		// player, the fraction its scroll within that tile. At t = 450000 ms the curve parameter
		// reaches 1 and the curve ends at y = 10000, the length of tiles.
		return PointF.quadraticBezier(curveStart, curveEnd, curveMid, t / 450000f).y;
	}

	/**
	 * Indexes outside the array read as empty, so drawing before tile 0 or past the end shows flat
	 * ground.
	 */
	int getTile(int index) {
		if (index < 0 || index >= tiles.length)
			return 0;
		
		return (int) tiles[index];
	}
	
	/**
	 * Blends from oldState's size at j = 0 to newState's at j = 1, narrowTileSize for state -1 and
	 * wideTileSize otherwise; with cellSize 48, j 0.5, new -1 and old 0: (48 - 115) * 0.5 + 115 =
	 * 81.5, truncated to 81.
	 */
	int lerpWidth(float j, int newState, int oldState) {
		int f = 0, t = 0;
		
		if (newState == -1)
			f = narrowTileSize;
		else
			f = wideTileSize;
				
		if (oldState == -1)
			t = narrowTileSize;
		else
			t = wideTileSize;
		
		return (int) ((f - t) * j + t);
	}
	
	/**
	 * Same blend for the lift above the ground, cellSize for state 1 and 0 otherwise; j 0.2 from 0
	 * to 1 at cellSize 48 gives 9.
	 */
	int lerpHeight(float j, int newState, int oldState) {
		int f = 0, t = 0;
		
		if (newState == 1)
			f = cellSize;
		if (oldState == 1)
			t = cellSize;
		
		return (int) ((f - t) * j + t);
	}
	
	void checkCollisions() {
        for (int i = 0; i < platformCount; i++) {
            if (platforms[i].intersects(playerRect)) {
                // A positive deathTime freezes elapsed in updateGame, makes handleJump ignore
                // input and starts the death animation.
                deathTime = GameEngine.instance.getTimeMillis();

                // newBest comes from submitScore's return and makes drawBestScore blink the best
                // line.
                newBest = GameEngine.instance.submitScore("CgkI7uj9keYSEAIQAQ", score);
                bestScore = (int) GameEngine.instance.getBestScore("CgkI7uj9keYSEAIQAQ");

				jumpState = 0;
				prevJump = 0;
				vibrate();
			}
		}

		// Tiles below (int)distance - 1 count as passed: at 20.7, tiles up to 18 are checked, and
		// each non-empty one scores once because tileIndex only moves forward.
		int max = (int) distance - 1;
		while (tileIndex < max) {
			switch (getTile(tileIndex)) {
                case 1:
                case 2:
                case 3:
                    score++;
					break;
			}
			tileIndex++;
		}
	}

	/**
	 * Records swipe starts and releases as distances along the level; updateGame turns them into
	 * the blend factor.
	 */
	void handleJump(int direction) {
        if (deathTime > 0)
            return;

        if (direction != 0) {
            // Holding the same direction keeps the original start; a new or different direction
            // restarts the blend from the current distance.
            if (pressDistance < 0 || jumpState != direction) {
                pressDistance = distance;
                startDistance = distance;
                prevJump = 0;
                jumpState = direction;
                boostDistance = -1;
            }
        }
        else
        {
            // On release the held pose becomes the one being left.
            prevJump = jumpState;
            jumpState = 0;

            if (pressDistance > 0) {
                pressDistance = -1;

                // A press held over 2 tiles starts its return at once; a shorter one holds the
                // pose until 2 tiles past the press start, so pressed at 10.0 and released at
                // 11.0, the return starts at 12.0.
                if (startDistance + 2 < distance)
                    boostDistance = distance;
                else
                    boostDistance = distance + 2;
            }
        }
	}
	
	/**
	 * Tiles the background in scrollStep-wide columns from startX to the right edge, one copy
	 * above baseY and one below, each groundOffset high.
	 */
	void drawGround(int startX, int baseY)
	{
		int x = startX;
		
		while(x < screenWidth)
		{
			GameEngine.instance.drawSpriteAt(backgroundImage, x, baseY - groundOffset,
					scrollStep, groundOffset);
			
			GameEngine.instance.drawSpriteAt(backgroundImage, x, baseY,
					scrollStep, groundOffset);
			
			x+= scrollStep;
		}
	}
	
	void updateGame() {
		// After death elapsed stays frozen, so the level stops scrolling during the death
		// animation.
		if (deathTime < 0)
			elapsed = (int) (GameEngine.instance.getTimeMillis() - startTime);

		distance = computeDistance(elapsed);
		int currentTile = (int) distance;

        int left = 5 * cellSize;
		int groundLevel = screenHeight - cellSize * 4; 

		float frac = distance - currentTile;	
		float prevJ = 0;
		
		// While the pose changes, prevJ is the distance covered since the change began; it is used
		// directly as the blend factor and becomes 1 once it reaches 0.3 tiles.
		if (prevJump != jumpState)
		{		
			// A release is running: the old pose holds until distance reaches boostDistance (prevJ
			// clamped to 0), and 0.3 tiles later every pose field is cleared.
			if (boostDistance > 0)
			{
				prevJ = distance - boostDistance;
				
				if (prevJ >= 0.3f)
				{
					prevJ = 1f;
					boostDistance = -1f;
					jumpState = 0;
					prevJump = 0;
				}
				else
				{
					if (prevJ < 0)
						prevJ = 0;
				}
			}
			else
			{
				// A press is running: after 0.3 tiles prevJump takes jumpState, so the blend stops
				// and the new pose is held.
				if (pressDistance > 0)
				{
					prevJ = distance - pressDistance;	
					
					if (prevJ >= 0.3f)
					{
						prevJump = jumpState;
						prevJ = 1f;
						boostDistance = -1f;
					}						
				}
			}		
		}

		// An upward pose held more than 4 tiles past its press is released automatically, as if
		// the finger had lifted.
		if(pressDistance > 0 && jumpState == 1 && pressDistance + 4 < distance) {
			boostDistance = distance;
			pressDistance = -1;
			jumpState = 0;
		}
		
		// width becomes the player rectangle's height and height its lift above the ground; both
		// use the same blend.
		int height = lerpHeight(prevJ, jumpState, prevJump);
		int width = lerpWidth(prevJ, jumpState, prevJump);

		// Frame 2 is shown while lifted; on the ground the cycle advances every 0.4 tiles, so
		// distance 3.5 gives 8.75 and frame 1, or 8 in the down pose.
		int frame  = 2;
		if (height == 0)
		{
			double fractpos = (cellSize * currentTile + frac * cellSize) / (cellSize * 0.4);
			frame = ((int) fractpos) % 7;
			if (jumpState < 0 || prevJump < 0)
				frame += 7;
		}

		int x = left - playerWidth, y = width + height;
		
		float scale = 1f;
		int angle = 0;
		// For 2000 ms after death the player rises up to a screen height, drifts 5 cells right and
		// turns a full circle; then the run switches once to STATE_REPLAY and asks for the
		// game-over screen.
		if (deathTime > 0)
		{
			
			float f = (GameEngine.instance.getTimeMillis() - deathTime) / 2000f;
			if (f > 1f)
			{
				if (screenState != STATE_REPLAY)
				{	
					setState(STATE_REPLAY);
                    GameEngine.instance.changeScreen(STATE_GAMEOVER);
				}
				return;
			}

			y -= (int) (screenHeight * f);
			x += (int) (cellSize * f * 5f);
						
			scale = 1f;
			
			int alt = 20;
			frame = ((int)(alt*f)) % 7;
			angle = (int) (360 * f * scale);		
		}
		
		// stX starts at the left edge of the current tile's column, five cells in; walking back
		// past the screen edge finds the first tile to draw.
		int stX = (int) (left - cellSize * frac);

		int i = currentTile;
		while (stX > 0)
		{
			i--;
			stX -= cellSize;
			
			// Steps raise the ground to their right, so each step three or more tiles behind
			// lowers the starting line a cell, the one exactly three back by frac of a cell; the
			// ground at the player rises on passing a step and eases back to the base line.
			if (currentTile - 3 >= i)
			{
				if (getTile(i) == 2)
				{	
					if (currentTile - 3 == i)
						groundLevel += (int) (cellSize * frac);
					else
						groundLevel += cellSize;
				}			
			}
		}
		
		drawGround(stX, groundLevel);
		
		// Hit boxes are rebuilt from the visible tiles each frame.
		platformCount = 0;
		
		// Boxes are smaller than the drawn cubes by inset on each side (7 pixels at cellSize 48),
		// and steps lose four insets on the left.
		int inset = (int) (cellSize * 0.15);
		
		while (stX < screenWidth)
		{
            boolean closeJoint = false;

            // Tile 1 is a cube on the ground and 3 a cube one cell higher; 2 is a step whose box
            // fills a ground cube's cell, with every later tile drawn a cell higher.
            switch (getTile(i)) {

                case 1:
                    addPlatform(stX + inset, groundLevel + inset * 2, cellSize - inset * 2, cellSize - inset * 2);
                    GameEngine.instance.drawSpriteAt(cubeImage, stX, groundLevel, cellSize, cellSize);
                    closeJoint = true;
                    break;

                case 2:
                    addPlatform(stX + inset * 4, groundLevel + inset * 2, cellSize - inset * 4, cellSize - inset * 2);
                    groundLevel -= cellSize;
                    break;

                case 3:
                    addPlatform(stX + inset, groundLevel - cellSize, cellSize - inset * 2, cellSize - inset * 2);
                    GameEngine.instance.drawSpriteAt(cubeImage, stX, groundLevel - cellSize, cellSize, cellSize);
                    closeJoint = true;
                    break;

                default:
                    closeJoint = true;
                    break;
            }

            // The ground line is drawn under every tile except a step.
            if (closeJoint) {
                GameEngine.instance.drawSpriteAt(lineImage, stX, groundLevel + cellSize, cellSize, lineThickness);
            }

			++i;
			stX += cellSize;
			
			// Once the column before the player is drawn, groundLevel is the ground under the
			// player, so its rectangles are set here.
			if (i == currentTile)
			{
				// Landing on a step cancels the lift and every pose field; moving dragStart keeps
				// a finger still down from firing a new swipe at once.
				if (getTile(currentTile - 1) == 2)
				{
					y -= height; 
					boostDistance = -1;
					pressDistance = -1;

					if (jumpState != 0 || prevJump != 0)
						dragStart.y = touchPos.y;

					jumpState = 0;
					prevJump = 0;
				}
				
				playerRect.x = x;
				// When not lifted y equals width, so the rectangle's bottom sits 1.11 cells below
				// groundLevel, just under the ground line at one cell.
				playerRect.y = (int) (groundLevel - y + cellSize * 1.11f);
				playerRect.width = playerWidth;
				playerRect.height = width;
				
				playerDrawRect.x = playerRect.x;
				playerDrawRect.y = playerRect.y;
				playerDrawRect.width = playerRect.width;
				playerDrawRect.height = playerRect.height;
				
				// The hit box stretches back by the pixels moved since the last moving frame so it
				// covers that whole path; 0.25 tiles at cellSize 48 adds 12 pixels on the left.
				if (lastDistance < distance)
				{
					int stretch = (int) ((distance - lastDistance) * cellSize);
					lastDistance = distance;
					playerRect.x -= stretch;
					playerRect.width = playerRect.width + stretch;		
				}
			
				// The top fifth of the drawn height is dropped from the hit box before the inset.
				int topCut = (int) (width * 0.2);
				playerRect.height = playerRect.height - topCut;		
				playerRect.y += topCut;
				
				playerRect.inset(inset);
			}			
		}
			
		// playerDrawRect keeps the unstretched, uncut size, so only the hit box changes.
		GameEngine.instance.drawSpriteAligned(frameImages[frame], playerDrawRect, angle);
				
		// Collisions stop after death, so later frames do not submit the score again.
		if (deathTime < 0)
		    checkCollisions();
		
		// The score is drawn in black at the top right, its right edge 0.2 cells from the screen
		// edge.
		GameEngine.instance.setFontScaleFactor(screenHeight/20);
		GameEngine.instance.setColorInt(0x0, 0x0, 0x0);
		
		String scoreText = GameEngine.intToString(score);
		Rect scoreSize = GameEngine.instance.measureText(scoreText);
		
		int margin = (int) (cellSize * 0.2);
		GameEngine.instance.drawText(scoreText, screenWidth - scoreSize.width - margin,
				margin + scoreSize.height);
		
		
		GameEngine.instance.resetColor();
	}
	
	/**
	 * Fills the next pooled rectangle; boxes beyond the 100 in the pool are not recorded and so
	 * never collide.
	 */
	void addPlatform(int left, int top, int width, int height)
	{
		if (platforms.length > platformCount)
		{
			platforms[platformCount].x = left;
			platforms[platformCount].y = top;
			platforms[platformCount].width = width;
			platforms[platformCount].height = height;
			platformCount++;
		}
	}
}
