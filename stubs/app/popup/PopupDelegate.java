// Stand-in for appcompat's MenuPopup: shows the menu's visible items in a PopupWindow at the anchor, with the settings given.
package app.popup;

import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

public abstract class PopupDelegate implements PopupBase {
    public Rect epicenterBounds;
    public MenuBuilder menu;
    public PopupWindow.OnDismissListener dismissHandler;
    public View anchor;
    public MenuPresenter.Callback callback;
    public boolean modal;
    public int gravity;
    public boolean showTitle;
    public int horizontalOffset;
    public int verticalOffset;
    public PopupWindow window;

    public void setMenu(MenuBuilder menu) {
        this.menu = menu;
    }

    public void setEventHandler(PopupWindow.OnDismissListener handler) {
        this.dismissHandler = handler;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setHorizontalOffset(int offset) {
        this.horizontalOffset = offset;
    }

    public void setVerticalOffset(int offset) {
        this.verticalOffset = offset;
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ListView list = new ListView(anchor.getContext());
        if (showTitle && menu.getHeaderTitle() != null) {
            TextView title = new TextView(anchor.getContext());
            title.setText(menu.getHeaderTitle());
            list.addHeaderView(title, null, false);
        }
        // Rows are plain text from simple_list_item_1, without the icons, check marks and
        // shortcuts that appcompat's menu rows can show.
        list.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, menu.getVisibleItems()));
        PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, modal);
        list.setOnItemClickListener((parent, view, position, id) -> {
            menu.performItemAction((MenuItem) parent.getItemAtPosition(position), 0);
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onCloseMenu(menu, true);
            }
            if (dismissHandler != null) {
                dismissHandler.onDismiss();
            }
        });
        popupWindow.setEpicenterBounds(epicenterBounds);
        window = popupWindow;
        popupWindow.showAsDropDown(anchor, horizontalOffset, verticalOffset, gravity);
    }
}
