package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.velviria.core.share.callback.ShareListener;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.model.ShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 通过 ShareSDK 把图片或链接分享到指定平台；客户端未安装时提示并回调 onError。
 */
public class ShareManager {

    public void share(final Activity activity, MMCShareConstant.PlatformType type, final ShareListener listener, ShareContent content) {
        Platform platform = ShareSDK.getPlatform(platformName(type));
        listener.onStart(platform);
        if (platform == null || !platform.isClientValid()) {
            Toast.makeText(activity, clientName(type) + "客户端未安装，无法分享", Toast.LENGTH_SHORT).show();
            listener.onError(platform, new IllegalStateException(type + " client is not installed"));
            listener.onFinish(platform);
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(content.title);
        params.setText(content.text);
        params.setImageUrl(content.imageUrl);
        if (content.bitmap != null) {
            params.setImagePath(saveImage(activity, content.bitmap));
        }
        if (content.url != null) {
            params.setUrl(content.url);
            params.setShareType(Platform.SHARE_WEBPAGE);
        } else {
            params.setShareType(Platform.SHARE_IMAGE);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                listener.onSuccess(p);
                listener.onFinish(p);
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                listener.onError(p, throwable);
                listener.onFinish(p);
            }

            @Override
            public void onCancel(Platform p, int action) {
                listener.onCancel(p);
                listener.onFinish(p);
            }
        });
        platform.share(params);
    }

    private static String platformName(MMCShareConstant.PlatformType type) {
        switch (type) {
            case wechat:
                return Wechat.NAME;
            case wechatMoments:
                return WechatMoments.NAME;
            case qq:
                return QQ.NAME;
            case qzone:
                return QZone.NAME;
            default:
                return null;
        }
    }

    private static String clientName(MMCShareConstant.PlatformType type) {
        switch (type) {
            case wechat:
            case wechatMoments:
                return "微信";
            case qq:
            case qzone:
                return "QQ";
            default:
                return "";
        }
    }

    private static String saveImage(Context context, Bitmap bitmap) {
        Context base = ShareConfig.getContext() != null ? ShareConfig.getContext() : context;
        File file = new File(base.getCacheDir(), "share_image.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
