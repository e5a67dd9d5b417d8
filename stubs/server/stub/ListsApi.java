package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for MAIN_API watchlist, favorites, likes and watch progress: the watchlist.php,
 * favorites.php, likes.php (and likes?action=count), save_watch_time.php, load_watch_time.php and
 * continue_watching.php endpoints. Everything is kept in memory per user (the bearer token's user);
 * lists come back newest first.
 */
final class ListsApi {

    private static final String API = "/main/api/";

    // Per user: content id -> item, in the order added (a re-add moves it to the end).
    private static final Map<String, LinkedHashMap<String, JsonObject>> WATCHLIST = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, JsonObject>> FAVORITES = new HashMap<>();
    // Per content id: user id -> when that user liked it.
    private static final Map<String, Map<String, String>> LIKES = new HashMap<>();
    // Per user: "video|epnum|category" -> last saved position, as the player loads it back.
    private static final Map<String, Map<String, JsonObject>> PROGRESS = new HashMap<>();
    // Per user: one continue-watching entry per content (its latest saved episode), newest last.
    private static final Map<String, LinkedHashMap<String, JsonObject>> CONTINUE = new HashMap<>();

    private ListsApi() {}

    static void register() {
        StubServer.route(API + "watchlist.php", ex -> contentList(ex, WATCHLIST, "inWatchlist"));
        StubServer.route(API + "favorites.php", ex -> contentList(ex, FAVORITES, "favorited"));
        StubServer.route(API + "likes.php", ListsApi::likes);
        StubServer.route(API + "likes", ListsApi::likeCount);
        StubServer.route(API + "save_watch_time.php", ListsApi::saveWatchTime);
        StubServer.route(API + "load_watch_time.php", ListsApi::loadWatchTime);
        StubServer.route(API + "continue_watching.php", ListsApi::continueWatching);
    }

    /**
     * The watchlist and the favorites: get_all, check, toggle, remove, clear_all. flag names the
     * reply's membership field ("inWatchlist" / "favorited").
     */
    private static synchronized void contentList(StubServer.Exchange ex,
            Map<String, LinkedHashMap<String, JsonObject>> store, String flag) throws Exception {
        String user = AccountApi.userId(ex);
        if (user == null) {
            ex.fail(401, "Unauthorized");
            return;
        }
        Map<String, String> p = ex.params();
        String action = p.getOrDefault("action", "get_all");
        String id = p.getOrDefault("content_id", "");
        LinkedHashMap<String, JsonObject> list = store.computeIfAbsent(user, k -> new LinkedHashMap<>());
        JsonObject data = new JsonObject();
        switch (action) {
            case "get_all":
                JsonArray items = new JsonArray();
                for (JsonObject item : newestFirst(list)) items.add(item);
                data.add("items", items);
                data.addProperty("count", list.size());
                break;
            case "check":
                if (id.isEmpty()) {
                    ex.fail(400, "content_id is required");
                    return;
                }
                data.addProperty(flag, list.containsKey(id));
                if (list.containsKey(id)) data.add("item", list.get(id));
                break;
            case "toggle":
                if (id.isEmpty()) {
                    ex.fail(400, "content_id is required");
                    return;
                }
                if (list.remove(id) == null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("content_id", id);
                    item.addProperty("content_title", p.getOrDefault("content_title", ""));
                    item.addProperty("content_poster", p.getOrDefault("content_poster", ""));
                    item.addProperty("content_type", p.getOrDefault("content_type", ""));
                    item.addProperty("added_at", Instant.now().toString());
                    list.put(id, item);
                }
                data.addProperty(flag, list.containsKey(id));
                break;
            case "remove":
                if (list.remove(id) == null) {
                    ex.fail(404, "Not in the list");
                    return;
                }
                data.addProperty(flag, false);
                break;
            case "clear_all":
                data.addProperty("removed", list.size());
                list.clear();
                break;
            default:
                ex.fail(400, "Unknown action");
                return;
        }
        ex.ok(data);
    }

    /** likes.php: check (liked, liked_at), add and remove (liked, like_count). */
    private static synchronized void likes(StubServer.Exchange ex) throws Exception {
        String user = AccountApi.userId(ex);
        if (user == null) {
            ex.fail(401, "Unauthorized");
            return;
        }
        Map<String, String> p = ex.params();
        String id = p.getOrDefault("content_id", "");
        if (id.isEmpty()) {
            ex.fail(400, "content_id is required");
            return;
        }
        Map<String, String> likers = LIKES.computeIfAbsent(id, k -> new HashMap<>());
        JsonObject data = new JsonObject();
        switch (p.getOrDefault("action", "")) {
            case "check":
                data.addProperty("liked", likers.containsKey(user));
                if (likers.containsKey(user)) data.addProperty("liked_at", likers.get(user));
                break;
            case "add":
                likers.putIfAbsent(user, Instant.now().toString());
                data.addProperty("liked", true);
                data.addProperty("like_count", likers.size());
                break;
            case "remove":
                likers.remove(user);
                data.addProperty("liked", false);
                data.addProperty("like_count", likers.size());
                break;
            default:
                ex.fail(400, "Unknown action");
                return;
        }
        ex.ok(data);
    }

    /** likes?action=count&content_id=: how many users like it; open to guests. */
    private static synchronized void likeCount(StubServer.Exchange ex) throws Exception {
        Map<String, String> q = ex.query();
        String id = q.getOrDefault("content_id", "");
        if (!"count".equals(q.get("action")) || id.isEmpty()) {
            ex.fail(400, "action=count and content_id are required");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("content_id", id);
        data.addProperty("like_count", LIKES.getOrDefault(id, Map.of()).size());
        ex.ok(data);
    }

    private static String progressKey(String videoId, String epnum, String category) {
        return videoId + "|" + epnum + "|" + category;
    }

    /** Upserts the position of one episode and puts its content on top of continue watching. */
    private static synchronized void saveWatchTime(StubServer.Exchange ex) throws Exception {
        String user = AccountApi.userId(ex);
        if (user == null) {
            ex.json(401, status("error", "Unauthorized"));
            return;
        }
        Map<String, String> p = ex.params();
        String videoId = p.getOrDefault("video_id", "");
        if (videoId.isEmpty()) {
            ex.json(400, status("error", "video_id is required"));
            return;
        }
        JsonObject r = new JsonObject();
        for (String f : new String[]{"video_id", "content_id", "content_title", "content_image",
                "content_cover_image", "content_type", "category"}) {
            r.addProperty(f, p.getOrDefault(f, ""));
        }
        for (String f : new String[]{"epnum", "season_number", "total_season_episodes",
                "watched_time", "total_time"}) {
            r.addProperty(f, Integer.parseInt(p.getOrDefault(f, "0")));
        }
        r.addProperty("updated_at", Instant.now().toString());
        PROGRESS.computeIfAbsent(user, k -> new HashMap<>())
                .put(progressKey(videoId, p.get("epnum"), p.get("category")), r);
        String content = r.get("content_id").getAsString().isEmpty() ? videoId : r.get("content_id").getAsString();
        LinkedHashMap<String, JsonObject> cw = CONTINUE.computeIfAbsent(user, k -> new LinkedHashMap<>());
        cw.remove(content);
        cw.put(content, r);
        ex.json(status("success", "Saved"));
    }

    /** The saved position of one episode in seconds; 0 when none is saved. */
    private static synchronized void loadWatchTime(StubServer.Exchange ex) throws Exception {
        String user = AccountApi.userId(ex);
        if (user == null) {
            ex.json(401, status("error", "Unauthorized"));
            return;
        }
        Map<String, String> q = ex.query();
        JsonObject r = PROGRESS.getOrDefault(user, Map.of())
                .get(progressKey(q.get("video_id"), q.get("epnum"), q.get("category")));
        JsonObject o = status("success", null);
        o.addProperty("watched_time", r == null ? 0 : r.get("watched_time").getAsInt());
        ex.json(o);
    }

    /** continue_watching.php: get_all (limit, offset), remove (video_id), clear_all. */
    private static synchronized void continueWatching(StubServer.Exchange ex) throws Exception {
        String user = AccountApi.userId(ex);
        if (user == null) {
            ex.fail(401, "Unauthorized");
            return;
        }
        Map<String, String> p = ex.params();
        LinkedHashMap<String, JsonObject> cw = CONTINUE.computeIfAbsent(user, k -> new LinkedHashMap<>());
        JsonObject data = new JsonObject();
        switch (p.getOrDefault("action", "get_all")) {
            case "get_all":
                List<JsonObject> all = newestFirst(cw);
                int offset = Math.max(0, Integer.parseInt(p.getOrDefault("offset", "0")));
                int limit = Math.max(0, Integer.parseInt(p.getOrDefault("limit", "50")));
                JsonArray items = new JsonArray();
                for (int i = offset; i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
                data.add("items", items);
                data.addProperty("total", all.size());
                break;
            case "remove":
                String videoId = p.getOrDefault("video_id", "");
                if (!cw.values().removeIf(r -> r.get("video_id").getAsString().equals(videoId))) {
                    ex.fail(404, "Not in continue watching");
                    return;
                }
                data.addProperty("video_id", videoId);
                break;
            case "clear_all":
                data.addProperty("removed", cw.size());
                cw.clear();
                break;
            default:
                ex.fail(400, "Unknown action");
                return;
        }
        ex.ok(data);
    }

    private static List<JsonObject> newestFirst(LinkedHashMap<String, JsonObject> map) {
        List<JsonObject> list = new ArrayList<>(map.values());
        Collections.reverse(list);
        return list;
    }

    /** The watch-time endpoints' own reply: {"status": ..., "message": ...}. */
    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }
}
