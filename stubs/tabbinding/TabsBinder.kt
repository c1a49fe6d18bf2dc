// Stands in for the tab toolkit's binder: the pager the tabs drive and the handler of tab clicks.
package tabbinding

import androidx.viewpager.widget.ViewPager

class TabsBinder(@JvmField val pager: ViewPager, @JvmField val clickHandler: TabClickHandler)

class TabClickHandler(@JvmField val context: BindingContext, @JvmField val dispatcher: ActionDispatcher)

class BindingContext(@JvmField val view: Any?, @JvmField val resolver: Any?)

interface ActionDispatcher {
    fun dispatch(view: Any?, resolver: Any?, action: TabAction, reason: String, actionHandler: Any?)
}
