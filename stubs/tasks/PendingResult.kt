// Stands in for the Task that a settings continuation returns: it is play-services-tasks' Task.
package tasks

typealias PendingResult = com.google.android.gms.tasks.Task<*>
