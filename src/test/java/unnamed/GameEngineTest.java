/*
 * Tests engine pieces in isolation, mostly on a GameEngine built with null arguments whose fields
 * are set directly. Subclasses replace drawing or image lookup with recording, so layout,
 * measuring and menu actions can be checked as plain strings. The render queue test fills the
 * queue's arrays by hand and records the order in which batches end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bririmex.stickmanrun.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	static String bounds(LayoutItem item) {
		return item.name + " " + item.bounds.x + " " + item.bounds.y + " " + item.bounds.width + " " + item.bounds.height;
	}

	@Test
	public void atlasLinesNeedFiveFieldsAndTakeSpacesAndEqualsAsSeparators() {
		GameEngine engine = new GameEngine(null, null);
		// 'short' has only four fields and is dropped, CRLF and blank lines are tolerated, and 'c'
		// keeps its first four numbers and ignores the fifth.
		engine.parseImageList("a = 1 2 3 4\nshort 1 2 3\r\nb  =  5   6 7 8\n\nc 1 2 3 4 99", 0, 100);

		assertEquals(3, engine.imageCount[0]);
		assertEquals("a 1 2 3 4", bounds(engine.imageTable[0][0]));
		assertEquals("b 5 6 7 8", bounds(engine.imageTable[0][1]));
		assertEquals("c 1 2 3 4", bounds(engine.imageTable[0][2]));
		// The last argument, 100, divides x, so b's x of 5 gives 5 / 100 = 0.05.
		assertEquals(0.05f, engine.imageTable[0][1].normLeft, 1e-6);
	}

	@Test
	public void layoutGridUsesWholePixelCellsAndSplitsTheRestByAlignment() {
		GameEngine engine = new GameEngine(null, null);
		engine.screenWidth = 800;
		engine.screenHeight = 1280;
		engine.bottomBarHeight = 100;
		// min(800 / 20, 1180 / 30) = 39 px a cell; 20 px across and 10 px down are left over.
		assertRect(39 + 10, 78 + 5, 117, 156, engine.layoutRectGrid(1, 2, 3, 4, 1, 1, 20, 30));
		// Alignment 2 puts all the leftover before the rect, 1 puts half and 0 none; here that is
		// 39 + 20 across and 78 + 10 down.
		assertRect(39 + 20, 78 + 10, 117, 156, engine.layoutRectGrid(1, 2, 3, 4, 2, 2, 20, 30));
		assertRect(39, 78, 117, 156, engine.layoutRectGrid(1, 2, 3, 4, 0, 0, 20, 30));
	}

	static void assertRect(int x, int y, int width, int height, Rect rect) {
		assertEquals(x + "," + y + "," + width + "," + height, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
	}

	static LayoutItem glyph(int width, int height) {
		LayoutItem item = new LayoutItem();
		item.bounds = new Rect(0, 0, width, height);
		return item;
	}

	@Test
	public void textIsMeasuredFromTheGlyphsAndAligned() {
		final StringBuilder drawn = new StringBuilder();
		GameEngine engine = new GameEngine(null, null) {
			@Override
			public void drawText(String text, int x, int y) {
				drawn.append(x).append(",").append(y).append(" ");
			}
		};
		engine.charImages[' '] = glyph(5, 20);
		engine.charImages['A'] = glyph(10, 20);
		engine.charImages['B'] = glyph(0, 20);
		engine.fontHeight = 20;
		engine.setFontScaleFactor(15);

		// 'A' 15 px; a glyph without width and a character above 255 count as spaces, 7 px each.
		assertRect(0, 0, 29, 30, engine.measureText("AB\u0416"));
		// Factor 0 leaves glyphs at their own size, 10 by 20 for 'A'.
		engine.setFontScaleFactor(0);
		assertRect(0, 0, 10, 20, engine.measureText("A"));

		Rect box = new Rect(100, 200, 300, 40);
		engine.drawTextAligned("AA", box, 0);
		engine.drawTextAligned("AA", box, 1);
		engine.drawTextAligned("AA", box, 2);
		// At factor 0 "AA" is 20 px wide, so in a box from 100 to 400 it starts at 100
		// left-aligned, at 100 + (300 - 20) / 2 = 240 centred and at 400 - 20 = 380 right-aligned.
		// y is the same for all three.
		assertEquals("100,230 240,230 380,230 ", drawn.toString());
	}

	@Test
	public void theEngineListensToTheAccelerometer() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/UTC"));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The sensor is added before launch so there is one to register against, and the listener
		// must be the engine's accelerometer field.
		assertTrue(shadowOf(sensors).hasListener(AppHost.launch().engine.accelerometer));
	}

	/** An engine whose images are named 30 x 30 glyphs and whose sprite draws are recorded. */
	static class MenuHost extends GameEngine {
		final StringBuilder log = new StringBuilder();

		MenuHost() {
			super(null, null);
		}

		@Override
		public LayoutItem getImage(String name) {
			LayoutItem image = glyph(30, 30);
			image.name = name;
			return image;
		}

		@Override
		public void loadTexture(String name) {
		}

		@Override
		public float drawSpriteFit(LayoutItem source, int x, int y, int width, int height) {
			log.append(source.name).append(" ");
			// Reports a scale of 1 for every fit.
			return 1;
		}

		@Override
		void onMessage(int action, String text) {
			log.append("action ").append(action);
		}
	}

	@Test
	public void menuListItemsAreLaidOutAndHitInsideTheList() {
		MenuHost engine = new MenuHost();
		MenuLayout menu = new MenuLayout(engine);
		menu.load("{Pages:[{Name:Main,Items:[{Type:LIST,X:10,Y:5,Width:4,Height:2,Items:[{Type:BUTTON,Image:a,Action:1},{Type:BUTTON,Image:b,Action:2}]}]}]}");
		// 20 x 30 cells of 10 px: the list spans 100..140 across, its two buttons 20 px each.
		menu.layout(200, 300);
		// x 130 falls in the second button's span, 120 to 140, and y 60 lies between 50 and 70.
		menu.onTouch(130, 60);
		// releaseFocus completes the press, and the log then holds only the second button's
		// action.
		menu.releaseFocus();
		assertEquals("action 2", engine.log.toString());
	}

	@Test
	public void soundItemsDrawOnlyTheirOwnImages() {
		MenuHost engine = new MenuHost();
		MenuLayout menu = new MenuLayout(engine);
		menu.load("{Pages:[{Name:Main,Items:[{Type:SOUND_FX,Images:[fx0,fx1,fx2]},{Type:SOUND,Images:[on,off]}]}]}");
		menu.layout(200, 300);
		MenuLayout.MenuItem effects = menu.pages.items[0].items.items[0];
		// Two activations step the effects item from fx0 to fx2. The SOUND item is left alone and
		// draws its first image, on.
		menu.activateItem(effects, effects.id);
		menu.activateItem(effects, effects.id);
		menu.drawPageItems();
		assertEquals("fx2 on ", engine.log.toString());
	}

	@Test
	public void theRenderQueueEndsEachTextureBatchWhenTheNextBegins() {
		new GameEngine(null, new App());
		final StringBuilder ended = new StringBuilder();
		RenderQueue queue = new RenderQueue();
		// Three opaque and two transparent entries use textures 1 to 5, and dispose records each
		// batch's texture as it ends.
		queue.opaqueEntries = new RenderQueue.Entry[3];
		queue.transparentEntries = new RenderQueue.Entry[2];
		int[] textures = { 1, 2, 3, 4, 5 };
		for (int i = 0; i < textures.length; i++) {
			RenderQueue.Entry entry = queue.new Entry();
			entry.batch = new MenuRenderer() {
				@Override
				public void dispose() {
					ended.append(textureId);
				}
			};
			entry.batch.textureId = textures[i];
			entry.material = new GlRenderable();
			entry.depth = i;
			if (i < 3)
				queue.opaqueEntries[queue.opaqueCount++] = entry;
			else
				queue.transparentEntries[queue.transparentCount++] = entry;
		}
		queue.draw();
		// Every batch ends once and in order, opaque before transparent, including the last one
		// drawn.
		assertEquals("12345", ended.toString());
	}
}
