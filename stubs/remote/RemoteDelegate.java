// Stand-in for the maps IMapFragmentDelegate binder proxy.
package remote;

import android.os.IBinder;

import com.google.android.gms.internal.ads.BaseProxy;

public class RemoteDelegate extends BaseProxy {
    public RemoteDelegate(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
