// Stands in for the library's null check (Preconditions.checkNotNull).
package factories

object Checks {
    @JvmStatic
    fun <T> validate(value: T?): T = value ?: throw NullPointerException("Cannot return null from a non-@Nullable method")
}
