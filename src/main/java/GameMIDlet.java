import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;

	protected void startApp() {
		// The host calls startApp again after a pause; the engine is made and started only once.
		if (instance == null) {
			instance = this;
			GameEngine engine = GameEngine.getInstance();
			javax.microedition.lcdui.Display.getDisplay(this).setCurrent(GameEngine.canvas);
			// The game loop runs on its own thread, so startApp returns to the host.
			new Thread(engine).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameSupport.stopMusic();
		notifyDestroyed();
	}
}
