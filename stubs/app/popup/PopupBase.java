// Stand-in for appcompat's ShowableListMenu: whether the popup is on screen.
package app.popup;

public interface PopupBase {
    boolean isShowing();
}
