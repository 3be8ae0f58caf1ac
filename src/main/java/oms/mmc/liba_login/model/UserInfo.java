/*
 * A single profile and token record for the whole process, created only through the lazy Holder
 * singleton and read or written by UserManager in the same package. toUser merges a JSON string
 * into that instance, toJson writes it back out, and clearUser nulls every field. Some JSON keys
 * differ between the two directions: love is read from marriage and work from job, but both are
 * written back under love and work. id is carried under userId both ways.
 */
package oms.mmc.liba_login.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {
    String id = "";
    String username = "";
    String nickname = "";
    String password = "";
    String telphone = "";
    String source = "";
    String sex = "";
    String love = "";
    String work = "";
    String birthday = "";
    String area = "";
    String address = "";
    String avatar = "";
    String email = "";
    String score = "";
    String xToken = "";
    String accessToken = "";
    String refreshToken = "";
    String gold = "";
    /**
     * A lifetime in seconds, which UserManager.isTokenValid compares with the seconds since the
     * last refresh; the default of 604800 seconds is seven days.
     */
    long expire_in = 604800;
    String scope = "";
    String openId = "";
    String exp = "";
    String level = "";
    String uuid = "";
    /**
     * Has no initializer, so it starts as null, unlike the other string fields, which start empty.
     */
    String thirdPlatformName;

    /**
     * Private, so Holder.instance is the only instance.
     */
    private UserInfo() {

    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getSource() {
        return source;
    }

    public String getSex() {
        // Returns "2" once clearUser has nulled sex; an empty sex is returned unchanged.
        return sex == null ? "2" : sex;
    }

    public String getLove() {
        return love;
    }

    public String getWork() {
        return work;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getScore() {
        return score;
    }

    public String getxToken() {
        return xToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getGold() {
        return gold;
    }

    public long getExpire_in() {
        return expire_in;
    }

    public String getExp() {
        return exp;
    }

    public String getUuid() {
        return uuid;
    }

    public String getScope() {
        return scope;
    }

    public String getLevel() {
        return level;
    }

    public String getOpenId() {
        return openId;
    }

    public String getThirdPlatformName() {
        return thirdPlatformName;
    }

    /**
     * Returns the same object on every call, so every UserInfo that UserManager holds is this one
     * instance.
     */
    protected static UserInfo user() {
        return Holder.instance;
    }

    /**
     * Sets the strings to null rather than empty and expire_in to 0. Afterwards every getter
     * except getSex returns null, and with expire_in at 0, isTokenValid passes only within the
     * same second as the stored refresh time.
     */
    void clearUser() {
        id = null;
        username = null;
        nickname = null;
        password = null;
        telphone = null;
        source = null;
        sex = null;
        love = null;
        work = null;
        birthday = null;
        area = null;
        address = null;
        avatar = null;
        email = null;
        score = null;
        xToken = null;
        accessToken = null;
        refreshToken = null;
        gold = null;
        expire_in = 0;
        scope = null;
        openId = null;
        exp = null;
        level = null;
        uuid = null;
        thirdPlatformName = null;
    }

    /**
     * On Android, JSONObject.put with a null value removes the key, so fields nulled by clearUser
     * are left out of the output instead of being written as null. A JSONException from any put
     * makes the method return an empty string.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("username", username);
            obj.put("userId", id);
            obj.put("nickname", nickname);
            obj.put("telphone", telphone);
            obj.put("source", source);
            obj.put("sex", sex);
            obj.put("love", love);
            obj.put("work", work);
            obj.put("birthday", birthday);
            obj.put("area", area);
            obj.put("address", address);
            obj.put("avatar", avatar);
            obj.put("email", email);
            obj.put("score", score);
            obj.put("gold", gold);
            obj.put("expire_in", expire_in);
            obj.put("level", level);
            obj.put("exp", exp);
            obj.put("uuid", uuid);
            obj.put("openId", openId);
            obj.put("xToken", xToken);
            obj.put("accessToken", accessToken);
            obj.put("refreshToken", refreshToken);
            obj.put("scope", scope);
            obj.put("thirdPlatformName", thirdPlatformName);

            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    UserInfo toUser(String userInfoForIF) {
        // A null argument leaves the instance unchanged and returns it.
        if (userInfoForIF == null) {
            return this;
        }
        try {
            // Input that is not valid JSON throws here before any field changes, so the instance
            // is returned as it was.
            JSONObject json = new JSONObject(userInfoForIF);
            // userId, xToken, accessToken and refreshToken always overwrite their fields, and a
            // missing key turns them into empty strings. The other string fields keep their
            // current value when the JSON value is missing or empty.
            id = json.optString("userId");
            username = TextUtils.isEmpty(json.optString("username")) ? username : json.optString("username");
            nickname = TextUtils.isEmpty(json.optString("nickname")) ? nickname : json.optString("nickname");
            telphone = TextUtils.isEmpty(json.optString("telphone")) ? telphone : json.optString("telphone");
            source = TextUtils.isEmpty(json.optString("source")) ? source : json.optString("source");
            sex = TextUtils.isEmpty(json.optString("sex")) ? sex : json.optString("sex");
            love = TextUtils.isEmpty(json.optString("marriage")) ? love : json.optString("marriage");
            work = TextUtils.isEmpty(json.optString("job")) ? work : json.optString("job");
            birthday = TextUtils.isEmpty(json.optString("birthday")) ? birthday : json.optString("birthday");
            area = TextUtils.isEmpty(json.optString("area")) ? area : json.optString("area");
            address = TextUtils.isEmpty(json.optString("address")) ? address : json.optString("address");
            avatar = TextUtils.isEmpty(json.optString("avatar")) ? avatar : json.optString("avatar");
            email = TextUtils.isEmpty(json.optString("email")) ? email : json.optString("email");
            score = TextUtils.isEmpty(json.optString("score")) ? score : json.optString("score");
            gold = TextUtils.isEmpty(json.optString("gold")) ? gold : json.optString("gold");
            // expire_in is always replaced: a missing or zero value sets it to 0 instead of
            // keeping the old value. For example, {"expire_in":3600} gives 3600 and {} gives 0.
            expire_in = json.optLong("expire_in") != 0 ? json.optLong("expire_in") : 0;
            level = TextUtils.isEmpty(json.optString("level")) ? level : json.optString("level");
            exp = TextUtils.isEmpty(json.optString("exp")) ? exp : json.optString("exp");
            openId = TextUtils.isEmpty(json.optString("openId")) ? openId : json.optString("openId");
            uuid = TextUtils.isEmpty(json.optString("uuid")) ? uuid : json.optString("uuid");
            scope = TextUtils.isEmpty(json.optString("scope")) ? scope : json.optString("scope");
            thirdPlatformName = TextUtils.isEmpty(json.optString("thirdPlatformName")) ? thirdPlatformName : json.optString("thirdPlatformName");
            xToken = json.optString("xToken");
            accessToken = json.optString("accessToken");
            refreshToken = json.optString("refreshToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The JVM initializes Holder once, on the first call to user(), and that class initialization
     * is thread-safe.
     */
    private static class Holder {
        private final static UserInfo instance = new UserInfo();
    }
}
