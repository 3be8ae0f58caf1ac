// Stand-in for the pay service's order and coupon endpoints (api.pay.example), from pay.json: an
// order by its id, and the coupons a user holds for an app and rule that have not expired.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class PayEndpoints {

    private final JSONObject content;

    PayEndpoints() throws Exception {
        InputStream in = PayEndpoints.class.getResourceAsStream("pay.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        content = new JSONObject(out.toString(StandardCharsets.UTF_8));
    }

    boolean handles(String host, String path) {
        return "api.pay.example".equals(host) && path.startsWith("/api/v1/");
    }

    Object answer(String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/api/v1/orders/")) {
            String id = path.substring("/api/v1/orders/".length());
            JSONObject order = content.getJSONObject("orders").optJSONObject(id);
            if (order == null || !order.getString("app_id").equals(params.get("app_id"))) {
                return null;
            }
            return new JSONObject().put("data", new JSONObject(order.toString()).put("order_id", id));
        }
        if (path.equals("/api/v1/coupons")) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JSONArray held = content.getJSONArray("coupons");
            JSONArray usable = new JSONArray();
            for (int i = 0; i < held.length(); i++) {
                JSONObject coupon = held.getJSONObject(i);
                if (coupon.getString("user_id").equals(params.get("user_id"))
                        && coupon.getString("app_id").equals(params.get("app_id"))
                        && coupon.getString("rule").equals(params.get("rule"))
                        && coupon.getString("expired_at").compareTo(now) > 0) {
                    usable.put(coupon);
                }
            }
            return new JSONObject().put("data", usable);
        }
        return null;
    }
}
