// Stands in for the Toolbar's menu callbacks (appcompat): the same two events as appcompat's MenuBuilder.Callback.
package widget

import androidx.appcompat.view.menu.MenuBuilder

interface MenuCallbacks : MenuBuilder.Callback
