import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Error paths to screen 18: a retcode 1 reply (map list, no map stored), its text broken at a comma, and a form without a user name. */
public class NetErrorTest {

	@Test
	public void serverErrorAndEmptyNameShowMessage() throws Exception {
		TestServer server = new TestServer();
		Emulator e = Emulator.toMainMenu(server.url);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(6, 2);
		e.press(Emulator.SELECT);
		e.waitUntil(() -> GameScreen.nextScreen == 18, 15000, "screen 18");
		Thread.sleep(300); // transact sets screen 18 before it reads the message
		assertArrayEquals(ByteBuffer.allocate(11).put(new byte[] {4, 0, 0}).putInt(0).putInt(5).array(), server.last());
		assertEquals(1, server.requests.size());
		assertEquals("暂无地图", e.game.currentText);
		// The message screen breaks a line at a comma and drops only the comma.
		List<String> drawn = new ArrayList<String>();
		e.game.drawWrappedText(new Graphics() {
			public void setFont(Font font) {}
			public void setColor(int rgb) {}
			public void setClip(int x, int y, int width, int height) {}
			public void drawString(String s, int x, int y, int anchor) {
				drawn.add(s);
			}
		}, "ABCDE,FGHIJ", 10, 20, 150, 200);
		assertEquals("[ABCDE, FGHIJ]", drawn.toString());
		e.press(Emulator.SELECT);
		e.waitFor(2, 2);

		e.finish(42);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(14, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.fill(null, "13800000000");
		e.fire("上传");
		e.waitUntil(() -> GameScreen.nextScreen == 18, 15000, "screen 18");
		assertEquals("，没有输入用户名", e.game.currentText);
		assertEquals(1, server.requests.size());
		server.http.stop(0);
	}
}
