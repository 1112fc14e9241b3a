/*
 * Runs the game's main loop and holds the global state the rest of the program shares. run shows a
 * splash and a music choice, then loops: it loads and plays the stage for the current scene and
 * afterwards adopts nextScene, with each pass taking at least 100 ms. A scene change goes through
 * enterScene, which stops the running stage and stores a position and level for updateFrame to
 * apply once. enterScene also applies transition flags, which can unlock equipment slots and
 * trigger a save. The flags array loaded from the /e resource and the equipLevels/equipUnlocked
 * arrays carry progression, and the gamesave record store keeps it as two records, core state in
 * record 1 and extended state in record 2, each written and read field by field in one fixed
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameEngine implements Runnable {
	/**
	 * Created lazily by getInstance; the constructor that fills it also sets up canvas, graphics,
	 * random and flags.
	 */
	private static GameEngine instance;
	public static Display canvas;
	public static Graphics graphics;
	public static DataTable dataTable;
	public static Random random;
	public static boolean initialized;
	/**
	 * Progression flags read from the /e resource, addressed by fixed positions. Indexes up to 23
	 * are written directly, so the resource must hold at least 24 entries. Flags 8 to 17 follow
	 * equipment slots 0 to 9: resetState sets both to -1, and assignWeaponTier writes the same
	 * level to each.
	 */
	public static int[] flags;
	private static int nextAction = 0;
	private static boolean running = true;
	private static int frameCount = 0;
	public static int scene = 1;
	/**
	 * -1 means nothing is pending. enterScene sets these and updateFrame applies each one once and
	 * then puts it back to -1, so a real coordinate or level of -1 cannot be requested.
	 */
	private static int pendingX = -1, pendingY = -1, pendingLevel = -1;
	public static int lastValue;
	public static Stage sceneManager;
	/**
	 * Scene to switch to. run copies it into scene only after updateFrame returns, so during a
	 * stage scene still names the stage being played.
	 */
	public static int nextScene;
	/**
	 * maxScene is the highest scene id reached; run raises it and resetState sets it back to 0.
	 */
	public static int sceneMain = 1, score, maxScene, sceneTitle = 2;
	public static boolean inMainScene = false, hasBottomBar = false, showHint = false;
	public static int sceneFirstStage = 3, sceneSecondStage = 4;
	/**
	 * Level per equipment slot: -1 is locked, and unlockSceneItems turns it into 0 or a tier from
	 * assignWeaponTier. Only slots 0 to 9 are saved.
	 */
	public static int[] equipLevels = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Per-slot state: -1 locked, 0 just opened, 1 once a later visit or ensureDefaults promotes
	 * it. All 11 slots are saved.
	 */
	public static int[] equipUnlocked = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	public static boolean soundOn;
	public static int turnCount = 0;
	public static String[] itemNames = { "赤铁剑", "诛仙剑", "烈焰青虹剑", "松纹古定剑", "倚天屠龙刀" };
	/**
	 * Parallel to itemNames (5 entries); weaponIndex selects from both and also names the
	 * dataTable row read in updateFrame.
	 */
	public static int[] weaponOwned = { 1, 0, 0, 0, 0 };
	public static int weaponIndex;
	public static int maxLevel = 9, extraCount;
	public static int statN, statO, statP, statQ, statR, statS, statT, statU;
	public static int extraV, extraW, extraX, extraY, extraZ, extraA;
	public static String lastMessage;
	/**
	 * Maps a path, path+id or path+key-number string to its Image. evictImage and its two wrappers
	 * remove entries using the same key forms.
	 */
	public static Hashtable imageCache = new Hashtable();
	public static short[][] gongjiGrid;
	public static short[][] frameSetGrid;
	public static int hpMax, mpMax, levelTier;
	public static int killCount;
	public static int weaponHp, weaponAtk, weaponDef, weaponSpeed, weaponExp, weaponGold;
	public static int battleTurn;
	public static int itemCount, bonusA, bonusB, bonusC, bonusD;
	public static int savedBorderColor, savedCurrentColor;
	public static int savedColorTransparent, savedColorShadow;
	public static int savedPanelExit, savedLayoutExtra, savedPanelItems, savedColorAccent, savedDelayMs, savedLayoutMode;
	public static int shopA, shopB, shopC, shopD, shopE = 1, shopF = 1, shopG;
	public static int saveAi, saveAj, reviveCount, saveAl;
	/**
	 * Stays false until the first applyLoadedFlags call, so the first scene transition after start
	 * does not save and every later one does.
	 */
	public static boolean engineReady = false;
	public static String[][] dialogEntries = { { "玄铁剑", "我能吸收战斗时的精魂可以帮助少爷你强化各种能力" }, { "玄铁剑", "先去归燕林，各个据点都被金兵占据了，需要各个击破。" }, { "玄铁剑", "诛仙剑已经出土如果能得到他会给你带来很大的帮助。至少要将各级强化升到3级才会比较稳妥。" }, { "玄铁剑", "获得龙神殿中“九泉蟠龙”的内胆能使你脱胎换骨，但依我观察“九泉蟠龙”没有5级的攻击强化是很难战胜它的。" }, { "玄铁剑", "烈焰青虹剑已经出土，她拥有着提高生命力上限的神秘力量。" }, { "玄铁剑", "不要只一味的增加攻击，防御和生命也非常重要，要想打人先得学会挨打。" }, { "玄铁剑", "剑皇松纹是我最尊敬的人，无双少爷必定需要去拜访一下。" }, { "玄铁剑", "云梦天涯掉落能增加攻击和生命属性的神秘卷轴，少爷可不能放弃这样的机会。" }, { "玄铁剑", "完颜无命的真身厉害非凡一定要做好完全的准备，否则就是自寻死路。" }, { "剑无双", "玄铁，诛仙你们还在吗？还在吗……,命运是可逆转的吗？" } };
	public static boolean running2 = false;

	/**
	 * Creates the engine on first call and returns the same object on every later call, so the
	 * constructor's setup runs only once.
	 */
	public static GameEngine getInstance() {
		if (instance == null) {
			instance = new GameEngine();
			return instance;
		}
		return instance;
	}

	/**
	 * canvas must exist before graphics because graphics is taken from it. loadFlags fills flags
	 * here so later scene logic can index into it.
	 */
	private GameEngine() {
		canvas = new Display();
		random = new Random();
		graphics = canvas.getGraphics();
		GameSupport.loadChannelId();
		loadFlags();
	}

	/**
	 * Reads a 16-bit count and then that many 16-bit values into a new array. If reading fails
	 * before the array is assigned, flags keeps its previous contents; a failure mid-loop leaves
	 * the remaining entries 0. Other exceptions are swallowed silently.
	 */
	private static void loadFlags() {
		try {
			DataInputStream is = new DataInputStream("/e".getClass().getResourceAsStream("/e"));
			short count = is.readShort();
			flags = new int[count];
			for (int i = 0; i < count; ++i) {
				flags[i] = is.readShort();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
		}
	}

	/**
	 * Clearing frameCount together with the action lets frame counting restart from the moment the
	 * action is set.
	 */
	public static void setAction(int action) {
		frameCount = 0;
		nextAction = action;
	}

	/**
	 * Startup order matters: the splash and the blocking music prompt both finish before the first
	 * stage is loaded.
	 */
	public void run() {
		showSplash();
		showMusicPrompt();
		while (running) {
			// The deadline is taken before updateFrame, so the 100 ms includes the frame's own
			// work. A frame that takes 30 ms is padded by about 70 ms, and one longer than 100 ms
			// gets no padding.
			long endTime = System.currentTimeMillis() + 100L;
			updateFrame();
			// Taking nextScene here, after the stage returns, is what makes a change requested
			// through enterScene or setNextScene take effect on the next pass.
			scene = nextScene;
			if (scene > maxScene) {
				maxScene = scene;
			}
			while (endTime > System.currentTimeMillis()) {
				Thread.yield();
			}
			++frameCount;
		}
		// Reached only after stopGame clears running. It tears down the MIDlet and drops its
		// static reference.
		GameMIDlet.instance.destroyApp(true);
		GameMIDlet.instance = null;
	}

	/**
	 * Stops the current stage's script and loop, and ends run's loop after the current pass.
	 */
	public static void stopGame() {
		sceneManager.scriptStopped = true;
		sceneManager.running = false;
		running = false;
	}

	/**
	 * Spins with Thread.yield instead of sleeping, so the thread stays runnable for the whole
	 * wait. A value of 0 or less returns at once.
	 */
	public static void busyWait(long millis) {
		long endTime = millis + System.currentTimeMillis();
		while (endTime > System.currentTimeMillis()) {
			Thread.yield();
		}
	}

	/**
	 * Blocks with no time limit, polling the key state about every 100 ms inside a
	 * beginFrame/endFrame pair until Display reports a key press.
	 */
	public static void waitForKey() {
		Display.endFrame();
		Display.beginFrame();
		while (!Display.isAnyKeyPressed()) {
			Display.beginFrame();
			Thread.yield();
			Display.endFrame();
			busyWait(100L);
		}
	}

	/**
	 * Same as waitForKey(), but gives up after about millis milliseconds even if no key is
	 * pressed.
	 */
	public static void waitForKey(long millis) {
		Display.endFrame();
		Display.beginFrame();
		long endTime = millis + System.currentTimeMillis();
		// With millis of 0 or less the condition is false at once, so only the initial
		// endFrame/beginFrame pair runs.
		while (!Display.isAnyKeyPressed() && System.currentTimeMillis() < endTime) {
			Display.beginFrame();
			Thread.yield();
			Display.endFrame();
			busyWait(100L);
		}
	}

	/**
	 * Shows two images on a black screen for 1.5 s. If either image cannot be created, the
	 * IOException is printed and the splash is skipped entirely.
	 */
	public static void showSplash() {
		try {
			Image logoImg = Image.createImage("/x6.png");
			Image srcImg = Image.createImage("/x6_2008.png");
			GameEngine.graphics.setColor(0);
			GameEngine.graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
			GameEngine.graphics.drawImage(logoImg, Display.screenWidth / 2,
					Display.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// VCENTER puts the image's centre at screenHeight minus its height minus 1. For a
			// 320-pixel screen and a 20-pixel image the centre is at 299, so the image covers rows
			// 289 to 309.
			GameEngine.graphics.drawImage(srcImg, Display.screenWidth / 2,
					Display.screenHeight - srcImg.getHeight() - 1, Graphics.HCENTER | Graphics.VCENTER);
			GameEngine.canvas.presentFrame();
			logoImg = null;
			srcImg = null;
			busyWait(1500L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the question every 100 ms until yes or no is pressed and stores the answer in
	 * GameSupport.soundEnabled; nothing else ends the loop.
	 */
	public static void showMusicPrompt() {
		boolean chosen = false;
		while (!chosen) {
			Display.beginFrame();
			GameEngine.graphics.setColor(0);
			GameEngine.graphics.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
			GameEngine.graphics.setColor(16777215);
			Display.drawText(GameEngine.graphics, "是否开启音乐？", Display.screenWidth / 2,
					Display.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
			UiRenderer.drawButtonEdges(GameEngine.graphics, 0, 0, Display.screenWidth,
					Display.screenHeight, true, true);
			if (Display.isYesPressed()) {
				GameSupport.soundEnabled = true;
				chosen = true;
			} else if (Display.isNoPressed()) {
				GameSupport.soundEnabled = false;
				chosen = true;
			}
			Display.endFrame();
			GameEngine.canvas.presentFrame();
			busyWait(100L);
		}
		// Runs once a choice is made, releasing the button graphics drawn inside the loop.
		UiRenderer.clearButtonImage();
	}

	/**
	 * Stopping the script and the stage loop first lets run's current updateFrame return so the
	 * new nextScene is adopted. The position and level wait in the pending fields until
	 * updateFrame applies them.
	 */
	public static void enterScene(int sceneId, int px, int py, int level) {
		sceneManager.scriptStopped = true;
		sceneManager.running = false;
		nextScene = sceneId;
		pendingX = px;
		pendingY = py;
		pendingLevel = level;
		setAction(0);
		// Runs while scene still names the stage being left, so the unlocks in unlockSceneItems
		// are keyed to that stage, not to sceneId.
		applyLoadedFlags();
	}

	/**
	 * Flags 1, 3, 4, 20 and 23 are cleared on every transition. Flags 5 and 6 are one-shot
	 * requests: 5 equal to 1 keeps the current stage object for the next load, and 6 equal to 1
	 * runs the unlocks. Both are reset here after use.
	 */
	private static void applyLoadedFlags() {
		flags[1] = 0;
		flags[3] = 0;
		flags[4] = 0;
		flags[20] = 0;
		flags[23] = 0;
		if (flags[5] == 1) {
			Stage.keepCache = true;
		} else {
			Stage.keepCache = false;
		}
		if (flags[6] == 1) {
			// The hint is turned on for any stage left with flag 6 set except sceneSecondStage.
			if (scene == sceneSecondStage) {
				showHint = false;
			} else {
				showHint = true;
			}
			unlockSceneItems();
		} else {
			showHint = false;
		}
		flags[0] = 0;
		flags[5] = 0;
		flags[6] = -1;
		// Saves slot 1 before slot 2, so record 1 exists when record 2 is written.
		if (engineReady) {
			saveSlot(1);
			saveSlot(2);
		} else {
			engineReady = true;
		}
	}

	/**
	 * Promotes slots 0 to 9 from 0 to 1. Slots at -1 or 1 and slot 10 are left as they are.
	 */
	public static void ensureDefaults() {
		if (equipUnlocked[0] == 0) {
			equipUnlocked[0] = 1;
		}
		if (equipUnlocked[1] == 0) {
			equipUnlocked[1] = 1;
		}
		if (equipUnlocked[2] == 0) {
			equipUnlocked[2] = 1;
		}
		if (equipUnlocked[3] == 0) {
			equipUnlocked[3] = 1;
		}
		if (equipUnlocked[4] == 0) {
			equipUnlocked[4] = 1;
		}
		if (equipUnlocked[5] == 0) {
			equipUnlocked[5] = 1;
		}
		if (equipUnlocked[6] == 0) {
			equipUnlocked[6] = 1;
		}
		if (equipUnlocked[7] == 0) {
			equipUnlocked[7] = 1;
		}
		if (equipUnlocked[8] == 0) {
			equipUnlocked[8] = 1;
		}
		if (equipUnlocked[9] == 0) {
			equipUnlocked[9] = 1;
		}
	}

	/**
	 * Each case follows one rule per slot: a slot at level -1 is opened with level 0 and state 0,
	 * and an already opened slot at state 0 is promoted to 1, so it takes two passes to reach 1.
	 * The first scene of each pair (7, 14, 20, 26, 31) opens the next slots and tiers one slot
	 * from its predecessor's level. The second (8, 15, 21, 27) tiers that slot from its own level
	 * when flag 18 is 1 and resets its level to 0 otherwise.
	 */
	public static void unlockSceneItems() {
		int prevLevel = 0;
		if (GameEngine.scene == sceneSecondStage) {
			if (equipLevels[0] == -1) {
				equipLevels[0] = 0;
				equipUnlocked[0] = 0;
			} else if (equipUnlocked[0] == 0) {
				equipUnlocked[0] = 1;
			}
			if (flags[8] == -1) {
				flags[8] = 0;
			}
		} else if (GameEngine.scene == 7) {
			// prevLevel is read before any slot changes, so the tier check compares against slot
			// 0's level as it stood on arrival.
			prevLevel = equipLevels[0];
			if (equipLevels[1] == -1) {
				equipLevels[1] = 0;
				equipUnlocked[1] = 0;
			} else if (equipUnlocked[1] == 0) {
				equipUnlocked[1] = 1;
			}
			if (equipLevels[2] == -1) {
				equipLevels[2] = 0;
				equipUnlocked[2] = 0;
			} else if (equipUnlocked[2] == 0) {
				equipUnlocked[2] = 1;
			}
			if (equipLevels[9] == -1) {
				equipLevels[9] = 0;
				equipUnlocked[9] = 0;
			} else if (equipUnlocked[9] == 0) {
				equipUnlocked[9] = 1;
			}
			if (flags[9] == -1) {
				flags[9] = 0;
			}
			if (flags[10] == -1) {
				flags[10] = 0;
			}
			if (flags[17] == -1) {
				flags[17] = 0;
			}
			assignWeaponTier(0, prevLevel);
		} else if (GameEngine.scene == 8) {
			if (equipUnlocked[1] == 0) {
				equipUnlocked[1] = 1;
			}
			if (equipUnlocked[2] == 0) {
				equipUnlocked[2] = 1;
			}
			if (flags[9] == 0) {
				flags[9] = 2;
			}
			if (flags[18] == 1) {
				assignWeaponTier(1, equipLevels[1]);
			} else {
				equipLevels[1] = 0;
			}
		} else if (GameEngine.scene == 14) {
			prevLevel = equipLevels[2];
			if (equipLevels[3] == -1) {
				equipUnlocked[3] = 0;
				equipLevels[3] = 0;
			} else if (equipUnlocked[3] == 0) {
				equipUnlocked[3] = 1;
			}
			if (equipLevels[4] == -1) {
				equipLevels[4] = 0;
				equipUnlocked[4] = 0;
			} else if (equipUnlocked[4] == 0) {
				equipUnlocked[4] = 1;
			}
			if (flags[11] == -1) {
				flags[11] = 0;
			}
			if (flags[12] == -1) {
				flags[12] = 0;
			}
			assignWeaponTier(2, prevLevel);
		} else if (GameEngine.scene == 15) {
			if (equipUnlocked[3] == 0) {
				equipUnlocked[3] = 1;
			}
			if (equipUnlocked[4] == 0) {
				equipUnlocked[4] = 1;
			}
			if (flags[18] == 1) {
				assignWeaponTier(3, equipLevels[3]);
			} else {
				equipLevels[3] = 0;
			}
			if (flags[11] == 0) {
				flags[11] = 2;
			}
		} else if (GameEngine.scene == 20) {
			prevLevel = equipLevels[4];
			if (equipLevels[5] == -1) {
				equipLevels[5] = 0;
				equipUnlocked[5] = 0;
			} else if (equipUnlocked[5] == 0) {
				equipUnlocked[5] = 1;
			}
			if (equipLevels[6] == -1) {
				equipLevels[6] = 0;
				equipUnlocked[6] = 0;
			} else if (equipUnlocked[6] == 0) {
				equipUnlocked[6] = 1;
			}
			if (flags[13] == -1) {
				flags[13] = 0;
			}
			if (flags[14] == -1) {
				flags[14] = 0;
			}
			assignWeaponTier(4, prevLevel);
		} else if (GameEngine.scene == 21) {
			if (equipUnlocked[5] == 0) {
				equipUnlocked[5] = 1;
			}
			if (equipUnlocked[6] == 0) {
				equipUnlocked[6] = 1;
			}
			if (flags[18] == 1) {
				assignWeaponTier(5, equipLevels[5]);
			} else {
				equipLevels[5] = 0;
			}
			if (flags[13] == 0) {
				flags[13] = 2;
			}
		} else if (GameEngine.scene == 26) {
			prevLevel = equipLevels[6];
			if (equipLevels[7] == -1) {
				equipLevels[7] = 0;
				equipUnlocked[7] = 0;
			} else if (equipUnlocked[7] == 0) {
				equipUnlocked[7] = 1;
			}
			if (equipLevels[8] == -1) {
				equipLevels[8] = 0;
				equipUnlocked[8] = 0;
			} else if (equipUnlocked[8] == 0) {
				equipUnlocked[8] = 1;
			}
			// Opening flag 15 also opens flag 16 with 0. Only when flag 16 was still -1 on its own
			// does it become 1.
			if (flags[15] == -1) {
				flags[15] = 0;
				flags[16] = 0;
			}
			if (flags[16] == -1) {
				flags[16] = 1;
			}
			assignWeaponTier(6, prevLevel);
		} else if (GameEngine.scene == 27) {
			if (equipUnlocked[7] == 0) {
				equipUnlocked[7] = 1;
			}
			if (equipUnlocked[8] == 0) {
				equipUnlocked[8] = 1;
			}
			if (flags[18] == 1) {
				assignWeaponTier(7, equipLevels[7]);
			} else {
				equipLevels[7] = 0;
			}
			if (flags[15] == 0) {
				flags[15] = 2;
			}
		} else if (GameEngine.scene == 31) {
			prevLevel = equipLevels[8];
			// When slot 9 is opened here, slot 10 is opened with it. The check after it covers a
			// slot 10 still locked while slot 9 was already open.
			if (equipLevels[9] == -1) {
				equipLevels[9] = 0;
				equipUnlocked[9] = 0;
				equipLevels[10] = 0;
				equipUnlocked[10] = 0;
			} else if (equipUnlocked[9] == 0) {
				equipUnlocked[9] = 1;
			}
			if (equipLevels[10] == -1) {
				equipLevels[10] = 0;
				equipUnlocked[10] = 0;
			}
			if (flags[17] == -1) {
				flags[17] = 0;
			}
			assignWeaponTier(8, prevLevel);
		} else if (GameEngine.scene == 9) {
			if (equipLevels[2] == -1) {
				equipLevels[2] = 0;
				equipUnlocked[2] = 0;
			} else if (equipUnlocked[2] == 0) {
				equipUnlocked[2] = 1;
			}
			if (equipUnlocked[0] == 0) {
				equipUnlocked[0] = 1;
			}
			if (equipUnlocked[1] == 0) {
				equipUnlocked[1] = 1;
			}
			if (equipUnlocked[2] == 0) {
				equipUnlocked[2] = 1;
			}
			if (equipUnlocked[3] == 0) {
				equipUnlocked[3] = 1;
			}
			if (equipUnlocked[4] == 0) {
				equipUnlocked[4] = 1;
			}
			if (equipUnlocked[5] == 0) {
				equipUnlocked[5] = 1;
			}
			if (equipUnlocked[6] == 0) {
				equipUnlocked[6] = 1;
			}
			if (equipUnlocked[7] == 0) {
				equipUnlocked[7] = 1;
			}
			if (equipUnlocked[8] == 0) {
				equipUnlocked[8] = 1;
			}
			if (equipUnlocked[9] == 0) {
				equipUnlocked[9] = 1;
			}
			assignWeaponTier(9, equipLevels[9]);
		}
	}

	public static void setLastValue(int n) {
		lastValue = n;
	}

	/**
	 * Maps levelTier to a target level: 0 gives 6, 1 to 6 give 5, 7 to 9 give 4, 10 to 20 give 3,
	 * 21 to 30 give 2, and above 30 gives 1. A negative levelTier falls into the 5 band. The slot
	 * and its flag at 8+index are raised only when prevLevel is below the target. For example,
	 * levelTier 8 with prevLevel 3 sets both to 4, while prevLevel 4 leaves them unchanged.
	 */
	private static void assignWeaponTier(int index, int prevLevel) {
		if (levelTier == 0) {
			if (prevLevel < 6) {
				equipLevels[index] = 6;
				flags[8 + index] = 6;
			}
		} else if (levelTier <= 6) {
			if (prevLevel < 5) {
				equipLevels[index] = 5;
				flags[8 + index] = 5;
			}
		} else if (levelTier <= 9) {
			if (prevLevel < 4) {
				equipLevels[index] = 4;
				flags[8 + index] = 4;
			}
		} else if (levelTier <= 20) {
			if (prevLevel < 3) {
				equipLevels[index] = 3;
				flags[8 + index] = 3;
			}
		} else if (levelTier <= 30) {
			if (prevLevel < 2) {
				equipLevels[index] = 2;
				flags[8 + index] = 2;
			}
		} else {
			equipLevels[index] = 1;
			flags[8 + index] = 1;
		}
	}

	public static void setNextScene(int scene) {
		nextScene = scene;
	}

	/**
	 * The pending fields are reset to -1 once updateFrame applies them, so replaying after that
	 * re-enters the scene with no repositioning or level change.
	 */
	public static void reenterScene() {
		enterScene(scene, pendingX, pendingY, pendingLevel);
	}

	/**
	 * Loads and plays one stage for the current scene. Title and main scenes use the full screen
	 * height; other scenes reserve 32 pixels on top and 48 below, so a 320-pixel screen leaves a
	 * 240-pixel stage.
	 */
	public static void updateFrame() {
		if (scene == sceneTitle || scene == sceneMain) {
			inMainScene = true;
		} else {
			inMainScene = false;
		}
		if (inMainScene) {
			Display.hudTop = 0;
			Display.hudHeight = 0;
			hasBottomBar = true;
		} else {
			Display.hudTop = 32;
			Display.hudHeight = 48;
			hasBottomBar = false;
		}
		// Without keepCache a fresh stage is created, and ensureAssets loads the grids and data
		// table on the first pass. With keepCache the existing stage object is reloaded and set
		// running again.
		if (!Stage.keepCache) {
			sceneManager = Stage.createStage();
			ensureAssets();
			sceneManager.loadSizedStage(scene, Display.screenWidth,
					Display.screenHeight - (Display.hudTop + Display.hudHeight));
			// Clearing keepCache on both paths makes the reuse apply to one transition only;
			// applyLoadedFlags must set it again for the next one.
			Stage.keepCache = false;
		} else {
			sceneManager.loadStage(scene, Display.screenWidth,
					Display.screenHeight - (Display.hudTop + Display.hudHeight));
			sceneManager.running = true;
			Stage.keepCache = false;
		}
		// Needs gongjiGrid, which ensureAssets loads on the fresh-stage path. The reuse path
		// relies on it already having been loaded by an earlier pass.
		Stage.resetScript(gongjiGrid);
		if (scene == sceneMain) {
			sceneManager.introDone = true;
		}
		if (sceneManager.currentActor != null) {
			// Applied after the stage load, so these values override wherever the load placed the
			// actor.
			if (pendingX != -1) {
				sceneManager.currentActor.posX = pendingX;
				pendingX = -1;
			}
			if (pendingY != -1) {
				sceneManager.currentActor.posY = pendingY;
				pendingY = -1;
			}
			if (pendingLevel != -1) {
				sceneManager.currentActor.applyLevel(pendingLevel, true);
				pendingLevel = -1;
			}
		}
		// On entering sceneFirstStage with the selected weapon owned, six values are copied from
		// that weapon's dataTable row, from columns 5, 6, 3, 8, 4 and 2 in that order.
		if (scene == sceneFirstStage && weaponOwned[weaponIndex] != 0) {
			weaponHp = dataTable.getValue(weaponIndex, 5);
			weaponAtk = dataTable.getValue(weaponIndex, 6);
			weaponDef = dataTable.getValue(weaponIndex, 3);
			weaponSpeed = dataTable.getValue(weaponIndex, 8);
			weaponExp = dataTable.getValue(weaponIndex, 4);
			weaponGold = dataTable.getValue(weaponIndex, 2);
		}
		// A failure while playing is printed and then blocks until a key press. The frame then
		// ends normally and run moves on to nextScene.
		try {
			sceneManager.playStage();
		} catch (Exception ex) {
			ex.printStackTrace();
			waitForKey();
		}
	}

	/**
	 * flags must already be loaded, because its length drives the clearing loop.
	 */
	public static void resetState() {
		weaponIndex = 0;
		extraCount = 0;
		statN = 0;
		statO = 0;
		statP = 0;
		statQ = 0;
		statR = 0;
		statS = 0;
		statT = 0;
		statU = 0;
		extraV = 0;
		extraW = 0;
		extraX = 0;
		extraY = 0;
		extraZ = 0;
		extraA = 0;
		battleTurn = 0;
		itemCount = 0;
		bonusA = 0;
		bonusB = 0;
		bonusC = 0;
		bonusD = 0;
		equipLevels[0] = -1;
		equipLevels[1] = -1;
		equipLevels[2] = -1;
		equipLevels[3] = -1;
		equipLevels[4] = -1;
		equipLevels[5] = -1;
		equipLevels[6] = -1;
		equipLevels[7] = -1;
		equipLevels[8] = -1;
		equipLevels[9] = -1;
		equipLevels[10] = -1;
		equipUnlocked[0] = -1;
		equipUnlocked[1] = -1;
		equipUnlocked[2] = -1;
		equipUnlocked[3] = -1;
		equipUnlocked[4] = -1;
		equipUnlocked[5] = -1;
		equipUnlocked[6] = -1;
		equipUnlocked[7] = -1;
		equipUnlocked[8] = -1;
		equipUnlocked[9] = -1;
		equipUnlocked[10] = -1;
		weaponOwned[0] = 1;
		weaponOwned[1] = 0;
		weaponOwned[2] = 0;
		weaponOwned[3] = 0;
		weaponOwned[4] = 0;
		for (int i = 0; i < flags.length; ++i) {
			flags[i] = 0;
		}
		// Flags 8 to 17 go back to -1 to match equipment slots 0 to 9, which were just locked.
		for (int i = 8; i < 18; ++i) {
			flags[i] = -1;
		}
		scene = 0;
		turnCount = 0;
		maxScene = 0;
	}

	public static String randomTip() {
		// The remainder of nextInt() % 7 lies between -6 and 6, so its absolute value picks one of
		// the seven cases. For example, -10 % 7 is -3 and selects case 3, which means the default
		// branch cannot be reached.
		switch (Math.abs(random.nextInt() % 7)) {
		case 0: {
			return "建议关闭音乐游戏";
		}
		case 1: {
			return "防御比攻击更重要";
		}
		case 2: {
			return "死亡并不损失经验";
		}
		case 3: {
			return "按0键查看游戏提示";
		}
		case 4: {
			return "适当练级有益身心";
		}
		case 5: {
			return "顶级强化并非无敌";
		}
		case 6: {
			return "各种道具可反复获得";
		}
		default: {
			return "";
		}
		}
	}

	/**
	 * Creates each image once and returns the same object on later calls with that path.
	 */
	public static Image loadImageCached(String path) {
		if (imageCache.containsKey(path)) {
			return (Image) imageCache.get(path);
		}
		Image img = null;
		try {
			img = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageCache.put(path, img);
		return img;
	}

	/**
	 * The key is the path with the id appended as text, for example "/a.png" with id 12 gives
	 * "/a.png12". evictIcon rebuilds the same key.
	 */
	public static Image loadIconCached(String path, int id) {
		String key = new StringBuffer().append(path).append(id).toString();
		if (imageCache.containsKey(key)) {
			return (Image) imageCache.get(key);
		}
		Image img = null;
		try {
			System.out.println(path);
			img = GameSupport.loadImage(id, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageCache.put(key, img);
		return img;
	}

	/**
	 * Takes the last four bytes of keyBytes, so the array needs at least four, combines them into
	 * a number, and appends it to the path to form the key. It only looks up and stores under that
	 * key and creates no image itself.
	 */
	public static Image loadImageKeyed(String path, int unused, byte[] keyBytes) {
		int len = keyBytes.length;
		String key = new StringBuffer().append(path).append(GameSupport.combineBytes(keyBytes[len - 4],
				keyBytes[len - 3], keyBytes[len - 2], keyBytes[len - 1])).toString();
		if (imageCache.containsKey(key)) {
			return (Image) imageCache.get(key);
		}
		Image img = null;
		imageCache.put(key, img);
		return img;
	}

	/**
	 * Ignores a null key. After removing the entry it asks for garbage collection so the image can
	 * be freed while nothing else refers to it.
	 */
	public static void evictImage(String key) {
		if (key == null) {
			return;
		}
		imageCache.remove(key);
		System.gc();
	}

	public static void evictIcon(String path, int id) {
		evictImage(new StringBuffer().append(path).append(id).toString());
	}

	public static void evictKeyedImage(String path, int unused, byte[] keyBytes) {
		int len = keyBytes.length;
		evictImage(new StringBuffer().append(path).append(GameSupport.combineBytes(keyBytes[len - 4], keyBytes[len - 3],
				keyBytes[len - 2], keyBytes[len - 1])).toString());
	}

	/**
	 * A null dataTable marks that nothing is loaded, so the grids and the table load once per run.
	 * loadResources draws through sceneManager, so the stage must be created first, as updateFrame
	 * does.
	 */
	private static void ensureAssets() {
		if (dataTable == null) {
			loadResources();
			dataTable = new DataTable();
		}
	}

	/**
	 * Draws loading progress at 2, 9, 13 and 16 between the reads and parses.
	 */
	private static void loadResources() {
		String gongjiTxt = readTextResource("/gongji.txt");
		sceneManager.drawLoadingScreen(graphics, 2);
		String frameSetTxt = readTextResource("/frameSet.txt");
		sceneManager.drawLoadingScreen(graphics, 9);
		gongjiGrid = parseGrid(gongjiTxt);
		sceneManager.drawLoadingScreen(graphics, 13);
		sceneManager.drawLoadingScreen(graphics, 16);
		frameSetGrid = parseGrid(frameSetTxt);
	}

	// Reads the resource twice: once to count its bytes, then to fill a buffer of that size.
	private static String readTextResource(String resource) {
		String text = null;
		InputStream is = resource.getClass().getResourceAsStream(resource);
		DataInputStream data = new DataInputStream(is);
		byte[] buf = null;
		byte[] tmp = new byte[1];
		int size = 0;
		try {
			// Counts one byte per read, so a 1000-byte resource takes 1000 reads before the second
			// pass reads it all at once with readFully.
			while (data.read(tmp) > 0) {
				++size;
			}
			buf = new byte[size];
			data.close();
			is = resource.getClass().getResourceAsStream(resource);
			data = new DataInputStream(is);
			data.readFully(buf);
			char[] chars = new char[buf.length];
			for (int i = 0; i < buf.length; ++i) {
				// With a length of 1 readPacked returns the signed byte, so each byte becomes one
				// char. Bytes 0 to 127 map straight to the same character codes.
				chars[i] = (char) readPacked(buf, i, 1);
			}
			text = new String(chars);
			data.close();
		} catch (IOException e) {
		}
		return text;
	}

	// Combines length bytes starting at offset into an int, the last byte keeping its sign.
	private static int readPacked(byte[] buf, int offset, int length) {
		// Bytes are little-endian. For buf {0x01, 0x02} with offset 0 and length 2, the first pass
		// gives 2, the second gives (2 << 8) | 1 = 513. If the last byte were 0xFF, its sign would
		// make the result negative.
		int value = 0;
		for (int i = length - 1; i >= 0; --i) {
			int shifted = value << 8;
			if (i == length - 1) {
				value = (shifted | buf[i + offset]);
			} else {
				value = (shifted | (buf[i + offset] & 0xFF));
			}
		}
		return value;
	}

	// Collects every quoted attribute value following a '<' and splits it on '-' into shorts.
	public static short[][] parseGrid(String text) {
		short[][] grid = null;
		int pos = 0;
		int end;
		Vector rows = new Vector();
		// Each pass finds the next '<', the first '=' after it and the quoted value after that,
		// adding the value as a row. The next search starts inside that value, and the loop ends
		// once no further '<' or closing quote is found.
		do {
			end = text.indexOf("<", pos);
			if (end >= 0) {
				int eq = text.indexOf("=", end);
				if (eq >= 0) {
					pos = text.indexOf("\"", eq);
					if (pos >= 0) {
						end = text.indexOf("\"", pos + 1);
						if (end >= 0) {
							++pos;
							rows.addElement(text.substring(pos, end));
						}
					}
				}
			}
		} while (pos >= 0 && end >= 0);
		int rowCount = rows.size();
		grid = new short[rowCount][];
		for (int row = 0; row < rowCount; ++row) {
			String line = (String) rows.elementAt(row);
			int start = 0;
			// countPieces sizes the row so that every '-' separated piece has a slot, which means
			// a '-' cannot also serve as a minus sign.
			grid[row] = new short[countPieces(line)];
			int col = 0;
			while ((end = line.indexOf("-", start)) >= 0) {
				String num = line.substring(start, end);
				// Each piece is parsed as a decimal int and cast to short, so values outside 16
				// bits wrap: 70000 is stored as 4464. An empty piece, as in "1--2", makes
				// Integer.parseInt throw.
				grid[row][col++] = (short) Integer.parseInt(num);
				start = end + 1;
			}
			String num = line.substring(start);
			grid[row][col] = (short) Integer.parseInt(num);
		}
		return grid;
	}

	/**
	 * Returns the number of '-' plus one, so "3-4-5" gives 3 and a string with no '-' gives 1.
	 */
	public static int countPieces(String text) {
		int pos = 0;
		int count = 0;
		while ((pos = text.indexOf("-", pos)) >= 0) {
			++pos;
			++count;
		}
		return count + 1;
	}

	/**
	 * Reloads flags from the resource defaults, sets scene to 1, and reads only the extended
	 * record when the store holds at least two records. Any failure is swallowed.
	 */
	public static void loadDefaultSave() {
		loadFlags();
		scene = 1;
		try {
			RecordStore rs = RecordStore.openRecordStore("gamesave", true);
			if (rs.getNumRecords() > 1) {
				readSlot(2, rs);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * RMS gives the first added record ID 1 and the next ID 2, which is why addRecord is used
	 * until a record exists and setRecord with a fixed ID after that. A slot other than 1 or 2
	 * serializes nothing and writes nothing.
	 */
	public static void saveSlot(int slot) {
		RecordStore rs = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			rs = RecordStore.openRecordStore("gamesave", true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			switch (slot) {
			case 1: {
				writeCoreState(dos);
				break;
			}
			case 2: {
				writeExtendedState(dos);
				break;
			}
			}
			dos.flush();
			byte[] bytes = baos.toByteArray();
			if (slot == 1) {
				if (rs.getNumRecords() < 1) {
					rs.addRecord(bytes, 0, bytes.length);
				} else {
					rs.setRecord(1, bytes, 0, bytes.length);
				}
			} else if (slot == 2) {
				// Record 2 needs record 1 to exist, so a one-byte placeholder is stored first.
				if (rs.getNumRecords() < 1) {
					rs.addRecord(new byte[1], 0, 1);
					rs.addRecord(bytes, 0, bytes.length);
				} else if (rs.getNumRecords() < 2) {
					rs.addRecord(bytes, 0, bytes.length);
				} else {
					rs.setRecord(2, bytes, 0, bytes.length);
				}
			}
			rs.closeRecordStore();
			dos.close();
			baos.close();
			baos = null;
			dos = null;
			rs = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes flags.length ints, then maxScene, turnCount, scene, 5 weaponOwned, equipLevels 0 to 9
	 * and equipUnlocked 0 to 10. That is 4 × (flags.length + 29) bytes, or 212 for 24 flags.
	 * readCoreState reads in the same order and uses the current flags.length, so the length must
	 * be the same at save and load time.
	 */
	private static void writeCoreState(DataOutputStream dos) throws Exception {
		for (int i = 0; i < flags.length; ++i) {
			dos.writeInt(flags[i]);
		}
		dos.writeInt(maxScene);
		dos.writeInt(turnCount);
		dos.writeInt(scene);
		dos.writeInt(weaponOwned[0]);
		dos.writeInt(weaponOwned[1]);
		dos.writeInt(weaponOwned[2]);
		dos.writeInt(weaponOwned[3]);
		dos.writeInt(weaponOwned[4]);
		dos.writeInt(equipLevels[0]);
		dos.writeInt(equipLevels[1]);
		dos.writeInt(equipLevels[2]);
		dos.writeInt(equipLevels[3]);
		dos.writeInt(equipLevels[4]);
		dos.writeInt(equipLevels[5]);
		dos.writeInt(equipLevels[6]);
		dos.writeInt(equipLevels[7]);
		dos.writeInt(equipLevels[8]);
		dos.writeInt(equipLevels[9]);
		dos.writeInt(equipUnlocked[0]);
		dos.writeInt(equipUnlocked[1]);
		dos.writeInt(equipUnlocked[2]);
		dos.writeInt(equipUnlocked[3]);
		dos.writeInt(equipUnlocked[4]);
		dos.writeInt(equipUnlocked[5]);
		dos.writeInt(equipUnlocked[6]);
		dos.writeInt(equipUnlocked[7]);
		dos.writeInt(equipUnlocked[8]);
		dos.writeInt(equipUnlocked[9]);
		dos.writeInt(equipUnlocked[10]);
	}

	/**
	 * Writes 51 ints (204 bytes) in the order readExtendedState expects. statS, statT and statU
	 * are not included.
	 */
	private static void writeExtendedState(DataOutputStream dos) throws Exception {
		dos.writeInt(shopA);
		dos.writeInt(shopB);
		dos.writeInt(shopC);
		dos.writeInt(shopD);
		dos.writeInt(shopG);
		dos.writeInt(shopE);
		dos.writeInt(shopF);
		dos.writeInt(extraV);
		dos.writeInt(extraW);
		dos.writeInt(extraX);
		dos.writeInt(extraY);
		dos.writeInt(extraZ);
		dos.writeInt(extraA);
		dos.writeInt(extraCount);
		dos.writeInt(statN);
		dos.writeInt(statO);
		dos.writeInt(statP);
		dos.writeInt(statQ);
		dos.writeInt(statR);
		dos.writeInt(weaponHp);
		dos.writeInt(weaponAtk);
		dos.writeInt(weaponDef);
		dos.writeInt(weaponSpeed);
		dos.writeInt(weaponExp);
		dos.writeInt(weaponGold);
		dos.writeInt(battleTurn);
		dos.writeInt(itemCount);
		dos.writeInt(bonusA);
		dos.writeInt(bonusB);
		dos.writeInt(bonusC);
		dos.writeInt(bonusD);
		dos.writeInt(saveAi);
		dos.writeInt(saveAj);
		dos.writeInt(reviveCount);
		dos.writeInt(saveAl);
		// The ten actor values are refreshed from the current actor only when its kind is 1;
		// otherwise the values last stored here or by syncFromPlayer are written. currentActor
		// must be non-null.
		if (sceneManager.currentActor.kind == 1) {
			savedDelayMs = sceneManager.currentActor.delayMs;
			savedLayoutMode = sceneManager.currentActor.layoutMode;
			savedPanelExit = sceneManager.currentActor.panelExit;
			savedLayoutExtra = sceneManager.currentActor.layoutExtra;
			savedPanelItems = sceneManager.currentActor.panelItems;
			savedColorAccent = sceneManager.currentActor.colorAccent;
			savedBorderColor = sceneManager.currentActor.borderColor;
			savedColorTransparent = sceneManager.currentActor.colorTransparent;
			savedColorShadow = sceneManager.currentActor.colorShadow;
			savedCurrentColor = sceneManager.currentActor.currentColor;
		}
		dos.writeInt(savedPanelItems);
		dos.writeInt(savedColorAccent);
		dos.writeInt(savedDelayMs);
		dos.writeInt(savedLayoutMode);
		dos.writeInt(savedPanelExit);
		dos.writeInt(savedLayoutExtra);
		dos.writeInt(savedColorShadow);
		dos.writeInt(savedColorTransparent);
		dos.writeInt(savedBorderColor);
		dos.writeInt(savedCurrentColor);
		dos.writeInt(killCount);
		dos.writeInt(score);
		// These four fields are written a second time. The reader reads them twice too, keeping
		// the field order aligned, and the later read holds the same values.
		dos.writeInt(saveAi);
		dos.writeInt(saveAj);
		dos.writeInt(reviveCount);
		dos.writeInt(saveAl);
	}

	/**
	 * Returns true only when record 1 existed and reading both records raised no exception. An
	 * empty store falls back to loadDefaultSave and returns false.
	 */
	public static boolean loadGame() {
		RecordStore rs = null;
		boolean loaded = false;
		try {
			rs = RecordStore.openRecordStore("gamesave", true);
			if (rs.getNumRecords() > 0) {
				readSlot(1, rs);
				if (rs.getNumRecords() > 1) {
					readSlot(2, rs);
				}
				rs.closeRecordStore();
				loaded = true;
			} else {
				loadDefaultSave();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loaded;
	}

	private static void readSlot(int slot, RecordStore rs) throws Exception {
		byte[] record = rs.getRecord(slot);
		// A one-byte record is the placeholder saveSlot stores in record 1, so defaults are loaded
		// instead of parsing it.
		if (record.length == 1) {
			loadDefaultSave();
			return;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(record);
		DataInputStream dis = new DataInputStream(bais);
		switch (slot) {
		case 1: {
			readCoreState(dis);
			break;
		}
		case 2: {
			readExtendedState(dis);
			break;
		}
		}
		dis.close();
		bais.close();
	}

	/**
	 * A short record throws while flags are being read. readSecondaryState instead swallows
	 * IOException, so fields after the end of the data keep their current values.
	 */
	private static void readCoreState(DataInputStream dis) throws Exception {
		for (int i = 0; i < flags.length; ++i) {
			flags[i] = dis.readInt();
		}
		readSecondaryState(dis);
	}

	private static void readSecondaryState(DataInputStream dis) {
		try {
			maxScene = dis.readInt();
			turnCount = dis.readInt();
			scene = dis.readInt();
			weaponOwned[0] = dis.readInt();
			weaponOwned[1] = dis.readInt();
			weaponOwned[2] = dis.readInt();
			weaponOwned[3] = dis.readInt();
			weaponOwned[4] = dis.readInt();
			equipLevels[0] = dis.readInt();
			equipLevels[1] = dis.readInt();
			equipLevels[2] = dis.readInt();
			equipLevels[3] = dis.readInt();
			equipLevels[4] = dis.readInt();
			equipLevels[5] = dis.readInt();
			equipLevels[6] = dis.readInt();
			equipLevels[7] = dis.readInt();
			equipLevels[8] = dis.readInt();
			equipLevels[9] = dis.readInt();
			equipUnlocked[0] = dis.readInt();
			equipUnlocked[1] = dis.readInt();
			equipUnlocked[2] = dis.readInt();
			equipUnlocked[3] = dis.readInt();
			equipUnlocked[4] = dis.readInt();
			equipUnlocked[5] = dis.readInt();
			equipUnlocked[6] = dis.readInt();
			equipUnlocked[7] = dis.readInt();
			equipUnlocked[8] = dis.readInt();
			equipUnlocked[9] = dis.readInt();
			equipUnlocked[10] = dis.readInt();
		} catch (IOException ex1) {
		}
	}

	/**
	 * Reads in exactly the order writeExtendedState wrote, including the repeated four fields at
	 * the end, where the second read wins.
	 */
	private static void readExtendedState(DataInputStream dis) throws Exception {
		shopA = dis.readInt();
		shopB = dis.readInt();
		shopC = dis.readInt();
		shopD = dis.readInt();
		shopG = dis.readInt();
		shopE = dis.readInt();
		shopF = dis.readInt();
		extraV = dis.readInt();
		extraW = dis.readInt();
		extraX = dis.readInt();
		extraY = dis.readInt();
		extraZ = dis.readInt();
		extraA = dis.readInt();
		extraCount = dis.readInt();
		statN = dis.readInt();
		statO = dis.readInt();
		statP = dis.readInt();
		statQ = dis.readInt();
		statR = dis.readInt();
		weaponHp = dis.readInt();
		weaponAtk = dis.readInt();
		weaponDef = dis.readInt();
		weaponSpeed = dis.readInt();
		weaponExp = dis.readInt();
		weaponGold = dis.readInt();
		battleTurn = dis.readInt();
		itemCount = dis.readInt();
		bonusA = dis.readInt();
		bonusB = dis.readInt();
		bonusC = dis.readInt();
		bonusD = dis.readInt();
		saveAi = dis.readInt();
		saveAj = dis.readInt();
		reviveCount = dis.readInt();
		saveAl = dis.readInt();
		savedPanelItems = dis.readInt();
		savedColorAccent = dis.readInt();
		savedDelayMs = dis.readInt();
		savedLayoutMode = dis.readInt();
		savedPanelExit = dis.readInt();
		savedLayoutExtra = dis.readInt();
		savedColorShadow = dis.readInt();
		savedColorTransparent = dis.readInt();
		savedBorderColor = dis.readInt();
		savedCurrentColor = dis.readInt();
		killCount = dis.readInt();
		score = dis.readInt();
		saveAi = dis.readInt();
		saveAj = dis.readInt();
		reviveCount = dis.readInt();
		saveAl = dis.readInt();
	}

	/**
	 * Draws nothing until the first stage has been created.
	 */
	public static void render(Graphics g) {
		if (sceneManager != null) {
			sceneManager.drawOverlays(g);
		}
	}

	/**
	 * Copies the same ten actor values that writeExtendedState takes from a kind-1 actor, but from
	 * any actor given, so the next save of slot 2 writes them.
	 */
	public static void syncFromPlayer(Actor player) {
		savedDelayMs = player.delayMs;
		savedLayoutMode = player.layoutMode;
		savedPanelExit = player.panelExit;
		savedLayoutExtra = player.layoutExtra;
		savedPanelItems = player.panelItems;
		savedColorAccent = player.colorAccent;
		savedBorderColor = player.borderColor;
		savedCurrentColor = player.currentColor;
		savedColorTransparent = player.colorTransparent;
		savedColorShadow = player.colorShadow;
	}

	/**
	 * Builds a string from entry 4 of two GameSupport arrays and checks it with verifyCode. On
	 * success it increments reviveCount and saves slot 2 at once, so the count is stored right
	 * away.
	 */
	public static boolean tryRevive() {
		boolean revived = false;
		String secret = new StringBuffer().append(GameSupport.itemDescs[4]).append(GameSupport.smsHints[4]).toString();
		if (UiRenderer.verifyCode(secret, 4)) {
			++reviveCount;
			saveSlot(2);
			revived = true;
		}
		return revived;
	}
}
