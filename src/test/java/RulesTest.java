import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game rests on, called in one running game that waits on its main menu. */
public class RulesTest {
	@BeforeClass
	public static void startGame() throws Exception {
		// One game serves every test, so each test sets the state it reads.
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
		// Text without quoted values gives no rows.
		assertEquals(0, ((short[][]) call("GameEngine", "parseGrid", "no tags")).length);
		assertEquals(new Integer(3), call("GameEngine", "countPieces", "3-10-7"));
		// An empty value still counts as one piece.
		assertEquals(new Integer(1), call("GameEngine", "countPieces", ""));
	}

	@Test
	public void splitTextBreaksAtSeparatorsNewlinesAndWidth() throws Exception {
		assertArrayEquals(new String[] { "ab", "c", "d" }, split("ab|c\nd", 0));
		assertArrayEquals(new String[] { "ab" }, split("ab|", 0));
		// Width 0 breaks only at '|' and newlines; a trailing '|' adds no line, but empty text
		// gives one empty line.
		assertArrayEquals(new String[] { "" }, split("", 0));
		int w = ((Font) Phone.get("Display", "font")).charWidth('W');
		assertArrayEquals(new String[] { "WWW", "WWW", "W" }, split("WWWWWWW", 3 * w));
		// A line takes a character while its width is below the limit, so 3w + 1 takes four.
		assertArrayEquals(new String[] { "WWWW", "W" }, split("WWWWW", 3 * w + 1));
	}

	private static void unlock(int scene) throws Exception {
		// unlockSceneItems reads the scene field directly; no scene change happens.
		Phone.field("GameEngine", "scene").setInt(null, scene);
		Phone.call("GameEngine", "unlockSceneItems", new Object[0]);
	}

	@Test
	public void unlockSceneItemsOpensOnTheFirstVisitAndPromotesOnTheNext() throws Exception {
		Phone.call("GameEngine", "resetState", new Object[0]);
		// Tier 0 gives the level 6 seen below.
		Phone.field("GameEngine", "levelTier").setInt(null, 0);
		int[] levels = Phone.ints("GameEngine", "equipLevels");
		int[] unlocked = Phone.ints("GameEngine", "equipUnlocked");
		int[] flags = Phone.ints("GameEngine", "flags");
		unlock(7);
		assertArrayEquals(new int[] { 6, 0, 0, -1, -1, -1, -1, -1, -1, 0, -1 }, levels);
		assertArrayEquals(new int[] { -1, 0, 0, -1, -1, -1, -1, -1, -1, 0, -1 }, unlocked);
		// Flags 8 to 17 mirror the levels of items 0 to 9.
		assertArrayEquals(new int[] { 6, 0, 0, -1, -1, -1, -1, -1, -1, 0 }, Arrays.copyOfRange(flags, 8, 18));
		unlock(7);
		// A second visit sets items 1, 2 and 9 to 1; item 0 stays -1 at level 6.
		assertArrayEquals(new int[] { -1, 1, 1, -1, -1, -1, -1, -1, -1, 1, -1 }, unlocked);
		assertEquals(6, levels[0]);
		levels[1] = 3;
		unlock(8);
		// Scene 8 sets item 1's level to 0 whatever it was, and flags[9] to 2.
		assertEquals(0, levels[1]);
		assertEquals(2, flags[9]);
		flags[18] = 1;
		unlock(8);
		// With flags[18] at 1 the same visit gives level 6 and flags[9] 6.
		assertEquals(6, levels[1]);
		assertEquals(6, flags[9]);
	}

	@Test
	public void assignWeaponTierRaisesTheLevelToTheFloorOfTheLevelTierBand() throws Exception {
		// Each case is levelTier, level passed in, level expected: tier 0 gives 6, tier 31 gives 1
		// even from 9.
		int[][] cases = { { 0, 5, 6 }, { 6, 4, 5 }, { 7, 2, 4 }, { 9, 4, 4 }, { 20, 2, 3 }, { 21, 1, 2 },
				{ 30, 2, 2 }, { 31, 9, 1 } };
		for (int i = 0; i < cases.length; ++i) {
			Phone.field("GameEngine", "levelTier").setInt(null, cases[i][0]);
			Phone.ints("GameEngine", "equipLevels")[0] = cases[i][1];
			Phone.call("GameEngine", "assignWeaponTier", new Object[] { new Integer(0), new Integer(cases[i][1]) });
			assertEquals("levelTier " + cases[i][0], cases[i][2], Phone.ints("GameEngine", "equipLevels")[0]);
		}
	}

	@Test
	public void aSaveWhoseRecordOneIsTheOneBytePlaceholderLoadsTheDefaults() throws Exception {
		// Set so the load can be seen to put back the default -1.
		Phone.ints("GameEngine", "flags")[8] = 5;
		Phone.call("GameEngine", "saveSlot", new Object[] { new Integer(2) });
		// saveSlot(2) leaves record 1 a single byte, read as no ints.
		assertEquals(0, Phone.record(1).length);
		assertEquals(Boolean.TRUE, Phone.call("GameEngine", "loadGame", new Object[0]));
		assertEquals(-1, Phone.ints("GameEngine", "flags")[8]);
		// Scene 1 is the main menu; chooseMain's Math.max then opens the first stage.
		assertEquals(1, ((Integer) Phone.get("GameEngine", "scene")).intValue());
	}
}
