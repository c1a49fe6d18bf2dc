/*
 * Runs the live wallpaper: creates a GLWallpaperView on the engine's surface and attaches a
 * SceneRenderer only when the device reports GL ES 3.0 or later. GL rendering is then paused and
 * resumed with visibility. Touch events go first to a gesture detector. Events it does not consume
 * feed a small state machine that, for a DaySky scene with moonLocation 1, drags the moon down
 * with the finger and on release sends it back to moonLowY.
 */
package app.wallpaper;

import app.moon.util.AppUtils;
import app.render.DaySky;
import app.render.SceneRenderer;
import app.render.SkyRenderer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.selverel.moonwallpaper.GLWallpaperService;
import com.selverel.moonwallpaper.R;

import gestures.GestureListener;

import transform.SpriteTransform;

/**
 * Hosts the GL view for the wallpaper and moves the moon of a DaySky scene vertically by
 * touch.
 */
public final class GLWallpaperEngine extends WallpaperService.Engine {

    public final GLWallpaperService service;
    // 1 = idle, 2 = dragging, 3 = pressed on the sun
    public int touchState;
    /**
     * World-y units per screen pixel at the moon's depth, measured on a press that lands on the
     * moon. Move distances in pixels are multiplied by it.
     */
    public float touchScale;
    /**
     * Guards onVisibilityChanged, since the view has no renderer when GL ES 3 is missing.
     */
    public boolean glSupported;
    public GestureDetector gestureDetector;
    /**
     * Updated on every event that gets past the gesture and new-moon checks. The first move after
     * a press is therefore measured from the down position.
     */
    public float lastTouchY;

    public GLWallpaperView view;
    public SceneRenderer renderer;

    public GLWallpaperEngine(GLWallpaperService service) {
        // An inner Engine has to be built against its enclosing service instance.
        service.super();
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        // Without this the engine's window is not touchable: no drag and no double tap arrive.
        setTouchEventsEnabled(true);

        Context context = service;
        view = new GLWallpaperView(this, context);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in the upper 16 bits, so 0x30000 means 3.0.
        if (info.reqGlEsVersion >= 0x30000) {
            view.setEGLContextClientVersion(3);
            // Asks GL to keep its context when onPause runs on hiding, so GL resources need not be
            // rebuilt on every show.
            view.setPreserveEGLContextOnPause(true);

            renderer = new SceneRenderer(context);
            view.setRenderer(renderer);
            glSupported = true;
        } else {
            // renderer stays null and glSupported false. onTouchEvent then leaves at its try
            // block, where reading renderer.scene throws.
            Toast.makeText(context, R.string.msg_wallpaper_gl_unsupported, Toast.LENGTH_LONG).show();
        }

        touchState = 1;
        // The detector is fed every touch first. Whatever it consumes resets touchState to 1 and
        // skips the drag logic.
        gestureDetector = new GestureDetector(context, new GestureListener(1, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // view is always set in onCreate, so this ends its GL thread.
        view.detach();
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // A consumed gesture also leaves lastTouchY unchanged.
        if (gestureDetector.onTouchEvent(event)) {
            touchState = 1;
            return;
        }

        boolean awayFromNewMoon = true;
        try {
            double moonPhaseAngle = renderer.scene.moonPhaseAngle;
            // π/20 is 0.157 and 2π − π/20 is 6.126, so a moonPhaseAngle within 9° of 0 or 2π is near
            // new moon.
            if (moonPhaseAngle <= 0.15707963267948966
                || moonPhaseAngle >= 6.126105674500097) {
                awayFromNewMoon = false;
            }
        } catch (Exception e) {
            // no renderer when GL ES 3 is unsupported
            return;
        }

        // Both conditions must hold for any state change. Otherwise touchState and lastTouchY stay
        // as they were.
        if (AppUtils.moonLocation == 1 && awayFromNewMoon) {
            float newTouchX = event.getX();
            float newTouchY = event.getY();

            // dy uses the previous event's y, so it has to be computed before lastTouchY is
            // updated below.
            float dy = newTouchY - lastTouchY;

            // touchState is only ever set to 1, 2 or 3, so the switch runs on every event that
            // gets this far.
            if (touchState == 1 || touchState == 2 || touchState == 3) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN -> {
                        SkyRenderer scene = renderer.scene;
                        boolean touch = false;
                        if (scene instanceof DaySky daySky) {
                            // Only a DaySky scene can be hit. A press that misses leaves
                            // touchState as it was, so later moves are ignored.
                            touch = daySky.isPointOnMoon((int) newTouchX, (int) newTouchY);
                        }
                        if (touch) {
                            touchState = 3;
                            SkyRenderer scene2 = renderer.scene;
                            float moonZ = scene2.moonTransform.position[2];
                            float local = 0;

                            if (scene2 instanceof DaySky daySky) {
                                // Unprojecting screen rows 0 and 1 at the moon's depth gives the
                                // world-y change for one pixel of finger movement. For example, y
                                // values of 2.0 and 1.99 give a touchScale of -0.01, so a 10-pixel
                                // move shifts the moon y by -0.1.
                                PointF p1 = daySky.unprojectToWorld(0.0f, 0.0f, moonZ);
                                PointF p2 = daySky.unprojectToWorld(0.0f, 1.0f, moonZ);
                                local = p2.y - p1.y;
                            }

                            touchScale = local;
                        }
                    }
                    case MotionEvent.ACTION_MOVE -> {
                        // Entering a drag needs a prior press on the moon (state 3). Moves from
                        // idle are ignored.
                        if (touchState == 3 || touchState == 2) {
                            touchState = 2;
                            // Only downward finger movement, where screen y grows, moves the
                            // moon; upward movement is ignored.
                            if (dy > 0) {
                                float delta = dy * touchScale;
                                SkyRenderer scene = renderer.scene;
                                if (scene instanceof DaySky daySky) {
                                    if (AppUtils.moonLocation == 1) {
                                        // The moon only follows the finger while its speed is at
                                        // most 0.5 and its phase angle counts as night. The same
                                        // test guards the release branch.
                                        if (daySky.moonTransform.speed <= 0.5F && SkyRenderer.isNightAngle(daySky.moonPhaseAngle)) {
                                            SpriteTransform moon = daySky.moonTransform;
                                            moon.setY(moon.position[1] + delta);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Releasing (or a cancel) after a drag sends the moon back up to daySky's
                    // moonLowY at speed 2; a press without a move only resets touchState.
                    case MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                        if (touchState == 2) {
                            SkyRenderer scene = renderer.scene;
                            if (scene instanceof DaySky daySky) {
                                if (AppUtils.moonLocation == 1) {
                                    if (daySky.moonTransform.speed <= 0.5F && SkyRenderer.isNightAngle(daySky.moonPhaseAngle)) {
                                        SpriteTransform moon = daySky.moonTransform;
                                        // Sets a target and speed instead of a position, so the
                                        // return trip is left to the moon transform.
                                        moon.target = daySky.moonLowY;
                                        moon.speed = 2.0F;
                                        daySky.wasSkyEnabled = true;
                                    }
                                }
                            }
                        }
                        // Any release or cancel ends the gesture, including a press that never
                        // moved.
                        touchState = 1;
                    }
                    default -> {
                    }
                }
            }

            lastTouchY = newTouchY;
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Without this check, onResume and onPause would run on a view that never received a
        // renderer.
        if (glSupported) {
            if (visible) {
                view.onResume();
            } else {
                view.onPause();
            }
        }
    }
}
