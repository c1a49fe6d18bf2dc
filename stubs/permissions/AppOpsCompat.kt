// Stands in for androidx AppOpsManagerCompat and ContextCompat.getSystemService (API 23).
package permissions

import android.app.AppOpsManager
import android.content.Context

object AppOpsCompat {
    @JvmStatic
    fun permissionToOp(permission: String): String? = AppOpsManager.permissionToOp(permission)

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? = context.getSystemService(serviceClass)

    @JvmStatic
    fun checkOp(appOpsManager: AppOpsManager?, op: String, packageName: String): Int =
        appOpsManager?.noteProxyOpNoThrow(op, packageName) ?: AppOpsManager.MODE_IGNORED
}
