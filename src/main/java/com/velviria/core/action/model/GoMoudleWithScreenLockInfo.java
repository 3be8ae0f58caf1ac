/*
 * Parses the module JSON that opens an activity by class name, adding moudle_name and data to the
 * shared lock-screen fields.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GoMoudleWithScreenLockInfo extends BaseScreenLockInfo {

    /** Class name of the activity to open. */
    public String moudleName;
    /** Passed to that activity as the "ext_data" extra. */
    public String data;

    /** Returns null when the text is not a JSON object. */
    public static GoMoudleWithScreenLockInfo parseModuleData(String moduleData) {
        if (moduleData == null) {
            return null;
        }
        try {
            JSONObject source = new JSONObject(moduleData);
            GoMoudleWithScreenLockInfo info = new GoMoudleWithScreenLockInfo();
            parseAndAddScreenLockData(info, source);
            // Null here makes BaseMessageHandler.getOpenInnerMoudleWithScreenLockIntent return
            // null, so nothing opens.
            info.moudleName = opt(source, "moudle_name");
            // A non-string data value is kept as its JSON text.
            info.data = opt(source, "data");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
