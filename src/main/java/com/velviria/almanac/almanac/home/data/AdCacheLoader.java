/*
 * Looks up the ad configuration for an ad type key. It reads a JSON document from an app-private
 * cache file, or from a bundled asset if the cache can't be read, and builds at most one AdInfo
 * from the object under the key. If that pass gives nothing, loadAdList parses again from the
 * asset alone. loadAdList is static and synchronized, so concurrent callers run one after another.
 */
package com.velviria.almanac.almanac.home.data;

import android.content.Context;

import com.velviria.almanac.almanac.home.bean.AdInfo;
import com.velviria.almanac.util.analytics.JsonUtils;
import com.velviria.almanac.util.common.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;

import org.json.JSONObject;

public class AdCacheLoader {

    private static final String CACHE_HUANGLI_JIESHI_AD_CACHE = "file_huangli_jieshi_ad_cache.txt";

    /**
     * Returns the whole file, or null on any exception, such as a missing file. Null is what makes
     * parseAds use the asset instead.
     */
    private static String readCacheFile(Context context) {

        String readContent = null;
        try {
            FileInputStream inputStream = context.openFileInput(CACHE_HUANGLI_JIESHI_AD_CACHE);
            byte[] buffer = new byte[1024];
            int hasRead;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Copies 1024-byte chunks until read reports end of stream with -1.
            while ((hasRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, hasRead);
            }
            inputStream.close();
            outputStream.close();
            // The bytes are decoded with the platform default charset.
            readContent = new String(outputStream.toByteArray());
            LogUtil.log("[card]加载缓存成功");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readContent;
    }



    /**
     * An IOException gives an empty string rather than null.
     */
    private static String readAssetJson(Context context) {
        try {
            InputStream stream = context.getResources().getAssets().open("huanglidetail.json");
            return StreamUtils.readStreamToString(stream);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Example: the cache file exists but has no object under adType. The first pass returns an
     * empty list, so the second pass reads the asset.
     */
    public static synchronized List<AdInfo> loadAdList(Context context, String adType) {
        List<AdInfo> cardList = parseAds(context, false, adType);
        if (cardList == null || cardList.size() == 0) {
            cardList = parseAds(context, true, adType);
        }
        return cardList;
    }

    /**
     * With isLocal true the cache file is skipped and only the asset is read.
     */
    private static List<AdInfo> parseAds(Context context, boolean isLocal, String adType) {
        String json = null;
        if (!isLocal) {
            json = readCacheFile(context);
        }
        if (json == null) {
            LogUtil.log("");
            json = readAssetJson(context);
        }
        JSONObject jsonObject = JsonUtils.parseObject(json);
        List<AdInfo> list = new ArrayList<>();
        // If the text does not parse to an object, the list comes back empty.
        if (jsonObject != null) {
            JSONObject alc_card_info = jsonObject.optJSONObject(adType);
            // A missing or empty object under the key gives an empty list. When the data came from
            // the cache, that makes loadAdList retry with the asset.
            if (alc_card_info == null || alc_card_info.length() == 0) {
                return list;
            }
            AdInfo info = new AdInfo();
            // Missing keys give 0 or an empty string instead of an exception.
            info.isShow = alc_card_info.optInt("is_show");
            info.imageUrl = alc_card_info.optString("image_url");
            info.title = alc_card_info.optString("title");
            info.titleZt = alc_card_info.optString("title_zt");
            info.androidUrl = alc_card_info.optString("android_url");
            info.iosUrl = alc_card_info.optString("");
            list.add(info);
        }
        return list;
    }
}
