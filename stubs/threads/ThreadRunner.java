// Stand-in for a consent SDK callback that starts a named background thread.
package threads;

public interface ThreadRunner {
    boolean runInBackground(String threadName);
}
