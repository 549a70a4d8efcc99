package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

	static String bounds(LayoutItem item) {
		return item.name + " " + item.bounds.x + " " + item.bounds.y + " " + item.bounds.width + " " + item.bounds.height;
	}

	@Test
	public void atlasLinesNeedFiveFieldsAndTakeSpacesAndEqualsAsSeparators() {
		GameEngine engine = new GameEngine(null, null);
		engine.parseImageList("a = 1 2 3 4\nshort 1 2 3\r\nb  =  5   6 7 8\n\nc 1 2 3 4 99", 0, 100);

		assertEquals(3, engine.imageCount[0]);
		assertEquals("a 1 2 3 4", bounds(engine.imageTable[0][0]));
		assertEquals("b 5 6 7 8", bounds(engine.imageTable[0][1]));
		assertEquals("c 1 2 3 4", bounds(engine.imageTable[0][2]));
		assertEquals(0.05f, engine.imageTable[0][1].normLeft, 1e-6);
	}
}
