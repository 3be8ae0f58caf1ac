/*
 * Maps one festival record between its public fields and a JSON string, with an inner Extra object
 * carried under the "extra" key. toBean fills the fields from a parsed JSONObject and returns the
 * same instance, so callers can write new FestivalsBody().toBean(json). toJson writes the same
 * keys back and nests Extra's own JSON as an object. Extra is an inner, non-static class, so each
 * instance is tied to the FestivalsBody that created it.
 */
package com.velviria.almanac.base.algorithmic.modul;

import com.velviria.almanac.modelnterface.comment.IJsonable;
import com.velviria.almanac.util.analytics.JsonUtils;

import org.json.JSONObject;

public class FestivalsBody implements IJsonable<FestivalsBody> {

    public int               id;
    public int               device_map_id;
    public String            title;
    public String            content;
    public String            date_calendar;
    //节日时间
    public String            date_lunar;
    public int               create_at;
    public int               update_at;
    public String            img;
    public String            url;
    public Extra             extra;

    @Override
    public String toString() {
        return "FestivalsBody{" +
                "id=" + id +
                ", devicesMapId=" + device_map_id +
                "'" +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date_calendar='" + date_calendar + '\'' +
                ", date_lunar='" + date_lunar + '\'' +
                ", create_at=" + create_at +
                ", update_at=" + update_at +
                ", img=" + img +
                ", url=" + url +
                ", extra=" + extra +
                '}';
    }

    @Override
    public FestivalsBody toBean(String json) {
        JSONObject body = JsonUtils.parseObject(json);

        // Missing keys do not throw: optInt yields 0, optString yields an empty string and
        // optBoolean yields false, as org.json defines them.
        this.id = body.optInt("");
        this.device_map_id = body.optInt("device_map_id");
        this.create_at = body.optInt("create_at");
        this.update_at = body.optInt("update_at");
        this.img = body.optString("img");
        this.url = body.optString("url");
        this.title = body.optString("title");
        this.content = body.optString("content");
        this.date_calendar = body.optString("date_calendar");
        this.date_lunar = body.optString("date_lunar");

        // The nested object is read back as a string and parsed again by Extra.toBean; when
        // "extra" is absent, optString gives an empty string and the outcome rests on
        // JsonUtils.parseObject.
        this.extra = new Extra().toBean(body.optString("extra"));

        return this;
    }

    @Override
    public String toJson() {
        JSONObject body = new JSONObject();
        JsonUtils.putValue(body, "", id);
        JsonUtils.putValue(body, "device_map_id", device_map_id);
        JsonUtils.putValue(body, "create_at", create_at);
        JsonUtils.putValue(body, "update_at", update_at);
        JsonUtils.putValue(body, "img", img);
        JsonUtils.putValue(body, "url", url);
        JsonUtils.putValue(body, "title", title);
        JsonUtils.putValue(body, "content", content);
        JsonUtils.putValue(body, "date_calendar", date_calendar);
        JsonUtils.putValue(body, "date_lunar", date_lunar);
        // extra is turned into a string and parsed again so it is stored as a nested object rather
        // than as a quoted string; this line reads extra, so it expects extra to have been set, as
        // toBean does.
        JsonUtils.putValue(body, "extra", JsonUtils.parseObject(extra.toJson()));

        return body.toString();
    }

    public class Extra implements IJsonable<Extra> {
        public boolean isEmpty;

        @Override
        public Extra toBean(String json) {
            JSONObject body = JsonUtils.parseObject(json);
            // Reads "is_empty" into isEmpty, and an absent key gives false.
            this.isEmpty = body.optBoolean("is_empty");
            return this;
        }

        @Override
        public String toJson() {
            JSONObject body = new JSONObject();
            JsonUtils.putValue(body, "is_empty", isEmpty);
            return body.toString();
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "isEmpty=" + isEmpty +
                    '}';
        }
    }
}
