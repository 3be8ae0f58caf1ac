/*
 * Reads the asset ShareSDK.xml with an XmlPullParser and turns each recognised platform element
 * into a PlatformConfig, returned as a list sorted by ascending SortId. The parse is a single
 * forward pass. Each start tag fills a fresh config from its attributes, and the matching end tag
 * appends it to the list that START_DOCUMENT created. Callers get null when the asset cannot be
 * read or the XML is malformed. Other failures, such as a non-numeric SortId, escape as unchecked
 * exceptions.
 */
package com.velviria.core.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.model.PlatformConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShareConfigLoader {


    /**
     * Only the nine element names tested below are kept, matched case-insensitively; other
     * elements are walked over but never reach the list. The asset is reopened and reparsed on
     * every call, and nothing is cached here.
     */
    public static ArrayList<PlatformConfig> loadConfiguredPlatforms(Context context) {
        try {
            InputStream in = context.getApplicationContext().getAssets().open("ShareSDK.xml");
            if (in == null) {
                throw new NullPointerException("assets文件夹下的ShareSDK.xml没有配置！");
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(in, "utf-8");
            int eventType = pullParser.getEventType();

            // Stays null unless a START_DOCUMENT event is seen, which is what the check after the
            // loop relies on.
            ArrayList<PlatformConfig> platformConfigs = null;
            PlatformConfig config = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        platformConfigs = new ArrayList<PlatformConfig>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        // A new config is made for every start tag, including unrecognised ones,
                        // so a platform's attributes survive to its end tag only when no other
                        // element opens inside it.
                        config = new PlatformConfig();
                        if ("Wechat".equalsIgnoreCase(name) || "WechatMoments".equalsIgnoreCase(name) || "QQ".equalsIgnoreCase(name)
                                || "QZone".equalsIgnoreCase(name) || "SinaWeibo".equalsIgnoreCase(name) || "Facebook".equalsIgnoreCase(name)
                                || "Line".equalsIgnoreCase(name) || "Twitter".equalsIgnoreCase(name) || "Email".equalsIgnoreCase(name)) {

                            if ("Wechat".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.wechat);
                            } else if ("WechatMoments".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.wechatMoments);
                            } else if ("QQ".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.qq);
                            } else if ("QZone".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.qzone);
                            } else if ("SinaWeibo".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.sina);
                            } else if ("Facebook".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.fackBook);
                            } else if ("Line".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.line);
                            } else if ("Twitter".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.twitter);
                            } else if ("Email".equalsIgnoreCase(name)) {
                                config.setPlatformType(MMCShareConstant.PlatformType.email);
                            }

                            // The id falls back from AppId to AppKey to ConsumerKey, and the
                            // secret below from AppSecret to AppKey to ConsumerSecret; an element
                            // carrying only AppKey="k" ends up with both id and secret set to "k".
                            String appKey = pullParser.getAttributeValue(null, "AppId");
                            if (TextUtils.isEmpty(appKey)) {
                                appKey = pullParser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(appKey)) {
                                appKey = pullParser.getAttributeValue(null, "ConsumerKey");
                            }
                            config.setAppId(appKey);

                            String appSecret = pullParser.getAttributeValue(null, "AppSecret");
                            if (TextUtils.isEmpty(appSecret)) {
                                appSecret = pullParser.getAttributeValue(null, "AppKey");
                            }
                            if (TextUtils.isEmpty(appSecret)) {
                                appSecret = pullParser.getAttributeValue(null, "ConsumerSecret");
                            }
                            config.setAppSecret(appSecret);

                            // Boolean.valueOf yields true only for a case-insensitive "true"; a
                            // missing attribute comes back as null and so gives false, here and
                            // for Enable and ShareByAppClient.
                            boolean bypassApproval = Boolean.valueOf(pullParser.getAttributeValue(null, "BypassApproval"));
                            config.setBypassApproval(bypassApproval);

                            boolean enable = Boolean.valueOf(pullParser.getAttributeValue(null, "Enable"));
                            config.setEnable(enable);

                            // String.valueOf on a missing Id stores the four-letter text "null"
                            // rather than a null reference.
                            String id = String.valueOf(pullParser.getAttributeValue(null, "Id"));
                            config.setId(id);

                            // SortId must be present and numeric, otherwise Integer.valueOf throws
                            // NumberFormatException, which neither catch below handles, so the
                            // whole load fails.
                            int sortId = Integer.valueOf(pullParser.getAttributeValue(null, "SortId"));
                            config.setSortId(sortId);

                            boolean shareByAppClient = Boolean.valueOf(pullParser.getAttributeValue(null, "ShareByAppClient"));
                            config.setShareByAppClient(shareByAppClient);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if ("Wechat".equalsIgnoreCase(name) || "WechatMoments".equalsIgnoreCase(name) || "QQ".equalsIgnoreCase(name)
                                || "QZone".equalsIgnoreCase(name) || "SinaWeibo".equalsIgnoreCase(name) || "Facebook".equalsIgnoreCase(name)
                                || "Line".equalsIgnoreCase(name) || "Twitter".equalsIgnoreCase(name) || "Email".equalsIgnoreCase(name)) {
                            // Only an end tag with a recognised name commits the pending config,
                            // and clearing it afterwards stops a repeated end tag from adding the
                            // same config twice.
                            if (config != null && platformConfigs != null) {
                                platformConfigs.add(config);
                                config = null;
                            }
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            in.close();
            // Null here means no START_DOCUMENT was seen; a document with no recognised elements
            // still passes and yields an empty list.
            if (platformConfigs == null) {
                throw new IllegalArgumentException("assets文件夹下是否将ShareSDK.xml配置正确了？");
            } else {
                // Sorts ascending by SortId, so SortIds 1, 3, 2 come out as 1, 2, 3;
                // Collections.sort is stable, so configs with equal SortIds keep their file order.
                Collections.sort(platformConfigs, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareSortId((PlatformConfig) o1, (PlatformConfig) o2);
                    }

                    public int compareSortId(PlatformConfig o1, PlatformConfig o2) {
                        return (Integer.valueOf(o1.getSortId())).compareTo(Integer.valueOf(o2.getSortId()));
                    }
                });
            }
            return platformConfigs;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException or XmlPullParserException, which are printed and
        // turned into a null result.
        return null;
    }

}
