/*
 * Builds a "login" PickRecord with empty properties; a null user id falls back to DataPickConfig's
 * value when the record is built.
 */
package com.velviria.lamandys.liba_datapick.model;

import org.json.JSONObject;

public class LoginEventBuilder {

    private String userId;

    public LoginEventBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PickRecord build() {
        return new PickRecord("login", userId, new JSONObject());
    }
}
