/*
 * Base for context elements that decide where coroutine blocks run. It registers under the
 * continuation-interceptor key, so looking up or removing that key, or any SafeCastKey grouped
 * under it, finds or drops the dispatcher. Subclasses supply dispatch, and dispatchNoCheck
 * forwards to it unless overridden.
 */
package coroutine.core

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class CoroutineDispatcher() : AbstractCoroutineContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {
    @Suppress("UNCHECKED_CAST")
    final override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        when {
            // A SafeCastKey matches when it is this element's key or is grouped under it, and then
            // only if its cast accepts this object; for example, KEY matches any
            // CoroutineDispatcher.
            key is SafeCastKey<*, *> ->
                if (this.key === key || key.topmostKey === this.key) (key.safeCast(this) as? E)
                else null
            else -> when {
                ContinuationInterceptor.Key === key -> this as E
                else -> null
            }
        }

    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        when {
            // Removal mirrors get: the dispatcher leaves, giving an empty context, only where the
            // key would have returned it; otherwise the context is unchanged.
            key is SafeCastKey<*, *> -> when {
                (this.key === key || key.topmostKey === this.key) &&
                        (key.safeCast(this) != null) -> EmptyCoroutineContext
                else -> this
            }

            else -> when {
                ContinuationInterceptor.Key === key -> EmptyCoroutineContext
                else -> this
            }
        }

    abstract fun dispatch(
        context: CoroutineContext,
        block: Runnable
    )

    open fun dispatchNoCheck(context: CoroutineContext, block: Runnable) {
        dispatch(context, block)
    }

    open fun isDispatchNeeded(): Boolean {
        // False only for UnconfinedDispatcher; every other dispatcher reports that a dispatch is
        // needed.
        return this !is UnconfinedDispatcher
    }

    override fun toString(): String {
        return javaClass.simpleName + '@' + hexAddress
    }

    companion object {
        @JvmField
        val KEY = SafeCastKey<CoroutineDispatcher, ContinuationInterceptor>(
            ContinuationInterceptor.Key, DispatcherCastFunc
        )
    }
}
