// Stands in for androidx AppOpsManagerCompat's API-29 helpers.
package permissions

import android.app.AppOpsManager
import android.content.Context

object AppOpsApi29 {
    @JvmStatic
    fun getAppOpsManager(context: Context): AppOpsManager? = context.getSystemService(AppOpsManager::class.java)

    /** Checks the op for uid and package without noting it; a missing manager counts as ignored. */
    @JvmStatic
    fun noteOpNoThrow(appOpsManager: AppOpsManager?, op: String, uid: Int, packageName: String?): Int =
        appOpsManager?.checkOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic
    fun attributionTag(context: Context): String? = context.opPackageName
}
