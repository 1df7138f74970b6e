/*
 * Loads a zone's shared graphics and one stage's tile grid, actor placements, spawn points and
 * wave data, and precomputes a border mask for each tile. Each frame, update steps the door
 * animations and paint draws floor tiles, doors, actors, wall tiles and then the border overlays,
 * in that order. Actors query getBlockCollision against the tile grid, enemies enter through spawn
 * points, and reward pick-ups are laid out on a grid around a drop centre. load must run before
 * anything else, and setRewards before dropReward.
 */
package Ben10.UA;

public class Map implements DeviceConfig, Resources {

	/**
	 * Each tile quadrant holds a 3-bit group (H=1, V=2, CORNER=4) at shifts NE 0, NW 3, SE 6, SW
	 * 9; a tile with empty space above and to the left gets NORTH|WEST, so NW=3, NE=1 and SW=2.
	 */
	public static final int 

		BORDER_CORNER = 1 << 2,
		BORDER_H = 1 << 0,
		BORDER_V = 1 << 1,
		BORDER_MASK = BORDER_H | BORDER_V | BORDER_CORNER,
		BORDER_NW_SHIFT = 3,
		BORDER_NE_SHIFT = 0,
		BORDER_SW_SHIFT = 9,
		BORDER_SE_SHIFT = 6,
		BORDER_NORTH = (BORDER_H << BORDER_NW_SHIFT) | (BORDER_H << BORDER_NE_SHIFT),
		BORDER_SOUTH = (BORDER_H << BORDER_SW_SHIFT) | (BORDER_H << BORDER_SE_SHIFT),
		BORDER_EAST = (BORDER_V << BORDER_NE_SHIFT) | (BORDER_V << BORDER_SE_SHIFT), 
		BORDER_WEST = (BORDER_V << BORDER_NW_SHIFT) | (BORDER_V << BORDER_SW_SHIFT),

		TILE_WIDTH = 256,
		TILE_HEIGHT = 192,

		CORNER_NW = BORDER_CORNER << BORDER_NW_SHIFT,
		CORNER_NE = BORDER_CORNER << BORDER_NE_SHIFT,
		CORNER_SW = BORDER_CORNER << BORDER_SW_SHIFT,
		CORNER_SE = BORDER_CORNER << BORDER_SE_SHIFT,

		MAX_SPAWN_POINTS = 16;

	private static final int
		COLOR_FLASH = 0xFFFFFFFF,

		NUM_DEGREES = 256,
		SCALE = 4,
		GRID_SCALE = 16,
		GRID = 4,

		TILE_ID_TOP = 0,
		TILE_ID_FLOOR = 5,

		DECOR_DATA_ID = 0,
		DECOR_DATA_X = 1,
		DECOR_DATA_Y = 2,
		DECOR_DATA_SIZE = 3,

		SPAWN_DATA_DIR = 0,
		SPAWN_DATA_X = 1,
		SPAWN_DATA_Y = 2,
		SPAWN_DATA_SIZE = 3,
		SPAWN_OFFSET_X = 48,
		SPAWN_OFFSET_Y = 48,

		DROP_SPACING = 96,

		GTL = 20,

		DELAY_FOR_DOOR = 3,
		SPAWN_TYPE_DROP = 5,
		NUM_RESOURCES = 4,

		MAX_DECOR = 48,

		ACTOR_OFFSET_X = TILE_WIDTH / 2,
		ACTOR_OFFSET_Y = 256;

	private static final int[]
		ACTORS = new int[] {
			0, 0,
			1,
			2,
			18, 19, 39, 20, 38, 30, 40, 31, 34, 35, 36, 37
		},

		ALIENS = new int[] { 0, 1, 2 },

		SPAWN_DIRECTIONS = new int[] {
			0, 4, 8, 12, -1
		};

	/**
	 * Static so that reloading a stage of the same zone reuses them; currentZone records which
	 * zone they belong to.
	 */
	private static Image imgTiles, imgTilesOver, imgDecor;
	private static DSprite sprDoor;

	private static int currentZone = -1;

	private Camera camera;
	private Engine engine;

	/**
	 * Door state per spawn point: doorOpen is the last open flag, doorFrame the animation frame,
	 * which moves one step per update.
	 */
	private boolean[] doorOpen = new boolean[MAX_SPAWN_POINTS];
	private boolean flash;

	/**
	 * Tile ids in row-major order, index x + y*cols; id 0 is a wall top and ids of TILE_ID_FLOOR
	 * and above are walkable.
	 */
	private byte[] map;
	private int
		cols,
		rows,
		size,
		width,
		height;

	private int[] doorFrame = new int[MAX_SPAWN_POINTS];
	/**
	 * Each entry is {dir, x, y} in world units, or null when the point is absent.
	 */
	private int[][] spawnPoints = new int[MAX_SPAWN_POINTS][];

	private int[][] decor = new int[MAX_DECOR][DECOR_DATA_SIZE];
	private int numDecor, numDrops, dropHCenter, dropVCenter, dropSize;

	/**
	 * dropSlots holds one actor type per reward grid cell, or -1; mapBorder holds the BORDER_*
	 * mask of each map tile.
	 */
	private int[] dropSlots, mapBorder;

	public Map(final Engine engine, Camera camera) {
		this.engine = engine;
		this.camera = camera;
	}

	public void load(final Engine parent, final int zone, final int stage, final int substage) throws Exception {
		Actor.clear();

		final Actor alien = Actor.addActor();

		// Old images are dropped and collected before the new zone is read, so two zones' graphics
		// are never held at the same time.
		if (currentZone != zone) {
			imgTiles = null;
			imgTilesOver = null;
			imgDecor = null;

			sprDoor = null;

			GameCanvas.garbageCollect();

			parent.createStream("/zone" + zone + ".bin");

			imgTiles = parent.pullImage();

			// Only zone 0 has the border overlay image; paint skips the overlays when it is null.
			if (zone == 0) {
				imgTilesOver = parent.pullImage();
			}

			sprDoor = parent.pullSprite(GFX_DOOR_WIDTH, GFX_DOOR_HEIGHT);

			Actor.loadShadows(parent);

			parent.closeStream();

			currentZone = zone;
		}

		if(UI.TEST_MAP != null) {
			parent.createStream(UI.TEST_MAP);
		} else {
			parent.createStream("/z" + zone + "s" + stage + ".bin");

			// Substage n skips n*NUM_RESOURCES resources to reach its own data.
			parent.skipResources(substage * NUM_RESOURCES);
		}

		// This leading int is read but not used.
		parent.pullInt();

		cols = parent.pull();
		rows = parent.pull();
		size = cols * rows;

		map = new byte[size];

		parent.readFully(map, 0, size);

		int i, id, type, x, y, alienType = ALIENS[zone];

		// The count is in bytes and each record is 4 bytes, so 12 gives three actors; & 0xFF reads
		// the grid coordinates as 0..255.
		i = parent.pullInt();

		while (i > 0) {
			type = parent.pull();
			x = parent.pull() & 0xFF;
			y = parent.pull() & 0xFF;
			id = parent.pull();

			// Grid units are GRID_SCALE world units, so grid x 10 becomes 10*16+128 = 288.
			x = x * GRID_SCALE + ACTOR_OFFSET_X;
			y = y * GRID_SCALE + ACTOR_OFFSET_Y;

			// ACTORS entries 0 to 3 map to values below 3, which move the already added alien
			// instead of creating an actor.
			type = ACTORS[type];

			// types below 3 place the player's alien
			if (type < 3) {
				if(UI.TEST_MAP != null) alienType = type;

				alien.setLocation(x, y);

			} else {
				Actor actor = Actor.addActor(type, id);

				actor.setLocation(x, y);
			}

			i -= 4;
		}

		// Clears spawn points left over from the previous stage, since the file may not define
		// every point.
		i = MAX_SPAWN_POINTS;

		while (--i >= 0) {
			spawnPoints[i] = null;
		}

		i = parent.pullInt();

		while (i > 0) {
			type = parent.pull();
			x = parent.pull() & 0xFF;
			y = parent.pull() & 0xFF;
			id = parent.pull();

			x = x * GRID_SCALE + SPAWN_OFFSET_X;
			y = y * GRID_SCALE + SPAWN_OFFSET_Y;

			// Type 5 marks the reward drop centre; other types index SPAWN_DIRECTIONS, so type 4
			// gets direction -1.
			if (type == SPAWN_TYPE_DROP) {
				dropHCenter = x;
				dropVCenter = y;

			} else {
				addSpawn(id, x, y, SPAWN_DIRECTIONS[type]);
			}
			
			i -= 4;
		}

		final byte[] waveData = parent.pullByteArray();

		Wave.loadWaves(waveData);

		parent.closeStream();

		mapBorder = new int[size];

		x = 0;
		y = 0;
		id = 0;

		// flag the edges and corners of each tile that touch empty space
		while (true) {
			if (x >= cols) {
				++y;

				if (y >= rows) break;

				x = 0;
			}

			if (map[id] == TILE_ID_TOP) { ++x; ++id; continue; }

			i = 0;

			if (y == 0 || map[id - cols] == TILE_ID_TOP) i |= BORDER_NORTH;
			if (y + 1 == rows || map[id + cols] == TILE_ID_TOP) i |= BORDER_SOUTH;
			if (x == 0 || map[id - 1] == TILE_ID_TOP) i |= BORDER_WEST;
			if (x + 1 == cols || map[id + 1] == TILE_ID_TOP) i |= BORDER_EAST;

			if (i == 0) {
				if (x > 0 && y > 0 && map[id - cols - 1] == TILE_ID_TOP) i |= CORNER_NW;
				if (x + 1 < cols && y > 0 && map[id - cols + 1] == TILE_ID_TOP) i |= CORNER_NE;
				if (x > 0 && y + 1 < rows && map[id + cols - 1] == TILE_ID_TOP) i |= CORNER_SW;
				if (x + 1 < cols && y + 1 < rows && map[id + cols + 1] == TILE_ID_TOP) i |= CORNER_SE;
			}

			mapBorder[id] = i;

			++x;
			++id;
		}

		Actor.loadAlien(parent, alienType);

		alien.init(alienType);

		// The world is TILE_WIDTH by TILE_HEIGHT units per tile, while the camera works in screen
		// pixels.
		this.width = cols * TILE_WIDTH;
		this.height = rows * TILE_HEIGHT;

		// tiles are drawn 48x36 on screen
		camera.reset(cols * GFX_TILE_WIDTH, rows * GFX_TILE_HEIGHT);

		Actor.addAll();
	}

	/**
	 * Called once per frame: Wave.isPointOpen gets the previous open state, and frames are clamped
	 * between 0 and the last door frame.
	 */
	public void update() {
		final int numDoorFrames = sprDoor.getRawFrameCount();

		boolean open;
		int i = MAX_SPAWN_POINTS;

		while (--i >= 0) {
			if (spawnPoints[i] != null) {
				open = Wave.isPointOpen(i, doorOpen[i]);

				if (open) {
					if (++doorFrame[i] >= numDoorFrames) doorFrame[i] = numDoorFrames - 1;
				} else {
					if (--doorFrame[i] < 0) doorFrame[i] = 0;
				}

				doorOpen[i] = open;
			}
		}

		// Resetting here means a flash() call whites out the screen only until the next update.
		flash = false;
	}

	public void flash() {
		flash = true;
	}

	public void paint(final Graphics g, final int viewUp, final int viewDown) {
		final int viewWidth = camera.width;
		final int viewHeight = camera.getHeight() + viewUp + viewDown;

		g.setClip(0, -viewUp, viewWidth, viewHeight);

		if (!flash) {
			final int camX = camera.x;
			final int camY = camera.getY();

			// Integer division truncates toward zero, so a negative camera position needs one tile
			// subtracted: camX -10 gives tx -1 and ox = -GFX_TILE_WIDTH + 10.
			int tx = camX / GFX_TILE_WIDTH;
			int ty = camY / GFX_TILE_HEIGHT;

			if (camX < 0) --tx;
			if (camY < 0) --ty;

			int ox = (tx * GFX_TILE_WIDTH) - camX;
			int oy = (ty * GFX_TILE_HEIGHT) - camY;

			// The clip starts at -viewUp, so the first row moves up until oy is at or above
			// -viewUp.
			if (viewUp > 0) {
				for (int dy = viewUp + oy; dy > 0; dy -= GFX_TILE_HEIGHT) {
					oy -= GFX_TILE_HEIGHT;
					--ty;
				}
			}

			paintTiles(g, tx, ty, ox, oy, viewWidth, viewHeight, false);

			int i, px, py, x, y, frame, ti, otx;

			int[] spawn;

			i = MAX_SPAWN_POINTS;

			while (--i >= 0) {
				spawn = spawnPoints[i];

				if (spawn != null) {
					// only spawn points facing direction 8 have a door
					if (spawn[SPAWN_DATA_DIR] == 8) {
						x = spawn[SPAWN_DATA_X];
						y = spawn[SPAWN_DATA_Y];

						// World x is scaled to pixels, while y is snapped to the top of its tile
						// row.
						px = (x * GFX_TILE_WIDTH / TILE_WIDTH) - camX;
						py = (y / TILE_HEIGHT * GFX_TILE_HEIGHT) - camY;

						// anchored bottom, horizontally centred
						sprDoor.paint(g, px, py, doorFrame[i], 33);

					}
				}
			}

			DSprite.setView(camera);

			Actor.paintReady();

			Actor.paintShadows(g);

			Actor.paintActors(g);

			DSprite.clearView();

			// Wall tops are drawn after the actors so that they cover anyone standing behind them.
			paintTiles(g, tx, ty, ox, oy, viewWidth, viewHeight, true);

			x = ox;
			y = oy;
			ti = tx + (cols * ty);
			otx = 0;

			while (true) {
				if (imgTilesOver == null) break;

				if (x >= viewWidth) {
					y += GFX_TILE_HEIGHT;

					if (y >= viewHeight) break;

					x = ox;
					otx = 0;
					ti += cols;
				}

				if ((i = ti + otx) >= 0 && i < size) {
					i = mapBorder[i];

					// Quadrant values 1 to 4 pick rows in four blocks of the overlay strip: NW
					// uses rows 0 to 3, NE rows 4 to 7, SW rows 8 to 11 and SE rows 12 to 15.
					frame = (i >> BORDER_NW_SHIFT) & BORDER_MASK;

					if (frame > 0) g.drawRegion(imgTilesOver, 0, (frame - 1) * GFX_OVER_HEIGHT, GFX_OVER_WIDTH, GFX_OVER_HEIGHT, 0, x, y, GTL);

					frame = (i >> BORDER_NE_SHIFT) & BORDER_MASK;

					if (frame > 0) g.drawRegion(imgTilesOver, 0, (frame + 3) * GFX_OVER_HEIGHT, GFX_OVER_WIDTH, GFX_OVER_HEIGHT, 0, x + GFX_OVER_WIDTH, y, GTL);

					frame = (i >> BORDER_SW_SHIFT) & BORDER_MASK;

					if (frame > 0) g.drawRegion(imgTilesOver, 0, (frame + 7) * GFX_OVER_HEIGHT, GFX_OVER_WIDTH, GFX_OVER_HEIGHT, 0, x, y + GFX_OVER_HEIGHT, GTL);

					frame = (i >> BORDER_SE_SHIFT) & BORDER_MASK;

					if (frame > 0) g.drawRegion(imgTilesOver, 0, (frame + 11) * GFX_OVER_HEIGHT, GFX_OVER_WIDTH, GFX_OVER_HEIGHT, 0, x + GFX_OVER_WIDTH, y + GFX_OVER_HEIGHT, GTL);
				}

				otx++;

				x += GFX_TILE_WIDTH;
			}

			return;
		}

		g.setColor(COLOR_FLASH);
		g.fillRect(0, -viewUp, viewWidth, viewHeight);
	}

	/**
	 * Draws either only wall-top tiles (top true) or only the other tiles, walking the visible
	 * grid row by row; cells outside the map are drawn as wall tops.
	 */
	private void paintTiles(final Graphics g, final int tx, final int ty, final int ox, final int oy, final int viewWidth, final int viewHeight, final boolean top) {
		int ti = tx + (cols * ty);
		int tile, fy, x, y, otx, oty;

		x = ox;
		y = oy;
		otx = 0;
		oty = 0;

		while (true) {
			if (x >= viewWidth) {
				y += GFX_TILE_HEIGHT;

				if (y >= viewHeight) break;

				x = ox;
				otx = 0;
				oty++;
				ti += cols;
			}

			if (tx + otx < 0 || ty + oty < 0 || tx + otx >= cols || ty + oty >= rows) {
				tile = TILE_ID_TOP;

			} else {
				tile = map[ti + otx];
			}

			if ((tile == TILE_ID_TOP) == top) {
				fy = tile * GFX_TILE_HEIGHT;

				g.drawRegion(imgTiles, 0, fy, GFX_TILE_WIDTH, GFX_TILE_HEIGHT, 0, x, y, GTL);
			}

			otx++;

			x += GFX_TILE_WIDTH;
		}

	}

	/**
	 * Point 1 is the exit (see addSpawn), so it must exist; the arrow sits 31 pixels above the
	 * door's anchor.
	 */
	public void paintExitArrow(final Graphics g, final Image imgArrow) {
		final int camX = camera.x;
		final int camY = camera.getY();

		final int[] exit = spawnPoints[1];

		final int x = exit[SPAWN_DATA_X];
		final int y = exit[SPAWN_DATA_Y];

		final int px = (x * GFX_TILE_WIDTH / TILE_WIDTH) - camX;
		final int py = (y / TILE_HEIGHT * GFX_TILE_HEIGHT) - (camY + 1 + 30);

		// anchored bottom, horizontally centred
		g.drawImage(imgArrow, px, py, 33);
	}

	public int getTile(final int tileX, final int tileY) {
		// Out-of-range cells return the wall id, so anything off the map blocks movement.
		if (tileX < 0 || tileX >= cols || tileY < 0 || tileY >= rows) return TILE_ID_TOP;

		return map[tileX + (tileY * cols)];
	}

	/**
	 * Returns null when the point at world x,y is on a walkable tile, {0,0} when it is inside a
	 * block but not moving, and otherwise the signed depth into the block along one or both axes:
	 * moving right at ox 5 gives 6, moving left at ox 250 gives -6.
	 */
	public int[] getBlockCollision(final int x, final int y, final int vx, final int vy) {
		final int tx = x < 0 ? -1 : x / TILE_WIDTH;
		final int ty = y < 0 ? -1 : y / TILE_HEIGHT;

		if (getTile(tx, ty) >= TILE_ID_FLOOR) return null;

		if (vx == 0 && vy == 0) return new int[2];

		int tileH = -1;
		int tileV = -1;

		// The neighbour tested is the tile the point came from; if it is also a block, the point
		// cannot have entered across that axis, so the other axis is used.
		if (vx < 0) {
			tileH = getTile(tx + 1, ty);

		} else if (vx > 0) {
			tileH = getTile(tx - 1, ty);
		}

		if (vy < 0) {
			tileV = getTile(tx, ty + 1);

		} else if (vy > 0) {
			tileV = getTile(tx, ty - 1);
		}

		final boolean h = tileH >= TILE_ID_TOP && tileH < TILE_ID_FLOOR;
		final boolean v = tileV >= TILE_ID_TOP && tileV < TILE_ID_FLOOR;

		// A negative coordinate lies in tile -1, so x -10 gives offset 246.
		final int ox = (x < 0 ? (TILE_WIDTH + x) : (x % TILE_WIDTH));
		final int oy = (y < 0 ? (TILE_HEIGHT + y) : (y % TILE_HEIGHT));

		int collideTx = 0;
		int collideTy = 0;
		int collisionOx = 0;
		int collisionOy = 0;

		collisionOx = vx < 0 ? (ox - TILE_WIDTH) : (ox + 1);
		collisionOy = vy < 0 ? (oy - TILE_HEIGHT) : (oy + 1);

		if (h && v) {
			collideTx = collisionOx;
			collideTy = collisionOy;

		} else if (h) {
			collideTy = collisionOy;

		} else if (v) {
			collideTx = collisionOx;

		} else if (vx == 0) {
			collideTy = collisionOy;

		} else if (vy == 0) {
			collideTx = collisionOx;

		} else { // diagonal movement: the cross product picks the axis

			// The sign of the cross product shows which edge was crossed more recently: for
			// vx=vy=4 with depths 6 and 2 it is 4*2-4*6 = -16, so the shallower vertical depth is
			// returned.
			int magnitude = vx * collisionOy - vy * collisionOx;

			if ((vx > 0 && vy > 0) || (vx < 0 && vy < 0)) {
				if (magnitude > 0) {
					collideTx = collisionOx;

				} else {
					collideTy = collisionOy;
				}

			} else {
				if (magnitude > 0) {
					collideTy = collisionOy;

				} else {
					collideTx = collisionOx;
				}
			}
		}

		return new int[] { collideTx, collideTy };
	}

	/**
	 * point must be below MAX_SPAWN_POINTS; the door starts closed at frame 0.
	 */
	public void addSpawn(final int point, final int x, final int y, final int dir) {
		final int[] spawn = new int[SPAWN_DATA_SIZE];

		spawn[SPAWN_DATA_X] = x;
		spawn[SPAWN_DATA_Y] = y;
		spawn[SPAWN_DATA_DIR] = dir;

		if (point == 1) Actor.addExit(x, y);

		spawnPoints[point] = spawn;
		doorFrame[point] = 0;
		doorOpen[point] = false;
	}

	public void spawnDestroyed(final int point) {
		Wave.destroyPoint(point);
	}

	public int spawn(final Actor actor, final int point) {
		final int[] spawn = spawnPoints[point];

		final int dir = spawn[SPAWN_DATA_DIR];
		final int x = spawn[SPAWN_DATA_X];
		final int y = spawn[SPAWN_DATA_Y];

		actor.setLocation(x, y);

		return dir;
	}

	public Actor spawnEnemy(final int type, final int point) {
		final Actor actor;
		// A door that was closed delays the launch by DELAY_FOR_DOOR so it can open; setting it
		// open here makes update animate it.
		final boolean wasOpen = doorOpen[point];

		doorOpen[point] = true;

		final int delay = (wasOpen ? 0 : DELAY_FOR_DOOR);
		final int dir = spawn((actor = Actor.addActor(type)), point);

		actor.enemyLaunch(point, dir, delay);

		return actor;
	}

	public void setRewards(int numTreasure, int numRewards, int numHealth, int numRage) {
		int numItems = numTreasure + numRewards + numHealth + numRage;
		int size;

		numDrops = numItems;

		dropSize = 0;
		size = 0;

		// dropSize is the smallest n with n*n/2 at least numItems, so 5 items give n 4 and 16
		// slots; the grid is then at most half full, so the random placement below keeps finding
		// empty slots and ends. Zero items give an empty array.
		while ((size >> 1) < numItems) {
			size = (++dropSize) * dropSize;
		}

		dropSlots = new int[size];

		int i, itemType, slot;

		i = size;

		while (--i >= 0) {
			dropSlots[i] = -1; // empty
		}

		// Types are placed in a fixed order (treasure, reward, health, rage), each into a random
		// empty slot; hits on filled slots are retried.
		while (numTreasure > 0 || numRewards > 0 || numHealth > 0 || numRage > 0) {
			slot = GameCanvas.getRandom(size);

			if (dropSlots[slot] < 0) {
				itemType = -1;

				if (numTreasure > 0) {
					itemType = Actor.TYPE_PU_TREASURE;

					--numTreasure;

				} else if (numRewards > 0) {
					itemType = Actor.TYPE_PU_REWARD;

					--numRewards;

				} else if (numHealth > 0) {
					itemType = Actor.TYPE_PU_HEALTH;

					--numHealth;

				} else if (numRage > 0) {
					itemType = Actor.TYPE_PU_RAGE;

					--numRage;
				}

				dropSlots[slot] = itemType;
			}
		}
	}

	/**
	 * Picks the i-th remaining filled slot at random, walking the slots in row-major order while
	 * tracking col and row; setRewards must have left at least one drop.
	 */
	public void dropReward() {
		int i = GameCanvas.getRandom(numDrops);
		int dropX, dropY, rewardType, col, row;

		Actor reward;

		reward = null;

		row = col = 0;

		for (int slot = 0; true; ++slot) {
			if (col >= dropSize) {
				col = 0;
				++row;
			}

			if ((rewardType = dropSlots[slot]) >= 0) {
				if (i <= 0) {
					dropSlots[slot] = -1; // this one is done

					reward = Actor.addActor(rewardType);

					// Odd rows shift half a spacing left and odd columns drop a quarter spacing;
					// with dropSize 4, row 0 col 0 lands at dropHCenter - 168 and dropVCenter -
					// 192.
					dropX = dropHCenter + col * DROP_SPACING + DROP_SPACING / 4 - (dropSize + (row & 1)) * (DROP_SPACING / 2);

					dropY = dropVCenter + row * DROP_SPACING + (col & 1) * (DROP_SPACING / 4) - dropSize * (DROP_SPACING / 2);

					reward.setLocation(dropX, dropY);
					reward.setToExpire();

					break;
				}

				--i;
			}

			++col;
		}

		--numDrops;
	}

	/**
	 * Distance from the point's world position to the hero, as Actor computes it.
	 */
	public int getDistanceToHero(final int point) {
		final int[] spawn = spawnPoints[point];

		final int x = spawn[SPAWN_DATA_X];
		final int y = spawn[SPAWN_DATA_Y];

		return Actor.getDistanceToHero(x, y);
	}
}
