import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * Map download: list (7) → slot choice (20) → stored under name and id; then played from the saved
 * maps (12 → 4) and its clear time uploaded from the clear screen (21) → server's answer on 18.
 */
public class MapDownloadTest {

	@Test
	public void downloadedMapIsStoredPlayedAndItsTimeUploaded() throws Exception {
		TestServer server = new TestServer();
		byte[] map = new byte[4 + 24 * 24];
		map[0] = 1;
		map[2] = 24;
		map[3] = 24;
		map[4 + 2 * 24 + 2] = 31; // entrance: the player spawns left of it
		map[4 + 3 * 24 + 3] = 32; // exit, one step to the right
		server.uploadMap("abc", "mymap", map);
		Emulator e = Emulator.toMainMenu(server.url);
		// slot 0 holds a map downloaded earlier (server id 7)
		e.game.saveNames = new String[] {"old", "", "", "", ""};
		e.game.levelIds = new int[] {7, 0, 0, 0, 0};
		e.game.mapData = new byte[] {1, 0, 0, 0};
		e.game.saveRecord(4);
		e.game.saveRecord(5);

		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.SELECT);
		e.waitFor(7, 2);
		e.press(Emulator.SELECT);
		e.waitFor(20, 2);
		assertArrayEquals(new byte[] {5, 0, 0, 0, 0, 0, 1}, server.last());
		assertEquals("下载完毕 580", e.game.currentText);
		assertFalse(e.game.editedMap);
		// 是, then back: the dialog closes, and the next select opens it again instead of saving
		e.press(Emulator.SELECT);
		e.press(Emulator.LEFT);
		e.press(Emulator.SOFT_RIGHT);
		e.press(Emulator.SELECT);
		assertEquals(1, e.game.slotDialog);
		e.press(Emulator.SOFT_RIGHT);
		e.press(Emulator.DOWN); // slot 1
		e.press(Emulator.SELECT); // "是否替换记录？"
		e.press(Emulator.LEFT); // 是
		e.press(Emulator.SELECT);
		e.waitFor(20, 2);
		Thread.sleep(300);
		e.game.loadRecord(4);
		assertEquals("[old, mymap, , , ]", Arrays.toString(e.game.saveNames));
		assertEquals("[7, 1, 0, 0, 0]", Arrays.toString(e.game.levelIds));
		e.game.loadRecord(6);
		assertArrayEquals(map, e.game.mapData);

		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(12, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitUntil(() -> GameScreen.flag == 3, 15000, "the preview pan");
		e.holdUntil(Emulator.SELECT, () -> GameScreen.flag != 3);
		e.waitUntil(() -> GameScreen.flag == 4, 15000, "play");
		e.holdUntil(Emulator.RIGHT, () -> GameScreen.nextScreen == 21); // one step onto the exit
		e.waitFor(21, 0);
		e.press(Emulator.SELECT); // 是: upload the clear time
		e.waitUntil(() -> GameScreen.nextScreen == 18, 15000, "screen 18");
		int seconds = (int) e.game.bestTime;
		assertArrayEquals(ByteBuffer.allocate(11).put(new byte[] {6, 0, 0}).putInt(1).putInt(seconds).array(), server.last());
		assertEquals("成绩已记录，最好成绩" + seconds + "秒", e.game.currentText);
		server.http.stop(0);
	}
}
