// Stand-in for the maps IMapFragmentDelegate binder proxy.
package remote;

import android.os.IBinder;

import com.google.android.gms.internal.ads.E5_2;

public class RemoteDelegate extends E5_2 {
    public RemoteDelegate(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
