/*
 * Tests level loading and progress. A new game scrolls the story, and skipping it with the right
 * soft key loads level 1 with a fixed start, fixed tile maps and 25 enemies. Going through the
 * pause menu's help and then a second new game loads level 1 again. The second test kills each
 * level's enemies by setting their health below zero, then places the hero on the triggers and
 * exits. It follows levels 1 to 3 with their dialogs and enemy counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

	@Test
	public void newGameScrollsTheStoryAndItsSkipLoadsLevelOne() {
		GameScreen c = Phone.menu();
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_STORY, c.screenState);
		Phone.waitFor("the story to scroll", 5, () -> c.scrollY >= 3);
		c.keyPressed(-7);
		Phone.waitFor("level 1", 10, () -> c.screenState == c.STATE_PLAY);
		// Stopping the loop before the checks freezes the enemies, so every position below comes
		// from one moment.
		Phone.stop(c);
		assertEquals(1, c.level);
		assertEquals(400, c.hp);
		assertEquals(320, c.heroX);
		assertEquals(64, c.heroY);
		assertTrue(c.dialogActive);
		assertEquals(0, c.dialogType);
		assertEquals(0, c.dialogLine);
		assertEquals(2, c.tileLayerA[0]);
		assertEquals(1, c.tileLayerA[23]);
		assertEquals(1, c.walkMap[0]);
		assertEquals(5, c.walkMap[23]);
		assertEquals(25, c.enemyCount);
		for (int i = 0; i < 25; i++) {
			// They set off upwards, 2 px a frame.
			assertEquals(c.spawnsLevel1[i][0] << 5, c.enemies[i].x);
			// climbed is how far an enemy has gone up from its spawn cell, whose coordinates shift
			// left by 5 into pixels (cell 3 is 96 px). At 2 px a frame, the range 0 to 10 allows
			// up to five frames.
			int climbed = (c.spawnsLevel1[i][1] << 5) - c.enemies[i].y;
			assertTrue(climbed >= 0 && climbed <= 10);
		}

		c.keyPressed(-6);
		c.keyPressed(-6);
		c.keyPressed(-2);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_CREDITS, c.screenState);
		assertEquals(0, c.scrollY);
		c.keyPressed(-7);
		c.keyPressed(-1);
		c.keyPressed(-1);
		c.keyPressed(GameScreen.KEY_NUM5);
		c.keyPressed(-7);
		// The loop was stopped above, so it has to be started again before the new game can reach
		// STATE_PLAY.
		c.startThread();
		Phone.waitFor("level 1 again", 10, () -> c.screenState == c.STATE_PLAY);
		Phone.stop(c);
		assertEquals(1, c.level);
		assertEquals(25, c.enemyCount);
		assertTrue(c.dialogActive);
		assertEquals(0, c.dialogType);
	}

	@Test
	public void exitsOpenWhenTheLevelIsClearedAndLeadToTheNextLevel() {
		GameScreen c = Phone.play();
		walk(c, 320, 776, -2);
		// Held down from y 776, the hero stops at 784 and the level does not change, since level 1
		// is not cleared yet.
		Phone.waitFor("the wall", 5, () -> c.heroY == 784 || c.screenState != c.STATE_PLAY);
		Phone.frames(c, 3);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(784, c.heroY);
		c.keyReleased(-2);

		kill(c, 17);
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
		c.keyReleased(-2);
		assertEquals(37, c.enemyCount);
		assertEquals(3, c.dialogType);
		Phone.readDialog(c);

		kill(c, 29);
		Phone.waitFor("dialog 4", 5, () -> c.dialogActive && c.dialogType == 4);
		assertEquals(9, c.walkMap[22 * 24 + 11]);
		assertEquals(9, c.walkMap[22 * 24 + 12]);
		Phone.readDialog(c);
		// Enemy 18's direction on level 3 is set to 1 and directionTimer to 0 before the load.
		// Five frames later it must still have direction 1 and lie within TILE_ROWS cells of the
		// top.
		c.enemyDirectionsLevel3[18] = 1;
		c.directionTimer = 0;
		walk(c, 352, 744, -2);
		Phone.waitFor("level 3", 10, () -> c.level == 3 && c.screenState == c.STATE_PLAY);
		c.keyReleased(-2);
		assertEquals(20, c.enemyCount);
		Phone.frames(c, 5);
		assertEquals(1, c.enemyDirectionsLevel3[18]);
		assertTrue(c.enemies[18].y + 32 <= GameScreen.TILE_ROWS << 5);
	}

	/** Puts the hero at x, y and holds a direction key. */
	private static void walk(GameScreen c, int x, int y, int key) {
		c.heroX = x;
		c.heroY = y;
		c.keyPressed(key);
	}

	/** Leaves the first n enemies to die in the next frame, as a hit below 0 does. */
	private static void kill(GameScreen c, int n) {
		for (int i = 0; i < n; i++) {
			c.enemies[i].health = -1;
		}
	}
}
