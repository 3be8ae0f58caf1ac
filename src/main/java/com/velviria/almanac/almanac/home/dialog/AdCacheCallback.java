/*
 * Saves a non-empty ad response body into a private app file, replacing its earlier content, and
 * logs failed requests; the held AlmanacDialog supplies the Context.
 */
package com.velviria.almanac.almanac.home.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.base.http.error.HttpError;
import oms.mmc.util.LogUtil;

import java.io.FileOutputStream;

/**
 * 广告缓存
 * 文件名：file_huangli_jieshi_ad_cache.txt
 */
class AdCacheCallback extends BaseHttpCallback {
	AlmanacDialog dialog;

	@Override public void onSuccess(String t) {
		// Null or empty bodies skip the write, so an existing cache file stays; write errors are
		// printed and swallowed.
		if (!TextUtils.isEmpty(t)) {
			try {
				FileOutputStream fos = dialog.context.openFileOutput("file_huangli_jieshi_ad_cache.txt", Context.MODE_PRIVATE);
				fos.write(t.getBytes());
				fos.flush();
				fos.close();
				LogUtil.debug("[HuangliJieShiAdCache]  write cache file ok" + t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override public void onError(HttpError error) {
		super.onError(error);
		LogUtil.error("[http] onFailure=>>" + error.toString());
	}

	AdCacheCallback(AlmanacDialog dialog) {
		super(dialog.context);
		this.dialog = dialog;
	}
}
