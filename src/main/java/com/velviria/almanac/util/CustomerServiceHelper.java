/*
 * Opens the Unicorn customer service chat for the given user, or for the device when the user is
 * null. It builds a consult source tagged with the app name and version and picks a FAQ group. It
 * then sets the user id and a JSON array of profile fields, and opens the service activity.
 * Nothing happens when Unicorn reports the service unavailable.
 */
package com.velviria.almanac.util;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.VersionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerServiceHelper {

    public static void openCustomerService(Context context, UserInfo userInfo) {
        // A group id of 0 selects the default group chosen below.
        openCustomerServiceWithGroup(context, userInfo, 0L);
    }

    public static void openCustomerServiceWithGroup(Context context, UserInfo userInfo, long groupId) {
        String title = VersionUtil.getAppName(context) + "客服";
        // Joins the app name and version, so an app named X at version 1.2 gives "X_v1.2".
        String extraData = VersionUtil.getAppName(context) + "_v" + VersionUtil.getVersionName(context);

        ConsultSource source = new ConsultSource("", extraData, "点击了");

        // Any nonzero groupId is used as given; 0 falls back to group 35021.
        if (groupId != 0) {
            source.faqGroupId = groupId;
        } else {
            source.faqGroupId = 35021;
        }

        // The user info and fields are built only when the service is available, so an unavailable
        // service skips all the work below.
        if (Unicorn.isServiceAvailable()) {
            YSFUserInfo ysfUserInfo = new YSFUserInfo();
            if (userInfo == null) {
                // With no user, the device id serves as the chat user id.
                String id = DeviceIdUtil.getDeviceId(context);
                ysfUserInfo.userId = id;
            } else {
                ysfUserInfo.userId = userInfo.getId() + "";
            }
            ysfUserInfo.data = buildCustomerFields(context, userInfo);
            Unicorn.setUserInfo(ysfUserInfo);
            Unicorn.openServiceActivity(context, title, source);
        }
    }

    /**
     * Returns a JSON array string of key/value objects, some of which also carry an index and a
     * label. A field is added only when its value is non-empty, so blank profile data is left out.
     * On a JSON error the exception is printed and the fields added so far are returned.
     */
    private static String buildCustomerFields(Context context, UserInfo user) {
        JSONArray field = new JSONArray();
        try {
            String deviceIds = DeviceIdUtil.getDeviceId(context);
            if (user != null) {
                String realName = user.getId();
                String nickname = user.getNickname();
                String phone = user.getTelphone();
                String email = user.getEmail();
                // Appending "" gives a string even when the id is null, namely "null", so the uid
                // check below passes whenever the user is non-null.
                String uid = user.getId() + "";
                if (!TextUtils.isEmpty(realName)) {
                    JSONObject temp = new JSONObject();
                    temp.put("key", "real_name");
                    temp.put("value", realName);
                    field.put(temp);
                }

                if (!TextUtils.isEmpty(phone)) {
                    JSONObject temp = new JSONObject();
                    temp.put("key", "mobile_phone");
                    temp.put("value", phone);
                    field.put(temp);
                }
                if (!TextUtils.isEmpty(email)) {
                    JSONObject temp = new JSONObject();
                    temp.put("key", "email");
                    temp.put("value", email);
                    field.put(temp);
                }

                // The entries that carry an index and a label are numbered: nickname 0, uid 1,
                // device 2.
                if (!TextUtils.isEmpty(nickname)) {
                    JSONObject temp = new JSONObject();
                    temp.put("index", 0);
                    temp.put("key", "name");
                    temp.put("label", "昵称");
                    temp.put("value", nickname);
                    field.put(temp);
                }

                if (!TextUtils.isEmpty(uid)) {
                    JSONObject temp = new JSONObject();
                    temp.put("index", 1);
                    temp.put("key", "uid");
                    temp.put("label", "UserId");
                    temp.put("value", uid);
                    field.put(temp);
                }

                if (!TextUtils.isEmpty(deviceIds)) {
                    JSONObject temp = new JSONObject();
                    temp.put("index", 2);
                    temp.put("key", "device");
                    temp.put("label", "设备号");
                    temp.put("value", deviceIds);
                    field.put(temp);
                }

            } else {
                // With no user, the device id fills both the real_name entry and the device entry,
                // which takes index 0.
                if (!TextUtils.isEmpty(deviceIds)) {
                    JSONObject temp = new JSONObject();
                    temp.put("key", "real_name");
                    temp.put("value", deviceIds);
                    field.put(temp);
                }

                if (!TextUtils.isEmpty(deviceIds)) {
                    JSONObject temp = new JSONObject();
                    temp.put("index", 0);
                    temp.put("key", "device");
                    temp.put("label", "设备号");
                    temp.put("value", deviceIds);
                    field.put(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return field.toString();
    }

}
