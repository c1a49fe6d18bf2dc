// Stand-in for a library owner of the suspend function resumed through CoroutineBillingHandler; the static form runs the owner's own.
package coroutine;

import kotlin.coroutines.Continuation;

public interface BillingOwner {
    Object process(Continuation continuation);

    static Object process(BillingOwner owner, Continuation continuation) {
        return owner.process(continuation);
    }
}
