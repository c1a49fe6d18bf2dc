// Stands in for the Toolbar's menu callbacks (appcompat): the same two events as menu.MenuCallback.
package widget

import menu.MenuCallback

interface MenuCallbacks : MenuCallback
