// Stands in for Crashlytics' controller: the sender of cached reports, its executors, and the result that marks them handled.
package reports

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class CrashReporter(
    @JvmField val sender: ReportSender,
    @JvmField val executors: ReportExecutors,
) {
    @JvmField
    val pendingResult = CompletableFuture<Any?>()

    companion object {
        // Nothing to set up in this stand-in: the cached reports already wait in the sender.
        @JvmStatic
        fun prepare(reporter: CrashReporter) {
        }
    }
}

class ReportExecutors(@JvmField val common: Executor)

/** Runs each cached report on the executor it is given, once. */
class ReportSender {
    @JvmField
    val cached = ArrayList<Runnable>()

    fun send(filter: Any?, executor: Executor) {
        val reports = ArrayList(cached)
        cached.clear()
        for (report in reports) {
            executor.execute(report)
        }
    }
}
