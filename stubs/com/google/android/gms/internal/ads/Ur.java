// Stand-in for an ads SDK component type (type only).
package com.google.android.gms.internal.ads;

public class Ur {
}
