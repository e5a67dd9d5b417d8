/*
 * Every reply is rebuilt from anime.json through titles() on each request, so no request changes
 * what later ones see.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stands in for the anime catalogue backends, working on stubs/data/anime.json: MAIN_API's
 * anime-data.json (the language catalogue), the tab icons (ANIME_ICONS), the anime API under
 * MAIN_ANIME_BASE/api/v2/hianime (info, episodes, most popular, search suggestions), its fallback
 * (ANIME_FALLBACK_BASE/anime/info) and the banner lookup by title under MOVIE_BASE.
 */
final class AnimeApi {

    /** Tab icons the Anime screen asks for, by the file names it uses. */
    private static final Set<String> ICONS = new HashSet<>(Arrays.asList(
            "hindi", "tamil", "telugu", "kannada", "malyalam", "bengali"));
    private static final int POPULAR_PAGE_SIZE = 20;

    private AnimeApi() {}

    static void register() {
        StubServer.route("/main/api/anime-data.json", ex -> ex.json(languageCatalogue()));
        StubServer.route("/anime-icons/", ex -> {
            String name = ex.rest.endsWith(".webp") ? ex.rest.substring(0, ex.rest.length() - 5) : "";
            if (!ICONS.contains(name)) {
                ex.send(404, "text/plain", new byte[0]);
                return;
            }
            // Any image bytes decode; a PNG stands in for the WebP file.
            ex.send(200, "image/webp", StubServer.png(0x404040 | (name.hashCode() & 0x7f7f7f), 24, 24));
        });
        StubServer.route("/anime/api/v2/hianime/anime/", ex -> {
            String rest = decode(ex.rest);
            boolean episodes = rest.endsWith("/episodes");
            // A rest of "abc/episodes" drops the 9-character suffix and looks up "abc".
            JsonObject t = title(episodes ? rest.substring(0, rest.length() - 9) : rest);
            if (t == null) {
                notFound(ex);
            } else if (episodes) {
                JsonObject data = new JsonObject();
                data.addProperty("totalEpisodes", episodeCount(t));
                data.add("episodes", episodeList(t));
                ex.json(status200(data));
            } else {
                ex.json(status200(infoData(t, true)));
            }
        });
        StubServer.route("/anime-fallback/anime/info", ex -> {
            JsonObject t = title(ex.query().getOrDefault("id", ""));
            if (t == null) {
                notFound(ex);
            } else {
                ex.json(status200(infoData(t, false)));
            }
        });
        StubServer.route("/anime/api/v2/hianime/category/most-popular", ex -> mostPopular(ex));
        StubServer.route("/anime/api/v2/hianime/search/suggestion", ex -> {
            String q = ex.query().getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            JsonArray suggestions = new JsonArray();
            for (JsonObject t : titles()) {
                // An empty query matches nothing and gives an empty list.
                if (q.isEmpty()) break;
                if (str(t, "name").toLowerCase(Locale.ROOT).contains(q)
                        || str(t, "japanese").toLowerCase(Locale.ROOT).contains(q)) {
                    JsonObject s = new JsonObject();
                    s.addProperty("id", str(t, "id"));
                    s.addProperty("name", str(t, "name"));
                    s.addProperty("jname", str(t, "japanese"));
                    s.addProperty("poster", poster(t));
                    JsonArray more = new JsonArray();
                    // Keeps only the start date: "Apr 2020 to Jun 2020" gives "Apr 2020".
                    more.add(str(t, "aired").split(" to ")[0]);
                    more.add(str(t, "type"));
                    more.add(str(t, "duration"));
                    s.add("moreInfo", more);
                    suggestions.add(s);
                }
            }
            JsonObject data = new JsonObject();
            data.add("suggestions", suggestions);
            ex.json(status200(data));
        });
        // Only the banner lookup; the rest of MOVIE_BASE is the movie backend's.
        StubServer.route("/movie/movies/himovies/tmdb/banner", ex -> {
            String q = ex.query().getOrDefault("q", "").trim();
            JsonObject reply = new JsonObject();
            reply.addProperty("query", q);
            String banner = "";
            for (JsonObject t : titles()) {
                // Names must match exactly apart from case, and only titles flagged with a banner
                // count; when several match, the last one wins.
                if (str(t, "name").equalsIgnoreCase(q) && t.get("banner").getAsBoolean()) {
                    banner = MediaApi.imageUrl("anime-banner-" + str(t, "id"));
                }
            }
            // An empty banner tells the app to use the poster.
            reply.addProperty("banner", banner);
            ex.json(reply);
        });
    }

    // ---- catalogue, shared with PlayerApi ----

    static List<JsonObject> titles() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : StubServer.data("anime.json").getAsJsonObject().getAsJsonArray("titles")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The title with this id, or null. */
    static JsonObject title(String id) {
        for (JsonObject t : titles()) {
            if (str(t, "id").equals(id)) return t;
        }
        return null;
    }

    /** The title behind an id of the episode-info service, or null. */
    static JsonObject titleByAnimelokId(String animelokId) {
        for (JsonObject t : titles()) {
            if (t.has("animelokId") && str(t, "animelokId").equals(animelokId)) return t;
        }
        return null;
    }

    /** Episodes released in either language. */
    static int episodeCount(JsonObject t) {
        return Math.max(t.get("sub").getAsInt(), t.get("dub").getAsInt());
    }

    /** An episode's id: the anime id and the episode number. */
    static String episodeId(JsonObject t, int number) {
        return str(t, "id") + "?ep=" + number;
    }

    /** The episode number an episode id names for its title, or 0 when it names none. */
    static int episodeNumber(JsonObject t, String episodeId) {
        String prefix = str(t, "id") + "?ep=";
        if (!episodeId.startsWith(prefix)) return 0;
        try {
            int n = Integer.parseInt(episodeId.substring(prefix.length()));
            return n >= 1 && n <= episodeCount(t) ? n : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "Harbor of Lanterns, Part 3": the arc's name and the episode's place in it. */
    static String episodeTitle(JsonObject t, int number) {
        for (JsonElement e : t.getAsJsonArray("arcs")) {
            JsonObject arc = e.getAsJsonObject();
            int from = arc.get("from").getAsInt();
            int to = arc.get("to").getAsInt();
            if (number >= from && number <= to) {
                // With an arc from 5 to 8, episode 7 gives the arc's name plus ", Part 3"; a
                // one-episode arc gives just its name.
                return from == to ? str(arc, "name") : str(arc, "name") + ", Part " + (number - from + 1);
            }
        }
        return "Episode " + number;
    }

    static String poster(JsonObject t) {
        return MediaApi.imageUrl("anime-poster-" + str(t, "id"));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- replies ----

    /** The root array the Anime tab filters by language. */
    private static JsonArray languageCatalogue() {
        JsonArray root = new JsonArray();
        for (JsonObject t : titles()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("title", str(t, "name"));
            o.addProperty("poster", poster(t));
            o.addProperty("type", str(t, "type"));
            o.add("episodes", episodeCounts(t));
            o.addProperty("rating", str(t, "rating"));
            o.add("languages", t.get("languages"));
            root.add(o);
        }
        return root;
    }

    /**
     * The info reply's data: the anime (info with stats, moreInfo) and the lists beside it. The
     * fallback service answers recommendations only.
     */
    private static JsonObject infoData(JsonObject t, boolean primary) {
        JsonObject stats = new JsonObject();
        stats.addProperty("rating", str(t, "rating"));
        stats.addProperty("quality", str(t, "quality"));
        stats.add("episodes", episodeCounts(t));
        stats.addProperty("type", str(t, "type"));
        stats.addProperty("duration", str(t, "duration"));

        JsonObject info = new JsonObject();
        info.addProperty("id", str(t, "id"));
        info.addProperty("name", str(t, "name"));
        info.addProperty("poster", poster(t));
        info.addProperty("description", str(t, "description"));
        info.add("stats", stats);

        JsonObject more = new JsonObject();
        for (String key : new String[]{"japanese", "synonyms", "aired", "premiered", "duration",
                "status", "malscore", "studios"}) {
            more.addProperty(key, str(t, key));
        }
        more.add("genres", t.get("genres"));
        more.add("producers", t.get("producers"));

        JsonObject anime = new JsonObject();
        anime.add("info", info);
        anime.add("moreInfo", more);

        JsonObject data = new JsonObject();
        data.add("anime", anime);
        data.add("recommendedAnimes", cards(recommended(t)));
        if (primary) {
            List<JsonObject> related = new ArrayList<>();
            for (JsonElement id : t.getAsJsonArray("related")) {
                JsonObject r = title(id.getAsString());
                if (r != null) related.add(r);
            }
            data.add("relatedAnimes", cards(related));
            List<JsonObject> popular = byPopularity();
            popular.removeIf(p -> str(p, "id").equals(str(t, "id")));
            // Takes up to four titles, lowest popularity number first, leaving out the title
            // itself.
            data.add("mostPopularAnimes", cards(popular.subList(0, Math.min(4, popular.size()))));
        }
        return data;
    }

    /** Other titles sharing a genre, the most shared first. */
    private static List<JsonObject> recommended(JsonObject t) {
        Set<String> genres = new HashSet<>();
        for (JsonElement g : t.getAsJsonArray("genres")) genres.add(g.getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : byPopularity()) {
            if (!str(o, "id").equals(str(t, "id")) && sharedGenres(o, genres) > 0) list.add(o);
        }
        list.sort(Comparator.comparingInt(o -> -sharedGenres(o, genres)));
        return list;
    }

    private static int sharedGenres(JsonObject t, Set<String> genres) {
        int n = 0;
        for (JsonElement g : t.getAsJsonArray("genres")) {
            if (genres.contains(g.getAsString())) n++;
        }
        return n;
    }

    private static List<JsonObject> byPopularity() {
        List<JsonObject> list = titles();
        list.sort(Comparator.comparingInt(t -> t.get("popularity").getAsInt()));
        return list;
    }

    private static JsonArray cards(List<JsonObject> titles) {
        JsonArray arr = new JsonArray();
        for (JsonObject t : titles) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("name", str(t, "name"));
            o.addProperty("jname", str(t, "japanese"));
            o.addProperty("poster", poster(t));
            o.addProperty("type", str(t, "type"));
            o.addProperty("rating", str(t, "rating"));
            o.add("episodes", episodeCounts(t));
            arr.add(o);
        }
        return arr;
    }

    private static JsonArray episodeList(JsonObject t) {
        JsonArray arr = new JsonArray();
        for (int n = 1; n <= episodeCount(t); n++) {
            JsonObject ep = new JsonObject();
            ep.addProperty("number", n);
            ep.addProperty("title", episodeTitle(t, n));
            ep.addProperty("episodeId", episodeId(t, n));
            // No episode is ever marked as filler.
            ep.addProperty("isFiller", false);
            arr.add(ep);
        }
        return arr;
    }

    private static JsonObject episodeCounts(JsonObject t) {
        JsonObject ep = new JsonObject();
        ep.addProperty("sub", t.get("sub").getAsInt());
        ep.addProperty("dub", t.get("dub").getAsInt());
        return ep;
    }

    /** Pages of the catalogue by popularity (?page=, from 1). */
    private static void mostPopular(StubServer.Exchange ex) throws Exception {
        List<JsonObject> all = byPopularity();
        // Ceiling division: 45 titles make 3 pages, and an empty catalogue still reports 1 page.
        int pages = Math.max(1, (all.size() + POPULAR_PAGE_SIZE - 1) / POPULAR_PAGE_SIZE);
        int page;
        try {
            page = Integer.parseInt(ex.query().getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        // Out-of-range or unparsable pages are clamped rather than rejected: page 9 of 3 answers
        // page 3, and page 0 answers page 1.
        page = Math.max(1, Math.min(page, pages));
        int from = (page - 1) * POPULAR_PAGE_SIZE;
        JsonObject data = new JsonObject();
        data.addProperty("category", "Most Popular Anime");
        data.add("animes", cards(all.subList(from, Math.min(all.size(), from + POPULAR_PAGE_SIZE))));
        data.addProperty("currentPage", page);
        data.addProperty("totalPages", pages);
        data.addProperty("hasNextPage", page < pages);
        ex.json(status200(data));
    }

    private static JsonObject status200(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.add("data", data);
        return o;
    }

    private static void notFound(StubServer.Exchange ex) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("status", 404);
        o.addProperty("message", "Anime not found");
        ex.json(404, o);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
