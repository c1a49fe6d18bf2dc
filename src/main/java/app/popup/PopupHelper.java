/*
 * Builds and shows a popup menu for an anchor view, choosing between a compact and a full menu
 * popup by screen size. getPopup creates the delegate on first use, copies the helper's menu,
 * event handler, anchor, callback, modal flag and gravity into it, and caches it, so later changes
 * to those fields do not reach a cached delegate. showAt gets the delegate, optionally places it
 * at a point, then shows it. dismiss drops the cached delegate and notifies the dismiss listener.
 */
package app.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import com.selverel.moonwallpaper.R;

import menu.MenuPopup;

public class PopupHelper {
   public final Context context;
   public final int defStyle;
   public final boolean overlapAnchor;
   public boolean modal;
   public PopupWindow.OnDismissListener dismissListener;
   public final MenuBuilder menu;
   public MenuPresenter.Callback callback;
   public View anchorView;
   public PopupDelegate popup;

   public int gravity = Gravity.START;

   public PopupHelper(int defStyle, Context context, View anchorView, MenuBuilder menu, boolean overlapAnchor) {
      this.context = context;
      this.menu = menu;
      this.anchorView = anchorView;
      this.overlapAnchor = overlapAnchor;
      this.defStyle = defStyle;
   }


   /**
    * Uses the smaller side of the real display size, so the choice does not depend on orientation.
    * Below the min_screen_layout_size dimension a CompactPopup is used, otherwise a MenuPopup.
    */
   public final PopupDelegate getPopup() {
      // The delegate is built only once per dismissal; every later call returns the same instance
      // until dismiss clears it.
      if (this.popup == null) {
         WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
         Display d = windowManager.getDefaultDisplay();
         Point p = new Point();
         d.getRealSize(p);
         int smallerScreenWidth = Math.min(p.x, p.y);
         boolean useCompact = smallerScreenWidth < context.getResources().getDimensionPixelSize(R.dimen.min_screen_layout_size);
         PopupDelegate delegate;
         if (useCompact) {
            delegate = new CompactPopup(this.defStyle, this.context, this.anchorView, this.menu, this.overlapAnchor);
         } else {
            delegate = new MenuPopup(this.context, this.anchorView, this.defStyle, this.overlapAnchor);
         }

         delegate.setMenu(this.menu);
         delegate.setEventHandler(eventHandler);
         delegate.setAnchorView(this.anchorView);
         delegate.setCallback(this.callback);
         delegate.setModal(this.modal);
         delegate.setGravity(this.gravity);
         this.popup = delegate;
      }

      return this.popup;
   }

   /**
    * Field initializers run at construction, so this handler is already set when getPopup passes
    * it to a delegate.
    */
   public final PopupEventHandler eventHandler = new PopupEventHandler(0, this);

   public final boolean isShowing() {
      PopupBase popup = this.popup;
      return popup != null && popup.isShowing();
   }

   public void dismiss() {
      // Clearing the cache makes isShowing return false and forces the next getPopup to build a
      // new delegate; this method does not itself close any window.
      this.popup = null;
      if (this.dismissListener != null) {
         this.dismissListener.onDismiss();
      }
   }

   public final void showAt(int x, int y, boolean positionAtPoint, boolean showTitle) {
      PopupDelegate popup = this.getPopup();
      popup.setShowTitle(showTitle);
      if (positionAtPoint) {
         int absGravity = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection());
         int rightGravityShift = 0;
         // With right gravity the offset is moved left by the anchor width, for example x = 300
         // with a 100-pixel anchor gives an offset of 200.
         if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
            rightGravityShift = anchorView.getWidth();
         int offsetX = x - rightGravityShift;
         popup.setHorizontalOffset(offsetX);
         popup.setVerticalOffset(y);
         float density = context.getResources().getDisplayMetrics().density;
         // Half of a 48dp touch target: at density 2.0 this is 48, so the epicenter is a 96-pixel
         // square centered on (offsetX, y).
         int halfTapSize = (int) (density * 48.0f / 2.0f);
         popup.epicenterBounds = new Rect(offsetX - halfTapSize, y - halfTapSize, offsetX + halfTapSize, y + halfTapSize);
      }
      popup.show();
   }
}
