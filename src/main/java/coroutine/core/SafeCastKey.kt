package coroutine.core

import kotlin.coroutines.CoroutineContext

/**
 *  Context key that matches elements through a safe cast, grouped under a base key.
 */
class SafeCastKey<E : CoroutineContext.Element, B : CoroutineContext.Element>(
    baseKey: CoroutineContext.Key<B>, // the key this key is grouped under
    @JvmField
    val safeCast: (element: CoroutineContext.Element) -> E? // casts any element to the key's type
) : CoroutineContext.Key<E> {
    /**
     * Flattening here means a lookup compares against one key, however deeply keys are nested.
     */
    @JvmField
    val topmostKey: CoroutineContext.Key<*> = when (baseKey) {
        is SafeCastKey<*, *> -> baseKey.topmostKey // always store the top-most base key
        else -> baseKey
    }

}
