import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, called in one running game that waits on its main menu. */
public class RulesTest {
	@BeforeClass
	public static void startGame() throws Exception {
		Phone.startToMenu("memory");
	}

	@AfterClass
	public static void stopGame() throws Exception {
		Phone.stop();
	}

	private static Object call(String cls, String name, Object arg) throws Exception {
		return Phone.call(cls, name, new Object[] { arg });
	}

	private static String[] split(String text, int width) throws Exception {
		return (String[]) Phone.call("GameSupport", "splitText",
				new Object[] { text, new Character('|'), new Integer(width) });
	}

	@Test
	public void parseGridReadsEachQuotedValueAsARowOfDashSeparatedNumbers() throws Exception {
		short[][] grid = (short[][]) call("GameEngine", "parseGrid", "<a v=\"1-22-333\"/>\n<b x=\"4\"/>");
		assertEquals(2, grid.length);
		assertArrayEquals(new short[] { 1, 22, 333 }, grid[0]);
		assertArrayEquals(new short[] { 4 }, grid[1]);
		assertEquals(0, ((short[][]) call("GameEngine", "parseGrid", "no tags")).length);
		assertEquals(new Integer(3), call("GameEngine", "countDashes", "3-10-7"));
		assertEquals(new Integer(1), call("GameEngine", "countDashes", ""));
	}

	@Test
	public void splitTextBreaksAtSeparatorsNewlinesAndWidth() throws Exception {
		assertArrayEquals(new String[] { "ab", "c", "d" }, split("ab|c\nd", 0));
		assertArrayEquals(new String[] { "ab" }, split("ab|", 0));
		assertArrayEquals(new String[] { "" }, split("", 0));
		int w = ((Font) Phone.get("Display", "font")).charWidth('W');
		assertArrayEquals(new String[] { "WWW", "WWW", "W" }, split("WWWWWWW", 3 * w));
		assertArrayEquals(new String[] { "WWWW", "W" }, split("WWWWW", 3 * w + 1));
	}
}
