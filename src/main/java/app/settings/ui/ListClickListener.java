/*
 * Click handler with two behaviours chosen by mode, each casting the shared target and item list
 * to the types it needs. Mode 0 joins the strings into an info dialog shown over a payment screen.
 * Any other mode stores the clicked scene as the theme, resets every scene button to one
 * background colour and then calls highlightCurrentScene on the list.
 */
package app.settings.ui;

import android.view.View;

import app.moon.util.AppUtils;
import app.moon.SceneButtons;

import com.selverel.moonwallpaper.activities.PayActivity;

import ui.InfoDialog;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final ArrayList items;

    public ListClickListener(Object target, ArrayList items, int mode) {
        this.mode = mode;
        this.target = target;
        this.items = items;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ArrayList items = this.items;
        Object target = this.target;
        switch (this.mode) {
            case 0:
                PayActivity payActivity = (PayActivity) target;
                StringBuilder sb = new StringBuilder();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    // Each item gets its own line, and one more newline is appended after the
                    // loop, so items a and b give "a\nb\n\n".
                    String str = (String) it.next();
                    sb.append(str);
                    sb.append("\n");
                }
                InfoDialog.showInfo(payActivity, payActivity.getString(2131886181), payActivity.getString(2131886117) + ", " + payActivity.getString(2131886481) + " " + payActivity.getString(2131886482), sb.append("\n").toString());
                return;
            default:
                SceneButtons sceneButtons = (SceneButtons) target;
                // The in-memory theme and the stored preference are both set to the clicked
                // scene's name.
                AppUtils.theme = sceneButtons.sceneName;
                AppUtils.putStringPref(sceneButtons.sceneName, "theme");
                Iterator it2 = items.iterator();
                while (it2.hasNext()) {
                    ((SceneButtons) it2.next()).sceneImage.setBackgroundColor(-11184811);
                }
                SceneButtons.highlightCurrentScene((ArrayList<SceneButtons>) items);
                return;
        }
    }
}
