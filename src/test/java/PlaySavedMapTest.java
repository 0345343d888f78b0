import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Maze menu → play a saved map (screen 12 → 4) → its exit ends on the clear screen (21). */
public class PlaySavedMapTest {

	@Test
	public void savedMapIsPlayedToTheClearScreen() throws Exception {
		Emulator e = Emulator.toMainMenu(null);
		GameScreen g = e.game;
		// A 24x24 map as the editor packs it, stored in slot 2 through the game's own saveRecord:
		// entrance at (2,2), exit three steps below at (6,2), a potion and one monster out of the way.
		byte[] map = new byte[4 + 24 * 24];
		byte[] header = {1, 1, 24, 24};
		System.arraycopy(header, 0, map, 0, 4);
		int[][] cells = {{2, 2, 31}, {2, 3, 31}, {3, 2, 33}, {3, 3, 33}, {6, 2, 32}, {6, 3, 32}, {7, 2, 33}, {7, 3, 33},
				{10, 10, 12}, {14, 12, 21}};
		for (int[] c : cells) {
			map[4 + c[0] * 24 + c[1]] = (byte) c[2];
		}
		g.mapData = map;
		g.saveNames = new String[] {"", "", "maze", "", ""};
		g.levelIds = new int[] {0, 0, 7, 0, 0};
		g.saveRecord(4);
		g.saveRecord(7);

		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(12, 2);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(12, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(4, 0);
		// Select skips the preview pan; the level then starts (flag 4) with the player on the entrance.
		e.holdUntil(Emulator.SELECT, () -> GameScreen.flag != 3);
		e.waitUntil(() -> GameScreen.flag == 4, 15000, "play");
		assertEquals(2, (g.cursorY - 32 + Math.abs(g.scrollY)) / 8);
		assertEquals(2, (g.cursorX + Math.abs(g.scrollX)) / 8);
		// The right soft key in play leaves the start time alone; a resume after the screen was
		// hidden moves it by the hidden span only.
		long start = g.clockStart, until = System.currentTimeMillis() + 1000;
		e.holdUntil(Emulator.SOFT_RIGHT, () -> System.currentTimeMillis() > until);
		assertEquals(start, g.clockStart);
		g.hideNotify();
		g.showNotify();
		e.holdUntil(Emulator.SOFT_RIGHT, () -> !g.keyLocked);
		e.holdUntil(Emulator.DOWN, () -> GameScreen.nextScreen == 21);
		e.waitFor(21, 0);
		Thread.sleep(500);
		// The clear screen shows the slot's name and would upload the time under the slot's map id.
		assertTrue(g.levelCleared);
		assertTrue("clear time " + g.bestTime, g.bestTime < 60);
		assertEquals("maze", g.saveNames[g.cursorCol]);
		assertEquals(7, g.levelIndex);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(12, 2);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);
	}
}
