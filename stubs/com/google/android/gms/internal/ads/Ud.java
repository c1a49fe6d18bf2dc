// Stand-in for the ads SDK's shared executors: a is a background pool, f runs on the calling thread.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Ud {
    public static final Executor a = Executors.newCachedThreadPool();
    public static final Executor f = Runnable::run;
}
