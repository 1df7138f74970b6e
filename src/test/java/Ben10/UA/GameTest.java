package Ben10.UA;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadow.api.Shadow;

/**
 * Launches Main as a player does, lets the real game thread run, and drives it with taps, drags
 * and keys on the 240 x 400 screen. Every test stops the game thread before it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h400dp-port-mdpi")
public abstract class GameTest {
	ActivityController<Main> controller;
	Main main;
	Engine engine;

	// The saved record as ints, in Engine.rmsWrite's order: stages cleared, high scores 11..0,
	// award counts 8..0, sound, vibrate (0/1), language.
	static final int STAGES = 0, HIGHSCORE0 = 12, AWARD0 = 21, AWARD2 = 19, SOUND = 22, VIBRATE = 23, LANG = 24;

	static File saveFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "progress");
	}

	/** Writes a record as an earlier session would have left it. */
	static void save(int... v) throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(saveFile()))) {
			out.writeInt(1);
			out.writeInt(4 * 24 + 1);
			for (int i = 0; i < 25; i++) {
				if (i == VIBRATE) out.writeBoolean(v[i] != 0);
				else out.writeInt(v[i]);
			}
		}
	}

	static int[] saved() throws IOException {
		int[] v = new int[25];
		try (DataInputStream in = new DataInputStream(new FileInputStream(saveFile()))) {
			in.readInt();
			in.readInt();
			for (int i = 0; i < 25; i++) v[i] = i == VIBRATE ? (in.readBoolean() ? 1 : 0) : in.readInt();
		}
		return v;
	}

	/** Starts the app, as its launcher does. */
	Engine launch() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		engine = main.engine;
		return engine;
	}

	/** Lets the game run until the condition holds, or fails after ms. */
	void waitFor(String what, long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("Timed out waiting for " + what + " (state " + engine.state + ")", System.currentTimeMillis() < end);
			step(20);
		}
	}

	/** Lets ms of real time pass for the game thread, running the main looper meanwhile. */
	void step(long ms) {
		// In LEGACY graphics each draw adds to the screen's text description; keep it short.
		if (Shadow.extract(engine.screen) instanceof ShadowLegacyBitmap legacy) {
			legacy.setDescription("");
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	void waitState(int state) {
		waitFor("state " + state, 20000, () -> engine.state == state && engine.isEnabled);
	}

	void waitMenu(int menuId) {
		waitFor("menu " + menuId, 20000, () -> engine.state == 50 && engine.menuId == menuId && engine.isEnabled);
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.view.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		step(200);
	}

	void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		step(200);
	}

	void key(int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		step(200);
	}

	/** Taps the menu row that shows textId. */
	void choose(int textId) {
		for (int row = 0; row < engine.menuSize; row++) {
			if (engine.menuItems[row] == textId) {
				tapRow(row);
				return;
			}
		}
		throw new AssertionError("No item " + textId + " in menu " + engine.menuId);
	}

	/** Menu rows start 80 pixels down, 39 apart (the title bar is 24 high). */
	void tapRow(int row) {
		tap(40, 90 + row * 39);
	}

	/** Taps the right softkey (back, pause, skip). */
	void tapRightSoftkey() {
		tap(220, 390);
	}

	/** Taps the left softkey (okay, play). */
	void tapLeftSoftkey() {
		tap(18, 390);
	}

	/** Runs the first launch from the logos to the title menu, answering each screen. */
	void startToTitle(int language, boolean sound) {
		launch();
		if (language >= 0) {
			waitMenu(13);
			tapRow(language);
		}
		waitState(91);
		tap(120, 200);
		waitMenu(10);
		tapRow(sound ? 0 : 1);
		waitMenu(0);
	}

	/** Stops the game thread the way Android does, so no test leaves it running. */
	@After
	public void stopGame() {
		if (controller != null && engine.GameThread.isAlive()) {
			controller.pause().stop().destroy();
		}
		if (engine != null) {
			engine.GameThread.interrupt();
		}
		Engine.Lang = -1; // a static: a later first launch must still ask for a language
	}
}
