// Stands in for androidx lifecycle's ViewModelInitializer, whose class field is internal there: the model class one initializer is for.
package viewmodel.factory

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(@JvmField val clazz: Class<T>)
