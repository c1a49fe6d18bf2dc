// Stand-in for play-services DynamiteModule.VersionPolicy.IVersions: the versions of a dynamite module.
package modules;

import android.content.Context;

public interface VersionSource {
    int getLocalVersion(Context context, String moduleId, boolean forceStaging);

    int getRemoteVersion(Context context, String moduleId);
}
