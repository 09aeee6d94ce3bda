/*
 * Fires the skill with KEY_NUM0 on level 1, first with heroFace 9 and then 6. The first shot kills
 * nothing and the second removes all 24 remaining enemies. fire runs drawHero and updateEnemies by
 * hand until skillActive clears, and fails if it has not cleared within 20 frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SkillTest {

	@Test
	public void skillFiredSidewaysKillsEveryEnemyLeftAndUpOrDownNone() {
		GameScreen c = Phone.level1();
		Phone.stop(c);
		c.enemies[3].health = -1;
		c.updateEnemies();
		assertEquals(24, c.enemyCount);

		c.heroFace = 9;
		fire(c);
		assertEquals(24, c.enemyCount);

		c.heroFace = 6;
		fire(c);
		assertEquals(0, c.enemyCount);
		for (int i = 0; i < 25; i++) {
			assertNull(c.enemies[i]);
		}
	}

	private static void fire(GameScreen c) {
		c.keyPressed(GameScreen.KEY_NUM0);
		for (int frame = 0; frame < 20 && c.skillActive; frame++) {
			Phone.call(c, "drawHero");
			c.updateEnemies();
		}
		assertFalse(c.skillActive);
	}
}
