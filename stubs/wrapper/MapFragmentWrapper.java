// Stand-in for the maps SDK's fragment lifecycle delegate: the fragment and its remote delegate.
package wrapper;

import androidx.fragment.app.Fragment;

import remote.RemoteDelegate;

public class MapFragmentWrapper {
    public final Fragment fragment;
    public final RemoteDelegate remoteDelegate;

    public MapFragmentWrapper(Fragment fragment, RemoteDelegate remoteDelegate) {
        this.fragment = fragment;
        this.remoteDelegate = remoteDelegate;
    }
}
