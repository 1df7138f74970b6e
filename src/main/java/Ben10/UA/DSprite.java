package Ben10.UA;

/** A lightweight sprite drawn from a vertical strip of frames, with optional directional facings and a matte.
 */
public final class DSprite implements DeviceConfig {
	/**
	 * Counts sprites drawn since the last setView; only sprites that pass the view check are
	 * counted.
	 */
	public static int					numPainted;
	public static int					viewWidth;
	public static int					viewHeight;
	
	/** Transforms for each quarter of a 16-facing sprite. */
	public static final int				TRANSFORM_16[] = {
		Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };
	/** Mirrored facings. */
	public static final int				MIRROR_16[] = {
		Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270, Sprite.TRANS_MIRROR };

	/**
	 * Maps 16 directions to 8 facings; facings above 4 are drawn as mirrored copies of facings 3,
	 * 2 and 1.
	 */
	public static final int[]			DIRECTION_8 = {
		0, 1, 1, 1, 2, 3, 3, 3, 4, 5, 5, 5, 6, 7, 7, 7 };
	/**
	 * Maps 16 directions to 4 facings; facing 3 is drawn as a mirrored copy of facing 1.
	 */
	public static final int[]			DIRECTION_4 = {
		0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 0, 0 };
	
	/** Which image to use to draw the sprite. */
	private Image						image;
	/** Reference pixel locations that align the sprite over a position. */
	private int							refPixelX, refPixelY;
	/** Sprite dimensions. */
	private int							width, height;
	/** How many frames are in the sprite? */
	private int							numFrames;
	/**
	 * Facings per animation frame; 1 means the sprite isn't directional.
	 */
	private int							numDirs;
	/** Matte sprite, if one was created. */
	public DSprite						matte;

	public DSprite(Image image, int frameWidth, int frameHeight) {
		create(image, frameWidth, frameHeight);
	}

	public DSprite(byte[] data, int frameWidth, int frameHeight, int maskColorRGB) {
		Image image = Image.createImage(data, 0, data.length);
		create(image, frameWidth, frameHeight);

		// Create a matte if a colour was given.
		if (maskColorRGB != 0) {
			// The matte shares the frame size, so it can be painted with the same frame indices.
			Image maskSprite = Main.createMatte(data, maskColorRGB);
			this.matte = new DSprite(maskSprite, frameWidth, frameHeight);
		}
	}

	/** Creates the sprite from an existing image of its entire sprite strip.
	 * @param image the image that contains all of the sprite's frames.
	 * @param frameWidth the width of one frame, in pixels.
	 * @param frameHeight the height of one frame, in pixels.
	 */
	public void create (Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.width = frameWidth;
		this.height = frameHeight;
		// Frames are stacked vertically; a remainder row shorter than frameHeight is ignored.
		this.numFrames = image.getHeight() / frameHeight;
		this.numDirs = 1;
	}

	public void setDirections(int dirs) {
		this.numDirs = dirs;

		// Keep the matte in step.
		if (this.matte != null) this.matte.numDirs = dirs;
	}

	/** Returns the width of one frame.
	 * @return the width of one frame.
	 */
	public int getWidth () {
		return this.width;
	}

	/** Returns the height of one frame.
	 * @return the height of one frame.
	 */
	public int getHeight () {
		return this.height;
	}

	public int getRawFrameCount () {
		return this.numFrames;
	}

	/** Specifies which pixel in the sprite frame should be set to the defined location on the graphics object.
	 * @param x the x-position that the reference pixel should reside at.
	 * @param y the y-position that the reference pixel should reside at.
	 */
	public void setRefPixelPosition (int x, int y) {
		this.refPixelX = x;
		this.refPixelY = y;

		// Ditto with the matte.
		if (this.matte != null) this.matte.setRefPixelPosition(x, y);
	}

	/** Draws the specified frame of the sprite on the given {@link Graphics} object, adjusted by the given anchor and
	 * the reference pixel specified in {@link #setRefPixelPosition(int,int)}.
	 * @param g The graphics object on which the frame will be drawn.
	 * @param frameStart The frame number (zero indexed) to be drawn.
	 */
	public void paint (Graphics g, int x, int y, int frameStart, int anchor) {
		// Anchor bits shift the point to the top-left first, before the reference pixel is
		// applied.
		if ((anchor & Graphics.RIGHT) > 0) {
			x -= this.width;
		} else if ((anchor & Graphics.HCENTER) > 0) {
			x -= this.width>>1;
		}
		if ((anchor & Graphics.BOTTOM) > 0) {
			y -= this.height;
		} else if ((anchor & Graphics.VCENTER) > 0) {
			y -= this.height>>1;
		}
		
		this.paint(g, x, y, frameStart);
	}

	/** Draws the specified frame of the sprite on the given {@link Graphics} object. The sprite will be
	 * aligned to the location specified on the graphics object using the reference pixel specified in
	 * {@link #setRefPixelPosition(int,int)}.
	 * @param g The graphics object on which the frame will be drawn.
	 * @param frameStart The frame number (zero indexed) to be drawn.
	 */
	public void paint (Graphics g, int x, int y, int frameStart) {
		// Negative frames are not drawn.
		if (frameStart >= 0) {
			x -= this.refPixelX;
			y -= this.refPixelY;
			
			// Check the boundaries.
			if (viewWidth > 0 && viewHeight > 0) {
				// Culling only runs while setView is active; after clearView, viewWidth and
				// viewHeight are zero and every sprite is drawn.
				if (x >= viewWidth || y >= viewHeight) return;
				// Off the left or top edge.
				if (this.width+x < 0 || this.height+y < 0) return;
				
				++numPainted;
			}

			// Get the frame we want to paint.
			g.drawRegion(this.image, 0, frameStart * this.height, this.width, this.height, 0, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	public void paintDirectional(Graphics g, int x, int y, int frameStart, int dir) {
		// Negative frames are not drawn.
		if (frameStart >= 0) {
			x -= this.refPixelX;
			y -= this.refPixelY;
			
			// Check the boundaries.
			if (viewWidth > 0 && viewHeight > 0) {
				if (x >= viewWidth || y >= viewHeight) return;
				// Off the left or top edge.
				if (this.width+x < 0 || this.height+y < 0) return;
				
				++numPainted;
			}

			// Get the frame we want to paint.
			int trans = 0;
			if (this.numDirs == 16) {
				// Transform to 16-facing sprite.
				int biggerDir = dir >> 2;
				dir &= 0x3;
				
				// Get transform type.
				trans = TRANSFORM_16[biggerDir];
				// Sub-direction 3 reuses stored frame 1 with a mirrored rotation, so each
				// animation frame stores only 3 images.
				if (dir == 3) {
					// Transform is actually reflecting the 1.
					trans = MIRROR_16[biggerDir];
					dir = 1;
				}
				
				// Each animation frame stores 3 images.
				frameStart = frameStart * 3 + dir;
			} else if (this.numDirs == 8) {
				dir = DIRECTION_8[dir];
				if (dir > 4) {
					dir = 8-dir;
					// Shifts x so the mirrored image keeps its reference pixel in place: the new x
					// is the old x plus 2*refPixelX minus width.
					x += (refPixelX<<1) - this.width;
					trans = Sprite.TRANS_MIRROR;
				}
				// 8-direction sprites store facings 0 to 4, so 5 images per animation frame.
				frameStart = frameStart * 5 + dir;
			} else if (this.numDirs == 4) {
				dir = DIRECTION_4[dir];
				if (dir == 3) {
					// Facing 3 is facing 1, mirrored.
					dir = 1;
					x += (refPixelX<<1) - this.width;
					trans = Sprite.TRANS_MIRROR;
				}
				frameStart = frameStart * 3 + dir;
			}
			
			// The eventual call.
			g.drawRegion(this.image, 0, frameStart * this.height, this.width, this.height, trans, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}

	/** Draws a horizontally stretched sprite: frame 0 on the left, frame 2 on the right, and frame 1 tiled
	 * in between.
	 * @param g the graphics object to draw it on.
	 * @param x the x coordinate to draw it on.
	 * @param y the y coordinate to draw it on.
	 * @param stretchWidth the total width to draw.
	 */
	public void paintHStretch (Graphics g, int x, int y, int stretchWidth) {
		int right = x+this.width;
		// mid is where frame 2 starts; if stretchWidth is less than twice the width, the end
		// frames overlap and nothing is tiled.
		int mid = x+stretchWidth-this.width;
		this.paint(g, x, y, 0);
		this.paint(g, mid, y, 2);
		
		int dist = mid-right;
		while (dist > 0) {
			if (dist < this.width) {
				// The last tile is cut to the remaining width so it doesn't cover frame 2.
				g.drawRegion(this.image, 0, this.height, dist, this.height, 0, right, y, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawRegion(this.image, 0, this.height, this.width, this.height, 0, right, y, Graphics.LEFT | Graphics.TOP);
			}
			right += this.width;
			dist -= this.width;
		}
	}

	/**
	 * Call this before painting a frame so culling uses the camera size; it also resets
	 * numPainted.
	 */
	public static void setView (Camera camera) {
		viewWidth = camera.width;
		// Uses getHeight(), so the culling height follows the current shake offset.
		viewHeight = camera.getHeight();
		numPainted = 0;
	}
	
	public static void clearView () {
		viewHeight = viewWidth = 0;
	}
}
