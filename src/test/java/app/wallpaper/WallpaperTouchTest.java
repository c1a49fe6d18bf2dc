/*
 * Builds the wallpaper engine as its service would, with GL ES 3 reported, and runs the renderer
 * through surface creation, sizing and a first frame. It then feeds MotionEvents timed by a
 * hand-kept clock. A double tap sets the moon moving at speed -2 toward moonLowY, or +2 back to
 * moonHighY. A drag from the moon's screen point pushes it below the low mark, after which it
 * rises again. The static SkyRenderer fields are reset after each test because they outlive the
 * engine.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.selverel.moonwallpaper.GLWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.moon.util.AppUtils;
import app.render.DaySky;
import app.render.SkyRenderer;
import transform.SpriteTransform;

/** Double tap and drag on the wallpaper, delivered as real MotionEvents to the engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTouchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private GLWallpaperEngine engine;
    private DaySky sky;
    /**
     * Event clock in uptime milliseconds. Each touch advances it by 60 ms, so event times always
     * increase.
     */
    private long time;

    @Before
    public void setUp() {
        time = SystemClock.uptimeMillis();
    }

    @After
    public void tearDown() {
        // These renderer fields are static, so values left by one test would carry into the next.
        SkyRenderer.timeScale = 0f;
        SkyRenderer.initTimeMs = 0L;
        SkyRenderer.lastWidth = 0;
    }

    private void start() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x30000 is the GL ES 3.0 version code. It is set before the service is built, so engine
        // creation sees it.
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        engine = (GLWallpaperEngine) Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 1080, 2400);
        engine.renderer.onDrawFrame(null);
        sky = (DaySky) engine.renderer.scene;
    }

    private void touch(int action, float x, float y) {
        // A down event starts its own gesture. Every later event claims a down time 10 ms before
        // its own time.
        long down = action == MotionEvent.ACTION_DOWN ? time : time - 10;
        engine.onTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
        time += 60;
    }

    private void doubleTap() {
        // The one-second gap separates this tap pair from any earlier gesture. Inside it, the four
        // events are 60 ms apart.
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
    }

    /** Draws frames, each counting ~0.25 s, until the moon stops. */
    private void framesUntilStill() {
        for (int i = 0; i < 200 && sky.moonTransform.speed != 0f; i++) {
            // Backdating the start time by 250 ms makes the next frame count about a quarter
            // second as elapsed. The loop gives up after 200 frames, and the assert then fails if
            // the moon is still moving.
            SkyRenderer.initTimeMs = System.currentTimeMillis() - 250;
            engine.renderer.onDrawFrame(null);
        }
        assertEquals(0f, sky.moonTransform.speed, 0f);
    }

    @Test
    public void doubleTapSendsMoonToWaterAndBack() {
        start();
        // A cleared FLAG_NOT_TOUCHABLE bit means the wallpaper window receives touch events at
        // all.
        int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals("touchable", 0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        SpriteTransform moon = sky.moonTransform;
        float skyY = moon.position[1];
        assertEquals(sky.moonHighY, skyY, 0f);
        // Setting the start time just before this frame keeps its elapsed time near zero, so the
        // moon has not moved before the tap.
        SkyRenderer.initTimeMs = System.currentTimeMillis();
        engine.renderer.onDrawFrame(null);
        doubleTap();
        assertEquals(-2f, moon.speed, 0f);
        // The expected drop is the speed times timeScale as read here. For example, with speed -2
        // and 0.01 the moon sits 0.02 below skyY after one frame.
        float seconds = SkyRenderer.timeScale;
        engine.renderer.onDrawFrame(null);
        assertEquals(skyY - 2f * seconds, moon.position[1], 1e-4f);
        // The location stays 0 while the moon moves. It becomes 1, also stored under moonLocation,
        // only once the moon stops at the low mark.
        assertEquals(0, AppUtils.moonLocation);
        framesUntilStill();
        assertEquals(1, AppUtils.moonLocation);
        assertEquals(1, prefs.getInt("moonLocation", 0));
        assertEquals(sky.moonLowY, moon.position[1], 0f);

        doubleTap();
        assertEquals(2f, moon.speed, 0f);
        framesUntilStill();
        assertEquals(0, prefs.getInt("moonLocation", 1));
        assertEquals(skyY, moon.position[1], 0f);
    }

    @Test
    public void dragDunksMoonAndItFloatsBack() {
        // Storing location 1 before start makes the engine begin with the moon already on the
        // water.
        prefs.edit().putInt("moonLocation", 1).commit();
        start();
        SpriteTransform moon = sky.moonTransform;
        assertEquals(sky.moonLowY, moon.position[1], 0f);
        // A copy is passed so that whatever projectToScreen does with its argument leaves the
        // moon's own array untouched.
        PointF p = sky.projectToScreen(moon.position.clone());
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        // touchState is 3 after a down on the moon. It is 2 once moves of 150 and 300 px have
        // pushed the moon down, and 1 after release, when the moon rises at speed 2.
        assertEquals(3, engine.touchState);
        touch(MotionEvent.ACTION_MOVE, p.x, p.y + 150);
        touch(MotionEvent.ACTION_MOVE, p.x, p.y + 300);
        assertEquals(2, engine.touchState);
        assertTrue(moon.position[1] < sky.moonLowY - 1f);
        touch(MotionEvent.ACTION_UP, p.x, p.y + 300);
        assertEquals(1, engine.touchState);
        assertEquals(2f, moon.speed, 0f);
        framesUntilStill();
        assertEquals(sky.moonLowY, moon.position[1], 0f);
        assertEquals(1, AppUtils.moonLocation);
    }
}
