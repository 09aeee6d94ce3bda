/*
 * Test helpers that boot GameMidlet in MicroEmulator's headless host, with an in-memory record
 * store and the system class loader, and then drive its GameScreen to a chosen point. menu, level1
 * and play build on each other, each one adding the next screen. The canvas runs its own loop
 * thread, so state is checked by polling with waitFor, and stop ends the loop before a test sets
 * fields directly.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless host, as the game is joined, and waits on its
 * loop thread.
 */
final class Phone {

	/**
	 * The canvas from the latest start or skipIntro. The next start stops its loop before booting
	 * another host.
	 */
	private static GameScreen last;

	static GameMidlet start() {
		if (last != null) {
			last.stopThread();
		}
		if (GameMidlet.instance != null && GameMidlet.instance.canvas != null) {
			GameMidlet.instance.canvas.stopThread();
		}
		// A new host starts only after every earlier GameScreen.run has returned.
		awaitLoopEnd();
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" });
		last = GameMidlet.instance.canvas;
		return GameMidlet.instance;
	}

	static void waitFor(String what, int seconds, BooleanSupplier condition) {
		// end is an absolute deadline in ms; with seconds at 5 it is now plus 5000, and the
		// condition is polled every 10 ms until then.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A started game at the main menu. */
	static GameScreen menu() {
		return skipIntro(start().canvas);
	}

	/** Runs the logo and title timers out and waits for the main menu. */
	static GameScreen skipIntro(GameScreen c) {
		last = c;
		c.logoFrame = 2;
		// These values let the loop leave the logo and title screens without waiting them out, and
		// waitFor then polls for STATE_MENU.
		c.titleTimer = 20001;
		waitFor("the main menu", 20, () -> c.screenState == c.STATE_MENU);
		return c;
	}

	/** A new game, the story skipped, on level 1 with its opening dialog. */
	static GameScreen level1() {
		GameScreen c = menu();
		c.keyPressed(GameScreen.KEY_NUM5);
		c.keyPressed(-7);
		waitFor("level 1", 20, () -> c.screenState == c.STATE_PLAY && c.level == 1);
		return c;
	}

	/** Level 1 with the opening and the master's dialogs read and the fade over. */
	static GameScreen play() {
		GameScreen c = level1();
		readDialog(c);
		waitFor("the master's dialog", 20, () -> c.dialogActive && c.dialogType == 1);
		readDialog(c);
		waitFor("the fade to end", 20, () -> !c.fading);
		return c;
	}

	/** Presses 5 until the dialog shown closes. */
	static void readDialog(GameScreen c) {
		// At most 20 taps are made, so a dialog that never closes fails the assert instead of
		// keeping the loop going forever.
		for (int i = 0; i < 20 && c.dialogActive; i++) {
			tap(c, GameScreen.KEY_NUM5);
		}
		assertFalse(c.dialogActive);
	}

	static void tap(GameScreen c, int key) {
		c.keyPressed(key);
		c.keyReleased(key);
	}

	/** Waits until the play loop has run n more passes (each one steps directionTimer). */
	static void frames(GameScreen c, int n) {
		for (int i = 0; i < n; i++) {
			int timer = c.directionTimer;
			waitFor("a frame", 5, () -> c.directionTimer != timer);
		}
	}

	/** Ends the loop and waits until its thread has finished its last pass. */
	static void stop(GameScreen c) {
		c.stopThread();
		awaitLoopEnd();
	}

	static void awaitLoopEnd() {
		// The loop counts as ended when no live thread's stack holds a GameScreen.run frame, and
		// this also covers a loop started by an earlier test.
		waitFor("the loop to end", 20, () -> Thread.getAllStackTraces().values().stream()
				.flatMap(java.util.Arrays::stream)
				.noneMatch(f -> f.getClassName().equals("GameScreen") && f.getMethodName().equals("run")));
	}

	/** Calls one of GameScreen's private steps, as its loop does. */
	static void call(GameScreen c, String method) {
		try {
			Method m = GameScreen.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(c);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
