/*
 * Holds compile-time constants for a game's presentation: menu feature flags, asset file paths,
 * sound slot indices, and pixel sizes and offsets for the logo, touch pad, status bar, HUD and
 * sprites. Fields of an interface are implicitly public static final, so any class that implements
 * or names Resources reads them directly. Many values are indices into arrays declared here, and
 * several arrays run in parallel by index, so they must be edited together.
 */
package Ben10.UA;

public interface Resources {
    /* MENU THEME */
    boolean HAS_SOFTBAR         = true;
    boolean HAS_MENU_BG         = true;
    boolean HAS_MENU_DETAILS    = true;
    boolean HAS_DECOR           = false;
    boolean HAS_AWARDS          = true;
    boolean HAS_MINI_PORTRAITS  = true;

    /* FONT */
    String FILENAME_FONT         = "/font_18x16.cf";
    String FILENAME_FONT_INV     = "/font-inv_18x16.cf";

    /* LOGOS */
    String[] FILENAME_LOGOS = {
            UI.LATAM ? "/LOGC.png" : "/cn.png",
            "/rsg.png",
            "/title.png",
    };

    /**
     * Must equal the length of FILENAME_LOGOS and DELAY_LOGOS. LOGO_ID_TITLE is 2, the slot
     * holding "/title.png". DELAY_LOGOS is read per slot, so the title slot carries 0 where the
     * two earlier logos carry 3000.
     */
    int NUM_LOGOS           = 3;
    int LOGO_ID_TITLE       = 2;
    int[] DELAY_LOGOS       = {3000, 3000, 0};

    /* SOUNDS */
    String FILENAME_SOUND   = "/s.bin";
    /**
     * These are indices into SOUND_BGM_RAW, not the raw entries themselves: 0 selects theme, 4
     * selects boss and 5 selects credits.
     */
    int SOUND_BGM_THEME     = 0;
    int SOUND_BGM_CREDITS   = 5;
    int SOUND_BGM_BOSS      = 4;

    int[] SOUND_BGM_RAW = {
            R.raw.theme,
            R.raw.zone1,
            R.raw.zone2,
            R.raw.zone3,
            R.raw.boss,
            R.raw.credits,
            R.raw.stage_complete,
            R.raw.room_complete,
            R.raw.stage_failed,
            R.raw.select,
            R.raw.ping,
    };

    /**
     * Matches the 11 entries of SOUND_BGM_RAW. Inserting a sound there shifts every index after
     * it, including the effect slots 6 to 10 below.
     */
    int NUM_SOUNDS = 11;

    int SOUND_FX_STAGE          = 6;
    int SOUND_FX_ROOM           = 7;
    int SOUND_FX_FAILED         = 8;
    int SOUND_FX_SELECT         = 9;
    int SOUND_FX_PING           = 10;

    /**
     * Maps a zone position to a sound slot. Position 0 gives 1 (zone1) and position 2 gives 3
     * (zone3), so this table holds three entries.
     */
    int[] SOUND_BGM_ZONE = {
            1,
            2,
            3,
    };

    /* GFX - LOGO */
    int GFX_LOGO_WIDTH              = 60;
    int GFX_LOGO_HEIGHT             = 84;

    int GFX_BOSS_GAUGE_OY           = -37;
    int GFX_TITLE_VINSET            = 3;
    int GFX_ANDROMEDA_GAUGE_OY      = -29;
    int GFX_SHIELD_GAUGE_OY         = -26;

    /* GFX - FRAMEWORK */
    String FILENAME_ALIENS[] = {
            "/spr-sf.bin", "/spr-bc.bin",  "/spr-hm.bin",
    };

    int GFX_TILE_WIDTH              = 48;
    int GFX_TILE_HEIGHT             = 36;

    int GFX_DOOR_WIDTH              = 28;
    int GFX_DOOR_HEIGHT             = 30;

    int GFX_GAUGE_BAR_WIDTH         = 16;
    int GFX_GAUGE_BAR_HEIGHT        = 3;

    int GFX_HANDLE_WIDTH            = 9;
    int GFX_HANDLE_HEIGHT           = 9;

    int GFX_PORTRAIT_WIDTH          = 44;
    int GFX_PORTRAIT_HEIGHT         = 44;

    /* GFX - TOUCH CONTROLS */
    int GFX_TOUCH_HEIGHT            = 172;

    int GFX_TOUCH_FIRE_WIDTH        = 68;
    int GFX_TOUCH_FIRE_HEIGHT       = 68;

    /**
     * Offsets are measured inside the touch area of height 172. The fire button spans rows 56 to
     * 124, which fits because 56 plus 68 is 124.
     */
    int GFX_TOUCH_FIRE_OX           = 126;
    int GFX_TOUCH_FIRE_OY           = 56;

    int GFX_TOUCH_DIR_WIDTH         = 26;
    int GFX_TOUCH_DIR_HEIGHT        = 26;

    /**
     * Eight direction buttons are given as parallel x and y lists. Slots 0 and 1 share x 147 and
     * sit at y 14 and 143. Slots 2 and 3 share y 79 and sit at x 82 and 213. Slots 4 to 7 take the
     * four corner positions. The lowest button ends at 143 plus 26, which is 169, inside 172.
     */
    int[] GFX_TOUCH_DIR_OX          = {147, 147, 82, 213, 102, 194, 102, 194};
    int[] GFX_TOUCH_DIR_OY          = {14, 143, 79, 79, 33, 33, 124, 124};

    /* GFX - STATUS BAR */
    int GFX_STATUS_HEIGHT           = 38;

    int GFX_VBAR_TAIL               = 18;

    /**
     * The portrait sits at y 0 with height 35, which fits the 38-pixel status bar. The omnitrix
     * spans x 145 to 163, left of the score at x 173.
     */
    int GFX_STAT_PORTRAIT_WIDTH     = 37;
    int GFX_STAT_PORTRAIT_HEIGHT    = 35;
    int GFX_STAT_PORTRAIT_OX        = 5;
    int GFX_STAT_PORTRAIT_OY        = 0;

    int GFX_STAT_RAGE_DX            = 18;
    int GFX_STAT_HEALTH_DX          = 13;

    int GFX_STAT_SCORE_OX           = 173;
    int GFX_STAT_SCORE_OY           = 8;
    int GFX_STAT_RAGE_OX            = 53;
    int GFX_STAT_RAGE_OY            = 19;
    int GFX_STAT_HEALTH_OX          = 41;
    int GFX_STAT_HEALTH_OY          = 5;

    int GFX_STAT_HEALTH_HEIGHT      = 8;

    int GFX_STAT_OMNITRIX_Y         = 10;
    int GFX_STAT_OMNITRIX_HEIGHT    = 19;
    int GFX_STAT_OMNITRIX_WIDTH     = 18;
    int GFX_STAT_OMNITRIX_X         = 145;

    /* GFX - STAGE HUD */
    int GFX_SOFTBAR_HEIGHT          = 14;
    int GFX_SOFTKEY_WIDTH           = 22;
    int GFX_SOFTKEY_HEIGHT          = 20;
    int GFX_SOFTKEY_OX              = 8;
    int GFX_SOFTKEY_OY              = 4;
    int GFX_OVER_WIDTH              = 24;
    int GFX_OVER_HEIGHT             = 18;
    int GFX_BOX_INSET               = 4;
    int GFX_CORNER_SIZE             = 4;
    int GFX_SELECTOR_VINSET         = 3;
    int GFX_SELECTOR_WIDTH          = 32;
    int GFX_SELECTOR_HEIGHT         = 21;
    int GFX_SELECTOR_L              = 30;
    int GFX_SELECTOR_R              = 12;
    int GFX_VIEW_TOP                = 12;


    /* GFX - MENU */
    int GFX_DECOR_WIDTH             = 0;
    int GFX_DECOR_HEIGHT            = 0;

    int GFX_AWARD_HEIGHT            = 142;

    /**
     * Five horizontal border values, one per slot.
     */
    int GFX_PORTRAIT_HBORDER[] = {10, 0, 4, 0, 0};

    /* SPRITE METADATA */
    int[][] GFX_SPRITE_WIDTH = new int[][] {
            {19, 24, 41, 59, 32},   {24, 26, 41, 52, 40},   {40, 48, 36, 57, 40},
            {14, 12},   {24},       {14, 12},       {36},       {12, 12},
            {32},       {23},       {29},       {22},       {41},
            {24, 27},   {18},       {20},
            {8},                {8},        {18},
            {48},
            {15},       {106},
            {12},       {12},       {12},       {12},       {12},       {12},       {12},
            {15, 15},   {18, 12},
            {12, 23},   {31},       {31},       {35},
            {18},
            {32},       {23},       {30},
            {51, 67},
            {42},
            {12},       {15},       {15},       {18},
    };

    int[][] GFX_SPRITE_HEIGHT = new int[][] {
            {30, 30, 47, 41, 31},   {33, 33, 44, 33, 35},   {34, 51, 37, 59, 35},
            {14, 12},   {49},       {14, 12},       {55},       {12, 12},
            {27},       {18},       {23},       {17},       {24},
            {32, 29},   {18},       {18},
            {8},                {8},        {48},
            {21},       {23},
            {53},       {12},       {12},       {12},       {12},       {12},       {12},       {12},
            {27, 24},   {24, 33},
            {26, 30},   {31},       {31},       {30},
            {26},
            {26},       {26},       {28},
            {57, 66},
            {56},
            {12},       {15},       {15},       {23},
    };

    /**
     * Each OX value is close to half of the matching width, and each OY value is close to the
     * height. Row 0, column 0 has width 19 and OX 10, and height 30 and OY 27. The origin
     * therefore lies near the bottom centre of the frame.
     */
    int[][] GFX_SPRITE_OX = new int[][] {
            {10, 10, 21, 30, 16},   {12, 12, 21, 25, 20},   {19, 19, 18, 27, 18},
            {7, 6},     {12},       {7, 6},         {21},       {7, 6},
            {18},       {11},       {14},       {11},       {21},
            {11, 14},   {9},        {10},
            {4},                {4},        {9},
            {24},
            {8},        {51},
            {6},        {6},        {6},        {6},        {6},        {6},        {6},
            {8, 8},     {9, 6},
            {6, 7},     {15},       {15},       {18},
            {9},
            {16},       {12},       {25},
            {30, 31},
            {21},
            {6},        {8},        {8},        {9},
    };

    int[][] GFX_SPRITE_OY = new int[][] {
            {27, 27, 42, 38, 29},   {29, 29, 39, 28, 32},   {30, 42, 30, 54, 30},
            {7, 6},     {47},       {7, 6},         {45},       {8, 8},
            {15},       {18},       {21},       {9},        {17},
            {27, 27},   {12},       {12},
            {6},                {4},        {44},
            {9},
            {20},       {29},
            {11},       {11},       {11},       {11},       {11},       {11},       {11},
            {24, 12},   {21, 18},
            {21, 18},   {23},       {23},       {29},
            {26},
            {26},       {26},       {27},
            {48, 45},
            {45},
            {6},        {8},        {8},        {20},
    };

    /**
     * Each count is 1, 4, 8 or 16. The first two columns of the first three rows carry 8.
     */
    int[][] GFX_SPRITE_NUM_DIRS = new int[][] {
            {8, 8, 1, 1, 1},        {8, 8, 1, 1, 1},        {8, 8, 1, 1, 1},
            {16, 1},    {1},        {16, 1},        {1},        {1, 1},
            {1},        {1},        {1},        {1},        {1},
            {4, 8},     {8},        {1},
            {1},                {1},        {1},
            {1},
            {1},        {1},
            {1},        {1},        {1},        {1},        {1},        {1},        {1},
            {1, 1},   	{1, 1},
            {1, 1},     {1},        {1},        {1},
            {1},
            {1},        {1},        {1},
            {1, 1},
            {1},
            {1},        {1},        {1},        {1},
    };

    /* FX METADATA */
    int[] GFX_FX_WIDTH = new int[]
            {21,    11,     12,     15,     21,};

    int[] GFX_FX_HEIGHT = new int[]
            {30,    15,     12,     15,     29,};

    int[] GFX_FX_OX = new int[]
            {11,    5,      6,      8,      10,};

    int[] GFX_FX_OY = new int[]
            {26,    13,     6,      14,     23,};

}
