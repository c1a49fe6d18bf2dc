package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlay {

    public static final int[] themeAttrs = new int[] {
        android.R.attr.theme,
        2130969760
    };

    public static final int[] overlayAttrs = new int[] {
        2130969371
    };

    /**
     * Wraps the given context to apply the theme overlay named by the overlay attribute
     * on the element. If there is no overlay, or the context already uses it, the context
     * is returned as is.
     */
    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        // Reads only the overlay attribute, using the default style attribute and resource.
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);

        int resId = a.getResourceId(0, 0);

        // Recycled before either return, because TypedArray objects are pooled.
        a.recycle();

        // Skips wrapping when the context is already a wrapper with the same overlay, so repeated
        // calls do not nest wrappers.
        boolean addContext = !(context instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) context).getThemeResId() != resId;

        if (resId != 0 && addContext) {
            // Create a wrapper with the overlay theme.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, resId);

            // Read the theme attributes from the original context.
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            // This read uses no default style, only the attributes and the theme of the original
            // context.
            int theme = a.getResourceId(0, 0);
            int appTheme = a.getResourceId(1, 0);

            a.recycle();
            // The theme attribute wins; otherwise the second attribute is used.
            resId = theme != 0 ? theme : appTheme;
            // If neither attribute is set, the wrapper carries only the overlay.
            if (resId != 0) {
                wrapper.getTheme().applyStyle(resId, true);
            }
            return wrapper;
        }
        return context;
    }

}
