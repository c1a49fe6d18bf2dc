// Stands in for the library's holder-backed ViewModel factory: hands out the held model when it fits, else the defaults create one.
package factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import widget.ValueHolder

class HolderFactory(@JvmField val holder: ValueHolder, @JvmField val defaults: ViewModelProvider.NewInstanceFactory) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val held = holder.value
        return if (modelClass.isInstance(held)) modelClass.cast(held)!! else defaults.create(modelClass)
    }
}
