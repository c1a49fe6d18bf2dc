// Stands in for appcompat's MenuItemHoverListener: the pointer moved onto an item, or left one.
package widget

import menu.MenuEntry
import menu.MenuModel

interface HoverListener {
    fun onNavigate(previous: MenuModel, next: MenuEntry)

    fun onHoverExit(menu: MenuModel, item: MenuEntry)
}
