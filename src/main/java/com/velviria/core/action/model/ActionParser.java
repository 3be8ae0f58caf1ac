/*
 * Turns the JSON of a download action into public fields that BaseMessageHandler.openDownLoadApp
 * and ActionUtil.canHandle read.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionParser {

    public String title;
    public String desc;
    public String url;
    public String packName;
    /** Lowest installed version code that counts as up to date; 0 when absent. */
    public int version;

    /** Returns null when the text is not a JSON object. */
    public static ActionParser parse(String json) {
        // Null text gives null at once.
        if (json == null) {
            return null;
        }
        try {
            JSONObject source = new JSONObject(json);
            ActionParser action = new ActionParser();
            // optString yields "" for absent keys, so these fields are empty rather than null.
            action.title = source.optString("title");
            action.desc = source.optString("desc");
            action.url = source.optString("url");
            action.packName = source.optString("packname");
            // An absent or non-numeric version reads as 0.
            action.version = source.optInt("version", 0);
            return action;
        } catch (JSONException e) {
            return null;
        }
    }
}
