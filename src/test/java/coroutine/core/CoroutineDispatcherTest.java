/*
 * Checks CoroutineDispatcher's inherited behaviour through an anonymous subclass. isDispatchNeeded
 * should be true by default and false for UnconfinedDispatcher. A dispatcher is found under both
 * the interceptor key and its own KEY, and removing it under either key leaves the empty context.
 * It is not found, and not removed, under three other keys: a SafeCastKey whose cast returns null,
 * a SafeCastKey over an unrelated key, and a plain unrelated key.
 */
package coroutine.core;

import static org.junit.Assert.*;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class CoroutineDispatcherTest {
    /**
     * Overrides only dispatch and interceptContinuation, with empty results, so isDispatchNeeded,
     * get and minusKey below come from CoroutineDispatcher itself.
     */
    private final CoroutineDispatcher queued = new CoroutineDispatcher() {
        @Override
        public void dispatch(CoroutineContext context, Runnable block) {
        }

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            return null;
        }
    };

    @Test
    public void onlyUnconfinedRunsInPlace() {
        assertTrue(queued.isDispatchNeeded());
        assertFalse(UnconfinedDispatcher.INSTANCE.isDispatchNeeded());
    }

    @Test
    public void getAndMinusKeyMatchTheInterceptorKeyAndAcceptingSafeCastKeys() {
        CoroutineContext.Key<CoroutineContext.Element> other = new CoroutineContext.Key<CoroutineContext.Element>() {};
        SafeCastKey<CoroutineDispatcher, CoroutineDispatcher> refusing =
                new SafeCastKey<>(CoroutineDispatcher.KEY, element -> null);
        SafeCastKey<CoroutineContext.Element, CoroutineContext.Element> foreign = new SafeCastKey<>(other, element -> element);

        assertSame(queued, queued.get(ContinuationInterceptor.Key));
        assertSame(queued, queued.get(CoroutineDispatcher.KEY));
        // A SafeCastKey on the dispatcher's own key still misses when its cast function returns
        // null for this element.
        assertNull(queued.get(refusing));
        assertNull(queued.get(foreign));
        assertNull(queued.get(other));

        assertSame(EmptyCoroutineContext.INSTANCE, queued.minusKey(ContinuationInterceptor.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, queued.minusKey(CoroutineDispatcher.KEY));
        // On a miss, minusKey hands back the very same dispatcher, not a copy.
        assertSame(queued, queued.minusKey(refusing));
        assertSame(queued, queued.minusKey(foreign));
        assertSame(queued, queued.minusKey(other));
    }
}
