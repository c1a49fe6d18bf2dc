// Stands in for appcompat's cascading-menu hover action: closes the menu shown after the hovered one, then opens the item's submenu.
package callbacks

import adapter.TaggedAdapter
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import menu.ShownMenu

class DeferredAction(
    @JvmField val adapter: TaggedAdapter,
    @JvmField val nextShown: ShownMenu?,
    @JvmField val item: MenuItem,
    @JvmField val menu: MenuBuilder,
    @JvmField val kind: Int,
    @JvmField val closeAllMenus: Boolean,
) : Runnable {
    override fun run() {
        nextShown?.menu?.close(closeAllMenus)
        if (item.isEnabled && item.hasSubMenu()) {
            menu.performItemAction(item, Menu.FLAG_PERFORM_NO_CLOSE)
        }
    }
}
