import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Scanner;


import org.junit.Test;

/** Story mode, new game: level 1 from gate1.bin, walking, pickups, the exit, level 2 from gate2.bin. */
public class NewGameTest {

	@Test
	public void newGameWalksThroughLevel1ToLevel2() throws Exception {
		final Emulator e = Emulator.toMainMenu(null);
		final GameScreen g = e.game;
		e.press(Emulator.SELECT); // main menu, first item: story
		e.waitFor(3, 2);
		e.press(Emulator.SELECT); // story menu, first item: new game
		e.waitUntil(() -> GameScreen.nextScreen == 4 && GameScreen.flag == 1, 3000, "story text");
		e.press(Emulator.SELECT); // skip the story
		e.waitUntil(() -> GameScreen.flag == 7, 3000, "level title");
		assertEquals(1, g.levelNumber);
		e.waitUntil(() -> GameScreen.flag == 3, 5000, "level 1 preview");
		assertEquals(24, g.mapRows);
		assertEquals(24, g.mapCols);
		assertArrayEquals(gate(1), g.mapGrid);
		e.holdUntil(Emulator.SELECT, () -> GameScreen.flag != 3); // skip the preview pan
		e.waitUntil(() -> GameScreen.flag == 4, 5000, "play");
		assertCell(g, 2, 2); // entrance

		step(e, 56, 3, 2); // '8' down
		step(e, 54, 3, 3); // '6' right
		step(e, 52, 3, 2); // '4' left
		step(e, 50, 2, 2); // '2' up
		// Arrow keys down the diagonal over torch (6,6), potion (10,10) and shoes (14,14), then right
		// to col 19 and down to the exit (rows 20..21, cols 20..21), well ahead of the monster.
		for (int i = 0; i < 45 && GameScreen.flag == 4; i++) {
			int row = row(g), col = col(g);
			if (row < 14 ? i % 2 == 0 : col == 19) {
				step(e, Emulator.DOWN, row + 1, col);
			} else {
				step(e, Emulator.RIGHT, row, col + 1);
			}
		}
		assertEquals("reached the exit", 8, GameScreen.flag);
		assertEquals("torch", 2, g.torchLevel);
		assertEquals("potion", 1, g.potionCount);
		assertEquals("shoes", 1, g.shoeCount);

		// Between-levels story, then level 2.
		e.waitUntil(() -> g.levelNumber == 2 && GameScreen.flag == 3, 30000, "level 2 preview");
		assertArrayEquals(gate(2), g.mapGrid);
		assertTrue(g.elapsed > 0);
		assertArrayEquals(new int[] {2, (int) g.elapsed}, record(2, 2));
	}

	static int row(GameScreen g) {
		return (g.cursorY - 32 + Math.abs(g.scrollY)) / 8;
	}

	static int col(GameScreen g) {
		return (g.cursorX + Math.abs(g.scrollX)) / 8;
	}

	static void assertCell(GameScreen g, int row, int col) {
		assertEquals("row", row, row(g));
		assertEquals("col", col, col(g));
	}

	/** One step: holds the key until the player's map cell changes (or the level ends), then checks the cell. */
	static void step(Emulator e, int key, int row, int col) throws InterruptedException {
		final GameScreen g = e.game;
		final int r = row(g), c = col(g);
		e.holdUntil(key, () -> row(g) != r || col(g) != c || GameScreen.flag != 4);
		// Lets the frame finish: on the exit, initPass moves the cursor before flag turns 8.
		Thread.sleep(100);
		if (GameScreen.flag == 4) {
			assertCell(g, row, col);
		}
	}

	/** The grid a gate file should load into: monsters (21..29) become floor. */
	static byte[][] gate(int n) {
		InputStream in = NewGameTest.class.getResourceAsStream("/gate" + n + ".bin");
		Scanner s = new Scanner(in).useDelimiter(",");
		s.nextInt();
		s.nextInt();
		int cols = s.nextInt(), rows = s.nextInt();
		byte[][] grid = new byte[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int v = s.nextInt();
				grid[r][c] = (byte) (v >= 21 && v < 30 ? 0 : v);
			}
		}
		return grid;
	}

	/** The first count ints of a record in the game's store. */
	static int[] record(int id, int count) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Emulator.record(id)));
		int[] v = new int[count];
		for (int i = 0; i < count; i++) {
			v[i] = in.readInt();
		}
		return v;
	}
}
