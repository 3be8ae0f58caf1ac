/*
 * Parses a REST payload holding a "lists" array of festival objects into FestivalsBody instances
 * kept in lists, one per array element, in array order.
 */
package com.velviria.almanac.base.algorithmic.modul;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.module.http.BaseRestData;
import com.velviria.almanac.util.analytics.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FestivalsDetails extends BaseRestData<FestivalsDetails> {

    public List<FestivalsBody> lists = new ArrayList<>();

    @Override
    protected FestivalsDetails parseJson(String json) {
        // Clearing first means a second parse replaces the previous results instead of appending
        // to them; an empty or null json leaves lists empty.
        lists.clear();
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj = JsonUtils.parseObject(json);
            JSONArray objs = obj.optJSONArray("lists");
            for (int i = 0; i < objs.length(); i++) {
                JSONObject jObj = objs.optJSONObject(i);
                FestivalsBody detail = new FestivalsBody().toBean(jObj.toString());
                lists.add(detail);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "FestivalsDetails{" +
                "lists=" + lists +
                '}';
    }
}
