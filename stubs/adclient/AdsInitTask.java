// Stand-in for the ads SDK's task that initializes it off the calling thread.
package adclient;

import android.content.Context;

public final class AdsInitTask implements Runnable {
    public final AdsInitializer initializer;
    public final Context context;

    public AdsInitTask(AdsInitializer initializer, Context context, int kind) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void run() {
        initializer.initialize(context);
    }
}
