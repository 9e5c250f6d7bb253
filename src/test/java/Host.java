import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts GameView in MicroEmulator with no window, as the README's start command does, and presses its keys. */
final class Host {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	static GameView start(String jad) {
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
				"--propertiesjad", jad, "GameView" });
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameView);
		return (GameView) MIDletBridge.getCurrentMIDlet();
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	/** Presses and releases each key, holding it for the given time. */
	static void hold(int millis, int... keyCodes) {
		for (int keyCode : keyCodes) {
			DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
			display.keyPressed(keyCode);
			sleep(millis);
			display.keyReleased(keyCode);
			// three frames, so that an update has read the key
			sleep(250);
		}
	}

	static void press(int... keyCodes) {
		hold(10, keyCodes);
	}

	static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
