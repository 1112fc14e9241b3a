import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** The stages, scene changes with their unlocks and saves, 继续游戏, weapon stats. */
public class StageTest {
	@After
	public void stopGame() throws Exception {
		Phone.stop();
	}

	static void newGame() throws Exception {
		Phone.startToMenu("memory");
		Phone.press(Phone.SELECT);
		// A new game stands in scene 3.
		Phone.waitFor("GameEngine", "scene", new Integer(3), true);
	}

	private static int actor(String name) throws Exception {
		return Phone.field("Actor", name).getInt(Phone.stage("currentActor"));
	}

	@Test
	public void newGameLoadsTheFirstWeaponsStatsOnSceneThree() throws Exception {
		newGame();
		short[] first = ((short[][]) Phone.get("GameEngine", "gongjiGrid"))[0];
		Phone.waitFor("GameEngine", "weaponHp", new Integer(first[5]), true);
		assertEquals(first[6], ((Integer) Phone.get("GameEngine", "weaponAtk")).intValue());
		assertEquals(first[3], ((Integer) Phone.get("GameEngine", "weaponDef")).intValue());
		assertEquals(first[8], ((Integer) Phone.get("GameEngine", "weaponSpeed")).intValue());
		assertEquals(first[4], ((Integer) Phone.get("GameEngine", "weaponExp")).intValue());
		assertEquals(first[2], ((Integer) Phone.get("GameEngine", "weaponGold")).intValue());
	}

	@Test
	public void walkingOffTheEdgesChangesSceneUnlocksSavesAndHandsThePlayerOn() throws Exception {
		newGame();
		// Colours set in scene 3 must reach scene 5 through syncFromPlayer and the Actor
		// constructor.
		Phone.field("Actor", "currentColor").setInt(Phone.stage("currentActor"), 16711680);
		Phone.field("Actor", "borderColor").setInt(Phone.stage("currentActor"), 255);
		Phone.walkRightInto(5);
		assertEquals(0, Phone.ints("GameEngine", "equipLevels")[0]);
		assertEquals(0, Phone.ints("GameEngine", "equipUnlocked")[0]);
		assertEquals(0, Phone.ints("GameEngine", "flags")[8]);
		assertEquals(16711680, actor("currentColor"));
		assertEquals(255, actor("borderColor"));
		int[] saved = Phone.record(1);
		assertEquals(0, saved[8]);
		// Int 26 of record 1 holds the scene just left: 4 here, 5 after walking back.
		assertEquals(4, saved[26]);
		// Int 44 of record 2 holds currentColor.
		assertEquals(16711680, Phone.record(2)[44]);
		// SELECT closes scene 5's hint, LEFT walks back past the left edge.
		Phone.press(Phone.SELECT);
		Phone.press(Phone.LEFT);
		Phone.waitFor("GameEngine", "scene", new Integer(4), true);
		assertEquals(-1, Phone.ints("GameEngine", "flags")[6]);
		// Entered from the right: 240 - 16 gives 224.
		assertEquals(224, actor("posX"));
		assertEquals(5, Phone.record(1)[26]);
	}

	@Test
	public void continueInAFreshStartStandsInTheSavedSceneWithItsUnlocks() throws Exception {
				// A separate JVM plays Phone.main, so only the file store carries over into this
				// run.
				Process first = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "Phone").inheritIO().start();
		assertEquals(0, first.waitFor());
		Phone.startToMenu("file");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		// Phone.main stopped in scene 5, but the save holds 4, so continue opens 4.
		Phone.waitFor("GameEngine", "scene", new Integer(4), true);
		assertEquals(0, Phone.ints("GameEngine", "equipLevels")[0]);
		assertEquals(0, Phone.ints("GameEngine", "flags")[8]);
	}

	@Test
	public void continueWithNoSaveStartsANewGame() throws Exception {
		Phone.startToMenu("memory");
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		// With no save, continue starts a new game in scene 3.
		Phone.waitFor("GameEngine", "scene", new Integer(3), true);
		assertEquals(-1, Phone.ints("GameEngine", "flags")[8]);
	}
}
