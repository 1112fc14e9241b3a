import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The splash and music prompt, the first load, the main menu; and their rules. */
public class StartTest {
	@After
	public void stopGame() throws Exception {
		Phone.stop();
	}

	@Test
	public void musicPromptYesTurnsSoundOnAndOpensTheMenu() throws Exception {
		Phone.start("memory");
		// Set before the music prompt is answered.
		assertEquals("888", Phone.get("GameSupport", "channelId"));
		// No stage exists until the prompt is answered.
		assertNull(Phone.get("GameEngine", "sceneManager"));
		// The left soft key answers yes.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("GameEngine", "dataTable", null, false);
		assertTrue(((Boolean) Phone.get("GameSupport", "soundEnabled")).booleanValue());
		Phone.waitFor("GameSupport", "currentMusic", new Integer(0), true);
		Phone.waitFor("GameSupport", "player", null, false);
		Object menuTrack = Phone.get("GameSupport", "player");
		// Stopping with -1, then playing track 1, must give a new player.
		Phone.call("GameSupport", "playMusic", new Object[] { new Integer(-1), Boolean.TRUE });
		Phone.call("GameSupport", "playMusic", new Object[] { new Integer(1), Boolean.TRUE });
		assertNotSame(menuTrack, Phone.get("GameSupport", "player"));
	}

	@Test
	public void firstLoadParsesTheTablesAndOpensSceneOne() throws Exception {
		Phone.startToMenu("memory");
		// startToMenu declined music.
		assertFalse(((Boolean) Phone.get("GameSupport", "soundEnabled")).booleanValue());
		short[][] gongji = (short[][]) Phone.get("GameEngine", "gongjiGrid");
		assertEquals(5, gongji.length);
		// Five weapons of nine columns each.
		assertEquals(9, gongji[4].length);
		Object table = Phone.get("GameEngine", "dataTable");
		Object attack = table.getClass().getMethod("getValue", int.class, int.class).invoke(table, 4, 6);
		// getValue reads the same grid.
		assertEquals(gongji[4][6], ((Integer) attack).intValue());
		assertEquals(1, ((Integer) Phone.get("GameEngine", "scene")).intValue());
		assertEquals(0, ((Integer) Phone.field("Actor", "kind").get(Phone.stage("currentActor"))).intValue());
	}

	@Test
	public void menuShowsHelpAndAboutAndExitEndsTheGame() throws Exception {
		Phone.startToMenu("memory");
		Phone.press(Phone.DOWN);
		// '8' steps down like DOWN, to 游戏帮助.
		Phone.press('8');
		Phone.press(Phone.SELECT);
		assertEquals("【操作说明】", ((String[]) Phone.stage("page"))[0]);
		// Any key closes a page.
		Phone.press('1');
		assertNull(Phone.stage("page"));
		Phone.press(Phone.DOWN);
		// '5' selects like SELECT.
		Phone.press('5');
		Object[] about = { Phone.call("GameSupport", "getMessage", new Object[] { new Byte((byte) 1) }),
				new Character('|'), new Integer(224) };
		assertArrayEquals((String[]) Phone.call("GameSupport", "splitText", about), (String[]) Phone.stage("page"));
		// Closes the page; two steps down reach 退出游戏, which the left soft key selects.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("GameMIDlet", "instance", null, true);
	}
}
