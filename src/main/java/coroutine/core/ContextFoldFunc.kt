/*
 * Fold step for coroutine contexts chosen by kind: kind 1 returns the accumulator as a Boolean and
 * ignores the element, while every other kind adds the element to the accumulated context.
 */
package coroutine.core

import kotlin.coroutines.CoroutineContext

class ContextFoldFunc(@JvmField val kind: Int) :
    Function2<Any?, CoroutineContext.Element, Any?> {

    override fun invoke(acc: Any?, element: CoroutineContext.Element): Any? {
        return when (kind) {
            0 -> {
                (acc as CoroutineContext).plus(element)
            }
            1 -> {
                // Throws ClassCastException when the accumulator is not a Boolean.
                acc as Boolean
            }
            else -> {
                (acc as CoroutineContext).plus(element)
            }
        }
    }

    companion object {
        @JvmField
        val FOLD_PLUS = ContextFoldFunc(0)
        @JvmField
        val FOLD_PASSTHROUGH = ContextFoldFunc(1)
    }
}
