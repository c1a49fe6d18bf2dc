// Stand-in for the ads SDK's listener handed to its settings service at initialization.
package com.google.android.gms.internal.ads;

public final class Ma {
}
