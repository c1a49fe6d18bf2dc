package coroutine.core

import selects.SelectBuilderImpl
import selects.SelectInstance

object RegisterSelectOnJoinFunc : Function3<Job, SelectInstance<*>, Any?, Unit> {
    override fun invoke(job: Job, select: SelectInstance<*>, dummy: Any?) {
        // Start the job while it is still incomplete
        var incomplete = false
        while (true) {
            val state = job.loadState()
            if (state !is Incomplete) {
                incomplete = false
                break
            }
            // Retry on a negative start code; a job that completes meanwhile leaves through the
            // state check above.
            if (job.startInternal(state) >= 0) {
                incomplete = true
                break
            }
        }
        // A completed job selects the clause right away
        if (!incomplete) {
            (select as SelectBuilderImpl<*>).result = Unit
            // The clause is chosen at once, so no completion handler is registered and nothing
            // needs disposing.
            return
        }
        // Register completion handler that selects the clause
        val disposableHandle =
            invokeOnCompletion(job, false, SelectOnCompletionHandler(job, select, 1), 3)
        (select as SelectBuilderImpl<*>).disposableHandle = disposableHandle
    }
}
