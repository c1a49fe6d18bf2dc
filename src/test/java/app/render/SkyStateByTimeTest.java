/*
 * Checks which stored scene the sky shows for the hour when themeMode is 1, without waiting for
 * real clock time. The test commits the mode and four scene names, then for each hour shifts the
 * JVM-wide default time zone so the local clock reads that hour and 30 minutes, and reads
 * SkyRenderer.getSkyState(). tearDown restores the zone captured when the test object was built,
 * because setLocalTime changes it for every later test.
 */
package app.render;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.moon.util.AppUtils;

/** With themeMode 1 the wallpaper shows the stored scene of the current part of the day. */
@RunWith(RobolectricTestRunner.class)
public class SkyStateByTimeTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Makes the local time hour:30 now, through the default time zone that Calendar reads. */
    private static void setLocalTime(int hour) {
        long day = 86_400_000L;
        // Local time is now plus offset, so this offset makes the local time of day hour:30. With
        // now at 23:00 UTC and hour 18, floorMod(18.5h - 23h, 24h) gives 19.5h, which the next
        // line folds to -4.5h.
        long offset = Math.floorMod(hour * 3_600_000L + 1_800_000L - Instant.now().toEpochMilli(), day);
        // Keeps the offset within -12h to +12h, the range a real zone's raw offset uses; the day
        // still lands on the right hour.
        if (offset >= day / 2) offset -= day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void timeThemeModePicksStoredSceneByHour() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("themeMode", 1)
                .putString("nightTheme", "sunset2").putString("morningTheme", "sunset4")
                .putString("afternoonTheme", "sunset6").putString("eveningTheme", "twilight2").commit();
        // Runs after the commit so the load sees the mode and all four names.
        AppUtils.loadPreferences(context);
        String[] expected = {"sunset2", "sunset4", "sunset6", "twilight2"};
        // 5:30 still expects the night scene and 6:30 the morning one, so the night-to-morning
        // switch falls between them.
        int[] hours = {5, 6, 12, 18};
        for (int i = 0; i < 4; i++) {
            setLocalTime(hours[i]);
            assertEquals("hour " + hours[i], expected[i], SkyRenderer.getSkyState().sceneName);
        }
    }
}
