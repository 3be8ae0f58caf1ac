/*
 * Wraps two push SDKs: Getui's PushManager for the client id and grouped tags, and Umeng's
 * PushAgent for the registration id and for adding, deleting and listing tags. Each Umeng tag
 * callback is reposted through runOnMainThread before the listener is called, so listeners run on
 * the main thread and may touch UI.
 */
package com.velviria.push.core.stats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * 推送TAG
 */
public class PushTagHelper {

    /**
     * 获取个推注册Id
     */
    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }


    /**
     * 获取友盟RegistrationId
     */
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    /**
     * 删除旧版本的友盟标签，不执行任何操作
     *
     * @param context           上下文
     * @param mTagsResultListen 回调监听
     * @param tagsLegacy        需要删除的旧的TAG
     */
    @Deprecated
    public static void removeTagsLegacy(Context context, TagResultListener mTagsResultListen, String... tagsLegacy) {
    }


    /**
     * 添加友盟标签
     *
     * @param context           上下文
     * @param mTagsResultListen 回调监听
     * @param tags              需要添加的TAG
     */
    public static void addTags(Context context, final TagResultListener mTagsResultListen, String... tags) {
        // Success is judged only by result.status through isResultOk, and the SDK's isSuccess flag
        // is not consulted. The listener must be non-null, because it is invoked unconditionally
        // on the main thread.
        PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mTagsResultListen.onResult(isResultOk(result));
                    }
                });
            }
        }, tags);
    }

    /**
     * 删除友盟标签
     *
     * @param context           上下文
     * @param mTagsResultListen 回调监听
     * @param tags              需要删除的TAG
     */
    public static void deleteTags(Context context, final TagResultListener mTagsResultListen, String... tags) {
        // Result handling is the same as in addTags.
        PushAgent.getInstance(context).getTagManager().deleteTags(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mTagsResultListen.onResult(isResultOk(result));
                    }
                });
            }
        }, tags);
    }


    /**
     * A null result counts as failure; otherwise only an exact, case-sensitive status of "ok"
     * counts as success.
     */
    private static boolean isResultOk(ITagManager.Result result) {
        if (result == null) {
            return false;
        }
        return result.status.equals("ok");
    }


    /**
     * 获取标签,异步操作
     *
     * @param context 上下文
     * @param mListen 标签监听
     */
    public static void getTags(Context context, final TagListListener mListen) {
        // The listener gets the SDK's list unchanged, on the main thread, whatever isSuccess says.
        PushAgent.getInstance(context).getTagManager().getTags(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final List<String> result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListen.onTagList(result);
                    }
                });
            }
        });
    }

    public static void setTags(Context context, String groupId, String... groups) {
        // Builds one Tag per name, in order, then sends them all with groupId in a single setTag
        // call; setTags(ctx, "g1", "a", "b") sends tags "a" and "b" under "g1".
        Tag[] tags = new Tag[groups.length];

        for (int i = 0; i < tags.length; i++) {
            Tag tag = new Tag();
            tag.setName(groups[i]);
            tags[i] = tag;
        }
        PushManager.getInstance().setTag(context, tags, groupId);
    }

    //获取标签的回调
    public interface TagListListener {
        /**
         * Receives the tag list fetched by getTags.
         */
        void onTagList(List<String> tag);
    }


    // TAGS 添加/删除回调
    public interface TagResultListener {
        /**
         * Receives true only when the tag operation's result status is "ok".
         */
        void onResult(boolean result);
    }

    // UI工具

    /**
     * 在主线程中运行任务.
     *
     * @param task 主线程中要执行的任务.
     */
    public static void runOnMainThread(Runnable task) {
        // Handler.post queues the task on the main looper, so it runs later even when called from
        // the main thread, never inline.
        new Handler(Looper.getMainLooper()).post(task);
    }

}
