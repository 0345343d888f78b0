/*
 * Opens the help screen (13) from the main menu's fourth item, checks it loads 29 lines, then
 * pages down and up eight lines at a time, staying put at both ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {

	@Test
	public void helpPagesDownAndUp() throws Exception {
		Emulator e = Emulator.toMainMenu(null);
		GameScreen g = e.game;
		e.press(Emulator.DOWN, 3);
		e.press(Emulator.SELECT);
		e.waitFor(13, 2);
		assertEquals(29, g.lines.length);
		// pages start at lines 0, 8, 16 and 24; the ends hold
		int[] down = {8, 16, 24, 24};
		for (int first : down) {
			e.press(Emulator.DOWN);
			assertEquals(first, g.selectedIndex);
		}
		int[] up = {16, 8, 0, 0};
		for (int first : up) {
			e.press(Emulator.UP);
			assertEquals(first, g.selectedIndex);
		}
		assertEquals(13, GameScreen.nextScreen);
	}
}
