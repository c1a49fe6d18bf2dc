/*
 * Runs stage 0. It sends the activity, the GoogleMapOptions stored under "MapOptions" in the
 * arguments, and a bundle built from the saved state to the remote delegate with code 2. It then
 * copies the bundle back into the saved state.
 */
package mapfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.GoogleMapOptions;

import container.AppContainer;

import ipc.ParcelUtils;

import remote.BundleUtils;

import wrapper.MapFragmentWrapper;

public final class InflateStep implements LifecycleStep {

    public final AppContainer delegate;
    public final Activity activity;
    public final Bundle arguments;
    public final Bundle savedState;

    public InflateStep(AppContainer delegate, Activity activity, Bundle arguments, Bundle savedState) {
        this.delegate = delegate;
        this.activity = activity;
        this.arguments = arguments;
        this.savedState = savedState;
    }

    @Override
    public int getStage() {
        return 0;
    }

    @Override
    public void runStep() {
        MapFragmentWrapper wrapper = (MapFragmentWrapper) delegate.mapWrapper;
        // This is read outside the try, so a null arguments bundle throws NullPointerException
        // before any transaction. A value of another type under "MapOptions" fails the cast.
        GoogleMapOptions options = (GoogleMapOptions) arguments.getParcelable("MapOptions");
        try {
            Bundle bundle = new Bundle();
            BundleUtils.copy(savedState, bundle);
            BaseProxy proxy = wrapper.remoteDelegate;
            // The activity crosses the binder as a strong interface through ObjectWrapper, so the
            // remote side receives a binder reference and not a copy.
            IObjectWrapper activityWrapper = ObjectWrapper.wrap(activity);
            Parcel parcel = proxy.obtainAndWriteInterfaceToken();
            ParcelUtils.writeStrongInterface(parcel, activityWrapper);
            ParcelUtils.writeParcelable(parcel, options);
            ParcelUtils.writeParcelable(parcel, bundle);
            proxy.transactAndReadExceptionReturnVoid(parcel, 2);
            BundleUtils.copy(bundle, savedState);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
