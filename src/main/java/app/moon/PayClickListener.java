package app.moon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selverel.moonwallpaper.activities.PayActivity;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Click listener that opens the PayActivity.
 */
public final class PayClickListener implements View.OnClickListener {
    public final int actionType;
    public final Activity activity;
    public final View anchorView;
    public final ActivityResultLauncher<Intent> startHandler;

    /**
     * Constructor.
     *
     * @param activity activity that starts the PayActivity
     * @param anchorView if not null, the activity is started directly
     * @param startHandler starts the intent when anchorView is null
     */
    public PayClickListener(Activity activity, View anchorView, ActivityResultLauncher<Intent> startHandler, int actionType

    ) {
        this.actionType = actionType;
        this.activity = activity;
        this.anchorView = anchorView;
        this.startHandler = startHandler;
    }

    /**
     * Every actionType opens PayActivity in the same way.
     */
    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:{
                Intent payIntent = new Intent(activity, PayActivity.class);
                // With an anchor view, the activity starts it directly. Otherwise startHandler
                // does.
                if (anchorView != null)
                    activity.startActivity(payIntent);
                else
                    startHandler.launch(payIntent);
                return;
            }
            default:{
                Intent payIntent = new Intent(activity, PayActivity.class);
                if (anchorView != null)
                    activity.startActivity(payIntent);
                else
                    startHandler.launch(payIntent);
                return;
            }
        }
    }
}
