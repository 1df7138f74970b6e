/*
 * Drives the launched game the way a player would, through the start-up screens, the title and
 * options menus, the help, awards and credits pages, and the exit and more-games choices. It uses
 * the tap, drag, key and wait helpers inherited from GameTest, then checks Engine fields and the
 * saved record. Some tests write a save file before launch, so the language prompt is skipped and
 * startToTitle gets -1. Reflection reaches private fields: the slider handle position and the
 * sound players.
 */
package Ben10.UA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 1-3, 10-14, 16 and 17 of jobs.md: start, menus, settings and saved progress, as a player drives them. */
public class MenuJobsTest extends GameTest {
	/** Progress of an earlier session: 5 stages, a stage-1 high score, awards 0 (held) and 2 (counting). */
	static int[] progress(int lang) {
		// Follows the 25-slot layout that save() writes; every other slot stays 0, so the record
		// also carries sound 0 and vibration off.
		int[] v = new int[25];
		v[STAGES] = 5;
		v[HIGHSCORE0] = 1234;
		v[AWARD0] = 1;
		v[AWARD2] = 3;
		v[LANG] = lang;
		return v;
	}

	/**
	 * Copies only the first menuSize entries, so array comparisons ignore leftover ids past the
	 * current menu's length.
	 */
	int[] items() {
		return Arrays.copyOf(engine.menuItems, engine.menuSize);
	}

	int cursorItem() {
		// Gives the text id under the cursor, which the tests use to check where a back action
		// lands.
		return engine.menuItems[engine.menuCursor];
	}

	String texts() {
		// Takes one string from each of six text tables, so a language switch can be checked
		// everywhere with a single comparison; help and dialogue are cut to short prefixes.
		return engine.textMenu[2] + "|" + engine.textMisc[4] + "|" + engine.textAwards[0] + "|" + engine.textCredits[0]
				+ "|" + engine.textHelp[2].substring(0, 6) + "|" + engine.textDialogue[0].substring(0, 5);
	}

	/** Drags the slider handle of the text page or awards screen down by dy. */
	void dragHandle(int dy) throws Exception {
		// The fields are declared on UI but read from the engine object, so the drag starts at the
		// handle's stored position, moved 2 pixels inside it.
		Field fx = UI.class.getDeclaredField("handleX"), fy = UI.class.getDeclaredField("handleY");
		fx.setAccessible(true);
		fy.setAccessible(true);
		int x = fx.getInt(engine) + 2, y = fy.getInt(engine) + 2;
		drag(x, y, x, y + dy);
	}

	void waitExit() {
		// After the thread ends, one more step lets the main looper process the finish before
		// isFinishing is checked.
		waitFor("the game thread to end", 5000, () -> !engine.GameThread.isAlive());
		step(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void start_languageLogosTitleSoundPromptTitleMenu() {
		launch();
		waitMenu(13);
		assertArrayEquals(new String[] { "English", "Español" }, engine.Language_temp);
		tapRow(0);
		// State 90 is read as the logo phase; its start times the two logos that follow.
		waitFor("logo", 5000, () -> engine.state == 90);
		long logos = System.currentTimeMillis();
		waitState(91);
		assertTrue("two 3 s logos", System.currentTimeMillis() - logos > 5000);
		// Waiting another 1.5 s shows the title does not advance on its own.
		step(1500);
		assertEquals("the title waits for a tap", 91, engine.state);
		tap(120, 200);
		waitMenu(10);
		// Ids 22 and 23 are the sound prompt's two rows; tapRow(1) picks the second one, sound
		// off.
		assertArrayEquals(new int[] { 22, 23 }, items());
		tapRow(1);
		waitMenu(0);
		assertTrue(engine.loaded);
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6, 8 }, items());
	}

	@Test
	public void language_chosenFirstAndInOptions_switchesAllTextAndIsSaved() throws Exception {
		startToTitle(1, true);
		// Choosing row 1 of the language menu gives Spanish text, and the choice is already in the
		// save file.
		assertEquals("Jugar|Cargando...|Fase superada|Programación|El jef|¡Robo", texts());
		assertEquals(1, saved()[LANG]);
		choose(5);
		waitMenu(3);
		choose(17);
		waitMenu(12);
		tapRow(0);
		waitMenu(3);
		assertEquals("Play|Loading...|Stage Clear|Programming|The bo|Robot", texts());
		assertEquals(0, saved()[LANG]);
	}

	@Test
	public void settings_soundAndVibrationToggle() throws Exception {
		// Gives every data source media info with a 1000 ms duration, so the shadow players can be
		// prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		startToTitle(0, true);
		Field f = GameCanvas.class.getDeclaredField("players");
		f.setAccessible(true);
		MediaPlayer theme = ((MediaPlayer[]) f.get(engine))[Resources.SOUND_BGM_THEME];
		assertTrue("theme plays after the prompt", theme.isPlaying());
		choose(5);
		waitMenu(3);
		choose(16);
		waitMenu(4);
		assertArrayEquals(new int[] { 22, 25 }, items());

		tapRow(0);
		// The game thread handles the tap, so the test polls until the row's text id changes from
		// 22 to 23.
		waitFor("Sound: Off", 2000, () -> engine.menuItems[0] == 23);
		assertFalse(theme.isPlaying());
		assertEquals(0, engine.sound);
		tapRow(1);
		waitFor("Vibration: On", 2000, () -> engine.menuItems[1] == 24);
		// Turning vibration on buzzes once; the shadow vibrator records a 100 ms pulse.
		assertEquals(100, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		tapRow(0);
		waitFor("Sound: On", 2000, () -> engine.menuItems[0] == 22);
		assertTrue(theme.isPlaying());
		assertTrue(engine.vibrate && engine.Sound_on_off && engine.sound == 100);
		tapRightSoftkey();
		waitMenu(3);
	}

	@Test
	public void help_pageScrollsByHandleAndBackReturns() throws Exception {
		startToTitle(0, false);
		choose(3);
		waitMenu(2);
		assertArrayEquals(new int[] { 12, 13, 14, 15 }, items());
		choose(15);
		waitState(51);
		assertEquals(5, engine.textAreaId);
		assertEquals(15, engine.title);
		assertEquals(0, engine.textGetScrollY());
		dragHandle(400);
		// Dragging 400 px goes past the track, so the scroll stops at its largest value,
		// textHeight - textAreaHeight.
		waitFor("scrolled to the end", 2000, () -> engine.textGetScrollY() == engine.textHeight - engine.textAreaHeight);
		tapRightSoftkey();
		waitMenu(2);
		assertEquals(15, cursorItem());
	}

	@Test
	public void awards_countHeaderAndSliderBrowsesToLocked() throws Exception {
		save(progress(0));
		startToTitle(-1, false);
		choose(4);
		waitState(52);
		// Only award 0 has a nonzero count meaning held; award 2 at 3 is still counting, so 1 of 9
		// is shown.
		assertEquals("Awards 1/9", engine.header);
		assertEquals(0, engine.cursor);
		assertFalse(engine.isLocked);
		dragHandle(400);
		// Cursor 8 is the ninth and last award, and its count is 0, so it shows as locked.
		waitFor("last award", 2000, () -> engine.cursor == 8);
		assertTrue(engine.isLocked);
		tapRightSoftkey();
		waitMenu(0);
		assertEquals(4, cursorItem());
	}

	@Test
	public void aboutShowsVersion_creditsPageScrolls() {
		startToTitle(0, false);
		choose(6);
		waitState(51);
		assertEquals(6, engine.title);
		assertTrue(engine.textHelp[engine.textAreaId].startsWith("Version 1.0.0\n"));
		key(KeyEvent.KEYCODE_BACK);
		waitMenu(0);
		assertEquals(6, cursorItem());
		choose(5);
		waitMenu(3);
		choose(19);
		waitState(51);
		assertEquals(19, engine.title);
		assertTrue(engine.textHelp[engine.textAreaId].startsWith("Programming"));
		assertTrue("credits scroll", engine.textHeight > engine.textAreaHeight);
		key(KeyEvent.KEYCODE_BACK);
		waitMenu(3);
		assertEquals(19, cursorItem());
	}

	@Test
	public void reset_noKeepsProgress_yesClearsIt() throws Exception {
		save(progress(0));
		startToTitle(-1, false);
		choose(5);
		waitMenu(3);
		choose(18);
		waitMenu(9);
		// In the reset confirmation, item 1 (no) returns to the options menu and item 0 (yes)
		// returns to the title.
		choose(1);
		waitMenu(3);
		assertEquals(18, cursorItem());
		assertEquals(5, engine.numStagesCleared);
		choose(18);
		waitMenu(9);
		choose(0);
		waitMenu(0);
		assertEquals(0, engine.numStagesCleared);
		assertEquals(0, engine.highscores[0]);
		assertEquals(0, engine.awardCount[0] + engine.awardCount[2]);
	}

	@Test
	public void progressAndSettingsComeBackAfterRelaunch() throws Exception {
		save(progress(1)); // Spanish, sound 0, no vibration
		launch();
		waitState(91); // no language prompt
		tap(120, 200);
		waitMenu(10);
		tapRow(0); // sound on
		waitMenu(0);
		choose(5);
		waitMenu(3);
		choose(16);
		waitMenu(4);
		choose(25); // vibration on
		waitFor("vibration on", 2000, () -> engine.vibrate);
		controller.pause().stop().destroy();

		// Lang is static, so clearing it makes the relaunch read Spanish back from the save file
		// instead of from memory.
		Engine.Lang = -1;
		launch();
		waitState(91);
		tap(120, 200);
		waitMenu(10);
		assertEquals(100, engine.sound);
		assertTrue(engine.vibrate);
		assertEquals("Jugar", engine.textMenu[2]);
		assertEquals(5, engine.numStagesCleared);
		assertEquals(1234, engine.highscores[0]);
		assertEquals(1, engine.awardCount[0]);
		assertEquals(3, engine.awardCount[2]);
	}

	@Test
	public void exit_yesSavesAndFinishes() throws Exception {
		startToTitle(0, true);
		// Progress is written once before the sound prompt is answered; the exit writes it again
		// with sound 100.
		assertEquals("saved before the sound prompt", 0, saved()[SOUND]);
		choose(8);
		waitMenu(8);
		choose(0);
		waitExit();
		assertEquals(100, saved()[SOUND]);
	}

	@Test
	public void moreGames_opensUrlAndExits() {
		Context app = RuntimeEnvironment.getApplication();
		// Edits the app's manifest metadata before launch; the title menu shows item 46 only with
		// this entry.
		android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		if (info.metaData == null) info.metaData = new Bundle();
		info.metaData.putString("UNITYGAMECATALOGURL", " http://example.com/games ");
		startToTitle(0, false);
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6, 46, 8 }, items());
		choose(46);
		waitExit();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The spaces around the URL in the metadata are gone from the intent's data.
		assertEquals("http://example.com/games", intent.getDataString());
	}
}
