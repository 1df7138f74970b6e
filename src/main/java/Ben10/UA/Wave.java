package Ben10.UA;

public final class Wave {

    // array sizes
    private static final int MAX_POINTS = 16;
    private static final int MAX_WAVES = 16;

    // special wave schedules
    private static final int SCHEDULE_RANDOM = 0;
    private static final int SCHEDULE_MOB = 1;
    private static final int SCHEDULE_SEQUENCE = 2;
    private static final int SCHEDULE_NEAREST = 3;

    // timing in ticks
    private static final int TICKS_START = 8;
    private static final int TICKS_INTERVAL = 3;
    private static final int TICKS_REWARDS = 32;
    private static final int TICKS_END = 6;
    private static final int TICKS_READY = 20;

    // shared wave info
    public static int numWaves;
    private static Wave[] waves;
    private static boolean[] destroyed = new boolean[MAX_POINTS];
    private static int start;
    private static int end;
    public static int currentWave;
    private static Map map;
    public static int prevEnemies;
    public static int numEnemies;
    public static boolean running;
    public static boolean loop;
    public static boolean terminate;

    // config from loaded data
    private int wait;
    private int size;
    private int cap;
    private int schedule;
    private int interval;
    private int numTreasure;
    private int numRewards;
    private int numHealth;
    private int numRage;
    private int[] spawnPoints;
    private int[] enemyTypes;
    private int[] enemyRatios;

    // state data
    private int[] spawn;
    private int remaining;
    private int delay;
    private int sequence;
    private int nextType;
    private int totalRatio;
    private int numDrops;
    private boolean started;
    private boolean complete;

    /**
     * Initialize wave spawning data
     */
    private void start() {
        // start spawn counters
        final int numTypes = enemyTypes.length;
        spawn = new int[numTypes];
        totalRatio = 0;
        for (int i = numTypes; --i >= 0;) {
            // Counters start at a random offset below each ratio, so waves with equal ratios do
            // not always open with the same type.
            spawn[i] = GameCanvas.getRandom(enemyRatios[i]);
            totalRatio += enemyRatios[i];
        }
        // set number of drops
        numDrops = numTreasure + numRewards + numHealth + numRage;
        // reset wave state
        remaining = size;
        // Waves that wait on earlier enemies also wait one interval before their first spawn.
        delay = (wait > 0) ? interval : 0;
        sequence = 0;
        // -1 marks that no enemy type has been picked yet.
        nextType = -1;
        started = false;
        complete = false;
    }

    /**
     * Update state for this wave
     */
    private void update() {
        // make sure wave is not complete and actors are ready
        if (complete || !Actor.isReady()) {
            return;
        }

        // check if wave is starting
        if (start > 0) {
            --start;
            return;
        }
        // check if waiting for enemies to die before starting
        if (!started && wait > 0 && prevEnemies >= wait) {
            return;
        }

        // set flag for wave start time
        if (!started) {

            // Rewards for the wave are handed to the map only once, on the first tick the wave
            // starts.
            map.setRewards(numTreasure, numRewards, numHealth, numRage);
        }
        started = true;

        // get number of valid spawn points
        final int numValid = numValidPoints();

        // check if waiting at enemy cap
        if (cap > 0 && remaining > 0 && sequence == 0) {
            // set number of enemies to add for schedules
            int numAdd = (schedule == SCHEDULE_RANDOM) ? 1 : numValid;
            // check if spawning will exceed enemy cap for wave
            if (numEnemies + numAdd > cap) {
                return;
            }
        }

        // check if wave should be terminated
        if (terminate) {
            // clear remaining counter and delay
            remaining = 0;
            delay = 0;
        }

        // decrement spawn delay
        if (delay > 0) {
            --delay;
        }

        // check if not ready for next spawn
        if (delay > 0) {
            return;
        }

        // check if there are more enemies to spawn
        if (remaining > 0) {
            // check if no valid spawn points
            if (numValid == 0) {
                // clear remaining counter
                remaining = 0;
                return;
            }

            // get enemy type to spawn next
            if (sequence == 0) {
                int priority = 0;
                nextType = -1;
                for (int type = enemyTypes.length; --type >= 0;) {
                    // Weighted round-robin: each type's counter grows by its ratio every pick, the
                    // highest counter wins, and the winner pays back the ratio total. With ratios
                    // 2 and 1 (total 3), type 0 is chosen twice for every once of type 1. Ties go
                    // to the lower index, since the loop runs downward and uses >=.
                    final int increase = (spawn[type] += enemyRatios[type]);
                    // check if spawning this enemy type
                    if (nextType < 0 || increase >= priority) {
                        nextType = type;
                        priority = increase;
                    }
                }
                spawn[nextType] -= totalRatio;
            }

            // get next spawn point id
            int spawnPoint;
            final int numPoints = spawnPoints.length;
            final int enemyType = enemyTypes[nextType];
            switch (schedule) {
                // random locations
                case SCHEDULE_RANDOM:
                    spawnPoint = getRandomPoint(numValid);
                    spawnEnemy(enemyType, spawnPoint);
                    break;

                // all locations
                case SCHEDULE_MOB:
                    for (int i = numPoints; --i >= 0;) {
                        spawnPoint = spawnPoints[i];
                        // check if spawn point is valid
                        if (!destroyed[spawnPoint]) {
                            spawnEnemy(enemyType, spawnPoint);
                            // check if all remaining have been spawned
                            if (remaining <= 0) {
                                // A mob batch stops early once the wave's size is used up. The
                                // break only leaves the point loop.
                                break;
                            }
                        }
                    }
                    break;

                // sequence
                case SCHEDULE_SEQUENCE:
                    // take the next point in the sequence
                    spawnPoint = spawnPoints[sequence];
                    // The sequence index wraps to 0 after the last point. A destroyed point uses
                    // up its turn and spends no enemy, and the next turn starts with no delay.
                    if (++sequence >= numPoints) {
                        sequence = 0;
                    }
                    // check if spawn point is valid
                    if (!destroyed[spawnPoint]) {
                        spawnEnemy(enemyType, spawnPoint);
                    } else {
                        // Returning here skips the delay reset, so the next point in the sequence
                        // is tried on the very next tick.
                        return;
                    }
                    break;

                // closest to Hero first
                case SCHEDULE_NEAREST:
                    spawnPoint = getNearestPoint();
                    spawnEnemy(enemyType, spawnPoint);
                    break;
            }

            // Once the last enemy is spawned, the end timer lets just-unlocked points stay open a
            // few more ticks (see isPointOpen).
            if (remaining == 0) {
                end = TICKS_END;
                return;
            }

            // reset delay for next spawn
            delay = interval;
            // check if scaling interval based on valid spawn points
            if ((schedule == SCHEDULE_RANDOM || schedule == SCHEDULE_NEAREST)
                    && numValid < numPoints) {
                // Fewer open points stretch the delay so the spawn rate per open point stays about
                // even. For example, with interval 30, 4 points and 1 destroyed, delay is 30 +
                // (1*30)/4 = 37.
                delay += ((numPoints - numValid) * interval) / numPoints;
            }
            return;
        }

        // check if the last wave should keep looping
        final boolean shouldContinue = (currentWave + 1 == numWaves) && loop;
        // check for other waves and treasure to drop
        if (!shouldContinue && !terminate && numDrops > 0) {
            final int numProjectiles = Actor.numOfSuperType(Actor.SUPERTYPE_PROJECTILE);
            // check if all enemies have been defeated
            if (prevEnemies + numEnemies == 0) {
                // check if all projectiles are done
                if (numProjectiles == 0 || !running) {
                    // drop then reset delay for next treasure
                    map.dropReward();
                    delay = TICKS_INTERVAL;
                    // Rewards drop one at a time, spaced by the delay. After the last one, the
                    // delay holds the wave open for the reward period before it is marked
                    // complete.
                    if (--numDrops <= 0) {
                        delay = TICKS_REWARDS;
                    }
                }
            }
        } else {
            // wave has completed
            complete = true;
        }
    }

    /**
     * Spawn an enemy and increment counter
     */
    public void spawnEnemy(final int enemyType, final int spawnPoint) {
        // Every spawned enemy is tagged with the current wave, so wasRemoved can decrement the
        // right counter.
        final Actor enemy = map.spawnEnemy(enemyType, spawnPoint);
        enemy.setWave(currentWave);
        --remaining;
        ++numEnemies;
    }

    /**
     * Get number of valid spawn points for this wave
     */
    public int numValidPoints() {
        int valid = 0;
        for (int i = spawnPoints.length; --i >= 0;) {
            // check if spawn point is valid
            if (!destroyed[spawnPoints[i]]) {
                ++valid;
            }
        }
        return valid;
    }

    /**
     * Get a random valid spawn point id
     */
    public int getRandomPoint(final int numValid) {
        int spawnPoint = 0;
        int index = GameCanvas.getRandom(numValid);
        // find a valid point to spawn
        while (destroyed[spawnPoints[spawnPoint]] || --index >= 0) {
            ++spawnPoint;
        }

        // return the spawn point
        return spawnPoints[spawnPoint];
    }

    /**
     * Get the spawn point nearest to the Hero
     */
    public int getNearestPoint() {
        // Returns -1 if every point is destroyed. update only calls this when at least one point
        // is valid.
        int spawnPoint, nearest = -1, distance = 0;
        for (int i = spawnPoints.length; --i >= 0;) {
            spawnPoint = spawnPoints[i];
            // check if spawn point is valid
            if (!destroyed[spawnPoint]) {
                // get distance to spawn point from Hero
                final int current = map.getDistanceToHero(spawnPoint);
                // check if closest so far
                if (nearest < 0 || current < distance) {
                    distance = current;
                    nearest = spawnPoint;
                }
            }
        }

        // return the spawn point
        return nearest;
    }

    /**
     * Check if wave spawns at a spawn point
     */
    private boolean usesPoint(final int waypoint) {
        boolean usesPoint = false;
        for (int i = spawnPoints.length; --i >= 0;) {
            // check if spawn point matches
            if (spawnPoints[i] == waypoint) {
                usesPoint = true;
                break;
            }
        }
        return usesPoint;
    }

    /**
     * Initialize waves array
     */
    public static void initWaves(final Map _map) {
        // set map reference
        map = _map;
        // create waves
        waves = new Wave[MAX_WAVES];
        for (int i = MAX_WAVES; --i >= 0;) {
            waves[i] = new Wave();
        }
    }

    public static boolean hasStarted() {
        return start <= 0;
    }

    public static boolean hasCompleted() {
        return currentWave >= numWaves && numEnemies() == 0;
    }

    public static boolean isPointOpen(final int waypoint, final boolean justUnlocked) {
        boolean isOpen = false;
        // check if waypoint was just unlocked
        if (justUnlocked && end > 0) {
            isOpen = true;
        } else {
            // check if all waves have been completed
            if (currentWave >= numWaves) {
                // After all waves, only point 1 is open.
                isOpen = (waypoint == 1);
            } else if (currentWave >= 0) {
                final Wave wave = waves[currentWave];
                final boolean isLastWave = (currentWave + 1 == numWaves);
                // check if a wave uses this waypoint
                if (wave.usesPoint(waypoint) && wave.started) {
                    // On the last wave, point 1 stays open. Otherwise a point opens only while
                    // enemies remain and a spawn is near (delay under the ready threshold) or the
                    // point was just unlocked.
                    isOpen = ((isLastWave && waypoint == 1)
                            || (wave.remaining > 0 && (justUnlocked || wave.delay < TICKS_READY)));
                }
            }
        }
        return isOpen;
    }

    public static void loadWaves(final byte[] waveData) {
        numWaves = 0;
        currentWave = -1;
        prevEnemies = numEnemies = 0;
        start = TICKS_START;
        int index = 0;
        // Records are read in sequence until the data runs out. More than MAX_WAVES records would
        // overrun the waves array. Bytes are signed, so every field must be 0 to 127.
        while (index < waveData.length) {
            final Wave wave = waves[numWaves++];
            wave.size = waveData[index++];
            wave.cap = waveData[index++];
            wave.schedule = waveData[index++];
            wave.interval = TICKS_INTERVAL * waveData[index++];
            wave.wait = waveData[index++];
            wave.numTreasure = waveData[index++];
            wave.numRewards = waveData[index++];
            wave.numHealth = waveData[index++];
            wave.numRage = waveData[index++];
            // This byte holds twice the number of (type, ratio) pairs that follow.
            final int numTypes = waveData[index++] >> 1;
            int[] enemyTypes = new int[numTypes];
            int[] enemyRatios = new int[numTypes];
            for (int i = 0; i < numTypes; ++i) {
                enemyTypes[i] = waveData[index++];
                enemyRatios[i] = waveData[index++];
            }
            wave.enemyTypes = enemyTypes;
            wave.enemyRatios = enemyRatios;
            final int numPoints = waveData[index++];
            final int[] spawnPoints = new int[numPoints];
            for (int i = 0; i < numPoints; ++i) {
                spawnPoints[i] = waveData[index++];
            }
            wave.spawnPoints = spawnPoints;
        }

        // reset special flags
        running = true;
        loop = false;
        terminate = false;
        for (int i = MAX_POINTS; --i >= 0;) {
            destroyed[i] = false;
        }
    }

    public static void updateWaves() {
        // count down the end timer
        if (end > 0) {
            --end;
        }

        // check if all waves have been completed
        if (currentWave >= numWaves) {
            return;
        }

        // update current wave if there is one
        if (currentWave >= 0) {
            final Wave wave = waves[currentWave];
            wave.update();
            if (!wave.complete) {
                return;
            }
        }

        // if waves are running, switch to next wave, else clear the current wave
        if (running) {
            // Looping keeps currentWave at the last wave and restarts it, keeping its enemies in
            // numEnemies.
            final boolean shouldLoop = (currentWave + 1 == numWaves) && loop;
            if (!shouldLoop) {
                ++currentWave;
            }
            // check if there are more waves
            if (currentWave < numWaves) {
                waves[currentWave].start();
            }

            // check if looping for endurance mode
            if (shouldLoop) {
                // keep enemy counters as they are
                return;
            }
        } else {
            // no current wave
            currentWave = -1;
        }
        // update enemies killed and reset counter
        prevEnemies += numEnemies;
        numEnemies = 0;
    }

    public static void startWave(final int index) {
        currentWave = index;
        // The current wave jumps straight to index and is started, with no bounds check against
        // numWaves.
        waves[index].start();
    }

    public static void destroyPoint(final int waypoint) {
        // Points are shared by all waves, and a destroyed point stays destroyed until the next
        // loadWaves.
        destroyed[waypoint] = true;
    }

    public static void wasRemoved(final int wave) {
        // Enemies are counted by wave: only the current wave's enemies are in numEnemies, and all
        // others are in prevEnemies.
        if (wave == currentWave) {
            --numEnemies;
        } else {
            --prevEnemies;
        }
    }

    public static int numEnemies() {
        return numEnemies + prevEnemies;
    }

    public static void terminate() {
        // Terminating forces running on and looping off, so the current wave clears its remaining
        // spawns and the waves advance to the end.
        running = true;
        loop = false;
        terminate = true;
    }

    public static void setForEndurance() {
        // set loop flag as true
        loop = true;
    }

    public static void setForBossFight() {
        // disable running flag
        running = false;
    }
}
