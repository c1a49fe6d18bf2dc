// Stand-in for the ads SDK's main-thread assertion.
package checks;

import android.os.Looper;

public final class ThreadAssert {
    public static void assertMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
