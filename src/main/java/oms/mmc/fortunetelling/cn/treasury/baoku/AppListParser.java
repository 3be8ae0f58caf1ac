/*
 * Downloads an app list page through UrlResolver and pull-parses it into one AppInfo per app
 * element inside the apps element. A response without an apps element fails with
 * XmlPullParserException, which marks the end of the list. The stream is closed whether parsing
 * succeeds or fails.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取宝库的应用列表：&lt;apps&gt;&lt;app id title summary icon version message package note/&gt;...&lt;/apps&gt;。
 * 没有列表（已过最后一页）时抛出 XmlPullParserException。
 */
public class AppListParser {

    public static List<AppInfo> parse(String url) throws IOException, XmlPullParserException {
        InputStream in = UrlResolver.open(url);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Stays null until the apps tag is seen, so app tags before it are skipped and a
            // missing list can be told apart from an empty one.
            List<AppInfo> apps = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("apps".equals(parser.getName())) {
                    // A second apps element starts a fresh list and drops the apps read before it.
                    apps = new ArrayList<>();
                } else if ("app".equals(parser.getName()) && apps != null) {
                    apps.add(readApp(parser));
                }
            }
            if (apps == null) {
                throw new XmlPullParserException("no app list");
            }
            return apps;
        } finally {
            in.close();
        }
    }

    private static AppInfo readApp(XmlPullParser parser) {
        AppInfo info = new AppInfo();
        info.setAppId(parser.getAttributeValue(null, "id"));
        info.setTitle(parser.getAttributeValue(null, "title"));
        info.setSummary(parser.getAttributeValue(null, "summary"));
        info.setIconUrl(parser.getAttributeValue(null, "icon"));
        String version = parser.getAttributeValue(null, "version");
        // A missing version counts as 0; a non-numeric one throws NumberFormatException out of
        // parse.
        info.setVersionCode(version == null ? 0 : Long.parseLong(version));
        info.setMessage(parser.getAttributeValue(null, "message"));
        info.setPackageName(parser.getAttributeValue(null, "package"));
        info.setNote(parser.getAttributeValue(null, "note"));
        // The default message starts as a copy of the summary.
        info.setDefaultMessage(info.getSummary());
        return info;
    }
}
