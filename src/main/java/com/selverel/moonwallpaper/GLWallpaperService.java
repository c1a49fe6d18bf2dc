package com.selverel.moonwallpaper;

import android.service.wallpaper.WallpaperService;

import app.wallpaper.GLWallpaperEngine;

/** The live wallpaper: each engine draws the GL scene. */
public class GLWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLWallpaperEngine(this);
    }
}
