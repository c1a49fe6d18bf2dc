/*
 * Shows the privacy policy by inflating its layout once the host activity has finished its own
 * creation.
 */
package com.selverel.moonwallpaper.activities;

import android.os.Bundle;

import base.HostActivity;

import com.selverel.moonwallpaper.R;

/** Shows the privacy policy text. */
public class PrivacyPolicyActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this chain-up call, and throws if it is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
