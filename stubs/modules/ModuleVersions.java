// Stand-in for play-services DynamiteModule's version queries, answered by the real DynamiteModule.
package modules;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersions {
    public static int queryLocal(Context context, String moduleId, boolean forceStaging) {
        return DynamiteModule.getLocalVersion(context, moduleId);
    }

    public static int queryRemote(Context context, String moduleId) {
        return DynamiteModule.getRemoteVersion(context, moduleId);
    }
}
