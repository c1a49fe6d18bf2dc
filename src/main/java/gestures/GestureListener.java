package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.wallpaper.GLWallpaperEngine;

/**
 * Gestures of the wallpaper. Kind 1 (target: the GLWallpaperEngine): a double tap sends the moon
 * from the sky to the water or back.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public GestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (kind == 1) {
            GLWallpaperEngine engine = (GLWallpaperEngine) target;
            // No renderer when GL ES 3 is missing.
            if (engine.renderer != null) {
                engine.renderer.startMoonMove();
            }
            return true;
        }
        return false;
    }
}
