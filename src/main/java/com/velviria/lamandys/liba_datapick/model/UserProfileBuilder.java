/*
 * Collects profile fields as string properties and builds a "user_profile" PickRecord from them;
 * every setter returns this for chaining and writes through the shared put helper.
 */
package com.velviria.lamandys.liba_datapick.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileBuilder {

    /**
     * Null leaves the user id to DataPickConfig's value when the record is built.
     */
    private String userId;
    private final JSONObject properties = new JSONObject();

    public UserProfileBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UserProfileBuilder setCity(String city) {
        return put("city", city);
    }

    public UserProfileBuilder setCountry(String country) {
        return put("country", country);
    }

    public UserProfileBuilder setProvince(String province) {
        return put("province", province);
    }

    public UserProfileBuilder setAddress(String address) {
        return put("address", address);
    }

    public UserProfileBuilder setAvatar(String avatar) {
        return put("avatar", avatar);
    }

    public UserProfileBuilder setPhone(String phone) {
        return put("phone", phone);
    }

    public UserProfileBuilder setRegisterDate(String registerDate) {
        return put("register_date", registerDate);
    }

    public UserProfileBuilder setRegistrationId(String registrationId) {
        return put("registration_id", registrationId);
    }

    public UserProfileBuilder setClientId(String clientId) {
        return put("client_id", clientId);
    }

    public PickRecord build() {
        return new PickRecord("user_profile", userId, properties);
    }

    /**
     * A later call for the same key overwrites the earlier one, and a null value removes the key,
     * so setCity("a") followed by setCity(null) sends no city.
     */
    private UserProfileBuilder put(String key, String value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            // Keys are constant and non-null, so this only rewraps the checked exception.
            throw new IllegalStateException(e);
        }
        return this;
    }
}
