import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.jar.JarFile;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the built jar in MicroEmulator's headless host in this JVM, through the host's own class
 * loader, as a phone does: keys go in through the host's display, and the game's classes are read
 * through the loader that loaded them.
 */
public class Phone {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	private static ClassLoader loader;

	/** Starts the game with its saves in the host's "memory" store, or in its "file" store under target/. */
	static void start(String rms) throws Exception {
		// The host keeps its file record store under user.home, so saves land under target/phone.
		System.setProperty("user.home", new File("target/phone").getAbsolutePath());
		File manifest = new File("target/phone/MANIFEST.MF");
		manifest.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(manifest);
		// Passed as the JAD below, so the host reads the game's attributes from the jar's own
		// manifest.
		new JarFile("target/game.jar").getManifest().write(out);
		out.close();
		// A 240 by 320 screen: tests rely on width 240, as in posX 224 and split width 224.
		Headless.main(new String[] { "--quiet", "--rms", rms, "--resizableDevice", "240",
				"320", "--appclasspath", "target/game.jar", "--propertiesjad", manifest.getPath(), "GameMIDlet" });
		// Statics must be read through this loader; classes loaded by the test's own loader would
		// be other copies.
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		// Canvas is set once the engine is made.
		waitFor("GameEngine", "canvas", null, false);
	}

	/** Starts the game, declines music and waits for the main menu. */
	static void startToMenu(String rms) throws Exception {
		start(rms);
		// The right soft key declines the music prompt.
		press(RIGHT_SOFT);
		waitFor("Display", "hudTop", 0, true);
		waitFor("GameEngine", "dataTable", null, false);
	}

	/**
	 * Presses a key and waits until a frame has taken it: the host hands the key on from its own
	 * event thread, so it first waits (up to 1 s) for the key to reach the latch, then for the latch
	 * to be cleared. A key taken between two looks is seen as taken after that second.
	 */
	static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		// Up to 1 s for the host's event thread to hand the key to the latch.
		for (int i = 0; i < 100 && latched() != key; ++i) {
			Thread.sleep(10);
		}
		// Up to 5 s for a frame's endFrame to clear it.
		for (int i = 0; i < 500 && latched() == key; ++i) {
			Thread.sleep(10);
		}
		// One more frame time, so the frame that took the key has done its work.
		Thread.sleep(100);
	}

	private static int latched() throws Exception {
		return ((Integer) get("Display", "latchedKey")).intValue();
	}

	static Field field(String cls, String name) throws Exception {
		Field f = loader.loadClass(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(String cls, String name) throws Exception {
		return field(cls, name).get(null);
	}

	static int[] ints(String cls, String name) throws Exception {
		return (int[]) get(cls, name);
	}

	static Object stage(String name) throws Exception {
		return field("Stage", name).get(get("GameEngine", "sceneManager"));
	}

	static Object call(String cls, String name, Object[] args) throws Exception {
		Method[] methods = loader.loadClass(cls).getDeclaredMethods();
		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].getName().equals(name)) {
				methods[i].setAccessible(true);
				// Takes the first declared method of that name with no receiver: only static,
				// non-overloaded methods work.
				return methods[i].invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The ints of a record of the game's save, as the host's record store holds it now. */
	static int[] record(int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore("gamesave", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
		// Four bytes an int, any rest dropped: a one-byte record gives no ints.
		int[] ints = new int[store.getRecordSize(id) / 4];
		store.closeRecordStore();
		for (int i = 0; i < ints.length; ++i) {
			ints[i] = in.readInt();
		}
		return ints;
	}

	/** Waits up to 10 s until the static field equals value (or, with equal false, differs from it). */
	static void waitFor(String cls, String name, Object value, boolean equal) throws Exception {
		// 200 looks 50 ms apart.
		for (int i = 0; i < 200; ++i) {
			Object now = get(cls, name);
			if ((value == null ? now == null : value.equals(now)) == equal) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(cls + "." + name + (equal ? " never became " : " never left ") + value);
	}

	/** Ends the game as 退出游戏 does and waits until the MIDlet is destroyed. */
	static void stop() throws Exception {
		if (get("GameMIDlet", "instance") != null) {
			call("GameEngine", "stopGame", new Object[0]);
			waitFor("GameMIDlet", "instance", null, true);
		}
	}

	/** Plays a new game through scenes 3 and 4 into 5, then exits the JVM: a save for the next start. */
	public static void main(String[] args) throws Exception {
		startToMenu("file");
		press(SELECT);
		waitFor("GameEngine", "scene", new Integer(3), true);
		walkRightInto(5);
		// Ends the JVM with status 0, which StageTest checks, leaving the file store for the next
		// start.
		System.exit(0);
	}

	/** Closes the stage's hint box, then walks right until the game stands in the scene. */
	static void walkRightInto(int scene) throws Exception {
		for (int i = 0; i < 200 && ((Integer) get("GameEngine", "scene")).intValue() != scene; ++i) {
			// While the hint is open SELECT closes it; after that each RIGHT moves 16 pixels.
			press(((Boolean) stage("introDone")).booleanValue() ? RIGHT : SELECT);
		}
		waitFor("GameEngine", "scene", new Integer(scene), true);
	}
}
