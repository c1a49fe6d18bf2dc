// Stand-in for an AppMetrica internal task (the analytics SDK is not included; nothing is reported).
package io.appmetrica.analytics.impl;

public final class j0_2 {
    public static void e() {
    }
}
