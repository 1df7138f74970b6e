package Ben10.UA;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Engine extends UI implements Runnable, Resources {

	private static final int CHEAT_ID_SOUND = 0;
	private static final int CHEAT_ID_BOSS = 1;
	private static final int CHEAT_ID_ROOM = 2;
	private static final int CHEAT_ID_UNLOCK = 3;
	private static final int CHEAT_ID_INVINCIBLE = 4;
	private static final int CHEAT_ID_ULTIMATE = 5;
	private static final int CHEAT_ID_CREDITS = 6;
	/**
	 * Holds the number of choices for each cheat row, indexed by the CHEAT_ID_* values and filled
	 * in the static block at the end of the class. Entries must line up with cheatSelection.
	 */
	private static final int CHEATS_MAX_SELECT[];
    private static final int DELAY_FAILED = 3000;
    private static final int DELAY_GET_READY = 2000;
    private static final int DELAY_GAME_OVER = 2000;
    
    public static final int NUM_DEGREES = 256;
	/**
	 * Pi scaled by NUM_DEGREES and truncated: 3.14159... * 256 gives 804. rotate() shifts by 8 to
	 * undo this scale.
	 */
	public static final int PI = (int)(3.14159265358979323846264338327950288 * NUM_DEGREES);
	public static int Lang = -1;
    private static final int[] SCORE_BOSS = new int[] { 25000, 50000, 100000 };
    private static final int SCORE_VALUE = 10;
    private static final int TIME_VIBRATE = 100;
    private static final int TIME_VIBRATE_BIG = 300;
    
    private byte[] cos;
    private String moreGamesURL = null;
    private boolean rmsFailed = false;
    private byte[] sin;

    private boolean running;
    private int logo = -1;
    /**
     * Current value of each cheat row, indexed by CHEAT_ID_*. The seven slots match the seven
     * CHEATS_MAX_SELECT entries. A value of 0 leaves the cheat off.
     */
    private int[] cheatSelection = new int[7];
    
    public Engine(Main midlet) {

        super(midlet);

        resetGame();
        // Tries to load saved progress first. If there is none, it tries to write a fresh record.
        // Only when both fail are later saves turned off through rmsFailed.
        if (!rmsRead() && !rmsWrite()) {
            rmsFailed = true;
        }
        // Enters the loading state, so run() calls updateLoad() one step per frame until loading
        // ends.
        setState(92, false);
    }

    // <editor-fold defaultstate="collapsed" desc="ThreadWrapper methods">
    public void start() {
    }

    // </editor-fold>
    public void exit() {
        stopSound();
        running = false;
    }

    @Override
    public void run() {

        running = true;
        try {
            while (running) {

                paint();

                // Frame timing.
                updateTime();
                // delay counts down by the measured frame time in milliseconds. It can go below
                // zero, which is why the checks use delay <= 0.
                if (delay > 0) {
                    delay -= frameRate;
                }

                // UI, actors, etc.
                handleEvents();
                // While hidden, input, UI and the state machine are all frozen, but painting and
                // frame timing still run.
                if (!isHidden) {

                    handleKeys();
                    handleTouch();
                    updateUI(frameRate);

                    switch (state) {

                        // Gameplay.
                        case 0:

                            if (isClosed()) {

                                // The map is closed only after a transition runs, and the flags
                                // set in the open branch below pick which way to go: game over or
                                // the next map.
                                if (mapFailed) {
                                    // Map failed: Display "Game Over" and return to title.
                                    delay = DELAY_GAME_OVER;
                                    setState(4, false);
                                } else {
                                    completeMap();
                                }
                            } else if (isOpen()) {
                                Actor.updateActors();
                                if (mapComplete) {
                                    setTransition(1, 0, 0);
                                } else if (mapFailed && delay <= 0) {
                                    countAward(2, 1);
                                    setTransition(1, 1, 16);
                                }
                            }
                            break;

                        // Loading a map.
                        case 2:
                            
                            // The map is loaded only once per beginMap(), because loadedMap is
                            // reset there. A load exception is only printed, and play still goes
                            // on once the delay runs out.
                            if (!loadedMap) {
                                try {
                                    map.load(this, zone, stage, substage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loadedMap = true;
                            }
                            // On the first map of a stage, beginMap() sets DELAY_GET_READY, which
                            // holds the loading state. Later maps start at once.
                            if (delay <= 0) {
                                // Start gameplay.
                                statusChanged();
                                Actor.beginMap();
                                setState(0, false);
                                setTransition(-1, 0, 0);
                            }
                            break;

                        // Cutscene.
                        case 60:

                            if (isClosed()) {
                                closeCutscene();
                                // Cutscene 7 is the ending opened by advanceStage() after the last
                                // zone, so it goes to the credits. Every other cutscene leads into
                                // its stage.
                                if (talkScene == 7) {
                                    openCredits();
                                } else {
                                    beginStage(cheatSelection[CHEAT_ID_ROOM]);
                                }
                            }
                            break;
                        // Map failed.
                        case 4:

                            if (delay <= 0) {
                                // Return to title.
                                exitStage();
                            }
                            break;
                        // <editor-fold defaultstate="collapsed" desc="LOADING">
                        case 92:
                            updateLoad();
                            break;
                        // </editor-fold>
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	// Cleanup.
	rmsWrite();
	parent.onDestroy();
    }

    // <editor-fold defaultstate="collapsed" desc="ThreadWrapper methods">
    private void updateTime() {

        long newTime = System.currentTimeMillis();
        // The very first frame has no earlier timestamp, so it takes a nominal full frame.
        if (time == 0) {
            frameTime = FRAME_RATE;
        } else {
            frameTime = (int) (newTime - time);
        }

        // Sleep for the rest of the frame.
        int ticksLeft = FRAME_RATE - (0 + frameTime);
        if (ticksLeft > 0) {
            try {
                GameThread.sleep(ticksLeft);
            } catch (Exception e) {
            }
            newTime = System.currentTimeMillis();
            if (time > 0) {
                frameRate = (int) (newTime - time);
            }
        } else {
            // The frame already went over budget, so no sleep happens and the elapsed time is used
            // as it is.
            frameRate = frameTime;
        }
        time = newTime;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Game methods">
    private void resetGame() {
        // Clears progress, all 12 stage high scores and all 9 award counters. Sound, vibrate and
        // language settings are kept.
        numStagesCleared = 0;
        for (int i = 12; --i >= 0;) {
            highscores[i] = 0;
        }
        for (int i = 9; --i >= 0;) {
            awardCount[i] = 0;
        }
        stage = 0;
        zone = 0;
    }

    /**
     * Starts a stage at map index room, which is the room cheat value or a fixed index. Life and
     * rage are reset for each stage, and score starts from 0.
     */
    private void beginStage(int room) {

        countAward(1, 1);
        inGame = true;
        inPlay = true;
        stagePerfect = true;
        newAward = false;
        life = LIFE_START[zone];
        // The ultimate cheat starts the stage with a full rage bar of 5.
        rage = (cheatSelection[CHEAT_ID_ULTIMATE] == 0) ? 0 : 5;
        score = 0;
        substage = room;
        // Start game play.
        beginMap();
    }

    private void beginMap() {
        scorePending = 0;
        mapComplete = false;
        mapClear = false;
        mapFailed = false;
        loadedMap = false;
        setState(2, false);
        // Only the first map of a stage gets the get-ready pause.
        if (substage == 0) {
            delay = DELAY_GET_READY;
        }
    }

    private void completeMap() {

        // Stages are numbered zone * 4 + stage, giving 3 zones of 4 stages each, 0..11. NUM_MAPS
        // and highscores use this index.
        final int STAGE = zone * 4 + stage;

        // With a test map set, the stage never completes.
        if (TEST_MAP == null && ++substage >= NUM_MAPS[STAGE]) {

            // Increment to next stage id.
            int next = STAGE + 1;
            // Count completed stages and score.
            countAward(0, 1);
            countAward(8, score);
            // next == 12 means the last stage of the last zone was just cleared.
            if (next == 12) {
                countAward(6, 1);
            }
            if (stagePerfect) {
                countAward(7, 1);
            }
            // Check if high score.
            newHighScore = score > highscores[STAGE];
            if (newHighScore) {
                highscores[STAGE] = score;
            }
            // Check if new stage.
            newStage = newZone = false;
            if (next > numStagesCleared) {
                newStage = (next < 12);
                // The fourth stage of a zone unlocks the next zone.
                newZone = newStage && (stage + 1) >= 4;
                numStagesCleared++;
            }
            // Display stats.
            inGame = false;
            inPlay = false;
            openUI(3);
        } else {
            // Load next map.
            beginMap();
        }
    }

    private void exitStage() {
        inGame = false;
        inPlay = false;
        openMenu(0);
    }
    
    private void advanceStage() {
        // Stage rolls over into the next zone. After the third zone everything wraps to 0 and the
        // ending cutscene is tried. If it cannot open, the title menu is shown.
        if (++stage >= 4) {
            stage = 0;
            if (++zone >= 3) {
                zone = 0;
                if (!openCutscene(7)) {
                    openMenu(0);
                }
                return;
            }
        }
        selectStage();
    }

    private void selectStage() {
        final int STAGE = zone * 4 + stage;
        final int DIALOG = DIALOG_STAGE[STAGE];
        // A negative DIALOG entry means the stage has no intro cutscene. When the cutscene fails
        // to open, the stage also starts at once.
        if (DIALOG < 0 || !openCutscene(DIALOG)) {
            beginStage(cheatSelection[CHEAT_ID_ROOM]);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Interface UI">
    @Override
    public boolean isAllUnlocked() {
        return (cheatSelection[CHEAT_ID_UNLOCK] > 0);
    }

    @Override
    public boolean hasAward(int index) {
        // An award is held once its counter reaches the threshold in AWARD_LEVEL. Counters can
        // keep going above it.
        return (awardCount[index] >= AWARD_LEVEL[index]);
    }

    @Override
    public int numAchieved() {
        int achieved = 0;
        for (int i = 9; --i >= 0;) {
            if (hasAward(i)) {
                achieved++;
            }
        }
        return achieved;
    }

    public void mapStart(final int MSG) {
        if (MSG >= 0) {
            showMsg(MSG);
        }
    }

    public void mapClear() {
        mapClear = true;
        final int STAGE = zone * 4 + stage;
        // True on the last map of the stage, which picks the boss clear sound over the normal one.
        final boolean BOSS = substage + 1 >= NUM_MAPS[STAGE];
        playSfx(BOSS ? 6 : 7);
        showMsg(25);
    }

    public void mapComplete() {
        mapComplete = true;
    }

    public void mapFailed() {
        mapFailed = true;
        // Starts the countdown that run() waits on before closing a failed map.
        delay = DELAY_FAILED;
        playSfx(8);
    }

    public boolean canDrop(final int TYPE) {

        boolean drop = true;
        switch (TYPE) {
            case 24:
                // Type 24 raises life and type 25 raises rage. Neither drops once its cap of 8 or
                // 5 is reached. All other drops need at least 4 enemies on screen.
                if (life >= 8) {
                    drop = false;
                }
                break;
            case 25:
                if (rage >= 5) {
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

    public void collect(final int TYPE, final int VALUE) {

        switch (TYPE) {
            case 24:
                // Pickups raise life up to 8 and rage up to 5. Each time the raise is by 1.
                if (++life > 8) {
                    life = 8;
                }
                break;
            case 25:
                if (++rage > 5) {
                    rage = 5;
                }
                break;
        }
        // Pickups without value only refresh the status.
        if (VALUE > 0) {
            // Score is VALUE times 10. Example: VALUE 5 adds 50 points.
            awardScore(VALUE * SCORE_VALUE);
        } else {
            statusChanged();
        }
    }

    public void bossDestroyed() {
        // Boss score depends on the zone: 25000, 50000 or 100000 for zones 0 to 2.
        awardScore(SCORE_BOSS[zone]);
    }

    public void enemyDestroyed(final int VALUE) {
        awardScore(VALUE * SCORE_VALUE);
    }

    public boolean damageHero() {

        // With invincibility on, life stays the same, but the hit still loses the perfect-stage
        // bonus.
        if (cheatSelection[CHEAT_ID_INVINCIBLE] == 0) {
            life--;
            statusChanged();
        }
        stagePerfect = false;
        // The hero is defeated only when life drops below 0, so a life of 0 still survives one
        // more hit.
        return (life < 0);
    }
    
    /**
     * Returns false without using anything while the rage bar is not full at 5. Types 0, 1 and 2
     * each add to their own award counter.
     */
    public boolean useRage(final int TYPE) {

        // Ultimate cheat skips the rage cost.
        if (cheatSelection[CHEAT_ID_ULTIMATE] == 0) {
            if (rage < 5) {
                return false;
            }
            rage -= 5;
        }
        if (TYPE == 0) {
            countAward(3, 1);
        } else if (TYPE == 1) {
            countAward(4, 1);
        } else if (TYPE == 2) {
            countAward(5, 1);
        }
        return true;
    }

    public void bonusLife() {

        life += 2;
        if (life > 8) {
            life = 8;
        }
    }
    
    public void awardScore(final int VALUE) {
        score += VALUE;
        scorePending += VALUE;
        statusChanged();
    }

    public void countAward(int type, int value) {

        // newAward is set only on the update that first crosses the threshold, not on later ones.
        boolean hasPrev = hasAward(type);
        awardCount[type] += value;
        if (!hasPrev && hasAward(type)) {
            newAward = true;
        }
    }

    public void vibrate(final boolean BIG) {
        vibrate(BIG ? TIME_VIBRATE_BIG : TIME_VIBRATE);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Menu UI">
    @Override
    public String getMenuItem(final int ITEM) {

        // During language selection, Language_temp replaces the regular menu text and is indexed
        // by row, not by menu item id.
        String s = (Language_temp != null) ? Language_temp[ITEM] : textMenu[menuItems[ITEM]];
        // Custom menu display.
        if (menuId == 5 || menuId == 6) {

            // %n% is replaced by the 1-based row number, so zone and stage labels read 1, 2, 3.
            s = replace(s, "%n%", ITEM + 1);

        } else if (menuId == 11) {

            int selectId = cheatSelection[ITEM];
            s = replace(s, "%n%", selectId);
            // For on/off cheats the value 0 or 1 is also shown as a word through
            // TEXT_MENU_BOOLEAN. Larger values show only as a number.
            if (selectId <= 1) {
                s = replace(s, "%b%", textMenu[TEXT_MENU_BOOLEAN[selectId]]);
            }
        }
        return s;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Loading">
    private void updateLoad() {
        try {
            // One loading step runs per frame. loadState goes up after each step unless an
            // exception happens, and then the same step is tried again next frame.
            switch (loadState) {
                // <editor-fold defaultstate="collapsed" desc="Load Sequence">

                case 0:

                    // Button to download more games.
                    String MoreGames = parent.getAppProperty("UNITYGAMECATALOGURL");
                    if (MoreGames != null) {
                        moreGamesURL = MoreGames.trim();
                    }
                    if (moreGamesURL != null) {
                        bMoreGames = true;
                    }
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
                        String def = parent.getAppProperty("default-lang");
                        if(def != null){
                            int loc = Integer.parseInt(def);
                            Lang = loc;
                            locale = textLocales[loc];
                        }
                    }
                    if (Lang != -1 && textLanguages != null) {
                        locale = textLocales[Lang];
                    }
                    // With no language chosen, the first locale is used and the player is asked to
                    // pick one whenever more than one language is available.
                    if (locale == null && textLanguages != null) {

                        // Default locale.
                        locale = textLocales[0];
                        loadText();
                        if (textLanguages.length > 1) {
                            openMenu(13);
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
                        loadState++;
                    }
                    return;

                case 3:

                    // Asks whether to turn sound on. The answer in menu 10 calls setState(92)
                    // again to carry on loading.
                    openMenu(10);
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

                    // The order of reads must match res.bin: 47 script arrays, then the cos table,
                    // then the sin table.
                    createStream("/res.bin");
                    Actor.scripts = pullByteArrays(47);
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
                    map = new Map(this, camera);
                    Wave.initWaves(map);
                    Actor.initActors(this, map, camera);

                    // Finished loading.
                    loaded = true;
                    break;
            }
            loadState++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        garbageCollect();
        // Once loading is done, this opens the title menu on every frame where loaded is true,
        // until the state leaves loading.
        if (loaded) {
            menuStart = true;
            openMenu(0);
        }
    }

    public void loadSprites(final String DATA, final int[] TYPES) throws IOException {
        createStream(DATA);
        Actor.loadSprites(this, TYPES);
        closeStream();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Event Handlers">
    @Override
    public void actionEvents(final int STATE, final int type, final int ITEM) {
        int prevTitle = title;

        switch (type) {

            // Menu cursor moved.
            case 0:
            case 1:

                // Moving the cursor in zone or stage selection changes the selection right away
                // and resets the stage when the zone changes, so the preview matches the cursor.
                if (menuId == 5) {
                    // Set zone.
                    zone = menuCursor;
                    stage = 0;
                    refreshState();
                } // Refresh to cache image.
                else if (menuId == 6) {
                    stage = menuCursor;
                    refreshState();
                } else if (menuId == 11) {
                    stopSound();
                }
                break;

            case 2:

                if (menuId == 11) {
                    // Decreasing a cheat value stops at 0. Any change of the sound value stops the
                    // sound that is playing.
                    if (--cheatSelection[ITEM] < 0) {
                        cheatSelection[ITEM] = 0;
                    } else if (ITEM == CHEAT_ID_SOUND) {
                        stopSound();
                    }
                }
                break;

            case 3:

                if (menuId == 11) {
                    // Increasing stops at the option's last choice, CHEATS_MAX_SELECT minus 1.
                    int max = CHEATS_MAX_SELECT[ITEM] - 1;
                    if (++cheatSelection[ITEM] > max) {
                        cheatSelection[menuCursor] = max;
                    } else if (ITEM == CHEAT_ID_SOUND) {
                        stopSound();
                    }

                }
                break;

            case 4:

                if (menuId == 5) {
                    zone = menuCursor;
                    refreshSelectMenu();
                } else if (menuId == 6) {
                    stage = menuCursor;
                    refreshSelectMenu();
                }
                break;

            // Menu item selected.
            case 5:
                exitInput();

                // Select menu item.
                final int MENU_ITEM = menuItems[ITEM];

                switch (menuId) {

                    // Title menu.
                    case 0:

                        switch (MENU_ITEM) {

                            // New Game:
                            case 2:

                                // A test map starts right away.
                                if (TEST_MAP != null) {
                                    beginStage(0);
                                } // Select zone.
                                else {
                                    openMenu(5);
                                }
                                break;

                            case 3:

                                openMenu(2);
                                break;

                            // Achievements:
                            case 4:

                                openUI(52);
                                break;

                            case 5:

                                openMenu(3);
                                break;

                            case 6:

                                openText(0);
                                break;

                            // Cheats:
                            case 7:

                                stopSound();
                                openMenu(11);
                                break;

                            case 8:

                                stopSound();
                                openMenu(8);
                                break;

                            // Resume:
                            case 9:

                                inPlay = true;
                                setState(0, true);
                                Actor.backToGame();
                                break;

                            // More games.
                            case 46:
                                getMoreGame();
                                break;

                        }
                        break;

                    // Pause menu.
                    case 1:

                        switch (MENU_ITEM) {

                            // Resume:
                            case 9:

                                setState(0, true);
                                Actor.backToGame();
                                break;

                            case 10:

                                openMenu(7);
                                break;

                            // Exit.
                            case 11:

                                // Return to title screen.
                                inPlay = false;
                                openMenu(0);
                                rmsWrite();
                                break;

                            case 16:

                                openMenu(4);
                                break;

                            // Help texts.
                            case 12:
                                openText(2);
                                break;
                            case 13:
                                openText(3);
                                break;
                            case 14:
                                openText(4);
                                break;
                            case 15:
                                openText(5);
                                break;

                        }
                        break;

                    // Help menu.
                    case 2:

                        switch (MENU_ITEM) {

                            case 12:
                                openText(2);
                                break;
                            case 13:
                                openText(3);
                                break;
                            case 14:
                                openText(4);
                                break;
                            case 15:
                                openText(5);
                                break;
                        }
                        break;


                    case 3:

                        switch (MENU_ITEM) {

                            case 16:

                                openMenu(4);
                                break;

                            // Language
                            case 17:

                                openMenu(12);
                                break;

                            case 18:

                                openMenu(9);
                                break;

                            case 19:

                                openText(1);
                                break;
                        }
                        break;

                    // Settings.
                    case 4:

                        switch (MENU_ITEM) {

                            case 22: {
                                sound = 0;
                                Sound_on_off = false;
                                if (!inPlay) {
                                    stopSound();
                                }
                                menuSwap(ITEM, 23);
                                break;
                            }
                            case 23: {
                                sound = 100;
                                Sound_on_off = true;
                                if (!inPlay) {
                                    playSound(0, 0);
                                } else {
                                    playSfx(10);
                                }
                                menuSwap(ITEM, 22);
                                break;
                            }
                            case 24: {
                                vibrate = false;
                                menuSwap(ITEM, 25);
                                break;
                            }
                            case 25: {
                                vibrate = true;
                                vibrate(false);
                                menuSwap(ITEM, 24);
                                break;
                            }

                        }
                        break;

                    // Zone selection.
                    case 5:

                        openMenu(6);
                        break;

                    // Stage selection.
                    case 6:

                        selectStage();
                        if (substage == 0) {
                            playSfx(9);
                        }
                        break;

                    case 7:

                        switch (MENU_ITEM) {

                            // Abort:
                            case 0:

                                // Abort current stage.
                                exitStage();
                                rmsWrite();
                                break;

                            // Cancel:
                            case 1:
                                openMenu(1);
                                menuSetCursor(10);
                                break;
                        }
                        break;

                    // Exit confirmation.
                    case 8:

                        switch (MENU_ITEM) {

                            case 0:
                                exit();
                                break;

                            case 1:
                                openMenu(0);
                                break;
                        }
                        break;

                    // Reset confirmation.
                    case 9:

                        switch (MENU_ITEM) {

                            case 0:

                                resetGame();
                                openMenu(0);
                                break;

                            case 1:

                                openMenu(3);
                                menuSetCursor(18);
                                break;
                        }
                        break;

                    // Sound prompt before loading.
                    case 10:

                        switch (MENU_ITEM) {

                            case 22:
                                Sound_on_off = true;
                                sound = 100;
                                break;

                            case 23:
                                Sound_on_off = false;
                                sound = 0;
                                break;
                        }
                        setState(92, false);
                        break;

                    // Cheat menu.
                    case 11: {

                        int value = cheatSelection[ITEM];
                        switch (MENU_ITEM) {

                            // Play the selected sound.
                            case 26: {
                                playSound(value, 1);
                                int max = CHEATS_MAX_SELECT[ITEM];
                                // Plays the current sound, then moves the selection forward and
                                // wraps it at the number of choices.
                                if (++value >= max) {
                                    value = 0;
                                }
                                cheatSelection[ITEM] = value;
                                break;
                            }
                            // Jump to the boss of the selected zone.
                            case 27:
                                // Starts the boss stage (stage 3) of the chosen zone, at map index
                                // 1.
                                zone = value;
                                stage = 3;
                                beginStage(1);
                                return;

                            // Toggle options.
                            case 29:
                            case 30:
                            case 31:
                                // Switches between the values 0 and 1.
                                cheatSelection[ITEM] = 1 - value;
                                break;

                            case 32:
                                openCredits();
                                return;
                        }
                        // Keeps the cheat menu taking input after an item is used.
                        inputState = 1;
                        break;
                    }

                    // Select language and update text strings.
                    case 12:
                    case 13:

                        locale = textLocales[ITEM];
                        Lang = ITEM;
                        // The choice is saved at once. Before loading ends, this returns to the
                        // loading state and does not open options.
                        rmsWrite();
                        if (loaded) {
                            try {
                                loadText();
                            } catch (Exception e) {
                            }
                            openMenu(3);
                        } else {
                            setState(92, false);
                        }
                        break;

                }
                break;

            // Back.
            case 7:

                // Return to zone selection.
                if (ITEM == 6) {
                    stage = 0;
                    openMenu(5);
                    break;
                } // Return to mid-game pause menu.
                else if (ITEM == 4) {

                    if (inPlay) {
                        openMenu(1);
                    } else {
                        openMenu(3);
                    }
                } else {
                    openMenu(0);
                }
                // Puts the cursor back on the title item that was active before, so going back
                // keeps the place.
                menuSetCursor(prevTitle);
                break;

            case 12:

                if (ITEM == 0) {
                    openMenu(0);
                } else if (ITEM == 1) {
                    openMenu(3);
                } else {
                    openMenu(2);
                }
                menuSetCursor(prevTitle);
                break;

            // Cheats unlocked.
            case 20:

                hasCheats = true;
                openMenu(0);
                break;

            // Buttons.
            case 30:

                // Advance to next stage.
                if (ITEM == 2 && STATE == 3) {
                    advanceStage();
                } // Open pause menu.
                else if (ITEM == 5) {

                    stopSound();
                    openMenu(1);
                } // Advance dialog.
                else if (ITEM == 7) {
                    talkAdvance();
                } // Skip dialog.
                else if (ITEM == 6) {
                    // Return to title screen.
                    if (STATE == 61) {
                        openMenu(0);
                    } else {
                        talkSkip();
                    }
                } // Achievement screen.
                else if (ITEM == 4 && STATE == 52) {
                    closeAward();
                    openMenu(0);
                    menuSetCursor(4);
                } 
                else if (ITEM == 1) {

                    // Back button exits game.
                    if (STATE == 50) {
                        // The back button leaves the game only from the exit confirmation menu.
                        if (menuId == 8) {
                            exit();
                        }
                    }
                }
                break;
        }
    }

    public void getMoreGame() {
        try {
            parent.platformRequest(moreGamesURL);
            // The game closes only after the platform takes the request. If it throws, the game
            // goes on.
            exit();
        } catch (Exception e) {
        }
    }

    // <editor-fold defaultstate="collapsed" desc="UI EVENTS">
    @Override
    public void handleKey(int key) {

        switch (state) {

            // Gameplay.
            case 0:

                if (key == 16384) {
                    Actor.setControls(1, 1);
                }
                break;

            // Cutscene.
            case 60:

                if (key == 16384) {
                    talkAdvance();
                }
                break;

            case 91:

                if (key == 16384) {
                    skipTitle();
                }
                break;

            // Achievements.
            case 52:

                if (key == 1024) {
                    scrollCursor(-1, 9);
                } else if (key == 2048) {
                    scrollCursor(1, 9);
                }
                break;
        }
    }
    // </editor-fold>

    protected void handleKeys() {
        // <editor-fold defaultstate="collapsed" desc="GAME">
        // Pass key states to character.

        if (state == 0) {
            Actor.setControls(0, getDirectional());
        }
    }
    // </editor-fold>

    @Override
    public boolean hide() {
        boolean handled = true;
        if (state == 0) {
            stopSound();
            openMenu(1);
        }
        // States 90 and above are treated as not handled.
        if (state >= 90) {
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
        if (data != null) {
            byteInput = new ByteArrayInputStream(data);
            dataInput = new DataInputStream(byteInput);
            try {
                // Fields must be read in the same order rmsWrite() writes them, and the loops run
                // backwards in both places. If the record is short or damaged, the fields read so
                // far stay set and false is returned.
                numStagesCleared = dataInput.readInt();
                for (int i = 12; --i >= 0;) {
                    highscores[i] = dataInput.readInt();
                }
                for (int i = 9; --i >= 0;) {
                    awardCount[i] = dataInput.readInt();
                }
                sound = dataInput.readInt();
                vibrate = dataInput.readBoolean();
                Lang = dataInput.readInt();
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    public boolean rmsWrite() {

        if (!rmsFailed) {
            byte[] data = null;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(byteOutput);

            try {
                // Record layout: stages cleared, 12 high scores, 9 award counts, sound, vibrate,
                // language.
                dataOutput.writeInt(numStagesCleared);
                for (int i = 12; --i >= 0;) {
                    dataOutput.writeInt(highscores[i]);
                }
                for (int i = 9; --i >= 0;) {
                    dataOutput.writeInt(awardCount[i]);
                }
                dataOutput.writeInt(sound);
                dataOutput.writeBoolean(vibrate);
                dataOutput.writeInt(Lang);
                data = byteOutput.toByteArray();
                dataOutput.close();
            } catch (Exception e) {
            }
            // If writing the stream throws, data stays null and that is what gets passed on to
            // storage.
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

        // Wraps any angle into 0..NUM_DEGREES-1 by repeated addition or subtraction, so a full
        // turn is 256 steps. Example: -10 becomes 246 and 300 becomes 44. Very large magnitudes
        // loop many times.
        int i = DEGREE;
        while (i < 0) {
            i += NUM_DEGREES;
        }
        while (i >= NUM_DEGREES) {
            i -= NUM_DEGREES;
        }
        // Looks up the table entry for the wrapped angle and scales VALUE by it; the product is
        // shifted right by 6, so table entries are fixed point with 64 standing for 1.0. Example:
        // an entry of 64 and VALUE 10 gives 10, an entry of 32 gives 5.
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
        // Same fixed point as cos: the table entry times VALUE, shifted right by 6, so an entry of
        // 64 returns VALUE unchanged.
        return (sin[i] * VALUE) >> 6;
    }

    public int rotate(final int RADIUS, final int DEGREE, final int ANGLE) {

        // Get circumference.
        int fullRevolution = (RADIUS * PI * 2) >> 8;
        // Interpolate rotation.
        int delta = ((ANGLE * NUM_DEGREES / fullRevolution));
        // Rotate.
        delta += DEGREE;
        
        // Only one turn is taken off, so the result stays in range only while the sum stays below
        // twice NUM_DEGREES and is not negative.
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
