/*
 * Safe cast behind the dispatcher key: returns the element as a CoroutineDispatcher, or null for
 * any other element.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext

object DispatcherCastFunc : Function1<CoroutineContext.Element, CoroutineDispatcher?> {
    override fun invoke(element: CoroutineContext.Element): CoroutineDispatcher? =
        element as? CoroutineDispatcher
}
