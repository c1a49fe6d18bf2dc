// Stand-in for datatransport's alarm receiver class (datatransport is not served here): its static int field only.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
