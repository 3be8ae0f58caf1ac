package com.velviria.almanac.note.api;

import android.content.Context;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.bean.JishiResultList;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.base.http.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Pages through the synced notes kept on this device, newest created first: "/note/last/" gives the
 * newest page, "/note/prev/" the page created before lastUpdateTime.
 */
public class NoteSyncApiManager {
    private static final int PAGE_SIZE = 20;
    private static final NoteSyncApiManager INSTANCE = new NoteSyncApiManager();

    public static NoteSyncApiManager getInstance() {
        return INSTANCE;
    }

    public void sync(Context context, HttpCallback<JishiResultList> callback, String path,
                     CommonData.YueLiEnum.NoteType type, int lastUpdateTime, String tag) {
        List<JishiMap> all = new ArrayList<>(NoteSyncDao.getInstance(context).queryByType(type));
        Collections.sort(all, new Comparator<JishiMap>() {
            @Override
            public int compare(JishiMap a, JishiMap b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        boolean prev = "/note/prev/".equals(path);
        List<JishiMap> page = new ArrayList<>();
        boolean hasMore = false;
        for (JishiMap map : all) {
            if (prev && map.getCreateTime() >= lastUpdateTime) continue;
            if (page.size() == PAGE_SIZE) {
                hasMore = true;
                break;
            }
            page.add(map);
        }
        callback.onSuccess(new JishiResultList(hasMore, page));
        callback.onFinish();
    }
}
