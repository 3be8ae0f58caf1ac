package com.velviria.almanac.note.api;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.bean.JishiResultList;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DeviceIdUtil;

/**
 * Cloud sync of the notes: each call uploads the changes NoteSyncDao recorded for the type (the
 * deleted ones as ids) for the logged-in user, or the device when nobody is logged in, and is
 * answered with one page of the notes kept for them, newest created first. "/note/last/" asks for
 * the newest page, "/note/prev/" for the page created before lastUpdateTime. Deletions the server
 * has taken are dropped from the local record.
 */
public class NoteSyncApiManager {
    private static final String BASE_URL = "https://note.calendar-platform.example";
    private static final NoteSyncApiManager INSTANCE = new NoteSyncApiManager();

    public static NoteSyncApiManager getInstance() {
        return INSTANCE;
    }

    public void sync(Context context, final HttpCallback<JishiResultList> callback, String path,
                     CommonData.YueLiEnum.NoteType type, int lastUpdateTime, String tag) {
        final NoteSyncDao dao = NoteSyncDao.getInstance(context);
        List<JishiMap> changes = new ArrayList<>();
        final List<String> deleted = new ArrayList<>();
        for (JishiMap map : dao.queryByType(type)) {
            if (map.getStatus() == CommonData.YueLiEnum.NoteStatus.DELETE.ordinal()) {
                deleted.add(map.getCId());
            } else {
                changes.add(map);
            }
        }
        String user = UserInfoProvider.getUserId(context);
        HttpRequest.Builder builder = new HttpRequest.Builder(BASE_URL + path)
                .setMethod(HttpRequest.POST)
                .addParam("user", TextUtils.isEmpty(user) ? DeviceIdUtil.getDeviceId(context) : user)
                .addParam("type", type.ordinal())
                .addParam("last_update_time", lastUpdateTime)
                .addParam("changes", GsonUtils.toJson(changes))
                .addParam("deleted", GsonUtils.toJson(deleted));
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), JishiResultList.class, builder.build(),
                new HttpCallback<JishiResultList>() {
                    @Override
                    public void onSuccess(JishiResultList result) {
                        dao.deleteByIds(deleted);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(HttpError error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                }, tag);
    }
}
