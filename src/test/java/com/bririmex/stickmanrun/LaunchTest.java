/*
 * Checks the first screen after a fresh launch. This covers the main menu state, the absence of
 * any dialog, images found by name, the play button's laid-out rectangle and which menu slots are
 * visible. It also checks that the main screen is reported to the analytics log exactly once.
 */
package com.bririmex.stickmanrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.TimeZone;

import unnamed.AppHost;
import unnamed.Rect;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Joining the four fields into one string shows all of them in the failure message when any
	 * differ.
	 */
	static void assertRect(int x, int y, int width, int height, Rect rect) {
		assertEquals(x + "," + y + "," + width + "," + height, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
	}

	@Test
	public void launchShowsTheMainMenu() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
		AppHost host = AppHost.launch();
		App game = host.game;

		assertEquals(App.STATE_MAINMENU, game.screenState);
		// No alert dialog may have been shown during launch.
		assertNull("no texture size dialog", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("button_play", host.engine.getImage("button_play").name);
		assertEquals("button_play", game.buttonImages[game.buttonMenuPlay].name);

		// 54 px cells on 1920 x 1080, the 1620 px grid centred; menu buttons shrink 5% a side.
		assertRect(1103, 664, 632, 292, game.buttonRects[game.buttonMenuPlay]);
		int[] shown = { game.buttonMenuPlay, game.buttonShare, game.buttonAbout, game.buttonVibration, game.buttonExit, game.buttonScore };
		for (int slot : shown)
			assertTrue("slot " + slot, game.visible[slot]);
		assertFalse(game.visible[game.buttonYes]);
		// A count other than one means the Main screen was reported never or more than once during
		// this launch.
		assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.equals("screen Main")).count());
	}
}
