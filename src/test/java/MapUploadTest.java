/*
 * Seeds slot 0 with a 24x24 map the way the editor's save leaves it, then walks from the maze menu
 * through the saved-map list, the upload prompt and the upload form. It checks the exact request
 * body the server got and that the server's map list then shows the map.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Map upload: saved-map list (23) → "是否上传？" (24) → UploadForm mode 3 → 18; the map is then listed (7). */
public class MapUploadTest {

	@Test
	public void savedMapIsUploadedAndListed() throws Exception {
		TestServer server = new TestServer();
		Emulator e = Emulator.toMainMenu(server.url);
		byte[] map = new byte[4 + 24 * 24];
		map[0] = 1;
		map[2] = 24;
		map[3] = 24;
		map[4 + 2 * 24 + 2] = 31;
		map[4 + 3 * 24 + 3] = 32;
		// slot 0 as the editor's save leaves it (drawSaveSlots with editedMap set)
		e.game.saveNames = new String[] {"记录", "", "", "", ""};
		e.game.levelIds = new int[] {-1, 0, 0, 0, 0};
		e.game.mapData = map;
		e.game.saveRecord(4);
		e.game.saveRecord(5);

		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(23, 2);
		e.press(Emulator.SELECT);
		e.waitFor(24, 0);
		e.press(Emulator.SELECT);
		// The form's three text fields take the user name, the number and the map name, in that
		// order; fire then sends its upload command.
		e.fill("abc", "13800000000", "mymap");
		e.fire("上传");
		e.waitUntil(() -> GameScreen.nextScreen == 18, 15000, "screen 18");
		assertEquals("上传成功", e.game.currentText);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// Expected body: three header bytes, the three fields as UTF strings, then the map with
		// its length in front.
		d.write(new byte[] {3, 0, 0});
		d.writeUTF("abc");
		d.writeUTF("13800000000");
		d.writeUTF("mymap");
		d.writeInt(map.length);
		d.write(map);
		assertArrayEquals(b.toByteArray(), server.last());
		assertEquals(1, server.requests.size());

		e.press(Emulator.SELECT);
		e.waitFor(2, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.SELECT);
		e.waitFor(7, 2);
		assertEquals("1→mymap→abc→", e.game.currentText);
		// Waits a frame so paint parses currentText into mapIds and labels.
		Thread.sleep(300);
		assertEquals(1, e.game.mapIds[0]);
		assertEquals("mymap", e.game.labels[0]);
		server.http.stop(0);
	}
}
