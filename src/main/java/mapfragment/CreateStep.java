/*
 * Runs the create stage of a map fragment's remote delegate. It builds a new bundle from the saved
 * state and adds the fragment argument "MapOptions" when one is present. It then sends the bundle
 * in one binder transaction with code 3 and copies the bundle back into the saved state.
 */
package mapfragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.SupportMapFragment;

import container.AppContainer;

import ipc.ParcelUtils;

import remote.BundleUtils;

import wrapper.MapFragmentWrapper;

/**
 * Stage 1. Sends the saved state, with the fragment's own "MapOptions" if it has any, and copies the
 * result back.
 */
public final class CreateStep implements LifecycleStep {
    public final AppContainer delegate;
    public final Bundle savedState;

    public CreateStep(AppContainer delegate, Bundle savedState) {
        this.delegate = delegate;
        this.savedState = savedState;
    }

    @Override
    public int getStage() {
        return 1;
    }

    @Override
    public void runStep() {
        MapFragmentWrapper wrapper = (MapFragmentWrapper) delegate.mapWrapper;
        try {
            Bundle bundle = new Bundle();
            BundleUtils.copy(savedState, bundle);
            // The cast assumes the wrapped fragment is a SupportMapFragment. getArguments()
            // returns null when no arguments were set, and the check below allows for that.
            Bundle fragmentArguments = ((SupportMapFragment) wrapper.fragment).getArguments();
            if (fragmentArguments != null && fragmentArguments.containsKey("MapOptions")) {
                BundleUtils.putParcelable(bundle, "MapOptions", fragmentArguments.getParcelable("MapOptions"));
            }
            BaseProxy proxy = wrapper.remoteDelegate;
            Parcel parcel = proxy.obtainAndWriteInterfaceToken();
            ParcelUtils.writeParcelable(parcel, bundle);
            proxy.transactAndReadExceptionReturnVoid(parcel, 3);
            // savedState is updated only after a successful call. A RemoteException leaves it
            // unchanged.
            BundleUtils.copy(bundle, savedState);
        } catch (RemoteException e) {
            // RemoteException is checked, so it is rethrown as the unchecked
            // RuntimeRemoteException, which lets runStep keep the interface's signature that
            // throws nothing.
            throw new RuntimeRemoteException(e);
        }
    }
}
