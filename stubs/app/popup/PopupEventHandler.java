// Stand-in for MenuPopupHelper's internal dismiss listener: a dismissed popup is dropped by its helper.
package app.popup;

import android.widget.PopupWindow;

public final class PopupEventHandler implements PopupWindow.OnDismissListener {
    public final int kind;
    public final PopupHelper helper;

    public PopupEventHandler(int kind, PopupHelper helper) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public void onDismiss() {
        helper.dismiss();
    }
}
