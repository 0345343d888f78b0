import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MiGong in MicroEmulator without a window (in-memory record store) and
 * presses keys the way a user does, holding each across a frame.
 */
class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	final MiGong midlet;
	final GameScreen game;

	private Emulator(MiGong midlet) {
		this.midlet = midlet;
		this.game = midlet.game;
	}

	/** Starts the MIDlet; serverUrl, when not null, goes into the JAD as MiGong-Server-URL. */
	static Emulator start(String serverUrl) throws Exception {
		File jad = File.createTempFile("migong", ".jad");
		jad.deleteOnExit();
		Writer w = new OutputStreamWriter(new FileOutputStream(jad), "UTF-8");
		w.write("MIDlet-Name: MiGong\nMIDlet-Version: 1.0\nMIDlet-Vendor: test\n");
		if (serverUrl != null) {
			w.write("MiGong-Server-URL: " + serverUrl + "\nMiGong-Server-Host: " + serverUrl.split("/")[2] + "\n");
		}
		w.close();
		Headless.main(new String[] {"--resizableDevice", "176", "208", "--propertiesjad", jad.getPath(), "--appclassloader", "system", "MiGong"});
		long end = System.currentTimeMillis() + 10000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof MiGong) || ((MiGong) MIDletBridge.getCurrentMIDlet()).game == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("MiGong did not start");
			}
			Thread.sleep(50);
		}
		return new Emulator((MiGong) MIDletBridge.getCurrentMIDlet());
	}

	/** Starts the MIDlet and waits through the splash for the main menu. */
	static Emulator toMainMenu(String serverUrl) throws Exception {
		Emulator e = start(serverUrl);
		e.waitFor(2, 2);
		return e;
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Holds a key down for 250 ms, so at least one frame reads it, then lets it go. */
	void press(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		Thread.sleep(250);
		display().keyReleased(keyCode);
		Thread.sleep(50);
	}

	void press(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	/** Fires the current screen's Command with this label, as a soft key on a Form does. */
	void fire(String label) throws Exception {
		Displayable current = display().getCurrent();
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object command : (Vector<?>) getCommands.invoke(current)) {
			if (((Command) command).getLabel().equals(label)) {
				display().commandAction((Command) command, current);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current);
	}

	/** Holds a key down until done is true, for screens that read keys only every few hundred ms. */
	void holdUntil(int keyCode, BooleanSupplier done) throws InterruptedException {
		display().keyPressed(keyCode);
		try {
			waitUntil(done, 3000, "key " + keyCode + " to act");
		} finally {
			display().keyReleased(keyCode);
		}
		Thread.sleep(20);
	}

	/** Waits until the condition holds. */
	void waitUntil(BooleanSupplier condition, long millis, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waiting for " + what + ", at " + GameScreen.nextScreen + "/" + GameScreen.state
						+ " flag " + GameScreen.flag + " (" + game.currentText + ")");
			}
			Thread.sleep(10);
		}
	}

	/** Ends a game in the given time the way paintInterlude does: currentTime2, then addScore. */
	void finish(int time) throws Exception {
		Method addScore = GameScreen.class.getDeclaredMethod("addScore");
		addScore.setAccessible(true);
		game.currentTime2 = time;
		addScore.invoke(game);
	}

	/** Types the values into the current Form's text fields, in order; null leaves one empty. */
	void fill(String... values) throws InterruptedException {
		Thread.sleep(300);
		Form form = (Form) display().getCurrent();
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				((TextField) form.get(i)).setString(values[i]);
			}
		}
	}

	/** A record of the game's "migong" store, as stored. */
	static byte[] record(int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("migong", false);
		try {
			return rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	/** Waits until paint() shows the screen in the given state. */
	void waitFor(int screen, int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (GameScreen.nextScreen != screen || GameScreen.state != state) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waiting for screen " + screen + "/" + state + ", at "
						+ GameScreen.nextScreen + "/" + GameScreen.state + " (" + game.currentText + ")");
			}
			Thread.sleep(20);
		}
	}
}
