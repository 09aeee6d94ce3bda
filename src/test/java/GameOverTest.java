/*
 * Drives hp to zero three times from a live game to test the game-over screen. The left soft key
 * goes to the main menu. From there, item two reloads the saved game with its hp, and item one,
 * with the story skipped, starts a new game. The right soft key ends the midlet. A pause-menu save
 * with hp 220 runs first, so the reloaded hp can be compared with the stored string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameOverTest {

	@Test
	public void noHpEndsTheGameLeftSoftKeyGoesToTheMenuToContinueOrStartAgainAndRightSoftKeyQuits() {
		GameScreen c = Phone.play();
		c.keyPressed(-6);
		c.keyPressed(-6);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_PLAY, c.screenState);
		c.hp = 220;
		c.keyPressed(-6);
		c.keyPressed(-2);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		String saved = c.saveData.getValue("current_hero_hp");

		c.hp = 0;
		Phone.waitFor("game over", 5, () -> c.screenState == c.STATE_GAME_OVER);
		c.keyPressed(-6);
		assertEquals(c.STATE_MENU, c.screenState);
		assertEquals(0, c.level);
		c.keyPressed(GameScreen.KEY_NUM5);
		// The wait rules out STATE_LOAD as well, so play is only checked once loading has
		// finished.
		Phone.waitFor("the saved game", 10, () -> c.screenState != c.STATE_MENU && c.screenState != c.STATE_LOAD);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(saved, "" + c.hp);

		c.hp = 0;
		Phone.waitFor("game over", 5, () -> c.screenState == c.STATE_GAME_OVER);
		c.keyPressed(-6);
		c.keyPressed(-1);
		c.keyPressed(GameScreen.KEY_NUM5);
		c.keyPressed(-7);
		Phone.waitFor("a new game", 10, () -> c.screenState == c.STATE_PLAY);
		Phone.frames(c, 2);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);

		c.hp = 0;
		Phone.waitFor("game over", 5, () -> c.screenState == c.STATE_GAME_OVER);
		c.keyPressed(-7);
		assertNull(GameMidlet.instance);
	}
}
