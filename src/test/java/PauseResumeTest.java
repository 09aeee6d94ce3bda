/*
 * Pauses and restarts the midlet through MicroEmulator's MIDletAccess. It checks that startApp
 * shows the same canvas with the game unchanged and a loop that runs again, shown by a held right
 * key moving the hero. awaitLoopEnd makes sure the position is read only after the paused loop has
 * stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseResumeTest {

	@Test
	public void hostPauseThenResumeGoesOnWithTheSameGame() throws Exception {
		GameScreen c = Phone.play();
		GameMidlet midlet = GameMidlet.instance;
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);

		access.pauseApp();
		Phone.awaitLoopEnd();
		int x = c.heroX;
		int y = c.heroY;
		access.startApp();

		assertSame(c, midlet.canvas);
		Phone.waitFor("the canvas to show", 5, () -> midlet.display.getCurrent() == c);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(x, c.heroX);
		assertEquals(y, c.heroY);
		c.keyPressed(-4);
		Phone.waitFor("the hero to walk", 5, () -> c.heroX > x);
		c.keyReleased(-4);
	}
}
