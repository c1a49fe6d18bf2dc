// Stands in for the tab toolkit's bound tab item, its data and the action a click on it dispatches.
package tabbinding

class TabItem(@JvmField val data: TabData?)

class TabData(@JvmField val action: TabAction?)

class TabAction(@JvmField val details: Any?)
