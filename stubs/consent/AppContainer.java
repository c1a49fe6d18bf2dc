// Stand-in for the consent SDK's process-wide component container (the consent SDK is not served here).
package consent;

import android.content.Context;

public final class AppContainer {
    /** One container per process; a test may set it to null to start afresh. */
    public static AppContainer instance;

    public final TaskRunner executor = new TaskRunner();
    public final ComponentHolder formLoaderHolder = new ComponentHolder(new FormLoader(executor));
    public final ComponentHolder consentStoreHolder = new ComponentHolder(new ConsentInformation(this));

    public static synchronized AppContainer from(Context context) {
        if (instance == null) {
            instance = new AppContainer();
        }
        return instance;
    }
}
