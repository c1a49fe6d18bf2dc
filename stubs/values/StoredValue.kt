// Stands in for the toolkit's stored value: a named value of one of eight types.
package values

abstract class StoredValue(@JvmField val name: String)
