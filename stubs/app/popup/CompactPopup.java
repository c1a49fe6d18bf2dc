// Stand-in for appcompat's StandardMenuPopup: the one-level menu list shown on small screens.
package app.popup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

public class CompactPopup extends PopupDelegate {
    public final int defStyle;
    public final Context context;
    public final View anchorView;
    public final MenuBuilder menuModel;
    public final boolean overlapAnchor;

    /**
     * show() ignores these; StandardMenuPopup shows this menu at this anchor.
     */
    public CompactPopup(int defStyle, Context context, View anchorView, MenuBuilder menu, boolean overlapAnchor) {
        this.defStyle = defStyle;
        this.context = context;
        this.anchorView = anchorView;
        this.menuModel = menu;
        this.overlapAnchor = overlapAnchor;
    }
}
