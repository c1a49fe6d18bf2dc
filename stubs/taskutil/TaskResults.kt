// Stands in for Tasks.forResult: a result that is already complete.
package taskutil

import com.google.android.gms.tasks.Tasks
import tasks.PendingResult

object TaskResults {
    @JvmStatic
    fun of(value: Any?): PendingResult = Tasks.forResult(value)
}
