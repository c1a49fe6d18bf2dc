// Stands in for appcompat's MenuBuilder under the name the cascading-menu code uses: it is the real MenuBuilder.
package menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuModel extends MenuBuilder {
   public MenuModel(Context context) {
      super(context);
   }
}
