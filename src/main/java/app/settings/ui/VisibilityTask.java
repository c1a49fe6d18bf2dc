/*
 * Runnable that updates pay screen widgets: task 0 sets the pay button's enabled state from the
 * flag, and any other task either shows the progress view and disables the button or hides the
 * view and enables the button.
 */
package app.settings.ui;

import android.view.View;

import com.selverel.moonwallpaper.activities.PayActivity;

public final class VisibilityTask implements Runnable {
    public final int taskId;
    public final PayActivity activity;
    public final boolean enabled;

    public VisibilityTask(PayActivity payActivity, boolean enabled, int taskId) {
        this.taskId = taskId;
        this.activity = payActivity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                this.activity.payButton.setEnabled(this.enabled);
                return;
            default:
                PayActivity payActivity = this.activity;
                View progressView = payActivity.progressView;
                progressView.setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                payActivity.payButton.setEnabled(!this.enabled);
                return;
        }
    }
}
