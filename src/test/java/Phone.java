/*
 * Runs the game in MicroEmulator's headless phone and gives tests reflective access to the game's
 * fields and methods, plus key presses timed to its frames. start launches the emulator once per
 * JVM and keeps the MIDlet and its game screen, and every other helper goes through them. press
 * and frozen hold the game thread between frames with the screen's updatesSuspended flag and idle,
 * so fields set in a setup body are seen by the very frame that reads the key. The navigation
 * helpers build on press and waitFor to reach the main menu, a new game or an office screen from
 * any screen.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real game in MicroEmulator's headless phone (once per JVM) and reaches
 * its fields and methods by reflection, since the game's classes live in the emulator's class loader.
 */
public final class Phone {
	/**
	 * Key codes passed to keyPressed. POUND is the character code of #.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, POUND = 35;

	/**
	 * Set once by start and shared by every test class in the JVM, so each test begins from the
	 * screen the previous test left.
	 */
	static Object midlet, game;

	static synchronized void start() throws Exception {
		if (midlet != null) return;
		// Record stores are kept in memory, so they start empty in each JVM and carry over from
		// test to test within it.
		Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "MoS_MIDLet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		game = get("game");
	}

	/** Starts the game and waits until its start-up screens are over. */
	static void ready() throws Exception {
		start();
		int state = num("screenState");
		// States 6, 11 and 1 are the start-up screens that StartUpTest walks. The wait for 27, the
		// language list, allows up to 20 s.
		if (state == 6 || state == 11 || state == 1) waitFor("screenState", 27, 20000);
	}

	/** Starts the game, picks a language row and waits for the main menu. */
	static void toMainMenu(int language) throws Exception {
		ready();
		for (int i = 0; i < language; i++) press(DOWN);
		press(FIRE);
		waitFor("screenState", 2, 5000);
	}

	static Field field(Class<?> c, String name) throws Exception {
		// getField finds public fields only, static or inherited ones included.
		Field f = c.getField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of MoS_MIDLet (static or of the running instance). */
	static Object get(String name) throws Exception {
		return field(midlet.getClass(), name).get(midlet);
	}

	static void set(String name, Object value) throws Exception {
		field(midlet.getClass(), name).set(midlet, value);
	}

	/** A field of the GameScreen. */
	static Object screen(String name) throws Exception {
		return field(game.getClass(), name).get(game);
	}

	static void setScreen(String name, Object value) throws Exception {
		field(game.getClass(), name).set(game, value);
	}

	static int num(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}

	static Object call(String name, Object... args) throws Exception {
		for (Method m : midlet.getClass().getMethods()) {
			// The first public method with this name and argument count is used. Arguments must
			// already have the exact boxed types, for example a Byte for a byte parameter.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m.invoke(midlet, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the body while the game thread does no frame, so fields change between two frames. */
	static void frozen(Callable body) throws Exception {
		// The flag is set before idle, so once the thread is seen sleeping it does no further
		// frame until the finally clears the flag.
		setScreen("updatesSuspended", true);
		idle();
		try {
			body.run();
		} finally {
			setScreen("updatesSuspended", false);
		}
	}

	interface Callable {
		void run() throws Exception;
	}

	/**
	 * Sets fields with the game thread held between two frames, presses a key, and waits until the
	 * frame that reads it has ended: the key is read before anything else moves.
	 */
	static void press(int key, Callable setup) throws Exception {
		setScreen("updatesSuspended", true);
		idle();
		try {
			if (setup != null) setup.run();
			game.getClass().getMethod("keyPressed", int.class).invoke(game, key);
		} finally {
			setScreen("updatesSuspended", false);
		}
		long end = System.currentTimeMillis() + 10000;
		// Polls lastKey every 5 ms for up to 10 s until it holds 123456789, which counts as the
		// key having been read. idle then waits for that frame to finish.
		while (((Integer) screen("lastKey")) != 123456789) {
			if (System.currentTimeMillis() > end) throw new AssertionError("key " + key + " not read");
			Thread.sleep(5);
		}
		idle();
	}

	/** Presses keys as the phone does, each read in its own frame. */
	static void press(int... keys) throws Exception {
		for (int key : keys) press(key, null);
	}

	/** To the main menu from any screen: English on the first start, else the game's own ToMainMenu. */
	static void mainMenu() throws Exception {
		// Before the first start there is no game to call into, so the emulator is started and the
		// first language row is chosen.
		if (midlet == null) {
			toMainMenu(0);
		} else {
			frozen(() -> {
				set("messages", null);
				call("ToMainMenu");
			});
		}
	}

	/** Play, New game with the default choices, to the office; from any screen. */
	static void newGame() throws Exception {
		mainMenu();
		// Two FIREs reach screen 21, and one more accepts the defaults and lands in the office,
		// screen 3.
		press(FIRE, FIRE);
		waitFor("screenState", 21, 5000);
		press(FIRE);
		waitFor("screenState", 3, 5000);
	}

	/** Opens the office screen behind the icon (0 prices .. 6 stock). */
	static void office(int icon) throws Exception {
		while (num("menuCursor") != icon) press(RIGHT);
		press(FIRE);
	}

	static String[] labels() throws Exception {
		return (String[]) screen("labels");
	}

	/** Presses FIRE on every message until another screen shows; returns the messages seen. */
	static String dismissMessages() throws Exception {
		StringBuilder seen = new StringBuilder();
		while (num("screenState") == 23) {
			// The first line of each message is collected with a | after it, so callers can search
			// the joined text for a label.
			seen.append(((String[]) get("messages"))[0]).append('|');
			press(FIRE);
		}
		return seen.toString();
	}

	/** Waits until the game thread sleeps between two frames. */
	static void idle() throws Exception {
		Thread t = (Thread) screen("animationThread");
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			boolean inFrame = false;
			// A thread inside update or serviceRepaints is mid-frame. Only a thread outside both
			// and in TIMED_WAITING counts as sleeping between frames.
			for (StackTraceElement e : t.getStackTrace()) {
				inFrame |= e.getMethodName().equals("update") || e.getMethodName().equals("serviceRepaints");
			}
			if (!inFrame && t.getState() == Thread.State.TIMED_WAITING) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("the game thread is busy");
			Thread.sleep(2);
		}
	}

	static void waitFor(String name, int value, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (num(name) != value) {
			if (System.currentTimeMillis() > end) throw new AssertionError(name + " is " + get(name) + ", not " + value);
			Thread.sleep(20);
		}
		// idle runs after the value appears, so the frame that set it has ended before the test
		// reads more fields.
		idle();
	}
}
