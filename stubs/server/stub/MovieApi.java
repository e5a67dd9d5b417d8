/*
 * Requests under PREFIX are dispatched on their last path segment: the list, trending, info and
 * watch names are fixed, and any other segment is treated as a title search. titles() loads
 * movies.json once, under a lock, and caches it. It also adds "kind" and "id" to the loaded
 * objects, which every reply then reads. Each reply first sleeps delayMillis. The watch reply
 * fails in a fixed order: 400 for a server outside SERVERS, then 503 for DOWN_SERVER, then 404 for
 * an episode id that episodes() does not produce. Only after these checks does it name a guarded
 * MediaApi stream.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for MOVIE_BASE: the movie and TV catalogue of stubs/data/movies.json (Indian movie and
 * TV pages, trending, title search, details with episodes) and the watch endpoint, which names a
 * guarded stream of MediaApi for each of the player's servers. The banner lookup under this base
 * belongs to AnimeApi.
 */
public final class MovieApi {

    private static final String PREFIX = "/movie/movies/himovies/";
    private static final int PAGE_SIZE = 8;
    private static final int TRENDING_SIZE = 10;
    private static final int RECOMMENDATIONS = 6;
    /** The servers the player asks in turn; the first is down, so the player moves on. */
    private static final List<String> SERVERS = List.of("megacloud", "upcloud", "akcloud");
    private static final String DOWN_SERVER = "megacloud";

    private static List<JsonObject> titles;
    /** How long each reply waits before it is sent, as over a slow network; tests set it. */
    public static volatile long delayMillis;

    private MovieApi() {}

    static void register() {
        StubServer.route(PREFIX, MovieApi::handle);
    }

    private static void handle(StubServer.Exchange ex) throws Exception {
        Thread.sleep(delayMillis);
        Map<String, String> q = ex.query();
        switch (ex.rest) {
            case "indian-movies":
                page(ex, "movie", q);
                break;
            case "indian-tv":
                page(ex, "tv", q);
                break;
            case "trending":
                trending(ex);
                break;
            case "info":
                info(ex, q.get("id"));
                break;
            case "watch":
                watch(ex, q);
                break;
            default:
                // Any other last segment is a title query.
                search(ex, URLDecoder.decode(ex.rest, StandardCharsets.UTF_8));
        }
    }

    /** Movies then series, each with its "id" (movie/<slug> or tv/<slug>) and "kind". */
    private static synchronized List<JsonObject> titles() {
        if (titles == null) {
            List<JsonObject> all = new ArrayList<>();
            JsonObject data = StubServer.data("movies.json").getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("movies")) {
                JsonObject t = e.getAsJsonObject();
                t.addProperty("kind", "movie");
                t.addProperty("id", "movie/" + t.get("slug").getAsString());
                all.add(t);
            }
            for (JsonElement e : data.getAsJsonArray("series")) {
                JsonObject t = e.getAsJsonObject();
                t.addProperty("kind", "tv");
                t.addProperty("id", "tv/" + t.get("slug").getAsString());
                all.add(t);
            }
            titles = all;
        }
        return titles;
    }

    private static List<JsonObject> ofKind(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles()) {
            if (kind.equals(t.get("kind").getAsString())) out.add(t);
        }
        return out;
    }

    private static JsonObject find(String id) {
        for (JsonObject t : titles()) {
            if (t.get("id").getAsString().equals(id)) return t;
        }
        return null;
    }

    private static String str(JsonObject t, String key) {
        return t.get(key).getAsString();
    }

    private static boolean isMovie(JsonObject t) {
        return "movie".equals(str(t, "kind"));
    }

    private static JsonArray seasons(JsonObject t) {
        return t.getAsJsonArray("seasons");
    }

    /** Episodes in the last season, the "latest episode" of a series. */
    private static int latestEpisode(JsonObject t) {
        JsonArray s = seasons(t);
        return s.get(s.size() - 1).getAsInt();
    }

    private static String poster(JsonObject t) {
        return MediaApi.imageUrl("poster-" + str(t, "slug"));
    }

    /** One page of the Indian movies or TV list, PAGE_SIZE titles a page. */
    private static void page(StubServer.Exchange ex, String kind, Map<String, String> q) throws Exception {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<JsonObject> all = ofKind(kind);
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            JsonObject t = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("title", str(t, "title"));
            o.addProperty("poster", poster(t));
            if (isMovie(t)) {
                o.addProperty("year", str(t, "year"));
                o.addProperty("duration", str(t, "duration"));
            } else {
                o.addProperty("season", "Season " + seasons(t).size());
                o.addProperty("episodes", "EP " + latestEpisode(t));
            }
            results.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("currentPage", page);
        reply.addProperty("hasNextPage", page * PAGE_SIZE < all.size());
        reply.add("results", results);
        ex.json(reply);
    }

    /** A title as the trending and search lists give it. */
    private static JsonObject card(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("title", str(t, "title"));
        o.addProperty("image", poster(t));
        o.addProperty("type", isMovie(t) ? "Movie" : "TV Series");
        o.addProperty("releaseDate", str(t, "year"));
        if (isMovie(t)) {
            o.addProperty("duration", str(t, "duration"));
        } else {
            o.addProperty("season", String.valueOf(seasons(t).size()));
            o.addProperty("latestEpisode", String.valueOf(latestEpisode(t)));
        }
        return o;
    }

    /** The most viewed titles of both kinds. */
    private static void trending(StubServer.Exchange ex) throws Exception {
        List<JsonObject> all = new ArrayList<>(titles());
        all.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
        JsonArray results = new JsonArray();
        for (JsonObject t : all.subList(0, Math.min(TRENDING_SIZE, all.size()))) results.add(card(t));
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        ex.json(reply);
    }

    /** Movies and series whose title contains the query, ignoring case. */
    private static void search(StubServer.Exchange ex, String query) throws Exception {
        JsonArray results = new JsonArray();
        for (JsonObject t : titlesContaining(query)) results.add(card(t));
        JsonObject reply = new JsonObject();
        reply.addProperty("currentPage", 1);
        reply.addProperty("hasNextPage", false);
        reply.add("results", results);
        ex.json(reply);
    }

    /** Movies and series whose title contains the query, ignoring case; none for a blank one. */
    static List<JsonObject> titlesContaining(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : titles()) {
            if (!needle.isEmpty() && str(t, "title").toLowerCase(Locale.ROOT).contains(needle)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A movie has one episode; a series one per episode of each season. */
    private static JsonArray episodes(JsonObject t) {
        JsonArray eps = new JsonArray();
        String slug = str(t, "slug");
        if (isMovie(t)) {
            JsonObject e = new JsonObject();
            e.addProperty("id", slug + "-full");
            e.addProperty("title", str(t, "title"));
            e.addProperty("number", 1);
            e.addProperty("season", 1);
            eps.add(e);
            return eps;
        }
        JsonArray seasons = seasons(t);
        for (int s = 1; s <= seasons.size(); s++) {
            for (int n = 1; n <= seasons.get(s - 1).getAsInt(); n++) {
                JsonObject e = new JsonObject();
                e.addProperty("id", slug + "-s" + s + "e" + n);
                e.addProperty("title", "Episode " + n);
                e.addProperty("number", n);
                e.addProperty("season", s);
                eps.add(e);
            }
        }
        return eps;
    }

    private static void info(StubServer.Exchange ex, String id) throws Exception {
        JsonObject t = id == null ? null : find(id);
        if (t == null) {
            JsonObject err = new JsonObject();
            err.addProperty("message", "Media not found");
            ex.json(404, err);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("title", str(t, "title"));
        o.addProperty("image", poster(t));
        o.addProperty("cover", MediaApi.imageUrl("cover-" + str(t, "slug")));
        o.addProperty("description", str(t, "description"));
        o.addProperty("type", isMovie(t) ? "Movie" : "TV Series");
        o.addProperty("releaseDate", str(t, "year"));
        o.addProperty("duration", str(t, "duration"));
        o.addProperty("rating", str(t, "rating"));
        o.add("genres", t.get("genres"));
        o.add("casts", t.get("casts"));
        o.addProperty("country", str(t, "country"));
        o.addProperty("production", str(t, "production"));
        // Titles sharing a genre, in catalogue order.
        JsonArray recs = new JsonArray();
        for (JsonObject other : titles()) {
            if (recs.size() >= RECOMMENDATIONS) break;
            if (other == t) continue;
            boolean shared = false;
            for (JsonElement g : other.getAsJsonArray("genres")) {
                if (t.getAsJsonArray("genres").contains(g)) shared = true;
            }
            if (shared) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(other, "id"));
                r.addProperty("title", str(other, "title"));
                r.addProperty("image", poster(other));
                r.addProperty("type", isMovie(other) ? "Movie" : "TV Series");
                recs.add(r);
            }
        }
        o.add("recommendations", recs);
        o.add("episodes", episodes(t));
        ex.json(o);
    }

    /** The stream of one episode on one server, with the headers its host demands. */
    private static void watch(StubServer.Exchange ex, Map<String, String> q) throws Exception {
        String server = q.getOrDefault("server", "");
        String episodeId = q.getOrDefault("episodeId", "");
        JsonObject t = find(q.getOrDefault("mediaId", ""));
        JsonObject err = new JsonObject();
        if (!SERVERS.contains(server)) {
            err.addProperty("message", "Unknown server: " + server);
            ex.json(400, err);
            return;
        }
        if (DOWN_SERVER.equals(server)) {
            err.addProperty("message", "Server " + server + " is unavailable");
            ex.json(503, err);
            return;
        }
        boolean found = false;
        if (t != null) {
            for (JsonElement e : episodes(t)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(episodeId)) found = true;
            }
        }
        if (!found) {
            err.addProperty("message", "Episode not found");
            ex.json(404, err);
            return;
        }
        JsonObject headers = new JsonObject();
        headers.addProperty("Referer", MediaApi.referer());
        headers.addProperty("Origin", MediaApi.origin());
        JsonObject source = new JsonObject();
        source.addProperty("url", MediaApi.streamUrl(server + "/" + episodeId, true));
        source.addProperty("quality", "auto");
        source.addProperty("isM3U8", true);
        JsonArray sources = new JsonArray();
        sources.add(source);
        JsonObject sub = new JsonObject();
        sub.addProperty("url", MediaApi.subtitleUrl(episodeId + "-en"));
        sub.addProperty("lang", "English");
        JsonArray subtitles = new JsonArray();
        subtitles.add(sub);
        JsonObject reply = new JsonObject();
        reply.add("headers", headers);
        reply.add("sources", sources);
        reply.add("subtitles", subtitles);
        ex.json(reply);
    }
}
