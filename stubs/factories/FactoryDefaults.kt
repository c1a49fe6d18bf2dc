// Stands in for the library's default ViewModel factory: creates a model with its no-argument constructor.
package factories

import androidx.lifecycle.ViewModelProvider

open class FactoryDefaults : ViewModelProvider.NewInstanceFactory() {
    companion object {
        @JvmField
        val instance = FactoryDefaults()
    }
}
