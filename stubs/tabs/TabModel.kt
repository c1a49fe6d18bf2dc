// Stands in for the tab toolkit's tab: its position in the strip.
package tabs

class TabModel(@JvmField val position: Int)
