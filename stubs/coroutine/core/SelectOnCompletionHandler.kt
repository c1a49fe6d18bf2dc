// Stands in for kotlinx.coroutines' select-on-join completion handler: when the job completes, the join clause is selected.
package coroutine.core

import selects.SelectBuilderImpl
import selects.SelectInstance

class SelectOnCompletionHandler(
    @JvmField val job: Job,
    @JvmField val select: SelectInstance<*>,
    @JvmField val kind: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        (select as SelectBuilderImpl<*>).result = Unit
    }
}
