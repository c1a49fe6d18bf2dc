// Stand-in for an ads SDK listenable executor type.
package com.google.android.gms.internal.ads;

public class gv {
}
