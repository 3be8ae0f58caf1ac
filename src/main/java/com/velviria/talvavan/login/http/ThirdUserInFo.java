/*
 * Plain holder for a third-party login result, filled field by field through setters; no value is
 * checked, so any field left unset stays null, or 0 for platform.
 */
package com.velviria.talvavan.login.http;

/**
 * 第三方登录得到的用户资料（平台、授权 token、openid、昵称、性别 "1"/"0"、头像）。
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
