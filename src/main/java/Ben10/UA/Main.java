package Ben10.UA;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

/**
 * The Activity in the MIDlet's place: it shows the game's View, runs Engine on the game thread,
 * pauses the game when the app is interrupted and finishes when the game ends.
 */
public class Main extends Activity {

    Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine(this);
        setContentView(engine.view);
        engine.view.requestFocus();

        // Engine.start() is empty, so the game thread is started here.
        engine.GameThread = new Thread(engine);
        engine.GameThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hide() runs on the game thread, which opens the pause menu during play.
        engine.queueEvent(GameCanvas.EVENT_HIDE, 0, 0, 0);
    }

    /**
     * Engine.run() calls this on the game thread when the game ends: the Activity then finishes.
     * When Android destroys the Activity, the game is told to exit, and run() saves before it
     * stops.
     */
    @Override
    public void onDestroy() {
        if (Thread.currentThread() == engine.GameThread) {
            runOnUiThread(this::finish);
            return;
        }
        engine.exit();
        try {
            engine.GameThread.join(2000);
        } catch (InterruptedException e) {
        }
        super.onDestroy();
    }

    /**
     * The meta-data value of that name on the application, or null.
     */
    public String getAppProperty(String key) {
        try {
            Bundle data = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = (data == null) ? null : data.get(key);
            return (value == null) ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the URL with the platform; throws when nothing takes it.
     */
    public void platformRequest(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A copy of the PNG of the same size in which every pixel takes the colour rgb and keeps its
     * alpha, so transparent pixels stay transparent.
     */
    public static Image createMatte(byte[] png, int rgb) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length).copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = pixels.length; --i >= 0;) {
            pixels[i] = (pixels[i] & 0xFF000000) | (rgb & 0xFFFFFF);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return new Image(bitmap);
    }
}
