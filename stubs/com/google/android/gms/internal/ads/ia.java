// Stand-in for the ads SDK's loaded interstitial with its event source; the stand-in never loads one.
package com.google.android.gms.internal.ads;

import adclient.AdEventSource;
import interstitial.AdmobInterstitial;

public abstract class ia extends AdmobInterstitial {
    public AdEventSource c;
}
