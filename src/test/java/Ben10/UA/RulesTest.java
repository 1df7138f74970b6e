package Ben10.UA;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Game rules on a loaded Engine whose thread never runs; everything happens on the test thread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h400dp-port-mdpi")
public class RulesTest {
	/** An Engine with every asset loaded, as updateLoad does, left on the title menu. */
	static Engine loadedEngine() throws Exception {
		Engine e = new Engine(Robolectric.buildActivity(Main.class).get());
		Method step = Engine.class.getDeclaredMethod("updateLoad");
		step.setAccessible(true);
		for (int i = 0; i < 40 && !e.loaded; i++) step.invoke(e);
		assertTrue("assets load", e.loaded);
		return e;
	}

	static Object get(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void cheat(Engine e, int id, int value) throws Exception {
		((int[]) get(e, Engine.class, "cheatSelection"))[id] = value;
	}

	@After
	public void resetStatics() {
		Engine.Lang = -1; // statics outlive the test: later launches must still see a first run
		Wave.numEnemies = Wave.prevEnemies = 0;
	}

	@Test
	public void completeMapScoresUnlocksAndAwards() throws Exception {
		Engine e = loadedEngine();
		Method complete = Engine.class.getDeclaredMethod("completeMap");
		complete.setAccessible(true);

		e.substage = 0; // not the last map: the next one loads, nothing is counted
		complete.invoke(e);
		assertEquals(1, e.substage);
		assertEquals(2, e.state);
		assertEquals(0, e.awardCount[0]);

		e.substage = 2; // last map of zone 0 stage 0, first clear, no hit taken
		e.score = 500;
		e.highscores[0] = 100;
		e.stagePerfect = true;
		e.inGame = e.inPlay = true;
		complete.invoke(e);
		assertEquals(3, e.state);
		assertFalse(e.inGame || e.inPlay);
		assertTrue(e.newHighScore);
		assertEquals(500, e.highscores[0]);
		assertTrue(e.newStage);
		assertFalse(e.newZone);
		assertEquals(1, e.numStagesCleared);
		assertEquals(1, e.awardCount[0]);
		assertEquals(500, e.awardCount[8]);
		assertEquals(1, e.awardCount[7]);
		assertTrue(e.newAward);

		e.substage = 2; // replay with a lower score after a hit
		e.score = 200;
		e.stagePerfect = false;
		complete.invoke(e);
		assertFalse(e.newHighScore);
		assertEquals(500, e.highscores[0]);
		assertEquals(1, e.numStagesCleared);
		assertEquals(2, e.awardCount[0]);
		assertEquals(700, e.awardCount[8]);
		assertEquals(1, e.awardCount[7]);

		e.stage = 3; // the fourth stage unlocks the next zone
		e.substage = 1;
		e.numStagesCleared = 3;
		complete.invoke(e);
		assertTrue(e.newStage && e.newZone);
		assertEquals(4, e.numStagesCleared);

		e.stage = 0; // a replay unlocks nothing new, so no unlock message shows
		e.substage = 2;
		complete.invoke(e);
		assertFalse(e.newStage || e.newZone);

		e.zone = 2; // the very last stage: award 6, nothing left to unlock
		e.stage = 3;
		e.substage = 1;
		e.numStagesCleared = 11;
		complete.invoke(e);
		assertFalse(e.newStage || e.newZone);
		assertEquals(12, e.numStagesCleared);
		assertEquals(1, e.awardCount[6]);
	}

	@Test
	public void damageHeroAndUseRage() throws Exception {
		Engine e = loadedEngine();
		e.life = 1;
		e.stagePerfect = true;
		assertFalse(e.damageHero()); // life 0 still survives
		assertEquals(0, e.life);
		assertFalse(e.stagePerfect);
		assertTrue(e.damageHero()); // below 0: defeated
		cheat(e, 4, 1); // invincible: life kept, the perfect stage still lost
		e.life = 2;
		e.stagePerfect = true;
		assertFalse(e.damageHero());
		assertEquals(2, e.life);
		assertFalse(e.stagePerfect);

		e.rage = 4;
		assertFalse(e.useRage(0));
		assertEquals(4, e.rage);
		assertEquals(0, e.awardCount[3]);
		e.rage = 5;
		assertTrue(e.useRage(0));
		assertEquals(0, e.rage);
		e.rage = 7;
		assertTrue(e.useRage(1));
		assertEquals(2, e.rage);
		cheat(e, 5, 1); // infinite ultimate: no rage needed or spent
		assertTrue(e.useRage(2));
		assertEquals(2, e.rage);
		assertArrayEquals(new int[] { 1, 1, 1 }, Arrays.copyOfRange(e.awardCount, 3, 6));
	}

	@Test
	public void collectAndCanDrop() throws Exception {
		Engine e = loadedEngine();
		e.life = 7;
		e.rage = 4;
		e.score = e.scorePending = 0;
		e.collect(24, 0);
		e.collect(24, 0);
		e.collect(25, 0);
		e.collect(25, 0);
		assertEquals(8, e.life);
		assertEquals(5, e.rage);
		assertEquals(0, e.score);
		e.collect(22, 25); // value x 10 points
		assertEquals(250, e.score);
		assertEquals(250, e.scorePending);

		assertFalse(e.canDrop(24));
		assertFalse(e.canDrop(25));
		e.life = 7;
		e.rage = 4;
		assertTrue(e.canDrop(24));
		assertTrue(e.canDrop(25));
		Wave.numEnemies = 2;
		Wave.prevEnemies = 1;
		assertFalse(e.canDrop(26)); // others need 4 enemies, of this wave and earlier ones
		Wave.prevEnemies = 2;
		assertTrue(e.canDrop(26));
	}

	@Test
	public void selectMenusLockLevelsPastTheCleared() throws Exception {
		Engine e = loadedEngine();
		e.numStagesCleared = 2; // zone 0 stages 0..2 playable
		e.openMenu(5);
		e.enable();
		e.refreshSelectMenu();
		assertFalse(e.isLocked); // no zone chosen yet
		e.keyEvent(true, -2); // cursor to zone 0
		e.keyEvent(true, -2); // zone 1: level 4
		assertEquals(1, e.zone);
		assertTrue(e.isLocked);
		e.keyEvent(true, -5);
		e.keyEvent(true, -5);
		assertEquals(5, e.menuId); // a locked zone cannot be chosen
		e.keyEvent(true, -1);
		assertFalse(e.isLocked);
		e.keyEvent(true, -5);
		assertEquals(5, e.menuId); // the first press only arms
		e.keyEvent(true, -5);
		assertEquals(6, e.menuId);

		e.enable();
		for (int i = 0; i < 3; i++) e.keyEvent(true, -2);
		assertEquals(2, e.stage);
		assertFalse(e.isLocked); // level 2 == cleared count: playable
		e.keyEvent(true, -2);
		assertTrue(e.isLocked);
		cheat(e, 3, 1); // unlock-all cheat
		e.refreshSelectMenu();
		assertFalse(e.isLocked);
		cheat(e, 3, 0);
		e.openMenu(4); // not a select menu
		assertFalse(e.isLocked);
	}

	// Waves run on map z0s0 m0: door points 1 (x 896), 2 (x 384), 3 (x 1408), hero at (896, 1248).

	static Engine waveMap(Engine e, int... record) throws Exception {
		if (e == null) e = loadedEngine();
		e.map.load(e, 0, 0, 0);
		byte[] b = new byte[record.length];
		for (int i = 0; i < b.length; i++) b[i] = (byte) record[i];
		Wave.loadWaves(b);
		return e;
	}

	/** x of each spawned enemy, in spawn order. */
	static List<Integer> enemyXs() throws Exception {
		Actor[] actors = (Actor[]) get(null, Actor.class, "actors");
		int n = (Integer) get(null, Actor.class, "numActors");
		List<Integer> xs = new ArrayList<>();
		for (int i = 0; i < n; i++)
			if ((Integer) get(actors[i], Actor.class, "superType") == 2) xs.add((Integer) get(actors[i], Actor.class, "x"));
		return xs;
	}

	static void ticks(int n) {
		while (--n >= 0) Wave.updateWaves();
	}

	@Test
	public void waveSchedulesPickTheirPoints() throws Exception {
		Engine e = waveMap(null, 6, 0, 1, 1, 0, 0, 0, 0, 0, 2, 9, 1, 3, 1, 2, 3); // mob
		Wave.destroyPoint(3);
		ticks(10); // 1 to start the wave, 8 of start delay, then the first spawn
		assertEquals(List.of(384, 896), enemyXs()); // every valid point at once

		waveMap(e, 4, 0, 2, 1, 0, 0, 0, 0, 0, 2, 9, 1, 3, 3, 1, 2); // sequence 3, 1, 2
		Wave.destroyPoint(1);
		ticks(40);
		assertEquals(List.of(1408, 384, 1408, 384), enemyXs());

		waveMap(e, 2, 0, 3, 1, 0, 0, 0, 0, 0, 2, 9, 1, 3, 1, 2, 3); // nearest
		((Actor[]) get(null, Actor.class, "actors"))[0].setLocation(384, 400); // hero by point 2
		ticks(10);
		Wave.destroyPoint(2);
		ticks(10);
		assertEquals(List.of(384, 896), enemyXs());

		waveMap(e, 3, 0, 0, 1, 0, 0, 0, 0, 0, 2, 9, 1, 2, 2, 3); // random
		Wave.destroyPoint(2);
		ticks(30);
		assertEquals(List.of(1408, 1408, 1408), enemyXs());
	}

	@Test
	public void waveCapsIntervalsAndWaits() throws Exception {
		Engine e = waveMap(null, 3, 0, 0, 2, 0, 0, 0, 0, 0, 2, 9, 1, 2, 2, 3); // random, 6 ticks
		Wave.destroyPoint(2);
		ticks(18);
		assertEquals(1, Wave.numEnemies); // half the points gone: 6 + 6 / 2 ticks apart
		ticks(1);
		assertEquals(2, Wave.numEnemies);

		waveMap(e, 5, 2, 0, 1, 0, 0, 0, 0, 0, 2, 9, 1, 2, 2, 3); // random, cap 2
		ticks(40);
		assertEquals(2, Wave.numEnemies);

		waveMap(e, 6, 3, 1, 1, 0, 0, 0, 0, 0, 2, 9, 1, 2, 2, 3); // mob of 2, cap 3
		ticks(40);
		assertEquals(2, Wave.numEnemies); // 2 alive + 2 more would pass the cap
		Wave.wasRemoved(0);
		ticks(5);
		assertEquals(3, Wave.numEnemies);

		// one enemy at point 2, then (wait 1) one at point 3 once every earlier enemy is dead
		waveMap(e, 1, 0, 0, 1, 0, 0, 0, 0, 0, 2, 9, 1, 1, 2, 1, 0, 0, 1, 1, 0, 0, 0, 0, 2, 9, 1, 1, 3);
		ticks(40);
		assertEquals(1, Wave.currentWave); // no rewards: done once spawned
		assertEquals(List.of(384), enemyXs());
		Wave.wasRemoved(0);
		ticks(2);
		assertEquals(0, Wave.numEnemies()); // waits one interval first
		ticks(2);
		assertEquals(List.of(384, 1408), enemyXs());
		ticks(2);
		assertFalse(Wave.hasCompleted()); // all spawned, one still alive
		Wave.wasRemoved(1);
		assertTrue(Wave.hasCompleted());

		waveMap(e, 1, 0, 0, 1, 0, 2, 0, 0, 0, 2, 9, 1, 1, 2); // two treasures after one enemy
		ticks(20);
		Wave.wasRemoved(0);
		ticks(2);
		Actor[] actors = (Actor[]) get(null, Actor.class, "actors");
		int n = (Integer) get(null, Actor.class, "numActors");
		assertEquals(Actor.TYPE_PU_TREASURE, get(actors[n - 1], Actor.class, "type"));
		assertNotEquals(Actor.TYPE_PU_TREASURE, get(actors[n - 2], Actor.class, "type")); // the second waits its interval
		ticks(3);
		assertEquals(n + 1, get(null, Actor.class, "numActors"));
	}

	@Test
	public void mapLoadReadsTilesActorsAndSpawnPoints() throws Exception {
		Engine e = loadedEngine();
		Map map = e.map;
		map.load(e, 0, 0, 1); // towers: telepads 2, 3 under towers, 7 x 9 room
		assertEquals(5, map.getTile(1, 1));
		assertEquals(0, map.getTile(6, 1));
		int[] border = (int[]) get(map, Map.class, "mapBorder");
		assertEquals(Map.BORDER_NORTH | Map.BORDER_WEST, border[7 + 1]);
		assertEquals(Map.BORDER_SOUTH | Map.BORDER_EAST, border[7 * 7 + 5]);
		assertEquals(Map.BORDER_NORTH, border[7 + 3]);
		assertEquals(0, border[7 * 4 + 3]);
		assertEquals(0, border[0]);

		int[][] points = (int[][]) get(map, Map.class, "spawnPoints");
		assertArrayEquals(new int[] { 0, 896, 1440 }, points[0]);
		assertArrayEquals(new int[] { 8, 896, 288 }, points[1]);
		assertArrayEquals(new int[] { -1, 384, 864 }, points[2]); // from the telepads
		assertArrayEquals(new int[] { -1, 1408, 864 }, points[3]);
		assertEquals(896, get(map, Map.class, "dropHCenter"));
		assertEquals(864, get(map, Map.class, "dropVCenter"));
		Camera camera = new Camera(240, 300); // a world as wide as the view after a wider one scrolled
		camera.reset(960, 600);
		camera.update(960, 600, 0);
		camera.reset(240, 288);
		camera.update(960, 600, 0);
		assertEquals(0, camera.x);
		assertEquals(-12, camera.getY());

		Actor[] actors = (Actor[]) get(null, Actor.class, "actors");
		int n = (Integer) get(null, Actor.class, "numActors");
		List<String> found = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			Actor a = actors[i];
			found.add(get(a, Actor.class, "type") + "@" + get(a, Actor.class, "x") + "," + get(a, Actor.class, "y") + "#" + get(a, Actor.class, "id"));
		}
		// hero (Swampfire in zone 0), two towers, two telepads, exit snapped to its tile row
		assertEquals(List.of("0@896,1248#-1", "18@384,672#2", "19@384,864#2", "18@1408,672#3", "19@1408,864#3", "46@896,156#-1"), found);
		assertTrue(Actor.isEndurance && Wave.loop);

		map.load(e, 1, 3, 1); // zone 1 boss map: Big Chill, boss fight, waves held
		assertEquals(1, Actor.getHeroType());
		assertTrue(Actor.isBossFight);
		assertFalse(Actor.isEndurance || Wave.running);
		assertEquals(2, Wave.numWaves);
	}
}
