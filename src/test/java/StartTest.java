/*
 * Boots the midlet and lets its loop run by itself. It shows the logo, then the title with
 * logoFrame at 2 and the bug moving along titleBugX, then the main menu on item 0. By then every
 * intro and menu image has loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

	@Test
	public void hostShowsLogoThenTitleThenMainMenu() {
		GameMidlet midlet = Phone.start();
		GameScreen c = midlet.canvas;
		Phone.waitFor("the canvas to show", 5, () -> midlet.display.getCurrent() == c);
		assertEquals(c.STATE_LOGO, c.screenState);
		Phone.waitFor("the title", 30, () -> c.screenState == c.STATE_TITLE);
		assertEquals(2, c.logoFrame);
		int bugX = c.titleBugX;
		Phone.waitFor("the bug to run", 5, () -> c.titleBugX != bugX);
		Phone.waitFor("the main menu", 30, () -> c.screenState == c.STATE_MENU);
		assertEquals(0, c.menuSelection);
		for (Object image : new Object[] { c.logoImage1, c.logoImage2, c.titleImage, c.titleBugImage,
				c.menuFrameImage, c.frameImage, c.titleFire1, c.titleFire2, c.menuImages[0],
				c.menuImages[1], c.menuImages[2], c.menuImages[3] }) {
			assertNotNull(image);
		}
	}
}
