/*
 * Input for the game: touch regions registered by UI for each state (softkeys, menu rows, keys and
 * drag handles), the device keys, the two softkeys, and the menu and text page widgets that UI
 * paints. Everything here runs on the game thread, through GameCanvas.handleEvents. UI hears of
 * input only through inputEvent and handleKey.
 */
package Ben10.UA;

import java.util.Arrays;

public abstract class Touch extends GameCanvas
{
	/**
	 * Key that each d-pad region acts as, by direction index (N, S, W, E, NW, NE, SW, SE): the
	 * phone keypad digit in that direction.
	 */
	static final int[] HARD_KEY_DIGITS = { '2', '8', '4', '6', '1', '3', '7', '9' };

	//Key bits passed to handleKey; bits 0 to 9 are the digit keys.
	public static final int KEY_UP = 1 << 10;
	public static final int KEY_DOWN = 1 << 11;
	public static final int KEY_LEFT = 1 << 12;
	public static final int KEY_RIGHT = 1 << 13;
	public static final int KEY_FIRE = 1 << 14;

	//Kinds of touch region, set by touchSetSystem:
	private static final int KIND_SOFTKEY = 0;
	private static final int KIND_MENU_ROW = 1;
	private static final int KIND_KEY = 2;

	//Fields of each region:
	private static final int REGION_X = 0;
	private static final int REGION_Y = 1;
	private static final int REGION_W = 2;
	private static final int REGION_H = 3;
	private static final int REGION_KIND = 4;
	private static final int REGION_VALUE = 5;
	private static final int REGION_VOLATILE = 6;
	private static final int REGION_DRAG = 7;
	private static final int REGION_MIN = 8;
	private static final int REGION_MAX = 9;
	private static final int REGION_OFFSET = 10;

	private static final int MAX_REGIONS = 32;
	private static final int MAX_POINTERS = 10;

	public boolean isEnabled;		//No input reaches the game while false.
	public int inputState;			//0 game, 1 menu, 2 text page.

	//Menu:
	public int menuId,
				menuCursor,
				menuSize;
	public int[] menuItems;
	public String[] Language_temp;	//Labels of the language menus, by row.

	//Text page:
	public int textAreaId,
				textAreaHeight,
				textHeight;
	private CustomFont textAreaFont;
	private String textAreaText;
	private int[] textAreaFormat;
	private int textAreaWidth,
				textScrollY;

	private int keys;				//Key bits held down.
	private int[] softkeys = { -1, -1 };
	private int[][] regions = new int[ MAX_REGIONS ][ REGION_OFFSET + 1 ];
	private int numRegions;
	private int[] pointerRegion = new int[ MAX_POINTERS ];	//Region each pointer holds, or -1.
	private int[] pointerGrab = new int[ MAX_POINTERS ];		//Pointer y less the drag offset.


	protected Touch( Main m )
	{
		super( m );
		Arrays.fill( pointerRegion, -1 );
	}


	public abstract void inputEvent( int type, int selection );

	public abstract void handleKey( int key );


	//Keys:

	/**
	 * Bit of a MIDP key code: digits give bits 0 to 9, up, down, left, right and select (-1 to
	 * -5) bits 10 to 14, other keys 0.
	 */
	private static int getKeyBit( int key )
	{
		if ( key >= '0' && key <= '9' )
			return 1 << ( key - '0' );
		return key <= -1 && key >= -5 ? 1 << ( 9 - key ) : 0;
	}


	void keyEvent( boolean down, int key )
	{
		int bit = getKeyBit( key );
		if ( !down )
			keys &= ~bit;
		else if ( isEnabled )
		{
			keys |= bit;
			if ( key == KEY_BACK )
				pressBack();
			else if ( inputState == 1 )
				menuKey( bit );
			else
				handleKey( bit );
		}
	}


	/**
	 * Up and down move the cursor, wrapping, and a menu with no cursor starts at its first row.
	 */
	private void menuKey( int bit )
	{
		if ( bit == KEY_UP || bit == KEY_DOWN )
		{
			menuCursor = menuCursor < 0 ? 0 : ( menuCursor + ( bit == KEY_UP ? menuSize - 1 : 1 ) ) % menuSize;
			inputEvent( bit == KEY_UP ? 0 : 1, menuCursor );
		}
		else if ( menuCursor >= 0 )
		{
			if ( bit == KEY_LEFT )
				inputEvent( 2, menuCursor );
			else if ( bit == KEY_RIGHT )
				inputEvent( 3, menuCursor );
			else if ( bit == KEY_FIRE )
				inputEvent( 5, menuCursor );
		}
	}


	/**
	 * Direction 0 to 7 (N, S, W, E, NW, NE, SW, SE) of the keys held, or -1.
	 */
	public int getDirectional()
	{
		for ( int i = HARD_KEY_DIGITS.length; --i >= 0; )
			if ( ( keys & getKeyBit( HARD_KEY_DIGITS[ i ] ) ) != 0 )
				return i;

		int v = ( keys & KEY_UP ) != 0 ? 0 : ( keys & KEY_DOWN ) != 0 ? 1 : -1;
		int h = ( keys & KEY_LEFT ) != 0 ? 2 : ( keys & KEY_RIGHT ) != 0 ? 3 : -1;
		if ( v < 0 || h < 0 )
			return v < 0 ? h : v;
		return 4 + ( v << 1 ) + ( h - 2 );
	}


	public void clearKeyState()
	{
		keys = 0;
	}


	/**
	 * Ends menu input, after an item was chosen.
	 */
	public void exitInput()
	{
		inputState = 0;
	}


	//Softkeys:

	/**
	 * Back, cancel, pause and skip go to the right, the others to the left, unless that side is
	 * taken.
	 */
	public void addSoftkey( int id )
	{
		int side = id >= 3 && id <= 6 ? 1 : 0;
		if ( softkeys[ side ] >= 0 )
			side = 1 - side;
		softkeys[ side ] = id;
	}


	public void clearSoftkeys()
	{
		softkeys[ 0 ] = softkeys[ 1 ] = -1;
	}


	public int getCurrentSoftKey( int side )
	{
		return softkeys[ side ];
	}


	public boolean hasSoftkeys()
	{
		return softkeys[ 0 ] >= 0 || softkeys[ 1 ] >= 0;
	}


	/**
	 * Back leaves the menu or the text page it is on; other softkeys are buttons.
	 */
	private void pressSoftkey( int id )
	{
		if ( id == 4 && inputState == 1 )
			inputEvent( 7, menuId );
		else if ( id == 4 && inputState == 2 )
			inputEvent( 12, textAreaId );
		else
			inputEvent( 30, id );
	}


	/**
	 * The device Back key presses the right softkey (back, pause or skip) if there is one; else
	 * it is button 1.
	 */
	private void pressBack()
	{
		if ( softkeys[ 1 ] >= 0 )
			pressSoftkey( softkeys[ 1 ] );
		else
			inputEvent( 30, 1 );
	}


	//Touch regions:

	public int touchInitialise( int x, int y, int w, int h )
	{
		int[] r = regions[ numRegions ];
		Arrays.fill( r, 0 );
		r[ REGION_X ] = x;
		r[ REGION_Y ] = y;
		r[ REGION_W ] = w;
		r[ REGION_H ] = h;
		r[ REGION_KIND ] = -1;
		return numRegions++;
	}


	/**
	 * Kind 0 makes the region a softkey, 1 a menu row and 2 a key held while touched.
	 */
	public void touchSetSystem( int id, int kind, int value )
	{
		regions[ id ][ REGION_KIND ] = kind;
		regions[ id ][ REGION_VALUE ] = value;
	}


	/**
	 * A pressed volatile region lets go when the finger slides off it, and the next volatile
	 * region under the finger is pressed instead.
	 */
	public void touchSetVolatile( int id )
	{
		regions[ id ][ REGION_VOLATILE ] = 1;
	}


	/**
	 * The region becomes a handle that the finger drags up and down; its offset stays within min
	 * and max, and is kept after release.
	 */
	public void touchSetDrag( int id, int min, int max )
	{
		regions[ id ][ REGION_DRAG ] = 1;
		regions[ id ][ REGION_MIN ] = min;
		regions[ id ][ REGION_MAX ] = max;
	}


	/** Offset of a drag handle; 0 for any other id. */
	public int touchVDragged( int id )
	{
		return id >= 0 && id < numRegions && regions[ id ][ REGION_DRAG ] != 0 ? regions[ id ][ REGION_OFFSET ] : 0;
	}


	public boolean isTouchPressed( int id )
	{
		for ( int p : pointerRegion )
			if ( p >= 0 && p == id )
				return true;
		return false;
	}


	public void clearTouch()
	{
		numRegions = 0;
		Arrays.fill( pointerRegion, -1 );
	}


	/**
	 * The last region registered under x, y, or -1.
	 */
	private int findRegion( int x, int y )
	{
		for ( int i = numRegions; --i >= 0; )
			if ( isInside( regions[ i ], x, y ) )
				return i;
		return -1;
	}


	private static boolean isInside( int[] r, int x, int y )
	{
		y -= r[ REGION_OFFSET ];
		return x >= r[ REGION_X ] && x < r[ REGION_X ] + r[ REGION_W ] && y >= r[ REGION_Y ] && y < r[ REGION_Y ] + r[ REGION_H ];
	}


	void pointerEvent( int action, int id, int x, int y )
	{
		if ( id < 0 || id >= MAX_POINTERS )
			return;

		int held = pointerRegion[ id ];
		if ( action == EVENT_TOUCH_DOWN )
		{
			held = isEnabled ? findRegion( x, y ) : -1;
			if ( held >= 0 )
				pressRegion( id, held, y );
		}
		else if ( held >= 0 && action == EVENT_TOUCH_MOVE )
		{
			int[] r = regions[ held ];
			if ( r[ REGION_DRAG ] != 0 )
				r[ REGION_OFFSET ] = Math.max( r[ REGION_MIN ], Math.min( r[ REGION_MAX ], y - pointerGrab[ id ] ) );
			else if ( r[ REGION_VOLATILE ] != 0 && !isInside( r, x, y ) )
			{
				releaseRegion( id );
				int next = findRegion( x, y );
				if ( next >= 0 && regions[ next ][ REGION_VOLATILE ] != 0 )
					pressRegion( id, next, y );
			}
		}
		else if ( held >= 0 && action == EVENT_TOUCH_UP )
		{
			int kind = regions[ held ][ REGION_KIND ];
			int value = regions[ held ][ REGION_VALUE ];
			boolean inside = isInside( regions[ held ], x, y );
			releaseRegion( id );

			//A release inside the region is a tap.
			if ( inside && kind == KIND_SOFTKEY )
				pressSoftkey( value );
			else if ( inside && kind == KIND_MENU_ROW )
				tapMenuRow( value );
		}
	}


	/**
	 * A key region is pressed as its key.
	 */
	private void pressRegion( int id, int region, int y )
	{
		int[] r = regions[ region ];
		pointerRegion[ id ] = region;
		pointerGrab[ id ] = y - r[ REGION_OFFSET ];
		if ( r[ REGION_KIND ] == KIND_KEY )
		{
			int bit = getKeyBit( r[ REGION_VALUE ] );
			keys |= bit;
			handleKey( bit );
		}
	}


	private void releaseRegion( int id )
	{
		int[] r = regions[ pointerRegion[ id ] ];
		pointerRegion[ id ] = -1;
		if ( r[ REGION_KIND ] == KIND_KEY )
			keys &= ~getKeyBit( r[ REGION_VALUE ] );
	}


	/**
	 * A tap on a row other than the cursor's moves the cursor there first; then the row is
	 * chosen.
	 */
	private void tapMenuRow( int row )
	{
		if ( row != menuCursor )
		{
			int previous = menuCursor;
			menuCursor = row;
			inputEvent( row > previous ? 1 : 0, row );
		}
		if ( isEnabled && inputState == 1 )
			inputEvent( 5, row );
	}


	//Menus:

	/**
	 * Opens a menu of size rows with no row under the cursor; input goes to it.
	 */
	public void menuCall( int id, int[] items, int size )
	{
		menuId = id;
		menuItems = items;
		menuSize = size;
		menuCursor = -1;
		inputState = 1;
	}


	/**
	 * Relabels a row; the menu stays open for input.
	 */
	public void menuSwap( int row, int textId )
	{
		menuItems[ row ] = textId;
		inputState = 1;
	}


	/**
	 * Puts the cursor on the row that holds textId, if any.
	 */
	public void menuSetCursor( int textId )
	{
		for ( int i = menuSize; --i >= 0; )
			if ( menuItems[ i ] == textId )
				menuCursor = i;
	}


	//Text:

	/**
	 * Opens a text page showing numLines lines of text at a time; input goes to it.
	 */
	public void textAreaCall( int pageId, CustomFont font, String text, int[] format, int width, int numLines )
	{
		textAreaId = pageId;
		textAreaFont = font;
		textAreaText = text;
		textAreaFormat = format;
		textAreaWidth = width;
		formatText( font, text, width, format );
		textHeight = format[ 1 ];
		textAreaHeight = font.getLinesHeight( numLines );
		textScrollY = 0;
		inputState = 2;
	}


	/**
	 * Draws the page's visible lines, with x the left edge of its column.
	 */
	public void textAreaPaint( Graphics g, int x, int y, int align )
	{
		g.setClip( x, y, textAreaWidth, textAreaHeight );
		if ( align == Graphics.HCENTER )
			x += textAreaWidth >> 1;
		renderText( g, textAreaFont, textAreaText, textAreaFormat, -1, x, y - textScrollY, align, false );
	}


	/**
	 * Scrolls the page by offset out of range.
	 */
	public void textSetScroll( int offset, int range )
	{
		int max = textHeight - textAreaHeight;
		textScrollY = range <= 0 || max <= 0 ? 0 : Math.max( 0, Math.min( max, offset * max / range ) );
	}


	public int textGetScrollY()
	{
		return textScrollY;
	}


	/**
	 * Breaks text into lines no wider than width, at spaces where it can, and at each '\n'.
	 * format[0] gets the widest line, format[1] the height, format[2] the line count, then a start
	 * and an end index for each line, as many as the array holds.
	 */
	public void formatText( CustomFont font, String text, int width, int[] format )
	{
		int lines = 0, widest = 0, start = 0;
		int length = text == null ? 0 : text.length();

		while ( start < length && 4 + ( lines << 1 ) < format.length )
		{
			int end = start, space = -1, w = 0;
			while ( end < length && text.charAt( end ) != '\n' )
			{
				int cw = font.stringWidth( text.substring( end, end + 1 ) );
				if ( w + cw > width && end > start )
					break;
				if ( text.charAt( end ) == ' ' )
					space = end;
				w += cw;
				++end;
			}

			//Don't split a word that can go on the next line.
			if ( end < length && text.charAt( end ) != '\n' && text.charAt( end ) != ' ' && space > start )
				end = space;

			format[ 3 + ( lines << 1 ) ] = start;
			format[ 4 + ( lines << 1 ) ] = end;
			widest = Math.max( widest, font.stringWidth( text.substring( start, end ) ) );
			++lines;

			start = end;
			if ( start < length && ( text.charAt( start ) == ' ' || text.charAt( start ) == '\n' ) )
				++start;
		}

		format[ 0 ] = widest;
		format[ 1 ] = font.getLinesHeight( lines );
		format[ 2 ] = lines;
	}


	/**
	 * Draws the lines of text that formatText found, from y down. align is 1 to centre each line
	 * on x, 4 to start it at x; a cursor of 0 or more draws only the text before it.
	 */
	public void renderText( Graphics g, CustomFont font, String text, int[] format, int cursor, int x, int y, int align, boolean flag )
	{
		if ( text == null )
			return;

		for ( int i = 0; i < format[ 2 ]; ++i )
		{
			int start = format[ 3 + ( i << 1 ) ];
			int end = Math.min( format[ 4 + ( i << 1 ) ], text.length() );
			if ( cursor >= 0 && end > cursor )
				end = cursor;
			if ( end > start )
				font.drawString( g, text.substring( start, end ), x, y, Graphics.TOP | align );
			y += font.lineSpacing;
		}
	}
}
