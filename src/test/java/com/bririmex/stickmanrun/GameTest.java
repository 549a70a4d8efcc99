/*
 * Drives App through AppHost as a player would, tapping slots, swiping to jump or duck and running
 * frames until state fields change. The tests check screens, timing, scores, vibration and stored
 * settings. Each test starts from a fresh launch with the default time zone pinned. startRun
 * replaces the generated level after the countdown, so a test can place its own obstacles by tile
 * index and type.
 */
package com.bririmex.stickmanrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import unnamed.AppHost;

/** Jobs 2 to 8 and 11, played from App through the host's part. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	AppHost host;
	App game;

	@Before
	public void launch() throws Exception {
		// Pins the default time zone, so values that depend on the date do not vary with the
		// machine running the test.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
		host = AppHost.launch();
		game = host.game;
	}

	void tapSlot(int slot) {
		AppScreen.tapSlot(host, slot);
	}

	void waitFor(String what, long ms, BooleanSupplier condition) {
		host.waitFor(what, ms, condition);
	}

	/** Play, through the countdown; the level is then replaced by one with the given obstacles. */
	void startRun(int... tileAndType) {
		tapSlot(game.buttonMenuPlay);
		waitFor("run", 6000, () -> game.screenState == App.STATE_GAME);
		// Arguments are read in pairs as tile index then type, so startRun(16, 1) puts a type 1
		// obstacle at tile 16; clearing every tile first leaves only those.
		Arrays.fill(game.tiles, (byte) 0);
		for (int i = 0; i < tileAndType.length; i += 2)
			game.tiles[tileAndType[i]] = (byte) tileAndType[i + 1];
	}

	/** Finger down and a vertical move past the threshold; the finger stays down. */
	void hold(int dy) {
		// The move comes one frame after the down. A positive dy moves down the screen and ducks,
		// and a negative one jumps, as the swipe test shows.
		host.down(960, 540);
		host.move(960, 540 + dy);
	}

	void die() {
		// A type 1 obstacle this close is hit before any obstacle is passed, so the run ends with
		// a score of 0.
		startRun(16, 1);
		waitFor("collision", 4000, () -> game.deathTime > 0);
		waitFor("game over", 4000, () -> game.screenState == App.STATE_GAMEOVER);
	}

	long vibrated() {
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Robolectric's shadow reports the length of the last vibration, and 0 when none occurred.
		return shadowOf(vibrator).getMilliseconds();
	}

	@Test
	public void playCountsDownGeneratesTheLevelRunsAndScores() {
		long tap = System.currentTimeMillis();
		tapSlot(game.buttonMenuPlay);
		// The countdown screen is entered on the tap's own frame, before any wait.
		assertEquals(App.STATE_SKIP, game.screenState);
		assertTrue(game.visible[game.textSkip]);
		waitFor("level generated", 1000, () -> game.skipPhase > 1);
		for (int i = 0; i < 15; i++)
			assertEquals(0, game.tiles[i]);
		assertTrue(game.tiles[15] != 0 || game.tiles[16] != 0 || game.tiles[17] != 0);
		waitFor("run", 6000, () -> game.screenState == App.STATE_GAME);
		// The countdown and level build take at least 3.5 seconds of real time from the tap.
		assertTrue(System.currentTimeMillis() - tap >= 3500);

		// Raised blocks only; a held duck passes under them.
		Arrays.fill(game.tiles, (byte) 0);
		for (int t = 15; t < 60; t += 5)
			game.tiles[t] = 3;
		hold(300);
		waitFor("two passed", 4000, () -> game.score >= 2);
		// deathTime stays negative until a collision, so a negative value means the runner is
		// still alive.
		assertTrue(game.deathTime < 0);
		// The running score is drawn at screen height / 20, twice that high.
		assertEquals(108, host.engine.measureText(String.valueOf(game.score)).height, 1);
	}

	@Test
	public void swipesJumpAndDuckUntilLifted() {
		startRun();
		hold(-300);
		// jumpState reads 1 while jumping, -1 while ducking and 0 otherwise; the waits also check
		// prevJump, so the previous frame has settled too.
		assertEquals(1, game.jumpState);
		host.up(960, 240);
		waitFor("jump ends", 1000, () -> game.jumpState == 0 && game.prevJump == 0);

		hold(300);
		assertEquals(-1, game.jumpState);
		host.run(600);
		assertEquals("a duck lasts while held", -1, game.jumpState);
		host.up(960, 840);
		waitFor("duck ends", 1000, () -> game.jumpState == 0 && game.prevJump == 0);

		hold(-300);
		float pressed = game.pressDistance;
		waitFor("held jump ends after 4 tiles", 2000, () -> game.jumpState == 0);
		// A held jump lasts 4 to 5 tiles of distance: pressed at 2.3, it ends between 6.3 and 7.3.
		assertTrue(game.distance > pressed + 4 && game.distance < pressed + 5);
	}

	@Test
	public void reachingAStepCancelsTheJump() {
		startRun();
		waitFor("", 1000, () -> game.distance > 1);
		int step = (int) game.distance + 1;
		// A type 2 step on the next whole tile is reached well before the 4 tiles a jump lasts.
		game.tiles[step] = 2;
		hold(-300);
		float pressed = game.pressDistance;
		waitFor("on the step", 1000, () -> game.distance >= step + 1);
		assertTrue(game.distance < pressed + 4);
		assertEquals(0, game.jumpState);
		// Reaching the step resets pressDistance to -1 as well as jumpState.
		assertEquals(-1f, game.pressDistance, 0);
		assertTrue(game.deathTime < 0);
	}

	@Test
	public void hittingAnObstacleEndsTheRunWithTheBestScoreKept() throws Exception {
		long before = System.currentTimeMillis();
		// The raised block at 15, ducked under, scores 1, and then the type 1 obstacle at 20 is
		// hit.
		startRun(15, 3, 20, 1);
		hold(300);
		waitFor("collision", 4000, () -> game.deathTime > 0);
		assertEquals(1, game.score);
		// A death vibrates for 35 ms while vibration is on.
		assertEquals(35, vibrated());
		assertEquals(App.STATE_GAME, game.screenState);
		float stopped = game.distance;
		waitFor("game over", 4000, () -> game.screenState == App.STATE_GAMEOVER);
		// After the hit the run stays on the game screen with distance frozen until game over.
		assertEquals(stopped, game.distance, 0);
		assertTrue(game.newBest);
		assertEquals(1, game.bestScore);

		// A new launch keeps the best; a lower score is no new best.
		host = host.relaunch();
		game = host.game;
		die();
		assertEquals(0, game.score);
		assertFalse(game.newBest);
		assertEquals(1, game.bestScore);
	}

	@Test
	public void gameOverYesPlaysAgainAndNoGoesToTheMenu() {
		die();
		tapSlot(game.buttonYes);
		assertEquals(App.STATE_SKIP, game.screenState);
		waitFor("run", 6000, () -> game.screenState == App.STATE_GAME);
		die();
		tapSlot(game.buttonNo);
		assertEquals(App.STATE_MAINMENU, game.screenState);
	}

	@Test
	public void pauseStopsTheLevelBackResumesAndHomeLeaves() {
		startRun();
		host.run(500);
		tapSlot(game.buttonHome);
		assertEquals(App.STATE_PAUSE, game.screenState);
		int paused = game.elapsed;
		host.run(1000);
		assertEquals(paused, game.elapsed);
		tapSlot(game.BUTTON_BACK);
		assertEquals(App.STATE_GAME, game.screenState);
		host.frame();
		// Resuming must not add the paused second to elapsed; one frame adds well under 400 ms.
		assertTrue("paused time not counted", game.elapsed - paused < 400);

		tapSlot(game.buttonHome);
		// A second Home tap, now on the pause screen, leaves for the menu.
		tapSlot(game.buttonHome);
		waitFor("menu", 2000, () -> game.screenState == App.STATE_MAINMENU);
	}

	@Test
	public void backKeyPausesLeavesForTheMenuAndClosesTheApp() {
		startRun();
		host.back();
		assertEquals(App.STATE_PAUSE, game.screenState);
		host.back();
		assertEquals(App.STATE_MAINMENU, game.screenState);
		die();
		// On the game over screen back returns to the menu, and only back on the menu finishes the
		// activity.
		host.back();
		assertEquals(App.STATE_MAINMENU, game.screenState);
		assertFalse(host.finished());
		host.back();
		assertTrue(host.finished());
	}

	@Test
	public void vibrationToggleIsStoredFollowedAndShown() throws Exception {
		tapSlot(game.buttonVibration);
		assertEquals("button_vibration_off", game.buttonImages[game.buttonVibration].name);

		// The toggle survives a relaunch, so it must be stored rather than held in memory.
		host = host.relaunch();
		game = host.game;
		assertFalse(game.vibrationOn);
		die();
		assertEquals(0, vibrated());

		// No on the game over screen leads to the menu, where the toggle is shown and can be
		// turned back on.
		tapSlot(game.buttonNo);
		tapSlot(game.buttonVibration);
		assertEquals("button_vibration_on", game.buttonImages[game.buttonVibration].name);
		assertTrue(game.vibrationOn);
	}

	@Test
	public void exitClosesTheApp() {
		tapSlot(game.buttonExit);
		assertTrue(host.finished());
	}
}
