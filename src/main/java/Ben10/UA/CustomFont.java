package Ben10.UA;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A bitmap font read from a .cf resource: a cell size, a line spacing, one character code and
 * advance per glyph in ascending code order, then a PNG holding the glyph cells stacked
 * vertically in the same order.
 */
public class CustomFont
{
	/** Height of a glyph cell, in pixels. */
	public int cellHeight;
	/** Distance between the tops of successive lines, in pixels. */
	public int lineSpacing;
	/**
	 * 0 for proportional spacing; otherwise the characters given to setMonoSpacing all advance
	 * by the widest of them.
	 */
	public int monoSpaced;

	private int cellWidth;
	private Image image;

	// Character code of each glyph, in ascending order.
	private char[] codes;

	// Per glyph: advance, and whether it takes the common advance under mono spacing.
	private int[] advance;
	private boolean[] mono;
	private int monoAdvance;

	/** Characters the font lacks advance like this glyph; -1 when there is no space. */
	private int spaceGlyph;


	/**
	 * Reads the font from a resource such as "/font_18x16.cf".
	 */
	public CustomFont( String file ) throws IOException
	{
		DataInputStream data = new DataInputStream( GameCanvas.openResource( file ) );
		try
		{
			cellWidth = data.readUnsignedByte();
			cellHeight = data.readUnsignedByte();
			lineSpacing = data.readUnsignedByte();

			int n = data.readInt();
			codes = new char[ n ];
			advance = new int[ n ];
			mono = new boolean[ n ];
			for ( int i = 0; i < n; ++i )
			{
				codes[ i ] = data.readChar();
				advance[ i ] = data.readUnsignedByte();
			}

			byte[] png = new byte[ data.readInt() ];
			data.readFully( png );
			image = Image.createImage( png, 0, png.length );
		}
		finally
		{
			data.close();
		}

		spaceGlyph = glyph( ' ' );
	}

	/**
	 * Registers characters that share one advance, the widest of theirs, while monoSpaced is not 0.
	 */
	public void setMonoSpacing( char[] chars )
	{
		for ( int i = 0; i < chars.length; ++i )
		{
			int g = glyph( chars[i] );
			if ( g >= 0 )
			{
				mono[ g ] = true;
				if ( advance[ g ] > monoAdvance )
					monoAdvance = advance[ g ];
			}
		}
	}

	/** Width of s in pixels; 0 for null. */
	public int stringWidth( String s )
	{
		if ( s == null )
			return 0;
		return charsWidth( s.toCharArray() );
	}

	/** Height of n lines, from the top of the first to the bottom of the last. */
	public int getLinesHeight( int n )
	{
		if ( n <= 0 )
			return 0;
		return ( n - 1 ) * lineSpacing + cellHeight;
	}

	/**
	 * Draws s on one line. The anchor is made of Graphics bits; VCENTER centres the cell height on y.
	 */
	public void drawString( Graphics g, String s, int x, int y, int anchor )
	{
		if ( s != null )
			drawChars( g, s.toCharArray(), x, y, anchor );
	}

	/** Draws the characters of c on one line, anchored as in drawString. */
	public void drawChars( Graphics g, char[] c, int x, int y, int anchor )
	{
		if ( c == null )
			return;

		if ( ( anchor & Graphics.RIGHT ) != 0 )
			x -= charsWidth( c );
		else if ( ( anchor & Graphics.HCENTER ) != 0 )
			x -= charsWidth( c ) >> 1;

		if ( ( anchor & Graphics.BOTTOM ) != 0 )
			y -= cellHeight;
		else if ( ( anchor & Graphics.VCENTER ) != 0 )
			y -= cellHeight >> 1;

		for ( int i = 0; i < c.length; ++i )
		{
			int gl = glyph( c[i] );
			if ( gl >= 0 )
			{
				int w = advance( gl );
				// A mono-spaced glyph is centred in the common advance.
				g.drawRegion( image, 0, gl * cellHeight, cellWidth, cellHeight, 0, x + ( ( w - advance[ gl ] ) >> 1 ), y, 20 );
				x += w;
			}
			else if ( spaceGlyph >= 0 )
				x += advance( spaceGlyph );
		}
	}


	/** Glyph of c, or -1 when the font lacks it. */
	private int glyph( char c )
	{
		int k = Arrays.binarySearch( codes, c );
		return ( k >= 0 ) ? k : -1;
	}

	private int advance( int gl )
	{
		if ( monoSpaced != 0 && mono[ gl ] )
			return monoAdvance;
		return advance[ gl ];
	}

	private int charsWidth( char[] c )
	{
		int w = 0;
		for ( int i = 0; i < c.length; ++i )
		{
			int gl = glyph( c[i] );
			if ( gl < 0 )
				gl = spaceGlyph;
			if ( gl >= 0 )
				w += advance( gl );
		}
		return w;
	}
}
