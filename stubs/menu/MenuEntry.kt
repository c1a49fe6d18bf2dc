// Stands in for appcompat's MenuItemImpl: the items of a MenuBuilder are plain MenuItems.
package menu

typealias MenuEntry = android.view.MenuItem
