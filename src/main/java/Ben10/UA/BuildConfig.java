package Ben10.UA;

/** Minimal build configuration.
 */
public final class BuildConfig {
	/** Do we have to print debugging output on the console? */
	public static final boolean DEBUG = false;
}
