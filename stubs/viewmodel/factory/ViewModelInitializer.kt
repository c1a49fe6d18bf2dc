// Stands in for androidx lifecycle's ViewModelInitializer, whose fields are internal there: the model class one initializer is for, and how it builds one from the creation extras.
package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelInitializer<T : ViewModel>(
    @JvmField val clazz: Class<T>,
    @JvmField val initializer: CreationExtras.() -> T
)
