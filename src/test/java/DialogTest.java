/*
 * Walks level 1's scripted dialogs with the fire key. The opening dialog, type 0, closes after its
 * third line and starts a fade. The loop then opens the master's dialog, type 1, with the hero at
 * 336, 448, and that dialog closes after four lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTest {

	@Test
	public void openingDialogFadesToTheMasterWhoseDialogRunsToItsLastLine() {
		GameScreen c = Phone.level1();
		assertTrue(c.dialogActive);
		assertEquals(0, c.dialogType);
		for (int line = 0; line <= 2; line++) {
			assertEquals(line, c.dialogLine);
			assertFalse(c.fading);
			Phone.tap(c, GameScreen.KEY_NUM5);
		}
		assertFalse(c.dialogActive);
		assertTrue(c.fading);

		// The fade and the switch to dialog 1 run on GameScreen's own thread, so the test polls
		// here instead of checking right after the tap.
		Phone.waitFor("the master's dialog", 20, () -> c.dialogActive && c.dialogType == 1);
		assertEquals(336, c.heroX);
		assertEquals(448, c.heroY);
		for (int line = 0; line <= 3; line++) {
			assertTrue(c.dialogActive);
			assertEquals(line, c.dialogLine);
			Phone.tap(c, GameScreen.KEY_NUM5);
		}
		assertFalse(c.dialogActive);
	}
}
