// Stands in for appcompat's CascadingMenuPopup: the menus it shows and the handler that runs delayed hover actions.
package menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.popup.PopupDelegate;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends PopupDelegate {
   public final Context context;
   public final View anchorView;
   public final int defStyle;
   public final boolean overlapAnchor;
   public final Handler hoverHandler = new Handler(Looper.getMainLooper());
   public final List<ShownMenu> shownMenus = new ArrayList<>();

   public MenuPopup(Context context, View anchorView, int defStyle, boolean overlapAnchor) {
      this.context = context;
      this.anchorView = anchorView;
      this.defStyle = defStyle;
      this.overlapAnchor = overlapAnchor;
   }
}
