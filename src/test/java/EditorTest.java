import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/** Maze menu → map editor: draw a new map with a 2x2 block, a refused save, a save into a slot, reopening it, the help pages. */
public class EditorTest {

	Emulator e;

	/** Waits until the editor (screen 9) runs sub-screen d past its setup. */
	void waitEditor(int d) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (GameScreen.nextScreen != 9 || GameScreen.state != 2 || GameScreen.editorStep != d || GameScreen.mode != 2) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("editor step " + d + " not reached: " + GameScreen.nextScreen + "/" + GameScreen.editorStep + "/" + GameScreen.mode);
			}
			Thread.sleep(20);
		}
	}

	/** Left soft key opens the toolbar, right moves to the next tool, left soft key takes it. */
	void nextTool() throws InterruptedException {
		e.press(Emulator.SOFT_LEFT);
		e.press(Emulator.RIGHT);
		e.press(Emulator.SOFT_LEFT);
	}

	/** Right soft key opens the save dialog, left picks "是", left soft key confirms. */
	void saveMap() throws InterruptedException {
		e.press(Emulator.SOFT_RIGHT);
		e.press(Emulator.LEFT);
		e.press(Emulator.SOFT_LEFT);
	}

	static byte[][] copy(byte[][] grid) {
		byte[][] c = new byte[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			c[i] = grid[i].clone();
		}
		return c;
	}

	@Test
	public void drawSaveReopenAndHelp() throws Exception {
		e = Emulator.toMainMenu(null);
		GameScreen g = e.game;
		// Slot 3 already holds a downloaded map (id 42); saving into slot 0 must keep it.
		g.saveNames = new String[] {"", "", "", "dl", ""};
		g.levelIds = new int[] {0, 0, 0, 42, 0};
		g.saveRecord(4);

		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.DOWN, 3);
		e.press(Emulator.SELECT);
		e.waitFor(8, 2);

		// Help pages (editor menu item 2): four pages of eight lines, right soft key back.
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(11, 2);
		assertEquals(28, g.lines.length);
		e.press(Emulator.DOWN, 4);
		assertEquals(24, g.selectedIndex);
		e.press(Emulator.UP);
		assertEquals(16, g.selectedIndex);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(8, 2);

		// New map: size choice and tile choice, each left with the right soft key once.
		e.press(Emulator.SELECT);
		waitEditor(1);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(8, 2);
		e.press(Emulator.SELECT);
		waitEditor(1);
		e.press(Emulator.SELECT);
		waitEditor(2);
		e.press(Emulator.SOFT_RIGHT);
		waitEditor(1);
		e.press(Emulator.RIGHT);
		e.press(Emulator.DOWN);
		e.press(Emulator.RIGHT);
		e.press(Emulator.SELECT);
		waitEditor(2);
		e.press(Emulator.RIGHT);
		e.press(Emulator.SELECT);
		waitEditor(4);
		assertEquals(30, g.mapGrid.length);
		assertEquals(28, g.mapGrid[0].length);

		// Walls (first tool) at (0,2), (2,0), (2,1); torch at (4,6); monster at (8,6); entrance at (8,2);
		// exit at (0,0), shut in by the walls.
		e.press(Emulator.RIGHT, 2);
		e.press(Emulator.SELECT);
		e.press(Emulator.LEFT, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.press(Emulator.RIGHT);
		e.press(Emulator.SELECT);
		// A 2x2 block at (2,4): the third select on one spot gives the third wall variant.
		e.press(Emulator.RIGHT, 3);
		e.press(Emulator.SELECT, 3);
		e.press(Emulator.LEFT, 2);
		nextTool();
		e.press(Emulator.RIGHT, 3);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		nextTool();
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		nextTool();
		e.press(Emulator.LEFT, 2);
		e.press(Emulator.SELECT);
		e.press(Emulator.UP, 4);
		e.press(Emulator.LEFT);
		e.press(Emulator.SELECT);
		e.press(Emulator.SELECT);
		byte[][] drawn = copy(g.mapGrid);
		assertEquals(32, drawn[0][1]);
		assertEquals(31, drawn[8][3]);
		assertEquals(11, drawn[4][7]);
		assertEquals(21, drawn[8][7]);
		assertEquals(-1, drawn[2][1]);
		assertEquals(-4, drawn[2][5]);

		// The exit can't be reached: the path check refuses, nothing is saved, right soft key edits on.
		saveMap();
		waitEditor(7);
		Field pathFound = GameScreen.class.getDeclaredField("pathFound");
		pathFound.setAccessible(true);
		assertTrue(g.hasEntrance && g.hasExit);
		assertFalse(pathFound.getBoolean(g)); // drawMapError draws "地图路径不正确" "无法保存"
		assertEquals(12, Emulator.record(5).length);
		e.press(Emulator.SOFT_RIGHT);
		waitEditor(4);
		assertTrue(Arrays.deepEquals(drawn, g.mapGrid));

		// '0' removes the wall at (2,1); now it saves, into slot 0.
		e.press(Emulator.RIGHT);
		e.press(Emulator.DOWN);
		e.press(48);
		assertEquals(0, g.mapGrid[2][1]);
		drawn = copy(g.mapGrid);
		saveMap();
		e.waitFor(20, 2);
		e.press(Emulator.SELECT);
		e.press(Emulator.LEFT);
		e.press(Emulator.SELECT);
		assertEquals("记录", g.saveNames[0]);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Emulator.record(4)));
		String[] names = new String[5];
		int[] ids = new int[5];
		for (int i = 0; i < 5; i++) {
			names[i] = in.readUTF();
		}
		for (int i = 0; i < 5; i++) {
			ids[i] = in.readInt();
		}
		assertArrayEquals(new String[] {"记录", "", "", "dl", ""}, names);
		assertArrayEquals(new int[] {-1, 0, 0, 42, 0}, ids);
		byte[] packed = new byte[4 + 28 * 30];
		byte[] header = {-2, 1, 28, 30};
		System.arraycopy(header, 0, packed, 0, 4);
		int[][] cells = {{0, 0, 32}, {0, 1, 32}, {1, 0, 33}, {1, 1, 33}, {0, 2, -1}, {1, 2, -3}, {2, 0, -1}, {3, 0, -3},
				{4, 6, 11}, {8, 6, 21}, {8, 2, 31}, {8, 3, 31}, {9, 2, 33}, {9, 3, 33},
				{2, 4, -4}, {2, 5, -3}, {3, 4, -3}, {3, 5, -3}};
		for (int[] c : cells) {
			packed[4 + c[0] * 28 + c[1]] = (byte) c[2];
		}
		assertArrayEquals(packed, Emulator.record(5));
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);

		// Reopen it in the editor: slot list (right soft key back once), then the grid as drawn.
		e.press(Emulator.DOWN, 3);
		e.press(Emulator.SELECT);
		e.waitFor(8, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(10, 2);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(8, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(10, 2);
		e.press(Emulator.SELECT);
		waitEditor(4);
		assertTrue(Arrays.deepEquals(drawn, g.mapGrid));

		// Leave without saving ("否"), then back to the maze menu and the main menu.
		e.press(Emulator.SOFT_RIGHT);
		e.press(Emulator.SOFT_LEFT);
		e.waitFor(8, 2);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(2, 2);
	}
}
