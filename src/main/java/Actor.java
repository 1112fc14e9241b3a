/**
 * A figure on a stage: the player (kind 1) or the menu's holder (kind 0). The ten carried fields
 * are handed from stage to stage through GameEngine.syncFromPlayer and the save.
 */
public class Actor {
	/**
	 * Only kind 1 is handed back through GameEngine.syncFromPlayer when its stage's loop ends;
	 * kind 0 changes are dropped.
	 */
	public int kind, posX, posY;
	public int delayMs, layoutMode, panelExit, layoutExtra, panelItems, colorAccent, borderColor,
			colorTransparent, colorShadow, currentColor;

	public Actor(int kind) {
		this.kind = kind;
		// The reverse of GameEngine.syncFromPlayer.
		delayMs = GameEngine.savedDelayMs;
		layoutMode = GameEngine.savedLayoutMode;
		panelExit = GameEngine.savedPanelExit;
		layoutExtra = GameEngine.savedLayoutExtra;
		panelItems = GameEngine.savedPanelItems;
		colorAccent = GameEngine.savedColorAccent;
		borderColor = GameEngine.savedBorderColor;
		currentColor = GameEngine.savedCurrentColor;
		colorTransparent = GameEngine.savedColorTransparent;
		colorShadow = GameEngine.savedColorShadow;
	}

	/**
	 * Only the current actor sets GameEngine.levelTier; any other call ignores level.
	 */
	public void applyLevel(int level, boolean current) {
		if (current) {
			GameEngine.levelTier = level;
		}
	}
}
