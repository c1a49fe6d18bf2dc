// Stand-in for the ads SDK's mediation adapter base (mediation is not used here).
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
