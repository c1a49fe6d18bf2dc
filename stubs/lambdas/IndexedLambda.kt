// Stands in for a shrinker-merged lambda: kind 9 asks its provider for the dependency; other kinds hand back what they hold.
package lambdas

import providers.DependencyProvider

class IndexedLambda(@JvmField val kind: Int, @JvmField val arg: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        9 -> (arg as DependencyProvider).get()
        else -> arg
    }
}
