package mapfragment;

import android.os.IBinder;

import com.google.android.gms.internal.ads.E5_2;

/**
 * Lets a binder be handled as a MapViewDelegate, using the descriptor and code given.
 */
public final class MapViewProxy extends E5_2 implements MapViewDelegate {
    public MapViewProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
