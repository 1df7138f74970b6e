/*
 * Holds compile-time device settings as interface constants; the selected values near the end draw
 * on the named groups above them.
 */
package Ben10.UA;

/** Compile-time device settings.
 */
public interface DeviceConfig {
	public static final int PORTRAIT   = 0;
	public static final int LANDSCAPE  = 1;

	public static final int XLARGE = 0;
	public static final int LARGE = 1;
	public static final int MEDIUM = 2;
	public static final int SMALL = 3;
	
	public static final int HIGH = 0;
	public static final int MODERATE = 1;
	public static final int LOW = 2;
	
	/**
	 * SQUARE shares the value 2 with MEDIUM and LOW, so a setting's value only means something
	 * within its own group.
	 */
	public static final int SQUARE = 2;
	
	public static final int SONY_ERICSSON = 0;
	public static final int NOKIA_S40 = 1;
	public static final int NOKIA_S60 = 2;
	public static final int MOTOROLA = 3;
	
	/**
	 * These are constant expressions, so Java inlines them wherever they are compared.
	 */
	public static final int DEVICE_CLASS = HIGH;
	public static final int DEVICE_MEMORY = HIGH;
	public static final int DEVICE_SPEED = HIGH;
	public static final int SCREEN_SIZE = XLARGE;
	public static final int SCREEN_ORIENT = PORTRAIT;
	
	/** Constant for pop-up sound volume, out of 100. */
	public static final int SOUND_VOLUME = 100;
	
	public static final int FRAME_LATENCY = 0;
	
	public static final boolean DRAW_REGION = true;
	public static final boolean CHECK_ORIENTATION = false;
	public static final boolean HAS_TOUCHSCREEN = true;
}
