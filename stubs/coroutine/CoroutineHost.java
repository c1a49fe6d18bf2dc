// Stand-in for a library owner of the suspend functions resumed through CoroutinePayDialog and CoroutineSettingsHandler.
package coroutine;

import kotlin.coroutines.Continuation;

public interface CoroutineHost {
    Object resolve(Object value, Continuation continuation);

    Object update(Object value, Continuation continuation);
}
