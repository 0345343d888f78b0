import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Story mode, continue: level and time from record 2; clearing the last level ranks the total time. */
public class ContinueTest {

	@Test
	public void continueResumesSavedLevelAndLastClearEntersRanking() throws Exception {
		final Emulator e = Emulator.toMainMenu(null);
		final GameScreen g = e.game;
		// Save level 4 with 300 s so far, the way advanceLevel does; then forget both.
		g.levelNumber = 4;
		g.currentTime2 = 300;
		g.saveRecord(2);
		g.levelNumber = 1;
		g.elapsed = 0;

		e.press(Emulator.SELECT); // main menu, first item: story
		e.waitFor(3, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT); // continue
		e.waitUntil(() -> GameScreen.nextScreen == 4 && GameScreen.flag == 7, 3000, "level title");
		assertEquals(4, g.levelNumber);
		assertEquals(300, g.elapsed);
		e.waitUntil(() -> GameScreen.flag == 3, 5000, "level 4 preview");
		assertEquals(480, g.timeBudget);
		assertArrayEquals(NewGameTest.gate(4), g.mapGrid);
		e.holdUntil(Emulator.SELECT, () -> GameScreen.flag != 3);
		e.waitUntil(() -> GameScreen.flag == 4, 5000, "play");
		e.waitUntil(() -> g.timeLeft <= 478, 5000, "the countdown");

		// Shortcut to the exit of the last level (the walk is long); the clear path runs from here.
		g.exitOpen = true;
		e.waitUntil(() -> GameScreen.flag == 10 && GameScreen.state == 2, 5000, "the final scene's text"); // addScore ran before it
		assertTrue(g.elapsed >= 302);
		assertEquals("total time ranked first", (int) g.elapsed, NewGameTest.record(1, 5)[0]);
		assertArrayEquals("saved game reset to level 1", new int[] {1, 0}, NewGameTest.record(2, 2));
	}
}
