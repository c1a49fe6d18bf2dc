/*
 * Full-screen view of one drawable resource, passed by id in the launching intent and closed by a
 * tap on the image.
 */
package com.selverel.moonwallpaper.activities;

import android.os.Bundle;
import android.widget.ImageView;

import base.HostActivity;

import com.selverel.moonwallpaper.R;

/** Shows the drawable given by the int extra "imageResId"; a tap closes it. */
public class ImagePreviewActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ImageView image = findViewById(R.id.previewImage);
        // A missing extra yields 0, never a valid resource id, so no image is set.
        int resId = getIntent().getIntExtra("imageResId", 0);
        if (resId != 0) {
            image.setImageResource(resId);
        }
        image.setOnClickListener(v -> finish());
    }
}
