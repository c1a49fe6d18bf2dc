// Stands in for appcompat's MenuBuilder.Callback: item selection and menu-close events of a MenuModel.
package menu

import android.view.MenuItem

interface MenuCallback {
    fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean

    fun onMenuClosed(menu: MenuModel)
}
