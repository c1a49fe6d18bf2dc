/*
 * Resolves variable names by looking them up in a wrapped map.
 */
package lookup

import expressions.VariableSource

class MapLookup(val map: Any) : VariableSource {
    override fun get(name: String): Any? {
        return (map as Map<*, *>)[name]
    }
}
