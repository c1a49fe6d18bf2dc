// Stands in for kotlinx.coroutines' SafeCollector: passes every value on to the wrapped collector.
package collectors

import streams.ValueCollector
import kotlin.coroutines.CoroutineContext

class CheckedCollector(
    @JvmField val collector: ValueCollector,
    @JvmField val collectContext: CoroutineContext,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        collector.emit(value)
    }

    // This stand-in keeps no intercepted continuation, so there is nothing to release.
    fun releaseIntercepted() {
    }
}
