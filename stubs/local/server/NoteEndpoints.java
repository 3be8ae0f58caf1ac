// Stand-in for the notes cloud sync that NoteSyncApiManager calls (host note.calendar-platform.example):
// keeps each user's notes per note type in memory. A request uploads the device's changed notes and
// the ids it deleted, and is answered with one page of what the user has stored, newest created
// first ("/note/prev/": only notes created before last_update_time). note.json holds the page size.
package local.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

final class NoteEndpoints {

    private static JSONObject content;
    /** user + "/" + type -> c_id -> note */
    private static final Map<String, Map<String, JSONObject>> NOTES = new HashMap<>();

    private NoteEndpoints() {
    }

    static boolean handles(String host, String path) {
        return "note.calendar-platform.example".equals(host) && (path.equals("/note/last/") || path.equals("/note/prev/"));
    }

    /** One page of the user's notes after the upload; null (not found) without a user. */
    static Object answer(String path, Map<String, String> params) throws Exception {
        String user = params.get("user");
        if (user == null || user.isEmpty()) {
            return null;
        }
        Map<String, JSONObject> store = NOTES.computeIfAbsent(user + "/" + params.get("type"), k -> new HashMap<>());
        JSONArray changes = new JSONArray(params.getOrDefault("changes", "[]"));
        for (int i = 0; i < changes.length(); i++) {
            JSONObject note = changes.getJSONObject(i);
            store.put(note.getString("c_id"), note);
        }
        JSONArray deleted = new JSONArray(params.getOrDefault("deleted", "[]"));
        for (int i = 0; i < deleted.length(); i++) {
            store.remove(deleted.getString(i));
        }

        List<JSONObject> notes = new ArrayList<>(store.values());
        Collections.sort(notes, (a, b) -> Long.compare(b.optLong("c_c_time"), a.optLong("c_c_time")));
        boolean prev = path.equals("/note/prev/");
        long before = Long.parseLong(params.getOrDefault("last_update_time", String.valueOf(Long.MAX_VALUE)));
        int pageSize = content().getInt("page_size");
        JSONArray page = new JSONArray();
        boolean hasMore = false;
        for (JSONObject note : notes) {
            if (prev && note.optLong("c_c_time") >= before) {
                continue;
            }
            if (page.length() == pageSize) {
                hasMore = true;
                break;
            }
            page.put(note);
        }
        return new JSONObject().put("hasMore", hasMore).put("list", page);
    }

    private static synchronized JSONObject content() {
        if (content == null) {
            try (InputStream in = NoteEndpoints.class.getResourceAsStream("note.json");
                 Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                content = new JSONObject(scanner.next());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return content;
    }
}
