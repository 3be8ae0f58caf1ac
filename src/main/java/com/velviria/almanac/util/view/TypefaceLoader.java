/*
 * Caches Typeface objects by asset path in a static map guarded by the class lock. The
 * one-argument lookup only reads the cache, while the Context version loads from assets on a miss.
 * findTypeface and loadTypeface simply call these two.
 */
package com.velviria.almanac.util.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 从 assets 载入字体并缓存，同一字体只载入一次。
 */
public class TypefaceLoader {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /** 已载入的字体；没有载入过时为 null。 */
    public static synchronized Typeface getTypeface(String assetPath) {
        return CACHE.get(assetPath);
    }

    /** 载入 assets 中的字体；文件不存在或无法解析时为 null。 */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                // Typeface.createFromAsset throws a RuntimeException for a missing or unreadable
                // file; a failed load returns null without caching, so the next call tries the
                // file again.
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }

    public static Typeface findTypeface(String assetPath) {
        return getTypeface(assetPath);
    }

    public static Typeface loadTypeface(Context context, String assetPath) {
        return getTypeface(context, assetPath);
    }
}
