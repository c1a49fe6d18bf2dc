// Stands in for kotlinx.coroutines' JobSupport internals that the await and select helpers call.
package coroutine.core

import kotlinx.coroutines.DisposableHandle

interface Job {
    /** The current state: an Incomplete while the job runs, otherwise its final result. */
    fun loadState(): Any?

    /** Starts a job in state [state]: 1 when it started now, 0 when it had started before, -1 to retry. */
    fun startInternal(state: Any?): Int

    fun invokeOnCompletion(onCancelling: Boolean, handler: (Throwable?) -> Unit): DisposableHandle
}

/** A job state that is not final yet (kotlinx.coroutines' Incomplete). */
interface Incomplete

/** A final state of a job that failed (kotlinx.coroutines' CompletedExceptionally). */
open class CompletedExceptionally(@JvmField val cause: Throwable)

/** A cancellation hook of a continuation (kotlinx.coroutines' CancelHandler). */
interface CancelHandler

/**
 * The shrinker's default-argument form of Job.invokeOnCompletion: mask bit 0 stands for the
 * default onCancelling = false.
 */
fun invokeOnCompletion(job: Job, onCancelling: Boolean, handler: SelectOnCompletionHandler, mask: Int): DisposableHandle =
    job.invokeOnCompletion(if (mask and 1 != 0) false else onCancelling, handler)

/** Hex identity of an object, as kotlinx.coroutines prints it in toString. */
val Any.hexAddress: String
    get() = Integer.toHexString(System.identityHashCode(this))
