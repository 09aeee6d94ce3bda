import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LevelTest {

	@Test
	public void levelOneSouthExitOpensWhenTheMastersSecondDialogCloses() {
		GameScreen c = Phone.play();
		walk(c, 320, 776, -2);
		Phone.waitFor("the wall", 5, () -> c.heroY == 784 || c.screenState != c.STATE_PLAY);
		Phone.frames(c, 3);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(784, c.heroY);
		c.keyReleased(-2);

		for (int i = 0; i < 17; i++) {
			c.enemies[i].spawnRange = -1;
		}
		Phone.waitFor("the trigger above the master", 5, () -> c.walkMap[22 * 13 + 10] == 2);
		walk(c, 336, 456, -1);
		Phone.waitFor("dialog 2", 5, () -> c.dialogActive && c.dialogType == 2);
		c.keyReleased(-1);
		for (int line = 0; line <= 13; line++) {
			assertEquals(line, c.dialogLine);
			Phone.tap(c, GameScreen.KEY_NUM5);
		}
		assertFalse(c.dialogActive);

		walk(c, 320, 776, -2);
		Phone.waitFor("level 2", 10, () -> c.level == 2 && c.screenState == c.STATE_PLAY);
		assertEquals(37, c.enemyCount);
	}

	/** Puts the hero at x, y and holds a direction key. */
	static void walk(GameScreen c, int x, int y, int key) {
		c.heroX = x;
		c.heroY = y;
		c.keyPressed(key);
	}
}
