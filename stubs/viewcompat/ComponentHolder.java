// Stand-in for androidx.transition's ViewUtilsApi29 alpha calls: the View's own transition alpha (API 29).
package viewcompat;

import android.view.View;

public final class ComponentHolder {
    public static float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}
