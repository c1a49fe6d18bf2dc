// Stand-in for ProfileInstaller's DiagnosticsCallback: result codes and diagnostics of a profile install.
package diagnostics;

import java.io.Serializable;

public interface DiagnosticsCallback {
    void logResult(int resultCode, Serializable additionalData);

    void logCompressedProfile();
}
