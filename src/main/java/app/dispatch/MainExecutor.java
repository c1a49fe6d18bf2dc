/*
 * Holds a CallbackHandler in a final field and exposes one static instance, MAIN, built when the
 * class loads from a new handler and the main looper.
 */
package app.dispatch;

import android.os.Looper;

import handler.CallbackHandler;

/**
 * Shared instance created with the main looper.
 */
public final class MainExecutor {
    public static final MainExecutor MAIN;

    static {
        CallbackHandler handler = new CallbackHandler();
        Looper defaultLooper = Looper.getMainLooper();
        MAIN = new MainExecutor(handler, defaultLooper);
    }

    public final CallbackHandler backend;

    public MainExecutor(CallbackHandler backend, Looper defaultLooper) {
        this.backend = backend;

    }

}
