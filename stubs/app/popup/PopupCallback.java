// Stand-in for appcompat's MenuPresenter.Callback: told when a shown menu closes.
package app.popup;

import androidx.appcompat.view.menu.MenuBuilder;

public interface PopupCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
