package com.selverel.moonwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.selverel.moonwallpaper.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.render.DaySky;
import app.render.SceneRenderer;
import app.render.TextureUploads;
import app.wallpaper.GLWallpaperEngine;

/**
 * Starts the app in Robolectric as Android would: the Application, the launcher's SettingsActivity,
 * and the wallpaper engine through GLWallpaperService with GL ES 3 reported; drives the renderer's
 * surface-created, surface-changed and one draw-frame (GL draws nothing here), and writes
 * target/settings-screen.png and target/moon-phase.png (the moon bitmap the renderer uploads, on a dark background).
 * Run: mvn -q -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextureUploads.class)
public class AppStartTest {
    @Test
    public void settingsScreenStarts() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        Bitmap screen = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        write(screen, "settings-screen.png");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabScrollView).getVisibility());
    }

    @Test
    public void wallpaperEngineStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        GLWallpaperService service = Robolectric.setupService(GLWallpaperService.class);
        GLWallpaperEngine engine = (GLWallpaperEngine) service.onCreateEngine();
        engine.onCreate(null);
        TextureUploads.byTexture.clear();
        SceneRenderer renderer = engine.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 2400);
        renderer.onDrawFrame(null);
        assertTrue(renderer.scene instanceof DaySky);

        // The moon bitmap the renderer handed to GL, drawn on a dark sky.
        Bitmap moon = TextureUploads.byTexture.get(renderer.scene.moonSprite.textureId);
        Bitmap sky = Bitmap.createBitmap(moon.getWidth(), moon.getHeight(), Bitmap.Config.ARGB_8888);
        sky.eraseColor(0xFF101828);
        new Canvas(sky).drawBitmap(moon, 0, 0, null);
        write(sky, "moon-phase.png");
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
