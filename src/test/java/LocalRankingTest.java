import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class LocalRankingTest {

	/** Ends a game in the given time the way paintFrame does: currentTime2, then addScore. */
	static void finish(GameScreen g, int time) throws Exception {
		Method addScore = GameScreen.class.getDeclaredMethod("addScore");
		addScore.setAccessible(true);
		g.currentTime2 = time;
		addScore.invoke(g);
	}

	@Test
	public void timesGoInOrderAndTheRankingShowsThem() throws Exception {
		Emulator e = Emulator.toMainMenu(null);
		GameScreen g = e.game;
		finish(g, 50);
		finish(g, 30);
		finish(g, 40);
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
		finish(g, 20);
		finish(g, 60);
		assertArrayEquals(new int[] {20, 30, 40, 50, 60}, g.scores);
		finish(g, 35);
		assertArrayEquals(new int[] {20, 30, 35, 40, 50}, g.scores);
		assertEquals(2, g.highlightIndex);
		assertTrue(g.blinking);
		finish(g, 70);
		assertArrayEquals(new int[] {20, 30, 35, 40, 50}, g.scores);
		assertFalse(g.blinking);
	}
}
