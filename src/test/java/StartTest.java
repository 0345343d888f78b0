/*
 * Starts the game without a server and checks the splash screen leads to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashLeadsToMainMenu() throws Exception {
		Emulator e = Emulator.start(null);
		assertEquals(0, GameScreen.nextScreen);
		e.waitFor(2, 2);
	}
}
