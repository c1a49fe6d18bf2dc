// Stands in for the tab toolkit's view that carries its own action handler.
package divviews

interface ActionHost {
    fun getActionHandler(): Any?
}
