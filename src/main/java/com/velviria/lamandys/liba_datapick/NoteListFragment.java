/*
 * Entry point of the data-pick uploader. It hands out fresh login and user-profile builders, and
 * their built records come back through upload, which posts each record's JSON to the collect
 * endpoint on OkGo's asynchronous queue. The single instance is created eagerly and holds no
 * state.
 */
package com.velviria.lamandys.liba_datapick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.lamandys.liba_datapick.model.LoginEventBuilder;
import com.velviria.lamandys.liba_datapick.model.UserProfileBuilder;

import org.json.JSONObject;

public class NoteListFragment {

    public static final String COLLECT_URL = "https://analytics.calendar-platform.example/api/v2/collect";

    private static final NoteListFragment INSTANCE = new NoteListFragment();

    private NoteListFragment() {
    }

    public static NoteListFragment getInstance() {
        return INSTANCE;
    }

    public LoginEventBuilder loginEvent() {
        return new LoginEventBuilder();
    }

    public UserProfileBuilder userProfile() {
        return new UserProfileBuilder();
    }

    /** Posts one record as a JSON body. Fire and forget: a failed upload is not retried. */
    public void upload(JSONObject record) {
        // The response body is ignored; execute returns at once and the callback runs later.
        OkGo.<String>post(COLLECT_URL).upJson(record).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }
}
