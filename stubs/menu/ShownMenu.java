// Stands in for appcompat's CascadingMenuInfo: one menu that a MenuPopup currently shows.
package menu;

public class ShownMenu {
   public final MenuModel menu;

   public ShownMenu(MenuModel menu) {
      this.menu = menu;
   }
}
