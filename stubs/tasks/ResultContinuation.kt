// Stands in for play-services-tasks' SuccessContinuation as Crashlytics uses it: runs once the app settings are loaded.
package tasks

import com.google.android.gms.tasks.Task

interface ResultContinuation {
    fun onSettingsLoaded(settings: Any?): Task<*>?
}
