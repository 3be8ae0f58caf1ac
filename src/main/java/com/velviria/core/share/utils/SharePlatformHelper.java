/*
 * Turns the configured platform list into share-menu items and carries out a share when one is
 * picked. The path runs from getEnableSharePlatform through getImportAndEnableConfigPlatform to
 * ShareConfigLoader. Along the way configs are kept only if they are enabled, their ShareSDK class
 * is on the classpath and their client app is installed, and the resulting items are cached in a
 * static list. handleSharePlatformOnClick resolves the ShareSDK Platform by reading the NAME
 * constant of the mapped class, adjusts the ShareParams per type, then shares through the SDK or,
 * for sina with sinaNotApproved set, through a direct intent from ShareUtils. sinaNotApproved is
 * set only while items are built, so the menu must be built before a click for that route to
 * apply.
 */
package com.velviria.core.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.velviria.core.share.R;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.model.PlatformConfig;
import com.velviria.core.share.model.SharePlatformItem;
import com.velviria.core.share.model.ShareContent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import oms.mmc.channel.ChannelUtil;

public class SharePlatformHelper {

    /**
     * Process-wide cache of menu items; once it holds anything, getEnableSharePlatform returns it
     * without reloading, and nothing in this class clears it.
     */
    private static ArrayList<SharePlatformItem> enabledPlatforms;

    /**
     * Maps each platform type to a fully qualified ShareSDK class name, used both to test whether
     * that module is on the classpath and to read its NAME constant by reflection.
     */
    private static HashMap<MMCShareConstant.PlatformType, String> platformClassNames =
            new HashMap<MMCShareConstant.PlatformType, String>();

    /**
     * Maps platform types to the package names of their client apps; email has no entry, the two
     * wechat types share one package and so do qq and qzone.
     */
    private static HashMap<MMCShareConstant.PlatformType, String> platformPackageNames;

    static {
        platformClassNames.put(MMCShareConstant.PlatformType.wechat, "cn.sharesdk.wechat.friends.Wechat");
        platformClassNames.put(MMCShareConstant.PlatformType.wechatMoments, "cn.sharesdk.wechat.moments.WechatMoments");
        platformClassNames.put(MMCShareConstant.PlatformType.qq, "cn.sharesdk.tencent.qq.QQ");
        platformClassNames.put(MMCShareConstant.PlatformType.qzone, "cn.sharesdk.tencent.qzone.QZone");
        platformClassNames.put(MMCShareConstant.PlatformType.sina, "cn.sharesdk.sina.weibo.SinaWeibo");
        platformClassNames.put(MMCShareConstant.PlatformType.fackBook, "cn.sharesdk.facebook.Facebook");
        platformClassNames.put(MMCShareConstant.PlatformType.line, "cn.sharesdk.line.Line");
        platformClassNames.put(MMCShareConstant.PlatformType.twitter, "cn.sharesdk.twitter.Twitter");
        platformClassNames.put(MMCShareConstant.PlatformType.email, "cn.sharesdk.system.email.Email");

        platformPackageNames = new HashMap<MMCShareConstant.PlatformType, String>();
        platformPackageNames.put(MMCShareConstant.PlatformType.wechat, "com.tencent.mm");
        platformPackageNames.put(MMCShareConstant.PlatformType.wechatMoments, "com.tencent.mm");
        platformPackageNames.put(MMCShareConstant.PlatformType.qq, "com.tencent.mobileqq");
        platformPackageNames.put(MMCShareConstant.PlatformType.qzone, "com.tencent.mobileqq");
        platformPackageNames.put(MMCShareConstant.PlatformType.sina, "com.sina.weibo");
        platformPackageNames.put(MMCShareConstant.PlatformType.fackBook, "com.facebook.katana");
        platformPackageNames.put(MMCShareConstant.PlatformType.line, "jp.naver.line.android");
        platformPackageNames.put(MMCShareConstant.PlatformType.twitter, "com.twitter.android");

    }

    //新浪微博未通过审核时，改用系统分享
    private static boolean sinaNotApproved;

    /**
     * Builds one item per config with a known type, in the SortId order of
     * getImportAndEnableConfigPlatform, each holding a localized name, an icon, its sortId as text
     * and the config itself. The first non-empty build returns the fresh local list, and later
     * calls return the cached list holding the same items. An empty result leaves the cache empty,
     * so the next call rebuilds it.
     */
    public static ArrayList<SharePlatformItem> getEnableSharePlatform(Context context) {
        if (enabledPlatforms == null) {
            enabledPlatforms = new ArrayList<SharePlatformItem>();
        }

        if (enabledPlatforms.size() > 0) {
            return enabledPlatforms;
        }

        ArrayList<PlatformConfig> configuredPlatforms = getImportAndEnableConfigPlatform(context);

        ArrayList<SharePlatformItem> importPlatforms = new ArrayList<SharePlatformItem>();

        Resources resources = context.getResources();
        SharePlatformItem item;
        for (PlatformConfig config : configuredPlatforms) {
            switch (config.getPlatformType()) {
                case wechat:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_wechat));
                    item.setType(MMCShareConstant.PlatformType.wechat);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ic_share_wechat);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case wechatMoments:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_moments));
                    item.setType(MMCShareConstant.PlatformType.wechatMoments);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ic_share_moments);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case sina:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_sina));
                    item.setType(MMCShareConstant.PlatformType.sina);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ic_share_sina);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    // Any enabled, installed sina config whose BypassApproval is not "true" sets
                    // the static flag, and nothing here sets it back to false, so it holds for the
                    // life of the process.
                    if (!config.isBypassApproval()) {
                        sinaNotApproved = true;
                    }
                    break;
                case qq:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_qq));
                    item.setType(MMCShareConstant.PlatformType.qq);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ic_share_qq);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case qzone:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_qzone));
                    item.setType(MMCShareConstant.PlatformType.qzone);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ic_share_qzone);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case fackBook:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_facebook));
                    item.setType(MMCShareConstant.PlatformType.fackBook);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ssdk_oks_classic_facebook);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case line:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_line));
                    item.setType(MMCShareConstant.PlatformType.line);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ssdk_oks_classic_line);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case twitter:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_twitter));
                    item.setType(MMCShareConstant.PlatformType.twitter);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ssdk_oks_classic_twitter);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                case email:
                    item = new SharePlatformItem();
                    item.setName(resources.getString(R.string.share_platform_email));
                    item.setType(MMCShareConstant.PlatformType.email);
                    item.setSortId(String.valueOf(config.getSortId()));
                    item.setIconRes(R.drawable.ssdk_oks_classic_email);
                    item.setConfig(config);
                    importPlatforms.add(item);
                    break;
                default:
                    break;
            }
        }


        enabledPlatforms.addAll(importPlatforms);
        return importPlatforms;
    }

    /**
     * 获得已经配置并导入的分享平台
     *
     * @param context context
     * @return 已配置并用户导入的分享平台
     */
    public static ArrayList<PlatformConfig> getImportAndEnableConfigPlatform(Context context) {
        // Keeps configs with Enable true, then those whose ShareSDK class loads, then those whose
        // client package is installed, preserving the loader's SortId order. A null from the
        // loader, after an I/O or parse failure, makes the for-each below throw
        // NullPointerException.
        ArrayList<PlatformConfig> allPlatforms = ShareConfigLoader.loadConfiguredPlatforms(context);

        ArrayList<PlatformConfig> enableConfigs = new ArrayList<PlatformConfig>();
        for (PlatformConfig config : allPlatforms) {
            if (config.isEnable()) {
                enableConfigs.add(config);
            }
        }

        ArrayList<PlatformConfig> importedPlatforms = new ArrayList<PlatformConfig>();
        for (PlatformConfig platformConfig : enableConfigs) {
            String className = platformClassNames.get(platformConfig.getPlatformType());
            try {
                // A platform whose ShareSDK class cannot be found throws ClassNotFoundException
                // here and is left out of the list.
                Class cls = Class.forName(className);
                if (cls != null) {
                    importedPlatforms.add(platformConfig);
                }
            } catch (ClassNotFoundException e) {
                //ignore
            }
        }

        // A ListIterator lets entries be removed during the walk without a
        // ConcurrentModificationException; a config is dropped when getPackageInfo reports its
        // package as absent.
        ListIterator<PlatformConfig> iterator = importedPlatforms.listIterator();
        while (iterator.hasNext()) {
            PlatformConfig config = iterator.next();
            PackageInfo packageInfo = getPackageInfo(context, platformPackageNames.get(config.getPlatformType()));
            if (packageInfo == null) {
                iterator.remove();
            }
        }
        return importedPlatforms;
    }

    /**
     * Returns null instead of throwing when the package is not installed; flags 0 asks for no
     * extra details.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return info;
    }

    /**
     * Returns the platform name ShareSDK expects by reading the public static NAME field of the
     * mapped class, or null when the type has no mapping, the class is absent or the field cannot
     * be read.
     */
    public static String getPlatformNameFromType(MMCShareConstant.PlatformType platformType) {

        String className = platformClassNames.get(platformType);
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Class cls = Class.forName(className);
            Field nameField = cls.getField("NAME");
            if (nameField == null) {
                return null;
            }
            try {
                // NAME is static, so the object passed to Field.get is ignored.
                return (String) nameField.get(cls);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the params, tunes them per type, logs a click event, then shares. It returns null
     * when the client check fails, and otherwise the resolved Platform, which may itself be null.
     * On the sina intent route the listener is never attached, so it receives no callbacks.
     */
    public Platform handleSharePlatformOnClick(Activity activity, SharePlatformItem item, String imagePath, ShareContent shareContent, PlatformActionListener listener) {
        MMCShareConstant.PlatformType platformType = item.getType();

        final String platformName;
        Platform platform = null;
        String notInstalledMsg;

        final Platform.ShareParams shareParams = buildShareParams(shareContent);
        // The local imagePath is used only when the content has no imageUrl, so a network image
        // takes precedence.
        if (TextUtils.isEmpty(shareContent.imageUrl)) {
            shareParams.setImagePath(imagePath);
        }

        switch (platformType) {
            case wechat:
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.wechat);
                platform = ShareSDK.getPlatform(platformName);
                // notInstalledMsg drives the client check below: types that leave it null go on to
                // share even when isClientValid is false.
                notInstalledMsg = activity.getString(R.string.ssdk_wechat_client_inavailable);

                // Text is dropped when there is no title. With an empty title and text "hi", no
                // text is sent, while title "T" keeps "hi". The same rule runs for wechatMoments,
                // sina, qq and qzone.
                if (!TextUtils.isEmpty(shareParams.getText()) && TextUtils.isEmpty(shareParams.getTitle())){
                    shareParams.setText(null);
                }
                // getUrl is null when ShareContent.url was empty, since buildShareParams skips
                // blank fields; an image share is sent then, and a web page share otherwise.
                if (shareParams.getUrl() == null){
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                } else {
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                }
                ChannelUtil.onEvent(activity, "share_weixin_click");

                break;
            case wechatMoments:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.wechatMoments);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = activity.getString(R.string.ssdk_wechat_client_inavailable);

                if (!TextUtils.isEmpty(shareParams.getText()) && TextUtils.isEmpty(shareParams.getTitle())){
                    shareParams.setText(null);
                }
                if (shareParams.getUrl() == null){
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                } else {
                    shareParams.setShareType(Platform.SHARE_WEBPAGE);
                }
                ChannelUtil.onEvent(activity, "share_weixin_moments_click");

                break;
            case sina:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.sina);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = null;

                if (!TextUtils.isEmpty(shareParams.getText()) && TextUtils.isEmpty(shareParams.getTitle())){
                    shareParams.setText(null);
                }

                ChannelUtil.onEvent(activity, "share_sina_click");

                break;
            case qq:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.qq);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = null;

                if (!TextUtils.isEmpty(shareParams.getText()) && TextUtils.isEmpty(shareParams.getTitle())){
                    shareParams.setText(null);
                }

                ChannelUtil.onEvent(activity, "share_qq_click");

                break;
            case qzone:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.qzone);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = activity.getString(R.string.ssdk_qq_client_inavailable);

                if (!TextUtils.isEmpty(shareParams.getText()) && TextUtils.isEmpty(shareParams.getTitle())){
                    shareParams.setText(null);
                }

                ChannelUtil.onEvent(activity, "share_qq_zone_click");

                break;
            case fackBook:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.fackBook);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = activity.getString(R.string.ssdk_facebookmessenger_client_inavailable);

                ChannelUtil.onEvent(activity, "share_facebook_click");

                break;
            case line:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.line);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = activity.getString(R.string.ssdk_line_client_inavailable);

                ChannelUtil.onEvent(activity, "share_line_click");

                break;
            case twitter:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.twitter);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = null;

                ChannelUtil.onEvent(activity, "share_twitter_click");

                break;
            case email:
                //create platform
                platformName = getPlatformNameFromType(MMCShareConstant.PlatformType.email);
                platform = ShareSDK.getPlatform(platformName);
                notInstalledMsg = null;

                ChannelUtil.onEvent(activity, "share_email_click");

                break;
            default:
                notInstalledMsg = null;
                break;
        }

        // When no Platform was resolved, nothing is shared and that null is returned.
        if (platform != null) {
            //client valid ?
            if (!platform.isClientValid() && !TextUtils.isEmpty(notInstalledMsg)) {
                Toast.makeText(activity, notInstalledMsg, Toast.LENGTH_SHORT).show();
                return null;
            }

            //share
            if (platformType == MMCShareConstant.PlatformType.sina && sinaNotApproved) {
                shareViaSinaWeibo(activity, shareParams);
            } else {
                // The listener is set before share so the SDK's callbacks for this share reach the
                // caller.
                platform.setPlatformActionListener(listener);
                platform.share(shareParams);
            }
        }

        return platform;
    }

    private void shareViaSinaWeibo(Activity activity, Platform.ShareParams params) {
        // A network image URL wins over the local path; shareToSinaWeibo calls startsWith on this
        // value, so at least one of the two must be non-null.
        String image = TextUtils.isEmpty(params.getImageUrl()) ? params.getImagePath() : params.getImageUrl();
        ShareUtils.shareToSinaWeibo(activity, image, params.getTitle(), params.getText());
    }

    /**
     * Copies only non-empty fields into fresh ShareParams, so getters later return null for
     * anything blank; the one url fills the url, site URL and title URL alike.
     */
    private static Platform.ShareParams buildShareParams(ShareContent shareContent) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (!TextUtils.isEmpty(shareContent.title)) {
            shareParams.setTitle(shareContent.title);
        }

        if (!TextUtils.isEmpty(shareContent.text)) {
            shareParams.setText(shareContent.text);
        }

        if (!TextUtils.isEmpty(shareContent.address)) {
            shareParams.setAddress(shareContent.address);
        }

        //图片，本地、网络
        if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            shareParams.setImageUrl(shareContent.imageUrl);
        }

        //分享出去的url
        if (!TextUtils.isEmpty(shareContent.url)) {
            shareParams.setUrl(shareContent.url);
        }

        //分享来源
        if (!TextUtils.isEmpty(shareContent.url)) {
            shareParams.setSiteUrl(shareContent.url);
        }

        //应用程序的超链接地址
        if (!TextUtils.isEmpty(shareContent.url)) {
            shareParams.setTitleUrl(shareContent.url);
        }
        return shareParams;
    }
}
