import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The editor's rules, called on the running game: the path check and map packing/unpacking. */
public class MapRulesTest {

	static GameScreen g;

	@BeforeClass
	public static void start() throws Exception {
		g = Emulator.toMainMenu(null).game;
	}

	static void call(String name, Class<?>... params) throws Exception {
		Method m = GameScreen.class.getDeclaredMethod(name, params);
		m.setAccessible(true);
		m.invoke(g, new Object[params.length]);
	}

	static Field field(String name) throws Exception {
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** findPath on a 10x10 grid from (8,8) to (1,1); row 5 is a wall but for a gap at column 9. */
	static boolean pathFound(byte[][] grid) throws Exception {
		g.mapGrid = grid;
		g.mapRows = 10;
		g.mapCols = 10;
		g.startRow = 8;
		g.startCol = 8;
		g.exitRow = 1;
		g.exitCol = 1;
		field("visited").set(g, new boolean[10][10]);
		call("findPath");
		return field("pathFound").getBoolean(g);
	}

	@Test
	public void pathCheckFollowsFloorAroundWalls() throws Exception {
		byte[][] grid = new byte[10][10];
		for (int c = 0; c < 9; c++) {
			grid[5][c] = -1;
		}
		// Reachable only through the gap, then back left along the top: several sweeps.
		assertTrue(pathFound(grid));
		// Gap closed: the wall cells get marked but pass nothing on.
		grid[5][9] = -3;
		assertFalse(pathFound(grid));
	}

	@Test
	public void packedMapUnpacksToTheSameGrid() throws Exception {
		// An editor grid with every element: wall pieces, entrance, exit, three items, four monsters.
		byte[][] grid = new byte[24][24];
		int[][] cells = {{0, 0, -1}, {1, 0, -3}, {0, 1, -2}, {1, 1, -3},
				{2, 2, 33}, {2, 3, 31}, {3, 2, 33}, {3, 3, 33}, {2, 6, 33}, {2, 7, 32}, {3, 6, 33}, {3, 7, 33},
				{6, 2, 14}, {6, 3, 11}, {6, 6, 14}, {6, 7, 12}, {6, 10, 14}, {6, 11, 13},
				{10, 2, 25}, {10, 3, 21}, {10, 6, 25}, {10, 7, 22}, {10, 10, 25}, {10, 11, 23}, {10, 14, 25}, {10, 15, 24}};
		for (int[] c : cells) {
			grid[c[0]][c[1]] = (byte) c[2];
		}
		byte[][] drawn = new byte[24][];
		for (int i = 0; i < 24; i++) {
			drawn[i] = grid[i].clone();
		}
		g.mapGrid = grid;
		g.mapRows = 24;
		g.mapCols = 24;
		g.mapId = 1;
		// As checkMap does before a save: findEntranceAndExit counts the monsters, packMap packs.
		call("findEntranceAndExit");
		call("packMap", Graphics.class);
		byte[] packed = g.mapData;
		assertArrayEquals(new byte[] {1, 4, 24, 24}, Arrays.copyOf(packed, 4));
		assertEquals(4 + 24 * 24, packed.length);
		byte[] row2 = {0, 0, 31, 31, 0, 0, 32, 32};
		byte[] row3 = {0, 0, 33, 33, 0, 0, 33, 33};
		byte[] row6 = {0, 0, 11, 0, 0, 0, 12, 0, 0, 0, 13, 0};
		byte[] row10 = {0, 0, 21, 0, 0, 0, 22, 0, 0, 0, 23, 0, 0, 0, 24, 0};
		assertArrayEquals(row2, Arrays.copyOfRange(packed, 4 + 2 * 24, 4 + 2 * 24 + 8));
		assertArrayEquals(row3, Arrays.copyOfRange(packed, 4 + 3 * 24, 4 + 3 * 24 + 8));
		assertArrayEquals(row6, Arrays.copyOfRange(packed, 4 + 6 * 24, 4 + 6 * 24 + 12));
		assertArrayEquals(row10, Arrays.copyOfRange(packed, 4 + 10 * 24, 4 + 10 * 24 + 16));
		// Unpacked for the editor (as reopening a slot does), it is the grid that was drawn.
		call("unpackMap");
		assertEquals(24, g.mapCols);
		assertEquals(24, g.mapRows);
		assertTrue(Arrays.deepEquals(drawn, g.mapGrid));
	}
}
