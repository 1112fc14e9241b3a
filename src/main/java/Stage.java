import javax.microedition.lcdui.Graphics;

/**
 * One scene: the main menu on scene 1, a field with the player on the stages. playStage runs its
 * loop until enterScene or stopGame clears running.
 */
public class Stage {
	public static boolean keepCache;
	private static short[][] table;
	/**
	 * chooseMain acts on the index (0 new, 1 continue, 2 and 3 pages, 4 link, 5 exit); keep the
	 * order in step.
	 */
	private static final String[] mainEntries = { "开始游戏", "继续游戏", "游戏帮助", "关于游戏", "更多游戏", "退出游戏" };
	/**
	 * chooseMenu: 0 closes the menu, 1 tries a revive, 2 goes to the main menu.
	 */
	private static final String[] menuEntries = { "返回游戏", "解除封印", "返回主菜单" };
	private static final int STEP = 16;
	public boolean running, scriptStopped, introDone;
	public Actor currentActor;
	private int scene, width, height, actorWidth, actorHeight, cursor;
	private boolean menuOpen;
	private String[] page;
	private String tip;

	public static Stage createStage() {
		return new Stage();
	}

	/** Keeps the table the HUD reads the attack from and starts the current stage's script over. */
	public static void resetScript(short[][] gongji) {
		table = gongji;
		GameEngine.sceneManager.scriptStopped = false;
		GameEngine.sceneManager.introDone = false;
	}

	public void loadSizedStage(int scene, int w, int h) {
		loadStage(scene, w, h);
	}

	public void loadStage(int scene, int w, int h) {
		this.scene = scene;
		width = w;
		height = h;
		currentActor = new Actor(scene == GameEngine.sceneMain ? 0 : 1);
		// Box around every frame-set rectangle {x, y, w, h}: rows {0,0,16,24} and {4,20,8,8} give
		// 16 by 28.
		for (int i = 0; i < GameEngine.frameSetGrid.length; ++i) {
			short[] r = GameEngine.frameSetGrid[i];
			actorWidth = Math.max(actorWidth, r[0] + r[2]);
			actorHeight = Math.max(actorHeight, r[1] + r[3]);
		}
		// Centred vertically; posX starts at 0.
		currentActor.posY = (h - actorHeight) / 2;
		running = true;
	}

	public void playStage() {
		GameSupport.playMusic(scene == GameEngine.sceneMain ? 0 : 1, true);
		while (running) {
			Display.beginFrame();
			// The key is taken from the latch before it is handled, so a press during this frame's
			// work counts on the next.
			int key = Display.frameKey;
			Display.endFrame();
			if (!introDone) {
				// The first key only closes the hint box and does nothing else.
				introDone = key != 0;
			} else if (page != null) {
				if (key != 0) {
					page = null;
				}
			} else if (scene == GameEngine.sceneMain) {
				chooseMain(key);
			} else if (menuOpen) {
				chooseMenu(key);
			} else {
				move(key);
			}
			draw(GameEngine.graphics);
			GameEngine.canvas.presentFrame();
			// About ten frames a second; Phone.press waits one such frame after a key is taken.
			GameEngine.busyWait(100L);
		}
		if (currentActor.kind == 1) {
			GameEngine.syncFromPlayer(currentActor);
		}
	}

	private void moveCursor(int key, int count) {
		if (key == -1 || key == '2') {
			// Adding count - 1 steps up without going negative: from 0 with 6 entries it gives 5.
			cursor = (cursor + count - 1) % count;
		} else if (key == -2 || key == '8') {
			cursor = (cursor + 1) % count;
		}
	}

	private void chooseMain(int key) {
		moveCursor(key, mainEntries.length);
		if (!Display.isYesPressed()) {
			return;
		}
		// A failed load falls to the next branch and starts a new game; Math.max keeps a save in
		// scene 1 from reopening the menu.
		if (cursor == 1 && GameEngine.loadGame()) {
			GameEngine.enterScene(Math.max(GameEngine.scene, GameEngine.sceneFirstStage), -1, -1, -1);
		} else if (cursor <= 1) {
			GameEngine.resetState();
			GameEngine.enterScene(GameEngine.sceneFirstStage, -1, -1, -1);
		} else if (cursor <= 3) {
			// Cursor 2 shows message 0, cursor 3 message 1; 16 leaves the 8-pixel margins the page
			// is drawn with.
			page = GameSupport.splitText(GameSupport.getMessage((byte) (cursor - 2)), '|',
					Display.screenWidth - 16);
		} else if (cursor == 4) {
			GameSupport.openPlatformUrl(GameSupport.getMessage((byte) 21), true);
		} else {
			GameEngine.stopGame();
		}
	}

	private void chooseMenu(int key) {
		moveCursor(key, menuEntries.length);
		if (!Display.isYesPressed()) {
			return;
		}
		if (cursor == 0) {
			menuOpen = false;
		} else if (cursor == 1) {
			GameEngine.tryRevive();
		} else {
			GameEngine.enterScene(GameEngine.sceneMain, -1, -1, -1);
		}
	}

	private void move(int key) {
		Actor a = currentActor;
		int x = a.posX;
		int y = a.posY;
		if (key == -6) {
			menuOpen = true;
			cursor = 0;
		} else if (key == '0') {
			introDone = false;
		} else if (key == -3 || key == '4') {
			x -= STEP;
		} else if (key == -4 || key == '6') {
			x += STEP;
		} else if (key == -1 || key == '2') {
			y -= STEP;
		} else if (key == -2 || key == '8') {
			y += STEP;
		}
		// Past the right edge the next scene opens at x 0 with the same y, and after scene 31 the
		// main menu opens; only this way sets flags[6].
		if (x > width - actorWidth) {
			GameEngine.flags[6] = 1;
			GameEngine.enterScene(scene == 31 ? GameEngine.sceneMain : scene + 1, 0, y, -1);
		} else if (x < 0 && scene > GameEngine.sceneFirstStage) {
			GameEngine.enterScene(scene - 1, width - actorWidth, y, -1);
		}
		// With width 240 and actorWidth 16, posX stays within 0 to 224.
		a.posX = GameSupport.clamp(x, 0, width - actorWidth);
		a.posY = GameSupport.clamp(y, 0, height - actorHeight);
	}

	private void draw(Graphics g) {
		int top = Display.hudTop;
		g.setColor(0);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
		g.setColor(16777215);
		if (page != null) {
			UiRenderer.drawLines(g, page, 8, 8, Graphics.LEFT);
		} else if (scene == GameEngine.sceneMain) {
			UiRenderer.drawLines(g, marked(mainEntries), Display.screenWidth / 2, Display.screenHeight / 3,
					Graphics.HCENTER);
		} else {
			g.setColor(3170352);
			g.fillRect(0, top, width, height);
			for (int i = 0; i < GameEngine.frameSetGrid.length; ++i) {
				short[] r = GameEngine.frameSetGrid[i];
				g.setColor(currentActor.currentColor);
				// The field is drawn below the HUD, so every y is offset by hudTop.
				g.fillRect(currentActor.posX + r[0], top + currentActor.posY + r[1], r[2], r[3]);
				g.setColor(currentActor.borderColor);
				g.drawRect(currentActor.posX + r[0], top + currentActor.posY + r[1], r[2], r[3]);
			}
			if (menuOpen) {
				drawMenu(g, top);
			}
		}
		if (!introDone) {
			drawIntro(g, top);
		}
	}

	private String[] marked(String[] entries) {
		String[] lines = new String[entries.length];
		for (int i = 0; i < entries.length; ++i) {
			lines[i] = (i == cursor ? "> " : "  ") + entries[i];
		}
		return lines;
	}

	/** The owned weapons, the levels with their unlock states, then the menu's entries. */
	private void drawMenu(Graphics g, int top) {
		String[] lines = new String[12 + menuEntries.length];
		StringBuffer owned = new StringBuffer("兵器:");
		for (int i = 0; i < GameEngine.weaponOwned.length; ++i) {
			if (GameEngine.weaponOwned[i] != 0) {
				owned.append(' ').append(GameEngine.itemNames[i]);
			}
		}
		lines[0] = owned.toString();
		for (int i = 0; i < 11; ++i) {
			lines[1 + i] = (i + 1) + ". 等级 " + GameEngine.equipLevels[i] + "  解锁 " + GameEngine.equipUnlocked[i];
		}
		GameSupport.copyArray(marked(menuEntries), 0, lines, 12, menuEntries.length);
		g.setColor(0);
		g.fillRect(0, top, width, height);
		g.setColor(16777215);
		UiRenderer.drawLines(g, lines, 8, top + 2, Graphics.LEFT);
	}

	/** The story hint: the entry for how many of flags 8 to 17 are opened, at most 9. */
	private void drawIntro(Graphics g, int top) {
		int opened = 0;
		for (int i = 8; i < 18; ++i) {
			// -1 marks a flag not yet opened; ten flags opened still show entry 9.
			if (GameEngine.flags[i] != -1) {
				++opened;
			}
		}
		String[] entry = GameEngine.dialogEntries[Math.min(opened, 9)];
		String[] lines = GameSupport.splitText(entry[1], '|', width - 16);
		// The box sits on the field's bottom: 3 lines with a 16-pixel font start it 72 pixels
		// above.
		int boxTop = top + height - (lines.length + 1) * Display.font.getHeight() - 8;
		g.setColor(0);
		g.fillRect(0, boxTop, width, top + height - boxTop);
		g.setColor(16777215);
		g.drawRect(0, boxTop, width - 1, top + height - boxTop - 1);
		Display.drawText(g, entry[0], 8, boxTop + 4, Graphics.LEFT | Graphics.TOP);
		UiRenderer.drawLines(g, lines, 8, boxTop + 4 + Display.font.getHeight(), Graphics.LEFT);
	}

	public void drawLoadingScreen(Graphics g, int percent) {
		// Chosen once per stage, so every loading frame shows the same tip.
		if (tip == null) {
			tip = GameEngine.randomTip();
		}
		int barWidth = Display.screenWidth - 40;
		g.setColor(0);
		g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
		g.setColor(16777215);
		g.drawRect(20, Display.screenHeight / 2, barWidth, 10);
		// Percent runs 0 to 100: at 50 on a 240-pixel screen the 200-pixel bar is half filled.
		g.fillRect(20, Display.screenHeight / 2, barWidth * percent / 100, 10);
		Display.drawText(g, tip, Display.screenWidth / 2, Display.screenHeight / 2 + 20,
				Graphics.HCENTER | Graphics.TOP);
		GameEngine.canvas.presentFrame();
	}

	/** The HUD on stages: the weapon, its attack and the scene above, the menu key's label below. */
	public void drawOverlays(Graphics g) {
		// No HUD space means no overlay, as on the main menu.
		if (Display.hudTop == 0) {
			return;
		}
		int bottom = Display.screenHeight - Display.hudHeight;
		g.setColor(0);
		g.fillRect(0, 0, Display.screenWidth, Display.hudTop);
		g.fillRect(0, bottom, Display.screenWidth, Display.hudHeight);
		g.setColor(16777215);
		Display.drawText(g, GameEngine.itemNames[GameEngine.weaponIndex] + " 攻击 "
				+ table[GameEngine.weaponIndex][6] + "  场景 " + scene, 4, 8, Graphics.LEFT | Graphics.TOP);
		Display.drawText(g, "菜单", 4, Display.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
	}
}
