import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's full-screen canvas. Keys are latched as they arrive; beginFrame takes the latched key
 * as this frame's key, and endFrame drops it from the latch, so each press counts for one frame.
 */
public class Display extends GameCanvas {
	public static int screenWidth, screenHeight, hudTop, hudHeight;
	public static Font font = Font.getDefaultFont();
	public static int frameKey;
	private static int latchedKey;

	public Display() {
		// False keeps key events reaching keyPressed, which fills the latch every frame reads.
		super(false);
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	public Graphics getGraphics() {
		return super.getGraphics();
	}

	public void presentFrame() {
		GameEngine.render(GameEngine.graphics);
		flushGraphics();
	}

	/**
	 * Locked like endFrame, so a press between its compare and clear is not lost.
	 */
	protected synchronized void keyPressed(int keyCode) {
		latchedKey = keyCode;
	}

	public static void beginFrame() {
		frameKey = latchedKey;
	}

	/** A key pressed since beginFrame stays latched for the next frame. */
	public static void endFrame() {
		synchronized (GameEngine.canvas) {
			// A repeat of the same key before this check matches frameKey and is dropped with it.
			if (latchedKey == frameKey) {
				latchedKey = 0;
			}
		}
	}

	public static boolean isAnyKeyPressed() {
		return frameKey != 0;
	}

	public static boolean isYesPressed() {
		// Left soft key, select or 5 answer yes; only the right soft key (-7) answers no.
		return frameKey == -6 || frameKey == -5 || frameKey == '5';
	}

	public static boolean isNoPressed() {
		return frameKey == -7;
	}

	public static void drawText(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(font);
		g.drawString(text, x, y, anchor);
	}
}
