package Ben10.UA;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Stands for the MIDP lcdui Graphics: draws on a mutable Bitmap through a Canvas. The translation
 * is kept here and added to every coordinate; setClip replaces the clip, as in MIDP.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/**
	 * Linear part of each Sprite transform, indexed by its value: x' = a*u + b*v, y' = c*u + d*v
	 * for a point (u, v) of the source region, as { a, b, c, d }. Transforms 4 to 7 swap width
	 * and height.
	 */
	private static final int[][] TRANSFORMS = {
		{ 1, 0, 0, 1 },		// TRANS_NONE
		{ 1, 0, 0, -1 },	// TRANS_MIRROR_ROT180
		{ -1, 0, 0, 1 },	// TRANS_MIRROR
		{ -1, 0, 0, -1 },	// TRANS_ROT180
		{ 0, 1, 1, 0 },		// TRANS_MIRROR_ROT270
		{ 0, -1, 1, 0 },	// TRANS_ROT90
		{ 0, 1, -1, 0 },	// TRANS_ROT270
		{ 0, -1, -1, 0 } };	// TRANS_MIRROR_ROT90

	private final Canvas canvas;
	/** Save count of the unclipped canvas; setClip restores to it before clipping again. */
	private final int base;
	private final Paint paint = new Paint();
	private int transX, transY;

	private final Rect src = new Rect();
	private final RectF dst = new RectF();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];

	/** Draws on target, which must be mutable; no translation, no clip. */
	public Graphics(Bitmap target) {
		this.canvas = new Canvas(target);
		this.base = this.canvas.getSaveCount();
		this.paint.setAntiAlias(false);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(0xFF000000);
		this.values[8] = 1;
	}

	/** Sets an opaque colour; the top byte is ignored. */
	public void setColor(int rgb) {
		this.paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) return;
		x += this.transX;
		y += this.transY;
		this.canvas.drawRect(x, y, x + w, y + h, this.paint);
	}

	/** Outlines the rectangle, covering (w+1) x (h+1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y + 1, 1, h - 1);
		fillRect(x + w, y + 1, 1, h - 1);
	}

	/** Draws img anchored at (x, y); a null image draws nothing. */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) return;
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws the region (sx, sy, w, h) of img with a Sprite transform, anchoring the transformed
	 * rectangle at (x, y). The part of the region outside the image is left undrawn.
	 */
	public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (img == null || w <= 0 || h <= 0) return;
		Bitmap bitmap = img.bitmap;

		// Size of the transformed rectangle, then the anchor.
		int tw = w, th = h;
		if (transform >= 4) {
			tw = h;
			th = w;
		}
		if ((anchor & RIGHT) != 0) {
			x -= tw;
		} else if ((anchor & HCENTER) != 0) {
			x -= tw >> 1;
		}
		if ((anchor & BOTTOM) != 0) {
			y -= th;
		} else if ((anchor & VCENTER) != 0) {
			y -= th >> 1;
		}
		x += this.transX;
		y += this.transY;

		// Keep the region inside the image.
		int x0 = Math.max(sx, 0);
		int y0 = Math.max(sy, 0);
		int x1 = Math.min(sx + w, bitmap.getWidth());
		int y1 = Math.min(sy + h, bitmap.getHeight());
		if (x0 >= x1 || y0 >= y1) return;
		this.src.set(x0, y0, x1, y1);
		// Where that part lies inside the untransformed region.
		this.dst.set(x0 - sx, y0 - sy, x1 - sx, y1 - sy);

		if (transform == 0) {
			this.dst.offset(x, y);
			this.canvas.drawBitmap(bitmap, this.src, this.dst, null);
			return;
		}

		// Map the region onto [0, tw) x [0, th) at (x, y); a negative coefficient flips an
		// axis, so its extent moves into the translation.
		int[] t = TRANSFORMS[transform];
		this.values[0] = t[0];
		this.values[1] = t[1];
		this.values[2] = x + (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0);
		this.values[3] = t[2];
		this.values[4] = t[3];
		this.values[5] = y + (t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0);
		this.matrix.setValues(this.values);

		this.canvas.save();
		this.canvas.concat(this.matrix);
		this.canvas.drawBitmap(bitmap, this.src, this.dst, null);
		this.canvas.restore();
	}

	/** Replaces the clip; the rectangle is in translated coordinates. */
	public void setClip(int x, int y, int w, int h) {
		x += this.transX;
		y += this.transY;
		this.canvas.restoreToCount(this.base);
		this.canvas.save();
		this.canvas.clipRect(x, y, x + Math.max(w, 0), y + Math.max(h, 0));
	}

	/** Moves the origin by (dx, dy); translations add up. */
	public void translate(int dx, int dy) {
		this.transX += dx;
		this.transY += dy;
	}
}
