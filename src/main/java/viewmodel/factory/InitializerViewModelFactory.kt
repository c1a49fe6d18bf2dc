/*
 * Builds view models from a fixed list of initializers, each pairing a class with a function of
 * CreationExtras. Only the extras-taking create works: it picks the initializer whose class equals
 * the requested one and throws IllegalArgumentException when none matches. The single-argument
 * create always throws.
 */
package viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class InitializerViewModelFactory(
    vararg initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    @JvmField
    val initializers: Array<out ViewModelInitializer<*>> = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null

        // The loop never stops early, so a later match replaces an earlier one; the matched
        // initializer builds the model from the extras.
        for (viewModelInitializer in initializers) {
            // Equality, not assignability: an initializer registered for a superclass never
            // matches a request for a subclass.
            if (viewModelInitializer.clazz == modelClass) {
                viewModel = viewModelInitializer.initializer.invoke(extras)
            }
        }

        if (viewModel == null) {
            throw IllegalArgumentException(
                "No initializer set for given class ${modelClass.name}"
            )
        }

        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }

}
