// Stands in for appcompat's MenuItemHoverListener: the pointer moved onto an item, or left one.
package widget

import androidx.appcompat.view.menu.MenuBuilder
import menu.MenuEntry

interface HoverListener {
    fun onNavigate(previous: MenuBuilder, next: MenuEntry)

    fun onHoverExit(menu: MenuBuilder, item: MenuEntry)
}
