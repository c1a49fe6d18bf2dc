// Stands in for kotlinx.coroutines' SafeCollector: passes every value on to the wrapped collector.
package collectors

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class CheckedCollector(
    @JvmField val collector: FlowCollector<Any?>,
    @JvmField val collectContext: CoroutineContext,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collector.emit(value)
    }

    // This stand-in keeps no intercepted continuation, so there is nothing to release.
    fun releaseIntercepted() {
    }
}
