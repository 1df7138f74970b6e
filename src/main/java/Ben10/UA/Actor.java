/*
 * Simulates and draws every entity of a level as instances of one class held in a fixed static
 * pool: the alien hero, escorted and rescued characters, enemies, the boss, towers, barrels,
 * pickups, projectiles and effects. Each instance is configured from a per-type byte script that
 * gives its supertype, size, speed, hit points, damage and animation records, and update() routes
 * it by supertype to its own behaviour routine. Once per tick updateActors advances the waves and
 * updates the hero, then every other non-projectile, then the projectiles, swapping removed actors
 * to the end of the pool for reuse. Static fields such as isFiring, smartbomb, slam and frozen
 * carry effects from one actor to the others across that order. Drawing relies on paintReady
 * building a depth-sorted list before paintShadows and paintActors walk it, and a level is
 * assembled with clear, then addActor or addExit, then addAll and beginMap.
 */
package Ben10.UA;

import java.io.IOException;

public final class Actor implements DeviceConfig, Resources {

public static final boolean PAINT_LOCATIONS = false;

// supertypes
public static final int SUPERTYPE_ALIEN = 0;
public static final int SUPERTYPE_ACTOR = 1;
public static final int SUPERTYPE_ENEMY = 2;
public static final int SUPERTYPE_BOSS = 3;
public static final int SUPERTYPE_STRUCTURE = 4;
public static final int SUPERTYPE_OBSTACLE = 5;
public static final int SUPERTYPE_ANDROMEDA = 6;
public static final int SUPERTYPE_SHIELD = 7;
public static final int SUPERTYPE_PICKUP = 8;
public static final int SUPERTYPE_PROJECTILE = 9;
public static final int SUPERTYPE_FX = 10;
public static final int SUPERTYPE_SPECIAL = 11;

private static final int MATTE_ALIEN_FLASH = 0xffff0000;
private static final int MATTE_ENEMY_FLASH = 0xffffffff;

/**
 * Colour of the flash matte built into each loaded sprite, indexed by supertype; loadSprites looks
 * it up through the script's supertype byte, and supertypes not set below keep 0.
 */
public static final int[] SUPERTYPE_FLASH = new int[12];
static
{
	SUPERTYPE_FLASH[SUPERTYPE_ALIEN] = MATTE_ALIEN_FLASH;
	SUPERTYPE_FLASH[SUPERTYPE_ENEMY] = MATTE_ENEMY_FLASH;
	SUPERTYPE_FLASH[SUPERTYPE_BOSS] = MATTE_ENEMY_FLASH;
	SUPERTYPE_FLASH[SUPERTYPE_STRUCTURE] = MATTE_ENEMY_FLASH;
	SUPERTYPE_FLASH[SUPERTYPE_OBSTACLE] = MATTE_ENEMY_FLASH;
}

// collision masks (bits by supertype)
public static final int MASK_OBSTRUCTION = 114;
/**
 * Each mask sets bit n for supertype n and is tested as mask & (1 << superType). 114 above selects
 * the actor, structure, obstacle and Andromeda supertypes, which enemies are pushed off, and 128
 * selects shields alone.
 */
public static final int MASK_SHIELD = 128;
public static final int MASK_SHOOTABLE = 189;
public static final int MASK_SHOOT_ENEMY = 129;
/**
 * Bits 2 to 5 select enemy, boss, structure and obstacle: the set that hero shots and
 * damageInRadius may damage.
 */
public static final int MASK_SHOOT_HERO = 60;

// signature indexes
public static final int SIG_INDEX_SUPERTYPE = 0;
public static final int SIG_INDEX_RADIUS = 1;
public static final int SIG_INDEX_ELEVATION = 2;
public static final int SIG_INDEX_SPEED = 3;
public static final int SIG_INDEX_HP = 4;
public static final int SIG_INDEX_DAMAGE = 5;
public static final int SIG_INDEX_SHADOW = 6;
public static final int SIG_INDEX_VALUE = 7;
public static final int SIG_INDEX_BONUS = 8;

/**
 * Count of header bytes at the start of every script; animation records begin at this offset, and
 * setAnimation walks them from here.
 */
private static final int SIGNATURE_LENGTH = 9;

public static final int MAX_HP = 0;

// alien types
public static final int TYPE_SWAMPFIRE = 0;
public static final int TYPE_BIGCHILL = 1;
public static final int TYPE_HUMUNGOSAUR = 2;
/**
 * Alien types 0 to 2 also index ALIEN_FIRE, INTERVAL_FIRE, INTERVAL_THREEWAY, ULTIMATE_DURATION
 * and LOAD_ALIENS, so they have to stay the first three type values.
 */
public static final int NUM_ALIENS = 3;

// projectile types
public static final int TYPE_SF_FIRE = 3;
public static final int TYPE_SF_ULTIMATE = 4;
public static final int TYPE_BC_FIRE = 5;
public static final int TYPE_BC_ULTIMATE = 6;
public static final int TYPE_HM_FIRE = 7;
public static final int TYPE_HM_ULTIMATE = 8;

// enemy types
public static final int TYPE_MINITOP = 9;
public static final int TYPE_SPINTOP = 10;
public static final int TYPE_BLADE = 11;
public static final int TYPE_SPIDERBOT = 12;
public static final int TYPE_ROBO = 13;
public static final int TYPE_SKULLBOT = 14;
public static final int TYPE_KILLER = 15;
public static final int TYPE_SPIDERBOMB = 16;
public static final int TYPE_LASER = 17;

// misc types
public static final int TYPE_TOWER = 18;
public static final int TYPE_TELEPAD = 19;
public static final int TYPE_BARREL = 20;
public static final int TYPE_CRATER = 21;

// pickup types
public static final int TYPE_PU_TREASURE = 22;
public static final int TYPE_PU_REWARD = 23;
public static final int TYPE_PU_HEALTH = 24;
public static final int TYPE_PU_RAGE = 25;
public static final int TYPE_PU_SHOTBURST = 26;
public static final int TYPE_PU_THREEWAY = 27;
public static final int TYPE_PU_DOUBLE = 28;

// characters
public static final int TYPE_BEN = 29;
public static final int TYPE_GWEN = 30;
public static final int TYPE_MAX = 31;
public static final int TYPE_SHIELD = 32;
public static final int TYPE_SHIELD_BACK = 33;
public static final int TYPE_ANDREAS = 34;
public static final int TYPE_BIVALVAN = 35;
public static final int TYPE_GALAPAGUS = 36;
public static final int TYPE_PANDOR = 37;
public static final int TYPE_RAAD = 38;

// boss types
public static final int TYPE_AGGREGOR = 39;
public static final int TYPE_ULT_AGGREGOR = 40;

public static final int TYPE_FIREBALL = 41;
public static final int TYPE_ICEBALL = 42;
public static final int TYPE_BUZZBALL = 43;
public static final int TYPE_WHIRLBALL = 44;
public static final int TYPE_MEGABALL = 45;

// special types
public static final int TYPE_EXIT = 46;

/**
 * Sizes the sprites table, so every TYPE_ value above must be below it; the effect types below
 * index sprEffects instead and can reuse small numbers.
 */
public static final int NUM_TYPES = 47;

// effect types
public static final int TYPE_FX_EXPLODE = 0;
public static final int TYPE_FX_EXPLODE_S = 1;
public static final int TYPE_FX_IMPACT = 2;
public static final int TYPE_FX_PICKUP = 3;
public static final int TYPE_FX_TELEPORT = 4;

public static final int NUM_EFFECTS = 5;

// offsets
private static final int EXIT_HEIGHT = 72;
private static final int EXIT_WIDTH = 112;

private static final int SPEED_SLIDE_H = 8;
private static final int SPEED_SLIDE_V = 4;

public static final int ARC_WIDE = 12;
public static final int ARC_NARROW = 6;

private static final int NUM_SECONDARIES = 6;

// players
private static final int STATE_IDLE = 0;
private static final int STATE_FIRING = 1;
private static final int STATE_MOVING = 2;
private static final int STATE_ENTERING = 3;
private static final int STATE_ULTIMATE = 50;

private static final int TICKS_FLASH = 2;
private static final int TICKS_INVULNERABLE = 3;
private static final int TICKS_SHOW_GAUGE = 10;
private static final int TICKS_PICKUP_KILL = 8;
private static final int TICKS_PICKUP_FLICKER = 20;
/**
 * Gives 80 ticks in total, and updatePickup makes a pickup flicker once its lifetime falls under
 * TICKS_PICKUP_FLICKER, so the last 20 of them blink.
 */
private static final int TICKS_PICKUP_EXPIRE = TICKS_PICKUP_FLICKER << 2;

private static final int ULTIMATE_FLASH = 2;

private static final int PAUSE_RETURN = 12;

// swampfire (0)
private static final int ULTIMATE_SF_RADIUS = 128;
private static final int ULTIMATE_SF_INCREASE = 20;
private static final int ULTIMATE_SF_CHORD = 160;
private static final int ULTIMATE_SF_SMARTBOMB = 1;

// big chill (1)
private static final int ULTIMATE_BC_RADIUS = 220;
private static final int ULTIMATE_BC_SMARTBOMB = 1;
private static final int ULTIMATE_BC_SHAKE = 4;
private static final int ULTIMATE_BC_DELAY = 12;
private static final int ULTIMATE_BC_FROZEN = 48;
private static final int ULTIMATE_BC_OX = 16;
private static final int ULTIMATE_BC_OY = 20;

// humungosaur (2)
private static final int ULTIMATE_HM_RADIUS = 120;
private static final int ULTIMATE_HM_SMARTBOMB = 16;
private static final int ULTIMATE_HM_SHAKE = 6;
private static final int ULTIMATE_HM_HIT = 180;
private static final int ULTIMATE_HM_DAMAGE = 9;

// directions
public static final int NUM_DIRS = 16;
public static final int QUART_DIRS = 4;
public static final int HALF_DIRS = 8;
public static final int NUM_DEGREES = 256;
/**
 * A full turn is 256 angle steps, so each of the 16 directions spans 16 steps. DIR_NORTH is 0 and
 * values grow clockwise on screen; DIR_EAST 4 gives angle 64.
 */
public static final int DIR_DEGREES = (NUM_DEGREES / NUM_DIRS);

public static final int DIR_NONE = -1;
public static final int DIR_NORTH = 0;
public static final int DIR_NE = 2;
public static final int DIR_EAST = 4;
public static final int DIR_SE = 6;
public static final int DIR_SOUTH = 8;
public static final int DIR_SW = 10;
public static final int DIR_WEST = 12;
public static final int DIR_NW = 14;

// enemies
private static final int DISTANCE_DETONATE = 320;
private static final int DISTANCE_KILL = 200;
public static final int DISTANCE_RESCUE = 24;
private static final int DISTANCE_SHOOT = 320;
/**
 * RANGE_SHOOT is compared with getRange, the larger of the x and y gaps, while the DISTANCE_
 * values are compared with getMagnitude.
 */
private static final int RANGE_SHOOT = 800;
private static final int EXPLODE_RADIUS = 176;

/**
 * Sizes enemyTargets and also sets the odds in enemyLaunch: when more than one target is listed,
 * an enemy goes for the hero only when getOccurence(4) succeeds.
 */
private static final int MAX_ENEMY_TARGETS = 4;

private static final int SPAWN_RADIUS = 48;
private static final int SPEED_LAUNCH = 24;
private static final int TELEPORT_RISE = 48;

private static final int AI_LAUNCHED = 0;
private static final int AI_WAIT = 1;
private static final int AI_RESUME = 2;
private static final int AI_FOLLOW = 3;
private static final int AI_BOUNCE = 4;
private static final int AI_FIRING = 5;
private static final int AI_SENTRY = 6;
private static final int AI_DETONATE = 7;
private static final int AI_HUNT = 8;
private static final int AI_WAIT_SHRINK = 10;
private static final int AI_SHRINK = 11;

public static final int TICKS_RESCUE = 8;
private static final int TICKS_SPIDERBOMB = 15;

// actors
private static final int ACTIVATE_SEPERATE = 36;
private static final int ACTIVATE_INTERVAL = 48;
/**
 * Killer activations are spaced so that each one waits ACTIVATE_INTERVAL plus a random part, and
 * at least ACTIVATE_SEPERATE ticks after the previous killer's activation.
 */
private static final int ACTIVATE_RANDOM = ACTIVATE_INTERVAL;

private static final int DELAY_ENTER_MAP = 10;

// boss
public static final boolean BOSS_START_ANGRY = false;

private static final int BOSS_A_THREEWAY = 0;
private static final int BOSS_B_STREAM = 1;
private static final int BOSS_C_HOMING = 2;
private static final int BOSS_D_SWEEP6 = 3;
private static final int BOSS_E_SWEEP7 = 4;
private static final int BOSS_F_SHOWER = 5;
private static final int BOSS_G_HOMING = 6;
private static final int BOSS_H_BOMB = 7;
private static final int BOSS_I_BAR = 8;
private static final int BOSS_J_SHRINK = 9;
private static final int BOSS_K_CROSS = 10;
private static final int BOSS_L_SPAWN = 11;
private static final int BOSS_M_GIVEAWAY = 12;

private static final int BOSS_TICKS_WAIT = 6;
private static final int BOSS_TICKS_RESUME = 6;
private static final int BOSS_TICKS_START = 4;

private static final int BOSS_FIRE_DISTANCE = 16;
private static final int BOSS_FIREBALL_DURATION = 36;

private static final int BOSS_HOMING_SPEED = 24;

// pickups
private static final int TICKS_DROP_DELAY = 4;
private static final int POWERUP_AMMO = 24;
private static final int DAMAGE_SHOTBURST = 3;

// sprites
private static final int NUM_SHADOWS = 3;

private static final int DEPTH_EFFECT = 0;
private static final int DEPTH_DEFAULT = 1;
private static final int DEPTH_FLOOR = 2;

public static final int TILE_WIDTH = 256;
public static final int TILE_HEIGHT = 192;

/**
 * Script radius and elevation bytes are multiplied by this to get world units.
 */
public static final int SCALE = 4;

/**
 * Size of the pool that initActors fills once; addActor hands slots out in order and reuses the
 * objects instead of creating new ones.
 */
private static final int MAX_ACTORS = 96;

public static final int CTRLS_DIR = 0;
public static final int CTRLS_ACTION = 1;
private static final int NUM_CONTROLS = 2;

/**
 * Set when the hero or a front shield dies. It blanks the hero's direction input and stops enemy
 * actions until clear().
 */
private static boolean failed;
/**
 * Written by updateAndromeda after the hero has already updated, so the hero reads it on the
 * following tick; updateActors clears it between the two.
 */
public static boolean isRescuing;
public static boolean isUltimate;
/**
 * Set during a tick by any enemy, the boss, a structure or an obstacle that the hero's canSee
 * reports in front of it. updateAlien reads and clears it on the next tick to decide on automatic
 * fire.
 */
public static boolean isFiring;
public static boolean heroAtExit;
public static boolean isEndurance;

/**
 * Per-type byte scripts: SIGNATURE_LENGTH header bytes of stats, then animation records laid out
 * as length, loops, frame rate and frame numbers.
 */
public static byte[][] scripts;

private static Engine engine;
private static Map map;
private static Camera camera;

private static Actor hero;
private static Actor gwen;
private static Actor max;
private static Actor exit;

/**
 * Head of the depth-sorted list linked through next by addToStack; paintReady rebuilds it each
 * frame and addAll consumes it.
 */
private static Actor stack;

private static Image[] imgShadows;

private static int numActors;
private static int numTowers;
/**
 * powerup holds the active weapon pickup type, or -1 for none; powerupAmmo counts the shots left
 * before it reverts.
 */
private static int powerup, powerupAmmo;
/**
 * Ticks during which hurt ignores hits on the hero; each hit that lands sets it to
 * TICKS_INVULNERABLE.
 */
private static int invulnerable;
/**
 * Ticks that enemies stand still after the Big Chill ultimate. Waves do not advance while it runs,
 * and updateActors ends it early once Wave reports no enemies.
 */
private static int frozen;

private static int numAndromeda;

/**
 * Shot cooldown for whichever alien is the hero; a shot fires only when it has counted down to 0.
 */
private static int fireTicks;
/**
 * Index into FIRE_NARROW or FIRE_WIDE; it advances with every shot so that consecutive shots fan
 * out slightly.
 */
private static int fireOffset;

private static boolean bossIsAngry;
private static boolean bossStarted;

/**
 * bossWait counts ticks before the boss acts again. bossAttack is the attack in progress, or -1
 * while one is being chosen, and bossPrev is the last attack, which is not picked twice in a row
 * when at least three are on offer.
 */
private static int bossWait;
private static int bossPrev;
private static int bossAttack;
/**
 * Heading of the next ball thrown in the shower attack; 128 means aim at the hero instead of using
 * a fixed angle.
 */
private static int bossAim;

public static boolean isBossFight;

private static boolean exitIsOpen;
private static int heroEnterY;

/**
 * Damage dealt to every enemy, the boss and every structure when each of them updates this tick.
 * The hero sets it before the others run, and updateActors zeroes it at the end so it lands once.
 */
private static int smartbomb;
private static int slowdown;
/**
 * Ticks that updateActors skips entirely; pause() only ever raises it.
 */
private static int paused;

/**
 * Tick counter advanced once per updateActors call; it times killer staggering and the gauge
 * blink.
 */
private static int global;
/**
 * Tick on which the most recently launched killer is scheduled to activate; 0 until the first
 * killer is launched.
 */
private static int activate;

private static Actor boss;

private static int numPowerups;

// ultimate stuff
private static int ultimateStage;
private static int spiralRadius;
private static int spiralAngle;
private static int ultimateDelay;
/**
 * Set for the tick of a Humungosaur slam. Megaballs and their orbiting fireballs vanish while it
 * is non-zero, and updateActors resets it.
 */
private static int slam;

/**
 * Placement id from addActor. It links a spawner to the telepad with the same id and selects the
 * boss's attack tables and timings.
 */
private int id;
/**
 * Index of the wave this actor belongs to, or -1; explode reports the removal to Wave only when it
 * is set.
 */
private int wave;

private int type;
private Actor target;
private int hp;
private int damage;
private int flash;
private int showHp;
/**
 * Ticks during which a following enemy makes no random turns, after it veers off an obstacle or
 * takes a large turn.
 */
private int steady;

private int x, y;
private int px, py;
private int vx, vy;
private int speed;
private int dir;
/**
 * Ticks to wait before the actor updates at all. paintReady also hides it while this is non-zero,
 * which keeps telepad-spawned enemies and fresh drops unseen at first.
 */
private int delay;
/**
 * Multi-purpose counter whose meaning depends on type and state: shots left in an attack, ultimate
 * steps, rescue ticks, a killer's activation countdown, sentry reload, or the spin angle of a
 * megaball and the angle offset of its orbiters.
 */
private int counter;
/**
 * Ticks that an enemy entering from the map edge stays immune to hits and skips map collision and
 * AI.
 */
private int launching;
/**
 * Ticks until expiry for pickups and timed projectiles; for projectiles, 0 means no limit.
 */
private int lifetime;

private boolean visible;
private boolean dead;
private boolean remove;
/**
 * Enemy target touched on the previous tick, so a blade that keeps touching the hero hurts it only
 * on the first tick of contact.
 */
private Actor prevHit;

private Actor next;

/**
 * World units. Collisions use radius as half the footprint's width, with the height three quarters
 * of that, and elevation lifts the sprite above its shadow.
 */
private int radius, elevation;

private int state, ticks;

private int anim;
/**
 * Script frame numbers of the current animation, or null to play sprite frames from 0 upward, as
 * effects do.
 */
public byte[] frames;
public int numFrames;
public int frameRate;
private DSprite sprite;
public boolean complete;
public int frame;
public int frameIndex;
public int frameDelay;
public int loops;
/**
 * Loops to play before complete is set; 0 means loop forever.
 */
public int targetLoops;

private int shadow;

/**
 * Paint layer, with floor painted first, then default, then effects, plus a y bias used only when
 * comparing actors within a layer.
 */
private int depth, depthAdjust;
/**
 * For a megaball, the spin added to counter each tick; for an orbiting fireball, the orbit radius,
 * where 0 means it follows the megaball's own radius.
 */
private int radial;

private byte[] script;

private int superType;

/**
 * Returns a pooled instance to a neutral state before reuse. superType, type, hp, speed and damage
 * are left alone, so init(int) or initEffect must follow and set them.
 */
private void init()
{
	id = -1;
	wave = -1;
	script = null;
	state = -1;

	ticks = 0;
	steady = 0;

	anim = -1;
	sprite = null;

	shadow = -1;
	radius = 0;
	elevation = 0;

	depth = DEPTH_DEFAULT;
	depthAdjust = 0;

	radial = 0;

	vx = 0;
	vy = 0;
	dir = DIR_SOUTH;

	counter = 0;
	delay = 0;
	launching = 0;
	lifetime = 0;

	flash = 0;
	showHp = 0;

	visible = true;
	dead = false;
	remove = false;

	prevHit = null;

	target = null;

	// With no frames, numFrames is 0, so complete reads true until an animation is started.
	reset(null);
}

/**
 * Builds an actor from scripts[type]. Header bytes give the supertype, then radius and elevation
 * scaled by SCALE (a radius byte of 6 gives 24), then speed, hp, damage and shadow index.
 * Animation 0 starts only if sprites are loaded for the type.
 */
public void init(int type)
{
	init();

	script = scripts[type];

	superType = script[SIG_INDEX_SUPERTYPE];
	this.type = type;

	radius = script[SIG_INDEX_RADIUS] * SCALE;
	elevation = script[SIG_INDEX_ELEVATION] * SCALE;

	speed = script[SIG_INDEX_SPEED];

	if (superType == SUPERTYPE_ENEMY)
	{
		// Enemies run at seven eighths of the script speed: 16 becomes 14.
		speed = speed * 7 >> 3;
	}

	hp = script[SIG_INDEX_HP];
	damage = script[SIG_INDEX_DAMAGE];
	shadow = script[SIG_INDEX_SHADOW];

	setSprite(0);

	if (sprite != null)
	{
		setAnimation(0);
	}

	// These values steer addToStack. The telepad joins the floor layer, which is painted first; at
	// equal y the crater and rear shield sort behind other actors and the front shield in front.
	switch (type)
	{
		case TYPE_TELEPAD:
			depth = DEPTH_FLOOR;
		break;

		case TYPE_CRATER:
		case TYPE_SHIELD_BACK:
			depthAdjust = 1;
		break;

		case TYPE_SHIELD:
			depthAdjust = -1;
		break;
	}
}

/**
 * Linear scan; an empty list gives false.
 */
public static boolean isOfType(int[] types, int type)
{
	boolean isOfType = false;

	for (int i = types.length; --i >= 0;)
	{
		if (type == types[i])
		{
			isOfType = true;

			break;
		}
	}

	return (isOfType);
}

public void setWave(int wave)
{
	this.wave = wave;
}

/**
 * Turns the slot into a one-shot effect. type -1 keeps it out of getMatch and getActor lookups,
 * and it plays the sprite's raw frames once before updateFx removes it.
 */
private void initEffect(int type)
{
	init();

	superType = SUPERTYPE_FX;
	this.type = -1;

	sprite = sprEffects[type];
	reset(sprite.getRawFrameCount());
	setLoops(1);

	depth = DEPTH_EFFECT;
}

/**
 * Called by addAll once per placed actor, in paint-stack order. It records the singletons and
 * counters the level logic reads; if a type is placed twice, the later one wins. The hero also
 * joins enemyTargets so that enemies aim at it.
 */
private void add()
{
	switch (type)
	{
		case TYPE_SWAMPFIRE:
		case TYPE_BIGCHILL:
		case TYPE_HUMUNGOSAUR:
			hero = this;
			addToList(enemyTargets);
		break;

		case TYPE_MAX:
			max = this;
		break;

		case TYPE_GWEN:
			gwen = this;
		break;

		case TYPE_ANDREAS:
		case TYPE_BIVALVAN:
		case TYPE_GALAPAGUS:
		case TYPE_RAAD:
		case TYPE_PANDOR:
			numAndromeda++;
		break;

		case TYPE_EXIT:
			exit = this;
		break;

		case TYPE_AGGREGOR:
		case TYPE_ULT_AGGREGOR:
			isBossFight = true;
			boss = this;
		break;

		case TYPE_TOWER:
			numTowers++;
		break;

		case TYPE_TELEPAD:
			// The telepad registers a spawn point with the map under its placement id, which is
			// what getMatch later pairs enemies with.
			map.addSpawn(id, x, y, -1);
		break;
	}

	updatePosition();
}

/**
 * Fills the highest free slot; if every slot is taken, the actor is not listed.
 */
private void addToList(Actor[] list)
{
	for (int i = list.length; --i >= 0;)
	{
		if (list[i] == null)
		{
			list[i] = this;

			break;
		}
	}
}

private void removeFromList(Actor[] list)
{
	for (int i = list.length; --i >= 0;)
	{
		if (list[i] == this)
		{
			list[i] = null;

			break;
		}
	}
}

private static void clearList(Actor[] list)
{
	for (int i = list.length; --i >= 0;)
	{
		list[i] = null;
	}
}

private static int listSize(Actor[] list)
{
	int count = 0;

	for (int i = list.length; --i >= 0;)
	{
		if (list[i] != null)
		{
			count++;
		}
	}

	return (count);
}

/**
 * Converts world coordinates to pixels with world tiles of 256 by 192. update() calls it after
 * every behaviour step, so move() alone leaves px and py stale until then.
 */
private void updatePosition()
{
	px = (x * GFX_TILE_WIDTH) / TILE_WIDTH;
	py = (y * GFX_TILE_HEIGHT) / TILE_HEIGHT;
}

public void setLocation(int x, int y)
{
	this.x = x;
	this.y = y;

	updatePosition();
}

private void move()
{
	x += vx;
	y += vy;
}

private void stop()
{
	vy = vx = 0;
}

private boolean isMoving()
{
	return ((vx != 0) || (vy != 0));
}

private int getDirection(Actor a)
{
	return (getDirection(a.x - x, a.y - y));
}

/**
 * Chebyshev distance: for gaps of 30 and -50 it returns 50.
 */
private int getRange(Actor a)
{
	int adx;
	int ady;

	if (a.x > x)
	{
		adx = a.x - x;
	}
	else
	{
		adx = x - a.x;
	}

	if (a.y > y)
	{
		ady = a.y - y;
	}
	else
	{
		ady = y - a.y;
	}

	if (adx < ady)
	{
		adx = ady;
	}

	return (adx);
}

/**
 * Wraps by a single lap: -1 becomes 15 and 16 becomes 0.
 */
private void setDir(int dir)
{
	if (dir < 0)
	{
		dir += NUM_DIRS;
	}
	else if (dir >= NUM_DIRS)
	{
		dir -= NUM_DIRS;
	}

	this.dir = dir;
}

private void setArc(int dir)
{
	setArc(dir, 0);
}

/**
 * Sets the velocity at the current speed toward dir * 16 plus offset angle steps; DIR_EAST with
 * offset 0 gives angle 64.
 */
private void setArc(int dir, int offset)
{
	setDir(dir);

	setAngle(dir * DIR_DEGREES + offset);
}

private void setAngle(int angle)
{
	setAngle(angle, speed);
}

/**
 * engine.sin and engine.cos take the radius as their second argument; y is negated because screen
 * y grows downward, so angle 0 moves up the screen.
 */
private void setAngle(int angle, int speed)
{
	vx = engine.sin(angle, speed);
	vy = -engine.cos(angle, speed);
}

/**
 * Aims the velocity along the given vector at the current speed, using the approximate magnitude:
 * dirX 100, dirY 0 and speed 24 give vx 24, vy 0.
 */
private void setDirection(int dirX, int dirY)
{
	int magnitude = getMagnitude(dirX, dirY);

	vx = speed * dirX / magnitude;
	vy = speed * dirY / magnitude;
}

/**
 * Rotates the velocity vector by the given angle steps; the boss three-way attack uses -14, 0 and
 * 14 to fan its shots.
 */
private void rotateVelocity(int rotation)
{
	int oVx = vx;
	int oVy = vy;

	vx = engine.cos(rotation, oVx) - engine.sin(rotation, oVy);
	vy = engine.sin(rotation, oVx) + engine.cos(rotation, oVy);
}

/**
 * Signed shortest turn in direction steps, between -8 and 8: from 14 to 1, the raw difference of
 * -13 becomes +3.
 */
private int getTurn(int toDir, int dir)
{
	int turn = toDir - dir;

	// turn the closest direction
	if (turn > HALF_DIRS)
	{
		turn -= NUM_DIRS;
	}
	else if (-turn > HALF_DIRS)
	{
		turn += NUM_DIRS;
	}

	return (turn);
}

/**
 * Moves one direction step per call. dir can leave 0..15 briefly, and setArc wraps it through
 * setDir. Returns true once dir equals toDir.
 */
private boolean turnTo(int toDir)
{
	int turn = getTurn(toDir, dir);

	if (turn < 0)
	{
		dir--;
	}
	else if (turn > 0)
	{
		dir++;
	}

	setArc(dir);

	return (dir == toDir);
}

private void turnTo(Actor a)
{
	turnTo(getDirection(a));
}

/**
 * Adds getRandom(maxTurn + 1) and subtracts half of maxTurn, so the turn is centred on the current
 * heading; with 6, the draw is shifted back by 3.
 */
private void randomTurn(int maxTurn)
{
	int newDir = dir + getRandom(maxTurn + 1) - (maxTurn >> 1);

	setArc(newDir);
}

/**
 * Prepares a freshly added enemy to enter play. It picks a target, recomputes speed, places the
 * enemy inside the map or just outside the given edge, starts it at launch speed, and, when a
 * telepad shares the point id, holds the enemy back until the telepad animation has played.
 */
public void enemyLaunch(int point, int direction, int wait)
{
	Actor telepad;
	int boost;

	delay = wait;

	// choose enemy target
	final int numTargets = listSize(enemyTargets);

	// With several targets listed, the enemy usually picks a target other than the hero; with
	// exactly one listed, it goes for the hero.
	if ((numTargets != 1) && !getOccurence(MAX_ENEMY_TARGETS))
	{
		int rand = GameCanvas.getRandom(numTargets - 1);

		// Walks enemyTargets, skipping empty slots and the hero, and stops after rand + 1 matches,
		// leaving target on the chosen entry.
		for (int i = 0; rand >= 0;)
		{
			target = enemyTargets[i];

			if ((target != null) && (target != hero))
			{
				rand--;
			}

			i++;
		}
	}
	else
	{
		target = hero;
	}

	// adjust accordingly
	speed = script[SIG_INDEX_SPEED];

	// Enemies chasing something other than the hero move at three quarters of script speed before
	// the enemy reduction: 16 becomes 12, then 10 after the seven-eighths cut.
	if (target != hero)
	{
		speed = (speed >> 1) + (speed >> 2);
	}

	if (superType == SUPERTYPE_ENEMY)
	{
		speed = speed * 7 >> 3;
	}
	
	boost = SPEED_LAUNCH;

	// launch from within the map
	if (direction == DIR_NONE)
	{
		// Launched from inside the map: it faces its target with up to three steps of random
		// deviation and makes its first AI decision after 4 ticks.
		dir = getDirection(target);
		randomTurn(6);
		state = AI_LAUNCHED;
		ticks = 4;
	}

	// launch from map edge
	else
	{
		int dx, dy;

		dir = direction;

		dx = DIR_X[dir >> 1];
		dy = DIR_Y[dir >> 1];

		if (dx != 0)
		{
			// Edge spawns are pushed outside the map along the launch direction, and launching
			// holds off hits, AI and map collision while the enemy crosses in: a radius of 24 at
			// boost 24 gives 2 ticks.
			x -= (radius + SPAWN_RADIUS) * dx;

			launching = (radius << 1) / boost;
		}
		else if (dy > 0)
		{
			y -= SPAWN_RADIUS;

			launching = radius / boost;
		}
		else if (dy < 0)
		{
			y += radius + SPAWN_RADIUS;

			launching = (radius << 1) / boost;
		}

		updatePosition();

		state = AI_LAUNCHED;
		ticks = 1;
	}

	setDir(dir);
	// The launch uses SPEED_LAUNCH rather than speed; the next AI decision resets the velocity
	// through setArc at normal speed.
	setAngle(dir * DIR_DEGREES, boost);
	setAnimation(1);

	// activate telepad
	if ((telepad = getMatch(TYPE_TELEPAD, point)) != null)
	{
		// The telepad animation's length replaces the delay passed in, so the enemy appears as the
		// telepad finishes.
		telepad.setAnimation(1);

		delay = telepad.getFrameCount();
	}

	// update stagger
	if (type == TYPE_KILLER)
	{
		// A killer's counter becomes its activation countdown, pushed later if needed to land at
		// least ACTIVATE_SEPERATE ticks after the previous killer's. Example: global 100 and
		// counter 60 give 160; with the previous activation at 150 the gap is 160 - 186 = -26, so
		// counter becomes 86 and activate becomes 186.
		counter = GameCanvas.getRandom(ACTIVATE_INTERVAL) + ACTIVATE_RANDOM;

		if (activate > 0)
		{
			int interval = (global + counter) - (activate + ACTIVATE_SEPERATE);

			if (interval < 0)
			{
				counter -= interval;
			}
		}

		activate = global + counter;
	}
}

/**
 * True when the enemy lies ahead of the hero on both axes it faces. For straight facings the enemy
 * must also be further ahead than to the side: facing north, an enemy at dx 30, dy -50 is seen,
 * but one at dx 60, dy -50 is not. Diagonal facings accept the whole quadrant.
 */
private boolean canSee(Actor enemy)
{
	boolean canSee = false;
	int dx, dirX;
	int dy, dirY;

	// facing?
	dx = enemy.x - x;
	dirX = DIR_X[dir >> 1];

	if (((dirX <= 0) || (dx > 0)) && ((dirX >= 0) || (dx < 0)))
	{
		dy = enemy.y - y;
		dirY = DIR_Y[dir >> 1];

		// facing?
		if (((dirY <= 0) || (dy > 0)) && ((dirY >= 0) || (dy < 0)))
		{
			// vertically aligned?
			if (dirX == 0)
			{
				int i = dx;

				if (i < 0)
				{
					i = -i;
				}
				if ((dirY < 0) && (-dy <= i)
					 || (dirY > 0) && (dy <= i))
				{
					return (canSee);
				}
			}

			// horizontally aligned?
			if (dirY == 0)
			{
				int j = dy;

				if (j < 0)
				{
					j = -j;
				}

				if ((dirX < 0) && (-dx <= j)
					 || (dirX > 0) && (dx <= j))
				{
					return (canSee);
				}
			}

			canSee = true;
		}
	}

	return (canSee);
}

/**
 * Spawns a shot of the given type at the shooter's position, heading dir plus offset angle steps
 * at the type's script speed.
 */
private Actor fireMissile(int type, int dir, int offset)
{
	Actor missile;

	if (dir < 0)
	{
		dir += NUM_DIRS;
	}
	else if (dir >= NUM_DIRS)
	{
		dir -= NUM_DIRS;
	}

	missile = addActor(type);

	missile.setLocation(x, y);
	missile.setArc(dir, offset);
	missile.dir = dir;

	return (missile);
}

/**
 * Starts the hero's walk-in. map.spawn gives the entry direction, the hero is placed radius plus
 * 48 below its placed y, and updateAlien walks it in STATE_ENTERING until it passes heroEnterY.
 * The 10-tick delay hides it first.
 */
private void enterHero()
{
	heroEnterY = y;
	dir = map.spawn(this, 0);

	y += radius + SPAWN_RADIUS;
	updatePosition();

	setArc(dir);
	setAnimation(1);

	state = STATE_ENTERING;
	delay = DELAY_ENTER_MAP;
}

/**
 * Missing sprite arrays and out-of-range indexes leave the current sprite in place.
 */
private void setSprite(int index)
{
	final DSprite[] sprites = Actor.sprites[type];
	if (sprites != null && index < sprites.length)
	{
		sprite = sprites[index];
	}
}

/**
 * For actors whose frames span several sheets, frame numbers run on from one sheet to the next
 * starting at sheet offset. With sheets of 8 and 6 frames, frame 10 selects the second sheet and
 * returns local frame 2.
 */
private int setAutoSprite(int frame, int offset)
{
	for (int s = offset; true; s++)
	{
		int count;

		sprite = sprites[type][s];
		count = sprite.getRawFrameCount();

		if (frame < count)
		{
			break;
		}

		frame -= count;
	}

	return (frame);
}

/**
 * Finds record id by hopping over earlier records through their length bytes. The length counts
 * itself and the loop and rate bytes, so 7, 0, 2 followed by four frame numbers plays 4 frames
 * forever at 2 ticks each. Returns false when the record lies past the end of the script; a
 * negative id clears the animation.
 */
private boolean setAnimation(int id)
{
	byte[] frames = null;
	int ap;
	int numFrames;
	int loops = 0;
	int frameRate = 1;

	if (id >= 0)
	{
		// already playing this looping animation
		if ((id == anim) && (targetLoops == 0))
		{
			return (true);
		}

		// A looping animation already playing is left running, while one-shot animations restart
		// when requested again.
		ap = SIGNATURE_LENGTH;
		for (int i = id; --i >= 0;)
		{
			ap += script[ap];
		}

		if (ap >= script.length)
		{
			return (false);
		}

		numFrames = script[ap++] - 3;
		loops = script[ap++];
		frameRate = script[ap++];

		frames = new byte[numFrames];

		for (int i = 0; i < numFrames; i++)
		{
			frames[i] = script[ap++];
		}
	}

	// reset with the frames sets loops to 0 and complete is recomputed, so setLoops must follow
	// it.
	reset(frames, frameRate);
	setLoops(loops);

	anim = id;

	return (true);
}

/**
 * Draws the sprite at its pixel position less the camera, raised by elevation. Multi-sheet actors
 * pick their sheet from the frame, pickups blink near expiry, a skullbot shakes by a pixel while
 * its sentry countdown is between 1 and 7, a hit actor shows its matte, and a health gauge is
 * drawn while showHp runs.
 */
private void paint(Graphics g)
{
	int px, py, oy;
	int f;

	if (elevation <= 0)
	{
		oy = 0;
	}
	else
	{
		oy = (elevation * GFX_TILE_HEIGHT) / TILE_HEIGHT;
	}

	px = this.px - camera.x;
	py = this.py - (camera.getY() + oy);

	f = frame;

	if (sprite != null)
	{
		if (superType == SUPERTYPE_FX)
		{
			sprite.paint(g, px, py, f);
		}
		else
		{
			// automatic sprite pairing
			if ((superType == SUPERTYPE_ACTOR) || (superType == SUPERTYPE_BOSS))
			{
				f = setAutoSprite(f, 0);
			}
			else if ((superType == SUPERTYPE_ALIEN) && isUltimate)
			{
				// During an ultimate the hero's frames are counted from sprite sheet 2 onward.
				f = setAutoSprite(f, 2);
			}

			boolean flicker = false;

			if (superType == SUPERTYPE_PICKUP)
			{
				if (lifetime < TICKS_PICKUP_FLICKER)
				{
					// A pickup is skipped on even lifetimes during its last TICKS_PICKUP_FLICKER
					// ticks.
					flicker = ((lifetime & 1) == 0);
				}
			}
			else if ((type == TYPE_SKULLBOT) && (counter > 0) && (counter < 8))
			{
				py -= counter & 1;
			}

			if (!flicker)
			{
				final DSprite s;

				if (flash > 0)
				{
					s = sprite.matte;
				}
				else
				{
					s = sprite;
				}

				s.paintDirectional(g, px, py, f, dir);

				if (showHp > 0)
				{
					final int maxHp = script[SIG_INDEX_HP];
					int y = py;
					int color = UI.GAUGE_COLOR_RED;

					if (superType == SUPERTYPE_BOSS)
					{
						y += GFX_BOSS_GAUGE_OY;
					}
					else if (superType == SUPERTYPE_ANDROMEDA)
					{
						y += GFX_ANDROMEDA_GAUGE_OY;

						color = UI.GAUGE_COLOR_GRAY;
					}
					else if (superType == SUPERTYPE_SHIELD)
					{
						y += GFX_SHIELD_GAUGE_OY;

						color = UI.GAUGE_COLOR_PURPLE;
					}

					// The gauge blinks only on the tick it was refreshed, and only on even global
					// ticks.
					boolean flash = ((showHp == TICKS_SHOW_GAUGE) && ((global & 1) == 0));

					engine.paintGauge(g, px, y, hp, maxHp, color, flash);
				}
			}
		}
	}
}

/**
 * Shadows are drawn at ground position, ignoring elevation, from the image picked by the script's
 * shadow index; -1 means none.
 */
private void paintShadow(Graphics g)
{
	if (shadow >= 0)
	{
		int px, py;

		px = this.px - camera.x;
		py = this.py - camera.getY();

		// centered anchor
		g.drawImage(imgShadows[shadow], px, py, 3);
	}
}

/**
 * Outlines the collision footprint: half-width radius, half-height three quarters of it, white
 * while launching and red otherwise, with a dot at the centre.
 */
private void paintLocation(Graphics g)
{
	int x = this.px - camera.x;
	int y = this.py - camera.getY();
	int w = radius;
	int h = (radius * 3) >> 2;
	int pw = (w * GFX_TILE_WIDTH) / TILE_WIDTH;
	int ph = (h * GFX_TILE_HEIGHT) / TILE_HEIGHT;

	g.setColor((launching > 0) ? 0xffffffff : 0xffff0000);

	g.drawRect(x - pw, y - ph, (pw << 1) - 1, (ph << 1) - 1);
	g.fillRect(x, y, 1, 1);
}

private void flash()
{
	flash = TICKS_FLASH;
}

/**
 * Shields lose one hp per hit whatever the damage and show their gauge. The hero ignores hits
 * while invulnerable and otherwise lets engine.damageHero decide whether it dies. Either death
 * fails the map.
 */
private void hurt()
{
	// shield
	if (type == TYPE_SHIELD)
	{
		dead = (--hp) <= 0;

		showHp = TICKS_SHOW_GAUGE;

		setAnimation(1);
	}
	// hero
	else
	{
		if (invulnerable > 0)
		{
			return;
		}

		invulnerable = TICKS_INVULNERABLE;

		dead = engine.damageHero();

		flash();
	}

	if (dead)
	{
		failed = true;

		engine.mapFailed();
	}
}

/**
 * Returns the damage this actor actually absorbed, capped at the hp it had left: with hp 2 and
 * damage 5, hp becomes -3 and 5 + (-3) = 2 is returned. A launching enemy flashes but takes
 * nothing and returns 0, which shots treat as a block.
 */
private int enemyHit(int damage)
{
	int absorbed = 0;

	flash();

	// protect enemy from hits while launching
	if (launching <= 0)
	{
		int damaged = damage;

		hp -= damage;
		dead = (hp <= 0);

		if (dead)
		{
			damaged += hp;
		}

		if (superType == SUPERTYPE_BOSS)
		{
			showHp = TICKS_SHOW_GAUGE;
		}
		else if (superType == SUPERTYPE_STRUCTURE)
		{
			int maxHp = script[SIG_INDEX_HP];

			// Structures switch to their damaged animation at a quarter of full hp: with 20 max,
			// at 5 or below.
			if (hp <= (maxHp >> 2))
			{
				setAnimation(1);
			}

			showHp = TICKS_SHOW_GAUGE;
		}

		absorbed = damaged;
	}

	return (absorbed);
}

/**
 * Tries each DROP_TYPE in table order and drops only the first that rolls and that engine.canDrop
 * allows. A rate of DROP_RATE times the script bonus over 8 gives, for 16 and bonus 4, a
 * getOccurence(8) roll; rate 0 never drops.
 */
private void dropPickups()
{
	for (int i = 0; i < DROP_RATE.length; i++)
	{
		int rate = (DROP_RATE[i] * script[SIG_INDEX_BONUS]) >> 3;
		boolean drop = getOccurence(rate);

		if (drop)
		{
			int type = DROP_TYPE[i];

			if (engine.canDrop(type))
			{
				boolean isPowerup = isOfType(TYPES_POWERUP, type);

				if (isPowerup)
				{
					// Weapon pickups need a quiet field: no smartbomb this tick, no towers left,
					// no other weapon pickup out and none held. Otherwise the scan moves on to the
					// next entry.
					if ((smartbomb > 0) || (numTowers > 0) || (numPowerups > 0) || (powerup >= 0)) continue;
					numPowerups++;
				}

				Actor pickup = addActor(type);

				pickup.setLocation(x, y);
				pickup.setToExpire();

				// The drop stays hidden and inactive for its first ticks.
				pickup.delay = TICKS_DROP_DELAY;

				break;
			}
		}
	}
}

/**
 * A spiderbot scatters one short-lived bomb toward each of the eight compass points before
 * exploding.
 */
public void enemyDetonate()
{
	if (type == TYPE_SPIDERBOT)
	{
		for (int i = DIRS.length; --i >= 0;)
		{
			fireMissile(TYPE_SPIDERBOMB, DIRS[i], 0).lifetime = TICKS_SPIDERBOMB;
		}
	}

	explode();
}

/**
 * Reports the loss to its wave, then reuses this same slot as an explosion effect. initEffect
 * resets wave to -1, so a later explode on the slot does not report it again.
 */
public void explode()
{
	if (wave >= 0)
	{
		Wave.wasRemoved(wave);
	}

	initEffect(TYPE_FX_EXPLODE);
}

/**
 * Inserts this actor into the paint list, which stays ordered by depth from floor to effects and,
 * within a depth, by y minus depthAdjust ascending. Actors lower on screen are painted later and
 * so appear in front; ties insert ahead of the existing actor.
 */
private void addToStack()
{
	Actor cur, prev;

	prev = null;
	cur = stack;

	while (true)
	{
		int dy = 0;
		int dd = 0;

		if (cur != null)
		{
			dy = cur.y + this.depthAdjust - (y + cur.depthAdjust);
			dd = cur.depth - depth;
		}

		if ((dd < 0) || ((dd == 0) && (dy >= 0)))
		{
			break;
		}

		prev = cur;
		cur = prev.next;
	}

	next = cur;

	if (prev == null)
	{
		stack = this;
	}
	else
	{
		prev.next = this;
	}
}

/**
 * Finds an actor by type and placement id, as used to pair spawners with telepads.
 */
private static Actor getMatch(int type, int id)
{
	Actor match = null;

	for (int i = numActors; --i >= 0;)
	{
		Actor a = actors[i];

		if (a.type == type && a.id == id)
		{
			match = a;

			break;
		}
	}

	return (match);
}

/**
 * Finds an actor of the given type at exactly this actor's coordinates; the shield pieces and the
 * crater are placed that way, so they must keep the same x and y.
 */
private Actor getActor(int type)
{
	Actor found = null;

	for (int i = numActors; --i >= 0;)
	{
		Actor a = actors[i];

		if (a.type == type && a.x == this.x && a.y == this.y)
		{
			found = a;

			break;
		}
	}

	return (found);
}

/**
 * Elliptical overlap test: the y gap is scaled by 4/3, so vertical reach is three quarters of
 * horizontal. With radii summing to 40, contact starts at a horizontal gap of 40 or a vertical gap
 * of 30.
 */
private boolean inRadius(int aRadius, int aX, int aY)
{
	int dx = aX - this.x;
	int dy = ((aY - this.y) << 2) / 3;

	int dist = getMagnitude(dx, dy);

	return (dist <= (this.radius + aRadius));
}

private boolean collides(Actor a)
{
	int dx = a.x - this.x;
	int dy = ((a.y - this.y) << 2) / 3;

	int dist = getMagnitude(dx, dy);

	return (dist <= (this.radius + a.radius));
}

private boolean collides(Actor a, int radius)
{
	int dx = a.x - this.x;
	int dy = ((a.y - this.y) << 2) / 3;

	int dist = getMagnitude(dx, dy);

	return (dist <= (radius + a.radius));
}

/**
 * Overlap vector between this actor and a, in world units, which react subtracts to push this
 * actor out along the line between the centres. a at dx 30, dy 0 with radii summing to 40 gives ox
 * 10, so x drops by 10.
 */
private int[] getCollision(Actor a)
{
	int dx = a.x - this.x;
	int dy = ((a.y - this.y) << 2) / 3;

	int dist = getMagnitude(dx, dy);
	int r = radius + a.radius;

	int ox = (dx * r / dist) - dx;
	int oy = (dy * r / dist) - dy;

	// Converts the push back from the stretched y scale used for the distance.
	oy = (oy * 3) >> 2;

	return (new int[] {ox, oy});
}

/**
 * Swept box test over the span the actor just moved: half-width is the radii sum, half-height
 * three quarters of it, and the box is stretched backward by the velocity so a fast shot cannot
 * skip past a target between ticks.
 */
private boolean testCollision(Actor a)
{
	boolean collides = false;
	int dx, dy, w, h;

	dx = a.x - x;
	w = radius + a.radius;

	if (vx > 0)
	{
		if ((dx - w <= 0) && (vx + dx + w >= 0))
		{
			dy = a.y - y;
			h = (w * 3) >> 2;

			if (vy > 0)
			{
				if ((dy - h <= 0) && (vy + dy + h >= 0))
				{
					collides = true;
				}
			}
			else if (vy < 0)
			{
				if ((dy + h >= 0) && (vy + dy - h <= 0))
				{
					collides = true;
				}
			}
			else if ((h + dy >= 0) && (h - dy >= 0))
			{
				collides = true;
			}
		}
	}
	else if (vx < 0)
	{
		if ((w + dx >= 0) && (vx + dx - w <= 0))
		{
			dy = a.y - y;
			h = (w * 3) >> 2;

			if (vy > 0)
			{
				if ((dy - h <= 0) && (vy + dy + h >= 0))
				{
					collides = true;
				}
			}
			else if (vy < 0)
			{
				if ((dy + h >= 0) && (vy + dy - h <= 0))
				{
					collides = true;
				}
			}
			else if ((h + dy >= 0) && (h - dy >= 0))
			{
				collides = true;
			}
		}
	}
	else if ((w + dx >= 0) && (w - dx >= 0))
	{
		dy = a.y - y;
		h = (w * 3) >> 2;

		if (vy > 0)
		{
			if ((dy - h <= 0) && (vy + dy + h >= 0))
			{
				collides = true;
			}
		}
		else if (vy < 0)
		{
			if ((dy + h >= 0) && (vy + dy - h <= 0))
			{
				collides = true;
			}
		}
		else if ((h + dy >= 0) && (h - dy >= 0))
		{
			collides = true;
		}
	}

	return (collides);
}

/**
 * Pushes this actor out of the first overlapping actor whose supertype is in the mask, then lets
 * blades and hunting killers bounce and other enemies veer. Masks passed here leave out the
 * caller's own supertype, since an actor always overlaps itself.
 */
private boolean checkActorCollision(int mask)
{
	boolean collision = true;
	int[] offset = null;

	for (int i = numActors; --i >= 0;)
	{
		Actor a = actors[i];

		if ((mask & (1 << a.superType)) == 0) continue;

		if (collides(a))
		{
			offset = getCollision(a);

			break;
		}
	}

	if (offset != null)
	{
		boolean bounce;

		react(offset);

		bounce = ((type == TYPE_BLADE) || (state == AI_HUNT));

		if (bounce)
		{
			enemyBounceOnCollision(offset);
		}
		else if (superType == SUPERTYPE_ENEMY)
		{
			enemyTurnOnCollision(offset);
		}
	}
	else
	{
		collision = false;
	}

	return (collision);
}

/**
 * Returns the first live, not removed actor in the mask that the swept test hits, scanning from
 * the end of the pool.
 */
private Actor testCollision(int mask)
{
	Actor collides = null;

	for (int i = numActors; --i >= 0;)
	{
		Actor a = actors[i];

		if (a.remove || a.dead || ((mask & (1 << a.superType)) == 0)) continue;

		if (testCollision(a))
		{
			collides = a;

			break;
		}
	}

	return (collides);
}

/**
 * First live listed actor overlapping this one; empty slots are skipped.
 */
private Actor getCollision(Actor[] list)
{
	Actor collides = null;

	for (int i = list.length; --i >= 0;)
	{
		Actor a = list[i];

		if ((a != null) && !a.dead && collides(a))
		{
			collides = a;

			break;
		}
	}

	return (collides);
}

private void react(int[] collision)
{
	x -= collision[0];
	y -= collision[1];
}

/**
 * Probes the footprint corners against the map's blocks, leading corners first for diagonal
 * motion; an actor that is not moving probes only its centre. The first collision found is
 * resolved with react, and enemies then bounce.
 */
private boolean checkMapCollision()
{
	boolean collides = false;
	int w, h;
	int[] collision = null;

	w = radius;
	h = (radius * 3) >> 2;

	if ((vx == 0) && (vy == 0))
	{
		collision = map.getBlockCollision(x, y, 0, 0);
	}

	if ((collision == null) && (vx > 0) && (vy > 0))
	{
		collision = map.getBlockCollision(x + w, y + h, vx, vy);
	}

	if ((collision == null) && (vx > 0) && (vy < 0))
	{
		collision = map.getBlockCollision(x + w, y - h, vx, vy);
	}

	if ((collision == null) && (vx < 0) && (vy > 0))
	{
		collision = map.getBlockCollision(x - w, y + h, vx, vy);
	}

	if ((collision == null) && (vx < 0) && (vy < 0))
	{
		collision = map.getBlockCollision(x - w, y - h, vx, vy);
	}

	if ((collision == null) && ((vx > 0) || (vy > 0)))
	{
		collision = map.getBlockCollision(x + w, y + h, vx, vy);
	}

	if ((collision == null) && ((vx < 0) || (vy > 0)))
	{
		collision = map.getBlockCollision(x - w, y + h, vx, vy);
	}

	if ((collision == null) && ((vx > 0) || (vy < 0)))
	{
		collision = map.getBlockCollision(x + w, y - h, vx, vy);
	}

	if ((collision == null) && ((vx < 0) || (vy < 0)))
	{
		collision = map.getBlockCollision(x - w, y - h, vx, vy);
	}

	if (collision != null)
	{
		react(collision);
	}

	if (collision != null)
	{
		if (superType == SUPERTYPE_ENEMY)
		{
			enemyBounceOnCollision(collision);
		}

		collides = true;
	}

	return (collides);
}

/**
 * Distance past the exit's half-width span, 0 inside it. With the exit at x 1000 and a half-width
 * of 56, x 1070 gives 14 and x 1030 gives 0.
 */
private int getHSlide(int x)
{
	int dx = x - this.x;
	int w = EXIT_WIDTH >> 1;

	if (dx > 0)
	{
		if ((dx -= w) < 0)
		{
			dx = 0;
		}
	}
	else if (dx < 0)
	{
		if ((dx += w) > 0)
		{
			dx = 0;
		}
	}

	return (dx);
}

private int getVSlide(int y)
{
	int dy = y - this.y;
	int h = EXIT_HEIGHT >> 1;

	if (dy > 0)
	{
		if ((dy -= h) < 0)
		{
			dy = 0;
		}
	}
	else if (dy < 0)
	{
		if ((dy += h) > 0)
		{
			dy = 0;
		}
	}

	return (dy);
}

/**
 * Guides the hero into the open exit. When its top edge is within the exit band and both side
 * edges fit, it is at the exit; when one edge overhangs, it snaps in if pushing that way by at
 * least the overhang, and is otherwise slid sideways toward the opening. Returns whether a
 * correction was applied.
 */
private boolean checkExitCollision()
{
	boolean wasAtExit = heroAtExit;
	int w, h, v, leftSlide, rightSlide;
	int[] r = null;

	w = radius;
	h = (radius * 3) >> 2;

	heroAtExit = false;

	v = exit.getVSlide(y - h);

	// v is 0 when the hero's top edge lies within the band; once at the exit, a position above it
	// keeps counting.
	if ((v == 0) || (wasAtExit && (v < 0)))
	{
		leftSlide = exit.getHSlide(x - w);
		rightSlide = exit.getHSlide(x + w);

		if ((leftSlide == 0) && (rightSlide == 0))
		{
			r = new int[] {0, v};
			heroAtExit = true;
		}
		else if (leftSlide == 0)
		{
			if ((vx > 0) && (vx >= rightSlide))
			{
				r = new int[] {rightSlide, v - SPEED_SLIDE_V};
				heroAtExit = true;
			}
			else
			{
				// Brushing the frame nudges the hero 8 units toward the opening's centre, so
				// walking up along it steers into the exit.
				r = new int[] {SPEED_SLIDE_H, 0};
			}
		}
		else if (rightSlide == 0)
		{
			if ((vx < 0) && (vx <= leftSlide))
			{
				r = new int[] {leftSlide, v - SPEED_SLIDE_V};
				heroAtExit = true;
			}
			else
			{
				r = new int[] {-SPEED_SLIDE_H, 0};
			}
		}
	}

	// The map completes once the hero's centre reaches the exit's centre line.
	if (heroAtExit && (y <= exit.y))
	{
		visible = false;

		engine.mapComplete();
	}

	if (r != null)
	{
		react(r);
	}

	return (r != null);
}

/**
 * Keeps the hero at least three quarters of the combined radii below the boss: with the boss at y
 * 300 and radii 60 and 40, a hero at 350 is pushed down to 375.
 */
private void checkBossCollision()
{
	int h, oy;

	h = ((radius + boss.radius) * 3) >> 2;
	oy = y - (boss.y + h);

	if (oy < 0)
	{
		react(new int[] {0, oy});
	}
}

/**
 * Actors waiting out a delay only count down. Behaviour runs by supertype and px and py are
 * refreshed afterwards; removed actors do nothing until their slot is reused.
 */
private void update()
{
	if (!remove)
	{
		if (delay > 0)
		{
			delay--;
		}
		else
		{
			switch (superType)
			{
				case SUPERTYPE_ALIEN:
					updateAlien();
				break;

				case SUPERTYPE_ACTOR:
					updateActor();
				break;

				case SUPERTYPE_ENEMY:
					updateEnemy();
				break;

				case SUPERTYPE_BOSS:
					updateBoss();
				break;

				case SUPERTYPE_STRUCTURE:
					updateStructure();
				break;

				case SUPERTYPE_OBSTACLE:
					updateObstacle();
				break;

				case SUPERTYPE_ANDROMEDA:
					updateAndromeda();
				break;

				case SUPERTYPE_SHIELD:
					updateShield();
				break;

				case SUPERTYPE_PICKUP:
					updatePickup();
				break;

				case SUPERTYPE_PROJECTILE:
					updateProjectile();
				break;

				case SUPERTYPE_FX:
					updateFx();
				break;

				case SUPERTYPE_SPECIAL:
					updateSpecial();
				break;
			}

			updatePosition();
		}
	}
}

/**
 * Escort characters carry a two-part shield while a wave is running. The front part joins
 * enemyTargets so that enemies attack it, and both parts go when the escort dies or the waves
 * complete. TYPE_BEN has no shield and only animates.
 */
private void updateActor()
{
	Actor shieldBack, shield;
	boolean removeShield;

	animate();

	if (type == TYPE_BEN) return; // ben has no shield

	shield = getActor(TYPE_SHIELD);

	removeShield = false;

	if (shield != null)
	{
		if (dead)
		{
			removeShield = true;

			setAnimation(1);
		}
		else if (Wave.hasCompleted())
		{
			removeShield = true;

			setAnimation(0);
		}
	}

	if (removeShield)
	{
		shieldBack = getActor(TYPE_SHIELD_BACK);

		shieldBack.remove = true;
		shield.remove = true;
		shield.removeFromList(enemyTargets);
	}

	// The shield pieces are found again by position, so both are placed on the escort's current x
	// and y.
	if (!dead && !Wave.hasCompleted() && (shield == null) && Wave.hasStarted())
	{
		shieldBack = addActor(TYPE_SHIELD_BACK);
		shieldBack.setLocation(x, y);

		shield = addActor(TYPE_SHIELD);
		shield.setLocation(x, y);
		shield.addToList(enemyTargets);

		setAnimation(2);
	}
}

/**
 * Counts down a rescue while the hero stands within the character's radius plus DISTANCE_RESCUE.
 * One hp goes every TICKS_RESCUE ticks, starting on the first tick in range, so hp 3 finishes on
 * the 17th tick; the character then turns into a rising teleport effect.
 */
public void updateAndromeda()
{
	int radius;

	animate();

	if (showHp > 0)
	{
		showHp--;
	}

	radius = this.radius + DISTANCE_RESCUE;

	if (hero.inRadius(radius, x, y))
	{
		showHp = TICKS_SHOW_GAUGE;

		if (--counter <= 0)
		{
			if (--hp <= 0)
			{
				numAndromeda--;

				initEffect(TYPE_FX_TELEPORT);

				elevation = TELEPORT_RISE;
			}

			counter = TICKS_RESCUE;
		}

		isRescuing = true;
	}
}

/**
 * When a hit animation finishes, a dead shield marks both escorts dead, which updateActor handles
 * on their next update; a surviving shield returns to its idle animation.
 */
private void updateShield()
{
	animate();

	if (showHp > 0)
	{
		showHp--;
	}

	if (complete)
	{
		if (dead)
		{
			if (gwen != null)
			{
				gwen.dead = true;
			}

			if (max != null)
			{
				max.dead = true;
			}
		}
		else
		{
			setAnimation(0);
		}
	}
}

/**
 * Drives the hero each tick: death handling, ultimate start, the movement state machine with
 * collisions, and automatic fire aimed along the facing direction whenever an enemy was seen on
 * the previous tick.
 */
private void updateAlien()
{
	Actor missile;
	boolean attack, action, standToAttack;
	int ctrlsDir, fireType;
	int[] fireOffsets;

	animate();

	if (flash > 0)
	{
		flash--;
	}

	if (!visible) return;

	// check death
	if (dead)
	{
		// The dead hero becomes TYPE_BEN in the same slot, so hero and enemyTargets keep pointing
		// at it; init clears dead, so it is set again here.
		init(TYPE_BEN);

		dead = true;
	}
	else
	{
		if (invulnerable > 0)
		{
			invulnerable--;
		}

		// setControls writes these and updateActors resets them to -1 after each tick, so input
		// counts for one tick only.
		action = (controls[CTRLS_ACTION] > 0);

		// The ultimate starts only if the engine agrees to spend rage for this alien type.
		if (action && !isUltimate && engine.useRage(type))
		{
			beginUltimate();
		}

		attack = false;
		ctrlsDir = controls[CTRLS_DIR];
		standToAttack = (type == TYPE_HUMUNGOSAUR);

		if (failed)
		{
			ctrlsDir = -1;
		}

		switch (state)
		{
			// Humungosaur shoots from a standing animation: once its frame index passes 0 the shot
			// is released and it goes idle, falling through so it can move on the same tick.
			case STATE_FIRING:
				if (frameIndex > 0)
				{
					attack = true;
					state = STATE_IDLE;
				}
			// run through for standToAttack
			case STATE_IDLE:
				if (complete)
				{
					setSprite(0);
					setAnimation(0);
				}

				if (ctrlsDir >= 0)
				{
					dir = ctrlsDir;

					if (standToAttack)
					{
						setSprite(0);
					}

					setAnimation(1);

					state = STATE_MOVING;
				}
			break;

			case STATE_MOVING:
				if (ctrlsDir >= 0)
				{
					dir = ctrlsDir;
				}
				else
				{
					stop();

					setAnimation(0);

					state = STATE_IDLE;
				}

				setArc(dir);

				move();

				if (exitIsOpen)
				{
					checkExitCollision();
				}

				if (boss != null)
				{
					checkBossCollision();
				}

				// Actor collision is checked only when the map did not push the hero; mask 242
				// covers actors, structures, obstacles, Andromeda characters and shields.
				if (!heroAtExit && !checkMapCollision())
				{
					checkActorCollision(242);
				}
			break;

			case STATE_ENTERING:
				move();

				isFiring = false;

				// Control returns at the entry height, and the first objective found picks the
				// start message: towers, then rescues, then escorts, then the boss.
				if (y < heroEnterY)
				{
					// start message id
					int msg = -1;

					y = heroEnterY;

					stop();

					setAnimation(0);

					state = STATE_IDLE;

					if (numTowers > 0)
					{
						msg = UI.TEXT_MSG_TOWERS;
					}
					else if (numAndromeda > 1)
					{
						msg = UI.TEXT_MSG_RESCUES;
					}
					else if (numAndromeda > 0)
					{
						msg = UI.TEXT_MSG_RESCUE;
					}
					else if ((gwen != null) && (max != null))
					{
						msg = UI.TEXT_MSG_PROTECT_GM;
					}
					else if (gwen != null)
					{
						msg = UI.TEXT_MSG_PROTECT;
					}
					else if (boss != null)
					{
						msg = UI.TEXT_MSG_BOSS;
					}

					engine.mapStart(msg);
				}

				return;

			case STATE_ULTIMATE:
				if (type == TYPE_SWAMPFIRE)
				{
					updateUltimateSwampire();
				}
				else if (type == TYPE_BIGCHILL)
				{
					updateUltimateBigChill();
				}
				else
				{
					updateUltimateHumungosaur();
				}
			break;
		}

		// No shooting while rescuing or during an ultimate; Humungosaur also cannot start another
		// shot while it is mid-animation or moving.
		if (isRescuing || isUltimate)
		{
			isFiring = false;
		}

		if (standToAttack && (state >= STATE_FIRING))
		{
			isFiring = false;
		}

		if (!isUltimate)
		{
			boolean fire = false;

			// check if firing
			if (fireTicks > 0)
			{
				fireTicks--;
			}

			if (isFiring)
			{
				if (fireTicks == 0)
				{
					fire = true;
				}
			}
			else if (!standToAttack)
			{
				fireTicks = 0;
				fireOffset = 0;

				setSprite(0);
			}

			if (fire)
			{
				// special animation for stand to attack
				if (standToAttack)
				{
					fireTicks = 4;

					setSprite(1);
					setAnimation(2);

					state = STATE_FIRING;
				}
				else
				{
					attack = true;
				}
			}

			if (attack)
			{
				// Per-alien cooldown, e.g. 3 ticks for Swampfire and 4 for Humungosaur.
				fireTicks = INTERVAL_FIRE[type];
				fireType = ALIEN_FIRE[type];

				// Offsets in angle steps cycle through the table with fireOffset: 0, -2 and 2 for
				// narrow fire.
				fireOffsets = (standToAttack) ? FIRE_WIDE : FIRE_NARROW;

				if (powerup < 0)
				{
					fireMissile(fireType, dir, fireOffsets[fireOffset]);
				}
				else if (powerup == TYPE_PU_DOUBLE)
				{
					// The double powerup fires one shot with twice the damage and its alternate
					// sprite and animation.
					missile = fireMissile(fireType, dir, fireOffsets[fireOffset]);

					missile.damage <<= 1;
					missile.setSprite(1);
					missile.setAnimation(1);
				}
				else if (powerup == TYPE_PU_THREEWAY)
				{
					// Three-way fire lands at dir * 16 minus 10, dir * 16, and dir * 16 plus 10
					// angle steps, with a longer cooldown.
					fireMissile(fireType, dir - 1, ARC_NARROW);
					fireMissile(fireType, dir, 0);
					fireMissile(fireType, dir + 1, -ARC_NARROW);

					fireTicks = INTERVAL_THREEWAY[type];
				}

				// Each powered shot uses one of the 24 ammo; at 0 the weapon reverts to normal
				// shots.
				if ((powerup >= 0) && (--powerupAmmo <= 0))
				{
					powerup = -1;
				}

				if (++fireOffset >= fireOffsets.length)
				{
					fireOffset = 0;
				}

				if (!standToAttack)
				{
					setSprite(1);
				}
			}

			isFiring = false;
		}
	}
}

/**
 * Starts the hero's ultimate. counter takes the alien's duration: 12 spiral steps for Swampfire, 6
 * blasts for Big Chill, and 0 for Humungosaur, whose ultimate does not read it.
 */
private void beginUltimate()
{
	fireTicks = 0;

	powerup = -1;

	setAnimation(3);

	state = STATE_ULTIMATE;

	ultimateStage = 0;
	ultimateDelay = 0;
	// The Swampfire spiral starts at this radius. The other ultimates do not read spiralRadius.
	spiralRadius = ULTIMATE_SF_RADIUS;
	spiralAngle = 0;

	counter = ULTIMATE_DURATION[type];

	isUltimate = true;
}

/**
 * Swampfire ultimate in stages: wind-up animation, then one pair of fires per tick on a spiral
 * whose radius grows by 20 from 128, then a screen flash, then a smartbomb of 1 to everything, and
 * finally a bonus life when the closing animation ends.
 */
private void updateUltimateSwampire()
{
	int i, fireX, fireY;
	int angle;
	boolean execute = false;

	switch (ultimateStage)
	{
		case 0:
			if (complete)
			{
				setAnimation(4);

				camera.shake(counter);

				ultimateStage++;
			}
		break;

		case 1:
			// With counter 12, fires are placed on 11 ticks before the flash stage starts.
			if (--counter > 0)
			{
				execute = true;
			}
			else
			{
				counter = ULTIMATE_FLASH;
				ultimateStage++;
			}
		break;

		case 2:
			// counter 2 gives one flash tick before the closing stage.
			if (--counter > 0)
			{
				map.flash();
			}
			else
			{
				setAnimation(5);

				engine.vibrate(true);
				smartbomb = ULTIMATE_SF_SMARTBOMB;

				ultimateStage++;
			}
		break;

		case 3:
			if (complete)
			{
				engine.bonusLife();

				backFromUltimate();
			}
		break;
	}

	if (execute)
	{
		for (i = ULTIMATE_SF_SPIRALS.length; --i >= 0;)
		{
			// Two arms 128 apart, rotating as spiralAngle advances.
			angle = spiralAngle + ULTIMATE_SF_SPIRALS[i];

			fireX = x + engine.sin(angle, spiralRadius);
			fireY = y - engine.cos(angle, spiralRadius);

			Actor fire = addActor(TYPE_SF_ULTIMATE);
			fire.setLocation(fireX, fireY);
		}

		spiralRadius += ULTIMATE_SF_INCREASE;

		spiralAngle = engine.rotate(spiralRadius, spiralAngle, ULTIMATE_SF_CHORD);
	}
}

/**
 * Big Chill ultimate: after the wind-up, six blasts are placed around the hero, each waiting the
 * length of the blast animation. A 12-tick pause, a two-tick flash and a smartbomb of 1 follow,
 * and enemies are frozen for 48 ticks when the closing animation ends.
 */
private void updateUltimateBigChill()
{
	int angle;
	int fireX, fireY;
	boolean execute = false;

	// While ultimateDelay runs, no stage advances.
	if (ultimateDelay > 0)
	{
		ultimateDelay--;
	}
	else
	{
		switch (ultimateStage)
		{
			case 0:
				if (complete)
				{
					setAnimation(4);

					ultimateStage++;
				}
			break;

			case 1:
				if (--counter >= 0)
				{
					execute = true;

					ultimateDelay = getFrameCount();
				}
				else
				{
					ultimateDelay = ULTIMATE_BC_DELAY;
					ultimateStage++;
					counter = ULTIMATE_FLASH;
				}
			break;

			case 2:
				if (--counter >= 0)
				{
					map.flash();
				}
				else
				{
					setAnimation(5);

					engine.vibrate(true);
					smartbomb = ULTIMATE_BC_SMARTBOMB;

					ultimateStage++;
				}
			break;

			case 3:
				if (complete)
				{
					// Freezing starts only after the whole ultimate has played out.
					frozen = ULTIMATE_BC_FROZEN;

					backFromUltimate();
				}
			break;
		}

		if (execute)
		{
			// counter runs 5..0 after the decrement, so it indexes all six angles.
			// ULTIMATE_DURATION[TYPE_BIGCHILL] must not exceed the table length.
			angle = ULTIMATE_BC_ANGLES[counter];
			fireX = x + ULTIMATE_BC_OX + engine.sin(angle, ULTIMATE_BC_RADIUS);
			fireY = y + ULTIMATE_BC_OY - engine.cos(angle, ULTIMATE_BC_RADIUS);

			Actor fire = addActor(TYPE_BC_ULTIMATE);
			fire.setLocation(fireX, fireY);

			camera.shake(ULTIMATE_BC_SHAKE);
		}
	}
}

/**
 * Humungosaur ultimate: when the wind-up animation ends, the slam deals 9 damage within 180,
 * leaves a crater, clears megaballs through slam, and sends six shockwaves outward. A two-tick
 * flash follows, then a smartbomb of 16 while the crater fades.
 */
private void updateUltimateHumungosaur()
{
	boolean execute = false;
	int angle;
	int fireX, fireY;

	if (ultimateDelay > 0)
	{
		ultimateDelay--;

		return;
	}

	switch (ultimateStage)
	{
		case 0:
			if (complete)
			{
				execute = true;

				damageInRadius(ULTIMATE_HM_HIT, ULTIMATE_HM_DAMAGE);

				setAnimation(4);

				// add crater
				Actor crater = addActor(TYPE_CRATER);
				crater.setLocation(x, y);

				engine.vibrate(false);

				camera.shake(ULTIMATE_HM_SHAKE);

				counter = ULTIMATE_FLASH;
				slam++;

				// Six ticks pass before the flash stage.
				ultimateDelay = ULTIMATE_FLASH * 3;
				ultimateStage++;
			}
		break;

		case 1:
			if (--counter >= 0)
			{
				map.flash();
			}
			else
			{
				setAnimation(5);

				getActor(TYPE_CRATER).setAnimation(1);

				engine.vibrate(true);

				smartbomb = ULTIMATE_HM_SMARTBOMB;

				ultimateStage++;
			}
		break;

		case 2:
			if (complete)
			{
				// return to normal
				backFromUltimate();
			}
		break;
	}

	if (execute)
	{
		for (int i = ULTIMATE_HM_ANGLES.length; --i >= 0;)
		{
			angle = ULTIMATE_HM_ANGLES[i];

			fireX = x + engine.sin(angle, ULTIMATE_HM_RADIUS);
			fireY = y - engine.cos(angle, ULTIMATE_HM_RADIUS);

			Actor fire = addActor(TYPE_HM_ULTIMATE);
			fire.setLocation(fireX, fireY);
			fire.setAngle(angle);
		}
	}
}

/**
 * The hero returns facing south in its idle state and normal sprite sheet.
 */
private void backFromUltimate()
{
	isUltimate = false;

	setSprite(0);
	setAnimation(0);

	dir = DIR_SOUTH;

	state = STATE_IDLE;
}

/**
 * Per-tick enemy logic. A smartbomb tick only deals damage, and a killed enemy resolves when its
 * hit flash runs out: pickups, score and explosion. A live enemy flags itself to the hero, moves
 * and thinks unless frozen, and damages any enemy target it touches.
 */
private void updateEnemy()
{
	Actor hit;

	// Frozen enemies keep their frame but can still be hit.
	if (frozen == 0)
	{
		animate();
	}

	// smartbomb
	if (smartbomb > 0)
	{
		enemyHit(smartbomb);
	}
	else if ((flash > 0) && (--flash <= 0) && dead)
	{
		dropPickups();

		engine.enemyDestroyed(script[SIG_INDEX_VALUE]);

		explode();
	}
	else if (!isUltimate && !failed && !dead)
	{
		if (!isFiring)
		{
			// Only the first visible enemy per tick needs to set this.
			isFiring = hero.canSee(this);
		}

		if (frozen == 0)
		{
			enemyMove();

			// No AI until the launch into the map has finished.
			if (launching <= 0)
			{
				updateAI();
			}
		}

		hit = getCollision(enemyTargets);

		if (hit != null)
		{
			// Contact with the same target on consecutive ticks only flashes it, so continuous
			// contact hurts it once.
			if (hit == prevHit)
			{
				hit.flash();
			}
			else
			{
				hit.hurt();
			}

			// Enemies are destroyed by contact, except a blade touching the hero, which keeps
			// going.
			if ((type != TYPE_BLADE) || (hit != hero))
			{
				explode();
			}
		}

		prevHit = hit;

		if (launching > 0)
		{
			launching--;
		}
	}
}

/**
 * Moves the enemy, then resolves map and obstacle collisions, skipping both while it is still
 * launching in.
 */
private void enemyMove()
{
	move();

	if ((launching <= 0) && !checkMapCollision())
	{
		checkActorCollision(MASK_OBSTRUCTION);
	}
}

/**
 * Veers one direction step away from the obstacle; the sign of the cross product between the
 * velocity and the pushed velocity picks the side. It then follows again after 2 ticks, with
 * random turns held off for 2 ticks.
 */
private void enemyTurnOnCollision(int[] collision)
{
	int vx1, vy1;
	int v;

	vx1 = vx - collision[0];
	vy1 = vy - collision[1];

	v = vx * vy1 - vy * vx1;

	if (v < 0)
	{
		setArc(--dir);
	}
	else
	{
		setArc(++dir);
	}

	state = AI_FOLLOW;
	ticks = 2;
	steady = 2;
}

/**
 * Reflects the velocity off the push: a purely vertical push flips vy, a purely horizontal one
 * flips vx, and a diagonal one sends it back along the push. setArc then restores normal speed on
 * the nearest direction and turnTo adds one step toward the hero.
 */
private void enemyBounceOnCollision(int[] collision)
{
	int ox, oy, arc;

	ox = collision[0];
	oy = collision[1];

	if (ox == 0)
	{
		vy = -vy;
	}
	else if (oy == 0)
	{
		vx = -vx;
	}
	else
	{
		vx = -ox;
		vy = -oy;
	}

	arc = getDirection(vx, vy);

	setArc(arc);
	turnTo(hero);

	// A hunting killer keeps its hunt state so its charge still ends on schedule.
	if ((type != TYPE_KILLER) || (state != AI_HUNT))
	{
		state = AI_BOUNCE;
	}

	// With ticks 0, updateAI never acts, so a blade flies straight until its next bounce.
	ticks = (type == TYPE_BLADE) ? 0 : 2;
}

/**
 * Enemy state machine. ticks counts down to the next decision, and most states schedule their own
 * next step and return. States that break out of the switch fall to the end: a killer charges at
 * its target at speed 36, and other types resume following for 20 ticks, heading off at random
 * about one time in five.
 */
private void updateAI()
{
	int telegraph, interval, turn, dirTarget;
	int distToTarget;
	boolean stop;

	if (steady > 0)
	{
		steady--;
	}

	// counter expired, act on next tick
	if (((state == AI_FOLLOW) || (state == AI_SENTRY)) && (counter > 0) && (--counter <= 0))
	{
		// For a killer in follow state, counter holds its activation countdown; running out forces
		// a decision whose follow case then stops it to wind up a charge. For a skullbot sentry,
		// it triggers the next aimed shot.
		ticks = 1;
	}

	if (ticks != 0)
	{
		if (--ticks <= 0)
		{
			dirTarget = getDirection(target);

			switch (state)
			{
				case AI_LAUNCHED:
					// Blades go straight to bouncing; other types start following with a deviation
					// of up to three steps on the side away from their target.
					if (type == TYPE_BLADE)
					{
						state = AI_BOUNCE;
					}
					else
					{
						turn = getTurn(dirTarget, dir);

						if (turn < 0)
						{
							dir += 1 - GameCanvas.getRandom(5);
						}
						else
						{
							dir += GameCanvas.getRandom(5) - 1;
						}

						state = AI_FOLLOW;

						ticks = 8;
					}

					setArc(dir);
				return;

				case AI_WAIT:
					switch (type)
					{
						case TYPE_ROBO:
							// A waiting robo fires on a getOccurence(2) roll: two laser shots at
							// the hero or one at another target, 6 ticks apart, then resumes 10
							// ticks later.
							if (getOccurence(2))
							{
								ticks = 12;
								counter = (target == hero) ? 2 : 1;

								dir = dirTarget;

								state = AI_FIRING;

								return;
							}
						break;

						case TYPE_SKULLBOT:
							// A skullbot settles into sentry mode with a 36-tick reload, re-aiming
							// every 4 ticks.
							counter = 36;
							ticks = 4;

							state = AI_SENTRY;
						return;

						case TYPE_KILLER:
							// A killer plays its wind-up animation for 8 ticks; AI_RESUME then
							// breaks out to the charge at the end of this method.
							state = AI_RESUME;
							ticks = 8;

							setAnimation(2);
						return;
					}
				break;

				case AI_RESUME:
					break;

				case AI_FOLLOW:
					// Each type sets the odds of a big random turn (interval) and a smaller one
					// (telegraph), or asks to stop; getOccurence treats 0 as never.
					distToTarget = getMagnitude(target.x - x, target.y - y);
					stop = false;

					interval = 0;
					telegraph = 0;

					switch (type)
					{
						case TYPE_MINITOP:
						case TYPE_SPINTOP:
							interval = 6;
							telegraph = 4;
						break;

						case TYPE_SPIDERBOT:
							// A spiderbot within DISTANCE_DETONATE stops, plays its warning
							// animation, and detonates 8 ticks later; further away it falls
							// through and pauses like a robo.
							if (distToTarget < DISTANCE_DETONATE)
							{
								// detonate
								stop();

								setAnimation(2);

								state = AI_DETONATE;

								ticks = 8;

								return;
							}

		// note: run through

						case TYPE_ROBO:
							stop = true;
						break;

						case TYPE_SKULLBOT:
							telegraph = 2;
							// A skullbot stops to shoot once within DISTANCE_SHOOT.
							stop = (distToTarget < DISTANCE_SHOOT);
						break;

						case TYPE_KILLER:
							interval = 2;
							telegraph = 2;

							// Ticks down the killer's activation countdown that enemyLaunch set.
							if (--counter <= 0)
							{
								stop = true;
							}
						break;
					}

					// stop
					if (stop)
					{
						// Stopping faces the target and waits a type-specific number of ticks in
						// AI_WAIT before the next action.
						dir = dirTarget;

						stop();

						setAnimation(0);

						if (type == TYPE_ROBO)
						{
							setSprite(1);
						}

						state = AI_WAIT;

						if (type == TYPE_SPIDERBOT)
						{
							ticks = 10;
						}
						else if (type == TYPE_ROBO)
						{
							ticks = 4;
						}
						else if (type == TYPE_KILLER)
						{
							ticks = 24;
						}
						else if (type == TYPE_SKULLBOT)
						{
							ticks = 8;
						}

						return;
					}

					// head straight for the target when close
					if (distToTarget < DISTANCE_KILL)
					{
						// Within DISTANCE_KILL, the enemy heads straight at its target and
						// rechecks every 3 ticks.
						setArc(dirTarget);

						ticks = 3;

						return;
					}

					// A recent big turn suppresses both random turns; a target other than the hero
					// doubles the odds, making random turns rarer.
					if (steady > 0)
					{
						telegraph = interval = 0;
					}
					else if (target != hero)
					{
						interval <<= 1;
						telegraph <<= 1;
					}

					if (getOccurence(interval))
					{
						dir = dirTarget;

						randomTurn(12);

						ticks = 16;
						steady = 32;
					}
					else if (getOccurence(telegraph))
					{
						dir = dirTarget;

						randomTurn(6);

						ticks = 24;
						steady = 36;
					}
					else
					{
						// Otherwise it steers one step toward the target every 3 ticks.
						turnTo(dirTarget);

						ticks = 3;
					}
				return;

				case AI_BOUNCE:
					// A bounce is followed by either another small random turn or a return to
					// following.
					if (getOccurence(3))
					{
						randomTurn(6);

						ticks = 8;
					}
					else
					{
						state = AI_FOLLOW;
						ticks = 1;
					}

					return;

				case AI_FIRING:
					// Shots are only taken when the target is within RANGE_SHOOT on both axes.
					if (getRange(target) < RANGE_SHOOT)
					{
						fireMissile(TYPE_LASER, dir, 0);
					}

					if (--counter <= 0)
					{
						state = AI_RESUME;
						ticks = 10;

						return;
					}

					ticks = 6;
				return;

				case AI_SENTRY:
				{
					// The sentry faces its target each step but fires only when the reload counter
					// has reached 0, shooting a laser aimed straight at the target rather than
					// along the 16 directions.
					int distToTarget2 = getRange(target);

					dir = dirTarget;

					if (counter == 0)
					{
						if (distToTarget2 < RANGE_SHOOT)
						{
							Actor fire = fireMissile(TYPE_LASER, dir, 0);
							fire.setDirection(target.x - x, target.y - y);
						}

						counter = 36;
					}

					ticks = 4;
				}
				return;

				case AI_DETONATE:
					enemyDetonate();

				return;

				case AI_HUNT:
					// End of a killer's charge: it halts and waits 10 ticks before winding up
					// again.
					stop();

					state = AI_WAIT;
					ticks = 10;

					setAnimation(0);
				return;

				default:
				return;
			}

			// Killer charge: speed 36 straight at the target's current position, hunting for 16
			// ticks.
			if (type == TYPE_KILLER)
			{
				speed = 36;

				setDirection(target.x - x, target.y - y);

				state = AI_HUNT;

				ticks = 16;
			}
			else
			{
				if (getOccurence(5))
				{
					dir = getRandom(NUM_DIRS);
				}
				else
				{
					dir = dirTarget;
				}

				state = AI_FOLLOW;

				ticks = 20;

				setArc(dir);
				setSprite(0);
				setAnimation(1);
			}
		}
	}
}

/**
 * Boss logic, held off until the hero has entered and no message is showing. Each attack has a
 * wind-up wait, a number of shots with an interval between them, and a resume wait; after it the
 * boss rests for its per-id sleep time and chooses again. Its death resolves like an enemy's after
 * the hit flash, also ending the waves.
 */
private void updateBoss()
{
	Actor fireball;
	int[] attacks, sweep;

	animate();

	if (showHp > 0)
	{
		showHp--;
	}

	if (!isReady())
		return;

	// messages
	if (engine.hasMsg())
		return;

	// smartbomb
	if (smartbomb > 0)
	{
		enemyHit(smartbomb);
	}
	else
	{
		if ((flash > 0) && (--flash <= 0) && dead)
		{
			engine.bossDestroyed();

			explode();

			boss = null;

			Wave.terminate();

			return;
		}

		if (!isUltimate && !failed && !dead)
		{
			// The boss can trigger the hero's automatic fire only after its first action.
			if (bossStarted && !isFiring)
			{
				isFiring = hero.canSee(this);
			}

			// halt between attacks
			if (bossWait > 0)
			{
				bossWait--;
			}
			else
			{
				bossStarted = true;

				// choose attack
				if (bossAttack < 0)
				{
					// below half health the boss becomes angry
					if (!bossIsAngry && (hp < (script[SIG_INDEX_HP] >> 1)))
					{
						// Dropping below half the script hp makes the boss angry once and forces
						// the giveaway attack next.
						bossIsAngry = true;

						bossAttack = BOSS_M_GIVEAWAY;
					}

					attacks = (bossIsAngry) ? BOSS_ANGRY[id] : BOSS_NORMAL[id];

					// With fewer than three attacks on offer, the no-repeat rule is dropped, since
					// a two-attack list would alternate strictly.
					if (attacks.length < 3)
					{
						bossPrev = -1;
					}

					// Rolls until the attack differs from bossPrev; the giveaway case skips this
					// because bossAttack is already set.
					while (bossAttack < 0)
					{
						int index = GameCanvas.getRandom(attacks.length);
						int attack2 = attacks[index];

						// avoid repeating the previous attack
						if (attack2 != bossPrev)
						{
							bossAttack = attack2;
						}
					}

					bossAim = 128;

					setAnimation(BOSS_ATTACK_ANIM[bossAttack]);

					bossWait = BOSS_TICKS_WAIT;
					// Counter takes the number of shots for the attack from BOSS_ATTACK_COUNT.
					counter = BOSS_ATTACK_COUNT[bossAttack];

					return;
				}

				// handle attack
				if (counter > 0)
				{
					// Wind-up animations 1 and 2 switch to the firing animation 2; other attack
					// animations keep playing.
					if ((anim == 1) || (anim == 2))
					{
						setAnimation(2);
					}

					// fire!
					switch (bossAttack)
					{
						case BOSS_A_THREEWAY:
							// Three fireballs aimed at the hero, fanned by -14, 0 and 14 angle
							// steps.
							for (int i = BOSS_THREEWAY.length; --i >= 0;)
							{
								fireball = bossFireball(TYPE_FIREBALL);
								fireball.rotateVelocity(BOSS_THREEWAY[i]);
							}
						break;

						case BOSS_B_STREAM:
							fireball = bossFireball(TYPE_FIREBALL);
						break;

						case BOSS_C_HOMING:
							// A slower fireball that steers toward the hero every 5 ticks until it
							// expires.
							fireball = bossFireball(TYPE_FIREBALL);
							fireball.speed = BOSS_HOMING_SPEED;

							bossFollowHero(fireball);
						break;

						case BOSS_D_SWEEP6:
						case BOSS_E_SWEEP7:
							// A fixed fan of fireballs centred straight down the screen.
							sweep = (bossAttack == BOSS_D_SWEEP6) ? BOSS_SWEEP6 : BOSS_SWEEP7;

							for (int i = sweep.length; --i >= 0;)
							{
								fireball = bossFireball(TYPE_FIREBALL);
								fireball.setAngle(sweep[i]);
							}
						break;

						case BOSS_F_SHOWER:
						{
							// A random ball type from the first id + 1 entries of BOSS_THROW, so
							// boss 0 throws only fireballs.
							int shower = getRandom(id + 1);

							fireball = bossFireball(BOSS_THROW[shower]);

							// The first throw goes at the hero; later throws step 32 to 63 angle
							// steps along, and anything reaching 176 wraps back by 96 toward 80,
							// so 168 plus 50 gives 122.
							if (bossAim != 128)
							{
								fireball.setAngle(bossAim);
							}

							bossAim += getRandom(32) + 32;

							if (bossAim >= 176)
							{
								bossAim += 80 - 176;
							}
						}
						break;

						case BOSS_G_HOMING:
							// A homing megaball with three whirlballs orbiting at 72.
							fireball = bossMegaball(20, 20, 72);
							fireball.addToMegaBall(TYPE_WHIRLBALL, FIREBALL_CIRCLE_3, 72);

							bossFollowHero(fireball);
						break;

						case BOSS_H_BOMB:
							// A megaball of nine iceballs that drops south for 12 ticks, waits 8,
							// then bursts them outward.
							fireball = bossMegaball(20, 6, 120);
							fireball.addToMegaBall(TYPE_ICEBALL, FIREBALL_CIRCLE_9, 120);

							fireball.setArc(DIR_SOUTH);

							fireball.state = AI_LAUNCHED;
							fireball.ticks = 12;
						break;

						case BOSS_I_BAR:
							// A spinning bar of fireballs at 0, 48 and 96 from the centre, thrown
							// at the hero for 36 ticks.
							fireball = bossMegaball(32, 20, 96);
							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_1, 0);
							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_2, 48);
							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_2, 96);
							fireball.setDirection(hero.x - x, hero.y - y);

							fireball.lifetime = BOSS_FIREBALL_DURATION;
						break;

						case BOSS_J_SHRINK:
							// A ring of seven buzzballs around the hero at radius 280 that stands
							// for 28 ticks, then shrinks by 20 a tick for 12 ticks, down to 40.
							fireball = bossMegaball(0, 3, 280);
							fireball.setLocation(hero.x, hero.y);
							fireball.radius = 280;

							fireball.addToMegaBall(TYPE_BUZZBALL, FIREBALL_CIRCLE_7, 0);

							fireball.state = AI_WAIT_SHRINK;
							fireball.ticks = 28;
						break;

						case BOSS_K_CROSS:
							// A spinning cross of fireballs with four arms and balls at 60 and 120
							// along each, thrown at the hero for 36 ticks.
							fireball = bossMegaball(28, 20, 120);

							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_1, 0);
							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_4, 60);
							fireball.addToMegaBall(TYPE_FIREBALL, FIREBALL_CIRCLE_4, 120);
							fireball.setDirection(hero.x - x, hero.y - y);

							fireball.lifetime = BOSS_FIREBALL_DURATION;
						break;

						case BOSS_L_SPAWN:
							Wave.startWave(0);
						break;

						case BOSS_M_GIVEAWAY:
							Wave.startWave(1);
						break;
					}

					// repeat more quickly when finished with counter
					if (--counter > 0)
					{
						// Shots within an attack are BOSS_ATTACK_INTERVAL ticks apart; after the
						// last one the boss also waits the resume time plus BOSS_TICKS_WAIT. The
						// homing attack fires 3 shots 6 ticks apart, then waits 4 + 6.
						bossWait = BOSS_ATTACK_INTERVAL[bossAttack];
					}
					else
					{
						bossWait = BOSS_ATTACK_RESUME[bossAttack] + BOSS_TICKS_WAIT;
					}
				}
				else
				{
					setAnimation(0);

					if (bossIsAngry)
					{
						bossWait = BOSS_TICKS_ANGRY[id];
					}
					else
					{
						bossWait = BOSS_TICKS_SLEEP[id];
					}

					// Recording the finished attack lets the next choice avoid it.
					bossPrev = bossAttack;
					bossAttack = -1;
				}
			}
		}
	}
}

/**
 * Spawns a ball at the boss aimed at the hero's current position at the type's script speed.
 */
private Actor bossFireball(int type)
{
	Actor fireball;

	fireball = addActor(type);

	fireball.setLocation(x, y);
	fireball.setDirection(hero.x - x, hero.y - y);

	return (fireball);
}

/**
 * Spawns a megaball below the boss by the formation radius plus BOSS_FIRE_DISTANCE, with its own
 * travel speed, a spin per tick and a random starting spin angle.
 */
private Actor bossMegaball(int speed, int radial, int radius)
{
	Actor megaball = addActor(TYPE_MEGABALL);
	megaball.setLocation(x, y + radius + BOSS_FIRE_DISTANCE);

	megaball.speed = speed;
	megaball.radial = radial;
	megaball.counter = getRandom(NUM_DEGREES);

	return (megaball);
}

/**
 * Attaches one orbiting ball per angle in the table. Setting target marks it as an orbiter for
 * updateProjectile, and placing it right away puts it in formation before it is first drawn.
 */
private void addToMegaBall(int type, int[] angles, int radial)
{
	Actor fireball;

	for (int i = angles.length; --i >= 0;)
	{
		fireball = addActor(type);

		fireball.target = this;
		fireball.counter = angles[i];
		fireball.radial = radial;
		fireball.updateMegaBall();
	}
}

private void bossFollowHero(Actor missile)
{
	int dirHero = getDirection(hero);

	missile.setArc(dirHero);

	missile.state = AI_FOLLOW;
	missile.lifetime = BOSS_FIREBALL_DURATION;
}

/**
 * Places an orbiting ball at its angle offset plus the megaball's spin, at its orbit radius from
 * the megaball. It leaves the formation when the megaball bursts, flying outward along its offset;
 * expires with the megaball's lifetime; and on hurting a target ends the whole formation.
 */
private void updateMegaBall()
{
	Actor hit;
	int ox, oy;
	int angle, radius;

	// Slams and the boss's death dissolve every formation.
	if ((slam > 0) || (boss == null))
	{
		target = null;

		projectileExpire();

		return;
	}

	angle = counter + target.counter;

	if (radial == 0)
	{
		radius = target.radius;
	}
	else
	{
		radius = radial;
	}

	ox = engine.sin(angle, radius);
	oy = -engine.cos(angle, radius);

	x = target.x + ox;
	y = target.y + oy;

	if (target.state == AI_DETONATE)
	{
		setDirection(ox, oy);
		target = null;
	}
	else if (target.lifetime == 1)
	{
		target = null;

		projectileExpire();
	}
	else if ((hit = getCollision(enemyTargets)) != null)
	{
		hit.hurt();

		// Setting the megaball's lifetime to 2 makes its other orbiters see 1 on the next tick and
		// expire, and the megaball is removed the tick after that, since specials update before
		// projectiles.
		target.lifetime = 2;
	}
}

/**
 * Towers take smartbomb damage and, when their hit flash ends after death, close the map spawn
 * point, blow up their telepad, score, and reduce the tower count that gates endurance.
 */
private void updateStructure()
{
	Actor telepad;
	int value;

	animate();

	if (showHp > 0)
	{
		showHp--;
	}

	// smartbomb
	if (smartbomb > 0)
	{
		enemyHit(smartbomb);
	}
	else
	{
		if ((flash > 0) && (--flash <= 0) && dead)
		{
			map.spawnDestroyed(id);

			if ((telepad = getMatch(TYPE_TELEPAD, id)) != null)
			{
				telepad.explode();
			}

			value = script[SIG_INDEX_VALUE];

			engine.enemyDestroyed(value);

			explode();

			numTowers--;
		}

		if (!isFiring && !dead)
		{
			isFiring = hero.canSee(this);
		}
	}
}

/**
 * A barrel dies like an enemy but then damages everything within EXPLODE_RADIUS by its own script
 * damage, which can set off other barrels two ticks later. Six secondary explosions are spread 144
 * units out around a random rotation.
 */
private void updateObstacle()
{
	animate();

	if (showHp > 0)
	{
		showHp--;
	}

	if ((flash > 0) && (--flash <= 0) && dead)
	{
		// damage everything near this actor
		damageInRadius(EXPLODE_RADIUS, damage);

		int rotation = GameCanvas.getRandom(NUM_DEGREES);

		for (int i = NUM_SECONDARIES; --i >= 0;)
		{
			int angle = SECONDARY_ANGLE[i] + rotation;
			int distance = SECONDARY_DISTANCE[i] * SCALE;

			int x = this.x + engine.sin(angle, distance);
			int y = this.y - engine.cos(angle, distance);

			addEffect(TYPE_FX_EXPLODE, x, y);
		}

		explode();

		camera.shake();
	}
	else
	{
		if (!isFiring && !dead)
		{
			isFiring = hero.canSee(this);
		}
	}
}

/**
 * Uses the given radius in place of this actor's own when testing overlap, and skips removed
 * actors and anything outside enemies, the boss, structures and obstacles; nothing is damaged
 * while the hero's invulnerable counter runs.
 */
private void damageInRadius(int radius, int damage)
{
	for (int i = numActors; --i >= 0;)
	{
		Actor a = actors[i];

		if (a.remove) continue;

		// enemies, bosses, structures and obstacles only
		if ((invulnerable <= 0) && ((MASK_SHOOT_HERO & (1 << a.superType)) != 0))
		{
			// inside radius?
			if (collides(a, radius))
			{
				a.enemyHit(damage);
			}
		}
	}
}

/**
 * Runs a pickup's lifetime and collection. Weapon pickups are cut to 8 ticks once the exit opens.
 * On touch, shotburst fires a ring of shots at once, three-way and double arm the hero's weapon,
 * and other pickups go to the engine's collect with their script value. The weapon pickup count
 * drops once, however the pickup is removed.
 */
private void updatePickup()
{
	boolean isPowerup;

	animate();

	// check status
	isPowerup = isOfType(TYPES_POWERUP, type);

	if (isPowerup && exitIsOpen && (lifetime > TICKS_PICKUP_KILL))
	{
		lifetime = TICKS_PICKUP_KILL;
	}

	// collect?
	if (collides(hero))
	{
		// Shotburst fires one 3-damage shot of the hero's kind in each of the 16 directions.
		if (type == TYPE_PU_SHOTBURST)
		{
			int fireType = ALIEN_FIRE[hero.type];

			for (int dir = NUM_DIRS; --dir >= 0;)
			{
				Actor missile = fireMissile(fireType, dir, 0);
				missile.damage = DAMAGE_SHOTBURST;
			}
		}
		else if ((type == TYPE_PU_THREEWAY) || (type == TYPE_PU_DOUBLE))
		{
			powerup = type;
			powerupAmmo = POWERUP_AMMO;
		}
		else
		{
			int value = script[SIG_INDEX_VALUE];

			engine.collect(type, value);
		}

		addEffect(TYPE_FX_PICKUP);

		remove = true;
	}

	if (--lifetime <= 0)
	{
		remove = true;
	}

	if (remove && isPowerup)
	{
		numPowerups--;
	}
}

/**
 * Dropped pickups last TICKS_PICKUP_EXPIRE ticks.
 */
public void setToExpire()
{
	lifetime = TICKS_PICKUP_EXPIRE;
}

/**
 * Moves and resolves a shot each tick. Orbiting boss balls defer to updateMegaBall, and enemy and
 * boss shots fade during the hero's ultimate. Ultimate and boss shots vanish when their animation
 * ends, and homing shots re-aim every 5 ticks. Hero shots damage enemies and stop on shields or
 * walls; enemy and boss shots hurt the first enemy target they touch.
 */
private void updateProjectile()
{
	boolean isAgg, isEnemy;

	animate();

	isAgg = isOfType(TYPE_PROJ_AGG, type);
	isEnemy = isOfType(TYPE_PROJ_ENEMY, type);

	if (isAgg && (target != null))
	{
		updateMegaBall();
	}
	else if (Actor.isUltimate && (isAgg || isEnemy) && (damage > 0))
	{
		projectileExpire();
	}
	else
	{
		final boolean isUltimateShot = isOfType(TYPE_PROJ_ULTIMATE, type);

		// animation finished
		if ((isUltimateShot || isAgg) && complete)
		{
			// A Big Chill blast waits on its first animation until a smartbomb tick shatters it
			// into its second; the others are removed.
			if ((type == TYPE_BC_ULTIMATE) && (anim == 0))
			{
				if (smartbomb > 0)
				{
					setAnimation(1);
				}
			}
			else
			{
				remove = true;
			}
		}

		// adjust elevation
		if (type == TYPE_HM_ULTIMATE)
		{
			// Shockwave height follows the table by frame index, so the animation needs no more
			// frames than the table has entries.
			elevation = ULTIMATE_HM_ELEVATION[frameIndex];
		}

		// test for direction update
		if ((state >= 0) && (--ticks <= 0))
		{
			// Only shots given a state, such as homing fireballs, reach this; init leaves state at
			// -1.
			turnTo(hero);
			ticks = 5;
		}

		move();

		if (!isEnemy && !isAgg && (damage > 0))
		{
			// Hero shots can pierce: each hit subtracts what the enemy absorbed, and if damage is
			// left and that enemy died, the scan runs again to hit the next one. A shot of 3
			// through an enemy with 1 hp carries on with 2.
			while (true)
			{
				Actor hitEnemy = testCollision(MASK_SHOOT_HERO);

				if (hitEnemy != null)
				{
					int damaged = hitEnemy.enemyHit(damage);

					if (!isUltimateShot)
					{
						damage -= damaged;
					}

					// A launching enemy absorbs nothing, which stops the shot dead.
					if (damaged == 0)
					{
						initEffect(TYPE_FX_IMPACT);

						return;
					}

					if (damage > 0)
					{
						addEffect(TYPE_FX_IMPACT);

						if (hitEnemy.dead)
							continue;
					}
					else if (!isUltimateShot)
					{
						initEffect(TYPE_FX_IMPACT);

						return;
					}
				}

				// ultimates only deal damage on their first update
				if (isUltimateShot)
				{
					// Ultimate shots keep full damage against every enemy hit in their first tick
					// and deal none afterward.
					damage = 0;
				}

				break;
			}
		}

		// Shields stop hero and boss shots but let enemy shots pass.
		if (!isEnemy)
		{
			if (testCollision(MASK_SHIELD) != null)
			{
				initEffect(TYPE_FX_IMPACT);

				return;
			}
		}

		if (checkMapCollision())
		{
			initEffect(TYPE_FX_IMPACT);
		}
		else
		{
			// enemy missile collision with hero and allies
			if ((isEnemy || isAgg) && (damage > 0))
			{
				Actor hit = getCollision(enemyTargets);

				if (hit != null)
				{
					hit.hurt();

					projectileExpire();

					return;
				}
			}

			if (lifetime > 0)
			{
				if (--lifetime <= 0)
				{
					projectileExpire();
				}
			}
		}
	}
}

/**
 * Ends a shot. Spider bombs burst; shots whose script has an animation 1 stop and turn harmless
 * while it plays; the rest become an impact effect.
 */
private void projectileExpire()
{
	if (type == TYPE_SPIDERBOMB)
	{
		initEffect(TYPE_FX_EXPLODE_S);
	}
	else
	{
		if (setAnimation(1))
		{
			stop();

			damage = 0;
		}
		else
		{
			initEffect(TYPE_FX_IMPACT);
		}
	}
}

/**
 * Effects just animate, with the teleport effect rising 48 units a tick, and are removed once the
 * animation completes.
 */
private void updateFx()
{
	animate();

	if (sprite == sprEffects[TYPE_FX_TELEPORT])
	{
		elevation += TELEPORT_RISE;
	}

	if (complete)
	{
		remove = true;
	}
}

/**
 * Crater and megaball upkeep. A crater is removed after its closing animation. A megaball holds
 * still during the hero's ultimate; otherwise it travels, spins its orbiters by radial angle steps
 * a tick (except while shrinking), and runs its own launch, wait, burst and shrink states.
 */
private void updateSpecial()
{
	animate();

	if (type == TYPE_CRATER)
	{
		if ((anim == 1) && complete)
		{
			remove = true;
		}
	}
	else if ((type == TYPE_MEGABALL) && !isUltimate)
	{
		if ((slam > 0) || (boss == null))
		{
			remove = true;

			return;
		}

		move();

		if (state != AI_SHRINK)
		{
			counter += radial;

			if (counter >= NUM_DEGREES)
			{
				counter -= NUM_DEGREES;
			}
		}

		if ((lifetime > 0) && (--lifetime <= 0))
		{
			remove = true;
		}
		else if ((state >= 0) && (--ticks <= 0))
		{
			switch (state)
			{
				case AI_LAUNCHED:
					stop();

					state = AI_WAIT;
					ticks = 8;
				break;

				// The burst tick switches orbiters to flying outward in updateMegaBall before the
				// megaball is removed on the next step.
				case AI_WAIT:
					// release fireballs
					state = AI_DETONATE;
					ticks = 1;
				break;

				case AI_FOLLOW:
					turnTo(hero);

					ticks = 4;
				break;

				case AI_DETONATE:
					// remove megaball
					remove = true;
				break;

				case AI_WAIT_SHRINK:
					lifetime = 12;

					state = AI_SHRINK;
					ticks = 1;
				break;

				// The ring's radius, which radial-0 orbiters follow, drops by 20 each tick until
				// lifetime ends the ring.
				case AI_SHRINK:
					radius -= 20;
					ticks = 1;
				break;
			}
		}
	}
}

/**
 * Pulls one image per entry from the engine's currently open stream, in array order, so the tables
 * must match the stream's contents; a null dirs table leaves the sprites non-directional.
 */
public static DSprite[] loadSprite(Engine parent, int[] widths, int[] heights, int[] ox, int[] oy, int[] dirs, int matte) throws IOException
{
	DSprite[] sprites;
	byte[] imgData;
	DSprite s;
	int num;

	num = widths.length;
	sprites = new DSprite[num];

	for (int i = 0; i < num; i++)
	{
		imgData = parent.pullByteArray();

		s = new DSprite(imgData, widths[i], heights[i], matte);
		s.setRefPixelPosition(ox[i], oy[i]);

		if (dirs != null)
		{
			s.setDirections(dirs[i]);
		}

		sprites[i] = s;
	}

	return (sprites);
}

public static void loadSprites(Engine parent, int[] types) throws IOException
{
	int matte, type;

	for (int i = 0; i < types.length; i++)
	{
		type = types[i];
		// The script's supertype byte picks the matte colour, so scripts must be loaded before
		// sprites.
		matte = scripts[type][SIG_INDEX_SUPERTYPE];
		matte = SUPERTYPE_FLASH[matte];
		sprites[type] = loadSprite(parent, GFX_SPRITE_WIDTH[type], GFX_SPRITE_HEIGHT[type],
											GFX_SPRITE_OX[type], GFX_SPRITE_OY[type], GFX_SPRITE_NUM_DIRS[type], matte);
	}
}

public static void loadEffects(Engine parent) throws IOException
{
	sprEffects = loadSprite(parent, GFX_FX_WIDTH, GFX_FX_HEIGHT, GFX_FX_OX, GFX_FX_OY, null, 0);
}

/**
 * Keeps the graphics of only one alien resident: the other two aliens' sprites and shots are
 * dropped and collected before the chosen alien's stream is read, unless it is already loaded.
 */
public static void loadAlien(Engine parent, int alienType) throws IOException
{
	int type;

	// clear unused aliens
	for (type = 0; type < NUM_ALIENS; type++)
	{
		if (type != alienType)
		{
			int[] load = LOAD_ALIENS[type];

			for (int k = load.length; --k >= 0;)
			{
				sprites[load[k]] = null;
			}
		}
	}

	GameCanvas.garbageCollect();

	// load chosen alien
	if (sprites[alienType] == null)
	{
		parent.createStream(FILENAME_ALIENS[alienType]);

		loadSprites(parent, LOAD_ALIENS[alienType]);

		parent.closeStream();
	}
}

public static void loadShadows(Engine parent) throws IOException
{
	imgShadows = new Image[NUM_SHADOWS];

	for (int i = 0; i < NUM_SHADOWS; i++)
	{
		imgShadows[i] = parent.pullImage();
	}
}

/**
 * Binds the shared engine, map and camera and fills the pool once; later levels reuse these
 * instances.
 */
public static void initActors(Engine engine, Map map, Camera camera)
{
	Actor.engine = engine;
	Actor.map = map;
	Actor.camera = camera;

	for (int i = MAX_ACTORS; --i >= 0;)
	{
		actors[i] = new Actor();
	}
}

/**
 * One game tick for all actors; see the opening notes for the order. Nothing runs while paused,
 * and waves advance only outside ultimates and freezes. The exit opens, and any held weapon is
 * dropped, the first time the waves complete.
 */
public static void updateActors()
{
	Actor a;

	if (paused > 0)
	{
		paused--;

		return;
	}

	// manage freeze
	if (frozen > 0)
	{
		if (Wave.numEnemies() == 0)
		{
			frozen = 0;
		}
		else
		{
			frozen--;
		}
	}

	if (!isUltimate && (frozen == 0))
	{
		// update waves
		Wave.updateWaves();

		if (!exitIsOpen && Wave.hasCompleted())
		{
			powerup = -1;

			engine.mapClear();

			exitIsOpen = true;
		}
	}

	// first update map and hero
	map.update();
	// The hero updates first so that its smartbomb, slam and new shots reach the other actors on
	// the same tick.
	Actor.hero.update();

	isRescuing = false;

	for (int i = numActors; --i >= 0;)
	{
		a = actors[i];

		// Projectiles are held back for the second pass, so shots fired this tick, which are added
		// past the first pass's range, still move this tick.
		if ((a == hero) || (a.superType == SUPERTYPE_PROJECTILE)) continue;

		a.update();

		// The removed actor swaps with the last live one and moves to the tail, where addActor
		// reuses it. Because the loop runs downward, the actor swapped in has already been updated
		// this pass.
		if (a.remove)
		{
			// remove from array
			actors[i] = actors[--numActors];
			actors[numActors] = a;
		}
	}

	// second update projectiles
	for (int i = numActors; --i >= 0;)
	{
		a = actors[i];

		if ((a == hero) || (a.superType != SUPERTYPE_PROJECTILE)) continue;

		a.update();

		if (a.remove)
		{
			// remove from array
			actors[i] = actors[--numActors];
			actors[numActors] = a;
		}
	}

	// check for endurance conclusion
	if (isEndurance && (numTowers == 0) && (numAndromeda == 0))
	{
		// Endurance maps end their waves once every tower is destroyed and every character
		// rescued.
		Wave.terminate();

		isEndurance = false;
	}

	camera.update(hero.px, hero.py, (isBossFight) ? -1 : 0);

	for (int i = NUM_CONTROLS; --i >= 0;)
	{
		// Input lasts one tick; setControls must be called again every tick that a key is held.
		controls[i] = -1;
	}

	smartbomb = 0;
	slam = 0;

	if (slowdown > 0)
	{
		paused = slowdown;
	}

	global++;
}

/**
 * Rebuilds the paint list from visible actors that are not delayed or removed; paintShadows and
 * paintActors only walk what this left in stack.
 */
public static void paintReady()
{
	Actor a;

	stack = null;

	for (int i = numActors; --i >= 0;)
	{
		a = actors[i];

		if (!a.visible || (a.delay != 0) || a.remove) continue;

		a.addToStack();
	}
}

public static void paintActors(Graphics g)
{
	Actor a;

	a = stack;

	while (a != null)
	{
		a.paint(g);

		a = a.next;
	}
}

public static void paintShadows(Graphics g)
{
	Actor a;

	a = stack;

	while (a != null)
	{
		a.paintShadow(g);

		a = a.next;
	}
}

/**
 * Hands out the next pool slot without initialising it; callers must init it.
 */
public static Actor addActor()
{
	return (actors[numActors++]);
}

public static Actor addActor(int type)
{
	return (addActor(type, -1));
}

/**
 * id pairs spawners with telepads and picks the boss's attack tables; -1 means none.
 */
public static Actor addActor(int type, int id)
{
	Actor a;

	a = addActor();

	a.init(type);
	a.id = id;

	return (a);
}

/**
 * Spawns the effect at this actor's position and height.
 */
private Actor addEffect(int type)
{
	Actor a;

	a = addEffect(type, x, y);
	a.elevation = this.elevation;

	return (a);
}

private static Actor addEffect(int type, int x, int y)
{
	Actor a;

	a = actors[numActors++];

	a.initEffect(type);
	a.setLocation(x, y);

	return (a);
}

/**
 * The exit's centre is set half the exit height above the top of the tile row containing y: y 500
 * becomes 500 - (116 + 36) = 348.
 */
public static void addExit(int x, int y)
{
	Actor a;

	a = actors[numActors++];

	a.init(TYPE_EXIT);

	y -= (y % TILE_HEIGHT) + (EXIT_HEIGHT >> 1);

	a.setLocation(x, y);
}

/**
 * Level setup after all actors are placed. Sorting them through the paint stack and registering
 * each with add() sets hero, escorts, exit, boss and counters; the loop leaves stack null. Towers
 * or rescue characters make the map an endurance map, and a boss configures the boss-fight waves.
 */
public static void addAll()
{
	Actor a;
	int i;

	stack = null;

	for (i = numActors; --i >= 0;)
	{
		a = actors[i];

		a.addToStack();
	}

	while (stack != null)
	{
		stack.add();

		stack = stack.next;
	}

	isEndurance = (numTowers > 0) || (numAndromeda > 0);

	if (isEndurance)
	{
		Wave.setForEndurance();
	}

	if (isBossFight)
	{
		Wave.setForBossFight();
	}
}

/**
 * Resets the per-level static state before a map is built; pool instances are reset individually
 * when handed out again.
 */
public static void clear()
{
	numActors = 0;
	numTowers = 0;
	numAndromeda = 0;
	numPowerups = 0;

	hero = null;

	heroAtExit = false;

	failed = false;

	invulnerable = 0;

	slam = 0;
	smartbomb = 0;
	frozen = 0;

	isFiring = false;
	isRescuing = false;

	isUltimate = false;

	fireTicks = 0;

	powerup = -1;

	isBossFight = false;
	isEndurance = false;

	boss = null;

	bossIsAngry = false;
	bossStarted = false;

	bossWait = BOSS_TICKS_START;
	bossPrev = -1;
	bossAttack = -1;

	gwen = null;
	max = null;

	exit = null;
	exitIsOpen = false;

	paused = 0;
	global = 0;

	activate = 0;

	// The hero is listed again by add() during addAll.
	clearList(enemyTargets);

	for (int i = NUM_CONTROLS; --i >= 0;)
	{
		controls[i] = -1;
	}
}

public static int numOfSuperType(int superType)
{
	int num = 0;

	for (int i = numActors; --i >= 0;)
	{
		if (actors[i].superType == superType)
		{
			num++;
		}
	}

	return (num);
}

/**
 * Needs the hero registered by addAll; it starts the walk-in and centres the camera on it.
 */
public static void beginMap()
{
	hero.enterHero();

	camera.update(hero.px, hero.py, (isBossFight) ? -1 : 0);
}

public static void setControls(int id, int dir)
{
	// Direction input arrives as an index into DIRS, mapped to a 16-way direction: 3 becomes
	// DIR_EAST 4. Negative values mean no input and are stored as they are.
	dir = (dir >= 0) ? DIRS[dir] : dir;

	controls[id] = dir;
}

public static void backToGame()
{
	pause(PAUSE_RETURN);
}

/**
 * Never shortens a pause already running.
 */
public static void pause(int ticks)
{
	if (ticks > paused)
	{
		paused = ticks;
	}
}

/**
 * False while the hero is still walking in, which holds off the boss.
 */
public static boolean isReady()
{
	return (hero.state != STATE_ENTERING);
}

public static int getHeroType()
{
	return (hero.type);
}

public static int getDistanceToHero(int x, int y)
{
	int dx, dy;

	dx = x - hero.x;
	dy = y - hero.y;

	return (getMagnitude(dx, dy));
}

/**
 * Picks one of 16 directions from a vector by the ratio q of the smaller to the larger component,
 * times 256. Up to 51 (about 0.2) gives the axis direction, up to 171 (about 0.67) the
 * intermediate one, and above that the diagonal. dx 100, dy -30 gives q = 76 and direction 3,
 * between NE and east.
 */
public static int getDirection(int dx, int dy)
{
	int adx, ady, q, direction;

	adx = (dx > 0) ? dx : -dx;
	ady = (dy > 0) ? dy : -dy;

	if (adx < ady)
	{
		q = (adx << 8) / ady;
	}
	else
	{
		q = (ady << 8) / adx;
	}

	// right
	if (dx > 0)
	{
		// top
		if (dy < 0)
		{
			if (adx < ady)
			{
				if (q <= 51)
					direction = 0;
				else if (q <= 171)
					direction = 1;
				else
					direction = 2;
			}
			else
			{
				if (q <= 51)
					direction = 4;
				else if (q <= 171)
					direction = 3;
				else
					direction = 2;
			}
		}
		// bottom
		else if (adx < ady)
		{
			if (q <= 51)
				direction = 8;
			else if (q <= 171)
				direction = 7;
			else
				direction = 6;
		}
		else
		{
			if (q <= 51)
				direction = 4;
			else if (q <= 171)
				direction = 5;
			else
				direction = 6;
		}
	}
	// left, bottom
	else if (dy > 0)
	{
		if (adx < ady)
		{
			if (q <= 51)
				direction = 8;
			else if (q <= 171)
				direction = 9;
			else
				direction = 10;
		}
		else
		{
			if (q <= 51)
				direction = 12;
			else if (q <= 171)
				direction = 11;
			else
				direction = 10;
		}
	}
	// left, top
	else if (adx < ady)
	{
		if (q <= 51)
			direction = 0;
		else if (q <= 171)
			direction = 15;
		else
			direction = 14;
	}
	else
	{
		if (q <= 51)
			direction = 12;
		else if (q <= 171)
			direction = 13;
		else
			direction = 14;
	}

	return (direction);
}

/**
 * Octagonal estimate of length: the larger component plus 5/16 of the smaller. (30, 40) gives 40 +
 * 9 = 49 against a true 50, and (100, 100) gives 131 against 141.
 */
public static int getMagnitude(int dx, int dy)
{
	if (dx < 0)
		dx = -dx;
	if (dy < 0)
		dy = -dy;

	if (dy < dx)
	{
		int t = dx;
		dx = dy;
		dy = t;
	}

	return ((dx * 5 >> 4) + dy);
}

private static int getRandom(int range)
{
	return (GameCanvas.getRandom(range));
}

/**
 * A range of 0 or less never occurs and 1 always does; larger ranges succeed when getRandom(range)
 * returns 0.
 */
private static boolean getOccurence(int range)
{
	return (range > 0 && ((range == 1) || (getRandom(range) == 0)));
}

public void reset(int numFrames)
{
	reset(numFrames, 1);
}

public void reset(byte[] frames)
{
	reset(frames, 1);
}

/**
 * Plays frame numbers 0 upward without a frames table, as effects do.
 */
public void reset(int numFrames, int frameRate)
{
	this.frames = null;
	this.numFrames = numFrames;
	this.frameRate = frameRate;

	reset();
}

public void reset(byte[] frames, int frameRate)
{
	this.frames = frames;
	this.numFrames = (frames == null) ? 0 : frames.length;
	this.frameRate = frameRate;

	reset();
}

/**
 * Restarts at the first frame as a looping animation; callers wanting a one-shot call setLoops
 * afterward.
 */
public void reset()
{
	frameIndex = 0;

	if (frames != null)
	{
		frame = frames[frameIndex];
	}
	else
	{
		frame = 0;
	}

	frameDelay = frameRate;

	setLoops(0);
}

/**
 * Ticks a one-shot animation takes from the start: 4 frames at rate 2 played once give 8; looping
 * animations give 0.
 */
public int getFrameCount()
{
	return (targetLoops * numFrames * frameRate);
}

/**
 * 0 loops means forever; an animation with no frames counts as complete at once.
 */
public void setLoops(int l)
{
	loops = 0;

	targetLoops = l;

	complete = (numFrames == 0);
}

/**
 * Advances one tick. Each frame is held for frameRate ticks, and at the end of the frame list the
 * animation wraps, or, once targetLoops loops have played, holds the last frame and sets complete.
 * Returns the new frame when it changed, else -1.
 */
public int animate()
{
	int changedFrame;

	if (complete)
	{
		changedFrame = -1;
	}
	else
	{
		changedFrame = -1;

		int prev = frame;

		if (frameDelay > 0)
		{
			frameDelay--;
		}

		if (frameDelay <= 0)
		{
			frameIndex++;

			if (frameIndex == numFrames)
			{
				loops++;

				if ((loops >= targetLoops) && (targetLoops != 0))
				{
					frameIndex--;

					complete = true;
				}
				else
				{
					frameIndex = 0;
				}
			}

			frameDelay += frameRate;

			if (frames == null)
			{
				frame = frameIndex;
			}
			else
			{
				frame = frames[frameIndex];
			}

			if (frame != prev)
			{
				changedFrame = frame;
			}
		}
	}

	return (changedFrame);
}

/**
 * Sprite types loaded per alien, indexed by alien type; loadAlien drops the other rows.
 */
public static final int[][] LOAD_ALIENS = {
	{TYPE_SWAMPFIRE, TYPE_SF_FIRE, TYPE_SF_ULTIMATE},
	{TYPE_BIGCHILL, TYPE_BC_FIRE, TYPE_BC_ULTIMATE},
	{TYPE_HUMUNGOSAUR, TYPE_HM_FIRE, TYPE_HM_ULTIMATE}};

public static final int[] LOAD_ENEMIES = {
	TYPE_MINITOP, TYPE_SPINTOP, TYPE_BLADE, TYPE_SPIDERBOT, TYPE_ROBO, TYPE_SKULLBOT, TYPE_KILLER,
	TYPE_SPIDERBOMB, TYPE_LASER};

public static final int[] LOAD_MISC = {
	TYPE_TOWER, TYPE_TELEPAD, TYPE_BARREL, TYPE_CRATER};

public static final int[] LOAD_PICKUPS = {
	TYPE_PU_TREASURE, TYPE_PU_REWARD, TYPE_PU_HEALTH, TYPE_PU_RAGE, TYPE_PU_SHOTBURST, TYPE_PU_THREEWAY,
	TYPE_PU_DOUBLE};

public static final int[] LOAD_CHARACTERS = {
	TYPE_BEN, TYPE_GWEN, TYPE_MAX, TYPE_SHIELD, TYPE_SHIELD_BACK,
	TYPE_ANDREAS, TYPE_BIVALVAN, TYPE_GALAPAGUS, TYPE_PANDOR, TYPE_RAAD};

public static final int[] LOAD_BOSS = {
	TYPE_AGGREGOR, TYPE_ULT_AGGREGOR, TYPE_FIREBALL, TYPE_ICEBALL, TYPE_BUZZBALL, TYPE_WHIRLBALL};

// pickups
public static final int[] TYPES_POWERUP = {TYPE_PU_SHOTBURST, TYPE_PU_DOUBLE, TYPE_PU_THREEWAY};

// projectiles
public static final int[] TYPE_PROJ_ENEMY = {TYPE_SPIDERBOMB, TYPE_LASER};
/**
 * Boss-thrown balls; they can orbit a megaball and are cleared by slams.
 */
public static final int[] TYPE_PROJ_AGG = {TYPE_FIREBALL, TYPE_ICEBALL, TYPE_BUZZBALL, TYPE_WHIRLBALL};
public static final int[] TYPE_PROJ_ULTIMATE = {TYPE_SF_ULTIMATE, TYPE_BC_ULTIMATE, TYPE_HM_ULTIMATE};

/**
 * Maps a control index to a 16-way direction in the order N, S, W, E, NW, NE, SW, SE; spiderbots
 * also use it for their eight bombs.
 */
public static final int[] DIRS = {
	DIR_NORTH, DIR_SOUTH, DIR_WEST, DIR_EAST, DIR_NW, DIR_NE, DIR_SW, DIR_SE
};

/**
 * Unit steps for the eight compass points clockwise from north, indexed by dir >> 1: DIR_SE 6
 * gives index 3, which is (1, 1). DIR_Y below follows the same order.
 */
public static final int[] DIR_X = {
	0, 1, 1, 1, 0, -1, -1, -1
};

public static final int[] DIR_Y = {
	-1, -1, 0, 1, 1, 1, 0, -1
};

/**
 * The actor pool: indexes below numActors are live, and the rest wait for reuse.
 */
private static Actor actors[] = new Actor[MAX_ACTORS];

/**
 * Things enemies and boss shots attack: the hero and any front shields.
 */
private static Actor enemyTargets[] = new Actor[MAX_ENEMY_TARGETS];

private static int controls[] = new int[NUM_CONTROLS];

/**
 * Loaded sprite sheets per type, null when not loaded; several sheets per type are used for
 * alternate sprites and multi-sheet frames.
 */
private static DSprite sprites[][] = new DSprite[NUM_TYPES][];
private static DSprite sprEffects[] = new DSprite[NUM_EFFECTS];

// alien attacks
private static final int ALIEN_FIRE[] = {TYPE_SF_FIRE, TYPE_BC_FIRE, TYPE_HM_FIRE};

/**
 * Ticks between shots per alien type, with the three-way powerup slower below.
 */
private static final int INTERVAL_FIRE[] = {3, 3, 4};
private static final int INTERVAL_THREEWAY[] = {4, 4, 6};

/**
 * Angle-step offsets cycled per shot; standing Humungosaur uses the wider set.
 */
private static final int FIRE_NARROW[] = {0, -2, 2};
private static final int FIRE_WIDE[] = {0, -4, 4};

/**
 * Spiral steps for Swampfire and blasts for Big Chill; Humungosaur's 0 is not read.
 */
private static final int ULTIMATE_DURATION[] = {12, 6, 0};

// ultimate constants
private static final int ULTIMATE_SF_SPIRALS[] = {64, 192};

/**
 * Big Chill blast angles, read from the last entry down as counter falls from 5 to 0, so the
 * blasts go round from 30 to 246.
 */
private static final int ULTIMATE_BC_ANGLES[] = {246, 202, 158, 118, 74, 30};

private static final int ULTIMATE_HM_ANGLES[] = {40, 80, 112, 144, 176, 216};

/**
 * Shockwave height per frame index, rising and falling as the wave travels.
 */
private static final int ULTIMATE_HM_ELEVATION[] = {0, 96, 128, 144, 128, 96, 0, 0};

// boss fight
private static final int BOSS_ATTACK_ANIM[] = {1, 1, 1, 3, 3, 4, 1, 1, 1, 1, 1, 4, 4};
/**
 * These tables have one entry per boss attack constant, 13 in all, indexed by bossAttack: the
 * animation to play, the ticks between shots, the shot count, and the extra ticks after the last
 * shot.
 */
private static final int BOSS_ATTACK_INTERVAL[] = {0, 4, 6, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0};
private static final int BOSS_ATTACK_COUNT[] = {1, 5, 3, 1, 1, 24, 1, 1, 1, 1, 1, 1, 1};
private static final int BOSS_ATTACK_RESUME[] = {0, 0, 4, 0, 0, 0, 8, 8, 0, 20, 0, 40, 24};

/**
 * Rest ticks between attacks for each boss id, calm and angry; boss ids must be 0 to 2.
 */
private static final int BOSS_TICKS_SLEEP[] = {16, 16, 20};
private static final int BOSS_TICKS_ANGRY[] = {8, 8, 16};

/**
 * Rotations for the three-way fan, in angle steps.
 */
private static final int BOSS_THREEWAY[] = {-14, 0, 14};
/**
 * Fans centred on 128, straight down, in 14-step gaps.
 */
private static final int BOSS_SWEEP6[] = {93, 107, 121, 135, 149, 163};
private static final int BOSS_SWEEP7[] = {86, 100, 114, 128, 142, 156, 170};

/**
 * Orbit angle sets that space balls evenly around a circle of 256 steps.
 */
private static final int FIREBALL_CIRCLE_1[] = {0};
private static final int FIREBALL_CIRCLE_2[] = {0, 128};
private static final int FIREBALL_CIRCLE_3[] = {0, 85, 171};
private static final int FIREBALL_CIRCLE_4[] = {0, 64, 128, 192};
private static final int FIREBALL_CIRCLE_7[] = {0, 36, 73, 109, 146, 182, 219};
private static final int FIREBALL_CIRCLE_9[] = {0, 28, 57, 85, 114, 142, 171, 199, 228};

private static final int BOSS_THROW[] = {TYPE_FIREBALL, TYPE_ICEBALL, TYPE_BUZZBALL};

/**
 * Attack choices per boss id before and after it turns angry.
 */
private static final int[][] BOSS_NORMAL = {
	{BOSS_A_THREEWAY, BOSS_B_STREAM},
	{BOSS_A_THREEWAY, BOSS_C_HOMING, BOSS_D_SWEEP6},
	{BOSS_G_HOMING, BOSS_H_BOMB, BOSS_I_BAR}};

private static final int[][] BOSS_ANGRY = {
	{BOSS_A_THREEWAY, BOSS_D_SWEEP6, BOSS_F_SHOWER},
	{BOSS_A_THREEWAY, BOSS_E_SWEEP7, BOSS_L_SPAWN},
	{BOSS_G_HOMING, BOSS_J_SHRINK, BOSS_K_CROSS, BOSS_F_SHOWER}};

// secondary explosions
private static final int[] SECONDARY_ANGLE = {0, 42, 86, 128, 170, 214};
/**
 * Multiplied by SCALE, every secondary explosion lands 144 units from the barrel.
 */
private static final int[] SECONDARY_DISTANCE = {36, 36, 36, 36, 36, 36};

// drops
private static final int[] DROP_RATE = {8, 6, 16, 16, 16};
/**
 * Paired by index with DROP_RATE and tried in this order, so health is rolled first.
 */
private static final int[] DROP_TYPE = {TYPE_PU_HEALTH, TYPE_PU_RAGE, TYPE_PU_SHOTBURST, TYPE_PU_DOUBLE, TYPE_PU_THREEWAY};

}
