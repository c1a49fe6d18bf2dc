// Stands in for kotlinx.coroutines' select internals: a select in progress and the builder that holds its outcome.
package selects

import kotlinx.coroutines.DisposableHandle

interface SelectInstance<R>

class SelectBuilderImpl<R> : SelectInstance<R> {
    /** The selected clause's result; null while nothing is selected. */
    @JvmField
    var result: Any? = null

    /** The registration to dispose of once the select is over. */
    @JvmField
    var disposableHandle: DisposableHandle? = null
}
