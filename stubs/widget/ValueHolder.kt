// Stands in for a library holder object: one value that a listener or factory reads.
package widget

class ValueHolder(@JvmField var value: Any?)
