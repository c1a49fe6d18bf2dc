// Stand-in for the ads SDK's process-wide initialization state (MobileAds); nothing is started beyond marking it done.
package adclient;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdsInitializer {
    private static AdsInitializer instance;

    public final Object lock = new Object();
    public final Object serviceLock = new Object();
    public boolean initStarted;
    public boolean initDone;
    public final List listeners = new ArrayList();
    public AdsService adsService;

    public static synchronized AdsInitializer getInstance() {
        if (instance == null) {
            instance = new AdsInitializer();
        }
        return instance;
    }

    public void loadSettings(Context context) {
        if (adsService == null) {
            adsService = new AdsService();
        }
    }

    /**
     * The context argument is ignored in this stub.
     */
    public void initialize(Context context) {
        synchronized (lock) {
            initStarted = false;
            initDone = true;
        }
        notifyListeners();
    }

    /** Tells every waiting listener that initialization is complete, once. */
    public void notifyListeners() {
        List waiting;
        synchronized (lock) {
            waiting = new ArrayList(listeners);
            listeners.clear();
        }
        for (Object listener : waiting) {
            ((InitCompleteListener) listener).onInitComplete();
        }
    }
}
