package Ben10.UA;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Stands for the MIDP lcdui Image: an immutable picture held as a Bitmap.
 */
public class Image {
	Bitmap bitmap;

	Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Loads a PNG resource; returns null when it is missing or cannot be decoded.
	 */
	public static Image createImage(String name) {
		InputStream in = null;
		try {
			in = GameCanvas.openResource(name);
			Bitmap b = (in == null) ? null : BitmapFactory.decodeStream(in);
			return (b == null) ? null : new Image(b);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Decodes PNG bytes; throws IllegalArgumentException when they cannot be decoded.
	 */
	public static Image createImage(byte[] data, int off, int len) {
		Bitmap b = BitmapFactory.decodeByteArray(data, off, len);
		if (b == null) throw new IllegalArgumentException("Cannot decode image data");
		return new Image(b);
	}

	public int getWidth() {
		return this.bitmap.getWidth();
	}

	public int getHeight() {
		return this.bitmap.getHeight();
	}
}
