/*
 * Generates the game's binary data files from code: Java2D images stored as PNG, string tables,
 * bitmap fonts, byte scripts, sine and cosine tables, and stage layouts. Every archive is built
 * the same way. begin() opens a fresh in-memory stream in the shared static fields buf and out,
 * res() appends length-prefixed entries, and end() writes the buffer to a file under dir. Because
 * buf and out are shared, archives must be built one at a time, each begin() matched by its own
 * end() before the next begin(). main sets dir and the label font first, because end() and lab()
 * read those statics.
 */
import java.awt.*;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Writes every data file the game reads (blank placeholder art, plain texts, levels).
 * Usage: java tools/MakeData.java src/main/assets
 * Formats: see the notes on the game data; string tables are int count + count x writeUTF.
 */
public class MakeData {
	/**
	 * Directory prefix for the font file; createFont reads from here, so if the file is absent
	 * main throws before any data file is written.
	 */
	static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
	/**
	 * Output directory set by main; end() resolves every file name against it.
	 */
	static File dir;
	/**
	 * Buffer and stream of the archive being built; each begin() replaces both, so bytes written
	 * without a matching end() are dropped.
	 */
	static ByteArrayOutputStream buf;
	static DataOutputStream out;
	/**
	 * 9-point label font for lab(), assigned in main before any labelled image is drawn.
	 */
	static Font small;

	public static void main(String[] args) throws Exception {
		// Headless mode lets AWT fonts and offscreen drawing work without a display.
		System.setProperty("java.awt.headless", "true");
		dir = new File(args.length > 0 ? args[0] : "src/main/assets");
		// The result of mkdirs is ignored, so a directory that cannot be created only shows up as
		// an exception when end() opens a file.
		dir.mkdirs();
		Font bold = Font.createFont(Font.TRUETYPE_FONT, new File(FONTS + "DejaVuSans-Bold.ttf"));
		small = bold.deriveFont(9f);
		// small must be set before ui() and actors(), which label images through lab(); texts gets
		// its own 12-point font for the glyph sheets.
		texts(bold.deriveFont(12f));
		ui();
		res();
		actors();
		zones();
		stages();
	}

	// ---- output helpers ----

	static void begin() {
		// Starting a new buffer discards whatever the previous archive left in buf.
		buf = new ByteArrayOutputStream();
		out = new DataOutputStream(buf);
	}

	static void end(String name) throws IOException {
		// Flushing first makes sure every byte written through the DataOutputStream is in buf
		// before it is copied.
		out.flush();
		// try-with-resources closes the file even if writeTo fails; an existing file with the same
		// name is overwritten.
		try (FileOutputStream f = new FileOutputStream(new File(dir, name))) {
			buf.writeTo(f);
		}
	}

	/** One length-prefixed resource. */
	static void res(byte[] b) throws IOException {
		// Each entry is a 4-byte big-endian length followed by the raw bytes, so b("1,2") is
		// stored as 00 00 00 02 01 02 and a reader can skip an entry it does not need.
		out.writeInt(b.length);
		out.write(b);
	}

	/**
	 * Convenience overload: the image is encoded as PNG, then stored as one length-prefixed entry.
	 */
	static void res(BufferedImage img) throws IOException {
		res(png(img));
	}

	/**
	 * PNG keeps the ARGB alpha channel, so transparent areas around ovals survive encoding.
	 */
	static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/**
	 * Writes a bare PNG with no length prefix, producing an ordinary image file rather than an
	 * archive.
	 */
	static void file(String name, BufferedImage img) throws IOException {
		begin();
		out.write(png(img));
		end(name);
	}

	/** Bytes from "1,2 -3 ..." (signed values allowed). */
	static byte[] b(String s) {
		// Tokens are split on runs of spaces or commas after trimming, so "4,0,1,0 9" gives five
		// values; an empty or blank string yields one empty token and parseInt throws.
		String[] p = s.trim().split("[ ,]+");
		byte[] r = new byte[p.length];
		for (int i = 0; i < p.length; i++)
			r[i] = (byte) Integer.parseInt(p[i]);
		// The cast keeps the low 8 bits, so -1 is stored as 0xFF.
		return r;
	}

	// ---- image helpers ----

	static BufferedImage blank(int w, int h) {
		// TYPE_INT_ARGB pixels start fully transparent.
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Antialiased drawing for shapes and text; img() uses plain createGraphics instead, so its
	 * rectangles keep hard edges.
	 */
	static Graphics2D gfx(BufferedImage img) {
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	static Color dark(int rgb) {
		// Each darker() scales every channel by 0.7 and truncates, so 0xF0E040 (240,224,64)
		// becomes (168,156,44), then (117,109,30).
		return new Color(rgb).darker().darker();
	}

	/** Frames of w x fh stacked vertically, frame i filled with cols[i] and a 1-px darker border. */
	static BufferedImage img(int w, int fh, int... cols) {
		// Strip height is fh times the number of colours, e.g. 6 frames of 22x20 give a 22x120
		// image.
		BufferedImage img = blank(w, fh * cols.length);
		Graphics2D g = img.createGraphics();
		for (int i = 0; i < cols.length; i++) {
			// The whole frame is filled with the dark colour, then the inner colour inset by one
			// pixel, leaving a 1-px border; new Color(int) ignores alpha, so every frame is
			// opaque.
			g.setColor(dark(cols[i]));
			g.fillRect(0, i * fh, w, fh);
			g.setColor(new Color(cols[i]));
			g.fillRect(1, i * fh + 1, w - 2, fh - 2);
		}
		return img;
	}

	/** Frames of w x fh, each an ellipse (transparent around it). */
	static BufferedImage ovals(int w, int fh, int... cols) {
		BufferedImage img = blank(w, fh * cols.length);
		Graphics2D g = gfx(img);
		for (int i = 0; i < cols.length; i++) {
			// The two-argument constructor takes the top byte as alpha, so 0x60000000 draws
			// translucent black and a value with no alpha byte would be invisible.
			g.setColor(new Color(cols[i], true));
			g.fill(new Ellipse2D.Float(0, i * fh, w, fh));
		}
		return img;
	}

	/**
	 * Builds an array of n copies of one colour, used to give a strip n identical frames.
	 */
	static int[] rep(int col, int n) {
		int[] r = new int[n];
		Arrays.fill(r, col);
		return r;
	}

	/** Writes a centred label into frame i of a strip with frame height fh. */
	static BufferedImage lab(BufferedImage img, int fh, String... labels) {
		Graphics2D g = gfx(img);
		g.setFont(small);
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < labels.length; i++) {
			// x centres the text width; the baseline sits at frame top plus (fh + ascent -
			// descent) / 2, which centres the glyph box vertically inside frame i.
			int x = (img.getWidth() - fm.stringWidth(labels[i])) / 2;
			int y = i * fh + (fh + fm.getAscent() - fm.getDescent()) / 2;
			g.setColor(Color.BLACK);
			// A black copy offset one pixel down and right, drawn under the white text, gives a
			// drop shadow.
			g.drawString(labels[i], x + 1, y + 1);
			g.setColor(Color.WHITE);
			g.drawString(labels[i], x, y);
		}
		return img;
	}

	/**
	 * One triangle per frame: direction 0 points up, with its apex at the frame top, and any other
	 * value points down.
	 */
	static BufferedImage arrows(int w, int fh, int col, int... dirs) {
		BufferedImage img = blank(w, fh * dirs.length);
		Graphics2D g = gfx(img);
		g.setColor(new Color(col));
		for (int i = 0; i < dirs.length; i++) {
			int y = i * fh;
			if (dirs[i] == 0)
				g.fillPolygon(new int[] {0, w / 2, w}, new int[] {y + fh, y, y + fh}, 3);
			else
				g.fillPolygon(new int[] {0, w / 2, w}, new int[] {y, y + fh, y}, 3);
		}
		return img;
	}

	// ---- texts and fonts ----

	static void strings(String name, String all) throws IOException {
		// The limit of -1 keeps trailing empty strings, so the count always equals the number of
		// separators plus one; writeUTF stores a 2-byte length and throws for any string over
		// 65535 encoded bytes.
		String[] s = all.split("\\|", -1);
		begin();
		out.writeInt(s.length);
		for (String t : s)
			out.writeUTF(t);
		end(name);
	}

	/**
	 * Writes the locale and language-name tables, both text sets, and two fonts covering every
	 * character those texts use.
	 */
	static void texts(Font f) throws IOException {
		strings("locales.bin", "en|es");
		strings("langs.bin", "English|Español");
		// Printable ASCII 32 to 126 is always covered; the TreeSet sorts by char code and drops
		// duplicates, so the glyph table is in code order.
		TreeSet<Character> chars = new TreeSet<>();
		for (char c = 32; c < 127; c++)
			chars.add(c);
		// Only characters at or above 128 are added from the texts, so accented letters and
		// inverted punctuation get glyphs; "Español" is included because langs.bin contains it.
		for (String[] t : new String[][] {EN, ES, {"Español"}})
			for (String s : t)
				for (char c : s.toCharArray())
					if (c >= 128)
						chars.add(c);
		// Group i is written from EN[i] and ES[i], so this order must match the order of the EN
		// and ES arrays, e.g. en_menu.bin comes from EN[0].
		String[] names = {"menu", "misc", "help", "dialogue", "credits", "awards"};
		for (int i = 0; i < names.length; i++) {
			strings("en_" + names[i] + ".bin", EN[i]);
			strings("es_" + names[i] + ".bin", ES[i]);
		}
		// Both fonts receive the same sorted set, so glyph index n is the same character in each.
		font("font_18x16.cf", f, chars, false);
		font("font-inv_18x16.cf", f, chars, true);
	}

	/** Bitmap font: cell w/h, line spacing, glyph table, PNG of one glyph per 18x16 cell. */
	static void font(String name, Font f, Set<Character> chars, boolean inv) throws IOException {
		// The sheet is one 18-px-wide column with one 16-px cell per glyph, from top to bottom.
		int cw = 18, ch = 16, n = chars.size();
		BufferedImage img = blank(cw, n * ch);
		Graphics2D g = gfx(img);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		begin();
		// Header: cell width, cell height and the spacing byte, then an int glyph count followed
		// by one (char, width) pair per glyph.
		out.writeByte(cw);
		out.writeByte(ch);
		out.writeByte(18);
		out.writeInt(n);
		int i = 0;
		for (char c : chars) {
			String s = String.valueOf(c);
			// The baseline is 12 px below the cell top; the light font starts at x = 1 so its
			// outline has room on the left.
			int y = i++ * ch + 12, x = inv ? 0 : 1;
			if (!inv) {
				// dark outline for the light font
				g.setColor(new Color(0x002000));
				// d from 0 to 8 gives offsets (d % 3 - 1, d / 3 - 1) across a 3x3 block; d == 4 is
				// the centre (0,0) and is skipped, so eight shifted copies form a 1-px outline
				// under the main glyph.
				for (int d = 0; d < 9; d++)
					if (d != 4)
						g.drawString(s, x + d % 3 - 1, y + d / 3 - 1);
			}
			g.setColor(new Color(inv ? 0x003000 : 0xFFFFFF));
			g.drawString(s, x, y);
			// writeChar stores the 16-bit code unit, big-endian.
			out.writeChar(c);
			// The advance width gains 1 px in the light font to cover the outline and is capped at
			// the cell width, e.g. a 7-px glyph gets 8 in the light font and 7 in the inverse one.
			out.writeByte(Math.min(cw, fm.charWidth(c) + (inv ? 0 : 1)));
		}
		// The glyph sheet follows the table as one length-prefixed PNG entry.
		res(img);
		end(name);
	}

	// ---- UI images ----

	static final int BG = 0x0E3A12, SHADE = 0x082808, BAR = 0x2E7D32, HI = 0xF0E040;

	/**
	 * Builds the four UI archives and the standalone PNGs; entries carry no names, only their
	 * position, so inserting one shifts every entry after it.
	 */
	static void ui() throws IOException {
		// preload.bin
		begin();
		res(img(240, 400, BG));
		res(img(240, 400, SHADE));
		res(img(240, 24, BAR));
		res(img(24, 400, BAR));
		// Selection strip: a 32x63 dark fill with three 19-px bright bars at y 1, 22 and 43,
		// leaving dark rows at 0, 20-21, 41-42 and 62; the first bar starts at x 1 and the last
		// ends at x 30.
		BufferedImage sel = blank(32, 63);
		Graphics2D g = sel.createGraphics();
		g.setColor(dark(HI));
		g.fillRect(0, 0, 32, 63);
		g.setColor(new Color(HI));
		g.fillRect(1, 1, 31, 19);
		g.fillRect(0, 22, 32, 19);
		g.fillRect(0, 43, 31, 19);
		res(sel);
		res(img(240, 24, SHADE));
		String[] keys = {"OK", "<", "X", "II", ">>", ">"};
		// Six 22x20 key frames labelled in keys order, once in each of two colours.
		res(lab(img(22, 20, rep(0x3060A0, 6)), 20, keys));
		res(lab(img(22, 20, rep(0x80A0E0, 6)), 20, keys));
		res(img(4, 4, rep(0xA0D0A0, 4)));
		res(img(4, 4, rep(0x60A060, 4)));
		end("preload.bin");

		// ui.bin
		begin();
		res(img(240, 400, 0x124A18));
		res(lab(img(60, 84, 0x40A040, 0x60C060), 84, "LOGO", "LOGO"));
		res(img(240, 38, 0x203020));
		res(lab(img(37, 35, 0xC0A080, 0xE06020, 0x60B0F0, 0x70A040), 35, "H", "1", "2", "3"));
		res(img(12, 8, 0xE02020));
		res(img(16, 16, 0xF08000));
		res(img(18, 19, 0x208020, 0x80FF80));
		// Two frames, the up arrow first and the down arrow second.
		res(arrows(9, 5, 0xFFFFFF, 0, 1));
		res(img(9, 9, 0xF0F0F0));
		res(arrows(16, 16, 0xFFFF00, 1));
		end("ui.bin");

		// touch.bin
		begin();
		res(img(240, 172, 0x202820));
		String[] pad = {"N", "S", "W", "E", "NW", "NE", "SW", "SE"};
		res(lab(img(26, 26, rep(0x506050, 8)), 26, pad));
		res(lab(img(26, 26, rep(0x90B090, 8)), 26, pad));
		// Alpha 0xFF makes both round buttons opaque.
		res(lab(ovals(68, 68, 0xFFC02020, 0xFFF0A000), 68, "FIRE", "ULT"));
		end("touch.bin");

		// cutscenes.bin: portraits (hero, elder, friend, boss, spare), next icon, dialogue records
		begin();
		res(lab(img(44, 44, 0xC0A080, 0x8080C0, 0xD070A0, 0x8030A0, 0x808080), 44, "HERO", "ELDER", "FRIEND", "BOSS", "-"));
		res(img(8, 8, 0xFFFFFF));
		// Eight records of 8 bytes each: bytes 0 and 4 hold s, byte 3 holds 2s, byte 7 holds 2s+1
		// and byte 5 is 1 for s = 3, 3 for s = 4 to 6 and 2 otherwise; the rest stay 0, e.g. s = 3
		// gives 3,0,0,6,3,1,0,7.
		byte[] d = new byte[64];
		for (int s = 0; s < 8; s++) {
			d[s * 8] = d[s * 8 + 4] = (byte) s;
			d[s * 8 + 3] = (byte) (2 * s);
			d[s * 8 + 5] = (byte) (s == 3 ? 1 : s >= 4 && s <= 6 ? 3 : 2);
			d[s * 8 + 7] = (byte) (2 * s + 1);
		}
		res(d);
		end("cutscenes.bin");

		int[] cut = {0x604020, 0x204060, 0x206040, 0x502050};
		for (int i = 0; i < 4; i++)
			file("cutscene" + i + ".png", lab(img(240, 200, cut[i]), 200, "SCENE " + (i + 1)));
		for (int i = 0; i < 9; i++)
			file("award" + i + ".png", lab(ovals(100, 100, 0xFF000000 | Color.HSBtoRGB(i / 9f, 0.7f, 0.9f)), 100, "" + (i + 1)));
		file("cn.png", lab(img(200, 100, 0x303030), 100, "LOGO 1"));
		file("rsg.png", lab(img(200, 100, 0x304060), 100, "LOGO 2"));
		file("title.png", lab(img(240, 300, 0x1E5A22), 300, "TITLE"));
	}

	// ---- res.bin: scripts, cos, sin ----

	static void res() throws IOException {
		// A, W and F are fragments appended to the scripts below; their leading spaces keep the
		// tokens separate after b() splits them.
		String A = " 4,0,1,0", W = " 4,0,2,0", F = " 7,1,1,0,0,0,0";
		String hero = "0,8,0,24,1,0,1,0,0", shot = "9,3,4,64,0,2,-1,0,0" + A + A;
		String pick = "8,6,0,0,1,0,0,0,0" + A, pers = "1,8,0,0,1,0,1,0,0" + A + A + A;
		String pris = "6,8,0,0,3,0,1,0,0" + A, ball = "9,4,4,32,0,1,0,0,0" + A;
		String spec = "11,0,0,0,1,0,-1,0,0" + A;
		// Each string becomes one length-prefixed byte entry in array order, ahead of the two trig
		// tables.
		String[] s = {
			hero + W + W + A + F + A + F, hero + W + W + A + F + A + F,
			hero + W + W + " 5,1,2,0,0" + F + A + F,
			shot, "9,10,0,0,0,8,-1,0,0 9,1,1,0,0,0,0,0,0", shot,
			"9,12,0,0,0,10,-1,0,0" + F + F, "9,4,4,56,0,4,-1,0,0" + A + A,
			"9,8,0,24,0,8,-1,0,0 11,1,1,0,0,0,0,0,0,0,0",
			"2,6,0,16,2,1,0,5,8" + W + W, "2,7,0,16,4,1,0,10,8" + W + W,
			"2,6,0,24,3,1,0,10,8" + W + W, "2,8,0,12,4,1,1,15,8" + W + W + A,
			"2,8,0,12,6,1,1,20,8" + W + W, "2,6,0,12,4,1,0,15,8" + W + W,
			"2,6,0,16,6,1,0,25,8" + W + W + A,
			"9,3,0,32,0,1,-1,0,0" + A, "9,3,4,48,0,1,-1,0,0" + A,
			"4,10,0,0,30,0,2,50,0" + A + A, spec + F, "5,6,0,0,2,6,0,2,0" + A,
			spec + " 7,1,2,0,0,0,0",
			"8,6,0,0,1,0,0,25,0" + A, "8,6,0,0,1,0,0,50,0" + A, pick, pick, pick, pick, pick,
			"1,8,0,0,1,0,1,0,0" + A, pers, pers,
			"7,12,0,0,10,0,-1,0,0" + A + " 6,1,1,0,0,0", spec,
			pris, pris, pris, pris, pris,
			"3,12,0,0,80,0,2,0,0" + A + A + A + A + A, "3,12,0,0,120,0,2,0,0" + A + A + A + A + A,
			ball, ball, ball, ball, spec, spec};
		begin();
		for (String t : s)
			res(b(t));
		// One full turn in 256 steps, scaled by 64 and rounded: i = 0 gives cos 64, i = 32 gives
		// 45, i = 128 gives -64, so every value fits a signed byte.
		byte[] cos = new byte[256], sin = new byte[256];
		for (int i = 0; i < 256; i++) {
			cos[i] = (byte) Math.round(64 * Math.cos(2 * Math.PI * i / 256));
			sin[i] = (byte) Math.round(64 * Math.sin(2 * Math.PI * i / 256));
		}
		res(cos);
		res(sin);
		end("res.bin");
	}

	// ---- actor sprites: one string per type, variants "w x h [x dirs]" ----

	static void sprites(String name, float hue, String... types) throws IOException {
		// Each type gets its own colour, and each space-separated variant "w x h [x dirs]" becomes
		// one strip in the same archive, in order.
		begin();
		for (int t = 0; t < types.length; t++) {
			// The hue moves 0.04 per type and HSBtoRGB uses only its fractional part, so 0.95 + 8
			// x 0.04 = 1.27 wraps to 0.27.
			int col = Color.HSBtoRGB(hue + t * 0.04f, 0.75f, 0.9f);
			for (String v : types[t].split(" ")) {
				String[] p = v.split("x");
				int w = Integer.parseInt(p[0]), h = Integer.parseInt(p[1]);
				int dirs = p.length > 2 ? Integer.parseInt(p[2]) : 1;
				// Direction count sets the frame count: 1 gives 1 frame, 8 gives 5, and any other
				// value gives 3, so "24x32x4" gives three 24x32 frames, a 24x96 image.
				res(img(w, h, rep(col, dirs == 1 ? 1 : dirs == 8 ? 5 : 3)));
			}
		}
		end(name);
	}

	static void actors() throws IOException {
		sprites("spr-sf.bin", 0.05f, "19x30x8 24x30x8 41x47 59x41 32x31", "14x14x16 12x12", "24x49");
		sprites("spr-bc.bin", 0.55f, "24x33x8 26x33x8 41x44 52x33 40x35", "14x14x16 12x12", "36x55");
		sprites("spr-hm.bin", 0.30f, "40x34x8 48x51x8 36x37 57x59 40x35", "12x12 12x12", "32x27");
		sprites("spr-enemies.bin", 0.95f, "23x18", "29x23", "22x17", "41x24", "24x32x4 27x29x8",
				"18x18x8", "20x18", "8x8", "8x8");
		sprites("spr-boss.bin", 0.75f, "51x57 67x66", "42x56", "12x12", "15x15", "15x15", "18x23");
		sprites("spr-characters.bin", 0.45f, "15x27 15x24", "18x24 12x33", "12x26 23x30", "31x31",
				"31x31", "35x30", "18x26", "32x26", "23x26", "30x28");
		sprites("spr-pickups.bin", 0.12f, "12x12", "12x12", "12x12", "12x12", "12x12", "12x12", "12x12");
		sprites("spr-misc.bin", 0.08f, "18x48", "48x21", "15x23", "106x53");
		// effects: 3 frames each, fading ovals
		begin();
		// Five effect sizes, each three ovals whose alpha drops to 0x80 in the last frame.
		int[][] fx = {{21, 30}, {11, 15}, {12, 12}, {15, 15}, {21, 29}};
		for (int[] e : fx)
			res(ovals(e[0], e[1], 0xFFFFF080, 0xFFFFA020, 0x80E04010));
		end("spr-fx.bin");
	}

	// ---- zones: tile strip, [overlay], door, 3 shadows ----

	static void zones() throws IOException {
		// One dark, mid and light colour per zone.
		int[][] c = {{0x3A2A1A, 0x6A4A2A, 0x9A8A6A}, {0x1A2A3A, 0x3A5A7A, 0x8AA0B8}, {0x1A301A, 0x3A5A2A, 0x7A9A5A}};
		for (int z = 0; z < 3; z++) {
			begin();
			// Six 48x36 tile frames: one dark, four mid, one light.
			res(img(48, 36, c[z][0], c[z][1], c[z][1], c[z][1], c[z][1], c[z][2]));
			// Only zone 0 gets this transparent overlay, so zone0.bin holds one more entry than
			// the other zone files and every later entry sits one position further on.
			if (z == 0)
				res(blank(24, 288));
			res(img(28, 30, 0x604030, 0x403020, 0x101010));
			// The shadows are translucent black ellipses in three sizes.
			int sh = 0x60000000;
			res(ovals(12, 5, sh));
			res(ovals(20, 7, sh));
			res(ovals(36, 11, sh));
			end("zone" + z + ".bin");
		}
	}

	// ---- stages: 4 resources per map (tiles, actors, spawns, waves) ----

	static final String P1 = "4,0,0,4,0, 0,0,0,0, 2,A,1, 2,2,3, 4,0,1,6,1, 0,0,0,0, 4,A,1,B,1, 2,2,3";
	/**
	 * Wave templates: the letters A, B and C are replaced by the zone's enemy numbers in sub()
	 * before b() parses them, so each template serves all three zones.
	 */
	static final String P2 = "4,0,2,4,0, 0,0,0,0, 2,B,1, 2,2,3, 4,4,3,5,1, 1,1,1,1, 4,B,1,C,1, 2,2,3";
	static final String END = "3,3,0,8,0, 0,0,0,0, 4,A,1,C,1, 2,2,3";
	static final String PR = "4,0,1,6,0, 0,0,0,0, 2,A,1, 2,2,3, 4,4,3,5,1, 0,0,1,1, 4,B,1,C,1, 2,2,3";
	static final String BS = "3,3,0,4,0, 0,0,0,0, 2,A,1, 2,2,3, 0,0,0,0,0, 1,1,2,2, 0, 0";
	// map kinds: extra actors | waves (towers map has no doors 2/3: its telepads are points 2, 3)
	static final String[][] KIND = {
		{"", P1}, {"4,16,26,2 5,16,38,2 4,80,26,3 5,80,38,3", END}, {"", P2},
		{"P,32,26,0", END}, {"Q,16,26,0 R,80,26,0", END}, {"7,32,50,0 7,64,50,0", P1},
		{"9,32,26,0", PR}, {"9,32,26,0 11,64,26,0", PR}, {"X,48,14,Z", BS}};
	/**
	 * KIND indices per stage; each index adds one map of four entries to the stage file, so stage
	 * 3 with {0, 8} holds eight entries.
	 */
	static final int[][] STAGE = {{0, 1, 2}, {3, 4, 5}, {6, 7, 2}, {0, 8}};
	// per zone: enemy types A B C, prisoner actor indices P Q R, boss actor index X
	static final int[][] ZONE = {{9, 10, 11, 12, 13, 14, 6}, {12, 13, 14, 15, 8, 12, 6}, {15, 13, 11, 14, 15, 8, 10}};

	static void stages() throws IOException {
		// Room layout: byte 0 is width 7, byte 1 height 9, then 63 cells row by row, with 0 on the
		// border and 5 inside; every map reuses this array.
		byte[] room = new byte[65];
		room[0] = 7;
		room[1] = 9;
		for (int r = 0; r < 9; r++)
			for (int c = 0; c < 7; c++)
				room[2 + r * 7 + c] = (byte) (r == 0 || r == 8 || c == 0 || c == 6 ? 0 : 5);
		// 3 zones x 4 stages give twelve files, z0s0.bin to z2s3.bin.
		for (int z = 0; z < 3; z++)
			for (int s = 0; s < 4; s++) {
				begin();
				for (int k : STAGE[s]) {
					String[] m = KIND[k];
					res(room);
					// A fixed first actor, then the map's extras with letters substituted, e.g.
					// KIND 3 in zone 1 turns "P,32,26,0" into "15,32,26,0"; a trailing space from
					// empty extras is trimmed away by b().
					res(b(sub("0,48,62,0 " + m[0], z)));
					// Map kind 1 leaves out the two spawn entries ending in 2 and 3, matching the
					// note that the towers map has no doors 2 and 3.
					res(b("0,53,87,0 2,53,15,1 " + (k == 1 ? "" : "2,21,15,2 2,85,15,3 ") + "5,53,51,0"));
					res(b(sub(m[1], z)));
				}
				end("z" + z + "s" + s + ".bin");
			}
	}

	/**
	 * Keys are replaced in the order A B C P Q R X with ZONE[z][i], then Z with the zone index;
	 * only digits are inserted, so no replacement can create a key for a later step, e.g.
	 * "X,48,14,Z" in zone 2 becomes "10,48,14,2".
	 */
	static String sub(String t, int z) {
		String keys = "ABCPQRX";
		for (int i = 0; i < keys.length(); i++)
			t = t.replace(keys.substring(i, i + 1), "" + ZONE[z][i]);
		return t.replace("Z", "" + z);
	}

	// ---- texts: menu, misc, help, dialogue, credits, awards ('|' separates strings) ----

	static final String[] EN = {
		"Yes|No|Play|Help|Awards|Options|About|Cheats|Exit|Resume|Quit stage|Main menu|Overview|Controls"
		+ "|Aliens|Missions|Settings|Language|Reset game|Credits|Zone %n%|Stage %n%|Sound: On|Sound: Off"
		+ "|Vibration: On|Vibration: Off|Sound test: %n%|Boss of zone: %n%|Start room: %n%|Unlock all: %b%"
		+ "|Invincible: %b%|Ultimate: %b%|Credits|Paused|Enable sound?|Choose a zone|Choose a stage"
		+ "|Quit stage?|Exit game?|Reset game?|Your progress in this stage will be lost."
		+ "|Do you really want to exit?|All progress and awards will be erased.|Stage complete!"
		+ "|Awards %n%/%m%|Lifetime score: %score%|More games",

		"Press any key|Press 0|Touch the screen|Paused|Loading...|%n%/%m%|Locked|???|Location|Cleared"
		+ "|High score|The Scrapyard|The Ice Base|The Old Ruins|Zone %zone% - Stage %stage%\nGet ready!"
		+ "|Game over|Zone|Stage|Score|Destroy the towers!|Rescue the prisoner!|Rescue the prisoners!"
		+ "|Protect your friend!|Protect your friends!|Defeat the boss!|Area clear!\nFind the exit!"
		+ "|New high score!|New stage unlocked!|New zone unlocked!|New award!|Please rotate your device.",

		"Version %version%\n\nAn arcade action game. Fight waves of robots, free the prisoners and stop the boss."
		+ "\n\nAll pictures and sounds in this version are placeholders."
		+ "|Programming\nThe port team\n\nGame design\nThe original team\n\nGame data\nGenerated placeholders"
		+ "\n\nPictures\nPlaceholders\n\nSounds\nPlaceholders\n\nTesting\nThe port team\n\nThanks for playing!"
		+ "|The boss has sent an army of robots through three zones. Take the form of a powerful alien, "
		+ "clear every area and find the exit to move on.\n\nEach zone has four stages. Finish a stage to "
		+ "unlock the next one, and finish the last stage of a zone to unlock the next zone."
		+ "|Touch the arrow pad to move the hero.\n\nThe hero shoots by itself at any robot "
		+ "in sight.\n\nWhen the rage meter is full, the power watch flashes: press fire to unleash the "
		+ "ultimate attack.\n\nTouch the pause button to pause the game."
		+ "|Fire alien\nShoots fireballs. Its ultimate surrounds it with walls of flame.\n\nIce alien\n"
		+ "Shoots ice shards. Its ultimate freezes every enemy, then shatters them.\n\nGiant alien\n"
		+ "Throws heavy punches. Its ultimate shakes the ground and crushes nearby enemies."
		+ "|Every area has a goal, shown when it starts.\n\nTowers: destroy every tower. Each tower keeps a "
		+ "teleporter running, and robots keep coming until it falls.\n\nPrisoners: stand next to a "
		+ "prisoner until the rescue is complete. More robots arrive while you work.\n\nFriends: robots "
		+ "attack the shield around your friends. If a shield breaks, the area is lost. Defeat every wave "
		+ "to keep them safe.\n\nBoss: the boss waits at the end of each zone. It gets angry when half of "
		+ "its energy is gone. Keep moving and keep shooting.\n\nWhen the area is clear, walk through the "
		+ "open exit door.\n\nPickups: hearts give energy, stars fill the rage meter, and special shots "
		+ "give you extra fire power for a while.",

		"Robots everywhere! Time to go hero.|Careful. The boss must be behind this."
		+ "|Brr, this place is freezing. Ice alien, it is your turn!|The boss took more prisoners. We have to find them."
		+ "|Last zone. I need something really big.|Then go giant. We will be right behind you."
		+ "|Somebody is locked up in there!|Free the prisoners. I will watch your back."
		+ "|Found you! Give back what you stole!|Never! Their powers are mine now!"
		+ "|You again? Did you not learn last time?|I am stronger now. You cannot win!"
		+ "|This ends here!|Behold my final form, hero!"
		+ "|The boss is beaten and the prisoners are free.|Great job, hero. Let us go home.",

		"Programming|The port team|Game data|Generated placeholders|Pictures and sounds|Placeholders"
		+ "|Thanks for playing!",

		"Stage Clear|Complete any stage.|Regular|Start 25 stages.|Never Give Up|Fail 10 times."
		+ "|Fire Ultimate|Use the fire alien's ultimate.|Ice Ultimate|Use the ice alien's ultimate."
		+ "|Giant Ultimate|Use the giant alien's ultimate.|Hero|Finish the game."
		+ "|Flawless|Complete a stage without getting hurt.|Millionaire|Score 1,000,000 points in total."};

	/**
	 * ES[i] is written under the same group name as EN[i], and its strings use the same %
	 * placeholders.
	 */
	static final String[] ES = {
		"Sí|No|Jugar|Ayuda|Logros|Opciones|Acerca de|Trucos|Salir|Continuar|Abandonar fase|Menú principal"
		+ "|Resumen|Controles|Alienígenas|Misiones|Ajustes|Idioma|Reiniciar juego|Créditos|Zona %n%|Fase %n%"
		+ "|Sonido: Sí|Sonido: No|Vibración: Sí|Vibración: No|Probar sonido: %n%|Jefe de zona: %n%"
		+ "|Sala inicial: %n%|Desbloquear: %b%|Invencible: %b%|Poder final: %b%|Créditos|Pausa"
		+ "|¿Activar sonido?|Elige una zona|Elige una fase|¿Abandonar fase?|¿Salir del juego?"
		+ "|¿Reiniciar juego?|Perderás el progreso de esta fase.|¿Seguro que quieres salir?"
		+ "|Se borrarán todo el progreso y los logros.|¡Fase superada!|Logros %n%/%m%"
		+ "|Puntuación total: %score%|Más juegos",

		"Pulsa una tecla|Pulsa 0|Toca la pantalla|Pausa|Cargando...|%n%/%m%|Bloqueado|???|Lugar|Superadas"
		+ "|Récord|El Desguace|La Base Helada|Las Ruinas|Zona %zone% - Fase %stage%\n¡Prepárate!"
		+ "|Fin del juego|Zona|Fase|Puntos|¡Destruye las torres!|¡Rescata al prisionero!"
		+ "|¡Rescata a los prisioneros!|¡Protege a tu amiga!|¡Protege a tus amigos!|¡Derrota al jefe!"
		+ "|¡Zona despejada!\n¡Busca la salida!|¡Nuevo récord!|¡Nueva fase desbloqueada!"
		+ "|¡Nueva zona desbloqueada!|¡Nuevo logro!|Gira tu dispositivo.",

		"Versión %version%\n\nUn juego de acción arcade. Lucha contra oleadas de robots, libera a los "
		+ "prisioneros y detén al jefe.\n\nTodas las imágenes y sonidos de esta versión son provisionales."
		+ "|Programación\nEl equipo de la adaptación\n\nDiseño del juego\nEl equipo original\n\nDatos del juego"
		+ "\nMarcadores generados\n\nImágenes\nMarcadores\n\nSonidos\nMarcadores\n\nPruebas\nEl equipo de la "
		+ "adaptación\n\n¡Gracias por jugar!"
		+ "|El jefe ha enviado un ejército de robots a tres zonas. Adopta la forma de un alienígena poderoso, "
		+ "despeja cada área y busca la salida para avanzar.\n\nCada zona tiene cuatro fases. Supera una "
		+ "fase para desbloquear la siguiente, y supera la última fase de una zona para desbloquear la "
		+ "siguiente zona."
		+ "|Toca las flechas para mover al héroe.\n\nEl héroe dispara solo a todo robot "
		+ "que tenga a la vista.\n\nCuando la barra de furia está llena, el reloj de poder parpadea: pulsa "
		+ "disparo para lanzar el ataque final.\n\nToca el botón de pausa para detener el juego."
		+ "|Alienígena de fuego\nLanza bolas de fuego. Su ataque final lo rodea de muros de llamas.\n\n"
		+ "Alienígena de hielo\nLanza fragmentos de hielo. Su ataque final congela a todos los enemigos y "
		+ "luego los rompe.\n\nAlienígena gigante\nDa golpes muy fuertes. Su ataque final sacude el suelo "
		+ "y aplasta a los enemigos cercanos."
		+ "|Cada área tiene un objetivo, que se muestra al empezar.\n\nTorres: destruye todas las torres. "
		+ "Cada torre mantiene activo un teletransportador, y siguen llegando robots hasta que cae.\n\n"
		+ "Prisioneros: quédate junto a un prisionero hasta completar el rescate. Mientras tanto llegan "
		+ "más robots.\n\nAmigos: los robots atacan el escudo de tus amigos. Si un escudo se rompe, pierdes "
		+ "el área. Derrota todas las oleadas para protegerlos.\n\nJefe: el jefe espera al final de cada "
		+ "zona. Se enfada cuando pierde la mitad de su energía. No dejes de moverte ni de disparar.\n\n"
		+ "Cuando el área esté despejada, cruza la puerta de salida.\n\nObjetos: los corazones dan energía, "
		+ "las estrellas llenan la barra de furia y los disparos especiales te dan más potencia durante "
		+ "un tiempo.",

		"¡Robots por todas partes! Hora de ser un héroe.|Cuidado. El jefe debe de estar detrás de esto."
		+ "|Brr, aquí hace mucho frío. ¡Alienígena de hielo, te toca!"
		+ "|El jefe ha capturado a más prisioneros. Hay que encontrarlos."
		+ "|Última zona. Necesito algo muy grande.|Pues usa al gigante. Iremos justo detrás de ti."
		+ "|¡Hay alguien encerrado ahí dentro!|Libera a los prisioneros. Yo te cubro."
		+ "|¡Te encontré! ¡Devuelve lo que robaste!|¡Jamás! ¡Ahora sus poderes son míos!"
		+ "|¿Otra vez tú? ¿No aprendiste la última vez?|Ahora soy más fuerte. ¡No puedes ganar!"
		+ "|¡Esto termina aquí!|¡Contempla mi forma final, héroe!"
		+ "|El jefe ha caído y los prisioneros son libres.|Buen trabajo, héroe. Volvamos a casa.",

		"Programación|El equipo de la adaptación|Datos del juego|Marcadores generados|Imágenes y sonidos"
		+ "|Provisionales|¡Gracias por jugar!",

		"Fase superada|Supera cualquier fase.|Habitual|Empieza 25 fases.|Nunca te rindas|Fracasa 10 veces."
		+ "|Fuego final|Usa el ataque final del alienígena de fuego.|Hielo final"
		+ "|Usa el ataque final del alienígena de hielo.|Gigante final"
		+ "|Usa el ataque final del alienígena gigante.|Héroe|Termina el juego."
		+ "|Impecable|Supera una fase sin recibir daño.|Millonario|Consigue 1.000.000 de puntos en total."};
}
