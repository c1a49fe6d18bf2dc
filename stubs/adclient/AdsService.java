// Stand-in for the ads SDK's settings service; it only keeps what it is handed.
package adclient;

import android.os.RemoteException;

public final class AdsService {
    public AdsInitCallback initCallback;
    public Object listener;

    public void setInitCallback(AdsInitCallback callback) throws RemoteException {
        this.initCallback = callback;
    }

    public void setListener(Object listener) throws RemoteException {
        this.listener = listener;
    }
}
