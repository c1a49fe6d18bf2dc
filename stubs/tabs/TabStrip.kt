// Stands in for the tab toolkit's tab strip: its listener and the items of its tabs.
package tabs

class TabStrip(@JvmField var listener: Any?, @JvmField var items: List<*>?)
