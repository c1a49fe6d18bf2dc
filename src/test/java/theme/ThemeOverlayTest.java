/*
 * Runs under Robolectric to check ThemeOverlay.wrapContext. Without an overlay attribute it
 * returns the given context. With materialThemeOverlay it returns a ContextThemeWrapper of that
 * style, and wrapping that result again with the same attributes returns it unchanged. When both
 * android:theme and the app's theme attribute are set, the android one decides the result, as the
 * isLightTheme flag shows.
 */
package theme;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.selverel.moonwallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.view.ContextThemeWrapper;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayTest {
    private static final String OVERLAY = "@android:style/ThemeOverlay.Material.Light";

    /**
     * A nonzero isLightTheme means light; if the attribute does not resolve, data stays at the
     * fresh TypedValue's 0 and reads as dark.
     */
    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapAppliesTheOverlayOnceAndAndroidThemeWins() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, ThemeOverlay.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));

        AttributeSet overlayOnly = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, OVERLAY).build();
        Context wrapped = ThemeOverlay.wrapContext(app, overlayOnly, 0, 0);
        assertEquals(android.R.style.ThemeOverlay_Material_Light, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(wrapped, ThemeOverlay.wrapContext(wrapped, overlayOnly, 0, 0));

        AttributeSet bothThemes = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, OVERLAY)
                .addAttribute(android.R.attr.theme, "@android:style/Theme.Material.Light")
                .addAttribute(R.attr.theme, "@android:style/Theme.Material").build();
        // Theme.Material.Light from android:theme outranks the dark app theme, so the result is
        // light.
        assertTrue(isLight(ThemeOverlay.wrapContext(app, bothThemes, 0, 0)));
        AttributeSet appTheme = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, OVERLAY)
                .addAttribute(R.attr.theme, "@android:style/Theme.Material").build();
        assertFalse(isLight(ThemeOverlay.wrapContext(app, appTheme, 0, 0)));
    }
}
