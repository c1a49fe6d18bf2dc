// Stands in for the toolkit's eight typed stored values (string, long, boolean, double, colour, url, array, dict).
package storedvalues

import org.json.JSONArray
import org.json.JSONObject
import values.StoredValue

class StringValue(name: String, @JvmField val value: String) : StoredValue(name)

class LongValue(name: String, @JvmField val value: Long) : StoredValue(name)

class BooleanValue(name: String, @JvmField val value: Boolean) : StoredValue(name)

class DoubleValue(name: String, @JvmField val value: Double) : StoredValue(name)

class ColorValue(name: String, @JvmField val value: Int) : StoredValue(name)

class UrlValue(name: String, @JvmField val value: String) : StoredValue(name)

class ArrayValue(name: String, @JvmField val value: JSONArray) : StoredValue(name)

class DictValue(name: String, @JvmField val value: JSONObject) : StoredValue(name)
