/*
 * Maps the button names that tests use to App's slot indices. It then reads a slot's visibility or
 * taps the centre of its rectangle, shifted down by the engine's bottom bar height. The state
 * constants mirror App's, so tests in other packages can compare them with state().
 */
package com.bririmex.stickmanrun;

import unnamed.AppHost;
import unnamed.Rect;

/** What tests outside this package read of App's screens, and taps on its buttons by name. */
public class AppScreen {
	public static final int MAINMENU = App.STATE_MAINMENU;
	public static final int GAME = App.STATE_GAME;
	public static final int PAUSE = App.STATE_PAUSE;
	public static final int GAMEOVER = App.STATE_GAMEOVER;

	public static int state(AppHost host) {
		return host.game.screenState;
	}

	static int slot(AppHost host, String button) {
		App game = host.game;
		switch (button) {
		case "Play":
			return game.buttonMenuPlay;
		case "Share":
			return game.buttonShare;
		case "About":
			return game.buttonAbout;
		case "Score":
			return game.buttonScore;
		case "Home":
			return game.buttonHome;
		case "Back":
			return game.BUTTON_BACK;
		default:
			// Names are case sensitive, and any other name throws rather than tapping a wrong
			// slot.
			throw new IllegalArgumentException(button);
		}
	}

	public static boolean shown(AppHost host, String button) {
		return host.game.visible[slot(host, button)];
	}

	public static void tap(AppHost host, String button) {
		tapSlot(host, slot(host, button));
	}

	/** Taps the middle of the slot's button; content sits below the banner bar. */
	public static void tapSlot(AppHost host, int slot) {
		Rect r = host.game.buttonRects[slot];
		host.tap(r.x + r.width / 2, r.y + r.height / 2 + host.engine.getBottomBarHeight());
	}
}
