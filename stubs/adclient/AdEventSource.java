// Stand-in for the ads SDK's event source of a loaded interstitial (never loaded here).
package adclient;

import android.os.RemoteException;

public interface AdEventSource {
    void setEventCallback(Object callback) throws RemoteException;
}
