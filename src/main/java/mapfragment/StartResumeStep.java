package mapfragment;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import container.AppContainer;

import wrapper.MapFragmentWrapper;

/**
 * One class for two stages. kind 0 is stage 4 and sends code 15, the delegate's onStart. Any other
 * value is stage 5 and sends code 5, its onResume.
 */
public final class StartResumeStep implements LifecycleStep {
    public final int kind;
    public final AppContainer delegate;

    public StartResumeStep(AppContainer delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public int getStage() {
        // Any nonzero kind, not just 1, maps to stage 5.
        switch (kind) {
            case 0:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    public void runStep() {
        switch (kind) {
            case 0:
                try {
                    BaseProxy proxy = ((MapFragmentWrapper) delegate.mapWrapper).remoteDelegate;
                    // Nothing is written beyond what obtainAndWriteInterfaceToken() prepares.
                    proxy.transactAndReadExceptionReturnVoid(proxy.obtainAndWriteInterfaceToken(), 15);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                break;
            default:
                try {
                    BaseProxy proxy = ((MapFragmentWrapper) delegate.mapWrapper).remoteDelegate;
                    proxy.transactAndReadExceptionReturnVoid(proxy.obtainAndWriteInterfaceToken(), 5);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
                break;
        }
    }
}
