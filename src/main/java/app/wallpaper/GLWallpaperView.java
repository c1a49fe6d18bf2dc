package app.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public final class GLWallpaperView extends GLSurfaceView {

    public final GLWallpaperEngine engine;

    public GLWallpaperView(GLWallpaperEngine engine, Context context) {
        super(context);
        this.engine = engine;
        // GLSurfaceView's constructor registered on super.getHolder(), before engine was set; the
        // GL thread must hear about the engine's surface instead.
        engine.getSurfaceHolder().addCallback(this);
    }

    /**
     * GLSurfaceView builds its EGL surface from this holder, so it renders into the wallpaper
     * engine's surface rather than one of its own.
     */
    @Override
    public final SurfaceHolder getHolder() {
        // Called from GLSurfaceView's constructor, before engine is assigned.
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

    // Shuts the GL thread down as if the view had been detached
    public final void detach() {
        onDetachedFromWindow();
    }
}
