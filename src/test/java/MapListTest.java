import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/** Map list (maze menu first item → 7) pages by 5 with right/left, and steps back from an empty page, not below offset 0. */
public class MapListTest {

	@Test
	public void pagesByFive() throws Exception {
		TestServer server = new TestServer();
		for (int i = 1; i <= 7; i++) {
			server.uploadMap("u" + i, "map" + i, new byte[] {1, 0, 0, 0});
		}
		Emulator e = Emulator.toMainMenu(server.url);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.SELECT);
		e.waitFor(7, 2);
		assertArrayEquals(list(0), server.last());
		showing(e, "[1, 2, 3, 4, 5]");

		e.press(Emulator.RIGHT);
		e.waitFor(7, 2);
		assertArrayEquals(list(5), server.last());
		showing(e, "[6, 7, 0, 0, 0]");
		assertEquals("6→map6→u6→7→map7→u7→", e.game.currentText);

		int sent = server.requests.size();
		e.press(Emulator.RIGHT); // offset 10 is empty: the client steps back to 5 and asks again
		e.waitFor(7, 2);
		Thread.sleep(300);
		assertArrayEquals(list(10), server.requests.get(sent));
		assertArrayEquals(list(5), server.requests.get(sent + 1));
		assertEquals(5, e.game.pageOffset);
		showing(e, "[6, 7, 0, 0, 0]");

		e.press(Emulator.LEFT);
		e.waitFor(7, 2);
		assertArrayEquals(list(0), server.last());
		showing(e, "[1, 2, 3, 4, 5]");
		assertEquals("map5", e.game.labels[4]);

		// A server with no maps that answers an empty list: one request at offset 0, no step below it.
		server.http.removeContext("/");
		server.http.createContext("/", ex -> {
			server.requests.add(null);
			ex.sendResponseHeaders(200, 5);
			ex.getResponseBody().write(new byte[] {4, 0, 0, 0, 0});
			ex.close();
		});
		e.press(Emulator.SOFT_RIGHT);
		e.waitFor(6, 2);
		sent = server.requests.size();
		e.press(Emulator.SELECT);
		e.waitFor(7, 2);
		Thread.sleep(300);
		assertEquals(sent + 1, server.requests.size());
		assertEquals(0, e.game.pageOffset);
		server.http.stop(0);
	}

	private static void showing(Emulator e, String ids) throws InterruptedException {
		Thread.sleep(300); // one frame of paintLevelList state 2 parses currentText into mapIds
		assertEquals(ids, Arrays.toString(e.game.mapIds));
	}

	private static byte[] list(int offset) {
		return ByteBuffer.allocate(11).put(new byte[] {4, 0, 0}).putInt(offset).putInt(5).array();
	}
}
