// Stands in for the toolkit's colour parser: #RGB, #ARGB, #RRGGBB or #AARRGGBB to an ARGB int.
package colors

object ColorParser {
    @JvmStatic
    fun parse(value: String): Int {
        require(value.startsWith("#")) { "Invalid color $value" }
        val hex = value.substring(1)
        val argb = when (hex.length) {
            3 -> "f$hex".map { "$it$it" }.joinToString("")
            4 -> hex.map { "$it$it" }.joinToString("")
            6 -> "ff$hex"
            8 -> hex
            else -> throw IllegalArgumentException("Invalid color $value")
        }
        require(argb.all { Character.digit(it, 16) >= 0 }) { "Invalid color $value" }
        return argb.toLong(16).toInt()
    }
}
