/*
 * Reads only import_type from a message; unlike the other parsers it throws JSONException for
 * non-object text instead of returning null.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenLockMessage {

    public String importType;

    public static ScreenLockMessage parseMessage(String message) throws JSONException {
        JSONObject source = new JSONObject(message);
        ScreenLockMessage result = new ScreenLockMessage();
        result.importType = BaseScreenLockInfo.opt(source, "import_type");
        return result;
    }
}
