// Stands in for the toolkit's log switch: the level below which nothing is logged.
package logging

import android.util.Log

object LogConfig {
    @JvmField
    var level: Int = Log.INFO
}
