// Stand-in for a library owner of a suspend function resumed through CoroutineAdsHandler.
package coroutine;

import kotlin.coroutines.Continuation;

public interface ResultCallback {
    Object deliver(Object value, Continuation continuation);
}
