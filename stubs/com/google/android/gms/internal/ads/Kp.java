// Stand-in for the ads SDK's timed task holder: a task, its timeout in ms and the scheduler to run it on.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;

public final class Kp {
    public final Ap a;
    public final long b;
    public final ScheduledExecutorService c;

    public Kp(Ap task, long timeout, ScheduledExecutorService scheduler) {
        this.a = task;
        this.b = timeout;
        this.c = scheduler;
    }
}
