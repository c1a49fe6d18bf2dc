// Stand-in for Crashlytics' StackTraceTrimmingStrategy.
package crash;

public interface StackTrimmer {
    StackTraceElement[] collapseRepeats(StackTraceElement[] trace);
}
