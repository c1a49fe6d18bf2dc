// Stands in for kotlinx.coroutines' Dispatchers.Unconfined: runs blocks in place and intercepts nothing.
package coroutine.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object UnconfinedDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        block.run()
    }

    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = continuation
}
