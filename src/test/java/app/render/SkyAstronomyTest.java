/*
 * Tests the sky renderer's astronomy: sun altitude, Julian day and sidereal time, moon phase, the
 * sky image blended by sun altitude, and the real-moon placement and fade. A shadow of
 * CalendarFields swaps the calendar the code is built from for a fixed UTC instant, and
 * TextureUploads records each uploaded bitmap by texture id so its pixels can be checked. Tests
 * set AppUtils statics or preferences and then ask the renderer; tearDown resets the clock, the
 * uploads, the time zone and the preferences so no state carries into the next test.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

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
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;
import java.util.TimeZone;

import app.moon.SceneButtons;
import app.moon.util.AppUtils;
import app.wallpaper.GLWallpaperEngine;
import ephemeris.CalendarFields;
import ephemeris.JulianConverter;
import prefs.PreferencesProvider;
import sidereal.SiderealTime;

/**
 * The sun, the moon and the sky of the custom theme, through the renderer's own calls at dates set
 * by {@link Clock}. Reference figures: solstices 2024-06-20 / 2024-12-21 (declination +-23.44, the sun over
 * longitude +-0.43 at 12:00 UT), moon phases of April 2024, the total solar eclipse of 2024-04-08 18:17 UT
 * (Moon in front of the Sun, which then stands over 93.84 W), GMST 18.697 h at J2000.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "ephemeris", shadows = {SkyAstronomyTest.Clock.class, TextureUploads.class})
public class SkyAstronomyTest {

    /** The instant the renderer's Calendar.getInstance() stands for (0: the real clock). */
    @Implements(CalendarFields.class)
    public static class Clock {
        /**
         * 0 keeps the calendar passed in; any other value is a UTC instant in milliseconds.
         */
        static long utcMillis;
        @RealObject CalendarFields real;

        @Implementation
        protected void __constructor__(Calendar now) {
            // The calendar is replaced before the real constructor runs, so every CalendarFields
            // built by the code under test sees the fixed instant.
            if (utcMillis != 0) {
                now = Calendar.getInstance();
                now.setTimeInMillis(utcMillis);
            }
            Shadow.invokeConstructor(CalendarFields.class, real, ClassParameter.from(Calendar.class, now));
        }
    }

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // A non-UTC default zone checks that local calendars are converted to UT rather than taken
        // as UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        Clock.utcMillis = 0;
        TextureUploads.byTexture.clear();
        TimeZone.setDefault(zone);
        PreferencesProvider.getPrefs(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // Reloading after clearing puts AppUtils' statics back to their defaults.
        AppUtils.loadPreferences(RuntimeEnvironment.getApplication());
    }

    private static long utc(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        // Calendar months are zero based, hence month - 1.
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    private static float sunAltitude(double lat, double lon) {
        // Mode 2 with a valid location makes getSkyState compute the sun from these coordinates
        // and the clock.
        AppUtils.themeMode = 2;
        AppUtils.locationValid = true;
        AppUtils.latitude = (float) lat;
        AppUtils.longitude = (float) lon;
        return SkyRenderer.getSkyState().sunAltitude;
    }

    @Test
    public void sunAltitudeAtLocalNoonAndMidnight() {
        Clock.utcMillis = utc(2024, 6, 20, 12, 0);
        // At 12:00 UT on the June solstice the sun stands over 0.43 E, so longitude 0.43 is local
        // noon and -179.57 local midnight.
        float noon = sunAltitude(45, 0.43), midnight = sunAltitude(45, -179.57);
        assertTrue(noon > 0 && midnight < 0);
        // Noon altitude is 90 - |lat - dec| = 90 - 21.56 = 68.44 at 45 N; midnight is |lat + dec|
        // - 90 = 68.44 - 90 = -21.56.
        assertEquals(90 - Math.abs(45 - 23.44), noon, 0.3);
        assertEquals(Math.abs(45 + 23.44) - 90, midnight, 0.3);
        Clock.utcMillis = utc(2024, 12, 21, 12, 0);
        assertEquals(90 - Math.abs(45 + 23.44), sunAltitude(45, -0.43), 0.3);
        // At December's -23.44 declination, 45 N gets 90 - 68.44 = 21.56 and 35 S gets 90 - 11.56
        // = 78.44.
        assertEquals(90 - Math.abs(-35 + 23.44), sunAltitude(-35, -0.43), 0.3);
        // A date outside the delta-T table (1..3000) still computes.
        Clock.utcMillis = utc(3500, 6, 21, 12, 0);
        assertEquals(68.4, sunAltitude(45, 0), 1.5);
        // Without a valid location mode 2 shows the fixed theme.
        AppUtils.locationValid = false;
        assertEquals(SceneButtons.createSceneSettings(AppUtils.theme).sceneName, SkyRenderer.getSkyState().sceneName);
    }

    @Test
    public void timeScalesAtJ2000AndOutsideTheDeltaTTable() {
        JulianConverter jc = new JulianConverter();
        Clock.utcMillis = utc(2000, 1, 1, 12, 0);
        jc.computeFromDate(new CalendarFields(Calendar.getInstance()));
        // julianDay is a modified Julian day: J2000 noon, JD 2451545.0, gives 51544.5.
        assertEquals(51544.5, jc.julianDay, 1e-6);
        // The hour angle comes back in radians; degrees / 15 turns it into hours.
        assertEquals(18.697, Math.toDegrees(SiderealTime.hourAngle(0, jc.julianDay, 0)) / 15, 0.001);
        // Terrestrial time runs delta T = 63.8 s ahead of UT in 2000.
        assertEquals(63.8, (jc.centuriesJ2000 * 36525 - (jc.julianDay - 51544.5)) * 86400, 0.5);
        Clock.utcMillis = utc(3500, 1, 1, 12, 0);
        jc.computeFromDate(new CalendarFields(Calendar.getInstance()));
        // Outside the table delta T is zero, so centuries since J2000 follow from the UT day
        // alone.
        assertEquals((jc.julianDay - 51544.5) / 36525, jc.centuriesJ2000, 1e-12);
    }

    @Test
    public void moonPhaseFollowsTheDate() {
        // Phase mode 3 lets the angle follow the date: 0 at new moon, pi/2 at first quarter, pi at
        // full.
        AppUtils.moonPhase = 3;
        Clock.utcMillis = utc(2024, 4, 8, 18, 21);
        double newMoon = SkyRenderer.getMoonPhaseAngle();
        // A new-moon angle may come out just below 2 pi, so the distance to 0 is taken either way
        // round.
        assertEquals(0, Math.min(newMoon, 2 * Math.PI - newMoon), 0.02);
        Clock.utcMillis = utc(2024, 4, 15, 19, 13);
        assertEquals(Math.PI / 2, SkyRenderer.getMoonPhaseAngle(), 0.02);
        Clock.utcMillis = utc(2024, 4, 23, 23, 49);
        assertEquals(Math.PI, SkyRenderer.getMoonPhaseAngle(), 0.02);
    }

    private SceneRenderer startWallpaper(boolean realMoon, int moonPhase) {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x30000 reports OpenGL ES 3.0 to the engine, which then creates its renderer.
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        AppUtils.putIntPref(2, "themeMode");
        AppUtils.putBooleanPref("locValid", true);
        AppUtils.putBooleanPref("realMoonPosition", realMoon);
        AppUtils.putIntPref(moonPhase, "moonPhase");
        // onCreate on the engine builds the renderer the tests draw with.
        GLWallpaperEngine engine = (GLWallpaperEngine) Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        return engine.renderer;
    }

    private static SkyRenderer draw(SceneRenderer renderer, double lat, double lon) {
        AppUtils.putFloatPref("latitude", (float) lat);
        AppUtils.putFloatPref("longitude", (float) lon);
        // Each draw repeats surface creation and sizing, which rebuilds the scene from the
        // preferences just written.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 2400);
        return renderer.scene;
    }

    private static int color(int resId) {
        // Pixel (0,0) stands for the colour of each sky image; the blend is checked only there.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId).getPixel(0, 0);
    }

    @Test
    public void skyImageFollowsTheSunAltitudeBands() {
        SceneRenderer renderer = startWallpaper(false, 0);
        Clock.utcMillis = utc(2024, 6, 20, 12, 0);
        int[] images = {color(R.drawable.morning_day), color(R.drawable.sunset3), color(R.drawable.sunset8),
                color(R.drawable.sunset_sky), color(R.drawable.twilight_night)};
        // Band edges in degrees: above 10 the day image, at or below -12 the night image, and
        // between two edges a linear blend of their images.
        float[] edges = {10, 1, -3, -6, -12};
        // {altitude, latitude, longitude}: noon altitude 90 - |lat - 23.44|, midnight |lat + 23.44| - 90
        double[][] cases = {{20, -46.56, 0.43}, {5.5, -61.06, 0.43}, {-1, 65.56, -179.57}, {-4.5, 62.06, -179.57},
                {-9, 57.56, -179.57}, {-20, 46.56, -179.57}};
        for (double[] c : cases) {
            SkyRenderer scene = draw(renderer, c[1], c[2]);
            float alt = scene.state.sunAltitude;
            assertEquals(c[0], alt, 0.3);
            int expected = alt > edges[0] ? images[0] : images[4];
            for (int k = 0; k < 4 && alt <= edges[0]; k++) {
                if (alt > edges[k + 1]) {
                    // Example: altitude 5.5 lies between 10 and 1, so f = (10 - 5.5) / 9 = 0.5,
                    // halfway from morning_day to sunset3.
                    float f = (edges[k] - alt) / (edges[k] - edges[k + 1]);
                    int a = images[k], b = images[k + 1];
                    expected = Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * f),
                            (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * f),
                            (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
                    break;
                }
            }
            int sky = TextureUploads.byTexture.get(scene.skySprite.textureId).getPixel(0, 0);
            // A tolerance of 1 per channel covers rounding in the blend.
            assertEquals("red at " + alt, Color.red(expected), Color.red(sky), 1);
            assertEquals("green at " + alt, Color.green(expected), Color.green(sky), 1);
            assertEquals("blue at " + alt, Color.blue(expected), Color.blue(sky), 1);
        }
    }

    @Test
    public void realMoonPositionPlacesAndFadesTheMoon() {
        // Full-moon image (phase mode 2) so the alpha shows; position as at the eclipse, where the Moon's altitude
        // is the Sun's (the scene's sunAltitude). Latitude 45, hour angles 0, 76, 101, 120 degrees.
        SceneRenderer renderer = startWallpaper(true, 2);
        Clock.utcMillis = utc(2024, 4, 8, 18, 17);
        float lastY = Float.MAX_VALUE;
        // Longitudes further east at the same instant raise the hour angle, so the moon sinks each
        // step and lastY must fall.
        for (double lon : new double[]{-94, -17.5, 7.5, 26}) {
            SkyRenderer scene = draw(renderer, 45, lon);
            assertTrue(scene instanceof RealMoonSky);
            float alt = scene.state.sunAltitude, y = scene.moonTransform.position[1];
            assertTrue("moon lower on screen at " + alt, y < lastY);
            assertEquals(alt > 0, y > 0);
            lastY = y;
            // No fade at 30 or above or at -7 or below, 150 from 0 down to -7, and 150 - 5 × alt
            // between; at alt 10 that is 100, so max alpha 155.
            int fade = alt >= 30 || alt <= -7 ? 0 : alt <= 0 ? 150 : Math.round(150 - 5 * alt);
            Bitmap moon = TextureUploads.byTexture.get(scene.moonSprite.textureId);
            int[] pixels = new int[moon.getWidth() * moon.getHeight()];
            moon.getPixels(pixels, 0, moon.getWidth(), 0, 0, moon.getWidth(), moon.getHeight());
            int maxAlpha = 0;
            for (int p : pixels) {
                // p >>> 24 takes the alpha byte as an unsigned value.
                maxAlpha = Math.max(maxAlpha, p >>> 24);
            }
            assertEquals("alpha at " + alt, 255 - fade, maxAlpha, 3);
        }
        // At the lunar eclipse of 2024-03-25 07:13 UT the Moon stands opposite the Sun (then over 73 E).
        Clock.utcMillis = utc(2024, 3, 25, 7, 13);
        SkyRenderer day = draw(renderer, 45, 73);
        // With the sun high over 73 E the opposite moon is below the horizon; at -107 the sun is
        // far below and the moon near its highest screen y.
        assertTrue(day.state.sunAltitude > 40 && day.moonTransform.position[1] < 0);
        SkyRenderer night = draw(renderer, 45, -107);
        assertTrue(night.state.sunAltitude < -40 && night.moonTransform.position[1] > 0.9 * night.moonHighY);
    }
}
