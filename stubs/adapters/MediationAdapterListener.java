// Stand-in for the ads SDK's mediation adapter listener that forwards to a remote listener.
package adapters;

import com.google.android.gms.internal.ads.Ta;

import mediation.MediationCallbacks;

public class MediationAdapterListener implements MediationCallbacks {
    public Ta delegate;
}
