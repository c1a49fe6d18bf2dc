// Stands in for kotlinx.serialization's JsonObjectBuilder, JsonPrimitive and JsonObject.
package json

class ValueMapBuilder {
    @JvmField
    val content = LinkedHashMap<String, Any?>()

    /** Adds or replaces one field; returns the value it replaced. */
    fun put(key: String, value: Any?): Any? = content.put(key, value)
}

class PrimitiveValue(@JvmField val value: Any?, @JvmField val isString: Boolean)

class ObjectValue(@JvmField val content: Map<String, Any?>)
