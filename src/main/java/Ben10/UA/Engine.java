/*
 * Runs the game's main loop and its gameplay, menu, loading and save logic on top of the inherited
 * UI state. run() repeats one frame after another: it paints, times and paces the frame, counts
 * down the shared delay timer, and reads input, then acts on the current state. Loading takes one
 * step per frame through updateLoad until loaded is set, and then opens the main menu. A stage
 * runs beginStage, then beginMap (STATE_BEGIN), which loads a map and moves to STATE_GAME; actor
 * callbacks such as mapComplete and mapFailed set flags that the loop turns into wipe transitions,
 * a next room, a stats screen or a game-over screen. Cleared stages, high scores, award counts,
 * sound, vibration and language are saved to record 0 and read back in the constructor, and
 * cheatSelection changes rage, life loss, starting room and unlocks.
 */
package Ben10.UA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Engine extends UI implements Runnable, Resources {

	/**
	 * Each cheat id is a position in the debug menu, and it indexes both cheatSelection and
	 * CHEATS_MAX_SELECT.
	 */
	private static final int CHEAT_ID_SOUND = 0;
	private static final int CHEAT_ID_BOSS = 1;
	private static final int CHEAT_ID_ROOM = 2;
	private static final int CHEAT_ID_UNLOCK = 3;
	private static final int CHEAT_ID_INVINCIBLE = 4;
	private static final int CHEAT_ID_ULTIMATE = 5;
	private static final int CHEAT_ID_CREDITS = 6;
	/**
	 * Number of choices for each cheat, set in the static block: 11 sound ids, 3 boss zones, 4
	 * starting rooms, 2 for each on/off toggle, and 0 for credits, which is an action and not a
	 * setting.
	 */
	private static final int CHEATS_MAX_SELECT[];
    /**
     * Delays in milliseconds are loaded into the inherited delay field, which run() lowers by
     * frameMillis each frame; a state moves on once delay drops to zero or below.
     */
    private static final int DELAY_FAILED = 3000;
    private static final int DELAY_GET_READY = 2000;
    private static final int DELAY_GAME_OVER = 2000;
    
    /**
     * One full turn is 256 angle units, which is also the length of the cos and sin tables.
     */
    public static final int NUM_DEGREES = 256;
	/**
	 * Pi scaled by 256, about 804, so rotate() can work out a circumference in 8.8 fixed point and
	 * shift the scale back out with >> 8.
	 */
	public static final int PI = (int)(3.14159265358979323846264338327950288 * NUM_DEGREES);
	/**
	 * Index into textLocales, or -1 while no language has been picked; it is saved and restored
	 * with the rest of the progress.
	 */
	public static int Lang = -1;
    /**
     * Bonus for a boss, indexed by zone, so it has one entry for each of zones 0 to 2.
     */
    private static final int[] SCORE_BOSS = new int[] { 25000, 50000, 100000 };
    /**
     * Multiplier applied to pickup and enemy values; for example, an enemy worth 5 gives 50
     * points.
     */
    private static final int SCORE_VALUE = 10;
    /**
     * Durations handed to vibrate(int) by vibrate(boolean).
     */
    private static final int TIME_VIBRATE = 100;
    private static final int TIME_VIBRATE_BIG = 300;
    
    /**
     * Lookup table read from /res.bin in load step 7; cos() treats each entry as a multiple of
     * 1/64.
     */
    private byte[] cos;
    /**
     * Set from the UNITYGAMECATALOGURL app property in load step 0; it stays null, and the
     * more-games button stays off, when the property is absent.
     */
    private String moreGamesURL = null;
    /**
     * Set only when the save record can be neither read nor created, and from then on it turns
     * every rmsWrite() into a no-op that returns false.
     */
    private boolean rmsFailed = false;
    private byte[] sin;

    /**
     * Keeps the run() loop going; exit() clears it, so the loop ends after the current frame.
     */
    private boolean running;
    /**
     * Starts at -1 so the first ++logo in load step 2 asks for logo 0.
     */
    private int logo = -1;
    /**
     * Current value of each cheat, indexed by CHEAT_ID_*; 0 means off or the first choice.
     */
    private int[] cheatSelection = new int[7];
    
    /**
     * Builds the engine in the loading state with progress either restored from storage or reset
     * to zeros.
     */
    public Engine(Main midlet) {

        super(midlet);

        // Zeroes progress first, so the defaults are in place when no record exists yet.
        resetGame();
        // When no record can be read, writing the defaults creates one; only when that write also
        // fails is saving turned off.
        if (!rmsRead() && !rmsWrite()) {
            rmsFailed = true;
        }
        // Loading then continues one step per frame through updateLoad.
        setState(STATE_LOADING, false);
    }

    // <editor-fold defaultstate="collapsed" desc="ThreadWrapper methods">
    public void start() {
    }

    // </editor-fold>
    public void exit() {
        // Stops audio and ends the loop; run() then saves progress and calls parent.onDestroy().
        stopSound();
        running = false;
    }

    @Override
    public void run() {

        // The loop runs on whichever thread calls run(), until exit() clears the flag or an
        // exception escapes.
        running = true;
        try {
            while (running) {

                // Paints first, so each frame shows the state left by the previous frame's update.
                paint();

                // Frame timing.
                updateTime();
                // The delay is never clamped, so it can go below zero; every check against it uses
                // <= 0 for that reason.
                if (delay > 0) {
                    delay -= frameMillis;
                }

                // UI, actors, etc.
                handleEvents();
                // While hidden, only events are handled: input and state logic freeze, so the
                // timers and the game stand still.
                if (!isHidden) {

                    handleKeys();
                    handleTouch();
                    updateUI(frameMillis);

                    // Each state handles its own per-frame work; a state that is not listed does
                    // nothing here beyond input and UI updates.
                    switch (state) {

                        // Gameplay.
                        case STATE_GAME:

                            // The game ends once a closing transition has finished: a failed map
                            // goes to the game-over screen, and any other map moves on to the next
                            // room or to the stage result.
                            if (isClosed()) {

                                // DELAY_GAME_OVER is the time the failed screen stays up before
                                // STATE_FAILED returns to the title.
                                if (mapFailed) {
                                    // Map failed: Display "Game Over" and return to title.
                                    delay = DELAY_GAME_OVER;
                                    setState(STATE_FAILED, false);
                                } else {
                                    completeMap();
                                }
                            } else if (isOpen()) {
                                // Actors are updated only while the screen is fully open, so they
                                // pause during wipes.
                                Actor.updateActors();
                                // Either outcome starts a closing wipe, and the branch above picks
                                // up once isClosed() reports it.
                                if (mapComplete) {
                                    setTransition(1, WIPE_VERTICAL, 0);
                                } else if (mapFailed && delay <= 0) {
                                    // mapFailed set delay to DELAY_FAILED (3000), so actors go on
                                    // for about three seconds after failing before the wipe
                                    // begins.
                                    countAward(AWARD_DIE, 1);
                                    setTransition(1, WIPE_HORIZONTAL, 16);
                                }
                            }
                            break;

                        // Loading a map.
                        case STATE_BEGIN:
                            
                            // loadedMap makes the map load once per beginMap even though this
                            // state lasts many frames while the get-ready delay runs.
                            if (!loadedMap) {
                                try {
                                    // A load exception is only printed; loadedMap is still set, so
                                    // the state does not retry and goes on to gameplay with
                                    // whatever the map holds.
                                    map.load(this, zone, stage, substage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loadedMap = true;
                            }
                            // Only room 0 gets a get-ready delay; later rooms usually start on the
                            // next frame because the delay has already run out.
                            if (delay <= 0) {
                                // Start gameplay.
                                statusChanged();
                                // Status and actors are set up before the state switch and the
                                // opening wipe, so the first STATE_GAME frame sees a ready map.
                                Actor.beginMap();
                                setState(STATE_GAME, false);
                                setTransition(-1, WIPE_VERTICAL, 0);
                            }
                            break;

                        // Cutscene.
                        case STATE_CUTSCENE:

                            // Starts what comes after the cutscene once it has closed: credits
                            // after the ending, and otherwise the stage that selectStage deferred,
                            // starting in the cheat-selected room.
                            if (isClosed()) {
                                closeCutscene();
                                if (talkScene == DIALOG_ID_ENDING) {
                                    openCredits();
                                } else {
                                    beginStage(cheatSelection[CHEAT_ID_ROOM]);
                                }
                            }
                            break;
                        // Map failed.
                        case STATE_FAILED:

                            // Waits out DELAY_GAME_OVER, set when the map was found failed.
                            if (delay <= 0) {
                                // Return to title.
                                exitStage();
                            }
                            break;
                        // <editor-fold defaultstate="collapsed" desc="LOADING">
                        case STATE_LOADING:
                            // Runs one load step per frame, so the loading screen keeps repainting
                            // between heavy steps.
                            updateLoad();
                            break;
                        // </editor-fold>
                    }
                }
            }
        } catch (Exception e) {
            // Any uncaught exception in the loop ends the game and falls through to the cleanup
            // below.
            e.printStackTrace();
        }
	// Cleanup.
	rmsWrite();
	// Reached whether the loop ended by exit() or by an exception: progress has just been saved,
	// and then the parent is told to shut down.
	parent.onDestroy();
    }

    // <editor-fold defaultstate="collapsed" desc="ThreadWrapper methods">
    private void updateTime() {

        // time holds the start of the previous frame; 0 means there was none yet.
        long newTime = System.currentTimeMillis();
        // The first frame has no previous time, so it assumes a full frame.
        if (time == 0) {
            frameTime = FRAME_MILLIS;
        } else {
            // Real time since the previous frame started, work and sleep included.
            frameTime = (int) (newTime - time);
        }

        // Sleep for the rest of the frame.
        int ticksLeft = FRAME_MILLIS - (DeviceConfig.FRAME_LATENCY + frameTime);
        // Sleeps for what is left of the frame budget after latency and the measured time. For
        // example, with FRAME_MILLIS 50, latency 5 and frameTime 30, it sleeps 15 ms.
        if (ticksLeft > 0) {
            try {
                // An interrupted sleep is ignored; the time is measured again afterwards either
                // way.
                GameThread.sleep(ticksLeft);
            } catch (Exception e) {
            }
            // frameMillis is measured again after sleeping, so the time counters advance by real
            // elapsed time; on the very first frame, time is 0 and frameMillis keeps its old
            // value.
            newTime = System.currentTimeMillis();
            if (time > 0) {
                frameMillis = (int) (newTime - time);
            }
        } else {
            // Without a sleep, the frame already took its full time, so that time is used as it
            // stands.
            frameMillis = frameTime;
        }
        // Stored for the next frame's measurement.
        time = newTime;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Game methods">
    private void resetGame() {
        // Clears progress and selection only; sound, vibration and Lang are left as they are.
        numStagesCleared = 0;
        for (int i = TOTAL_STAGES; --i >= 0;) {
            highscores[i] = 0;
        }
        for (int i = NUM_AWARDS; --i >= 0;) {
            awardCount[i] = 0;
        }
        stage = 0;
        zone = 0;
    }

    /**
     * Starts a stage from scratch: it counts a play, refills life and rage for the zone, zeroes
     * the score and begins the map for the given room.
     */
    private void beginStage(int room) {

        // Counted before anything else, so abandoned stages count as plays too.
        countAward(AWARD_PLAY, 1);
        inGame = true;
        inPlay = true;
        stagePerfect = true;
        newAward = false;
        // Starting life depends on the zone.
        life = LIFE_START[zone];
        // The ultimate cheat starts with a full bar; otherwise rage starts at RAGE_START.
        rage = (cheatSelection[CHEAT_ID_ULTIMATE] == 0) ? RAGE_START : RAGE_MAX;
        score = 0;
        // room is usually the room cheat's value (0 to 3); the boss cheat passes 1.
        substage = room;
        // Start game play.
        beginMap();
    }

    /**
     * Resets the per-map flags and enters STATE_BEGIN, where run() loads the map for the current
     * zone, stage and substage.
     */
    private void beginMap() {
        scorePending = 0;
        mapComplete = false;
        mapClear = false;
        mapFailed = false;
        loadedMap = false;
        // The state is set before the delay, which is then set only for room 0, so a later room
        // keeps whatever delay is left over.
        setState(STATE_BEGIN, false);
        // Only the first room of a stage gets the get-ready pause.
        if (substage == 0) {
            delay = DELAY_GET_READY;
        }
    }

    private void completeMap() {

        // Flat stage index; for example, if NUM_STAGES were 4, zone 1 stage 2 gives 6. When
        // TEST_MAP is set, the check short-circuits before ++substage, so the same map reloads;
        // otherwise the stage ends once substage passes its last map in NUM_MAPS.
        final int STAGE = zone * NUM_STAGES + stage;

        // With a test map set, the stage never completes.
        if (TEST_MAP == null && ++substage >= NUM_MAPS[STAGE]) {

            // Increment to next stage id.
            int next = STAGE + 1;
            // Count completed stages and score.
            countAward(AWARD_STAGE, 1);
            countAward(AWARD_LIFETIME, score);
            // next equals TOTAL_STAGES only when the very last stage was cleared.
            if (next == TOTAL_STAGES) {
                countAward(AWARD_COMPLETE, 1);
            }
            if (stagePerfect) {
                countAward(AWARD_PERFECT, 1);
            }
            // Check if high score.
            newHighScore = score > highscores[STAGE];
            // Uses a strict comparison, so tying the old best does not set newHighScore.
            if (newHighScore) {
                highscores[STAGE] = score;
            }
            // Check if new stage.
            newStage = newZone = false;
            // Only clearing the furthest stage reached unlocks another. For example, with
            // numStagesCleared 2, finishing stage index 2 gives next 3, which raises it to 3,
            // while replaying stage 0 gives next 1 and changes nothing.
            if (next > numStagesCleared) {
                newStage = (next < TOTAL_STAGES);
                // A new zone is reported when the cleared stage was the last in its zone and a
                // further stage exists.
                newZone = newStage && (stage + 1) >= NUM_STAGES;
                numStagesCleared++;
            }
            // Display stats.
            inGame = false;
            inPlay = false;
            // The results screen; its button 2 later calls advanceStage().
            openUI(STATE_COMPLETE);
        } else {
            // Load next map.
            beginMap();
        }
    }

    /**
     * Leaves the stage without saving; the callers that need a save follow with rmsWrite().
     */
    private void exitStage() {
        inGame = false;
        inPlay = false;
        openMenu(MENU_ID_MAIN);
    }
    
    /**
     * Moves to the next stage, wrapping stage into the next zone; after the last zone it plays the
     * ending or, if no ending cutscene opens, returns to the main menu.
     */
    private void advanceStage() {
        // Stage and zone wrap to 0, so the next selection starts from the first stage.
        if (++stage >= NUM_STAGES) {
            stage = 0;
            if (++zone >= NUM_ZONES) {
                zone = 0;
                // When the ending cutscene opens, run() opens the credits after it closes.
                if (!openCutscene(DIALOG_ID_ENDING)) {
                    openMenu(MENU_ID_MAIN);
                }
                return;
            }
        }
        selectStage();
    }

    /**
     * Plays the stage's intro cutscene if there is one; otherwise, or if it fails to open, the
     * stage starts at once.
     */
    private void selectStage() {
        final int STAGE = zone * NUM_STAGES + stage;
        final int DIALOG = DIALOG_STAGE[STAGE];
        // A negative entry in DIALOG_STAGE means the stage has no intro; when the cutscene opens,
        // STATE_CUTSCENE starts the stage once it closes.
        if (DIALOG < 0 || !openCutscene(DIALOG)) {
            beginStage(cheatSelection[CHEAT_ID_ROOM]);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Interface UI">
    @Override
    public boolean isAllUnlocked() {
        // The unlock cheat is a 0/1 toggle.
        return (cheatSelection[CHEAT_ID_UNLOCK] > 0);
    }

    @Override
    public boolean hasAward(int index) {
        // An award counts as earned once its counter reaches the threshold in AWARD_LEVEL.
        return (awardCount[index] >= AWARD_LEVEL[index]);
    }

    @Override
    public int numAchieved() {
        // Counts the awards that have reached their thresholds, for display.
        int achieved = 0;
        for (int i = NUM_AWARDS; --i >= 0;) {
            if (hasAward(i)) {
                achieved++;
            }
        }
        return achieved;
    }

    public void mapStart(final int MSG) {
        // A negative message id means the map starts without a message.
        if (MSG >= 0) {
            showMsg(MSG);
        }
    }

    /**
     * Marks the room cleared, plays the stage-clear sound if this was the stage's last room and
     * the room-clear sound otherwise, and shows the clear message.
     */
    public void mapClear() {
        mapClear = true;
        final int STAGE = zone * NUM_STAGES + stage;
        // The last room of a stage is the boss room; for example, with NUM_MAPS 3, substage 2
        // gives 3 >= 3.
        final boolean BOSS = substage + 1 >= NUM_MAPS[STAGE];
        playSfx(BOSS ? SOUND_FX_STAGE : SOUND_FX_ROOM);
        showMsg(TEXT_MSG_CLEAR);
    }

    public void mapComplete() {
        // Read by run(), which starts the closing wipe and then calls completeMap().
        mapComplete = true;
    }

    public void mapFailed() {
        mapFailed = true;
        // Actors keep running for this long before run() starts the failure wipe.
        delay = DELAY_FAILED;
        playSfx(SOUND_FX_FAILED);
    }

    /**
     * Returns whether a pickup of the given type may appear: health only below LIFE_MAX, rage only
     * below RAGE_MAX, and any other type only while at least 4 enemies are counted by Wave.
     */
    public boolean canDrop(final int TYPE) {

        boolean drop = true;
        switch (TYPE) {
            case Actor.TYPE_PU_HEALTH:
                if (life >= LIFE_MAX) {
                    drop = false;
                }
                break;
            case Actor.TYPE_PU_RAGE:
                if (rage >= RAGE_MAX) {
                    drop = false;
                }
                break;
            default:
                // Other drops need at least 4 enemies.
                if (Wave.numEnemies() < 4) {
                    drop = false;
                }
                break;
        }
        return drop;
    }

    /**
     * Applies a pickup: health and rage go up by one, capped at their maximums, and any value is
     * turned into score.
     */
    public void collect(final int TYPE, final int VALUE) {

        switch (TYPE) {
            case Actor.TYPE_PU_HEALTH:
                // The increment happens first and then the cap, so at the maximum the value stays
                // at the maximum.
                if (++life > LIFE_MAX) {
                    life = LIFE_MAX;
                }
                break;
            case Actor.TYPE_PU_RAGE:
                if (++rage > RAGE_MAX) {
                    rage = RAGE_MAX;
                }
                break;
        }
        // Pickups without value only refresh the status.
        if (VALUE > 0) {
            // awardScore already calls statusChanged, so each branch refreshes the status exactly
            // once.
            awardScore(VALUE * SCORE_VALUE);
        } else {
            statusChanged();
        }
    }

    public void bossDestroyed() {
        // The bonus grows with the zone, as listed in SCORE_BOSS.
        awardScore(SCORE_BOSS[zone]);
    }

    public void enemyDestroyed(final int VALUE) {
        awardScore(VALUE * SCORE_VALUE);
    }

    /**
     * Takes one life unless the invincible cheat is on, and returns true once life drops below
     * zero.
     */
    public boolean damageHero() {

        // With the cheat on, life stays as it is, so the return value cannot turn true from this
        // call.
        if (cheatSelection[CHEAT_ID_INVINCIBLE] == 0) {
            life--;
            statusChanged();
        }
        // Any hit, blocked or not, spoils the perfect-stage award.
        stagePerfect = false;
        return (life < 0);
    }
    
    /**
     * Spends a full rage bar on an ultimate move; it returns false without spending when the bar
     * is not full.
     */
    public boolean useRage(final int TYPE) {

        // Ultimate cheat skips the rage cost.
        if (cheatSelection[CHEAT_ID_ULTIMATE] == 0) {
            // A partial bar is refused; rage must reach RAGE_MAX, for example through pickups or
            // the ultimate cheat's start value.
            if (rage < RAGE_MAX) {
                return false;
            }
            rage -= RAGE_MAX;
        }
        // Each of three alien types has its own usage award; other types still succeed but count
        // none.
        if (TYPE == Actor.TYPE_SWAMPFIRE) {
            countAward(AWARD_ULTIMATE_SF, 1);
        } else if (TYPE == Actor.TYPE_BIGCHILL) {
            countAward(AWARD_ULTIMATE_BC, 1);
        } else if (TYPE == Actor.TYPE_HUMUNGOSAUR) {
            countAward(AWARD_ULTIMATE_HM, 1);
        }
        return true;
    }

    /**
     * Adds two lives, capped at LIFE_MAX.
     */
    public void bonusLife() {

        life += 2;
        if (life > LIFE_MAX) {
            life = LIFE_MAX;
        }
    }
    
    /**
     * Adds to both the stage score and the pending score, which beginMap clears for each room.
     */
    public void awardScore(final int VALUE) {
        score += VALUE;
        scorePending += VALUE;
        statusChanged();
    }

    /**
     * Adds to an award counter and raises newAward only when this call crosses the threshold.
     */
    public void countAward(int type, int value) {

        // The state before adding is taken so that an award already earned does not set newAward
        // again. For example, with a level of 10, going from 9 to 10 sets it, while going from 10
        // to 11 does not.
        boolean hasPrev = hasAward(type);
        awardCount[type] += value;
        if (!hasPrev && hasAward(type)) {
            newAward = true;
        }
    }

    /**
     * true picks the long buzz and false the short one.
     */
    public void vibrate(final boolean BIG) {
        vibrate(BIG ? TIME_VIBRATE_BIG : TIME_VIBRATE);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Menu UI">
    @Override
    public String getMenuItem(final int ITEM) {

        // Language_temp, when set, supplies the labels directly by position; otherwise the label
        // comes from textMenu through menuItems.
        String s = (Language_temp != null) ? Language_temp[ITEM] : textMenu[menuItems[ITEM]];
        // Custom menu display.
        if (menuId == MENU_ID_ZONE || menuId == MENU_ID_STAGE) {

            // Zone and stage entries are numbered from 1 in the text, while ITEM counts from 0.
            s = replace(s, "%n%", ITEM + 1);

        } else if (menuId == MENU_ID_DEBUG) {

            // Debug entries show their current cheat value, and values 0 and 1 also fill %b% with
            // the matching on/off word.
            int selectId = cheatSelection[ITEM];
            s = replace(s, "%n%", selectId);
            if (selectId <= 1) {
                s = replace(s, "%b%", textMenu[TEXT_MENU_BOOLEAN[selectId]]);
            }
        }
        return s;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Loading">
    private void updateLoad() {
        // An exception is caught below before loadState++, so a failing step runs again on the
        // next frame.
        try {
            // The step number goes up by one after each case that breaks; steps 0 and 3 open
            // menus, and loading resumes when those menus call setState(STATE_LOADING) again.
            switch (loadState) {
                // <editor-fold defaultstate="collapsed" desc="Load Sequence">

                case 0:

                    // Button to download more games.
                    String MoreGames = parent.getAppProperty("UNITYGAMECATALOGURL");
                    // The trimmed property value becomes moreGamesURL; without the property,
                    // bMoreGames stays as it was.
                    if (MoreGames != null) {
                        moreGamesURL = MoreGames.trim();
                    }
                    if (moreGamesURL != null) {
                        bMoreGames = true;
                    }
                    // Both string tables must be loaded before the language lookups below.
                    textLocales = pullStrings("/locales.bin");
                    textLanguages = pullStrings("/langs.bin");
                    if (textLanguages == null) {
                        System.out.println("textLanguages è null");
                    }

                    // Resources.
                    loadSound();
                    preloadUI();

                    // Languages.
                    if (locale == null && Lang == -1) {
                        // Used only on a first run with no language saved: the property gives an
                        // index into textLocales.
                        String def = parent.getAppProperty("default-lang");
                        if(def != null){
                            // A value that is not a number throws here, and the outer catch then
                            // skips the rest of the step.
                            int loc = Integer.parseInt(def);
                            Lang = loc;
                            locale = textLocales[loc];
                        }
                    }
                    // A saved or chosen language takes precedence.
                    if (Lang != -1 && textLanguages != null) {
                        locale = textLocales[Lang];
                    }
                    // With no language known, locale 0 is used so text can show, and the player is
                    // asked to choose when more than one language exists.
                    if (locale == null && textLanguages != null) {

                        // Default locale.
                        locale = textLocales[0];
                        // Text is loaded here so that the language menu has labels; step 1 loads
                        // it again for the locale finally chosen.
                        loadText();
                        if (textLanguages.length > 1) {
                            // The choice made in this menu calls setState(STATE_LOADING), which
                            // resumes at step 1 because this step still increments loadState.
                            openMenu(MENU_ID_FIRST_LANGUAGE);
                        }
                    }
                    break;
                case 1:

                    // Load game text.
                    loadText();
                    break;
                case 2:

                    // Show logos until none is left.
                    if (!openLogo(++logo)) {
                        // A logo is shown each time this step runs, until openLogo reports none is
                        // left; only then does the step number go up.
                        loadState++;
                    }
                    // Returns early, which skips the shared increment, the garbage collection and
                    // the loaded check.
                    return;

                // loadState still increments, so the answer to this menu resumes loading at step
                // 4.
                case 3:

                    // Asks whether to turn sound on. The answer calls setState(STATE_LOADING) again to
                    // carry on loading.
                    openMenu(MENU_ID_SOUND);
                    break;
                // </editor-fold>
                case 4:

                    loadUI(4);
                    break;
                case 5:

                    loadUI(5);
                    break;
                case 6:

                    loadUI(6);
                    break;
                case 7:

                    // Items must be pulled in the order they are stored in /res.bin: one script
                    // per actor type, then the cos table, then the sin table.
                    createStream("/res.bin");
                    Actor.scripts = pullByteArrays(Actor.NUM_TYPES);
                    cos = pullByteArray();
                    sin = pullByteArray();
                    closeStream();
                    break;
                case 8:

                    loadSprites("/spr-enemies.bin", Actor.LOAD_ENEMIES);
                    break;
                case 9:

                    loadSprites("/spr-boss.bin", Actor.LOAD_BOSS);
                    break;

                case 10:

                    loadSprites("/spr-characters.bin", Actor.LOAD_CHARACTERS);
                    break;
                case 11:

                    loadSprites("/spr-pickups.bin", Actor.LOAD_PICKUPS);
                    break;
                case 12:

                    loadSprites("/spr-misc.bin", Actor.LOAD_MISC);
                    break;
                case 13:

                    createStream("/spr-fx.bin");
                    Actor.loadEffects(this);
                    closeStream();
                    break;
                case 14:

                    // Create camera, drawing.
                    camera = new Camera(screenWidth, viewHeight);
                    // The camera must exist before the map, and both must exist before waves and
                    // actors, which receive them.
                    map = new Map(this, camera);
                    Wave.initWaves(map);
                    Actor.initActors(this, map, camera);

                    // Finished loading.
                    loaded = true;
                    // Setting loaded makes the check below open the main menu on this same call.
                    break;
            }
            // Shared increment for every step that breaks out of the switch; after step 14 no case
            // matches.
            loadState++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every step except step 2, freeing memory between heavy loads.
        garbageCollect();
        // menuStart is set just before the first main menu opens.
        if (loaded) {
            menuStart = true;
            openMenu(MENU_ID_MAIN);
        }
    }

    /**
     * Opens the given resource, lets Actor read the sprites for the listed types from it, and
     * closes it; an IOException passes to updateLoad's catch.
     */
    public void loadSprites(final String DATA, final int[] TYPES) throws IOException {
        createStream(DATA);
        Actor.loadSprites(this, TYPES);
        closeStream();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Event Handlers">
    @Override
    public void actionEvents(final int STATE, final int type, final int ITEM) {
        // Saved before any menu changes, so Back can put the cursor on the entry the player came
        // from.
        int prevTitle = title;

        // type is the UI event kind, and ITEM means the menu position, menu id, text id or button
        // id depending on that kind.
        switch (type) {

            // Menu cursor moved.
            case 0:
            case 1:

                // Moving through the zone and stage menus updates zone and stage at once, and
                // refreshState redraws the preview for the highlighted choice.
                if (menuId == MENU_ID_ZONE) {
                    // Set zone.
                    zone = menuCursor;
                    stage = 0;
                    refreshState();
                } // Refresh to cache image.
                else if (menuId == MENU_ID_STAGE) {
                    stage = menuCursor;
                    refreshState();
                } else if (menuId == MENU_ID_DEBUG) {
                    // In the debug menu, moving the cursor stops any sound test that is playing.
                    stopSound();
                }
                break;

            case 2:

                if (menuId == MENU_ID_DEBUG) {
                    // Left lowers a cheat value but never below 0; a real change to the sound
                    // cheat stops the current sound.
                    if (--cheatSelection[ITEM] < 0) {
                        cheatSelection[ITEM] = 0;
                    } else if (ITEM == CHEAT_ID_SOUND) {
                        stopSound();
                    }
                }
                break;

            case 3:

                if (menuId == MENU_ID_DEBUG) {
                    // Right raises a cheat value up to one less than its number of choices.
                    int max = CHEATS_MAX_SELECT[ITEM] - 1;
                    if (++cheatSelection[ITEM] > max) {
                        cheatSelection[menuCursor] = max;
                    } else if (ITEM == CHEAT_ID_SOUND) {
                        stopSound();
                    }

                }
                break;

            case 4:

                // Kind 4 updates zone or stage from the cursor and rebuilds the select menu.
                if (menuId == MENU_ID_ZONE) {
                    zone = menuCursor;
                    refreshSelectMenu();
                } else if (menuId == MENU_ID_STAGE) {
                    stage = menuCursor;
                    refreshSelectMenu();
                }
                break;

            // Menu item selected.
            case 5:
                // MENU_ITEM maps the position to a text id, so the menu switches below work
                // whatever the order of the entries; cheatSelection, however, is indexed by
                // position ITEM.
                exitInput();

                // Select menu item.
                final int MENU_ITEM = menuItems[ITEM];

                switch (menuId) {

                    // Title menu.
                    case MENU_ID_MAIN:

                        // Main menu choices open submenus, screens or the game.
                        switch (MENU_ITEM) {

                            // New Game:
                            case TEXT_MENU_PLAY:

                                // A test map starts right away.
                                if (TEST_MAP != null) {
                                    // With a test map, the zone and stage menus are skipped and
                                    // the game starts at room 0.
                                    beginStage(0);
                                } // Select zone.
                                else {
                                    openMenu(MENU_ID_ZONE);
                                }
                                break;

                            case TEXT_MENU_HELP:

                                openMenu(MENU_ID_HELP);
                                break;

                            // Achievements:
                            case TEXT_MENU_AWARDS:

                                openUI(STATE_AWARDS);
                                break;

                            case TEXT_MENU_OPTIONS:

                                openMenu(MENU_ID_OPTIONS);
                                break;

                            case TEXT_MENU_ABOUT:

                                openText(TEXT_HELP_ABOUT);
                                break;

                            // Cheats:
                            case TEXT_MENU_DEBUG:

                                stopSound();
                                openMenu(MENU_ID_DEBUG);
                                break;

                            case TEXT_MENU_EXIT:

                                stopSound();
                                openMenu(MENU_ID_EXIT_GAME);
                                break;

                            // Resume:
                            case TEXT_MENU_RESUME:

                                // Resuming from the title brings back the stage left through the
                                // pause menu's Main entry, which cleared only inPlay and kept
                                // inGame.
                                inPlay = true;
                                setState(STATE_GAME, true);
                                Actor.backToGame();
                                break;

                            // More games.
                            case TEXT_MENU_MOREGAME:
                                getMoreGame();
                                break;

                        }
                        break;

                    // Pause menu.
                    case MENU_ID_PAUSED:

                        switch (MENU_ITEM) {

                            // Resume:
                            case TEXT_MENU_RESUME:

                                setState(STATE_GAME, true);
                                Actor.backToGame();
                                break;

                            case TEXT_MENU_EXIT_STAGE:

                                openMenu(MENU_ID_EXIT_STAGE);
                                break;

                            // Exit.
                            case TEXT_MENU_MAIN:

                                // Return to title screen.
                                inPlay = false;
                                // Clears only inPlay, unlike exitStage, so the stage stays in
                                // memory for Resume; progress is saved as well.
                                openMenu(MENU_ID_MAIN);
                                rmsWrite();
                                break;

                            case TEXT_MENU_SETTINGS:

                                openMenu(MENU_ID_SETTINGS);
                                break;

                            // Help texts.
                            case TEXT_MENU_OVERVIEW:
                                openText(TEXT_HELP_OVERVIEW);
                                break;
                            case TEXT_MENU_CONTROLS:
                                openText(TEXT_HELP_CONTROLS);
                                break;
                            case TEXT_MENU_ALIENS:
                                openText(TEXT_HELP_ALIENS);
                                break;
                            case TEXT_MENU_MISSIONS:
                                openText(TEXT_HELP_MISSIONS);
                                break;

                        }
                        break;

                    // Help menu.
                    case MENU_ID_HELP:

                        switch (MENU_ITEM) {

                            case TEXT_MENU_OVERVIEW:
                                openText(TEXT_HELP_OVERVIEW);
                                break;
                            case TEXT_MENU_CONTROLS:
                                openText(TEXT_HELP_CONTROLS);
                                break;
                            case TEXT_MENU_ALIENS:
                                openText(TEXT_HELP_ALIENS);
                                break;
                            case TEXT_MENU_MISSIONS:
                                openText(TEXT_HELP_MISSIONS);
                                break;
                        }
                        break;


                    case MENU_ID_OPTIONS:

                        switch (MENU_ITEM) {

                            case TEXT_MENU_SETTINGS:

                                openMenu(MENU_ID_SETTINGS);
                                break;

                            // Language
                            case TEXT_MENU_LANGUAGE:

                                openMenu(MENU_ID_LANGUAGE);
                                break;

                            case TEXT_MENU_RESET:

                                openMenu(MENU_ID_RESET);
                                break;

                            case TEXT_MENU_CREDITS:

                                openText(TEXT_HELP_CREDITS);
                                break;
                        }
                        break;

                    // Settings.
                    case MENU_ID_SETTINGS:

                        switch (MENU_ITEM) {

                            case TEXT_MENU_SOUND_ON: {
                                // Each toggle shows the current setting; picking it flips the
                                // setting and swaps the label. Sound uses 0 for off and 100 for
                                // on.
                                sound = 0;
                                Sound_on_off = false;
                                // During play the background music is already stopped, because
                                // opening the pause menu stops it.
                                if (!inPlay) {
                                    stopSound();
                                }
                                menuSwap(ITEM, TEXT_MENU_SOUND_OFF);
                                break;
                            }
                            case TEXT_MENU_SOUND_OFF: {
                                // Outside play the theme starts as a preview; during play only a
                                // short ping confirms the setting.
                                sound = 100;
                                Sound_on_off = true;
                                if (!inPlay) {
                                    playSound(SOUND_BGM_THEME, 0);
                                } else {
                                    playSfx(SOUND_FX_PING);
                                }
                                menuSwap(ITEM, TEXT_MENU_SOUND_ON);
                                break;
                            }
                            case TEXT_MENU_VIBRATION_ON: {
                                vibrate = false;
                                menuSwap(ITEM, TEXT_MENU_VIBRATION_OFF);
                                break;
                            }
                            case TEXT_MENU_VIBRATION_OFF: {
                                vibrate = true;
                                vibrate(false);
                                menuSwap(ITEM, TEXT_MENU_VIBRATION_ON);
                                break;
                            }

                        }
                        break;

                    // Zone selection.
                    case MENU_ID_ZONE:

                        // The zone is already set by the cursor events, so selecting a zone only
                        // moves on to the stage menu.
                        openMenu(MENU_ID_STAGE);
                        break;

                    // Stage selection.
                    case MENU_ID_STAGE:

                        // Starts the stage or its intro cutscene for the zone and stage set by the
                        // cursor.
                        selectStage();
                        // The select sound plays only when substage is 0 afterwards, which is not
                        // the case when the room cheat starts a later room.
                        if (substage == 0) {
                            playSfx(SOUND_FX_SELECT);
                        }
                        break;

                    case MENU_ID_EXIT_STAGE:

                        switch (MENU_ITEM) {

                            // Abort:
                            case 0:

                                // Abort current stage.
                                exitStage();
                                // Saved after leaving, so the saved record includes anything
                                // earned in the stage.
                                rmsWrite();
                                break;

                            // Cancel:
                            case 1:
                                openMenu(MENU_ID_PAUSED);
                                menuSetCursor(TEXT_MENU_EXIT_STAGE);
                                break;
                        }
                        break;

                    // Exit confirmation.
                    case MENU_ID_EXIT_GAME:

                        switch (MENU_ITEM) {

                            case 0:
                                exit();
                                break;

                            case 1:
                                openMenu(MENU_ID_MAIN);
                                break;
                        }
                        break;

                    // Reset confirmation.
                    case MENU_ID_RESET:

                        switch (MENU_ITEM) {

                            case 0:

                                // Clears progress in memory only; the record keeps the old values
                                // until the next rmsWrite().
                                resetGame();
                                openMenu(MENU_ID_MAIN);
                                break;

                            case 1:

                                openMenu(MENU_ID_OPTIONS);
                                menuSetCursor(TEXT_MENU_RESET);
                                break;
                        }
                        break;

                    // Sound prompt before loading.
                    case MENU_ID_SOUND:

                        switch (MENU_ITEM) {

                            case TEXT_MENU_SOUND_ON:
                                // The answer to the sound prompt sets sound, and setState then
                                // resumes loading at step 4.
                                Sound_on_off = true;
                                sound = 100;
                                break;

                            case TEXT_MENU_SOUND_OFF:
                                Sound_on_off = false;
                                sound = 0;
                                break;
                        }
                        setState(STATE_LOADING, false);
                        break;

                    // Cheat menu.
                    case MENU_ID_DEBUG: {

                        // value is this row's cheat setting, and rows follow the CHEAT_ID_* order.
                        int value = cheatSelection[ITEM];
                        switch (MENU_ITEM) {

                            // Play the selected sound.
                            case TEXT_CHEAT_SOUND: {
                                // Plays the selected sound id, then moves the selection on,
                                // wrapping from 10 back to 0.
                                playSound(value, 1);
                                int max = CHEATS_MAX_SELECT[ITEM];
                                if (++value >= max) {
                                    value = 0;
                                }
                                cheatSelection[ITEM] = value;
                                break;
                            }
                            // Jump to the boss of the selected zone.
                            case TEXT_CHEAT_BOSS:
                                // The boss cheat uses its value (0 to 2) as the zone, with stage 3
                                // and room 1; return skips setting inputState.
                                zone = value;
                                stage = 3;
                                beginStage(1);
                                return;

                            // Toggle options.
                            case TEXT_CHEAT_UNLOCK:
                            case TEXT_CHEAT_INVINCIBLE:
                            case TEXT_CHEAT_ULTIMATE:
                                // Flips between 0 and 1.
                                cheatSelection[ITEM] = 1 - value;
                                break;

                            case TEXT_CHEAT_CREDITS:
                                openCredits();
                                return;
                        }
                        // Set after most debug actions, but skipped by the boss and credits
                        // entries, which leave the menu.
                        inputState = 1;
                        break;
                    }

                    // Select language and update text strings.
                    case MENU_ID_LANGUAGE:
                    case MENU_ID_FIRST_LANGUAGE:

                        // ITEM is used as the language index because language menu entries follow
                        // textLocales order.
                        locale = textLocales[ITEM];
                        Lang = ITEM;
                        // Saved at once, so the choice survives even if loading is interrupted.
                        rmsWrite();
                        if (loaded) {
                            try {
                                loadText();
                            } catch (Exception e) {
                            }
                            openMenu(MENU_ID_OPTIONS);
                        } else {
                            // Before loading has finished, this is the first-run language menu, so
                            // loading resumes.
                            setState(STATE_LOADING, false);
                        }
                        break;

                }
                break;

            // Back.
            case 7:

                // Return to zone selection.
                if (ITEM == MENU_ID_STAGE) {
                    // Back from the stage menu resets stage and returns to the zone menu without
                    // restoring the cursor.
                    stage = 0;
                    openMenu(MENU_ID_ZONE);
                    break;
                } // Return to mid-game pause menu.
                else if (ITEM == MENU_ID_SETTINGS) {

                    // Settings can be opened from the pause menu or from options, and inPlay
                    // decides which one Back returns to.
                    if (inPlay) {
                        openMenu(MENU_ID_PAUSED);
                    } else {
                        openMenu(MENU_ID_OPTIONS);
                    }
                } else {
                    openMenu(MENU_ID_MAIN);
                }
                // Puts the cursor on the entry that opened the screen being left.
                menuSetCursor(prevTitle);
                break;

            case 12:

                // Closing a text screen returns to the menu that opened it: About to main, Credits
                // to options, and everything else to help.
                if (ITEM == TEXT_HELP_ABOUT) {
                    openMenu(MENU_ID_MAIN);
                } else if (ITEM == TEXT_HELP_CREDITS) {
                    openMenu(MENU_ID_OPTIONS);
                } else {
                    openMenu(MENU_ID_HELP);
                }
                menuSetCursor(prevTitle);
                break;

            // Cheats unlocked.
            case 20:

                // hasCheats is set when the UI reports the unlock event, and the main menu is then
                // reopened.
                hasCheats = true;
                openMenu(MENU_ID_MAIN);
                break;

            // Buttons.
            case 30:

                // Advance to next stage.
                if (ITEM == 2 && STATE == STATE_COMPLETE) {
                    // Button 2 on the results screen moves to the next stage or ends the game.
                    advanceStage();
                } // Open pause menu.
                else if (ITEM == 5) {

                    // Music stops before the pause menu opens; resuming restores play through
                    // setState and Actor.backToGame().
                    stopSound();
                    openMenu(MENU_ID_PAUSED);
                } // Advance dialog.
                else if (ITEM == 7) {
                    talkAdvance();
                } // Skip dialog.
                else if (ITEM == 6) {
                    // Return to title screen.
                    if (STATE == STATE_CREDITS) {
                        // On the credits screen, skip goes back to the title; elsewhere it skips
                        // the dialog.
                        openMenu(MENU_ID_MAIN);
                    } else {
                        talkSkip();
                    }
                } // Achievement screen.
                else if (ITEM == 4 && STATE == STATE_AWARDS) {
                    // Leaving the awards screen puts the cursor back on the Awards entry.
                    closeAward();
                    openMenu(MENU_ID_MAIN);
                    menuSetCursor(TEXT_MENU_AWARDS);
                } 
                else if (ITEM == 1) {

                    // Back button exits game.
                    if (STATE == STATE_MENU) {
                        // Button 1 exits only while the exit confirmation menu is showing.
                        if (menuId == MENU_ID_EXIT_GAME) {
                            exit();
                        }
                    }
                }
                break;
        }
    }

    public void getMoreGame() {
        try {
            // Asks the platform to open the more-games URL, then quits.
            parent.platformRequest(moreGamesURL);
            // Not reached when the request throws, so in that case the game keeps running.
            exit();
        } catch (Exception e) {
        }
    }

    // <editor-fold defaultstate="collapsed" desc="UI EVENTS">
    @Override
    public void handleKey(int key) {

        // Handles single key presses; held directions are read each frame in handleKeys.
        switch (state) {

            // Gameplay.
            case STATE_GAME:

                // Fire triggers the hero's action; directions are sent separately every frame.
                if (key == KEY_FIRE) {
                    Actor.setControls(Actor.CTRLS_ACTION, 1);
                }
                break;

            // Cutscene.
            case STATE_CUTSCENE:

                if (key == KEY_FIRE) {
                    talkAdvance();
                }
                break;

            case STATE_TITLE:

                if (key == KEY_FIRE) {
                    skipTitle();
                }
                break;

            // Achievements.
            case STATE_AWARDS:

                // Up and down scroll through the NUM_AWARDS entries.
                if (key == KEY_UP) {
                    scrollCursor(-1, NUM_AWARDS);
                } else if (key == KEY_DOWN) {
                    scrollCursor(1, NUM_AWARDS);
                }
                break;
        }
    }
    // </editor-fold>

    protected void handleKeys() {
        // <editor-fold defaultstate="collapsed" desc="GAME">
        // Pass key states to character.

        if (state == STATE_GAME) {
            // Sends the directional state to the hero every frame during play.
            Actor.setControls(Actor.CTRLS_DIR, getDirectional());
        }
    }
    // </editor-fold>

    @Override
    public boolean hide() {
        // Called when the app is hidden; it pauses a running game and returns whether the hide was
        // handled here.
        boolean handled = true;
        // Play is paused so that it does not continue when the app returns.
        if (state == STATE_GAME) {
            stopSound();
            openMenu(MENU_ID_PAUSED);
        }
        // Uses state after openMenu may have changed it, so a game that was just paused is judged
        // by the menu state.
        if (state >= STATE_LOGO) {
            handled = false;
        }
        return handled;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Data">
    public boolean rmsRead() {

        DataInputStream dataInput;
        ByteArrayInputStream byteInput;
        boolean success = false;
        byte[] data;

        // Load saved progress.
        data = rmsRead(0);
        // Record 0 holds, in order: cleared stages, TOTAL_STAGES high scores, NUM_AWARDS award
        // counts, sound, vibrate and Lang, matching rmsWrite exactly.
        if (data != null) {
            byteInput = new ByteArrayInputStream(data);
            dataInput = new DataInputStream(byteInput);
            try {
                // Fields are assigned as they are read, so a short or broken record leaves the
                // earlier ones set and the rest unchanged, and the method returns false.
                numStagesCleared = dataInput.readInt();
                for (int i = TOTAL_STAGES; --i >= 0;) {
                    highscores[i] = dataInput.readInt();
                }
                for (int i = NUM_AWARDS; --i >= 0;) {
                    awardCount[i] = dataInput.readInt();
                }
                // Sound, vibrate and Lang come last, so all progress values are read before them.
                sound = dataInput.readInt();
                vibrate = dataInput.readBoolean();
                Lang = dataInput.readInt();
                // Success means every field was read.
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    public boolean rmsWrite() {

        // Once rmsFailed is set, nothing is written.
        if (!rmsFailed) {
            byte[] data = null;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(byteOutput);

            try {
                // The field order and the top-down loops must stay the same as in rmsRead, or
                // saved records will load into the wrong fields.
                dataOutput.writeInt(numStagesCleared);
                for (int i = TOTAL_STAGES; --i >= 0;) {
                    dataOutput.writeInt(highscores[i]);
                }
                for (int i = NUM_AWARDS; --i >= 0;) {
                    dataOutput.writeInt(awardCount[i]);
                }
                dataOutput.writeInt(sound);
                dataOutput.writeBoolean(vibrate);
                dataOutput.writeInt(Lang);
                // The bytes are taken before close; an exception before this line leaves data
                // null.
                data = byteOutput.toByteArray();
                dataOutput.close();
            } catch (Exception e) {
            }
            // The result of the store write is what this method returns.
            return rmsWrite(0, data);
        }
        return false;
    }
    // </editor-fold>

    @Override
    public void playerUpdate(String oID) {
    }

    
    
    // <editor-fold defaultstate="collapsed" desc="Trigo">

    public int cos(final int DEGREE, final int VALUE) {

        // Wraps the angle into 0 to 255; for example, -10 becomes 246 and 300 becomes 44.
        int i = DEGREE;
        while (i < 0) {
            i += NUM_DEGREES;
        }
        while (i >= NUM_DEGREES) {
            i -= NUM_DEGREES;
        }
        // Scales VALUE by the table entry over 64. For example, entry 64 with VALUE 100 gives 100;
        // the shift rounds toward negative infinity, so entry -32 with VALUE 3 gives -96 >> 6 =
        // -2.
        return (cos[i] * VALUE) >> 6;
    }

    public int sin(final int DEGREE, final int VALUE) {

        int i = DEGREE;
        while (i < 0) {
            i += NUM_DEGREES;
        }
        while (i >= NUM_DEGREES) {
            i -= NUM_DEGREES;
        }
        // Same wrapping and 1/64 scaling as cos().
        return (sin[i] * VALUE) >> 6;
    }

    /**
     * Turns an arc length ANGLE on a circle of RADIUS into angle units added to DEGREE. For
     * example, radius 32 gives (32*804*2) >> 8 = 201, and ANGLE 50 gives 50*256/201 = 63. A radius
     * small enough that fullRevolution is 0, such as 0, makes the division throw
     * ArithmeticException.
     */
    public int rotate(final int RADIUS, final int DEGREE, final int ANGLE) {

        // Get circumference.
        int fullRevolution = (RADIUS * PI * 2) >> 8;
        // Interpolate rotation.
        int delta = ((ANGLE * NUM_DEGREES / fullRevolution));
        // Rotate.
        delta += DEGREE;
        
        // One subtraction brings the result into range when both DEGREE and the added delta are
        // below NUM_DEGREES.
        return (delta >= NUM_DEGREES) ? (delta - NUM_DEGREES) : delta;
    }

    static {
        // Number of choices per cheat option.
        CHEATS_MAX_SELECT = new int[] {
            11,
            3,
            4,
            2,
            2,
            2,
            0
        };
    }
    // </editor-fold>
}
