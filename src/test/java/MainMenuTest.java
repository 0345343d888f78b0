import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

	@Test
	public void eachItemOpensItsScreenAndTheLastQuits() throws Exception {
		final Emulator e = Emulator.toMainMenu(null);
		final GameScreen g = e.game;
		// Item -> screen; one DOWN there must move that screen's own cursor: story slots are 27 px
		// apart, maze menu rows 19, ranking menu rows 23, help pages 8 lines.
		int[] screens = {3, 6, 14, 13};
		for (int item = 0; item < screens.length; item++) {
			e.press(Emulator.DOWN, item);
			assertEquals(19 * item, g.cursorY);
			e.press(Emulator.SELECT);
			e.waitFor(screens[item], 2);
			e.press(Emulator.DOWN);
			assertEquals(screens[item], GameScreen.nextScreen);
			if (item < 3) {
				assertEquals(new int[] {27, 19, 23}[item], g.cursorY);
			} else {
				assertEquals(8, g.selectedIndex);
			}
			e.press(Emulator.SOFT_RIGHT);
			e.waitFor(2, 2);
		}

		// '#' during play (the only place it is read) switches the music off and on again.
		e.press(Emulator.SELECT);
		e.waitFor(3, 2);
		e.press(Emulator.SELECT);
		e.waitUntil(() -> GameScreen.flag == 1, 15000, "the story");
		e.press(Emulator.SELECT); // skip the story
		e.waitUntil(() -> GameScreen.flag == 4, 15000, "play"); // level title, preview pan and wipe
		assertTrue(g.active && g.soundOn);
		e.holdUntil(35, () -> !g.soundOn);
		assertFalse(g.active);
		assertNull(g.player);
		e.holdUntil(35, () -> g.soundOn);
		assertTrue(g.active);
		assertEquals(4, GameScreen.nextScreen);
		assertEquals(4, GameScreen.flag);
		// pause, choose "yes", leave for the main menu
		e.holdUntil(Emulator.SOFT_LEFT, () -> g.confirmState == 1);
		e.holdUntil(Emulator.LEFT, () -> g.confirmState == 0);
		e.holdUntil(Emulator.SELECT, () -> GameScreen.nextScreen == 2);
		e.waitFor(2, 2);

		// the last item quits: destroyApp stops the repaint loop and the emulator drops the MIDlet
		e.press(Emulator.DOWN, 4);
		e.press(Emulator.SELECT);
		Thread.sleep(500);
		assertFalse(g.alive);
		assertNull(g.midlet);
		assertNotSame(e.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
