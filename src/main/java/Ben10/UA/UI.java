/*
 * Runs the game's whole user interface layer: the shared constants and lookup tables, a state
 * machine over screens (logo, title, loading, menus, help text, awards, stage
 * begin/complete/failed, cutscenes, credits and gameplay), and all drawing of those screens, the
 * status bar and the touch controls. Each tick updateUI advances animation counters, the wipe
 * transition and per-state logic, while paintCanvas draws the active state and then the softkeys.
 * Screens are entered through setState, usually via openUI, openMenu, openText, openCredits,
 * openTalk or openCutscene; setState disables input through clearState, picks title, message and
 * music, then calls setLayout, and enable later registers softkeys before touch regions. preloadUI
 * must run before any layout or painting, because it loads the font and derives the screen metrics
 * that every layout uses.
 */
package Ben10.UA;

import java.io.IOException;

/**
 * Abstract; a subclass supplies the input handling in actionEvents and the menu, unlock and award
 * queries declared at the end.
 */
public abstract class UI extends Touch
{
	/**
	 * Substituted for the %version% placeholder of the about page in loadText.
	 */
	public static final String VERSION = "1.0.0";
	/**
	 * Mutable, unlike the release flags; when set, openLogo picks alternative logo images
	 * depending on Engine.Lang, and the first logo gets a different background colour.
	 */
	public static boolean LATAM = false;

	//<--- Release configuration --->//
	public static final boolean		FAST_LOAD = false;
	public static final boolean		SHOW_CUTSCENES = true;
	public static final boolean		BUFFERS_STATUS = false;
	public static final boolean		DEBUG = false;
	public static final boolean		DEBUG_INFO = false;
	public static final boolean		CHEATS = false;
	/**
	 * While non-null, openCutscene never loads an image and always returns false, so no cutscene
	 * plays.
	 */
	public static final String		TEST_MAP = null;
	public static final int			FAST_KILL = 0;

	public static final int LIFE_MAX = 8;
	public static final int RAGE_MAX = 5;
	/**
	 * animate keeps frameOmnitrix at 0 while rage is below this, so the status Omnitrix only
	 * animates at full rage (5).
	 */
	public static final int RAGE_ENABLE = RAGE_MAX;
	public static final int RAGE_START = 0;

	/**
	 * Index into COLOR_GAUGE_INNER, COLOR_GAUGE_FILL and COLOR_GAUGE_FLASH in paintGauge.
	 */
	public static final int GAUGE_COLOR_RED = 0;
	public static final int GAUGE_COLOR_GRAY = 1;
	public static final int GAUGE_COLOR_PURPLE = 2;

	/**
	 * Speaker IDs as stored in dialogue data; talkNext puts the portrait on the left only for
	 * SPEAKER_BEN and adds the speaker to the portrait value to get the sprPortraits frame.
	 */
	public static final int SPEAKER_BEN = 0;
	public static final int SPEAKER_MAX = 1;
	public static final int SPEAKER_GWEN = 2;
	public static final int SPEAKER_AGGREGOR = 3;

	/**
	 * Byte offsets within one dialogue record; the dialogue array is a run of
	 * TALK_DATA_LENGTH-byte records (scene, speaker, portrait, text ID), and talkNext steps
	 * through it four bytes at a time.
	 */
	public static final int TALK_DATA_SCENE = 0;
	public static final int TALK_DATA_SPEAKER = 1;
	public static final int TALK_DATA_PORTRAIT = 2;
	public static final int TALK_DATA_TEXT = 3;
	public static final int TALK_DATA_LENGTH = 4;

	public static final int DIALOG_ID_ENDING = 7;

	/**
	 * Award indices for awardCount and the award screen; textAwards holds two strings per award,
	 * title at 2*n and goal at 2*n+1.
	 */
	public static final int NUM_AWARDS = 9;
	public static final int AWARD_STAGE = 0;
	public static final int AWARD_PLAY = 1;
	public static final int AWARD_DIE = 2;
	public static final int AWARD_ULTIMATE_SF = 3;
	public static final int AWARD_ULTIMATE_BC = 4;
	public static final int AWARD_ULTIMATE_HM = 5;
	public static final int AWARD_COMPLETE = 6;
	public static final int AWARD_PERFECT = 7;
	public static final int AWARD_LIFETIME = 8;

	public static final int NUM_STAGES = 4;
	public static final int NUM_ZONES = 3;
	public static final int NUM_PORTRAITS = 5;
	/**
	 * Levels are numbered zone * NUM_STAGES + stage, so zone 2, stage 1 is level 9 of 12;
	 * highscores has one slot per level.
	 */
	public static final int TOTAL_STAGES = NUM_STAGES * NUM_ZONES;
	/**
	 * setLayout reserves rows for this many items on select menus, so the data box stays put
	 * whether three zones or four stages are listed.
	 */
	public static final int MAX_SELECTION = 4;

	//Page numbers of help text:
	public static final int TEXT_HELP_ABOUT = 0;
	/**
	 * Help page indices also index TEXT_TITLES, which gives each page its title-bar text.
	 */
	public static final int TEXT_HELP_CREDITS = 1;
	public static final int TEXT_HELP_OVERVIEW = 2;
	public static final int TEXT_HELP_CONTROLS = 3;
	public static final int TEXT_HELP_ALIENS = 4;
	public static final int TEXT_HELP_MISSIONS = 5;
	//Main menu items:
	public static final int TEXT_MENU_PLAY = 2;
	public static final int TEXT_MENU_HELP = 3;
	public static final int TEXT_MENU_OPTIONS = 5;
	public static final int TEXT_MENU_AWARDS = 4;
	public static final int TEXT_MENU_ABOUT = 6;
	public static final int TEXT_MENU_MOREGAME = 46;
	public static final int TEXT_MENU_DEBUG = 7;
	public static final int TEXT_MENU_EXIT = 8;
	//Pause menu items:
	public static final int TEXT_MENU_RESUME = 9;
	public static final int TEXT_MENU_EXIT_STAGE = 10;
	public static final int TEXT_MENU_MAIN = 11;
	//Help menu items:
	public static final int TEXT_MENU_OVERVIEW = 12;
	public static final int TEXT_MENU_CONTROLS = 13;
	public static final int TEXT_MENU_ALIENS = 14;
	public static final int TEXT_MENU_MISSIONS = 15;
	//Settings menu items:
	public static final int TEXT_MENU_SETTINGS = 16;
	public static final int TEXT_MENU_LANGUAGE = 17;
	public static final int TEXT_MENU_RESET = 18;
	public static final int TEXT_MENU_CREDITS = 19;
	//Stage select menu items:
	public static final int TEXT_MENU_ZONE = 20;
	public static final int TEXT_MENU_STAGE = 21;
	//Option menu items
	public static final int TEXT_MENU_SOUND_ON = 22;
	public static final int TEXT_MENU_SOUND_OFF = 23;
	public static final int TEXT_MENU_VIBRATION_ON = 24;
	public static final int TEXT_MENU_VIBRATION_OFF = 25;
	//Bool menu items:
	public static final int TEXT_MENU_YES = 0;
	public static final int TEXT_MENU_NO = 1;
	//Menu titles:
	public static final int TEXT_MENU_PAUSED = 33;
	public static final int TEXT_MENU_SELECT = 34;
	//Select menu items:
	public static final int TEXT_MENU_CHOOSE_ZONE = 35;
	public static final int TEXT_MENU_CHOOSE_STAGE = 36;
	//Scroll message box menus:
	public static final int TEXT_MENU_STAGE_Q = 37;
	public static final int TEXT_MENU_EXIT_Q = 38;
	public static final int TEXT_MENU_RESET_Q = 39;
	public static final int TEXT_MENU_STAGE_MSG = 40;
	public static final int TEXT_MENU_EXIT_MSG = 41;
	public static final int TEXT_MENU_RESET_MSG = 42;
	public static final int TEXT_MENU_AWARD = 44;
	public static final int TEXT_MENU_COMPLETE = 43;
	public static final int TEXT_MENU_LIFETIME = 45;

	//Misc. text:
	public static final int TEXT_MISC_PRESS_KEY = 0;
	public static final int TEXT_MISC_PRESS_0 = 1;
	public static final int TEXT_MISC_PRESS_SCREEN = 2;
	public static final int TEXT_MISC_PAUSED = 3;
	public static final int TEXT_MISC_LOADING = 4;
	public static final int TEXT_MISC_VALUE = 5;
	public static final int TEXT_MISC_LOCKED = 6;
	public static final int TEXT_MISC_HIDDEN = 7;
	public static final int TEXT_MISC_LOCATION = 8;
	public static final int TEXT_MISC_CLEARED = 9;
	public static final int TEXT_MISC_HIGHSCORE = 10;
	public static final int TEXT_MISC_ZONE = 16;
	public static final int TEXT_MISC_STAGE = 17;
	public static final int TEXT_MISC_SCORE = 18;
	public static final int TEXT_MISC_GET_READY = 14,
							TEXT_MISC_GAME_OVER = 15;
	public static final int TEXT_MISC_ROTATED = 30;

	//In-level message text:
	public static final int TEXT_MSG_TOWERS = 19;
	public static final int TEXT_MSG_RESCUE = 20;
	public static final int TEXT_MSG_RESCUES = 21;
	public static final int TEXT_MSG_PROTECT = 22;
	public static final int TEXT_MSG_PROTECT_GM = 23;
	public static final int TEXT_MSG_BOSS = 24;
	public static final int TEXT_MSG_CLEAR = 25;

	/**
	 * Debug menu labels index textMenu, so they share numbers with TEXT_UNLOCK_* and
	 * TEXT_MISC_ROTATED, which index textMisc instead.
	 */
	public static final int TEXT_CHEAT_SOUND = 26;
	public static final int TEXT_CHEAT_BOSS = 27;
	public static final int TEXT_CHEAT_ROOM = 28;
	public static final int TEXT_CHEAT_UNLOCK = 29;
	public static final int TEXT_CHEAT_INVINCIBLE = 30;
	public static final int TEXT_CHEAT_ULTIMATE = 31;
	public static final int TEXT_CHEAT_CREDITS = 32;

	/**
	 * Unlock messages index textMisc; the complete screen shows each only when its matching new*
	 * flag is set.
	 */
	public static final int TEXT_UNLOCK_HIGHSCORE = 26;
	public static final int TEXT_UNLOCK_STAGE = 27;
	public static final int TEXT_UNLOCK_ZONE = 28;
	public static final int TEXT_UNLOCK_AWARD = 29;

	/**
	 * Menu IDs index the parallel tables MENUS, MENU_TITLES, MENU_MESSAGES, MENU_CAN_EXIT and
	 * MENU_HAS_BGM, each 14 entries long, so any new ID needs a row in every one of them.
	 */
	public static final int MENU_ID_MAIN = 0;
	public static final int MENU_ID_PAUSED = 1;
	public static final int MENU_ID_FIRST_LANGUAGE= 13;
	public static final int MENU_ID_HELP = 2;
	public static final int MENU_ID_SETTINGS = 4;
	public static final int MENU_ID_OPTIONS= 3;
	public static final int MENU_ID_LANGUAGE= 12;
	public static final int MENU_ID_ZONE = 5;
	public static final int MENU_ID_STAGE = 6;
	public static final int MENU_ID_EXIT_STAGE = 7;
	public static final int MENU_ID_EXIT_GAME = 8;
	public static final int MENU_ID_RESET = 9;
	public static final int MENU_ID_SOUND = 10;
	public static final int MENU_ID_DEBUG = 11;

	//Softkey icon frames:
	private static final int ICON_ID_OKAY = 0;
	/**
	 * Frames of sprSoftkeys and sprSoftSelect; SOFTKEY_ICONS maps a softkey ID to one of these.
	 */
	private static final int ICON_ID_BACK = 1;
	private static final int ICON_ID_CANCEL = 2;
	private static final int ICON_ID_PAUSE = 3;
	private static final int ICON_ID_SKIP = 4;
	private static final int ICON_ID_PLAY = 5;

	public static final int COLOR_SLIDER =			0xFF324426;

	public static final int COLOR_LOGOS =			0xFFFFFFFF;
	public static final int COLOR_BG =				0xFF055C20,
							COLOR_SKY =				0xFF000009,
							COLOR_BOX_UP_OUTER =	0xFF5EB684,
							COLOR_BOX_UP_INNER =	0xFF005826,
							COLOR_BOX_DOWN_OUTER =	0xFF67C767,
							COLOR_BOX_DOWN_INNER =	0xFF008A00,
							COLOR_BOX_INNER =		0xFF8ADC17,
							COLOR_BORDER =			0xFF000000,
							COLOR_SLIDER_BORDER =	0xFFAAEE88,
							COLOR_GAUGE_BORDER =	0xFF000000;

	//Active UI screen:
	public static final int STATE_NONE = -1;
	/**
	 * STATE_GAME is 0. setState hides the UI for STATE_BEGIN and any state numbered above
	 * STATE_CUTSCENE, so the numeric order of these values matters.
	 */
	public static final int STATE_GAME = STATE_NONE + 1;
	public static final int STATE_BEGIN = 2;
	public static final int STATE_COMPLETE = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_TEXT = 51;
	public static final int STATE_MENU = 50;
	public static final int STATE_AWARDS = 52;
	public static final int STATE_CUTSCENE = 60;
	public static final int STATE_CREDITS = 61;
	public static final int STATE_LOGO = 90;
	public static final int STATE_TITLE = STATE_LOGO + 1;
	public static final int STATE_LOADING = STATE_TITLE + 1;

	/**
	 * Vertical wipes fill from top or bottom; horizontal wipes close in from both sides toward the
	 * centre.
	 */
	public static final int WIPE_VERTICAL = 0;
	public static final int WIPE_HORIZONTAL = 1;

	//UI display and input:

	private static final int SPEED_CURSOR = 1;
	/**
	 * Pixels per tick that in-game messages move up.
	 */
	private static final int SPEED_MSG = 12;
	/**
	 * Pixels per tick that credit lines move up.
	 */
	private static final int SPEED_CREDITS = 16;
	/**
	 * Pixels per tick the credit stars scroll down, wrapping at screenHeight.
	 */
	private static final int SPEED_STARS = 8;

	private static final int TICKS_MENU_SLIDE = 6;						//Two transitions are cued per menu: horizontal and vertical.
	private static final int TICKS_MENU_SHIMMER = 40;
	private static final int TICKS_UI_SLIDE = 6;
	private static final int TICKS_PORTRAIT = 4;
	/**
	 * Ticks on the complete screen before the first unlock message is considered.
	 */
	private static final int TICKS_COMPLETE_WAIT = 16;
	/**
	 * Ticks each unlock message stays before the next one is checked.
	 */
	private static final int TICKS_COMPLETE_NEXT = 28;
	/**
	 * Wipe runs from 0 (open) to 12 (closed); isOpen and isClosed test these two ends.
	 */
	private static final int TICKS_WIPE = 12;

	/**
	 * Loading dots start at this loadState; from there the dot count cycles 1, 2, 3.
	 */
	private static final int LOAD_STATE_DOTS = 4;
	private static final int NUM_LOAD_DOTS = 3;

	private static final int	AWARDS_NUM_LINES = 2;
	private static final int	CREDITS_STAR_VSPACING = 3;

	/**
	 * flash counts down from 11 to 0 and wraps, a 12-tick blink cycle.
	 */
	private static final int	MAX_FLASH = 11;
	/**
	 * Bits 4 to 11 are set, so (1 << flash) & FLASH is non-zero when flash is 4 to 11: blinking
	 * items show for 8 ticks and hide for 4.
	 */
	private static final int	FLASH = 0xFF0;			//Frames of the flash cycle in which blinking items are visible.
	private static final int	MAX_TEXT_FORMAT = 256;	//Max. number of entries needed to format text parameters.
	private static final int	MAX_MSG_FORMAT = 16;	//Max. number of entries needed for game messages.

	private static final int	LIFETIME_DIGITS = 8;
	private static final int	SCORE_DIGITS = 6;
	private static final int	NUM_MENU_ITEMS = 25;
	private static final int	SCROLL_UP = 0;
	private static final int	SCROLL_DOWN = 1;

	//Layout:
	private static final int	MENU_BAR_HBORDER = 12;
	private static final int	MENU_BAR_VBORDER = 24;
	private static final int	MENU_ITEM_X = 42;
	private static final int	MENU_LOGO_HBORDER = 20;
	private static final int	MENU_LOGO_VBORDER = 10;
	/**
	 * Gap between 21-pixel menu rows, giving a row pitch of 39 pixels in both paintMenu and
	 * setTouch.
	 */
	private static final int	MENU_SPACING = 18;
	private static final int	MENU_TITLE_Y = 27;
	private static final int	MENU_VBORDER = 32;
	private static final int	MSG_BOX_HBORDER = 32;
	private static final int	PORTRAIT_HBORDER = 8;
	private static final int	PORTRAIT_OY = 6;
	private static final int	SELECT_BOX_HBORDER = 8;
	private static final int	SELECT_DATA_LINES = 2;
	private static final int	TALK_BORDER_N = 18;
	private static final int	TALK_BORDER_S = 12;
	private static final int	TALK_HBORDER = 12;
	private static final int	TALK_NUM_LINES = 3;
	private static final int	TALK_VBORDER = 12;
	/**
	 * Extra height around the speech box, used both when sizing the cutscene layout and when
	 * placing talkBoxY.
	 */
	private static final int	TALK_VBORDERS = 30;
	private static final int	TEXT_BOX_HBORDER = 8;
	private static final int	TEXT_BOX_HINSET = 10;
	private static final int	TEXT_BOX_VINSET = 13;
	private static final int	TEXT_HBORDER = 6;
	private static final int	TEXT_NUM_LINES = 11;
	private static final int	TEXT_VBORDER = 9;
	private static final int	VSPACE_BOX = 12;
	private static final int	VSPACE_BOX_MSG = 18;
	private static final int	VSPACE_GAP = 16;
	private static final int	VSPACE_LINE = 6;
	private static final int	VSPACE_MSG = 6;

	/**
	 * Indexed by a 0/1 setting: 0 gives the No label, 1 the Yes label.
	 */
	public static final int[] TEXT_MENU_BOOLEAN = { TEXT_MENU_NO, TEXT_MENU_YES };

	//Data rows of the select menus and the stage complete screen:
	public static final int[] TEXT_TABLE_ZONE =
	{
		TEXT_MISC_LOCATION,
		TEXT_MISC_CLEARED
	};
	public static final int[] TEXT_TABLE_STAGE =
	{
		TEXT_MISC_LOCATION,
		TEXT_MISC_HIGHSCORE
	};
	/**
	 * textMisc indices of each zone's location name, indexed by zone.
	 */
	public static final int[] TEXT_MISC_LOCATIONS =
	{
		11,
		12,
		13
	};
	/**
	 * Rows of the stage complete table; paintCanvas shows zone + 1, stage + 1 and score beside
	 * them.
	 */
	public static final int[] TEXT_TABLE_COMPLETE =
	{
		TEXT_MISC_ZONE,
		TEXT_MISC_STAGE,
		TEXT_MISC_SCORE
	};
	/**
	 * Order in which the complete screen checks unlock messages.
	 */
	public static final int[] TEXT_UNLOCKS =
	{
		TEXT_UNLOCK_HIGHSCORE,
		TEXT_UNLOCK_STAGE,
		TEXT_UNLOCK_ZONE,
		TEXT_UNLOCK_AWARD
	};

	//Menu list.
	public static final int[][] MENUS =
	{
		//Main:
		{
			TEXT_MENU_PLAY,
			TEXT_MENU_HELP,
			TEXT_MENU_AWARDS,
			TEXT_MENU_OPTIONS,
			TEXT_MENU_ABOUT,
			TEXT_MENU_MOREGAME,
			TEXT_MENU_DEBUG,
			TEXT_MENU_EXIT
		},
		//Paused:
		{
			TEXT_MENU_RESUME,
			TEXT_MENU_SETTINGS,
			TEXT_MENU_EXIT_STAGE,
			TEXT_MENU_MAIN
		},
		//Help:
		{
			TEXT_MENU_OVERVIEW,
			TEXT_MENU_CONTROLS,
			TEXT_MENU_ALIENS,
			TEXT_MENU_MISSIONS
		},
		//Options:
		{	
			TEXT_MENU_SETTINGS,
			TEXT_MENU_LANGUAGE,
			TEXT_MENU_RESET,
			TEXT_MENU_CREDITS
		},
		//Settings:
		{
			TEXT_MENU_SOUND_OFF,
			TEXT_MENU_VIBRATION_OFF
		},
		//Zone and stage select:
		{
		},
		{
		},
		//Exit:
		{
			TEXT_MENU_YES,
			TEXT_MENU_NO
		},
		{
			TEXT_MENU_YES,
			TEXT_MENU_NO
		},
		{
			TEXT_MENU_YES,
			TEXT_MENU_NO
		},
		//Sound
		{
			TEXT_MENU_SOUND_ON,
			TEXT_MENU_SOUND_OFF
		},
		//Debug:
		{
			TEXT_CHEAT_SOUND,
			TEXT_CHEAT_BOSS,
			TEXT_CHEAT_ROOM,
			TEXT_CHEAT_UNLOCK,
			TEXT_CHEAT_INVINCIBLE,
			TEXT_CHEAT_ULTIMATE,
			TEXT_CHEAT_CREDITS
		},
		{
			TEXT_MENU_YES,
			TEXT_MENU_NO
		},
		{
			TEXT_MENU_YES,
			TEXT_MENU_NO
		},
	};
	//Menu titles:
	private static final int[] MENU_TITLES =
	{
		TEXT_MENU_MAIN,
		TEXT_MENU_PAUSED,
		TEXT_MENU_HELP,
		TEXT_MENU_OPTIONS,
		TEXT_MENU_SETTINGS,
		TEXT_MENU_CHOOSE_ZONE,
		TEXT_MENU_CHOOSE_STAGE,
		TEXT_MENU_STAGE_Q,
		TEXT_MENU_EXIT_Q,
		TEXT_MENU_RESET_Q,
		TEXT_MENU_SELECT,
		TEXT_MENU_DEBUG,
		TEXT_MENU_LANGUAGE,
		TEXT_MENU_LANGUAGE
	};
	//Menu message, set by index of TEXT_MENU_*:
	public static final int[] MENU_MESSAGES =
	{
		-1,
		-1,
		-1,
		-1,
		-1,
		TEXT_MENU_LIFETIME,
		TEXT_MENU_LIFETIME,
		TEXT_MENU_STAGE_MSG,
		TEXT_MENU_EXIT_MSG,
		TEXT_MENU_RESET_MSG,
		-1,
		-1,
		-1,
		-1,
	};
	/**
	 * Copied into menuCanExit by openMenu; setSoftkeys adds the back softkey only for menus marked
	 * true.
	 */
	public static final boolean[] MENU_CAN_EXIT =
	{
		false,
		false,
		true,
		true,
		true,
		true,
		true,
		false,
		false,
		false,
		false,
		true,
		false,
		false
	};
	/**
	 * setState starts music track 0 for menus marked true, but only when not in play.
	 */
	public static final boolean[] MENU_HAS_BGM =
	{
		true,
		false,
		true,
		true,
		true,
		true,
		true,
		false,
		false,
		true,
		false,
		false,
		true,
		false
	};
	//Section titles:
	private static final int[] TEXT_TITLES =
	{
		TEXT_MENU_ABOUT,
		TEXT_MENU_CREDITS,
		TEXT_MENU_OVERVIEW,
		TEXT_MENU_CONTROLS,
		TEXT_MENU_ALIENS,
		TEXT_MENU_MISSIONS
	};
	//Icon frame of each softkey ID:
	private static final int[] SOFTKEY_ICONS =
	{
		ICON_ID_OKAY,
		ICON_ID_OKAY,
		ICON_ID_OKAY,
		ICON_ID_CANCEL,
		ICON_ID_BACK,
		ICON_ID_PAUSE,
		ICON_ID_SKIP,
		ICON_ID_PLAY
	};
	/**
	 * Gauge colours, indexed by a GAUGE_COLOR_* value.
	 */
	public static final int[] COLOR_GAUGE_INNER =
	{
		0xFF900000,
		0xFF404040,
		0xFF600060
	};
	public static final int[] COLOR_GAUGE_FILL =
	{
		0xFFFF3030,
		0xFFD0D0D0,
		0xFFF080F0
	};
	public static final int[] COLOR_GAUGE_FLASH =
	{
		0xFFFF3030,
		0xFFFFFFFF,
		0xFFF0B0F0
	};
	/**
	 * paintCanvas draws the credit stars as single pixels in one of these, chosen at random per
	 * star.
	 */
	public static final int[] COLORS_STARS =
	{
		0xFFEBEBFF,
		0xFFBBBBFF,
		0xFF9B9BFF,
		0xFF5B5BFF
	};
	//Number of maps assigned to each stage:
	public static final int[] NUM_MAPS =
	{
		3,
		3,
		3,
		2,
		3,
		3,
		3,
		2,
		3,
		3,
		3,
		2
	};
	public static final int[] AWARD_LEVEL =
	{
		1,
		25,
		10,
		1,
		1,
		1,
		1,
		1,
		1000000
	};
	public static final int[] LIFE_START =
	{
		3,
		4,
		6
	};
	//Hero type shown by each status portrait:
	public static final int[] STATUS_PORTRAITS =
	{
		Actor.TYPE_BEN,
		Actor.TYPE_SWAMPFIRE,
		Actor.TYPE_BIGCHILL,
		Actor.TYPE_HUMUNGOSAUR
	};
	//Which dialogue scenes are played before each stage.
	public static final int[] DIALOG_STAGE =
	{
		0,
		3,
		-1,
		4,
		1,
		-1,
		-1,
		5,
		2,
		-1,
		-1,
		6
	};
	//Which images are used for each dialogue scene.
	public static final int[] DIALOG_SCENE =
	{
		1,
		0,
		3,
		1,
		1,
		2,
		3,
		3
	};

	public static int MILLISECONDS = 1000;
	public static int SECONDS = 60;

	public static int FRAME_MILLIS = 80;
	/**
	 * Integer division gives 1000 / 80 = 12 rather than 12.5.
	 */
	public static int FRAME_TICKS = MILLISECONDS / FRAME_MILLIS;					//Frames per second.

	//Pending score is counted down by the change of the greatest limit it reaches:
	private static final int[] SCORE_LIMIT =
	{
		10,
		100,
		200,
		1000
	};
	/**
	 * Pairs with SCORE_LIMIT: each game tick subtracts the change of the largest limit reached.
	 * Pending 350 reaches 200, so 100 is taken (250 left); pending below 10 is never counted down.
	 */
	private static final int[] SCORE_CHANGE =
	{
		10,
		50,
		100,
		500
	};

	/**
	 * Indexed by frameOmnitrix: the first five entries hide the icon, the rest paint frames 0, 1,
	 * 1, 1, 0, so at full rage the icon flashes once every ten ticks.
	 */
	private static final int[] FRAMES_OMNITRIX =
	{
		-1,
		-1,
		-1,
		-1,
		-1,
		0,
		1,
		1,
		1,
		0
	};

	//Offsets for shaking messages, popping dialogue boxes, etc.
	private static final byte[] 	MSG_OFFSETS =
	{
		0,
		+1,
		-4,
		-6,
		-4,
	};

	/**
	 * Both the digits given mono spacing in the font and the characters getDigits emits.
	 */
	private static final char[]	CHARS_DIGITS =	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	//Scrolling textboxes:
	private int				boxX,		//Position and dimensions of UI text box.
							boxY,
							boxWidth,
							boxHeight;
	public Camera camera;
	/**
	 * Vertical scroll of the star field, from 0 to screenHeight - 1.
	 */
	private int				creditScroll;	//Scrolling background stars
	/**
	 * Flat array of star triples; openCredits fills it and the credits paint adds creditScroll to
	 * each y.
	 */
	private int[]			creditStars;	//[][]: starx, stary, color.
	/**
	 * On the awards screen, the index of the award shown.
	 */
	public int cursor;			//Generic cursor for misc. use.
	private int				cutsceneY;		//Vertical position of the cutscene image.
	public int delay;		//Time (milliseconds) between states.
	private byte[]			dialogue;		//Cutscene dialogue data.

	//UI and display:
	public int displayHeight;
	public int displayVCenter;
	/**
	 * Counted down by animate each tick; paintCanvas derives the blink visibility from it.
	 */
	private int flash;			//Index of blink animation.
	public CustomFont font;
	public CustomFont fontInv;
	/**
	 * Index into FRAMES_OMNITRIX.
	 */
	private int frameOmnitrix;
	public int frameMillis;
	public int frameTime;
	private Graphics gStatusBuffer;
	private int handleX,		//Position of scroll handle, for touch input.
				handleY;
	/**
	 * When non-null, paintTitleBar shows it instead of textMenu[title]; setState clears it on
	 * every change.
	 */
	public String header;

	private Image		imgAward,
						imgBg,
						imgBgShade,
						imgCutscene,	//Image for 2D cutscene.
						imgExitArrow,	//Indicates where to exit the current room.
						imgHandle,		//Scroll handle.
						imgLogo,		//Logo images are all stored separately, as they appear infrequently.
						imgMenuBarH,
						imgMenuBarV,
						imgMenuBg,		//Menu backdrop.
						imgSoftBar,
						imgStatusBar,
						imgStatusBuffer,
						imgStatusHealth,
						imgStatusRage,
						imgTalkNext,
						imgTouchBar;
	private Image[] imgsPortrait;

	//Game flow:
	public boolean inGame,			//Whether the last state was the game.
					inPlay,			//Whether or not the game in-play.
					isLocked;		//Whether or not an area is available for play.

	//Gameplay:
	public int life;					//Current number of lives in-gameplay.
	/**
	 * Drives the dots of the loading message once it reaches LOAD_STATE_DOTS.
	 */
	public int loadState;
	public boolean loaded,		//Set once all data is loaded.
					loadedMap;	//Set if map data as been loaded.
	/**
	 * When set, pullStrings prefixes localised file names with it.
	 */
	public String locale;
	private int logoIndex;		//Active logo filename index.
	/**
	 * Decreased by frameTime each tick in STATE_LOGO; in STATE_TITLE only skipTitle changes it.
	 * Either state moves to loading once it is negative.
	 */
	public int logoShow;		//Counts down to progress past logo.
	public Map map;						//Current, active map.
	public boolean	mapClear,	//Becomes true upon completing the level.
					mapComplete,
					mapFailed,
					menuCanExit;	//Some menus cannot be exited.
	private int 		menuHeight,		//Visible height of the menu list.
						menuLogoDelay,	//Counts down between logo animations.
						menuLogoShimmer,//Counts up to total frames of logo shimmer.
						menuReveal,		//Reveals menu items one at a time.
						menuSlideH,		//Slides menu title horizontally.
						menuSlideV;		//Slides menu vertically.
	public boolean menuStart;		//Set if the first menu was reached from a Start command.
	private int			menuWidth,		//Width of the menu list.
						menuY;			//Display position of menu items.
	/**
	 * Shared by several states, each with its own meaning (game message, cutscene line, credit
	 * line, menu message, title prompt); setState clears it on every change.
	 */
	public String msg;		//Message to display, factors into UI size.
	/**
	 * Characters of msg shown so far in a cutscene line.
	 */
	public int msgCursor,
				msgIndex,	//Index of display message.
				msgOffset,	//Index of current message shake (see MSG_OFFSETS)
				msgTicks;	//Counts down until msgIndex changes.
	private int			msgWidth;								//Width of text for menu messages.
	public int msgY;									//Display position of messages.
	public boolean	newAward,
					newHighScore,
					newStage,		//If viewing a new level, show its unlock message once.
					newZone;
	/**
	 * Also the unlock limit: a level is locked when its number is greater than this, unless
	 * everything is unlocked.
	 */
	public int numStagesCleared;
	public int pausedState;
	/**
	 * paintSoftkeys draws nothing until preloadUI has set this.
	 */
	public boolean preloaded;
	public int rage;					//Current amount of rage.
	public int score;					//Current score in-gameplay ("scorePending" is just for display)
	/**
	 * The status bar shows score minus this, so the shown score climbs as updateUI counts this
	 * down.
	 */
	public int scorePending;			//Pending current score, cued to subtract from "score" with each update.
	/**
	 * Travel of the scroll handle in pixels, boxHeight - 33 as set by setSlider.
	 */
	private int sliderRange;	//Range of textScroll slider.

	private DSprite 	sprCorners,
						sprInner,
						sprMenuLogo,	//Brief shimmer on title.
						sprPortraits,	//Portraits specific to cutscene.
						sprScroll,		//Scroll bar.
						sprSelector,	//Menu selector.
						sprSoftSelect,	//Selection glow for left and right softkeys.
						sprSoftkeys,	//Softkey icons.
						sprStatusOmnitrix,	//Animated icon.
						sprStatusPortraits,	//Status portrait.
						sprTouchDir,
						sprTouchDirSelect,
						sprTouchFire;

	public int stage;					//ID of current stage.
	public boolean stagePerfect;
	public int state;
	/**
	 * The get ready message is only built when this is 0.
	 */
	public int substage;				//Tracks progress through sections of the same stage.
	private int				talkBoxY;		//Display position of speech box.
	public boolean talkComplete;
	/**
	 * Height of three lines of text, reserved below the cutscene image.
	 */
	private int				talkHeight,		//Max. text height of speech popups
							talkIndex;		//Active talkNext() index
	private boolean			talkIsBen;		//True if speaker is Ben (portrait is displayed on left).
	/**
	 * Speaker to show after the current slide animation; -1 closes the cutscene once it ends.
	 */
	private int				talkNext,		//Next speaker ID.
							talkPopupOffset,//Counter to animate speech bubbles, factored into MSG_OFFSETS
							talkPopupVel,	//Active when popup animation is playing (-1 for popout, 1 for popin)
							talkPortrait;	//Active speaker portrait (they all come from sprPortraits)
	public int talkScene;		//Scene within dialogue data to display.
	private int				talkSpeaker,	//Last speaking character, used to hide dialogue when speaker changes.
							talkWidth;		//Width of all text in cutscenes.

	public String[] textAwards;
	private int textBoxWidth;
	public String[] textCredits;
	public String[] textDialogue;
	public String[] textHelp;
	public String[] textLanguages;
	public String[] textLocales;
	private int textLx;
	public String[] textMenu;
	public String[] textMisc;
	/**
	 * Pixels of help text beyond the reader height; 0 or less means no slider and no drag region.
	 */
	private int textRx,
				textScroll,
				textWidth;
	/**
	 * The loading screen is only painted once this is set.
	 */
	public boolean titleSkipped;

	//Touch controller offsets:
	private int 	touchControlsY,	//Y-offset of the touch controls.
					touchSkLeft,	//Touch regions of the softkeys.
					touchSkRight,
					touchSlider,	//Scrolling slider.
					uiSlide;		//Slide position of UI widgets (status bar, softkeys)
	/**
	 * Centre used for boxes: (displayHeight + 94) / 2, set in preloadUI.
	 */
	public int uiVCenter;		//Vertical center of the UI.
	public int viewHeight,	//Size of view area.
				viewY;		//Y-position of map view
	public int wait,		//Counts down until UI state may be processed.
				wipe,		//Transition, updated by wipeDir.
				wipeDelay,	//Transition delay.
				wipeDir,	//Transition direction (cycle open or closed).
				wipeType;	//Transition type (horizontal or vertical wipe).
	public int zone;		//ID of current zone.
	public boolean bMoreGames = false;
	public boolean hasCheats = false;
	/**
	 * Line breaks and size of the text shown in boxes; layout reads index 0 as the width and index
	 * 1 as the height.
	 */
	public int[] textFormat = new int[ MAX_TEXT_FORMAT ];		//Format array for textbox widgets.
	public int title = -1;
	/**
	 * Same layout as textFormat but for in-level, begin, failed and credit messages.
	 */
	public int[] msgFormat = new int[ MAX_MSG_FORMAT ];	//Formatting for displaying messages within a given width.
	public int[] highscores = new int[ TOTAL_STAGES ];
	public int[] awardCount = new int[ NUM_AWARDS ];	//Number of times that award has been achieved.
	/**
	 * Set by the first confirm on a zone or stage menu; any other input clears it.
	 */
	boolean selected = false;		//Tracks whether a select menu item has already been hit once.
	public Main parent;
	
	
	/**
	 * Keeps parent so loadText can read an application property from it.
	 */
	public UI(Main parent)
	{
		super(parent);
		this.parent = parent;
	}
	

	/**
	 * Called once per tick. animate runs before the wait check, so blink and slide counters keep
	 * moving while wait or a wipe holds back the state logic.
	 */
	public void updateUI(int frameTime)
	{	
		//Input is handled by inputEvent(); timers and transitions are updated here.
		animate();

		//Obey timers:
		if ( wait > 0 )
			--wait;
		else
		{
			//Transition states can override all other cues.
			if ( wipeDir != 0 )
			{
				// While the delay counts down the method returns at once; on the tick it reaches
				// zero a closing wipe also slides the UI away.
				if( wipeDelay > 0 )
				{
					if ( --wipeDelay > 0 )
						return ;

					//At this point, wipeDelay has expired, so the screen can begin wiping.
					if ( wipeDir > 0 )
						hideUI();

				}
				// Moves wipe by wipeDir; a closing wipe from 0 clamps at 12 on its 13th tick and
				// an opening one from 12 clamps at 0, and every tick in between returns without
				// state updates.
				wipe += wipeDir;
				if( wipe < 0 )
				{
					wipe = 0;
					wipeDir = 0;
				}
				else if ( wipe > TICKS_WIPE )
				{
					wipe = TICKS_WIPE;
					wipeDir = 0;
				}
				else
					return ;		//Skip state updates during transition.
			}

			switch ( state )
			{
				case STATE_GAME:

					//Update pending score changes.
					for ( int i = SCORE_LIMIT.length; --i >= 0; )
					{
						// Scans limits from largest to smallest and applies only the first
						// reached, e.g. pending 1200 loses 500 this tick.
						if ( scorePending >= SCORE_LIMIT[ i ] )
						{
							scorePending -= SCORE_CHANGE[ i ];
							break;
						}
					}

					//Logic for in-level messages.
					if ( msg != null )
					{
						//Slide message off-screen (up).
						msgY -= SPEED_MSG;
						// Cleared once it has slid to the top, which lets hasMsg report false.
						if ( msgY <= 0 )
							msg = null;
					}

					// Input for gameplay is enabled on the first tick the game state runs.
					if ( !isEnabled )
						enable();

					break;

				case STATE_LOGO:

					// Counts down by real frame time, so the logo lasts the same time at any frame
					// rate.
					if ( logoShow >= 0 )
						logoShow -= frameTime;

					if ( logoShow < 0 )
						setState( STATE_LOADING, false );
					break;

				case STATE_TITLE:

					// The title has no timer; it waits for skipTitle to push logoShow below zero.
					if ( logoShow < 0 )
						setState( STATE_LOADING, false );
					break;

				case STATE_MENU:

					// Menu input waits until animate has revealed every item.
					if ( menuReveal == 0 && !isEnabled )
						enable();
					break;

				case STATE_AWARDS:

					if ( !isEnabled )
						enable();
					break;

				case STATE_COMPLETE:

					//Show unlock messages one at a time, then enable input.
					if ( !isEnabled && --msgTicks <= 0 )
					{
						// msgIndex starts at -1, so the first pass shows index 0. An entry whose
						// flag is unset leaves msgTicks at 0 or below, so the next tick checks the
						// following entry at once.
						if ( ++msgIndex >= TEXT_UNLOCKS.length )
						{
							//This is the end of the state.
							msg = null;
							enable();
						}
						else
						{
							int textID = TEXT_UNLOCKS[ msgIndex ];
							switch( textID )
							{
								case TEXT_UNLOCK_HIGHSCORE:	if ( !newHighScore ) textID = -1;	break;
								case TEXT_UNLOCK_STAGE:		if ( !newStage ) textID = -1;		break;
								case TEXT_UNLOCK_ZONE:		if ( !newZone ) textID = -1;		break;
								case TEXT_UNLOCK_AWARD:		if ( !newAward ) textID = -1;		break;
								default:																break;
							}

							if ( textID >= 0 )
							{
								msg = textMisc[ textID ];
								msgTicks = TICKS_COMPLETE_NEXT;
								// animate counts msgOffset down, shaking the message through
								// MSG_OFFSETS.
								msgOffset = MSG_OFFSETS.length - 1;
							}
						}
					}
					break;

				case STATE_CUTSCENE:

					if ( !talkComplete )
					{
						//Check for animation.
						if ( talkPopupVel != 0 )
						{
							// talkPopupOffset counts down through MSG_OFFSETS, which paintCutscene
							// uses to bob the portrait.
							talkPopupOffset--;

							if ( talkPopupOffset <= 0 )
							{
								talkPopupVel = 0;		// Stop animating.

								// A slide-out with no next speaker closes the cutscene with a
								// delayed horizontal wipe and hides the portrait.
								if ( talkNext < 0 )
								{
									//No next speaker: close the cutscene.
									setTransition( 1, WIPE_HORIZONTAL, 8 );
									talkPortrait = -1;
									talkComplete = true;
								}
								else if ( talkNext != talkSpeaker )
								{
									//Speaker changed: continue with the new speaker.
									talkSpeaker = -1;
									talkNext();
								}
							}
						}
						else
						{
							// With no line showing, the next record is fetched.
							if ( msg == null )
								talkNext();
							else
							{
								// Advance message cursor when there are no popups.
								msgCursor = moveCursor( msg, msgCursor, SPEED_CURSOR );

								if ( !isEnabled )
									enable();
							}
						}
					}
					break;

				case STATE_CREDITS:

					if ( msg == null )
					{
						// msgIndex starts at -1 from openCredits and wraps to 0 after the last
						// line, so the credits loop.
						if ( ++msgIndex >= textCredits.length )
							msgIndex = 0;

						msg = textCredits[ msgIndex ];
						formatText( font, msg, textWidth, msgFormat );
						// Starts one text height below the screen; the credits paint draws at msgY
						// minus that height, so each line enters from the bottom.
						msgY = screenHeight + msgFormat[ 1 ];
					}

					if ( msg != null )
					{
						//Slide message off-screen (up).
						msgY -= SPEED_CREDITS;
						if ( msgY <= 0 )
							msg = null;
					}

					//Scroll stars:
					creditScroll += SPEED_STARS;
					// Wraps the star offset so the field repeats.
					if ( creditScroll >= screenHeight )
						creditScroll -= screenHeight;

					break;

				default:

					break;
			}
		}
	}


	/**
	 * Advances past spaces and then speed - 1 further characters. For "a b" from 0 with speed 1,
	 * the cursor steps to 1 (a space, so it continues) and stops at 2. A null msg or a cursor at
	 * or past the end is returned unchanged.
	 */
	public int moveCursor( String msg, int cursor, int speed )
	{
		//Ignore spaces:
		if ( msg != null )
		{
			if ( cursor < msg.length())
			{
				do
				{
					++cursor;
				} while ( cursor < msg.length() && ( msg.charAt( cursor ) == ' ' || --speed > 0 ) );
			}
		}

		return cursor;
	}


	/**
	 * Per-tick counters. Menu animations run one after another: horizontal title slide, vertical
	 * bar slide, item reveal, then a shimmer of the logo every TICKS_MENU_SHIMMER ticks once
	 * loading has finished.
	 */
	private void animate()
	{
		//Delays:
		if ( --flash < 0 )
			flash = MAX_FLASH;

		// Counts down to 0, the resting entry of MSG_OFFSETS.
		if ( msgOffset > 0 )
			--msgOffset;

		//Menu slide transitions:
		if ( menuSlideH > 0 )
			menuSlideH--;
		else if ( menuSlideV > 0 )
			menuSlideV--;
		else if ( menuReveal > 0 )
			menuReveal--;
		else if ( menuLogoDelay > 0 )
			--menuLogoDelay;
		else if ( loaded )
		{
			//Logo shimmer animation:
			if ( ++menuLogoShimmer >= sprMenuLogo.getRawFrameCount() )
			{
				// After the last shimmer frame the logo rests for 40 ticks before the next
				// shimmer.
				menuLogoShimmer = 0;
				menuLogoDelay = TICKS_MENU_SHIMMER;
			}
		}

		//The Omnitrix only animates at full rage.
		if ( rage < RAGE_ENABLE || ++frameOmnitrix >= FRAMES_OMNITRIX.length )
			frameOmnitrix = 0;

		//UI layout:
		if ( uiSlide > 0 && hasSoftkeys() && isOpen() )
			--uiSlide;		//Only move if there is no transition occurring.
	}

	
	/**
	 * For type 5 on the zone and stage menus, a locked or unselected entry is ignored, and
	 * otherwise the first event only arms selected; the second one in a row reaches actionEvents.
	 */
	@Override
	public void inputEvent( int type, int selection )
	{
		boolean doubleInput = false;
		if ( type == 5 )
		{
			//Select menus need a second press to confirm.
			doubleInput =	menuId == MENU_ID_ZONE || menuId == MENU_ID_STAGE;

			//Completely ignore locked levels.
			if ( doubleInput && ( isLocked || zone < 0 || stage < 0 ) )
				return ;

			if ( doubleInput && !selected )
			{
				selected = true;
				return ;
			}
		}

		// Any input that gets this far disarms the double press.
		selected = false;

		actionEvents( state, type, selection );
	}

	/**
	 * Receives the active state so the subclass can dispatch input per screen.
	 */
	public abstract void actionEvents( int state, int type, int selection );


	/**
	 * Converts a slider drag into a scroll: the drag offset lies in 0..sliderRange, as set up by
	 * setTouch.
	 */
	public void handleTouch()
	{
		//Dragging is possible only when the slider appears.
		if ( touchSlider >= 0 )
		{
			if ( state == STATE_TEXT )
			{
				int offY = touchVDragged( touchSlider );		//Get relative offset of slider handle
				textSetScroll( offY, sliderRange );				//Set scroll offset relative to the range of the slider.
			}
			else if ( state == STATE_AWARDS )
			{
				int offY = touchVDragged( touchSlider );		//Get relative offset of slider handle
				// Maps the drag onto award indices: offset 50 of a 100-pixel range gives 50 * 9 /
				// 100 = 4; the full range gives 9, which scrollCursor clamps to 8.
				cursor = offY * ( NUM_AWARDS ) / sliderRange;

				//Update scroll offsets:
				scrollCursor( 0, NUM_AWARDS );
			}
		}
	}


	/**
	 * Draws the active state, then softkeys over every state.
	 */
	@Override
	public void paintCanvas( Graphics g )
	{		
		clearClip(g);
		// True for 8 of every 12 ticks, per FLASH.
		boolean visible = ( ( 1 << flash ) & FLASH ) != 0;

		switch ( state )
		{
			case STATE_GAME:
			{
				//Gameplay:
				paintGame( g, visible );

				//Messages:
				if ( msg != null )
				{
					int msgHeight = msgFormat[ 1 ];
					// msgY is the message's bottom edge inside the map view, so the view offset is
					// added and the text height subtracted.
					renderText( g, font, msg, msgFormat, -1, screenHCenter, msgY + viewY - msgHeight, 1, false );
				}
				
				// The transition is painted after the status bar and touch controls so the wipe
				// covers them too.
				paintStatus( g );
				paintTouchControls( g );
				paintTransition( g );
				break;
			}

			case STATE_BEGIN:
			case STATE_FAILED:
			{
				g.setColor( COLOR_BORDER );
				g.fillRect( 0, 0, screenWidth, screenHeight );

				if ( msg != null )
				{
					// Centres the formatted message vertically on a black screen.
					int y = screenVCenter - ( msgFormat[ 1 ] >> 1 );
					renderText( g, font, msg, msgFormat, -1, screenHCenter, y, 1, false );
				}

				break;
			}

			case STATE_COMPLETE:
			{
				paintBackground( g );
				paintTitleBar( g, true );
				paintBox( g );

				int value;
				// Rows start one inset below the box top and step by line spacing plus
				// VSPACE_LINE.
				int y = boxY + TEXT_BOX_VINSET;
				for ( int i = 0; i < TEXT_TABLE_COMPLETE.length; ++i )
				{
					value = 0;
					int textID = TEXT_TABLE_COMPLETE[ i ];

					//Get data value:
					switch ( textID )
					{
						case TEXT_MISC_ZONE:		value = zone + 1;	break;
						case TEXT_MISC_STAGE:		value = stage + 1;	break;
						case TEXT_MISC_SCORE:		value = score;		break;
						default:															break;
					}

					//Paint line:
					font.drawString( g, textMisc[ textID ], textLx, y, 20 );
					// Label at the left text edge, value at the right text edge.
					font.drawString( g, Integer.toString( value ), textRx, y, 24 );

					y += font.lineSpacing + VSPACE_LINE;
				}

				//Message:
				if ( msg != null )
					font.drawString( g, msg, screenHCenter, msgY + MSG_OFFSETS[ msgOffset ], 17 );

				break;
			}

			case STATE_MENU:

				paintBackground( g );
				paintMenu( g );

				break;

			case STATE_TEXT:

				paintBackground( g );
				paintText( g );

				break;

			case STATE_AWARDS:
			{
				paintBackground( g );
				paintTitleBar( g, true );
				// The slider handle shows the award index out of 8.
				paintBox( g, cursor, NUM_AWARDS - 1 );

				//Generate award text:
				String sTitle = textAwards[ cursor << 1 ];
				String sGoal = textAwards[ ( cursor << 1 ) + 1 ];
				
				// A locked award hides its title but still shows its goal.
				if ( isLocked )
					sTitle = textMisc[ TEXT_MISC_HIDDEN ];

				//Draw award text:
				int hCenter = boxX + TEXT_BOX_HINSET + ( textWidth >> 1 );
				int y = boxY + TEXT_BOX_VINSET;
				font.drawString( g, sTitle, hCenter, y, 17 );
				y += font.cellHeight + VSPACE_GAP;
				g.drawImage( imgAward, hCenter, y, 17 );
				if ( isLocked )
					font.drawString( g, textMisc[ TEXT_MISC_LOCKED ], hCenter, y + 71, 3 );
				// Fixed step from the image top to the goal text.
				y += 158;
				if ( sGoal != null )
					renderText( g, font, sGoal, textFormat, -1, hCenter, y, 1, false );

				break;
			}

			case STATE_CUTSCENE:

				//Background
				g.setColor( COLOR_BORDER );
				g.fillRect( 0, 0, screenWidth, screenHeight );

				g.drawImage( imgCutscene, screenHCenter, cutsceneY, 17 );

				//Portraits, popups:
				paintCutscene( g, visible );
				paintTransition( g );

				break;

			case STATE_CREDITS:
			{
				//Background
				g.setColor( COLOR_SKY );
				g.fillRect( 0, 0, screenWidth, screenHeight );

				//Stars:
				for ( int i = 0; i < creditStars.length; )
				{
					// Reads one x, y, colour triple per star.
					int sx = creditStars[ i++ ];
					int sy = creditStars[ i++ ] + creditScroll;
					int sc = creditStars[ i++ ];

					//Wrap around:
					if ( sy >= screenHeight )
						sy -= screenHeight;

					g.setColor( sc );
					g.fillRect( sx, sy, 1, 1 );
				}

				//Message:
				if ( msg != null )
				{
					int msgHeight = msgFormat[ 1 ];
					renderText( g, font, msg, msgFormat, -1, screenHCenter, msgY - msgHeight, 1, false );
				}

				break;
			}

			case STATE_LOGO:
			case STATE_TITLE:
			{
				g.setColor( COLOR_LOGOS );

				if ( logoIndex == 0 && LATAM )
					g.setColor( 0xCBDE34 );

				g.fillRect( 0, 0, screenWidth, screenHeight );

				g.drawImage( imgLogo, screenHCenter, screenVCenter, 3 );

				if ( state == STATE_TITLE && visible )
				{
					int y = imgLogo.getHeight();

					//Place the prompt between the center and the bottom, below the logo.
					y = y >= screenHeight ? screenVCenter : ( screenHeight + screenVCenter >> 1 ) + ( y >> 2 );

					font.drawString( g, msg, screenHCenter, y, 3 );
				}
				break;
			}

			case STATE_LOADING:

				//Loading progress:
				if ( titleSkipped )
				{
					paintBackground( g );

					if ( loadState >= LOAD_STATE_DOTS )
					{
						paintBox( g );

						// loadState 4 gives one dot, 5 two, 6 three, 7 one again.
						int numDots = ( loadState - LOAD_STATE_DOTS ) % NUM_LOAD_DOTS + 1;
						// Drops the last 3 - numDots characters of the loading text, so one dot
						// removes its final two characters.
						String loadMsg = msg.substring( 0, msg.length() + numDots - NUM_LOAD_DOTS );
						font.drawString( g, loadMsg, boxX + TEXT_BOX_HINSET, boxY + TEXT_BOX_VINSET, 20 );
					}
				}

				break;
				
			default:
				break;
				
		}
		
		//Softkeys:
		paintSoftkeys(g);
	}


	/**
	 * Shown while the game is hidden; the text is skipped until strings have loaded.
	 */
	@Override
	public void paintHidden( Graphics g )
	{
		clearClip(g);
		//Pause:
		g.setColor( COLOR_BORDER );
		g.fillRect( 0, 0, screenWidth, screenHeight );
		if ( textMisc != null )
		{
			font.drawString( g, textMisc[ TEXT_MISC_PAUSED ], screenHCenter, screenVCenter - font.lineSpacing, 17 );
			font.drawString( g, textMisc[ TEXT_MISC_PRESS_SCREEN ], screenHCenter, screenVCenter, 17 );
		}
	}


	/**
	 * Width and height are swapped here, so the message is centred on the other orientation's
	 * axes.
	 */
	@Override
	public void paintRotated( Graphics g )
	{
		g.setClip( 0, 0, screenHeight, screenWidth );
		g.setColor( COLOR_BORDER );
		g.fillRect( 0, 0, screenHeight, screenWidth );
		if ( textMisc != null )
			font.drawString( g, textMisc[ TEXT_MISC_ROTATED ], screenVCenter, screenHCenter, 3 );
		
	}


	/**
	 * The slide offsets of status bar and softkey bar are capped at 38 and 14 pixels and passed to
	 * map.paint; the translate by viewY must be undone before the status bar is drawn.
	 */
	private void paintGame( Graphics g, boolean visible )
	{
		//Clip off UI areas during gameplay (status bar and softkey bar), depending on their slide offsets.
		int statusOY = uiSlide * imgStatusBar.getHeight() / TICKS_UI_SLIDE;
		if ( statusOY > 38 )
			statusOY = 38;

		int softOY = imgSoftBar.getHeight() * uiSlide / TICKS_UI_SLIDE;
		if ( softOY > 14 )
			softOY = 14;

		g.translate( 0, viewY );
		map.paint( g, statusOY, softOY );

		//Exit:
		if ( mapClear && visible && !Actor.heroAtExit )
			map.paintExitArrow( g, imgExitArrow );

		g.translate( 0, -viewY );
		clearClip( g );
	}


	/**
	 * x is the gauge's horizontal centre and y its bottom edge; the bar is 16 by 3 pixels inside a
	 * 1-pixel border. hp 3 of 8 fills 3 * 16 / 8 = 6 pixels; hp 1 of 20 rounds to 0 and is raised
	 * to 1 so remaining health always shows.
	 */
	public void paintGauge( Graphics g, int x, int y, int hp, int max, int color, boolean flash )
	{
		//calculate bar size relative to max. hp
		int w = hp * 16 / max;
		if ( w <= 0 && hp > 0 )
			w = 1;		//always show some health while hp is left

		y -= 3;			//upper left of bar
		x -= 8;

		//draw border
		g.setColor( COLOR_GAUGE_BORDER );
		g.drawRect( x - 1, y - 1, 17, 4 );

		//paint bar's shadow
		g.setColor( COLOR_GAUGE_INNER[ color ] );
		g.fillRect( x, y, 16, 3 );

		g.setColor( flash ? COLOR_GAUGE_FLASH[ color ] : COLOR_GAUGE_FILL[ color ] );
		g.fillRect( x, y, w, 3 );
	}


	/**
	 * Slides the bar up in proportion to uiSlide: 6 hides it fully, 3 hides half its height.
	 */
	private void paintStatus( Graphics g )
	{
		//Slide offset
		int statusOY = 0;
		if ( uiSlide > 0 )
			statusOY = uiSlide * imgStatusBar.getHeight() / TICKS_UI_SLIDE;

		paintStatusBar( g, -statusOY );
	}


	/**
	 * y is the bar's top edge, which may be negative while sliding; every element is placed
	 * relative to it.
	 */
	private void paintStatusBar( Graphics g, int y )
	{
		//Background:
		g.drawImage( imgStatusBar, 0, y, 20 );

		//Portrait:
		int heroType = Actor.getHeroType();

		// Searches from the end for the portrait showing the current hero type; hero type 1 gives
		// frame 2.
		int index = STATUS_PORTRAITS.length;
		while( --index >= 0 && heroType != STATUS_PORTRAITS[ index ] );

		sprStatusPortraits.paint( g, Resources.GFX_STAT_PORTRAIT_OX, y + Resources.GFX_STAT_PORTRAIT_OY, index );

		//Life:
		int ox = Resources.GFX_STAT_HEALTH_OX;
		for ( int i = 0; i < life; ++i )
		{
			g.drawImage( imgStatusHealth, ox, y + Resources.GFX_STAT_HEALTH_OY, 20 );
			if ( i == 0 )
				g.setClip( 0, y + Resources.GFX_STAT_HEALTH_OY, screenWidth, Resources.GFX_STAT_HEALTH_HEIGHT );
			ox += Resources.GFX_STAT_HEALTH_DX;
		}

		clearClip( g );

		//Rage:
		ox = Resources.GFX_STAT_RAGE_OX;
		// Rage icons are drawn 18 pixels apart, starting at x 53.
		for ( int i = 0; i < rage; ++i )
		{
			g.drawImage( imgStatusRage, ox, y + Resources.GFX_STAT_RAGE_OY, 20 );
			ox += Resources.GFX_STAT_RAGE_DX;
		}

		//Animated Omnitrix:
		index = FRAMES_OMNITRIX[ frameOmnitrix ];
		if ( index >= 0 )
			sprStatusOmnitrix.paint( g, Resources.GFX_STAT_OMNITRIX_X, y + Resources.GFX_STAT_OMNITRIX_Y, index );

		//Score:
		char[] scoreDigits = getDigits( score - scorePending, SCORE_DIGITS );
		font.monoSpaced = 2;
		font.drawChars( g, scoreDigits, Resources.GFX_STAT_SCORE_OX, y + Resources.GFX_STAT_SCORE_OY, 20 );
		font.monoSpaced = 0;
	}

	public void statusChanged() { }
	

	private void paintBackground( Graphics g )
	{
		g.drawImage( imgBg, 0, 0, 20 );
	}


	private void paintBox( Graphics g )
	{
		paintBox( g, 0, 0 );
	}


	/**
	 * Draws a bevelled box at boxX, boxY, boxWidth, boxHeight. A positive slideMax narrows the
	 * inner area by 17 pixels and adds a scroll bar whose handle moves slideValue / slideMax of
	 * sliderRange below handleY.
	 */
	private void paintBox( Graphics g, int slideValue, int slideMax )
	{
		boolean hasSlider = slideMax > 0;
		int sliderWidth = 13,
				x1 = boxX + boxWidth - 4,
				y1 = boxY + boxHeight - 4;

		//Border upper:
		g.setColor( COLOR_BOX_UP_OUTER );
		g.fillRect( boxX + 1, boxY, boxWidth - 2, 1 );
		g.fillRect( boxX, boxY + 1, 1, boxHeight - 2 );

		g.setColor( COLOR_BOX_UP_INNER );
		g.fillRect( boxX + 1, boxY + 1, boxWidth - 2, 1 );
		g.fillRect( boxX + 1, boxY + 1, 1, boxHeight - 2 );

		//Border lower:
		g.setColor( COLOR_BOX_DOWN_OUTER );
		g.fillRect( boxX + 1, boxY + boxHeight - 1, boxWidth - 2, 1 );
		g.fillRect( boxX + boxWidth - 1, boxY + 1, 1, boxHeight - 2 );

		g.setColor( COLOR_BOX_DOWN_INNER );
		g.fillRect( boxX + 1, boxY + boxHeight - 2, boxWidth - 2, 1 );
		g.fillRect( boxX + boxWidth - 2, boxY + 1, 1, boxHeight - 2 );

		//Draw corners:
		sprCorners.paint( g, boxX, boxY, 0 );
		sprCorners.paint( g, x1, boxY, 1 );
		sprCorners.paint( g, boxX, y1, 2 );
		sprCorners.paint( g, x1, y1, 3 );

		//Draw inner box, leaving space for the scroll bar if applicable.
		int ix0 = boxX + 4,
				iy0 = boxY + 4;
		int iw = boxWidth - 8,
				ih = boxHeight - 8;
		if ( hasSlider )
			iw -= sliderWidth + 4;

		// The right and bottom inner corner sprites sit 4 pixels inside the inner area's edges,
		// matching their 4-pixel size.
		int ix1 = boxX + iw + 4 - 4,
				iy1 = boxY + ih + 4 - 4;

		//Paint textbox background image (clipped) and reset:
		g.setClip( ix0, iy0, iw, ih );
		g.drawImage( imgBgShade, 0, 0, 20 );
		g.setColor( COLOR_BOX_INNER );
		g.drawRect( ix0, iy0, iw - 1, ih - 1 );

		//Draw inner corners:
		sprInner.paint( g, ix0, iy0, 0 );
		sprInner.paint( g, ix1, iy0, 1 );
		sprInner.paint( g, ix0, iy1, 2 );
		sprInner.paint( g, ix1, iy1, 3 );
		clearClip( g );

		//Scroll bar:
		if ( hasSlider )
		{
			g.setColor( COLOR_SLIDER );
			g.fillRect( ix0 + iw + 4, iy0, sliderWidth, ih );

			g.setColor( COLOR_SLIDER_BORDER );
			g.drawRect( ix0 + iw + 4, iy0, sliderWidth - 1, ih - 1 );

			//Draw arrows:
			sprScroll.paint( g, ix0 + iw + 4 + 2, iy0 + 2, 0 );
			sprScroll.paint( g, ix0 + iw + 4 + 2, iy0 + ih - 2, 1, 36 );

			//Draw handle at its offset (handleY is the handle's initial position used for touch regions)
			int d = sliderRange * slideValue / slideMax;
			g.drawImage( imgHandle, handleX, handleY + d, 20 );
		}
	}


	/**
	 * Only paints while a wipe is moving; a fully closed screen with wipeDir 0 is not filled here.
	 */
	private void paintTransition( Graphics g )
	{
		//Fill the screen depending on wipe progress.

		if ( wipeDir != 0 )
		{
			g.setColor( COLOR_BORDER );

			if ( wipeType == WIPE_VERTICAL )
			{
				// Covers wipe/12 of the height: from the top while opening, from the bottom while
				// closing; wipe 6 covers half.
				int w = screenHeight * wipe / TICKS_WIPE;
				if ( wipeDir < 0 )
					g.fillRect( 0, 0, screenWidth, w );
				else
					g.fillRect( 0, screenHeight - w, screenWidth, w );
			}
			else
			{
				// Each side covers wipe/12 of half the width, so the two bars meet at the centre
				// when wipe reaches 12.
				int w = screenHCenter * wipe / TICKS_WIPE;
				g.fillRect( 0, 0, w, screenHeight );
				g.fillRect( screenWidth - w, 0, w, screenHeight );
			}
		}
	}


	/**
	 * The bar follows uiSlide downward like the status bar moves up. It is hidden during cutscene,
	 * credits and gameplay, but icons still draw, switching to the selected sprite while their
	 * touch region is pressed.
	 */
	private void paintSoftkeys( Graphics g )
	{
		int	skLeft = getCurrentSoftKey( 0 ),
			skRight = getCurrentSoftKey( 1 );

		if ( preloaded )
		{
			int	h = imgSoftBar.getHeight(),
				imgOY = uiSlide * h / TICKS_UI_SLIDE,
				imgY = screenHeight + imgOY - h;

			if ( state != STATE_CUTSCENE && state != STATE_CREDITS && state != STATE_GAME )
				g.drawImage( imgSoftBar, 0, imgY, 20 );

			//Buttons:
			if ( skLeft >= 0 )
				( isTouchPressed( touchSkLeft ) ? sprSoftSelect : sprSoftkeys ).paint( g, Resources.GFX_SOFTKEY_OX, imgY + Resources.GFX_SOFTKEY_OY, SOFTKEY_ICONS[ skLeft ], 20 );

			if ( skRight >= 0 )
				( isTouchPressed( touchSkRight ) ? sprSoftSelect : sprSoftkeys ).paint( g, screenWidth - Resources.GFX_SOFTKEY_OX, imgY + Resources.GFX_SOFTKEY_OY, SOFTKEY_ICONS[ skRight ], 24 );
		}
	}


	/**
	 * The bar slides in from the left as menuSlideH counts down, and the title appears only once
	 * it is in place. Needs title to be a valid textMenu index unless header is set.
	 */
	private void paintTitleBar( Graphics g, boolean logo )
	{
		//Background:
		int x = imgMenuBarH.getWidth();
		x = x * menuSlideH / TICKS_MENU_SLIDE;
		g.drawImage( imgMenuBarH, -x, MENU_BAR_VBORDER, 20 );

		//Get title (static if it exists, page/menu title otherwise)
		String s = header == null ? textMenu[ title ] : header;

		//Draw title:
		if ( menuSlideH == 0 )
			font.drawString( g, s, MENU_ITEM_X, MENU_TITLE_Y, 20 );

		//Logo:
		if ( logo && sprMenuLogo != null )
			sprMenuLogo.paint( g, screenWidth - MENU_LOGO_HBORDER, MENU_LOGO_VBORDER, menuLogoShimmer, 24 );
	}


	/**
	 * Items appear one per tick as menuReveal falls; the message, box contents and selection
	 * highlight wait until all are revealed.
	 */
	private void paintMenu( Graphics g )
	{
		boolean selectMenu = menuId == MENU_ID_ZONE || menuId == MENU_ID_STAGE;

		//Draw background:
		if ( msg != null || selectMenu || menuId == MENU_ID_SOUND || imgMenuBg == null )
		{
			//No backdrop when using a message box or on a select or sound menu.
		}
		else
			g.drawImage( imgMenuBg, 0, screenHeight, 36 );

		//Title:
		paintTitleBar( g, true );

		//Bars:
		int	y = menuY + menuHeight + MENU_VBORDER + MENU_SPACING;
		// The vertical bar's bottom starts at y(1 - menuSlideV/6), off the top at full slide, and
		// drops into place as menuSlideV reaches 0.
		int timeSlide = menuSlideV * y / TICKS_MENU_SLIDE;
		g.drawImage( imgMenuBarV, MENU_BAR_HBORDER, y - timeSlide, 36 );

		//Items:
		y = menuY;
		for ( int i = 0; i < menuSize - menuReveal; ++i )
		{
			boolean select = i == menuCursor && menuReveal == 0;		//Menu cursor appears after reveal.

			String sItem = getMenuItem( i );

			if ( select )
			{
				sprSelector.paintHStretch( g, MENU_BAR_HBORDER, y, menuWidth );
				fontInv.drawString( g, sItem, MENU_ITEM_X, y + 3, 20 );
			}
			else
				font.drawString( g, sItem, MENU_ITEM_X, y + 3, 20 );

			// Row pitch matches the touch regions set up in setTouch.
			y += 21 + MENU_SPACING;
		}

		//Message box:
		if ( selectMenu || msg != null )
			paintBox( g, 0, 0 );

		if ( menuReveal <= 0 )
		{
			//Message:
			if ( msg != null )
				renderText( g, font, msg, textFormat, -1, screenHCenter, msgY, 1, false );

			//Selection widgets:
			if ( selectMenu && zone >= 0 && stage >= 0 )
			{
				if ( isLocked )
				{
					//Locked, no information may be viewed.
					font.drawString( g, textMisc[ TEXT_MISC_LOCKED ], screenHCenter, boxY + ( boxHeight >> 1 ), 3 );
				}
				else
				{
					//Check current stage for data to display:
					int[] data = menuId == MENU_ID_ZONE ? TEXT_TABLE_ZONE : TEXT_TABLE_STAGE;
					// Same level numbering as refreshSelectMenu, e.g. zone 1, stage 2 is 6.
					int value, level = zone * NUM_STAGES + stage;

					y = boxY + TEXT_BOX_VINSET;
					for ( int i = 0; i < data.length; ++i )
					{
						int textID = data[ i ];
						String sValue = "";

						//Get data value:
						switch ( textID )
						{
							case TEXT_MISC_LOCATION:

								sValue = textMisc[ TEXT_MISC_LOCATIONS[ zone ] ];
								break;

							case TEXT_MISC_CLEARED:

								// Stages cleared within this zone, clamped to 0..4: with 6
								// cleared, zone 0 shows 4, zone 1 shows 2, zone 2 shows 0.
								value = numStagesCleared - zone * NUM_STAGES;
								if ( value < 0 )
									value = 0;
								else if ( value > NUM_STAGES )
									value = NUM_STAGES;

								sValue = replace( textMisc[ TEXT_MISC_VALUE ], new String[] { "%n%", "%m%" }, new int[] { value, NUM_STAGES } );
								break;

							case TEXT_MISC_HIGHSCORE:	sValue = Integer.toString( highscores[ level ] );		break;
							default:
								break;
						}

						//Paint line:
						font.drawString( g, textMisc[ textID ], textLx, y, 20 );
						font.drawString( g, sValue, textRx, y, 24 );

						y += font.lineSpacing + VSPACE_LINE;
					}
				}
			}
		}
	}


	/**
	 * Without a slider the text shifts 11 pixels right to stay centred; passing textScroll as the
	 * maximum shows the slider only when text overflows.
	 */
	private void paintText( Graphics g )
	{
		//Text reader:
		paintTitleBar( g, true );
		int textOx = TEXT_BOX_HINSET;
		if ( textScroll <= 0 )
			textOx += 11;		//Center the text when there is no slider.
		paintBox( g, textGetScrollY(), textScroll );
		textAreaPaint( g, boxX + textOx, boxY + TEXT_BOX_VINSET, 1 );
		clearClip( g );
	}


	/**
	 * The speech area fills from talkBoxY down; the 44-pixel portrait is on the left for Ben and
	 * on the right for others, offset by the popup animation.
	 */
	private void paintCutscene( Graphics g, boolean visible )
	{
		//Talk portraits and speech text:
		if ( talkPortrait >= 0 )
		{
			//Background.
			g.setColor( COLOR_BORDER );
			g.fillRect( 0, talkBoxY, screenWidth, screenHeight - talkBoxY );

			//Display speaker portrait, on the left for Ben and on the right otherwise.
			int x = talkIsBen ? PORTRAIT_HBORDER : screenWidth - Resources.GFX_PORTRAIT_WIDTH - PORTRAIT_HBORDER;
			int y = talkBoxY + PORTRAIT_OY + MSG_OFFSETS[ talkPopupOffset ] - Resources.GFX_PORTRAIT_HEIGHT;
			sprPortraits.paint( g, x, y, talkPortrait );

			g.drawRect( x - 1, y - 1, 45, 45 );

			if ( msg != null && talkPopupVel == 0 )
			{
				//Render building text.
				renderText( g, font, msg, textFormat, msgCursor, TALK_HBORDER, talkBoxY + TALK_BORDER_N, 4, false );
			}
		}
	}


	/**
	 * Positions must stay in step with the touch regions created for STATE_GAME in setTouch.
	 */
	private void paintTouchControls( Graphics g )
	{
		//Background image:
		g.drawImage( imgTouchBar, 0, touchControlsY, 20 );

		//Directional pad:
		for ( int i = 8; --i >= 0; )
		{
			( getDirectional() == i ? sprTouchDirSelect : sprTouchDir ).paint( g, Resources.GFX_TOUCH_DIR_OX[ i ], Resources.GFX_TOUCH_DIR_OY[ i ] + touchControlsY, i );
		}

		//Fire button:
		int index = 0;
		// The fire button shows its second frame while the hero is in ultimate form.
		if ( Actor.isUltimate )
			index = 1;

		sprTouchFire.paint( g, Resources.GFX_TOUCH_FIRE_OX, touchControlsY + Resources.GFX_TOUCH_FIRE_OY, index );
	}


	/**
	 * Pushing logoShow down lets updateUI leave the title for loading, and titleSkipped makes the
	 * loading screen visible.
	 */
	public void skipTitle()
	{
		logoShow--;
		titleSkipped = true;
	}


	/**
	 * Loads logo number logo and returns true; for 3 or more it loads nothing and returns false,
	 * so a caller can step through logos until false. Logo 2 opens the title state with input
	 * enabled, the others open the logo state without it.
	 */
	public boolean openLogo( int logo ) throws IOException
	{
		logoIndex = logo;

		//Large image cues a repaint:
		imgLogo = null;
		garbageCollect();

		boolean logosDone = logo >= Resources.NUM_LOGOS;

		if ( !logosDone )
		{
			if ( LATAM )
			{
				if ( logo == 0 && Engine.Lang == 2 )
					imgLogo = Image.createImage( "/LOGP.png" ); 
				else if ( logo == Resources.LOGO_ID_TITLE && Engine.Lang > 0 )
					imgLogo = Image.createImage( "/title1.png" ); 
				else
					imgLogo = Image.createImage( Resources.FILENAME_LOGOS[ logo ] );
			}
			else
				imgLogo = Image.createImage( Resources.FILENAME_LOGOS[ logo ] );

			logoShow = Resources.DELAY_LOGOS[ logo ];
			if ( logo == Resources.LOGO_ID_TITLE )
				setState( STATE_TITLE, true );
			else
				setState( STATE_LOGO, false );
		}

		return !logosDone;
	}


	/**
	 * Opens a state without input; updateUI enables input later for each state. Ends with wipe 0,
	 * the open position.
	 */
	public void openUI( int state )
	{
		setState( state, false );
		switch ( state )
		{
			case STATE_MENU:

				//Begin text slide animation:
				if ( menuStart )
				{
					// The horizontal title slide plays only for the first menu after a start
					// command.
					menuSlideH = TICKS_MENU_SLIDE;
					menuStart = false;
				}

				menuSlideV = TICKS_MENU_SLIDE;
				// All items start hidden and animate reveals one per tick.
				menuReveal = menuSize;
				menuLogoDelay = 0;
				menuLogoShimmer = 0;
				break;

			case STATE_AWARDS:

				//Start at the first award.
				cursor = 0;
				scrollCursor( 0, NUM_AWARDS );
				break;

			case STATE_COMPLETE:

				//Show menu header first, then unlock messages.
				msgIndex = -1;
				msg = null;
				msgTicks = TICKS_COMPLETE_WAIT;
				menuSlideH = TICKS_MENU_SLIDE;
				break;

			default:
				break;
		}

		wipe = 0;
	}


	/**
	 * Sets box, message and widget positions for a state; it reads msg and the format arrays, so
	 * setState must format text before calling it.
	 */
	private void setLayout( int state )
	{
		//Position UI widgets for the new state.

		switch ( state )
		{
			case STATE_GAME:

					//Touch controls:
					touchControlsY = screenHeight - imgTouchBar.getHeight();
					break;

			case STATE_COMPLETE:
					{
						int size = TEXT_TABLE_COMPLETE.length;
						boxWidth = textBoxWidth;
						boxHeight = font.getLinesHeight( size ) + size * VSPACE_LINE + ( TEXT_BOX_VINSET << 1 );
						boxX = TEXT_BOX_HBORDER;
						// Centres the box and the message line below it as one block, leaving
						// VSPACE_BOX_MSG between them.
						boxY = uiVCenter - ( ( boxHeight + font.cellHeight + VSPACE_BOX_MSG ) >> 1 );
						msgY = boxY + boxHeight + VSPACE_BOX_MSG;
					}
					break;

			case STATE_MENU:
					{
						boolean selectMenu = menuId == MENU_ID_ZONE || menuId == MENU_ID_STAGE;
						menuWidth = 0;
						// Widest label sets the width, rounded up to even then widened by
						// MENU_ITEM_X: 101 becomes 144. Language menus measure Language_temp
						// instead of textMenu.
						for ( int i = menuSize; --i >= 0; )
						{
							int width = 0; 	
							if (Language_temp != null)
								width = font.stringWidth( Language_temp[i] );
							else
								width = font.stringWidth( textMenu[ menuItems[ i ] ] ); 
							if ( width > menuWidth )
								menuWidth = width;
						}
						if ( ( menuWidth & 1 ) > 0 )
							++menuWidth;
						menuWidth += MENU_ITEM_X;

						//Menu area starts below the top bar and vertical padding, and increases with number of menu items:
						menuY = imgMenuBarH.getHeight() + MENU_BAR_VBORDER + MENU_VBORDER;
						// Four items give 4 * 21 + 3 * 18 = 138 pixels.
						menuHeight = menuSize * 21 + ( menuSize - 1 ) * MENU_SPACING;

						//Select menus always reserve space for the maximum number of items.
						int numItems = selectMenu ? MAX_SELECTION : menuSize;
						int offmenuY = menuY + numItems * 21 + ( numItems - 1 ) * MENU_SPACING + MENU_VBORDER + MENU_SPACING;
						// The box centres in the space between the menu's lower edge and the
						// bottom of the display.
						int boxVCenter = ( displayHeight + offmenuY ) >> 1;

						if ( selectMenu )
						{
							//Data box, with the message below it:
							boxVCenter -= ( textFormat[ 1 ] + VSPACE_BOX ) >> 1;
							boxWidth = screenWidth - ( SELECT_BOX_HBORDER << 1 );
							boxHeight = font.getLinesHeight( SELECT_DATA_LINES ) + VSPACE_BOX + ( TEXT_BOX_VINSET << 1 ) - VSPACE_LINE;
							boxX = SELECT_BOX_HBORDER;
							boxY = boxVCenter - ( boxHeight >> 1 );

							//Keep the message on the display.
							int oy = boxY + boxHeight + textFormat[ 1 ] + VSPACE_BOX + VSPACE_MSG - displayHeight;
							if ( oy > 0 )
								boxY -= oy;

							msgY = boxY + boxHeight + VSPACE_BOX;
						}
						else if ( msg != null )
						{
							//Message box:
							boxWidth = textFormat[ 0 ] + ( TEXT_BOX_HINSET << 1 );
							boxHeight = textFormat[ 1 ] + ( TEXT_BOX_VINSET << 1 );
							boxX = screenHCenter - ( boxWidth >> 1 );
							boxY = boxVCenter - ( boxHeight >> 1 );
							msgY = boxY + TEXT_BOX_VINSET;
						}
					}
					break;

			case STATE_TEXT:

				boxWidth = textBoxWidth;
				boxHeight = textAreaHeight + ( TEXT_BOX_VINSET << 1 );
				boxX = TEXT_BOX_HBORDER;
				boxY = uiVCenter - ( boxHeight >> 1 );

				//Scroll range of the text that doesn't fit the reader.
				textScroll = textHeight - textAreaHeight;

				setSlider();
				break;

			case STATE_AWARDS:

				boxWidth = textBoxWidth;
				// Two lines for title and goal, fixed allowances for the award image and gap, one
				// line for the lock text, plus insets.
				boxHeight = font.getLinesHeight( AWARDS_NUM_LINES ) + Resources.GFX_AWARD_HEIGHT + font.cellHeight + 32 + ( TEXT_BOX_VINSET << 1 );
				boxX = TEXT_BOX_HBORDER;
				boxY = uiVCenter - ( boxHeight >> 1 );

				setSlider();
				break;

			case STATE_CUTSCENE:
				{
					//Center the cutscene image on the display.
					int y = imgCutscene.getHeight();
					// Centres the image, then raises it by any overflow so the image, the
					// three-line speech area and its borders fit within displayHeight.
					cutsceneY = displayVCenter - ( y >> 1 );

					//Check for display overflow (with dialogue):
					y = cutsceneY + y + talkHeight + TALK_VBORDERS - displayHeight;

					if ( y > 0 )
					{
						//Display overflow. Slide up the image.
						cutsceneY -= y;
					}
				}
				break;

			case STATE_LOADING:

				//Center loading box on the screen.
				if ( titleSkipped )
				{
					// Boxes the loading text at the screen centre with the usual insets.
					int msgWidth = font.stringWidth( msg );
					int msgX = screenHCenter - ( msgWidth >> 1 );
					int msgY = screenVCenter - ( font.lineSpacing >> 1 );

					boxX = msgX - TEXT_BOX_HINSET;
					boxY = msgY - TEXT_BOX_VINSET;
					boxWidth = msgWidth + ( TEXT_BOX_HINSET << 1 );
					boxHeight = font.lineSpacing + ( TEXT_BOX_VINSET << 1 );
				}
				break;

			default:
			
				break;
		}
	}


	/**
	 * Needs boxX, boxY, boxWidth and boxHeight already set: the handle sits 15 pixels in from the
	 * box's right edge and 12 below its top.
	 */
	private void setSlider()
	{
		//Update scroll handle position and range.
		int scrollInset = 12;
		handleX = boxX + boxWidth - 15;
		handleY = boxY + scrollInset;
		sliderRange = boxHeight - 33;
	}


	/**
	 * Order matters: clearState disables input, the title, message and header are reset and
	 * rebuilt, music starts, setLayout positions everything from the new text, then input is
	 * enabled when open is true.
	 */
	public void setState( int state, boolean open )
	{
		clearState( state );
		title = -1;
		msg = null;
		header = null;
		int bgm = -1;

		switch ( state )
		{
			case STATE_GAME:

				frameOmnitrix = 0;

				//Start music, unless the map is cleared or failed:
				if ( !mapClear && !mapFailed )
				{
					// Boss fights use track 4; other play uses the current zone's track. A cleared
					// or failed map starts no music.
					if ( Actor.isBossFight )
						bgm = Resources.SOUND_BGM_BOSS;
					else
						bgm = Resources.SOUND_BGM_ZONE[ zone ];
				}
				break;

			case STATE_BEGIN:

				//Show zone and stage:
				if ( substage == 0 )
				{
					msg = replace( textMisc[ TEXT_MISC_GET_READY ], new String[] { "%zone%", "%stage%" }, new int[] { zone + 1, stage + 1 } );
					formatText( font, msg, textWidth, msgFormat );
				}
				break;

			case STATE_COMPLETE:

				title = TEXT_MENU_COMPLETE;
				break;

			case STATE_FAILED:

				//Show game over.
				msg = textMisc[ TEXT_MISC_GAME_OVER ];
				formatText( font, msg, textWidth, msgFormat );
				break;

			case STATE_MENU:
				{
					title = MENU_TITLES[ menuId ];
					int id = MENU_MESSAGES[ menuId ];		//Get menu-specific message.
					if ( id >= 0 )
					{
						msg = textMenu[ id ];
						// The lifetime score is inserted as eight zero-padded digits.
						if ( id == TEXT_MENU_LIFETIME )
						{
							String sScore = new String( getDigits( awardCount[ AWARD_LIFETIME ], LIFETIME_DIGITS ) );
							msg = replace( msg, "%score%", sScore );
						}
						formatText( font, msg, msgWidth, textFormat );
					}

					if ( !inPlay && MENU_HAS_BGM[ menuId ] )
						bgm = Resources.SOUND_BGM_THEME;

					// Recomputes isLocked for the highlighted zone or stage before layout and
					// painting.
					refreshSelectMenu();
				}
				break;

			case STATE_TEXT:

				title = TEXT_TITLES[ textAreaId ];

				if ( !inPlay )
					bgm = Resources.SOUND_BGM_THEME;
				break;

			case STATE_AWARDS:

				//Display header.
				header = replace( textMenu[ TEXT_MENU_AWARD ], new String[] { "%n%", "%m%" }, new int[] { numAchieved(), NUM_AWARDS } );

				bgm = Resources.SOUND_BGM_THEME;
				break;

			case STATE_CREDITS:

				bgm = Resources.SOUND_BGM_CREDITS;
				break;

			case STATE_TITLE:

				msg = textMisc[ TEXT_MISC_PRESS_SCREEN ];
				flash = MAX_FLASH;
				break;

			case STATE_LOADING:

				if ( titleSkipped )
					msg = textMisc[ TEXT_MISC_LOADING ];
				break;

			default:
			
				break;
		}

		// Track -1 leaves any playing music alone.
		if ( bgm >= 0 ) playSound( bgm, 0 );
		setLayout( state );


		if ( open )
			enable();

		//Hide the UI for these states.
		if ( state == STATE_BEGIN || state > STATE_CUTSCENE )
			hideUI();
		
	}


	/**
	 * 6 is fully off-screen; animate brings it back one step per tick.
	 */
	public void hideUI()
	{
		//Slide offset 100% (= off-screen)
		uiSlide = TICKS_UI_SLIDE;
	}


	/**
	 * Softkeys must be set first, because setTouch creates touch regions for whichever softkeys
	 * exist.
	 */
	public void enable()
	{
		//Update touch and softkeys, and re-enable.
		setSoftkeys();
		setTouch();
		isEnabled = true;
	}


	/**
	 * Rebuilds the current state's text and layout with input enabled.
	 */
	public void refreshState()
	{
		setState( state, true );
	}


	/**
	 * A level is locked when it lies beyond numStagesCleared: with 5 cleared, levels 0 to 5 are
	 * playable and 6 is locked. With no zone or stage chosen it stays unlocked.
	 */
	public void refreshSelectMenu()
	{
		isLocked = false;
		if ( menuId == MENU_ID_ZONE || menuId == MENU_ID_STAGE )
		{
			if ( zone >= 0 && stage >= 0 )
			{
				int level = zone * NUM_STAGES + stage;
				isLocked = !isAllUnlocked() && level > numStagesCleared;
			}
		}
	}


	/**
	 * Every state change passes through here, so input stays off until enable is called again.
	 */
	public void clearState( int state )
	{
		this.state = state;
		clearKeyState();
		clearSoftkeys();
		clearTouch();
		isEnabled = false;
	}


	/**
	 * Softkey IDs map through SOFTKEY_ICONS: 2 okay, 4 back, 5 pause, 6 skip, 7 play.
	 */
	private void setSoftkeys()
	{
		switch ( state )
		{
			case STATE_COMPLETE:	addSoftkey( 2 );		break;
			case STATE_AWARDS:
			case STATE_TEXT:		addSoftkey( 4 );			break;
			case STATE_MENU:		if ( menuCanExit ) addSoftkey( 4 );	break;
			case STATE_CUTSCENE:
						addSoftkey( 7 );
						addSoftkey( 6 );					break;

			case STATE_CREDITS:		addSoftkey( 6 );			break;
			case STATE_GAME:		addSoftkey( 5 );		break;
			default:																break;
		}
	}


	private void setTouch()
	{
		int touchId, y;

		switch ( state )
		{
			case STATE_GAME:

				//Directional pad:
				for ( int i = 8; --i >= 0; )
				{
					touchId = touchInitialise( Resources.GFX_TOUCH_DIR_OX[ i ], Resources.GFX_TOUCH_DIR_OY[ i ] + touchControlsY, Resources.GFX_TOUCH_DIR_WIDTH, Resources.GFX_TOUCH_DIR_HEIGHT );
					// Each direction region acts as the digit key of the same index and is
					// volatile.
					touchSetSystem( touchId, 2, HARD_KEY_DIGITS[ i ] );
					touchSetVolatile( touchId );
				}

				//Fire:
				touchId = touchInitialise( Resources.GFX_TOUCH_FIRE_OX, touchControlsY + Resources.GFX_TOUCH_FIRE_OY, Resources.GFX_TOUCH_FIRE_WIDTH, Resources.GFX_TOUCH_FIRE_HEIGHT );
				touchSetSystem( touchId, 2, -5 );
				break;

			case STATE_MENU:

				//Menu items:
				y = menuY;
				for ( int i = 0; i < menuSize; ++i )
				{
					// One volatile region per menu row at the same 39-pixel pitch that paintMenu
					// draws.
					touchId = touchInitialise( MENU_BAR_HBORDER, y, menuWidth, 21 );
					touchSetSystem( touchId, 1, i );
					touchSetVolatile( touchId );

					y += 21 + MENU_SPACING;
				}
				break;

			case STATE_AWARDS:
			case STATE_TEXT:

				// The handle is only draggable on the awards screen or when help text overflows;
				// drag range is sliderRange.
				if ( state == STATE_AWARDS || textScroll > 0 )
				{
					//Slider handle:
					int w = imgHandle.getWidth();
					int h = imgHandle.getHeight();
					touchSlider = touchInitialise( handleX, handleY, w, h );
					touchSetDrag( touchSlider, 0, sliderRange );
				}
				break;

			case STATE_TITLE:

				//Tap to continue.
				touchId = touchInitialise( 0, 0, screenWidth, screenHeight );
				touchSetSystem( touchId, 2, -5 );
				break;

			default:
				break;
		}

		//Add softkeys as custom regions:
		int skLeft = getCurrentSoftKey( 0 );
		int skRight = getCurrentSoftKey( 1 );

		// Softkey regions are 22 by 20 pixels, 8 pixels in from each edge, matching where
		// paintSoftkeys draws the icons.
		y = screenHeight + Resources.GFX_SOFTKEY_OY - imgSoftBar.getHeight();

		if ( skLeft >= 0 )
		{
			touchSkLeft = touchInitialise( Resources.GFX_SOFTKEY_OX, y, Resources.GFX_SOFTKEY_WIDTH, Resources.GFX_SOFTKEY_HEIGHT );
			touchSetSystem( touchSkLeft, 0, skLeft );
		}

		if ( skRight >= 0 )
		{
			touchSkRight = touchInitialise( screenWidth - 30, y, Resources.GFX_SOFTKEY_WIDTH, Resources.GFX_SOFTKEY_HEIGHT );
			touchSetSystem( touchSkRight, 0, skRight );
		}
	}


	/**
	 * dir > 0 closes from wipe 0 and disables input; dir < 0 opens from wipe 12. updateUI waits
	 * delay ticks before moving the wipe.
	 */
	public void setTransition( int dir, int type, int delay )
	{
		wipe = dir > 0 ? 0 : TICKS_WIPE;
		wipeDir = dir;
		wipeType = type;
		wipeDelay = delay;			//Ticks before the wipe begins.

		if ( dir > 0 )
		{
			clearState( state );

			//Without a delay, the UI slides off-screen right away.
			if ( wipeDelay == 0 )
				hideUI();
		}
	}


	public boolean isOpen()
	{
		return wipeDir == 0 && wipe == 0;
	}


	public boolean isClosed()
	{
		return wipeDir == 0 && wipe == TICKS_WIPE;
	}


	/**
	 * Builds the visible item list from MENUS, dropping or relabelling entries by current
	 * settings, then hands the list and its count to menuCall.
	 */
	public void openMenu( int id )
	{
		//Call menu at the specified id.
		//Adds or removes items from the menu data based on the current settings.

		int max;
		int[] items;
		int[] data = null;

		if ( id != MENU_ID_LANGUAGE && id != MENU_ID_FIRST_LANGUAGE )
		{
			data = MENUS[ id ];
			Language_temp = null;
		}
		else if ( textLanguages != null && textLanguages.length > 1 )
		{
			data = new int[ textLanguages.length ];
			Language_temp = new String[ textLanguages.length ];
		}

		//Exit option:
		menuCanExit = MENU_CAN_EXIT[ id ];

		//Zone and stage select.
		if ( id == MENU_ID_ZONE )
		{
			// No zone or stage starts selected, so inputEvent ignores confirms until one is
			// chosen.
			zone = -1;
			max = NUM_ZONES;
			items = new int[ NUM_ZONES ];
		}
		else if ( id == MENU_ID_STAGE )
		{
			stage = -1;
			max = NUM_STAGES;
			items = new int[ NUM_STAGES ];
		}
		else
		{
			max = data.length;
			items = new int[ max ];
		}

		int index, i = 0;
		// i counts the items kept, which may be fewer than max when entries are filtered out.
		for ( int k = 0; k < max; ++k )
		{								 
			//Use data for current menu, unless zone/stage is requested:
			if ( id == MENU_ID_ZONE )
				index = TEXT_MENU_ZONE;

			else if ( id == MENU_ID_STAGE )
				index = TEXT_MENU_STAGE;

			else
				index = data[ k ];

			if ( id == MENU_ID_LANGUAGE || id == MENU_ID_FIRST_LANGUAGE )
			{	
				// Language labels come from textLanguages by position; the numeric item is only a
				// placeholder for getMenuItem.
				Language_temp[ k ] = textLanguages[ k ];
				items[ i ] = index; 
				i++;
			}
			else
				switch ( index )
				{
					case TEXT_MENU_PLAY:

						//Resume, if in-game.
						if ( inGame )
							index = TEXT_MENU_RESUME;
						items[ i ] = index;
						i++;
						break;

					case TEXT_MENU_DEBUG:
						if ( hasCheats ) { items[ i ] = index; i++; }
						break;
					
					case TEXT_MENU_MOREGAME:
						if ( bMoreGames ) { items[ i ] = index; i++; }
						break;
					
					case TEXT_MENU_LANGUAGE:
						if ( textLanguages != null && textLanguages.length > 1 )
							{ items[ i ] = index; i++; }
						break;
						
					case TEXT_MENU_SOUND_OFF:
						// Outside the sound menu, the label shows the current sound setting.
						if ( id != MENU_ID_SOUND && sound > 0 )
							index = TEXT_MENU_SOUND_ON;
						items[ i ] = index;
						i++;
						break;

					case TEXT_MENU_VIBRATION_OFF :
						// Label shows the current vibration setting.
						if (vibrate)
							index = TEXT_MENU_VIBRATION_ON;
						items[ i ] = index;
						i++;
						break;
						
					default:
						items[ i ] = index;
						i++;
						break;
				}
		}

		//Hand the items on, then reopen the menu, restarting the slide animation.
		menuCall( id, items, i );
		openUI( STATE_MENU );
	}

	/**
	 * Formats the help page into the reader, then opens STATE_TEXT with input enabled.
	 */
	public void openText( int pageId )
	{
		textAreaCall( pageId, font, textHelp[ pageId ], textFormat, textWidth, TEXT_NUM_LINES );
		setState( STATE_TEXT, true );
	}


	public void openCredits()
	{
		//Generate star data:
		int numStars = screenHeight / CREDITS_STAR_VSPACING;
		creditStars = new int[ numStars * 3 ];
		creditScroll = 0;

		int n = 0;
		int y = 0;

		for ( int s = 0; s < numStars; ++s )
		{
			creditStars[ n++ ] = getRandom( screenWidth );
			creditStars[ n++ ] = getRandom( CREDITS_STAR_VSPACING ) + y - 1;
			creditStars[ n++ ] = COLORS_STARS[ getRandom( COLORS_STARS.length ) ];
			y += CREDITS_STAR_VSPACING;
		}

		wipe = 0;
		msg = null;
		msgIndex = -1;

		setState( STATE_CREDITS, true );
	}


	/**
	 * Resets all speech state; with msg null, the next cutscene tick calls talkNext to find the
	 * scene's first line.
	 */
	public void openTalk( int state, int dialog )
	{
		//Set dialog and begin.
		talkScene = dialog;
		talkIndex = 0;
		talkSpeaker = -1;
		talkPortrait = -1;
		talkNext = -1;
		talkIsBen = false;
		talkComplete = false;
		talkPopupVel = 0;
		talkPopupOffset = 0;

		msg = null;

		openUI( state );
	}


	/**
	 * The first call scans records until one belongs to talkScene. Later calls check only the next
	 * record and treat a different scene, or the end of data, as the end. A speaker change slides
	 * the old speaker out without advancing, so the same record is read again afterward.
	 */
	private void talkNext()
	{
		//Progress speech; if the scene has finished, end the cutscene.
		boolean complete = true;
		int prevIndex = talkIndex;

		while ( talkIndex < dialogue.length )
		{
			//Check whether scene has ended.
			int scene = dialogue[ talkIndex + TALK_DATA_SCENE ];
			if ( scene == talkScene )
			{
				complete = false;
				break;
			}

			//Stop once past the scene.
			if ( prevIndex > 0 )
				break;

			//Search for the scene.
			talkIndex += TALK_DATA_LENGTH;
		}

		msgCursor = 0;

		if ( complete )
		{
			talkSkip();
		}
		else
		{
			int speaker = dialogue[ talkIndex + TALK_DATA_SPEAKER ];
			int portrait = dialogue[ talkIndex + TALK_DATA_PORTRAIT ];

			if ( talkSpeaker >= 0 && talkSpeaker != speaker )
			{
				talkNext = speaker;

				//Slide out before the next speaker slides in.
				talkPopup( -1 );
			}
			else
			{
				int textID = dialogue[ talkIndex + TALK_DATA_TEXT ];
				msg = textDialogue[ textID ];
				formatText( font, msg, talkWidth, textFormat );

				//The speech box fills the space below the cutscene image.
				int height = textFormat[ 1 ];

				// The speech box grows to fill all space below the cutscene image, never smaller
				// than the text.
				int y = displayHeight - ( cutsceneY + imgCutscene.getHeight() + TALK_VBORDERS );
				if ( y > height )
					height = y;

				talkBoxY = displayHeight - ( height + TALK_VBORDERS );

				//Slide in the first speaker.
				boolean slideIn = talkSpeaker < 0;

				talkSpeaker = speaker;
				// Frame in sprPortraits is the speaker ID plus the record's portrait value.
				talkPortrait = speaker + portrait;
				talkIsBen = speaker == SPEAKER_BEN;

				if ( slideIn )
				{
					talkPopup( 1 );
					talkNext = speaker;
				}

				// Advanced only when a line is shown, so the next call reads the following record.
				talkIndex += TALK_DATA_LENGTH;
			}
		}
	}


	/**
	 * Slide-in counts down from the last MSG_OFFSETS entry over four ticks; slide-out starts at 0,
	 * so it ends on the next update tick.
	 */
	public void talkPopup( int dir )
	{
		//Dir is < 0 for slide off, > 0 for slide on.
		talkPopupVel = dir;
		talkPopupOffset = dir > 0 ? MSG_OFFSETS.length - 1 : 0;
	}


	/**
	 * The first call reveals the whole line; a call on a fully shown line moves to the next one.
	 */
	public void talkAdvance()
	{
		//Jump to the end of the text, or continue if it is already shown.
		if ( msg != null && talkPopupVel == 0 )
		{
			boolean complete = msgCursor >= msg.length();
			msgCursor = msg.length();

			if ( complete )
				talkNext();
		}
	}


	/**
	 * With talkNext -1, the slide-out ends the cutscene through updateUI's closing wipe;
	 * clearState keeps the state but disables input.
	 */
	public void talkSkip()
	{
		//Called at the end of cutscenes, whether viewed or skipped.
		msg = null;
		talkNext = -1;
		talkPopup( -1 );
		clearState( state );
	}


	public boolean openCutscene( int dialog )
	{
		boolean open = false;

		if ( TEST_MAP == null )
		{
			// DIALOG_SCENE picks the cutscene image number for this dialog.
			int scene = DIALOG_SCENE[ dialog ];
			imgCutscene = Image.createImage( "/cutscene" + scene + ".png" );

			if ( imgCutscene != null )
			{
				//Start cutscene after background is in-memory.
				openTalk( STATE_CUTSCENE, dialog );
				// Opens from a closed screen after a 4-tick delay.
				setTransition( -1, WIPE_HORIZONTAL, 4 );

				open = true;
			}
		}

		return open;
	}


	public void closeCutscene()
	{
		imgCutscene = null;
		garbageCollect();
	}

	public void closeAward()
	{
		imgAward = null;
		garbageCollect();
	}


	/**
	 * Moves the award cursor by y within 0..max-1, then refreshes the lock flag, the goal text and
	 * the image for it: at 8, moving +1 clamps to 8 and shows award 8.
	 */
	public void scrollCursor( int y, int max )
	{
		cursor += y;
		if ( cursor < 0 )
			cursor = 0;
		else if ( cursor >= max )
			cursor = max - 1;

		{
			isLocked = !isAllUnlocked() && !hasAward( cursor );
			formatText( font, textAwards[ ( cursor << 1 ) + 1 ], textWidth, textFormat );

			try
			{
				closeAward();

				byte[] imgData = pullResource( "/award" + cursor + ".png" );

				// Locked awards are drawn as a matte in COLOR_BORDER instead of the image itself.
				if ( isLocked )
					imgAward = Main.createMatte( imgData, COLOR_BORDER );
				else
					imgAward = Image.createImage( imgData, 0, imgData.length );
			}
			catch ( Exception e )
			{ }
		}
	}


	/**
	 * Loads the font and the images every state needs, then derives screen metrics. The pulls must
	 * follow the order stored in the preload file, and every layout depends on the values set
	 * here.
	 */
	public void preloadUI() throws IOException
	{
		font = new CustomFont( Resources.FILENAME_FONT );

		font.setMonoSpacing( CHARS_DIGITS );

		// Inverse Font.
		fontInv = new CustomFont(Resources.FILENAME_FONT_INV);

		//Get these early, as they're used throughout the game states.
		createStream( "/preload.bin" );
		imgBg = pullImage();
		imgBgShade = pullImage();
		imgMenuBarH = pullImage();
		imgMenuBarV = pullImage();
		sprSelector = pullSprite( Resources.GFX_SELECTOR_WIDTH, Resources.GFX_SELECTOR_HEIGHT );

		imgSoftBar = pullImage();
		sprSoftkeys = pullSprite( Resources.GFX_SOFTKEY_WIDTH, Resources.GFX_SOFTKEY_HEIGHT );
		sprSoftSelect = pullSprite( Resources.GFX_SOFTKEY_WIDTH, Resources.GFX_SOFTKEY_HEIGHT );
	
		sprCorners = pullSprite( Resources.GFX_CORNER_SIZE, Resources.GFX_CORNER_SIZE );
		sprInner = pullSprite( 4, 4 );
		closeStream();

		setScreenSize();

		// 14 pixels are reserved at the bottom, matching the softkey bar's slide cap in paintGame.
		displayHeight = screenHeight - Resources.GFX_SOFTBAR_HEIGHT;
		displayVCenter = displayHeight >> 1;

		viewY = Resources.GFX_STATUS_HEIGHT;
		viewHeight = screenHeight - 210;

		uiVCenter = ( displayHeight + 94 ) >> 1;

		//Textbox area.
		textBoxWidth = screenWidth - ( TEXT_BOX_HBORDER << 1 );
		// A 240-pixel screen gives textBoxWidth 224, textWidth 187, textRx 222, msgWidth 156 and
		// talkWidth 216.
		textWidth = textBoxWidth - 37;
		textLx = 18;
		textRx = textBoxWidth + TEXT_BOX_HBORDER - TEXT_BOX_HINSET;

		//Menu message and cutscene text areas.
		msgWidth = screenWidth - 84;
		talkWidth = screenWidth - ( TALK_HBORDER << 1 );

		talkHeight = font.getLinesHeight( TALK_NUM_LINES );

		preloaded = true;
	}


	/**
	 * Loads one group of resources per case; each stream is read in the order its file stores
	 * images, sprites and data.
	 */
	public void loadUI( int loadCase ) throws IOException
	{
		switch ( loadCase )
		{
			case 4:  // menus

				createStream( "/ui.bin" );

				imgMenuBg = pullImage();
				sprMenuLogo = pullSprite( Resources.GFX_LOGO_WIDTH, Resources.GFX_LOGO_HEIGHT );

				//Status bar, HUD elements:
				imgStatusBar = pullImage();
				sprStatusPortraits = pullSprite( Resources.GFX_STAT_PORTRAIT_WIDTH, Resources.GFX_STAT_PORTRAIT_HEIGHT );
				imgStatusHealth = pullImage();
				imgStatusRage = pullImage();
	
				sprStatusOmnitrix = pullSprite( Resources.GFX_STAT_OMNITRIX_WIDTH, Resources.GFX_STAT_OMNITRIX_HEIGHT );
	
				sprScroll = pullSprite( 9, 5 );
				imgHandle = pullImage();
	
				imgExitArrow = pullImage();

				closeStream();

				break;

			case 5:  // touch

				//Touch controls:
				createStream( "/touch.bin" );

				imgTouchBar = pullImage();
				sprTouchDir = pullSprite( Resources.GFX_TOUCH_DIR_WIDTH, Resources.GFX_TOUCH_DIR_HEIGHT );
				sprTouchDirSelect = pullSprite( Resources.GFX_TOUCH_DIR_WIDTH, Resources.GFX_TOUCH_DIR_HEIGHT );
				sprTouchFire = pullSprite( Resources.GFX_TOUCH_FIRE_WIDTH, Resources.GFX_TOUCH_FIRE_HEIGHT );
				closeStream();

				break;

			case 6: // cutscene

				createStream( "/cutscenes.bin" );

				sprPortraits = pullSprite( Resources.GFX_PORTRAIT_WIDTH, Resources.GFX_PORTRAIT_HEIGHT );
				imgTalkNext = pullImage();
				dialogue = pullByteArray();
				closeStream();
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * With locale "es", "/menu.bin" becomes "/es_menu.bin"; the locale and language list files are
	 * never prefixed.
	 */
	@Override
	public String[] pullStrings( String filename )
	{
		//Localised files get the locale prefix.
		if ( filename != "/locales.bin" && filename != "/langs.bin" && locale != null )
			filename = "/" + locale + '_' + filename.substring( 1 );

		return super.pullStrings( filename );
	}
	

	/**
	 * Old strings are dropped and collected before the new set loads, so a language change doesn't
	 * hold both sets in memory.
	 */
	public void loadText() throws IOException
	{
		textMenu = null;
		textMisc = null;
		textHelp = null;
		textDialogue = null;
		textAwards = null;
		textCredits = null;

		garbageCollect();

		textMenu = pullStrings( "/menu.bin" );
		textMisc = pullStrings( "/misc.bin" );
		textHelp = pullStrings( "/help.bin" );
		textDialogue = pullStrings( "/dialogue.bin" );
		textCredits = pullStrings( "/credits.bin" );
		textAwards = pullStrings( "/awards.bin" );

		//Determine application version.
		String vNumber = VERSION;

		if ( vNumber == null )
			vNumber = parent.getAppProperty( "MIDlet-Version" );

		//Version number:
		if ( textHelp != null )
			textHelp[ TEXT_HELP_ABOUT ] = replace( textHelp[ TEXT_HELP_ABOUT ], "%version%", vNumber );

	}	


	/**
	 * Starts the message just below the map view; each game tick moves it up SPEED_MSG pixels
	 * until it leaves the top.
	 */
	public void showMsg( int textID )
	{
		//Display short in-level messages.
		msg = textMisc[ textID ];
		formatText( font, msg, textWidth, msgFormat );

		//Slide the message up:
		msgY = viewHeight + msgFormat[ 1 ];
	}


	public boolean hasMsg()
	{
		return msg != null;
	}


	/**
	 * Zero-padded digits of n in a char array of length size, found by repeated subtraction. For
	 * 42 with size 6, x starts at 100000 and falls by tenfold each time no more subtraction fits,
	 * giving "000042".
	 */
	private static char[] getDigits( int n, int size )
	{
		//Predetermine the value of the greatest digit, (e.g. 100000, etc.)
		int d = 1;
		for ( int s = size; --s > 0; d *= 10 );

		//Zero-padded decimal digits, without String.format().
		char[] c = new char[ size ];

		int x = d;
		int index = 0;
		d = 0;

		while ( x > 0 )
		{
			if ( n >= x )
			{
				++d;
				n -= x;
			}
			else
			{
				c[ index++ ] = CHARS_DIGITS[ d ];
				d = 0;
				x /= 10;
			}
		}

		return c;
	}
	
	/**
	 * Label for the visible menu item at itemIndex, as painted by paintMenu.
	 */
	public abstract String getMenuItem( int itemIndex );
	public abstract boolean isAllUnlocked();
	
	public abstract boolean hasAward(int awardsID);
	
	public abstract int  numAchieved();
}
