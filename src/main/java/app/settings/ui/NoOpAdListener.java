/*
 * Banner ad listener whose callbacks take no action, attached to the banner view so its events are
 * accepted without any response.
 */
package app.settings.ui;

import ads.AdListenerBase;
import ads.AdLoadError;

import java.util.Objects;

public final class NoOpAdListener extends AdListenerBase {
    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError loadAdError) {
        Objects.toString(loadAdError);
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdImpression() {
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdClicked() {
    }
}
