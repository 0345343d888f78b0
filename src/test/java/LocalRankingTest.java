import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocalRankingTest {

	@Test
	public void timesGoInOrderAndTheRankingShowsThem() throws Exception {
		Emulator e = Emulator.toMainMenu(null);
		GameScreen g = e.game;
		e.finish(50);
		e.finish(30);
		e.finish(40);
		g.scores = null; // what the ranking shows must come from the store
		// main menu -> ranking menu (item 2) -> local ranking (its item 0)
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(14, 2);
		e.press(Emulator.SELECT);
		e.waitFor(15, 2);
		assertArrayEquals(new int[] {30, 40, 50, 0, 0}, g.scores);
		assertEquals(1, g.highlightIndex);
		assertTrue(g.blinking);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(14, 2);

		// full table: a faster time pushes the slowest out, a slower one changes nothing
		e.finish(20);
		e.finish(60);
		assertArrayEquals(new int[] {20, 30, 40, 50, 60}, g.scores);
		e.finish(35);
		assertArrayEquals(new int[] {20, 30, 35, 40, 50}, g.scores);
		assertEquals(2, g.highlightIndex);
		assertTrue(g.blinking);
		e.finish(70);
		assertArrayEquals(new int[] {20, 30, 35, 40, 50}, g.scores);
		assertFalse(g.blinking);
	}
}
