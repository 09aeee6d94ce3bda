/*
 * Drives the main menu by key codes. The cursor stays within items 0 to 3 whether it is moved with
 * -1 and -2 or with KEY_NUM2 and KEY_NUM8. Both 5 and the left soft key choose an item, and the
 * right soft key leaves help with scrollY back at 0. Choosing the last item ends the midlet, after
 * which MicroEmulator's bridge reports its Launcher as the current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class MenuTest {

	@Test
	public void cursorStopsAtBothEndsAndFiveChooses() {
		GameScreen c = Phone.menu();
		c.keyPressed(-1);
		assertEquals(0, c.menuSelection);
		for (int i = 0; i < 5; i++) {
			c.keyPressed(GameScreen.KEY_NUM8);
		}
		assertEquals(3, c.menuSelection);
		c.keyPressed(-1);
		c.keyPressed(GameScreen.KEY_NUM2);
		c.keyPressed(-1);
		assertEquals(0, c.menuSelection);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_STORY, c.screenState);
	}

	@Test
	public void helpChosenWithLeftSoftKeyScrollsAndRightSoftKeyReturns() {
		GameScreen c = Phone.menu();
		c.keyPressed(-2);
		c.keyPressed(-2);
		c.keyPressed(-6);
		assertEquals(c.STATE_CREDITS, c.screenState);
		Phone.waitFor("the text to scroll", 5, () -> c.scrollY >= 3);
		c.keyPressed(-7);
		assertEquals(c.STATE_MENU, c.screenState);
		assertEquals(0, c.scrollY);
	}

	@Test
	public void quitEndsTheMidletAndTheHostReturnsToItsLauncher() {
		GameScreen c = Phone.menu();
		// Three presses down reach item 3, the last one.
		for (int i = 0; i < 3; i++) {
			c.keyPressed(-2);
		}
		c.keyPressed(GameScreen.KEY_NUM5);
		assertNull(GameMidlet.instance);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
