/*
 * Runs the level generator and collision scoring directly on an App, without a launched activity.
 * A GameEngine is constructed first with null arguments so the engine exists when App needs it.
 */
package com.bririmex.stickmanrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameEngine;

/** The level generator and the scoring that the run rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void generatedLevelsKeepTheirSpacing() {
		new GameEngine(null, null);
		App game = new App();
		for (int level = 0; level < 20; level++) {
			game.generateLevel();
			for (int i = 0; i < 15; i++)
				assertEquals(0, game.tiles[i]);
			// last is the previous obstacle tile and sameRun counts consecutive equal types.
			// lastStep starts far back so the first step always passes.
			int last = -1, lastStep = -100, sameRun = 0;
			for (int x = 15; x < 9990; x++) {
				int tile = game.tiles[x];
				if (tile == 0)
					continue;
				if (last >= 0) {
					int gap = x - last - 1;
					// Between two obstacles lie 4 to 8 empty tiles; obstacles at 15 and 20 leave a
					// gap of 4.
					assertTrue("gap " + gap, gap >= 4 && gap <= 8);
					// Steps never extend a run of equal types; a step, or a change of type, starts
					// the count again at 1.
					sameRun = tile == game.tiles[last] && tile != 2 ? sameRun + 1 : 1;
				} else {
					sameRun = 1;
					assertTrue(x <= 15 + 8);
				}
				assertTrue("four alike at " + x, sameRun < 4);
				if (tile == 2) {
					// Steps are more than 10 tiles apart, so steps at 20 and 30 would fail.
					assertTrue("steps at " + lastStep + " and " + x, x - lastStep > 10);
					lastStep = x;
				}
				last = x;
			}
		}
	}

	@Test
	public void eachPassedObstacleCountsOnce() {
		new GameEngine(null, null);
		App game = new App();
		game.tiles[3] = 1;
		game.tiles[8] = 2;
		game.tiles[13] = 3;
		game.tiles[19] = 1;
		game.distance = 14.5f;
		game.checkCollisions();
		assertEquals("tiles below 13 counted", 2, game.score);
		// A second call at the same distance adds nothing, so each tile is scored once.
		game.checkCollisions();
		assertEquals(2, game.score);
		game.distance = 20.4f;
		// At 20.4 only the tile at 13 is newly counted; the one at 19 is not yet.
		game.checkCollisions();
		assertEquals(3, game.score);
	}
}
