package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the live match backends, from stubs/data/live.json:
 * - CAMEL_BASE ("/camel"): the camel site, a page of match links (a[data-id]) and one page per
 *   match;
 * - EXTRACT_BASE ("/extract"): /get-url?matchId= gives a match's page URL, /api/camel?url=&si=
 *   turns a match page and a stream index into an HLS URL ({"success", "m3u8_url"});
 * - CHAT_API_BASE_URL ("/chat"): /api/chat.php, GET ?match_id= lists a match's messages, POST
 *   match_id, user, text adds one; rows are {id, user, text, time (epoch ms), deleted}, kept in
 *   memory;
 * - AD1..AD5 ("/ads/1".."/ads/5"): sponsor pages whose link leads out to the sponsor's landing
 *   page ("/ads/N/landing").
 */
final class LiveApi {

    /** The newest messages a chat read returns. */
    private static final int CHAT_PAGE = 50;
    private static final int MAX_TEXT = 300;
    private static final int MAX_USER = 30;

    private static final Map<String, List<JsonObject>> CHAT = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private LiveApi() {}

    static void register() {
        seedChat();
        StubServer.route("/camel", LiveApi::camelSite);
        StubServer.route("/extract/get-url", LiveApi::pageUrl);
        StubServer.route("/extract/api/camel", LiveApi::extract);
        StubServer.route("/chat/api/chat.php", LiveApi::chat);
        StubServer.route("/ads/", LiveApi::ad);
    }

    private static JsonObject data() {
        return StubServer.data("live.json").getAsJsonObject();
    }

    private static JsonObject camelMatch(String id) {
        for (JsonElement e : data().getAsJsonArray("camel")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String matchPage(String id) {
        return StubServer.base() + "/camel/match/" + id;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------- camel site ----------

    private static void camelSite(StubServer.Exchange ex) throws Exception {
        String rest = ex.rest;
        if (rest.isEmpty() || rest.equals("/")) {
            // The list of live matches; hrefs are relative to the site, as the real page gives them.
            StringBuilder html = new StringBuilder("<!doctype html><html><head><title>Live</title></head><body><ul>");
            for (JsonElement e : data().getAsJsonArray("camel")) {
                JsonObject m = e.getAsJsonObject();
                String id = m.get("id").getAsString();
                html.append("<li><a class=\"match\" data-id=\"").append(esc(id))
                        .append("\" href=\"/match/").append(esc(id)).append("\">")
                        .append(esc(m.get("title").getAsString())).append("</a></li>");
            }
            ex.html(html.append("</ul></body></html>").toString());
            return;
        }
        if (rest.startsWith("/match/")) {
            JsonObject m = camelMatch(URLDecoder.decode(rest.substring(7), StandardCharsets.UTF_8));
            if (m != null) {
                StringBuilder html = new StringBuilder("<!doctype html><html><body><h1>")
                        .append(esc(m.get("title").getAsString())).append("</h1>");
                for (int si = 0; si < m.get("streams").getAsInt(); si++) {
                    html.append("<button data-si=\"").append(si).append("\">Server ").append(si + 1).append("</button>");
                }
                ex.html(html.append("</body></html>").toString());
                return;
            }
        }
        ex.send(404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    // ---------- extract service ----------

    private static void pageUrl(StubServer.Exchange ex) throws Exception {
        String id = ex.query().getOrDefault("matchId", "");
        JsonObject reply = new JsonObject();
        if (camelMatch(id) == null) {
            reply.addProperty("error", "match not found");
            ex.json(404, reply);
            return;
        }
        reply.addProperty("url", matchPage(id));
        ex.json(reply);
    }

    private static void extract(StubServer.Exchange ex) throws Exception {
        Map<String, String> q = ex.query();
        String url = q.getOrDefault("url", "");
        String prefix = StubServer.base() + "/camel/match/";
        JsonObject m = url.startsWith(prefix) ? camelMatch(url.substring(prefix.length())) : null;
        JsonObject reply = new JsonObject();
        if (m == null) {
            // An unknown page: the caller treats 404 as a stale page URL and scrapes again.
            reply.addProperty("success", false);
            reply.addProperty("error", "page not found");
            ex.json(404, reply);
            return;
        }
        int si;
        try {
            si = Integer.parseInt(q.getOrDefault("si", ""));
        } catch (NumberFormatException e) {
            reply.addProperty("success", false);
            reply.addProperty("error", "bad stream index");
            ex.json(400, reply);
            return;
        }
        if (si < 0 || si >= m.get("streams").getAsInt()) {
            reply.addProperty("success", false);
            reply.addProperty("error", "no stream at index " + si);
            ex.json(reply);
            return;
        }
        reply.addProperty("success", true);
        reply.addProperty("m3u8_url", MediaApi.streamUrl("camel-" + m.get("id").getAsString() + "-" + si, false));
        ex.json(reply);
    }

    // ---------- chat ----------

    private static void seedChat() {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : data().getAsJsonObject("chat").entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                JsonObject s = r.getAsJsonObject();
                rows.add(row(s.get("user").getAsString(), s.get("text").getAsString(),
                        now - s.get("minutes_ago").getAsLong() * 60_000,
                        s.has("deleted") && s.get("deleted").getAsBoolean()));
            }
            CHAT.put(e.getKey(), rows);
        }
    }

    private static JsonObject row(String user, String text, long time, boolean deleted) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(NEXT_ID.getAndIncrement()));
        o.addProperty("user", user);
        // A deleted message keeps its row but not its text.
        o.addProperty("text", deleted ? "" : text);
        o.addProperty("time", time);
        o.addProperty("deleted", deleted);
        return o;
    }

    private static void chat(StubServer.Exchange ex) throws Exception {
        Map<String, String> p = ex.params();
        String matchId = p.getOrDefault("match_id", "").trim();
        if (matchId.isEmpty()) {
            ex.fail(400, "match_id is required");
            return;
        }
        List<JsonObject> rows = CHAT.computeIfAbsent(matchId, k -> new ArrayList<>());
        if (ex.method().equals("POST")) {
            String user = p.getOrDefault("user", "").trim();
            String text = p.getOrDefault("text", "").trim();
            if (user.isEmpty() || text.isEmpty()) {
                ex.fail(400, "user and text are required");
                return;
            }
            if (user.length() > MAX_USER || text.length() > MAX_TEXT) {
                ex.fail(400, "message too long");
                return;
            }
            JsonObject r = row(user, text, System.currentTimeMillis(), false);
            synchronized (rows) {
                rows.add(r);
            }
            JsonObject data = new JsonObject();
            data.add("message", r);
            ex.ok(data);
            return;
        }
        if (!ex.method().equals("GET")) {
            ex.fail(405, "method not allowed");
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (rows) {
            for (JsonObject r : rows.subList(Math.max(0, rows.size() - CHAT_PAGE), rows.size())) list.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("messages", list);
        ex.ok(data);
    }

    // ---------- ads ----------

    private static void ad(StubServer.Exchange ex) throws Exception {
        String[] parts = ex.rest.split("/");
        JsonArray ads = data().getAsJsonArray("ads");
        int n;
        try {
            n = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1 || n > ads.size() || parts.length > 2 || (parts.length == 2 && !parts[1].equals("landing"))) {
            ex.send(404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject a = ads.get(n - 1).getAsJsonObject();
        String sponsor = esc(a.get("sponsor").getAsString());
        String headline = esc(a.get("headline").getAsString());
        if (parts.length == 2) {
            ex.html("<!doctype html><html><body><h1>" + sponsor + "</h1><p>" + headline
                    + "</p><p>Thanks for visiting.</p></body></html>");
            return;
        }
        // The sponsor link is absolute, so the ad screen opens it outside its WebView.
        ex.html("<!doctype html><html><body style=\"background:#111;color:#fff\"><h2>" + sponsor
                + "</h2><p>" + headline + "</p><a id=\"cta\" href=\"" + StubServer.base() + "/ads/" + n
                + "/landing\">Visit " + sponsor + "</a><img src=\"" + MediaApi.imageUrl("ad-" + n)
                + "\" alt=\"\"></body></html>");
    }
}
