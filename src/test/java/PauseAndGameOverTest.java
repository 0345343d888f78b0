import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In-game menu: pause and resume; then a monster touch without a potion ends the game. */
public class PauseAndGameOverTest {

	@Test
	public void pauseStopsTimerAndMonsterTouchEndsGame() throws Exception {
		final Emulator e = Emulator.toMainMenu(null);
		final GameScreen g = e.game;
		e.press(Emulator.SELECT);
		e.waitFor(3, 2);
		e.press(Emulator.SELECT); // new game
		e.waitUntil(() -> GameScreen.flag == 1, 3000, "story text");
		e.press(Emulator.SELECT);
		e.waitUntil(() -> GameScreen.flag == 3, 5000, "level 1 preview");
		e.holdUntil(Emulator.SELECT, () -> GameScreen.flag != 3);
		e.waitUntil(() -> GameScreen.flag == 4, 5000, "play");

		// Left soft key: the dialog opens with "no" chosen; time and monsters stand still.
		e.holdUntil(Emulator.SOFT_LEFT, () -> g.confirmState == 1);
		assertTrue(g.keyLocked);
		long time = g.timeLeft;
		int monsterCol = g.enemies[0][0];
		Thread.sleep(2500);
		assertEquals(time, g.timeLeft);
		assertEquals(monsterCol, g.enemies[0][0]);
		e.holdUntil(Emulator.SELECT, () -> g.confirmState == 3); // "no": resume
		e.waitUntil(() -> g.timeLeft < time, 3000, "the countdown to go on");
		assertFalse(g.keyLocked);

		// Walk down to the monster's rows (16..17), then towards it; no potion picked up.
		e.waitUntil(() -> {
			try {
				int row = NewGameTest.row(g), col = NewGameTest.col(g);
				if (row < 15) {
					NewGameTest.step(e, Emulator.DOWN, row + 1, col);
				} else if (g.enemies[0][0] > col) {
					NewGameTest.step(e, Emulator.RIGHT, row, col + 1);
				} else {
					NewGameTest.step(e, Emulator.LEFT, row, col - 1);
				}
			} catch (InterruptedException x) {
				throw new RuntimeException(x);
			}
			return GameScreen.flag != 4;
		}, 20000, "a monster touch");
		assertEquals(9, GameScreen.flag); // game-over scene
		assertEquals(-1, g.potionCount);
		e.waitUntil(() -> GameScreen.nextScreen == 2 && GameScreen.state == 2, 45000, "the main menu");
	}
}
