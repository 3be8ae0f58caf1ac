// Stand-in for the Umeng push SDK (not served): keeps tags in memory and reports success.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<String>();

    public void addTags(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(newTags));
        }
        // Success is reported at once, with no server call; Umeng's TagManager sends tags to its
        // servers and may report failure.
        callBack.onMessage(true, new ITagManager.Result(ITagManager.SUCCESS));
    }

    public void deleteTags(TCallBack callBack, String... oldTags) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(oldTags));
        }
        callBack.onMessage(true, new ITagManager.Result(ITagManager.SUCCESS));
    }

    public void getTags(TagListCallBack callBack) {
        List<String> result;
        synchronized (tags) {
            result = new ArrayList<String>(tags);
        }
        callBack.onMessage(true, result);
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }
}
