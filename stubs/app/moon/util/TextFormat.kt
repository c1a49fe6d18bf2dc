// Stands in for Guava's Strings.lenientFormat: each %s takes the next argument.
package app.moon.util

object TextFormat {
    @JvmStatic
    fun format(template: String, vararg args: Any?): String {
        val sb = StringBuilder()
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = template.indexOf("%s", start)
            if (at < 0) break
            sb.append(template, start, at).append(args[i++])
            start = at + 2
        }
        sb.append(template, start, template.length)
        return sb.toString()
    }
}
