// Stands in for appcompat's CascadingMenuInfo: one menu that a MenuPopup currently shows.
package menu;

import androidx.appcompat.view.menu.MenuBuilder;

public class ShownMenu {
   public final MenuBuilder menu;

   public ShownMenu(MenuBuilder menu) {
      this.menu = menu;
   }
}
