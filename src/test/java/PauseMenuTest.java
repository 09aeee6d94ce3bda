/*
 * Tests the pause menu, opened by the left soft key, and the main menu's item two, which resumes a
 * game. The first test checks the cursor bounds and that moving the cursor leaves the hero still.
 * It also checks that both the menu item and the soft key resume the same game with enemies moving
 * again. The second test saves a set state, checks each key in the RECORD store, quits, restarts
 * the midlet and resumes those values. The third checks that item two does nothing when there is
 * no save or the save is unreadable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

public class PauseMenuTest {

	@Test
	public void pauseMenuReturnsToTheGameOrToTheMainMenuWhoseItemTwoResumesIt() {
		GameScreen c = Phone.play();
		int x = c.heroX;
		int y = c.heroY;
		c.keyPressed(-6);
		assertTrue(c.pauseMenuOpen);
		c.keyPressed(-1);
		assertEquals(0, c.pauseCursor);
		for (int i = 0; i < 5; i++) {
			c.keyPressed(-2);
		}
		assertEquals(3, c.pauseCursor);
		// While the pause menu is open, direction keys move only the cursor, so the hero's
		// position does not change.
		c.keyPressed(-1);
		c.keyPressed(-1);
		assertEquals(x, c.heroX);
		assertEquals(y, c.heroY);
		c.keyPressed(-6);
		assertFalse(c.pauseMenuOpen);

		c.keyPressed(-6);
		assertEquals(0, c.pauseCursor);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_MENU, c.screenState);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(x, c.heroX);
		assertEquals(y, c.heroY);

		c.keyPressed(-6);
		c.keyPressed(-6);
		assertEquals(c.STATE_MENU, c.screenState);
		c.keyPressed(-6);
		assertEquals(c.STATE_PLAY, c.screenState);
		assertEquals(1, c.level);
		assertEquals(x, c.heroX);
		assertEquals(y, c.heroY);
		String before = positions(c);
		// positions joins every enemy's x,y into one string, so the wait ends as soon as the
		// resumed loop moves any of them.
		Phone.waitFor("the enemies to move", 5, () -> !positions(c).equals(before));
	}

	private static String positions(GameScreen c) {
		return Arrays.stream(c.enemies).map(e -> e.x + "," + e.y).collect(Collectors.joining(" "));
	}

	@Test
	public void savedGameIsResumedByItemTwoAfterTheGameIsQuitAndStartedAgain() {
		GameScreen c = Phone.play();
		// The loop is stopped before these fields are set, so it cannot change them before the
		// save writes them.
		Phone.stop(c);
		c.heroX = 576;
		c.heroY = 608;
		c.screenX = 488;
		c.screenY = 498;
		c.hp = 321;
		c.magic = 42;
		c.heroFace = 4;
		c.keyPressed(-6);
		c.keyPressed(-2);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertTrue(c.saving);
		RecordStorage record = RecordStorage.open("RECORD");
		String[] keys = { "level", "current_hero_x", "current_hero_y", "current_screen_x",
				"current_screen_y", "current_hero_hp", "current_hero_magic", "current_hero_face" };
		// level is stored as 0 while the resumed game reports level 1, so the comparison below
		// skips the first key and matches the rest in order.
		String[] saved = { "0", "576", "608", "488", "498", "321", "42", "4" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(saved[i], record.getValue(keys[i]));
		}
		record.close();

		c.keyPressed(-6);
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertNull(GameMidlet.instance);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		GameScreen fresh = Phone.skipIntro(GameMidlet.instance.canvas);
		assertNotSame(c, fresh);
		fresh.keyPressed(-2);
		fresh.keyPressed(GameScreen.KEY_NUM5);
		Phone.waitFor("the saved game", 10, () -> fresh.screenState == fresh.STATE_PLAY);
		Phone.stop(fresh);
		assertEquals(1, fresh.level);
		int[] resumed = { fresh.heroX, fresh.heroY, fresh.screenX, fresh.screenY, fresh.hp, fresh.magic,
				fresh.heroFace };
		for (int i = 0; i < resumed.length; i++) {
			assertEquals(saved[i + 1], "" + resumed[i]);
		}

		fresh.hp = 0;
		// checkLevelProgress is called directly, with the loop stopped, to turn hp 0 into the
		// game-over screen.
		fresh.checkLevelProgress();
		fresh.keyPressed(-6);
		fresh.keyPressed(-1);
		fresh.keyPressed(GameScreen.KEY_NUM5);
		fresh.keyPressed(-7);
		fresh.startThread();
		Phone.waitFor("a new game", 10, () -> fresh.screenState == fresh.STATE_PLAY);
		Phone.stop(fresh);
		assertEquals(320, fresh.heroX);
		assertEquals(64, fresh.heroY);
		assertTrue(fresh.dialogActive);
	}

	@Test(timeout = 60000)
	public void withNothingSavedOrAnUnreadableSaveItemTwoLeavesTheMenu() throws Exception {
		GameScreen c = Phone.menu();
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(c.STATE_MENU, c.screenState);
		assertEquals(0, c.level);

		Phone.stop(c);
		RecordStore store = RecordStore.openRecordStore("RECORD", true);
		// A short record that the save loader cannot parse is stored, so the restarted canvas ends
		// up with a null saveData.
		store.addRecord(new byte[] { 0, 5, 'l' }, 0, 3);
		store.closeRecordStore();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		GameScreen fresh = Phone.skipIntro(GameMidlet.instance.canvas);
		assertNull(fresh.saveData);
		fresh.keyPressed(-2);
		fresh.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(fresh.STATE_MENU, fresh.screenState);
		// saveGame is also called with saveData null, and the test passes only if that call does
		// not throw.
		Phone.call(fresh, "saveGame");
	}
}
