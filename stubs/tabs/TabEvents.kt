// Stands in for the server-driven-UI toolkit's tab listeners: tab selection, clicks and pager events.
package tabs

interface TabEvents {
    fun onItemSelected(item: TabModel)

    fun onPageScrolled(position: Int, positionOffset: Float)

    fun onPageChanged(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onItemClicked(item: TabModel)
}
