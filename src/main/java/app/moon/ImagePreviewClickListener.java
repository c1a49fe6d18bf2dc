package app.moon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selverel.moonwallpaper.activities.ImagePreviewActivity;

/**
 * This is a click listener for invoking the ImagePreviewActivity.
 * It sends the image to view by its index in the images array.
 */
public final class ImagePreviewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int imageIndex;


    public ImagePreviewClickListener(Activity activity, int imageIndex) {
        this.activity = activity;
        this.imageIndex = imageIndex;
    }


    @Override
    public final void onClick(View v) {

        Intent imageIntent = new Intent(activity, ImagePreviewActivity.class);
        // NO_HISTORY keeps the preview off the back stack once the user leaves it.
        imageIntent.setFlags(imageIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();

        // The images array is read two entries past imageIndex. imageIndex + 2 must stay inside
        // the array.
        bundle.putInt("imageResId", (Integer) SceneButtons.SCENE_DATA[imageIndex + 2]);
        imageIntent.putExtras(bundle);
        activity.startActivity(imageIntent);


    }
}
