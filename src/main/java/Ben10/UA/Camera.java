package Ben10.UA;

/** <p>A camera represents a rectangular portion of the screen that lives in the game's world. A camera also specifies x- and
 * y-offsets for where world elements should be painted onscreen.</p>
 */
public final class Camera implements DeviceConfig, Resources {
	/** Shake index below which a sustained shake restarts from the end of {@link #SHAKES}. */
	private static final int	SHAKE_FADE		= 6;
	/** An array that specifies how many pixels to shake the camera */
	private static final int[]	SHAKES			= {
		0, 1, 0, 1, -1, 2, -1, 3, -2, 2, -1, 4 };
	/** How far to move camera on y axis when tilting up or down. */
	private static final int	FOCUS_AV		= 54;

	/** The camera's x-position in the world. */
	public int			x;
	/** The camera's current vertical shake offset. */
	public int			oy;
	/** Current index into the shake offsets. */
	public int			shake;
	/** How many ticks to shake for. */
	public int			shakeTicks;
	/** y-position of the camera's top edge. */
	private int			y;

	/** Camera's width onscreen. */
	public int	width;
	/** Camera's height onscreen. */
	private int	height;
	/** Leftmost allowable x-position for the camera. */
	private int	minX;
	/** Uppermost allowable y-position for the camera. */
	private int	minY;
	/** Rightmost allowable x-position for the camera. */
	private int	maxX;
	/** Lowermost allowable y-position for the camera. */
	private int	maxY;

	/** Creates a new 'Camera' with the given width and height.
	 * @param width width of the camera in pixels.
	 * @param height height of the camera on the screen, in pixels.
	 */
	public Camera (int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Resets the camera's bounds for a world of the given size.
	 * @param worldWidth the width of the world, in pixels. 
	 * @param worldHeight the height of the world, in pixels.
	 */
	public void reset (int worldWidth, int worldHeight) {
		minX = 0;
		minY = -12;
		// maxX is zero or negative when the world is no wider than the camera; that case is handled below.
		maxX = worldWidth-width;
		maxY = worldHeight-height;
		
		if (maxX <= 0) {
			// Framing.
			minX = maxX >> 1;
			maxX = minX;
			x = minX;
		} 
		
		// minY starts at -12, so framing applies whenever maxY reaches -12, not zero.
		if (maxY <= minY) {
			// Framing.
			minY += (maxY - minY) >> 1;
			maxY = minY;
			y = maxY;
		} 
		
		oy = 0;
		shakeTicks = 0;
	}

	/** Aims the camera at the given (x, y) point in the world.
	 * @param dx x-position of the camera's focus.
	 * @param dy y-position of the camera's focus.
	 * @param dtilt How far up or down the camera will be tilted.
	 */
	public void update (int dx, int dy, int dtilt) {
		// Equal bounds mean the axis was framed in reset, so x stays where reset put it.
		if (this.minX != this.maxX) this.x = limitX(dx - (width >> 1));
		if (this.minY != this.maxY) {
			// Tilt camera.
			this.y = limitY(dy - ((height >> 1) - dtilt*FOCUS_AV));
		}
		
		// Shake camera
		if (this.shake > 0) --this.shake;
		if (this.shakeTicks > 0) {
			--this.shakeTicks;
			// While ticks remain, the index jumps back to the last entry before reaching the quiet
			// low entries, so a sustained shake keeps its larger offsets.
			if (this.shake < SHAKE_FADE) this.shake = SHAKES.length - 1;
		}
		
		// shake(int) sets the index to SHAKES.length, one past the end; this line is only safe
		// because update first decrements the index.
		this.oy = SHAKES[this.shake];
	}

	/** Confines an x-position to the camera's world's leftmost and rightmost boundaries.
	 * @param dstX the x-position to confine.
	 * @return an x-position that is within the camera's world's leftmost and rightmost boundaries.
	 */
	private int limitX (int dstX) {
		if (dstX < minX) {
			dstX = minX;
		} else if (dstX > maxX) {
			dstX = maxX;
		}
		return dstX;
	}

	/** Confines a y-position to the camera's world's uppermost and lowermost boundaries.
	 * @param dstY the y-position to confine.
	 * @return a y-position that is within the camera's world's uppermost and lowermost boundaries.
	 */
	private int limitY (int dstY) {
		if (dstY < minY) {
			dstY = minY;
		} else if (dstY > maxY) {
			dstY = maxY;
		}
		return dstY;
	}

	/** Shake the camera for a number of ticks.
	 * @param ticks how many ticks to shake for.
	 */
	public void shake (int ticks) {
		// Restarts the sequence only when no timed shake is running, so overlapping calls don't
		// reset the fade.
		if (this.shakeTicks == 0) this.shake = SHAKES.length;
		// Extends the shake to the longer duration and never shortens it.
		if (this.shakeTicks < ticks) this.shakeTicks = ticks;
	}

	/** Shake the camera. */
	public void shake () {
		// Starts a short shake that fades through the first SHAKE_FADE entries without touching
		// shakeTicks.
		this.shake = SHAKE_FADE;
	}

	/** Returns the camera's top edge, in world pixels, including the shake offset. */
	public int getY () {
		return this.y + this.oy;
	}

	/** Returns the camera's height. */
	public int getHeight () {
		// Shrinks the height by the shake offset, so the bottom edge stays fixed while the top
		// edge moves.
		return this.height - this.oy;
	}
}
