// Stand-in for the shop API's endpoints behind the 美文, 优品 and 我的 tabs (articles, products,
// coupons, and the shop account the Mine tab bridges to), part of the local server: answers from
// tabs.json and the request's input. Likes, views and shop sessions are kept while it runs, so the
// next article list shows them.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class TabsEndpoints {

    private static TabsEndpoints instance;

    private final LocalServer server;
    private final JSONObject content;
    /** User ids that like each article, and views since the start, by article id. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    /** Shop session tokens and the user each belongs to. */
    private final Map<String, String> sessions = new HashMap<>();

    private TabsEndpoints(LocalServer server) throws Exception {
        this.server = server;
        content = new JSONObject(LocalServer.read(TabsEndpoints.class.getResourceAsStream("tabs.json")));
    }

    static boolean owns(String host, String path) {
        return ("api.shop.example".equals(host) || "sandbox-api.shop.example".equals(host))
                && path.matches("/v2/ecapi\\.(article\\.\\w+|home\\.product\\.list|coupon\\.list|auth\\.login|user\\.info)");
    }

    static synchronized TabsEndpoints of(LocalServer server) throws Exception {
        if (instance == null) {
            instance = new TabsEndpoints(server);
        }
        return instance;
    }

    synchronized Object answer(String path, Map<String, String> params) throws Exception {
        String id = params.containsKey("id") ? params.get("id") : "";
        String user = params.containsKey("user_id") ? params.get("user_id") : "";
        switch (path.substring("/v2/ecapi.".length())) {
            case "article.list": {
                JSONArray page = LocalServer.page(content.getJSONArray("articles"), params, content.getInt("article_page_size"));
                JSONArray list = new JSONArray();
                for (int i = 0; i < page.length(); i++) {
                    list.put(shown(page.getJSONObject(i), user));
                }
                return LocalServer.ok().put("articles", server.withImages(list));
            }
            case "article.content": {
                JSONObject article = article(id);
                return article == null ? new LocalServer.Refusal("文章不存在") : LocalServer.ok().put("content", article.getString("body"));
            }
            case "article.watch": {
                JSONObject article = article(id);
                if (article == null) {
                    return new LocalServer.Refusal("文章不存在");
                }
                views.put(id, views.containsKey(id) ? views.get(id) + 1 : 1);
                return LocalServer.ok().put("watch_count", shown(article, user).getInt("watch_count"));
            }
            case "article.like": {
                JSONObject article = article(id);
                if (article == null || user.isEmpty()) {
                    return new LocalServer.Refusal(article == null ? "文章不存在" : "请先登录");
                }
                if (!likes.containsKey(id)) {
                    likes.put(id, new HashSet<String>());
                }
                // A second like by the same user takes the like back.
                if (!likes.get(id).add(user)) {
                    likes.get(id).remove(user);
                }
                JSONObject now = shown(article, user);
                return LocalServer.ok().put("like", now.getBoolean("like")).put("like_count", now.getInt("like_count"));
            }
            case "home.product.list":
                return LocalServer.ok().put("good_products", new JSONObject()
                        .put("list", server.withImages(LocalServer.page(content.getJSONArray("products"), params, 10))));
            case "coupon.list": {
                JSONArray coupons = content.getJSONObject("coupons").optJSONArray(user);
                return LocalServer.ok().put("list", coupons == null ? new JSONArray() : coupons);
            }
            case "auth.login": {
                if (user.isEmpty()) {
                    return new LocalServer.Refusal("缺少用户");
                }
                String token = "shop-" + user + "-" + (sessions.size() + 1);
                sessions.put(token, user);
                return LocalServer.ok().put("token", token);
            }
            case "user.info": {
                String owner = sessions.get(params.get("token"));
                if (owner == null) {
                    return new LocalServer.Refusal("登录已失效");
                }
                return LocalServer.ok().put("ucode", content.getJSONObject("promoters").optString(owner))
                        .put("parent_user_ucode", "");
            }
            default:
                return null;
        }
    }

    private JSONObject article(String id) throws Exception {
        JSONArray articles = content.getJSONArray("articles");
        for (int i = 0; i < articles.length(); i++) {
            if (String.valueOf(articles.getJSONObject(i).getInt("article_id")).equals(id)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy of the article with the views and likes so far, and whether this user likes it. */
    private JSONObject shown(JSONObject article, String user) throws Exception {
        String id = String.valueOf(article.getInt("article_id"));
        Set<String> fans = likes.containsKey(id) ? likes.get(id) : new HashSet<String>();
        return new JSONObject(article.toString())
                .put("watch_count", article.getInt("watch_count") + (views.containsKey(id) ? views.get(id) : 0))
                .put("like_count", article.getInt("like_count") + fans.size())
                .put("like", fans.contains(user));
    }
}
