// Stands in for appcompat's MenuBuilder.Callback: item selection and menu-close events of a MenuBuilder.
package menu

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder

interface MenuCallback {
    fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean

    fun onMenuClosed(menu: MenuBuilder)
}
