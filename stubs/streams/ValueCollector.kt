// Stands in for kotlinx.coroutines.flow.FlowCollector: receives each emitted value.
package streams

interface ValueCollector {
    suspend fun emit(value: Any?)
}
