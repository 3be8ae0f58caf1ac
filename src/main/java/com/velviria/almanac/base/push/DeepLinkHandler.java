/*
 * Turns a deep-link intent into the push jump JSON. Only URIs with the expected host and a last
 * path segment of module are handled. Their id and optional extra query parameters are copied into
 * a JSON object, which is passed to PushJumpDispatcher.
 */
package com.velviria.almanac.base.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkHandler {

	public static void handleDeepLink(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Uri uri = intent.getData();
		if (uri == null) {
			return;
		}
		// 判断host
		if ("m.vendor.example".equals(uri.getHost())) {
			// 判断最后一个path
			String path = uri.getLastPathSegment();
			if ("module".equals(path)) {
				// 协议处理
				String str_id = uri.getQueryParameter("id");
				String str_extra = uri.getQueryParameter("extra");
				// 拼接成现有的参数
				JSONObject jsonObject = new JSONObject();
				try {
					// A missing id parameter is put as null, which JSONObject drops. The
					// dispatcher then reads id 0 and opens the almanac tab.
					jsonObject.put("id", str_id);
					if(!TextUtils.isEmpty(str_extra))
						jsonObject.put("extra", str_extra);
					PushJumpDispatcher.dispatchPushJson(context, jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
