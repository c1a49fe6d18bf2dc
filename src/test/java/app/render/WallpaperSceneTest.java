/*
 * Starts the live wallpaper as the system would and checks what the scene draws for given stored
 * settings. start() sets the GL ES version the device reports, creates the service's engine, then
 * runs the renderer's surface-created, surface-changed and draw callbacks once and makes the
 * engine visible. After each preference edit, changeSurface() repeats surface-changed and a draw,
 * which is where the tests expect settings to be picked up. The TextureUploads shadow keeps a copy
 * of every bitmap sent to GL by texture id, so the moon and theme tests can read pixels from
 * textures the app has already recycled.
 */
package app.render;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.selverel.moonwallpaper.GLWallpaperService;
import com.selverel.moonwallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowToast;


import app.wallpaper.GLWallpaperEngine;

/** The wallpaper scene as the system starts it: service, engine, renderer callbacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextureUploads.class)
public class WallpaperSceneTest {
    /**
     * Surface size passed to every onSurfaceChanged call in these tests.
     */
    private static final int W = 1080, H = 2400;
    private final Context context = RuntimeEnvironment.getApplication();
    private GLWallpaperEngine engine;
    private SceneRenderer renderer;

    @Before
    public void setUp() {
        // The upload map is static and shared by all tests, so it is emptied to hold only this
        // test's textures.
        TextureUploads.byTexture.clear();
    }

    @After
    public void tearDown() {
        // These SkyRenderer fields are static and outlive a test; assertWaterAdvances moves
        // initTimeMs, so all three are set back to zero.
        SkyRenderer.timeScale = 0f;
        SkyRenderer.initTimeMs = 0L;
        SkyRenderer.lastWidth = 0;
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private void start(int glEsVersion) {
        ConfigurationInfo gl = new ConfigurationInfo();
        // Packs major version in the high 16 bits and minor in the low: 0x30000 is GL ES 3.0,
        // 0x20000 is 2.0.
        gl.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        engine = (GLWallpaperEngine) Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        // A null argument is passed; the engine is expected to start without a real surface
        // holder.
        engine.onCreate(null);
        renderer = engine.renderer;
        // The renderer is null when the device reports too old a GL version, and then there are no
        // callbacks to run.
        if (renderer != null) {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, W, H);
            renderer.onDrawFrame(null);
        }
        engine.onVisibilityChanged(true);
    }

    private void changeSurface() {
        // Cleared first so the map only holds textures uploaded for the new surface.
        TextureUploads.byTexture.clear();
        renderer.onSurfaceChanged(null, W, H);
        renderer.onDrawFrame(null);
    }

    @Test
    public void sceneFollowsStoredSettingsAndNeedsGlEs3() {
        start(0x30000);
        assertSame(engine.getSurfaceHolder(), engine.view.getHolder());
        SkyRenderer first = renderer.scene;
        assertTrue(first instanceof DaySky);
        assertEquals("sunset", first.state.sceneName);
        // Stored settings that do not change the scene type keep the same renderer object.
        prefs().putInt("themeMode", 1).commit();          // not one of the flips: same scene
        changeSurface();
        assertSame(first, renderer.scene);
        // Turning on realMoonPosition is expected to build a new DaySky, not reuse the first one.
        prefs().putBoolean("realMoonPosition", true).commit();
        changeSurface();
        assertNotSame(first, renderer.scene);
        assertTrue(renderer.scene instanceof DaySky);
        prefs().putInt("themeMode", 2).commit();
        changeSurface();
        assertTrue(renderer.scene instanceof RealMoonSky);
        // With moonPhase 4 a DaySky is expected again even though realMoonPosition and themeMode 2
        // are still set.
        prefs().putInt("moonPhase", 4).commit();
        changeSurface();
        assertTrue(renderer.scene instanceof DaySky);

        // With phase 3 and a valid stored location, a fresh start is expected to begin with a
        // RealMoonSky that has a moon sprite.
        prefs().putInt("moonPhase", 3).putBoolean("locValid", true)
                .putFloat("latitude", 52.5f).putFloat("longitude", 13.4f).commit();
        start(0x30000);
        assertTrue(renderer.scene instanceof RealMoonSky);
        assertNotNull(renderer.scene.moonSprite);

        // With GL ES 2.0 there is no renderer and a toast; touch and destroy must still run on
        // that engine.
        start(0x20000);
        assertNull(engine.renderer);
        assertFalse(engine.glSupported);
        assertEquals(context.getString(R.string.msg_wallpaper_gl_unsupported), ShadowToast.getTextOfLatestToast());
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        engine.onDestroy();
    }

    /** A driver that refuses every shader, with its compile log. */
    @Implements(GLES20.class)
    public static class RefusedShaders extends ShadowGLES20 {
        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            // Writes 0 whatever pname is asked, so the compile status reads as failed.
            params[offset] = 0;
        }

        @Implementation
        protected static String glGetShaderInfoLog(int shader) {
            return "0:1: syntax error";
        }
    }

    @Test
    @Config(shadows = RefusedShaders.class)
    public void refusedShaderStopsSetupWithItsLog() {
        // The setup error's message is expected to end with the driver's compile log after a
        // colon.
        RuntimeException e = assertThrows(RuntimeException.class, () -> start(0x30000));
        assertTrue(e.getMessage(), e.getMessage().endsWith(": 0:1: syntax error"));
    }

    /**
     * Commits the moon settings, rebuilds, and returns the bitmap uploaded for the moon sprite's
     * texture id.
     */
    private Bitmap moon(int phase, boolean south, boolean glow) {
        prefs().putInt("moonPhase", phase).putBoolean("southernHemisphere", south)
                .putBoolean("moonGlow", glow).commit();
        changeSurface();
        return TextureUploads.byTexture.get(renderer.scene.moonSprite.textureId);
    }

    private static int alpha(Bitmap b, int x, int y) {
        // Unsigned shift keeps only the top byte, giving alpha 0 to 255.
        return b.getPixel(x, y) >>> 24;
    }

    @Test
    public void moonPhaseBitmap() {
        // Phase 2 is stored before start so the first moon() call really changes the phase.
        prefs().putInt("moonPhase", 2).commit();
        start(0x30000);
        Bitmap newMoon = moon(0, false, false);
        // A new moon is 401 px wide while the other phases are 400, with a clear centre.
        assertEquals(401, newMoon.getWidth());
        assertEquals(0, alpha(newMoon, 200, 200));
        int lit = 0;
        for (int y = 0; y < 401; y++) {
            for (int x = 0; x < 401; x++) {
                int p = newMoon.getPixel(x, y);
                // Any strongly opaque pixel of the new-moon bitmap must have RGB exactly 0xFFFFFF.
                if (p >>> 24 > 200) {
                    lit++;
                    assertEquals("plain white", 0xFFFFFF, p & 0xFFFFFF);
                }
            }
        }
        assertTrue(lit > 100);

        Bitmap quarter = moon(1, false, false);
        assertEquals(400, quarter.getWidth());
        // Northern first quarter: left side (x 100) clear, right side (x 300) lit and shaded, not
        // plain white.
        assertEquals(0, alpha(quarter, 100, 200));
        assertTrue(alpha(quarter, 300, 200) > 200);
        assertNotEquals(0xFFFFFF, quarter.getPixel(300, 200) & 0xFFFFFF);

        Bitmap south = moon(1, true, false);
        // The southern hemisphere mirrors it: left lit, right clear.
        assertTrue(alpha(south, 100, 200) > 200);
        assertEquals(0, alpha(south, 300, 200));

        Bitmap full = moon(2, false, false);
        assertTrue(alpha(full, 100, 200) > 200);
        assertTrue(alpha(full, 300, 200) > 200);

        Bitmap glow = moon(2, false, true);
        // Glow widens the bitmap to 720 px, with faint alpha at x 150 and the disc bright at x
        // 460.
        assertEquals(720, glow.getWidth());
        assertTrue(alpha(glow, 150, 360) > 0);
        assertTrue(alpha(glow, 460, 360) > 200);
    }

    @Test
    public void themeModes() {
        prefs().putString("theme", "sunset5").commit();
        start(0x30000);
        assertEquals(R.drawable.sunset5, renderer.scene.state.sceneImageResId);
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.sunset5);
        // The decoded drawable must equal one of the uploaded textures pixel for pixel.
        assertTrue(TextureUploads.byTexture.values().stream().anyMatch(image::sameAs));

        // A stamp two hours old, so the random theme is due to change.
        long old = System.currentTimeMillis() - 2 * 3600000L;
        prefs().putInt("themeMode", 3).putLong("lastRandomThemeSetTimeMs", old).commit();
        changeSurface();
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context);
        // The stamp is expected to be rewritten to about now, far past old plus one hour, and the
        // scene to match the stored random theme.
        assertTrue(stored.getLong("lastRandomThemeSetTimeMs", 0) > old + 3600000L);
        assertEquals(stored.getString("lastRandomTheme", null), renderer.scene.state.sceneName);

        // With a fresh stamp the stored name is expected to be used as is, not re-picked.
        prefs().putString("lastRandomTheme", "sunset7").commit();
        changeSurface();
        assertEquals("sunset7", renderer.scene.state.sceneName);
        assertEquals("sunset7", stored.getString("lastRandomTheme", null));
    }

    @Test
    public void sceneOptionsCreateAndClearSprites() {
        prefs().putBoolean("showShip", true).putBoolean("showDolphins", true)
                .putInt("randomStaticStarsCount", 5).putBoolean("showBirds", true).putInt("birdsFreq", 0)
                .putBoolean("showLightHouse", true).putBoolean("lighthouseFar", false)
                .putBoolean("moonGlow", true).putInt("moonSize", 30).commit();
        start(0x30000);
        SkyRenderer s = renderer.scene;
        assertNotNull(s.shipSprite);
        assertEquals(5, s.dolphinSprites.size());
        assertEquals(5, s.starSprites.size());
        // With birdsFreq 0 two birds and two shooting stars are made; the near lighthouse is 569
        // wide with only the near strobe.
        assertEquals(2, s.birdSprites.size());
        assertEquals(2, s.shootingStarSprites.size());
        assertEquals(569f, s.lighthouseSprite.width, 0f);
        assertNotNull(s.nearStrobeAnimation);
        assertNull(s.farStrobeAnimation);
        assertEquals(30f, s.moonSprite.width, 0f);
        // moonSize 30 with glow on gives sprite width 30 and transform size 0.36.
        assertEquals(0.36f, s.moonTransform.size, 0f);
        // Run again so sprite positions are placed against the world x at screen (0, 0), depth
        // -28.
        renderer.onSurfaceChanged(null, W, H);
        float edge = s.unprojectToWorld(0f, 0f, -28f).x;
        // At birdsFreq 0 the first bird is expected at 16 times that edge and the first shooting
        // star at -16 times it.
        assertEquals(16f * edge, s.birdTransforms.get(0).position[0], 1e-3f);
        assertEquals(-16f * edge, s.shootingStarTransforms.get(0).position[0], 1e-3f);

        prefs().putInt("birdsFreq", 100).putBoolean("lighthouseFar", true).commit();
        changeSurface();
        assertEquals(64f, s.lighthouseSprite.width, 0f);
        assertNotNull(s.farStrobeAnimation);
        assertNull(s.nearStrobeAnimation);
        renderer.onSurfaceChanged(null, W, H);
        // At birdsFreq 100 the first bird is expected at the edge itself.
        assertEquals(edge, s.birdTransforms.get(0).position[0], 1e-3f);

        prefs().putBoolean("showShip", false).putBoolean("showDolphins", false)
                .putBoolean("showRandomStaticStars", false).putBoolean("showBirds", false)
                .putBoolean("showLightHouse", false).putBoolean("moonGlow", false).putInt("moonSize", 40).commit();
        changeSurface();
        // Turning every option off clears the sprites on the same scene object instead of building
        // a new one.
        assertSame(s, renderer.scene);
        assertNull(s.shipSprite);
        assertTrue(s.dolphinSprites.isEmpty());
        assertTrue(s.starSprites.isEmpty());
        assertTrue(s.birdSprites.isEmpty());
        assertTrue(s.shootingStarSprites.isEmpty());
        assertNull(s.lighthouseSprite);
        assertNull(s.farStrobeAnimation);
        assertEquals(40f, s.moonSprite.width, 0f);
        // moonSize 40 with glow off gives width 40 and size 0.2.
        assertEquals(0.2f, s.moonTransform.size, 0f);
    }

    private void assertWaterAdvances() {
        // Moving the start time back by a second makes the next frame's timeScale at least 1.
        SkyRenderer.initTimeMs = System.currentTimeMillis() - 1000;
        renderer.onDrawFrame(null);                       // this frame lasts ~1 s
        float seconds = SkyRenderer.timeScale;
        assertTrue(seconds >= 1f);
        float before = renderer.scene.waterRenderer.moveFactor;
        renderer.onDrawFrame(null);
        // The next draw is expected to move the water by that timeScale times 0.03: with 1.02,
        // 0.0306.
        assertEquals(seconds * 0.03f, renderer.scene.waterRenderer.moveFactor - before, 1e-4f);
    }

    @Test
    public void waterMovesWithFrameTime() {
        start(0x30000);
        assertWaterAdvances();
        prefs().putBoolean("realMoonPosition", true).putInt("themeMode", 2).commit();
        changeSurface();
        assertTrue(renderer.scene instanceof RealMoonSky);
        assertWaterAdvances();
    }
}
