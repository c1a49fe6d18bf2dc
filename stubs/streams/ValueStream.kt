// Stands in for kotlinx.coroutines.flow.Flow: a cold stream that emits into a collector.
package streams

interface ValueStream {
    suspend fun collect(collector: ValueCollector)
}
