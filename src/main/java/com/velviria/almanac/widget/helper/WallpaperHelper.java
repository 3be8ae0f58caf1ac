/*
 * Returns the current system wallpaper as a Drawable from WallpaperManager, used as the background
 * behind widget previews.
 */
package com.velviria.almanac.widget.helper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class WallpaperHelper {

    public static Drawable getWallpaperDrawable(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Drawable drawable = wallpaperManager.getDrawable();
        return drawable;
    }
}
