// Stands in for play-services-tasks' SuccessContinuation as Crashlytics uses it: runs once the app settings are loaded.
package tasks

interface ResultContinuation {
    fun onSettingsLoaded(settings: Any?): PendingResult?
}
