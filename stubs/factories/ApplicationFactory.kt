// Stands in for androidx lifecycle's AndroidViewModelFactory under the library's name: it is that factory.
package factories

import android.app.Application
import androidx.lifecycle.ViewModelProvider

class ApplicationFactory(application: Application) : ViewModelProvider.AndroidViewModelFactory(application)
