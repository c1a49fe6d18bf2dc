package com.selverel.moonwallpaper;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps the application context for the preference helpers, and the build
 * flags that choose which ad paths run. The flags are plain statics, so a test can switch them.
 */
public class MoonWallpaperApp extends Application {
    public static Context appContext;

    public static boolean consentAdsEnabled = true;
    public static boolean yandexAdsEnabled = false;
    public static boolean useAdmobInterstitial = true;
    public static boolean useYandexInterstitial = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
