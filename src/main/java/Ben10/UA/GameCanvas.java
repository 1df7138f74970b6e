/*
 * The canvas under the game: a 240 by 400 portrait screen kept in an off-screen bitmap that a
 * small View shows scaled, the queue that carries the View's touches and keys and the Activity's
 * pause onto the game thread, and the helpers for data files, strings, sound, vibration and saved
 * records. It cannot be a View itself: View.animate() is public and UI keeps a private animate().
 */
package Ben10.UA;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public abstract class GameCanvas
{
	//Queued events; touch events carry their action (0 down, 1 move, 2 up).
	public static final int EVENT_TOUCH_DOWN = 0;
	public static final int EVENT_TOUCH_MOVE = 1;
	public static final int EVENT_TOUCH_UP = 2;
	public static final int EVENT_KEY_UP = 3;
	public static final int EVENT_KEY_DOWN = 4;
	public static final int EVENT_HIDE = 5;

	/**
	 * Key code of the device Back key; the other keys arrive as MIDP codes (digits '0' to '9',
	 * -1 to -4 for up, down, left and right, -5 for select).
	 */
	public static final int KEY_BACK = -7;

	private static final String RMS_NAME = "progress";

	/** Assets of the running app; "/x" names the asset "x". */
	private static AssetManager assets;
	private static final Random random = new Random();

	public int screenWidth,
				screenHeight,
				screenHCenter,
				screenVCenter;
	public long time;				//Time of the last frame; 0 before the first one.
	public Thread GameThread;
	public boolean isHidden;		//Set while the app was interrupted, until the next touch or key.

	public int sound;				//Volume out of 100; 0 is off.
	public boolean Sound_on_off;
	public boolean vibrate;

	/** The View that shows the screen and takes touches and keys. */
	public View view;
	Bitmap screen;
	private final ArrayList<int[]> events = new ArrayList<int[]>();
	private DataInputStream stream;
	private MediaPlayer[] players = new MediaPlayer[ Resources.NUM_SOUNDS ];
	private int musicIndex = -1;	//Looping track, or -1.
	private Context context;
	private Vibrator vibrator;


	protected GameCanvas( Main m )
	{
		context = m;
		assets = m.getAssets();
		RecordStore.dir = m.getFilesDir();
		vibrator = (Vibrator) m.getSystemService( Context.VIBRATOR_SERVICE );
		setScreenSize();

		screen = Bitmap.createBitmap( screenWidth, screenHeight, Bitmap.Config.ARGB_8888 );
		screen.eraseColor( Color.BLACK );

		view = new View( m )
		{
			@Override
			protected void onDraw( Canvas canvas )
			{
				synchronized ( screen )
				{
					canvas.drawBitmap( screen, null, getScreenRect( this ), null );
				}
			}

			@Override
			public boolean onTouchEvent( MotionEvent e )
			{
				RectF r = getScreenRect( this );
				int action = e.getActionMasked();
				// Every pointer reports its own move; down and up report only the pointer that
				// changed.
				for ( int i = 0; i < e.getPointerCount(); ++i )
				{
					int type = action == MotionEvent.ACTION_MOVE ? EVENT_TOUCH_MOVE :
						action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ? EVENT_TOUCH_DOWN : EVENT_TOUCH_UP;
					if ( type == EVENT_TOUCH_MOVE || i == e.getActionIndex() )
					{
						int x = (int) ( ( e.getX( i ) - r.left ) * screenWidth / r.width() );
						int y = (int) ( ( e.getY( i ) - r.top ) * screenHeight / r.height() );
						// A cancelled touch is released outside the screen, so it taps nothing.
						if ( action == MotionEvent.ACTION_CANCEL )
							x = y = -1;
						queueEvent( type, e.getPointerId( i ), x, y );
					}
				}
				return true;
			}

			@Override
			public boolean onKeyDown( int keyCode, KeyEvent e )
			{
				int key = getKey( keyCode );
				if ( key != 0 && e.getRepeatCount() == 0 )
					queueEvent( EVENT_KEY_DOWN, key, 0, 0 );
				return key != 0 || super.onKeyDown( keyCode, e );
			}

			@Override
			public boolean onKeyUp( int keyCode, KeyEvent e )
			{
				int key = getKey( keyCode );
				if ( key != 0 )
					queueEvent( EVENT_KEY_UP, key, 0, 0 );
				return key != 0 || super.onKeyUp( keyCode, e );
			}
		};
		view.setFocusable( true );
		view.setFocusableInTouchMode( true );
	}


	/**
	 * The screen scaled to fit the View, centred; the whole View before it is laid out.
	 */
	private RectF getScreenRect( View v )
	{
		float w = v.getWidth(), h = v.getHeight();
		if ( w <= 0 || h <= 0 )
			return new RectF( 0, 0, screenWidth, screenHeight );

		float scale = Math.min( w / screenWidth, h / screenHeight );
		float x = ( w - screenWidth * scale ) / 2, y = ( h - screenHeight * scale ) / 2;
		return new RectF( x, y, x + screenWidth * scale, y + screenHeight * scale );
	}


	private static int getKey( int keyCode )
	{
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_DPAD_UP:		return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN:	return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT:	return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT:	return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:		return -5;
			case KeyEvent.KEYCODE_BACK:			return KEY_BACK;
			default:							break;
		}
		return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? '0' + keyCode - KeyEvent.KEYCODE_0 : 0;
	}


	/**
	 * Called on any thread; handleEvents hands the event on, on the game thread.
	 */
	public void queueEvent( int type, int idOrKey, int x, int y )
	{
		synchronized ( events )
		{
			events.add( new int[] { type, idOrKey, x, y } );
		}
	}


	/**
	 * Runs the queued events on the game thread. While hidden, the first touch or key only shows
	 * the game again.
	 */
	public void handleEvents()
	{
		int[][] list;
		synchronized ( events )
		{
			list = events.toArray( new int[ events.size() ][] );
			events.clear();
		}

		for ( int[] e : list )
		{
			if ( e[ 0 ] == EVENT_HIDE )
			{
				rmsWrite();
				// Only a game that paused itself is hidden; logos, title and loading go on.
				if ( !isHidden && hide() )
				{
					isHidden = true;
					for ( MediaPlayer p : players )
						if ( p != null && p.isPlaying() )
							p.pause();
				}
			}
			else if ( isHidden )
			{
				if ( e[ 0 ] == EVENT_TOUCH_DOWN || e[ 0 ] == EVENT_KEY_DOWN )
				{
					isHidden = false;
					if ( musicIndex >= 0 )
						play( musicIndex, true );
				}
			}
			else if ( e[ 0 ] >= EVENT_KEY_UP )
				keyEvent( e[ 0 ] == EVENT_KEY_DOWN, e[ 1 ] );
			else
				pointerEvent( e[ 0 ], e[ 1 ], e[ 2 ], e[ 3 ] );
		}
	}


	/**
	 * A pointer went down, moved or went up, in screen coordinates.
	 */
	abstract void pointerEvent( int action, int id, int x, int y );

	abstract void keyEvent( boolean down, int key );

	/**
	 * Pauses the game when the app is interrupted; returns false where nothing needs pausing.
	 */
	public abstract boolean hide();

	public abstract void paintCanvas( Graphics g );

	public abstract void paintHidden( Graphics g );

	public abstract void paintRotated( Graphics g );

	public abstract boolean rmsWrite();

	public abstract void playerUpdate( String event );


	public void setScreenSize()
	{
		screenWidth = 240;
		screenHeight = 400;
		screenHCenter = screenWidth >> 1;
		screenVCenter = screenHeight >> 1;
	}


	/**
	 * Draws one frame into the screen bitmap, which keeps its content between frames, and asks
	 * the View to show it.
	 */
	public void paint()
	{
		synchronized ( screen )
		{
			Graphics g = new Graphics( screen );
			if ( DeviceConfig.CHECK_ORIENTATION && view.getWidth() > view.getHeight() )
				paintRotated( g );
			else if ( isHidden )
				paintHidden( g );
			else
				paintCanvas( g );
		}
		view.postInvalidate();
	}


	public void clearClip( Graphics g )
	{
		g.setClip( 0, 0, screenWidth, screenHeight );
	}


	//Data files:

	static InputStream openResource( String name ) throws IOException
	{
		return assets.open( name.substring( 1 ) );
	}


	/**
	 * Opens the one stream that the pull methods read; a stream left open is closed first.
	 */
	public void createStream( String name ) throws IOException
	{
		closeStream();
		stream = new DataInputStream( openResource( name ) );
	}


	public void closeStream()
	{
		try
		{
			if ( stream != null )
				stream.close();
		}
		catch ( IOException e )
		{ }
		stream = null;
	}


	/** Reads a signed byte. */
	public int pull() throws IOException
	{
		return stream.readByte();
	}


	public int pullInt() throws IOException
	{
		return stream.readInt();
	}


	public void readFully( byte[] b, int off, int len ) throws IOException
	{
		stream.readFully( b, off, len );
	}


	/** Reads an int length, then that many bytes. */
	public byte[] pullByteArray() throws IOException
	{
		byte[] b = new byte[ stream.readInt() ];
		stream.readFully( b );
		return b;
	}


	public byte[][] pullByteArrays( int n ) throws IOException
	{
		byte[][] b = new byte[ n ][];
		for ( int i = 0; i < n; ++i )
			b[ i ] = pullByteArray();
		return b;
	}


	public Image pullImage() throws IOException
	{
		byte[] b = pullByteArray();
		return Image.createImage( b, 0, b.length );
	}


	public DSprite pullSprite( int frameWidth, int frameHeight ) throws IOException
	{
		return new DSprite( pullImage(), frameWidth, frameHeight );
	}


	public void skipResources( int n ) throws IOException
	{
		while ( --n >= 0 )
			stream.skipBytes( stream.readInt() );
	}


	/** Reads a whole file, apart from the current stream. */
	public byte[] pullResource( String name ) throws IOException
	{
		InputStream in = openResource( name );
		try
		{
			return in.readAllBytes();
		}
		finally
		{
			in.close();
		}
	}


	/**
	 * Reads a string table: an int count, then each string as modified UTF-8. Returns null when
	 * the file is missing or unreadable.
	 */
	public String[] pullStrings( String filename )
	{
		try
		{
			DataInputStream in = new DataInputStream( openResource( filename ) );
			try
			{
				String[] s = new String[ in.readInt() ];
				for ( int i = 0; i < s.length; ++i )
					s[ i ] = in.readUTF();
				return s;
			}
			finally
			{
				in.close();
			}
		}
		catch ( Exception e )
		{
			return null;
		}
	}


	//Helpers:

	public static String replace( String s, String token, String value )
	{
		return s == null ? null : s.replace( token, value );
	}


	public static String replace( String s, String token, int value )
	{
		return replace( s, token, Integer.toString( value ) );
	}


	public static String replace( String s, String[] tokens, int[] values )
	{
		for ( int i = 0; i < tokens.length; ++i )
			s = replace( s, tokens[ i ], values[ i ] );
		return s;
	}


	/** A number from 0 to n - 1; 0 when n is 0 or less. */
	public static int getRandom( int n )
	{
		return n > 0 ? random.nextInt( n ) : 0;
	}


	/** Android collects by itself; nothing to do here. */
	public static void garbageCollect()
	{ }


	//Sound:

	public void loadSound()
	{
		for ( int i = 0; i < players.length; ++i )
			if ( players[ i ] == null )
				players[ i ] = MediaPlayer.create( context, Resources.SOUND_BGM_RAW[ i ] );
	}


	/**
	 * Mode 0 loops the track as music and leaves it alone if it already loops; mode 1 plays it
	 * once. Any other music stops first.
	 */
	public void playSound( int index, int mode )
	{
		if ( mode == 0 && index == musicIndex )
			return;

		stopSound();
		if ( play( index, mode == 0 ) && mode == 0 )
			musicIndex = index;
	}


	/** Plays an effect once over the music. */
	public void playSfx( int index )
	{
		play( index, false );
	}


	private boolean play( int index, boolean loop )
	{
		MediaPlayer p = index >= 0 && index < players.length ? players[ index ] : null;
		if ( p == null || !Sound_on_off || sound <= 0 )
			return false;

		float volume = sound / 100f;
		p.setVolume( volume, volume );
		p.setLooping( loop );
		p.start();
		return true;
	}


	public void stopSound()
	{
		for ( MediaPlayer p : players )
		{
			if ( p != null && p.isPlaying() )
			{
				p.pause();
				p.seekTo( 0 );
			}
		}
		musicIndex = -1;
	}


	public void vibrate( int ms )
	{
		if ( vibrate && vibrator != null )
			vibrator.vibrate( ms );
	}


	//Saved records:

	/** The record at id, or null if there is none. */
	public byte[] rmsRead( int id )
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore( RMS_NAME, false );
			RecordEnumeration records = rs.enumerateRecords( null, null, false );
			byte[] data = null;
			while ( data == null && records.hasNextElement() )
			{
				boolean found = records.nextRecordId() == id;
				byte[] record = records.nextRecord();
				if ( found )
					data = record;
			}
			rs.closeRecordStore();
			return data;
		}
		catch ( RecordStoreException e )
		{
			return null;
		}
	}


	/** Stores data at id; false for null data or a failed write. */
	public boolean rmsWrite( int id, byte[] data )
	{
		if ( data == null )
			return false;

		try
		{
			RecordStore rs = RecordStore.openRecordStore( RMS_NAME, true );
			if ( id < rs.getNumRecords() )
				rs.setRecord( id, data, 0, data.length );
			else
				rs.addRecord( data, 0, data.length );
			rs.closeRecordStore();
			return true;
		}
		catch ( RecordStoreException e )
		{
			return false;
		}
	}
}
