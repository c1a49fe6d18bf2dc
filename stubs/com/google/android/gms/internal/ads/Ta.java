// Stand-in for the ads SDK's remote mediation listener (mediation is not used here).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface Ta {
    void d() throws RemoteException;

    void r() throws RemoteException;
}
