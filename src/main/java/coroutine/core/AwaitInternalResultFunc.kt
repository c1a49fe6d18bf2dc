/*
 * Unwraps a job's final result: an exceptional completion is rethrown as its cause, and any other
 * value is returned unchanged.
 */
package coroutine.core

object AwaitInternalResultFunc : Function3<Job, Any?, Any?, Any?> {
    override fun invoke(job: Job, param: Any?, result: Any?): Any? {
        if (result is CompletedExceptionally) {
            throw result.cause
        }
        return result
    }
}
