/*
 * Checks that the MIDI resource parses and is not empty. It then reads GameScreen's private player
 * by reflection and follows its state. The player is started in play, prefetched once the pause
 * menu's first item leads to the menu, and started again on resuming. It is prefetched again once
 * a level load has been painted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

import org.junit.Test;

public class MusicTest {

	@Test
	public void musicPlaysInPlayAndStopsOnLeavingPlayAndOnLoadingALevel() throws Exception {
		Sequence tune = MidiSystem.getSequence(getClass().getResourceAsStream("/res/music.mid"));
		assertTrue(tune.getTracks().length > 0 && tune.getTickLength() > 0);

		GameScreen c = Phone.play();
		Field field = GameScreen.class.getDeclaredField("player");
		field.setAccessible(true);
		Player player = (Player) field.get(c);
		Phone.waitFor("the music", 5, () -> player.getState() == Player.STARTED);
		c.keyPressed(-6);
		c.keyPressed(GameScreen.KEY_NUM5);
		assertEquals(Player.PREFETCHED, player.getState());
		c.keyPressed(-2);
		c.keyPressed(GameScreen.KEY_NUM5);
		Phone.waitFor("the music again", 5, () -> player.getState() == Player.STARTED);

		Phone.stop(c);
		// the exit that closing the master's second dialog opens
		c.walkMap[22 * 25 + 10] = 9;
		c.heroX = 320;
		c.heroY = 776;
		c.keyPressed(-2);
		// moveHero is invoked directly with the loop stopped, so the single step onto the exit
		// cell is the only one that runs before the state check.
		Phone.call(c, "moveHero");
		assertEquals(c.STATE_LOAD, c.screenState);
		c.paint(Image.createImage(176, 220).getGraphics());
		assertEquals(Player.PREFETCHED, player.getState());
	}
}
