/*
 * Runs the view-creation stage. It clears the container, then sends the inflater, the parent and a
 * bundle built from the saved state to the remote delegate with code 4. The view the delegate
 * returns is put into the container. The call runs under a relaxed StrictMode policy that is
 * restored afterwards, and the saved state is updated from the bundle only after the transaction
 * succeeds.
 */
package mapfragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import container.AppContainer;

import ipc.ParcelUtils;

import remote.BundleUtils;

import wrapper.MapFragmentWrapper;

public final class CreateViewStep implements LifecycleStep {
    public final AppContainer delegate;
    public final FrameLayout container;
    public final LayoutInflater inflater;
    public final ViewGroup parent;
    public final Bundle savedState;

    public CreateViewStep(AppContainer delegate, FrameLayout container, LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        this.delegate = delegate;
        this.container = container;
        this.inflater = inflater;
        this.parent = parent;
        this.savedState = savedState;
    }

    @Override
    public int getStage() {
        return 2;
    }

    @Override
    public void runStep() {
        // Clearing first means a view from an earlier run of this stage is replaced, not stacked
        // on top.
        container.removeAllViews();
        MapFragmentWrapper wrapper = (MapFragmentWrapper) delegate.mapWrapper;
        IObjectWrapper view;
        try {
            Bundle bundle = new Bundle();
            BundleUtils.copy(savedState, bundle);
            // Temporarily allow all operations while the remote call runs
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
            try {
                BaseProxy proxy = wrapper.remoteDelegate;
                IObjectWrapper inflaterWrapper = ObjectWrapper.wrap(inflater);
                IObjectWrapper parentWrapper = ObjectWrapper.wrap(parent);
                Parcel parcel = proxy.obtainAndWriteInterfaceToken();
                ParcelUtils.writeStrongInterface(parcel, inflaterWrapper);
                ParcelUtils.writeStrongInterface(parcel, parentWrapper);
                ParcelUtils.writeParcelable(parcel, bundle);
                Parcel reply = proxy.transactAndReadException(parcel, 4);
                // The reply carries a binder for the new view's wrapper, and it is read before
                // recycle() returns the parcel to the pool.
                view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
            } finally {
                // This is restored in finally so the permissive policy does not outlive the call,
                // even when the transaction throws.
                StrictMode.setThreadPolicy(threadPolicy);
            }
            BundleUtils.copy(bundle, savedState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // This line is reached only on success, since the catch rethrows. unwrap yields an Object,
        // which is cast here to View.
        container.addView((View) ObjectWrapper.unwrap(view));
    }
}
