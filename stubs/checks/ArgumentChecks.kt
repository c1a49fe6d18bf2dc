// Stands in for androidx Preconditions.checkArgumentNonnegative.
package checks

object ArgumentChecks {
    @JvmStatic
    fun checkNonNegative(value: Int): Int {
        if (value < 0) throw IllegalArgumentException()
        return value
    }
}
