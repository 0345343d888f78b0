/*
 * Seeds a local server with seven scores (a1..a7 at 10..70), then drives the game through the
 * emulator: a score upload from the ranking menu and then a ranking download, both landing on
 * screen 19. The upload of 42 gets rank 5 because the server counts stored times at or below it
 * (10, 20, 30, 40) and adds one. Both replies carry the same "name→time→" list. A recording
 * Graphics reads back what the ranking painter draws for page 2.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Score upload (ranking menu 14 → UploadForm mode 0) and ranking download (14), both shown on screen 19. */
public class ScoreRankingTest {

	@Test
	public void uploadShowsListAndRankThenDownloadShowsStoredTimes() throws Exception {
		TestServer server = new TestServer();
		// Each seed goes through the same type-1 request the game sends, so the server ranks these
		// scores exactly like the game's.
		for (int i = 1; i <= 7; i++) {
			server.post(1, score("a" + i, i * 10));
		}
		Emulator e = Emulator.toMainMenu(server.url);
		e.finish(42); // the best local time, stored the game's own way

		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.waitFor(14, 2);
		e.press(Emulator.DOWN, 2);
		e.press(Emulator.SELECT);
		e.fill("abc", "13800000000");
		e.fire("上传");
		e.waitFor(19, 2);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The game's request header is [type 1][0][0], followed by name, phone and time in the
		// same layout as score().
		sent.write(new byte[] {1, 0, 0});
		sent.write(score("abc", 42));
		assertArrayEquals(sent.toByteArray(), server.last());
		assertEquals(5, e.game.rank);
		// The list holds the best ten times in order, so abc at 42 falls between a4 (40) and a5
		// (50).
		String list = "a1→10→a2→20→a3→30→a4→40→abc→42→a5→50→a6→60→a7→70→";
		assertEquals(list, e.game.currentText);
		e.press(Emulator.DOWN); // page 2: rows 7 to 10 and the rank
		assertEquals(1, e.game.showRank);
		assertEquals("a6→60→a7→70→", e.game.currentText);
		assertEquals("[7, 8, 9, 10, 第5名]", drawnRows(e).toString());

		e.press(Emulator.SELECT);
		e.waitFor(14, 2);
		e.press(Emulator.DOWN);
		e.press(Emulator.SELECT);
		e.waitFor(19, 2);
		// The download is a bare type-2 header with no body.
		assertArrayEquals(new byte[] {2, 0, 0}, server.last());
		assertEquals(2, e.game.netCommand);
		assertEquals(list, e.game.currentText);
		e.press(Emulator.DOWN);
		assertEquals(0, e.game.showRank);
		assertEquals("a6→60→a7→70→", e.game.currentText);
		server.http.stop(0);
	}

	/** The row numbers (x 35) and the rank line that paintNetRanking draws for the current page. */
	private static List<String> drawnRows(Emulator e) throws Exception {
		final List<String> drawn = new ArrayList<String>();
		Graphics g = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				// Only the row numbers (drawn at x 35) and the rank line, which starts with "第",
				// are kept; every other string is dropped.
				if (x == 35 || s.startsWith("第")) {
					drawn.add(s);
				}
			}
		};
		GameScreen.nextScreen = 27; // paint() draws nothing meanwhile
		Thread.sleep(300);
		Method paint = GameScreen.class.getDeclaredMethod("paintNetRanking", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(e.game, g);
		// Setting screen 19 again lets paint() draw the ranking normally.
		GameScreen.nextScreen = 19;
		return drawn;
	}

	private static byte[] score(String name, int time) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeUTF(name);
		d.writeUTF("13800000000");
		d.writeInt(time);
		return b.toByteArray();
	}
}
