// Stands in for the shrinker's enum switch map: the stored-value type already is the branch number (0 string ... 7 dict).
package enumsupport

object Ordinals {
    @JvmStatic
    fun of(type: Int): Int = type
}
