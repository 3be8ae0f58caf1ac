/*
 * Holds the profile fields from a third-party login and builds one from the user-info map that a
 * ShareSDK platform returns. parseOpen picks a parser by comparing the platform name with the QQ,
 * SinaWeibo and Wechat NAME constants. Each parser fills some fields of the instance it is given
 * and returns that same instance. No parser here sets token, secret, birthday and several other
 * fields, so they stay null unless they are assigned elsewhere.
 */
package oms.mmc.liba_login.http.model;

import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.Serializable;
import java.util.HashMap;

public class Open implements Serializable {

    public String address; // 地址
    public String openId;
    public String token;
    public String secret;
    public String source;
    public String weiboname;

    public String nickname;
    public String tel;
    public String sex;

    public String area;
    public String birthday;
    public String love;
    public String work;

    public String avatar;
    public String openType;

    @Override
    public String toString() {
        // Every field is printed, and a null field shows as the text null, e.g.
        // Open{address='null', openId='null', ...}.
        final StringBuilder sb = new StringBuilder("Open{");
        sb.append("address='").append(address).append('\'');
        sb.append(", openId='").append(openId).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", secret='").append(secret).append('\'');
        sb.append(", source='").append(source).append('\'');
        sb.append(", weiboname='").append(weiboname).append('\'');
        sb.append(", nickname='").append(nickname).append('\'');
        sb.append(", tel='").append(tel).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", area='").append(area).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append(", love='").append(love).append('\'');
        sb.append(", work='").append(work).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", openType='").append(openType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * 解析第三方数据
     */
    public static Open parseOpen(String name, HashMap<String, Object> hashMap) {
        // A new instance is returned even for a null or empty map or an unknown platform name, so
        // callers always get a non-null Open, with every field null in those cases.
        Open data = new Open();
        if (null != hashMap && hashMap.size() > 0) {
            // name is dereferenced here, so it must be non-null whenever the map has entries.
            if (name.equals(QQ.NAME)) {// QQ
                data = parseOpenQQ(data, hashMap);
            } else if (name.equals(SinaWeibo.NAME)) {// 新浪微博
                data = parseOpenWeibo(data, hashMap);
            } else if (name.equals(Wechat.NAME)) {// 微信
                data = parseOpenWechat(data, hashMap);
            }
        }
        return data;
    }

    public static Open parseOpenQQ(Open data, HashMap<String, Object> hashMap) {
        if (null != hashMap && hashMap.size() > 0) {
            // openType records which parser filled the instance; province goes into area and city
            // into address.
            data.openType = QQ.NAME;
            data.nickname = (String) hashMap.get("nickname");
            data.area = (String) hashMap.get("province");
            data.address = (String) hashMap.get("city");
            // The map must carry a gender entry, because its value is dereferenced. It is compared
            // with two fixed strings that give "0" or "1", and any other value gives "2".
            String sex = (String) hashMap.get("gender");
            if (sex.equals("男")) {
                data.sex = "0";
            } else if (sex.equals("女")) {
                data.sex = "1";
            } else {
                data.sex = "2";
            }
            // Prefers figureurl_qq_2 and falls back to figureurl when that is null or empty; if
            // both are missing, avatar ends up null.
            String qqavatar = (String) hashMap.get("figureurl_qq_2");
            if (TextUtils.isEmpty(qqavatar)) {
                qqavatar = (String) hashMap.get("figureurl");
            }
            data.avatar = qqavatar;

        }
        return data;
    }

    public static Open parseOpenWeibo(Open data, HashMap<String, Object> hashMap) {
        if (null != hashMap && hashMap.size() > 0) {
            data.openType = SinaWeibo.NAME;
            data.nickname = (String) hashMap.get("screen_name");
            String sex = (String) hashMap.get("gender");
            // Weibo sends "m" or "f", mapped to the same codes as QQ.
            if (sex.equals("m")) {
                data.sex = "0";
            } else if (sex.equals("f")) {
                data.sex = "1";
            } else {
                data.sex = "2";
            }
            // avatar_large is preferred, and profile_image_url is used when it is null or empty.
            String weiboavatar = (String) hashMap.get("avatar_large");
            if (TextUtils.isEmpty(weiboavatar)) {
                weiboavatar = (String) hashMap.get("profile_image_url");
            }
            data.avatar = weiboavatar;
        }
        return data;
    }

    public static Open parseOpenWechat(Open data, HashMap<String, Object> hashMap) {
        if (null != hashMap && hashMap.size() > 0) {
            // Only nickname and avatar are read for this platform, so sex, area and address keep
            // whatever the passed instance already held.
            data.openType = Wechat.NAME;
            data.nickname = (String) hashMap.get("nickname");
            data.avatar = (String) hashMap.get("headimgurl");
        }
        return data;
    }

}
