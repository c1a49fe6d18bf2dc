// Stand-in for datatransport's SchedulerConfig.Flag.
package scheduling;

public enum SchedulerFlag {
    DEVICE_IDLE
}
