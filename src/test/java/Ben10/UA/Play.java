package Ben10.UA;

import static org.junit.Assume.assumeTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/**
 * Plays the script named by -Dplay=FILE on the running game, one command a line:
 * tap X Y, drag X1 Y1 X2 Y2, hold X Y (touch and keep the finger down), release (lift it),
 * key NAME (a KeyEvent name without KEYCODE_), wait MS, shot NAME.
 * Blank lines and lines starting with # are skipped; shot NAME writes target/shots/NAME.png.
 * Screenshots need -Drobolectric.graphicsMode=NATIVE.
 */
public class Play extends GameTest {
	@Test
	public void play() throws Exception {
		String file = System.getProperty("play");
		assumeTrue("no -Dplay=FILE", file != null && !file.isEmpty());
		launch();
		int heldX = 0, heldY = 0;
		for (String line : Files.readAllLines(Path.of(file))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			switch (w[0]) {
			case "tap":
				tap(num(w, 1), num(w, 2));
				break;
			case "drag":
				drag(num(w, 1), num(w, 2), num(w, 3), num(w, 4));
				break;
			case "hold":
				heldX = num(w, 1);
				heldY = num(w, 2);
				touch(MotionEvent.ACTION_DOWN, heldX, heldY);
				break;
			case "release":
				touch(MotionEvent.ACTION_UP, heldX, heldY);
				step(200);
				break;
			case "key":
				key(KeyEvent.class.getField("KEYCODE_" + w[1]).getInt(null));
				break;
			case "wait":
				for (int t = num(w, 1); t > 0; t -= 20) {
					step(Math.min(t, 20));
				}
				break;
			case "shot":
				shot(w[1]);
				break;
			default:
				throw new IllegalArgumentException("Unknown command: " + line);
			}
		}
	}

	static int num(String[] w, int i) {
		return Integer.parseInt(w[i]);
	}

	/** Writes the game's off-screen bitmap as target/shots/NAME.png. */
	void shot(String name) throws Exception {
		File dir = new File("target/shots");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			synchronized (engine.screen) {
				engine.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
