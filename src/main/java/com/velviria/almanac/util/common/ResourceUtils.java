/*
 * Looks up strings, arrays, drawables, colors, dimensions and resource ids. The helpers without a
 * Context parameter resolve against the application context held by AppContextHolder, so they use
 * the app-wide resources and configuration. The helpers that take a Context resolve against that
 * context and its package name. Name-based lookups go through getIdentifier and return 0 when no
 * resource matches.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.velviria.almanac.util.system.AppContextHolder;

public class ResourceUtils {

    /**
     * 按照资源id返回字符串
     */
    public static String getString(@StringRes int resourceId) {
        return getResources().getString(resourceId);
    }

    public static String getFormattedString(int resourceId, Object... formatArgs) {
        return getResources().getString(resourceId, formatArgs);
    }

    /**
     * 返回一个String array
     */
    public static String[] getStringArray(@ArrayRes int id) {
        return getResources().getStringArray(id);
    }

    /**
     * 返回一个int array
     */
    public static int[] getIntArray(@ArrayRes int id) {
        return getResources().getIntArray(id);
    }


    /**
     * 按照资源id返回drawable
     */
    public static Drawable getDrawable(@DrawableRes int resId) {
        return getResources().getDrawable(resId);
    }

    public static int getDrawableIdByName(String drawableName, String packageName) {
        int id = getResources().getIdentifier(drawableName,
                "drawable", packageName);
        if (id == 0) {
            id =getResources().getIdentifier(drawableName,
                    "drawable", packageName);
        }
        return id;
    }

    /**
     * Returns the resolved packed ARGB color value, not the resource id.
     */
    public static int getColorValue(int colorid) {
        return getResources().getColor(colorid);
    }

    public static int getDimensionPixelSize(@DimenRes int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }


    public static Resources getResources() {
        return AppContextHolder.getInstance().getContext().getResources();
    }

    /**
     * @param defType "string,mipmap..."
     */
    public static int getResourceId(Context context, String defType, final String name) {
        return context.getResources().getIdentifier(name, defType,
                context.getPackageName());
    }

    public static int getIdResourceId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getDrawableResourceId(Context context, final String str) {
        return getResourceId(context, "drawable", str);
    }

    /**
     * The drawable name is built from the number; for example, date 5 looks up alc_wdt_solar_5 in
     * the context's package, and 0 comes back when no such drawable exists.
     */
    public static int getSolarIconResId(Context context, int date) {
        return context.getResources().getIdentifier("alc_wdt_solar_" + date,
                "drawable", context.getPackageName());
    }

    /**
     * Adding 0.5 before the truncating cast rounds positive values to the nearest pixel. For
     * example, 10dp at density 1.5 gives 15.5, which casts to 15, and 3dp at density 1.5 gives 4.5
     * + 0.5 = 5.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
