package Ben10.UA;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/**
 * Jobs 4-9 and 15 of jobs.md, each played from the launcher Activity. Later stages are reached by
 * seeding the "progress" record a previous session would have left. Where a job needs a long
 * fight that is not the job itself, the test shortens it through the game's own code (each such
 * shortcut says so where it is used): Actor's private state is reached by reflection.
 */
public class GameJobsTest extends GameTest {

	// Actor types and supertypes (Actor.TYPE_* / SUPERTYPE_*).
	static final int ENEMY = 2, TOWER = 18, TREASURE = 22, HEALTH = 24, RAGE = 25, BEN = 29, SHIELD = 32,
			ANDREAS = 34, AGGREGOR = 39, ULT_AGGREGOR = 40, FIREBALL = 41;
	// D-pad centres (N, S, W, E, NW, NE, SW, SE) = GFX_TOUCH_DIR_O* + 13, below y 228; fire button.
	static final int[][] PAD = { { 160, 255 }, { 160, 384 }, { 95, 320 }, { 226, 320 }, { 115, 274 }, { 207, 274 },
			{ 115, 365 }, { 207, 365 } };
	static final int N = 0, W = 2, E = 3, NW = 4, FIRE_X = 160, FIRE_Y = 318;

	/** Stops the game thread, then resets the statics a seeded launch left behind for later tests. */
	@After
	@Override
	public void stopGame() {
		super.stopGame();
		Wave.numEnemies = Wave.prevEnemies = 0;
	}

	// ---- Actor internals, read (and, for the stated shortcuts, changed) by reflection ----

	static Field field(String name) throws ReflectiveOperationException {
		Field f = Actor.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object actor, String name) {
		try {
			return field(name).get(actor);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int geti(Object actor, String name) {
		return (Integer) get(actor, name);
	}

	static void set(Object actor, String name, int value) {
		try {
			field(name).setInt(actor, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Live actors of a type (or, with superType true, of a supertype). */
	static List<Object> actors(int type, boolean superType) {
		List<Object> list = new ArrayList<>();
		Object[] all = (Object[]) get(null, "actors");
		int n = Math.min(geti(null, "numActors"), all.length);
		for (int i = 0; i < n; i++) {
			Object a = all[i];
			if (geti(a, superType ? "superType" : "type") == type && !(Boolean) get(a, "remove") && !(Boolean) get(a, "dead")) {
				list.add(a);
			}
		}
		return list;
	}

	static List<Object> actors(int type) {
		return actors(type, false);
	}

	static Object hero() {
		return get(null, "hero");
	}

	/** Shortcut: deals damage through the actor's own Actor.enemyHit; the game then destroys it. */
	static void hit(Object actor, int damage) {
		try {
			Method m = Actor.class.getDeclaredMethod("enemyHit", int.class);
			m.setAccessible(true);
			m.invoke(actor, damage);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Shortcut: every enemy that has left its door is hit for its full hp (score, drops, explosion as usual). */
	void killEnemies() {
		for (Object a : actors(ENEMY, true)) {
			if (geti(a, "launching") <= 0 && geti(a, "delay") == 0) {
				hit(a, 99);
			}
		}
	}

	/** Shortcut for a fight that is not the job under test: the waves end (Wave.terminate) and enemies die. */
	void clearArea() {
		Wave.terminate();
		waitFor("area clear", 20000, () -> {
			killEnemies();
			return engine.mapClear;
		});
	}

	static int rewards() {
		return actors(TREASURE).size() + actors(TREASURE + 1).size() + actors(HEALTH).size() + actors(RAGE).size();
	}

	/** Shortcut: the game's own invincibility cheat (Engine.damageHero), where surviving is not the job. */
	void invincible() throws ReflectiveOperationException {
		Field cheats = Engine.class.getDeclaredField("cheatSelection");
		cheats.setAccessible(true);
		((int[]) cheats.get(engine))[4] = 1;
	}

	// ---- Player actions ----

	/** Progress of an earlier session: stages cleared, English chosen, so no language menu. */
	void seedProgress(int stagesCleared) throws Exception {
		int[] v = new int[25];
		v[STAGES] = stagesCleared;
		save(v);
	}

	/** Launches with that progress and answers the title and the sound prompt. */
	void toTitle(int stagesCleared) throws Exception {
		seedProgress(stagesCleared);
		launch();
		waitState(91);
		tap(120, 200);
		waitMenu(10);
		tapRow(1);
		waitMenu(0);
	}

	/** Title menu -> Play -> zone -> stage (two taps each); skips the cutscene if there is one. */
	void startStage(int zone, int stage) {
		choose(2);
		waitMenu(5);
		tapRow(zone);
		tapRow(zone);
		waitMenu(6);
		tapRow(stage);
		tapRow(stage);
		waitFor("cutscene or get ready", 20000, () -> engine.state == 2 || engine.state == 60 && engine.isEnabled);
		if (engine.state == 60) {
			tapRightSoftkey();
		}
		waitPlay();
	}

	void waitPlay() {
		waitState(0);
		waitFor("hero walked in", 20000, Actor::isReady);
	}

	void hold(int dir) {
		touch(MotionEvent.ACTION_UP, 0, 0);
		touch(MotionEvent.ACTION_DOWN, PAD[dir][0], PAD[dir][1]);
	}

	void release() {
		touch(MotionEvent.ACTION_UP, 0, 0);
		step(100);
	}

	/** Holds d-pad north until the hero has gone through the open exit (next map or complete screen). */
	void walkOut() {
		int substage = engine.substage;
		hold(N);
		waitFor("exit", 20000, () -> engine.state == 3 || engine.substage != substage);
		release();
	}

	/** Steers with the d-pad until the target actor is gone (collected, rescued) or reached. */
	void walkTo(Object target) {
		int held = -1;
		long end = System.currentTimeMillis() + 15000;
		while (!(Boolean) get(target, "remove") && geti(target, "superType") != 10 && System.currentTimeMillis() < end) {
			int dx = geti(target, "x") - geti(hero(), "x"), dy = geti(target, "y") - geti(hero(), "y");
			int h = dx > 16 ? E : dx < -16 ? W : -1, v = dy < -16 ? 0 : dy > 16 ? 1 : -1;
			int dir = h < 0 ? v : v < 0 ? h : 4 + (v << 1) + (h - 2);
			if (dir != held) {
				if (dir >= 0) {
					hold(dir);
				} else {
					touch(MotionEvent.ACTION_UP, 0, 0);
				}
				held = dir;
			}
			step(20);
		}
		release();
	}

	// ---- Jobs ----

	/** Job 4: locked zone refused, cutscene advanced and skipped, d-pad, waves, auto-fire, ultimate, exit. */
	@Test
	public void playStage() throws Exception {
		toTitle(0);
		choose(2);
		waitMenu(5);
		tapRow(1); // zone 2 is locked: two taps change nothing
		tapRow(1);
		assertTrue(engine.isLocked);
		assertEquals(5, engine.menuId);
		tapRow(0);
		tapRow(0);
		waitMenu(6);
		tapRow(0);
		tapRow(0);
		waitFor("first line", 20000, () -> engine.state == 60 && engine.isEnabled && engine.textDialogue[0].equals(engine.msg));
		for (int i = 0; i < 6 && !engine.textDialogue[1].equals(engine.msg); i++) {
			tapLeftSoftkey(); // reveals the line, then goes on to the next one
			step(300);
		}
		assertEquals(engine.textDialogue[1], engine.msg);
		waitFor("cutscene input", 5000, () -> engine.isEnabled);
		tapRightSoftkey();
		waitFor("get ready", 5000, () -> engine.state == 2);
		assertEquals(engine.textMisc[14].replace("%zone%", "1").replace("%stage%", "1"), engine.msg);
		waitPlay();
		assertEquals(3, engine.life);

		int x = geti(hero(), "x"), y = geti(hero(), "y");
		hold(W);
		step(400);
		release();
		assertTrue("west moves the hero west", geti(hero(), "x") < x - 48);
		assertEquals(y, geti(hero(), "y"));
		hold(E);
		waitFor("back in line with the exit", 5000, () -> geti(hero(), "x") >= x - 8);
		hold(N); // face the doors again
		step(100);
		release();
		assertEquals(0, geti(hero(), "dir"));
		invincible(); // the hero stands in the open until its first kill

		waitFor("a wave spawns through a door", 20000, () -> Wave.numEnemies() > 0 && Wave.currentWave == 0);
		waitFor("the hero shoots an enemy", 30000, () -> engine.score > 0);

		engine.rage = 5; // shortcut: stands for five rage pickups
		tap(FIRE_X, FIRE_Y);
		assertEquals(0, engine.rage);
		assertEquals("Swampfire ultimate counted", 1, engine.awardCount[3]);
		assertTrue(Actor.isUltimate);
		waitFor("ultimate ends", 10000, () -> !Actor.isUltimate);

		waitFor("all waves fought", 40000, () -> {
			killEnemies(); // shortcut: the rest of the fight
			return engine.mapClear;
		});
		assertEquals(Wave.numWaves, Wave.currentWave);
		assertEquals(engine.textMisc[25], engine.msg);
		int score = engine.score;
		walkOut();
		assertEquals(1, engine.substage);
		waitPlay();
		assertEquals("next map: towers", engine.textMisc[19], engine.msg);
		assertEquals(score, engine.score);
	}

	/** Job 5: Gwen kept alive, a prisoner rescued, towers destroyed each clear the area; a broken shield fails. */
	@Test
	public void everyObjective() throws Exception {
		toTitle(2);

		startStage(0, 2); // Gwen, then Gwen and Max; no cutscene
		assertEquals(engine.textMisc[22], engine.msg);
		waitFor("Gwen's shield once the waves start", 10000, () -> actors(SHIELD).size() == 1);
		clearArea();
		step(200);
		assertTrue("shield dropped after the waves", actors(SHIELD).isEmpty());
		assertArrayEquals("the dropped shield is no enemy target", new Object[] { null, null, null, hero() }, (Object[]) get(null, "enemyTargets"));
		assertFalse((Boolean) get(get(null, "gwen"), "dead"));
		walkOut();
		waitPlay();
		assertEquals(engine.textMisc[23], engine.msg);
		waitFor("Gwen's and Max's shields", 10000, () -> actors(SHIELD).size() == 2);
		Object shield = actors(SHIELD).get(0);
		set(shield, "hp", 1); // shortcut: nine enemy hits taken; the tenth through the shield's own Actor.hurt
		Method hurt = Actor.class.getDeclaredMethod("hurt");
		hurt.setAccessible(true);
		hurt.invoke(shield);
		assertTrue(engine.mapFailed);
		waitFor("game over", 10000, () -> engine.state == 4);
		waitMenu(0);

		startStage(0, 1); // one prisoner
		assertEquals(engine.textMisc[20], engine.msg);
		assertEquals(1, actors(ANDREAS).size());
		hold(NW);
		waitFor("below the prisoner", 10000, () -> {
			killEnemies(); // shortcut in all three fights: the objective, not the enemies, is the job
			return geti(hero(), "x") < 700;
		});
		hold(N);
		waitFor("next to the prisoner", 10000, () -> {
			killEnemies();
			return Actor.isRescuing || geti(hero(), "y") < 700;
		});
		release(); // and stand there while the prisoner teleports out
		waitFor("prisoner rescued, area clear", 20000, () -> {
			killEnemies();
			return engine.mapClear;
		});
		assertTrue(actors(ANDREAS).isEmpty());
		tapRightSoftkey(); // pause -> quit stage -> yes
		waitMenu(1);
		choose(10);
		waitMenu(7);
		choose(0);
		waitMenu(0);

		startStage(0, 0); // towers on its second map
		clearArea();
		walkOut();
		waitPlay();
		assertEquals(engine.textMisc[19], engine.msg);
		assertTrue(Actor.isEndurance);
		List<Object> towers = actors(TOWER);
		assertEquals(2, towers.size());
		for (Object tower : towers) {
			hit(tower, geti(tower, "hp")); // shortcut: the shots that bring a tower down
		}
		waitFor("towers down, area clear", 20000, () -> {
			killEnemies();
			return engine.mapClear;
		});
		assertTrue(actors(TOWER).isEmpty());
		assertFalse("endurance waves ended", Actor.isEndurance);
	}

	/** Job 6: zone 1's boss fires, turns angry below half hp (giveaway wave), dies for 25000 and clears. */
	@Test
	public void bossFight() throws Exception {
		toTitle(3);
		startStage(0, 3);
		clearArea();
		walkOut();
		waitPlay();
		assertTrue(Actor.isBossFight);
		assertEquals(engine.textMisc[24], engine.msg);
		Object boss = actors(AGGREGOR).get(0);
		assertEquals(80, geti(boss, "hp"));
		invincible();
		hold(E); // turn away: the hero's own shots would decide when the boss dies
		step(100);
		release();
		waitFor("boss fires", 20000, () -> !actors(FIREBALL).isEmpty());
		assertFalse((Boolean) get(null, "bossIsAngry"));

		set(boss, "hp", 39); // shortcut: the first half of its hp
		waitFor("angry, giveaway wave dropped its rewards", 20000, () -> (Boolean) get(null, "bossIsAngry") && rewards() == 6);
		assertEquals(1, Wave.currentWave);

		int score = engine.score;
		hit(boss, geti(boss, "hp")); // shortcut: the second half
		waitFor("boss defeated, area clear", 10000, () -> engine.mapClear);
		assertEquals("boss bonus of zone 1", score + 25000, engine.score);

		waitFor("fireballs gone", 5000, () -> actors(FIREBALL).isEmpty());
		int life = engine.life, rage = engine.rage;
		score = engine.score;
		for (int type : new int[] { HEALTH, RAGE, TREASURE }) {
			List<Object> left = actors(type);
			if (!left.isEmpty()) {
				walkTo(left.get(0)); // may pick up others on the way
			}
		}
		assertTrue("health pickups", engine.life > life);
		assertTrue("rage pickups", engine.rage > rage);
		assertTrue("treasure pickups", engine.score > score);
	}

	/** Plays stage 4 of a zone to its defeated boss, the zone's earlier stages cleared. */
	void beatBoss(int zone, int boss, int hp) throws Exception {
		toTitle(zone * 4 + 3);
		startStage(zone, 3);
		clearArea();
		walkOut();
		waitPlay();
		hit(actors(boss).get(0), hp); // shortcut: the boss fight is job 6
		waitFor("boss defeated", 20000, () -> engine.mapClear);
	}

	/** Job 7: finishing zone 2 stage 4 shows the complete screen and its four unlock messages, then zone 3's cutscene. */
	@Test
	public void stageComplete() throws Exception {
		beatBoss(1, AGGREGOR, 80);
		int score = engine.score;
		walkOut();
		assertEquals(3, engine.state);
		assertEquals(43, engine.title);
		assertEquals(1, engine.zone);
		assertEquals(3, engine.stage);
		List<String> shown = new ArrayList<>();
		waitFor("unlock messages", 20000, () -> {
			if (engine.msg != null && !shown.contains(engine.msg)) {
				shown.add(engine.msg);
			}
			return engine.isEnabled;
		});
		assertEquals(List.of(engine.textMisc[26], engine.textMisc[27], engine.textMisc[28], engine.textMisc[29]), shown);
		assertEquals(8, engine.numStagesCleared);
		assertEquals(score, engine.highscores[7]);
		assertEquals(1, engine.awardCount[0]);
		tapLeftSoftkey();
		waitFor("zone 3 cutscene", 20000, () -> engine.state == 60);
		assertEquals(2, engine.talkScene);
		assertEquals(2, engine.zone);
		assertEquals(0, engine.stage);
	}

	/** Job 8: losing the last life fails the map; game over, then the title menu offers Play again. */
	@Test
	public void gameOver() throws Exception {
		toTitle(0);
		startStage(0, 0);
		engine.life = 0; // shortcut: three hits already taken
		hold(N); // towards the doors,
		step(1000);
		hold(1); // then facing south so that the hero does not shoot what comes
		step(100);
		release();
		waitFor("hit by an enemy", 40000, () -> engine.mapFailed);
		assertEquals(-1, engine.life);
		step(300);
		assertEquals("the alien turns back into Ben", BEN, Actor.getHeroType());
		waitFor("game over", 10000, () -> engine.state == 4);
		assertEquals(engine.textMisc[15], engine.msg);
		waitMenu(0);
		assertEquals(2, engine.menuItems[0]);
		assertFalse(engine.inGame);
		assertEquals(1, engine.awardCount[2]);
	}

	/** Job 9: pause softkey and backgrounding pause play; quit asks Yes/No; Main menu offers Resume. */
	@Test
	public void pause() throws Exception {
		toTitle(0);
		startStage(0, 0);
		tapRightSoftkey();
		waitMenu(1);
		assertArrayEquals(new int[] { 9, 16, 10, 11 }, engine.menuItems);
		choose(9);
		waitState(0);

		controller.pause(); // the app goes to the background
		waitFor("paused and hidden", 5000, () -> engine.isHidden);
		assertEquals(50, engine.state);
		assertEquals(1, engine.menuId);
		controller.resume();
		tap(120, 100); // the first touch only shows the game again
		assertFalse(engine.isHidden);
		waitMenu(1);

		choose(10);
		waitMenu(7);
		choose(1); // No
		waitMenu(1);
		assertEquals(10, engine.menuItems[engine.menuCursor]);
		choose(11);
		waitMenu(0);
		assertEquals("title offers Resume", 9, engine.menuItems[0]);
		choose(9);
		waitState(0);
		assertTrue(engine.inPlay);

		tapRightSoftkey();
		waitMenu(1);
		choose(10);
		waitMenu(7);
		choose(0); // Yes
		waitMenu(0);
		assertEquals("stage abandoned", 2, engine.menuItems[0]);
		assertFalse(engine.inGame);
	}

	/** Job 15: clearing zone 3 stage 4 plays the ending (scene 7), then the credits; skip goes to the title. */
	@Test
	public void finishGame() throws Exception {
		beatBoss(2, ULT_AGGREGOR, 120);
		walkOut();
		waitFor("complete screen input", 20000, () -> engine.state == 3 && engine.isEnabled);
		assertEquals(12, engine.numStagesCleared);
		assertEquals("Hero award", 1, engine.awardCount[6]);
		tapLeftSoftkey();
		waitFor("ending cutscene", 20000, () -> engine.state == 60 && engine.isEnabled);
		assertEquals(7, engine.talkScene);
		tapRightSoftkey();
		waitState(61);
		tapRightSoftkey();
		waitMenu(0);
	}
}
