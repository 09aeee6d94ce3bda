/*
 * Tests play mostly by setting fields and calling GameScreen's steps directly with the loop
 * stopped. A held right key walks in 8 px steps, with the view following and heroFace at 6. Border
 * walls stop the hero on all four sides. A held attack takes 20 health a frame, and a kill gives
 * 10 hp unless hp is already 400. Enemies move in their set directions, and a touching enemy turns
 * toward the hero and costs hp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	@Test
	public void heldKeyStepsEightPixelsAndScrollsTheViewAndReleaseStops() {
		GameScreen c = Phone.play();
		int x = c.heroX;
		int screenX = c.screenX;
		c.keyPressed(-4);
		Phone.waitFor("a step", 5, () -> c.heroX > x);
		Phone.stop(c);
		c.keyReleased(-4);
		int walked = c.heroX - x;
		assertEquals(0, walked % 8);
		assertEquals(walked, c.screenX - screenX);
		assertEquals(6, c.heroFace);
		c.startThread();
		Phone.frames(c, 2);
		assertEquals(x + walked, c.heroX);
	}

	@Test
	public void wallCellsStopTheHeroOnEverySide() {
		GameScreen c = Phone.play();
		Phone.stop(c);
		// key, start x and y one step from the border wall, where he stops
		int[][] walks = { { -1, 200, 40, 200, 32 }, { -2, 200, 776, 200, 784 },
				{ -3, 40, 448, 32, 448 }, { -4, 648, 448, 656, 448 } };
		for (int[] w : walks) {
			c.heroX = w[1];
			c.heroY = w[2];
			c.keyPressed(w[0]);
			for (int frame = 0; frame < 3; frame++) {
				Phone.call(c, "moveHero");
			}
			c.keyReleased(w[0]);
			assertEquals(w[3], c.heroX);
			assertEquals(w[4], c.heroY);
		}
	}

	@Test
	public void heldAttackTakesTwentyAFrameAndAKillGivesTenHpUnder400() {
		GameScreen c = Phone.play();
		Phone.stop(c);
		for (int i = 2; i < 25; i++) {
			c.enemies[i] = null;
		}
		c.enemies[1].x = 32;
		c.enemies[1].y = 32;
		c.keyPressed(GameScreen.KEY_NUM5);
		assertTrue(c.attacking);

		// 395 plus 10 gives 405, so the limit applies only when hp is already 400, and the second
		// kill leaves it there.
		c.hp = 395;
		killBelowHero(c, 0);
		assertEquals(405, c.hp);

		c.hp = 400;
		killBelowHero(c, 1);
		assertEquals(400, c.hp);
	}

	private static void killBelowHero(GameScreen c, int slot) {
		Enemy enemy = c.enemies[slot];
		enemy.x = c.heroX;
		enemy.y = c.heroY + 32;
		c.updateEnemyAI();
		// From health 200, each updateEnemies call with the attack held takes 20, so after ten
		// calls health is 0 and the enemy is still in its slot. The eleventh call removes it.
		for (int frame = 1; frame <= 10; frame++) {
			c.updateEnemies();
			assertEquals(200 - 20 * frame, enemy.health);
		}
		assertSame(enemy, c.enemies[slot]);
		c.updateEnemies();
		assertNull(c.enemies[slot]);
	}

	@Test
	public void enemiesWanderOnlyOnFiveTilesAndATouchingOneFacesTheHeroAndCostsHp() {
		GameScreen c = Phone.play();
		Phone.stop(c);
		for (int i = 1; i < 25; i++) {
			c.enemies[i] = null;
		}
		Enemy enemy = c.enemies[0];
		c.directionTimer = 0;
		enemy.x = 96;
		enemy.y = 96;
		c.enemyDirections[0] = 3;
		c.updateEnemyAI();
		// Direction 3 moves the enemy 2 px, from 96 to 98, and sets mode 1. Direction 2 from x 32
		// leaves it at 32.
		assertEquals(98, enemy.x);
		assertEquals(1, enemy.mode);
		enemy.x = 32;
		c.enemyDirections[0] = 2;
		c.updateEnemyAI();
		assertEquals(32, enemy.x);

		c.hp = 300;
		c.magic = 99;
		int[] sides = { -32, 32 };
		for (int side : sides) {
			enemy.x = c.heroX;
			enemy.y = c.heroY + side;
			c.updateEnemyAI();
			assertEquals(2, enemy.mode);
			assertTrue(enemy.touchingHero);
			assertTrue(side < 0 ? enemy.movingDown : enemy.movingUp);
			// Each drawEnemies call with a touching enemy costs one hp and raises magic from 99 to
			// 100.
			int hp = c.hp;
			c.drawEnemies();
			assertEquals(hp - 1, c.hp);
			assertEquals(100, c.magic);
		}
	}
}
