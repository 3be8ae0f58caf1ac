/*
 * Holds the app-wide language and region in static fields that every getter reads, so nothing
 * depends on the Context parameters. apply() writes them all together. AlcManager calls it at
 * start-up with the saved values, and applyLanguage calls it to switch language and then pushes
 * the matching Locale into the application resources. The getters fall into three families: the
 * raw language, textCode() mapping the language to the data tables' code, and the raw region.
 * Every switch treats an unknown language value as simplified Chinese.
 */
package com.velviria.almanac.util.alc;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.velviria.almanac.util.common.PreferenceUtils;

import java.util.Locale;

/**
 * 应用的语言与地区配置。language：0 简体中文，1 繁体中文，2 英文。
 * region（放假地区）：0 大陆，1 香港，2 台湾，3 马来西亚，4 新加坡，5 印尼，6 其他。
 * 本应用是国内完整版，默认简体中文、大陆地区。
 */
public class AlcConfig {

    /**
     * These are static and unsynchronised, so until AlcManager.init runs, readers see the
     * simplified-Chinese, mainland defaults.
     */
    public static int language = 0;
    public static int region = 0;
    public static String country = "CN";

    /** 设置界面打开时的语言下标（应用启动时载入的语言）。 */
    public static int defaultLanguage = 0;

    /* 以下字段都是 region 的别名，由 apply() 同步。 */
    public static int languageType = 0;
    public static int alcRegion = 0;
    public static int mode = 0;
    public static int style = 0;
    public static int displayStyle = 0;
    public static int displayMode = 0;
    public static int declareType = 0;
    public static int codeSubType = 0;

    /** 1 时习惯标签按原文保存，不加密。 */
    public static int rawTagMode = 0;

    /** 设置语言与地区，并同步所有别名字段。 */
    public static void apply(int newLanguage, int newRegion) {
        // Every alias is set here, so a region written anywhere else would leave the aliases
        // holding the old value.
        language = newLanguage;
        region = newRegion;
        // Set on every call, including applyLanguage, so it follows the latest language.
        defaultLanguage = newLanguage;
        languageType = newRegion;
        alcRegion = newRegion;
        mode = newRegion;
        style = newRegion;
        displayStyle = newRegion;
        displayMode = newRegion;
        declareType = newRegion;
        codeSubType = newRegion;
    }

    public static int getLanguage(Context context) {
        return language;
    }

    public static int getLocaleType(Context context) {
        return language;
    }

    public static int getLanguageType(Context context) {
        return language;
    }

    /** 1 表示繁体。 */
    public static int getCalendarType(Context context) {
        return language;
    }

    /** 设置中保存的语言。 */
    public static int currentLanguage(Context context) {
        return PreferenceUtils.getLanguage(context);
    }

    /** 切换语言：更新内存中的配置与资源的 Locale。 */
    public static void applyLanguage(Context context, int newLanguage) {
        // Region is passed back unchanged, so only the language moves; nothing is written to
        // preferences here.
        apply(newLanguage, region);
        Resources res = context.getApplicationContext().getResources();
        // Copies the live configuration, so the new one differs from what the resources already
        // use only in its locale.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = getLocale(context);
        // Strings loaded through the application resources after this call use the new locale,
        // while views already inflated keep their text until they are recreated.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 黄历数据使用的文字编码：0 简体，2 繁体，3 英文（与宜忌、星期、五行等数据表的下标一致）。
     */
    private static int textCode() {
        // Language 1 gives 2, language 2 gives 3, and 0 or any other value gives 0, so code 1 is
        // never produced.
        switch (language) {
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    public static int getCodeType(Context context) {
        return textCode();
    }

    public static int getDisplayMode(Context context) {
        return textCode();
    }

    public static int getDisplayType(Context context) {
        return textCode();
    }

    public static int getLunarType(Context context) {
        return textCode();
    }

    public static int getPrefTheme(Context context) {
        return textCode();
    }

    public static int getThemeMode(Context context) {
        return textCode();
    }

    public static int getVariant(Context context) {
        return textCode();
    }

    public static int getVersionType(Context context) {
        return textCode();
    }

    public static int getWuxingStyle(Context context) {
        return textCode();
    }

    public static int getRegionType(Context context) {
        return region;
    }

    /** 节假日文件名的语言后缀：简体为空。 */
    public static String getLocaleSuffix(Context context) {
        // For example, traditional Chinese appends "_tw" to a holiday file's base name, while
        // simplified Chinese keeps the bare name.
        switch (language) {
            case 1:
                return "_tw";
            case 2:
                return "_en";
            default:
                return "";
        }
    }

    /** 接口的 platform 参数。 */
    public static String getPlatform(Context context) {
        // The same three-way split as getLocaleSuffix, except that simplified Chinese maps to "cn"
        // instead of empty text.
        switch (language) {
            case 1:
                return "tw";
            case 2:
                return "en";
            default:
                return "cn";
        }
    }

    /** 国内完整版：所有功能都开放。 */
    public static boolean isFullVersion(Context context) {
        return true;
    }

    public static boolean isAlcFull(Context context) {
        return true;
    }

    /* 英文的条目名较长，超长时缩排或截断。 */
    public static boolean isCompactMode(Context context) {
        // All four checks make the same test and are true only for English.
        return language == 2;
    }

    public static boolean isFullTextMode(Context context) {
        return language == 2;
    }

    public static boolean isLongTextMode(Context context) {
        return language == 2;
    }

    public static boolean isNameTruncated(Context context) {
        return language == 2;
    }

    /** 习惯标签是否按原文保存。 */
    public static boolean useRawTag(Context context) {
        // Any value other than exactly 1, including 2, keeps the default.
        return rawTagMode == 1;
    }

    /**
     * An unknown language value falls through to simplified Chinese, like the other switches.
     */
    public static Locale getLocale(Context context) {
        switch (language) {
            case 1:
                return Locale.TRADITIONAL_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                return Locale.SIMPLIFIED_CHINESE;
        }
    }

    /** 接口使用的语言标记，如 zh-CN。 */
    public static String getLanguageTag(Context context) {
        // Yields zh-CN, zh-TW or en for the three languages.
        return getLocale(context).toLanguageTag();
    }
}
