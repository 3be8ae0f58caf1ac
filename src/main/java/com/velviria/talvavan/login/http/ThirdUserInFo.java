package com.velviria.talvavan.login.http;

/**
 * A third-party account as ThirdPartyLogin reads it from the platform; handed to web pages as JSON
 * (Gson, by these field names).
 */
public class ThirdUserInFo {
    private int platform;
    private String token;
    private String openid;
    private String nickName;
    private String gender;
    private String avatar;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
