/*
 * Immutable record of a continuation's resume result plus the optional cancellation data that
 * travels with it; as a data class it compares by value.
 */
package coroutine.core

data class CompletedContinuation(
    @JvmField
    val result: Any?,
    @JvmField
    val cancelHandler: CancelHandler? = null,
    @JvmField
    val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField
    val idempotentResume: Any? = null,
    @JvmField
    val cancelCause: Throwable? = null
)
