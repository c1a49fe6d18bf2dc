// Stand-in for appcompat's MenuPresenter.Callback: told when a shown menu closes.
package app.popup;

import menu.MenuModel;

public interface PopupCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);
}
