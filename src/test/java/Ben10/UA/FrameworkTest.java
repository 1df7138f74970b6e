/*
 * Robolectric tests that run Engine against its bundled assets and its "progress" save file. They
 * cover saving and reloading progress through RecordStore, reading short binary assets and locale
 * string tables, wrapping text into the offset array that formatText fills, menu cursor and
 * settings toggles, softkey placement and back routing, and a check that R's ids equal those aapt
 * generates. Every test builds its own Engine on one Activity created from Main, and Engine.Lang
 * is static, so it is reset after each test.
 */
package Ben10.UA;

import static org.junit.Assert.*;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Framework under the game: saved records, streams, text wrapping, menus, softkeys, R ids. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h400dp-port-mdpi")
public class FrameworkTest {
	/**
	 * get() returns the Activity without running its lifecycle, and it serves here only as the
	 * Context for files and assets.
	 */
	Main main = Robolectric.buildActivity(Main.class).get();

	@After
	public void resetStatics() {
		Engine.Lang = -1; // statics outlive the test: later launches must still see a first run
	}

	@Test
	public void recordStoreRoundTrip() throws Exception {
		Engine e = new Engine(main);
		for (int i = 0; i < 12; i++) e.highscores[i] = 100 * i + 1;
		for (int i = 0; i < 9; i++) e.awardCount[i] = i + 7;
		e.sound = 42;
		e.vibrate = true;
		Engine.Lang = 1;
		e.numStagesCleared = 5;
		assertTrue(e.rmsWrite());
		e.numStagesCleared = 6;
		assertTrue(e.rmsWrite()); // replaces the first save

		// Clearing the static first means the assertion on Lang below can only pass if the value
		// came from the save.
		Engine.Lang = -1;
		Engine r = new Engine(main); // reads the save back
		assertEquals(6, r.numStagesCleared);
		assertArrayEquals(e.highscores, r.highscores);
		assertArrayEquals(e.awardCount, r.awardCount);
		assertEquals(42, r.sound);
		assertTrue(r.vibrate);
		assertEquals(1, Engine.Lang);
	}

	@Test
	public void recordStoreErrors() throws Exception {
		Engine e = new Engine(main);
		File file = new File(main.getFilesDir(), "progress");
		// The file must already exist for delete to succeed; once it is gone, every read path
		// reports failure and opening without create throws.
		assertTrue(file.delete());
		assertNull(e.rmsRead(0));
		assertFalse(e.rmsRead());
		assertFalse(e.rmsWrite(0, null));
		try {
			RecordStore.openRecordStore("progress", false);
			fail();
		} catch (RecordStoreNotFoundException expected) {
		}

		RecordStore rs = RecordStore.openRecordStore("progress", true);
		// Offset 1 and length 4 store only {0,0,0,3}, and the first record gets id 0.
		assertEquals(0, rs.addRecord(new byte[] { 9, 0, 0, 0, 3 }, 1, 4));
		try {
			// Id 1 was never added, so setRecord throws rather than creating it.
			rs.setRecord(1, new byte[1], 0, 1);
			fail();
		} catch (RecordStoreException expected) {
		}
		RecordEnumeration records = RecordStore.openRecordStore("progress", false).enumerateRecords(null, null, false);
		assertArrayEquals(new byte[] { 0, 0, 0, 3 }, records.nextRecord());
		// With the single record consumed, both nextRecord and nextRecordId throw.
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) records.nextRecord();
				else records.nextRecordId();
				fail();
			} catch (RecordStoreException expected) {
			}
		}
		assertFalse(e.rmsRead()); // a short record does not load

		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 0, 0, 0, 1, 0, 0, 0, 9 }); // one record of 9 bytes, cut off
		}
		assertNull(e.rmsRead(0));

		// A directory in place of the file makes the Engine constructor fail to open its store.
		assertTrue(file.delete() && file.mkdir()); // cannot be read or written
		Engine broken = new Engine(main);
		assertTrue(file.delete());
		assertFalse(broken.rmsWrite()); // saving stays off
		// Even after the directory is removed, the failed start keeps saving off and no file is
		// recreated.
		assertFalse(file.exists());
	}

	@Test
	public void streamHelpersOnShortAssets() throws Exception {
		Engine e = new Engine(main);
		e.createStream("/z0s3.bin");
		e.skipResources(4); // past map 0
		// pullInt reads four bytes big-endian, as the PNG check below confirms.
		assertEquals(65, e.pullInt());
		assertEquals(7, e.pull());
		assertEquals(9, e.pull());
		// 63 is the product of the two bytes just read, 7 and 9, so this reads exactly that map's
		// byte block.
		byte[] tiles = new byte[63];
		e.readFully(tiles, 0, 63);
		assertEquals(0, tiles[7 + 6]);
		assertEquals(5, tiles[7 + 5]);
		assertArrayEquals(new byte[] { 0, 48, 62, 0, 6, 48, 14, 0 }, e.pullByteArray());
		e.skipResources(1);
		assertEquals(26, e.pullByteArray().length);
		// Reading past the end throws EOFException instead of returning a marker value.
		try {
			e.pull();
			fail();
		} catch (EOFException expected) {
		}
		e.createStream("/cn.png");
		// The PNG signature starts with 0x89, which the signed pull returns as -119, and the next
		// four bytes form 0x504E470D.
		assertEquals(-119, e.pull()); // signed
		assertEquals(0x504E470D, e.pullInt());
		e.closeStream();
		try {
			e.createStream("/none.bin");
			fail();
		} catch (IOException expected) {
		}

		assertArrayEquals(new String[] { "en", "es" }, e.pullStrings("/locales.bin"));
		// A missing file gives null here, while createStream throws.
		assertNull(e.pullStrings("/none.bin"));
		e.locale = "es";
		assertArrayEquals(new String[] { "en", "es" }, e.pullStrings("/locales.bin")); // never prefixed
		// Unlike locales.bin, menu.bin is looked up per locale, so item 2 comes back in Spanish.
		String[] menu = e.pullStrings("/menu.bin");
		assertEquals(47, menu.length);
		assertEquals("Jugar", menu[2]);
	}

	/**
	 * The format array holds the widest line at [0], the total height at [1] and the line count at
	 * [2], then start/end offset pairs. Line i spans format[3+2i] to format[4+2i].
	 */
	static List<String> lines(String text, int[] format) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < format[2]; i++) l.add(text.substring(format[3 + 2 * i], format[4 + 2 * i]));
		return l;
	}

	@Test
	public void formatTextWraps() throws Exception {
		Engine e = new Engine(main);
		CustomFont font = new CustomFont("/font_18x16.cf");
		// There is room for up to 8 lines.
		int[] f = new int[3 + 2 * 8];
		// The limit is exactly the width of "aa bb", so only the second space forces a break.
		int w = font.stringWidth("aa bb");
		String s = "aa bb cc";
		e.formatText(font, s, w, f);
		assertEquals(List.of("aa bb", "cc"), lines(s, f));
		assertEquals(w, f[0]);
		assertEquals(font.getLinesHeight(2), f[1]);

		e.formatText(font, s = "aa bbb", w, f); // a word that fits a line is not split
		assertEquals(List.of("aa", "bbb"), lines(s, f));
		e.formatText(font, s = "aaaaaaa", font.stringWidth("aaa"), f); // one that does not is
		assertEquals(List.of("aaa", "aaa", "a"), lines(s, f));
		e.formatText(font, s = "ab", 1, f); // at least a character a line
		assertEquals(List.of("a", "b"), lines(s, f));
		// Two newlines in a row produce an empty middle line.
		e.formatText(font, s = "a\n\nb", 1000, f);
		assertEquals(List.of("a", "", "b"), lines(s, f));

		e.formatText(font, "a\nb\nc\nd\ne\nf\ng", 1000, e.msgFormat); // as many lines as the array holds
		assertEquals(6, e.msgFormat[2]);
		// Null text yields no lines and zero height.
		e.formatText(font, null, 1000, f);
		assertEquals(0, f[2]);
		assertEquals(0, f[1]);
	}

	@Test
	public void menuCursorAndSwap() throws Exception {
		Engine e = RulesTest.loadedEngine();
		e.openMenu(0); // 8 slots, 6 shown (no cheats, no more games)
		assertEquals(6, e.menuSize);
		e.menuSetCursor(0); // hidden slots hold 0 ("Yes")
		assertEquals(-1, e.menuCursor);
		// Item 8 sits in the last visible row, index 5.
		e.menuSetCursor(8);
		assertEquals(5, e.menuCursor);

		e.openMenu(4); // settings: sound off, vibration off
		e.enable();
		assertArrayEquals(new int[] { 23, 25 }, e.menuItems);
		e.keyEvent(true, -2); // no cursor yet: first row
		assertEquals(0, e.menuCursor);
		// Fire toggles sound to 100 and swaps the row's label from 23 to 22.
		e.keyEvent(true, -5);
		assertEquals(100, e.sound);
		assertEquals(22, e.menuItems[0]);
		assertEquals(1, e.inputState); // the menu stays open
		e.keyEvent(true, -5);
		assertEquals(0, e.sound);
		assertEquals(23, e.menuItems[0]);
		e.keyEvent(true, -1); // wraps to the last row
		e.keyEvent(true, -5);
		assertTrue(e.vibrate);
		assertArrayEquals(new int[] { 23, 24 }, e.menuItems);
	}

	@Test
	public void softkeysAndBackRouting() throws Exception {
		Engine e = RulesTest.loadedEngine();
		e.clearSoftkeys();
		e.addSoftkey(6); // skip goes right
		e.addSoftkey(4); // back too, but that side is taken
		assertEquals(4, e.getCurrentSoftKey(0));
		assertEquals(6, e.getCurrentSoftKey(1));

		int back = GameCanvas.KEY_BACK;
		e.openMenu(6);
		e.keyEvent(true, -2); // input still off
		assertEquals(-1, e.menuCursor);
		e.enable();
		// A softkey acts only when both the press and the release land on it.
		e.pointerEvent(0, 0, 220, 390); // back softkey pressed, released elsewhere
		e.pointerEvent(2, 0, 120, 200);
		assertEquals(6, e.menuId);
		e.pointerEvent(0, 0, 220, 390);
		e.pointerEvent(2, 0, 220, 390);
		assertEquals(5, e.menuId); // stage select backs to zone select
		// Each menu change leaves input off until enable() is called again.
		e.enable();
		e.keyEvent(true, back);
		assertEquals(0, e.menuId);

		e.openText(1); // credits page, opened from options
		e.keyEvent(true, back);
		assertEquals(3, e.menuId);
		assertEquals(3, e.menuCursor); // back on the credits row

		e.zone = 0;
		// In play, back acts as the pause softkey, moving to state 50 and the pause menu, id 1.
		e.setState(0, true);
		e.keyEvent(true, back); // pause softkey
		assertEquals(50, e.state);
		assertEquals(1, e.menuId);

		// The field is private, so reflection is the only way to seed and inspect it.
		Field running = Engine.class.getDeclaredField("running");
		running.setAccessible(true);
		running.set(e, true);
		e.openMenu(0); // no softkey: Back is button 1, which only the exit question takes
		e.enable();
		e.keyEvent(true, back);
		assertEquals(0, e.menuId);
		assertTrue((Boolean) running.get(e));
		e.openMenu(8);
		e.enable();
		// Only in the exit question, menu 8, does back stop the engine.
		e.keyEvent(true, back);
		assertFalse((Boolean) running.get(e));
	}

	@Test
	public void rIdsEqualAapts() throws Exception {
		// aapt needs the Android framework jar as -I; the instrumented copy on the class path is
		// skipped.
		String jar = null;
		for (String p : System.getProperty("java.class.path").split(File.pathSeparator))
			if (p.matches(".*/android-all-[^/]*\\.jar") && !p.contains("instrumented")) jar = p;
		assertNotNull("android-all jar on the class path", jar);
		File out = Files.createTempDirectory("aapt").toFile();
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-I", jar, "-J",
				out.getPath()).redirectErrorStream(true).start();
		String log = new String(p.getInputStream().readAllBytes());
		// Passing the log as the message shows aapt's output when it fails.
		assertEquals(log, 0, p.waitFor());

		TreeMap<String, Integer> aapt = new TreeMap<>(), ours = new TreeMap<>();
		String type = null;
		String text = Files.readString(Files.walk(out.toPath()).filter(f -> f.endsWith("R.java")).findFirst().get());
		// Each class header sets the current type, and each int field is stored as "type.name".
		// parseUnsignedInt accepts hex values up to the full 32-bit range.
		Matcher m = Pattern.compile("class (\\w+)|int (\\w+)=0x(\\p{XDigit}+);").matcher(text);
		while (m.find()) {
			if (m.group(1) != null) type = m.group(1);
			else aapt.put(type + "." + m.group(2), Integer.parseUnsignedInt(m.group(3), 16));
		}
		for (Class<?> c : R.class.getDeclaredClasses())
			for (Field f : c.getDeclaredFields()) ours.put(c.getSimpleName() + "." + f.getName(), f.getInt(null));
		try (var files = Files.walk(out.toPath())) {
			// Reverse order deletes files before the directories that contain them.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		// This guards against a vacuous pass when the pattern matched nothing.
		assertFalse(aapt.isEmpty());
		assertEquals(aapt, ours);
	}
}
