// Stand-in for the ads SDK's banner view (AdView), see AdViewBase.
package ads;

import android.content.Context;

public class AdView extends AdViewBase {
    public AdView(Context context) {
        super(context);
    }
}
