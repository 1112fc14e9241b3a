import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiRenderer {
	/** Draws the soft-key buttons 是 (left) and 否 (right) in the bottom corners of the box. */
	public static void drawButtonEdges(Graphics g, int x, int y, int w, int h, boolean left,
			boolean right) {
		// Cached until clearButtonImage, which verifyCode calls once an answer is given.
		Image button = GameEngine.loadImageCached("/button.png");
		int bw = button.getWidth();
		int bh = button.getHeight();
		g.setColor(16777215);
		if (left) {
			g.drawImage(button, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
			// The label is centred on the button, its top level with the button's top.
			Display.drawText(g, "是", x + bw / 2, y + h - bh, Graphics.HCENTER | Graphics.TOP);
		}
		if (right) {
			g.drawImage(button, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
			Display.drawText(g, "否", x + w - bw / 2, y + h - bh, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/** Draws the lines one under the other, each anchored at its top and at x by anchor. */
	public static void drawLines(Graphics g, String[] lines, int x, int y, int anchor) {
		for (int i = 0; i < lines.length; ++i) {
			// Each line sits one font height below the last; TOP is added, so callers pass only
			// the horizontal anchor.
			Display.drawText(g, lines[i], x, y + i * Display.font.getHeight(), anchor | Graphics.TOP);
		}
	}

	public static void clearButtonImage() {
		GameEngine.evictImage("/button.png");
	}

	/**
	 * Shows the purchase offer with 是 and 否 until one is chosen, or the stage's script is
	 * stopped. 是 sends the pay request; only a paid answer returns true.
	 */
	public static boolean verifyCode(String text, int shopId) {
		String[] lines = GameSupport.splitText(text, '|', Display.screenWidth - 16);
		boolean paid = false;
		boolean chosen = false;
		// A stopped script ends the offer unanswered and returns false.
		while (!chosen && !GameEngine.sceneManager.scriptStopped) {
			Display.beginFrame();
			Graphics g = GameEngine.graphics;
			g.setColor(0);
			g.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
			g.setColor(16777215);
			drawLines(g, lines, 8, Display.hudTop + 8, Graphics.LEFT);
			drawButtonEdges(g, 0, 0, Display.screenWidth, Display.screenHeight - Display.hudHeight,
					true, true);
			if (Display.isYesPressed()) {
				// Only 是 reaches the pay request; 否 returns false without one.
				paid = GameSupport.sendPayRequest(shopId);
				chosen = true;
			} else if (Display.isNoPressed()) {
				chosen = true;
			}
			// Cleared after the choice is read, so the same press does not answer twice.
			Display.endFrame();
			GameEngine.canvas.presentFrame();
			GameEngine.busyWait(100L);
		}
		clearButtonImage();
		return paid;
	}
}
