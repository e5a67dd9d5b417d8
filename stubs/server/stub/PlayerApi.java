/*
 * The routes form a chain. The id lookup maps an anime id to its animelok id, the episode-info
 * route returns a watch-page URL, and /extract/app parses that URL back into a title and episode
 * to build streamReply(). The episode-server route and /extract/app2 take ids of the form
 * "<id>?ep=<n>" and check the number against the title's sub and dub counts. The download and
 * promo pages link open, unguarded streams. Most failures are 404 replies, and /extract/app
 * answers 503 while extractorDown is set.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the stream sources the player asks for anime, on the catalogue of AnimeApi: the id
 * lookup (ID_SEARCH_BASE), the episode-info service (ANIMELOK_BASE) and its watch pages, the
 * extractor (EXTRACT_BASE/app and /app2), the episode servers of the anime API, and the pages the
 * Download button opens (ANIME_DOWNLOAD_BASE/download, MOVIE_PROMO/search). Every stream is a
 * guarded one of MediaApi, named with the Referer and Origin it demands, with English subtitles.
 */
public final class PlayerApi {

    /** While set, the extractor's /app answers 503, as it does when it is down. */
    public static volatile boolean extractorDown;

    private PlayerApi() {}

    static void register() {
        // The code appends the id straight after "animerulz-id=", as a path.
        StubServer.route("/id-search/api/animerulz-id=", ex -> {
            String id = URLDecoder.decode(ex.rest, StandardCharsets.UTF_8);
            JsonObject t = AnimeApi.title(id);
            JsonObject o = new JsonObject();
            if (t == null || !t.has("animelokId")) {
                o.addProperty("error", "No episode-info id for " + id);
                ex.json(404, o);
                return;
            }
            o.addProperty("animerulz_id", id);
            o.addProperty("animelok_id", AnimeApi.str(t, "animelokId"));
            ex.json(o);
        });
        StubServer.route("/animelok/api/anime", ex -> {
            Map<String, String> q = ex.query();
            JsonObject t = AnimeApi.titleByAnimelokId(q.getOrDefault("id", ""));
            int ep = number(q.get("ep"));
            if (t == null || ep < 1 || ep > AnimeApi.episodeCount(t)) {
                error(ex, "Episode not found");
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", AnimeApi.str(t, "animelokId"));
            o.addProperty("title", AnimeApi.str(t, "name"));
            o.addProperty("ep", ep);
            o.addProperty("episodeTitle", AnimeApi.episodeTitle(t, ep));
            o.addProperty("totalEpisodes", AnimeApi.episodeCount(t));
            o.addProperty("multi", watchPage(t, ep));
            ex.json(o);
        });
        // The watch page the episode-info service names; the extractor reads the stream from it.
        StubServer.route("/animelok/watch/", ex -> {
            String[] parts = ex.rest.split("/");
            JsonObject t = parts.length == 2 ? AnimeApi.titleByAnimelokId(parts[0]) : null;
            int ep = parts.length == 2 ? number(parts[1]) : 0;
            if (t == null || ep < 1 || ep > AnimeApi.episodeCount(t)) {
                ex.send(404, "text/html", "<html><body>Not found</body></html>".getBytes());
                return;
            }
            ex.html("<html><body><h1>" + esc(AnimeApi.str(t, "name")) + " - Episode " + ep
                    + "</h1><video src=\"" + MediaApi.streamUrl(streamName(t, ep, null), true)
                    + "\"></video></body></html>");
        });
        StubServer.route("/extract/app", ex -> {
            if (extractorDown) {
                ex.send(503, "text/html", "<html><body>Service unavailable</body></html>".getBytes());
                return;
            }
            String url = ex.query().getOrDefault("url", "");
            String marker = "/animelok/watch/";
            int at = url.indexOf(marker);
            String[] parts = at < 0 ? new String[0] : url.substring(at + marker.length()).split("/");
            JsonObject t = parts.length == 2 ? AnimeApi.titleByAnimelokId(parts[0]) : null;
            int ep = parts.length == 2 ? number(parts[1]) : 0;
            if (t == null || ep < 1 || ep > AnimeApi.episodeCount(t)) {
                error(ex, "No video found at " + url);
                return;
            }
            ex.json(streamReply(streamName(t, ep, null)));
        });
        StubServer.route("/anime/api/v2/hianime/episode/servers", ex -> {
            String episodeId = ex.query().getOrDefault("animeEpisodeId", "");
            JsonObject t = titleOfEpisode(episodeId);
            if (t == null) {
                JsonObject o = new JsonObject();
                o.addProperty("status", 404);
                o.addProperty("message", "Episode not found");
                ex.json(404, o);
                return;
            }
            int ep = AnimeApi.episodeNumber(t, episodeId);
            JsonObject data = new JsonObject();
            data.addProperty("episodeId", episodeId);
            data.addProperty("episodeNo", ep);
            data.add("sub", servers(ep <= t.get("sub").getAsInt()));
            data.add("dub", servers(ep <= t.get("dub").getAsInt()));
            data.add("raw", new JsonArray());
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.add("data", data);
            ex.json(o);
        });
        StubServer.route("/extract/app2", ex -> {
            Map<String, String> q = ex.query();
            String episodeId = q.getOrDefault("episodeid", "");
            String category = q.getOrDefault("category", "");
            JsonObject t = titleOfEpisode(episodeId);
            int ep = t == null ? 0 : AnimeApi.episodeNumber(t, episodeId);
            if (t == null || !(category.equals("sub") || category.equals("dub"))
                    || ep > t.get(category).getAsInt()) {
                error(ex, "No " + category + " stream for " + episodeId);
                return;
            }
            ex.json(streamReply(streamName(t, ep, category)));
        });
        StubServer.route("/anime-download/download", ex -> {
            Map<String, String> q = ex.query();
            JsonObject t = AnimeApi.title(q.getOrDefault("id", ""));
            int ep = number(q.get("ep"));
            if (t == null || ep < 1 || ep > AnimeApi.episodeCount(t)) {
                ex.send(404, "text/html", "<html><body>Episode not found</body></html>".getBytes());
                return;
            }
            StringBuilder page = new StringBuilder("<html><head><title>Download ")
                    .append(esc(AnimeApi.str(t, "name"))).append(" Episode ").append(ep)
                    .append("</title></head><body><h1>").append(esc(AnimeApi.str(t, "name")))
                    .append("</h1><h2>Episode ").append(ep).append(": ")
                    .append(esc(AnimeApi.episodeTitle(t, ep))).append("</h2><ul>");
            for (String category : new String[]{"sub", "dub"}) {
                if (ep <= t.get(category).getAsInt()) {
                    page.append("<li><a href=\"").append(MediaApi.streamUrl(streamName(t, ep, category), false))
                            .append("\">Download ").append(category.toUpperCase()).append("</a></li>");
                }
            }
            ex.html(page.append("</ul></body></html>").toString());
        });
        StubServer.route("/movie-promo/search", ex -> {
            String keyword = ex.query().getOrDefault("keyword", "").trim();
            StringBuilder links = new StringBuilder();
            for (JsonObject t : MovieApi.titlesContaining(keyword)) {
                links.append("<li><a href=\"").append(MediaApi.streamUrl("promo-" + t.get("slug").getAsString(), false))
                        .append("\">Download ").append(esc(t.get("title").getAsString())).append("</a></li>");
            }
            ex.html("<html><head><title>Search: " + esc(keyword) + "</title></head><body>"
                    + "<h1>Results for \"" + esc(keyword) + "\"</h1>"
                    + (links.length() == 0 ? "<p>No titles found.</p>" : "<ul>" + links + "</ul>")
                    + "</body></html>");
        });
    }

    /** The stream reply the player parses: headers, sources, subtitles. */
    private static JsonObject streamReply(String name) {
        JsonObject headers = new JsonObject();
        headers.addProperty("Referer", MediaApi.referer());
        headers.addProperty("Origin", MediaApi.origin());
        JsonObject source = new JsonObject();
        source.addProperty("url", MediaApi.streamUrl(name, true));
        source.addProperty("type", "hls");
        JsonArray sources = new JsonArray();
        sources.add(source);
        JsonObject sub = new JsonObject();
        sub.addProperty("url", MediaApi.subtitleUrl(name + "-en"));
        sub.addProperty("lang", "English");
        JsonArray subtitles = new JsonArray();
        subtitles.add(sub);
        JsonObject o = new JsonObject();
        o.add("headers", headers);
        o.add("sources", sources);
        o.add("subtitles", subtitles);
        return o;
    }

    private static JsonArray servers(boolean available) {
        JsonArray arr = new JsonArray();
        if (!available) return arr;
        String[] names = {"hd-1", "hd-2"};
        for (int i = 0; i < names.length; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("serverName", names[i]);
            s.addProperty("serverId", i + 1);
            arr.add(s);
        }
        return arr;
    }

    /** The title an episode id ("<anime id>?ep=<n>") names, or null. */
    private static JsonObject titleOfEpisode(String episodeId) {
        int at = episodeId.indexOf('?');
        JsonObject t = at < 0 ? null : AnimeApi.title(episodeId.substring(0, at));
        return t != null && AnimeApi.episodeNumber(t, episodeId) > 0 ? t : null;
    }

    private static String watchPage(JsonObject t, int ep) {
        return StubServer.base() + "/animelok/watch/" + AnimeApi.str(t, "animelokId") + "/" + ep;
    }

    private static String streamName(JsonObject t, int ep, String category) {
        return "anime-" + AnimeApi.str(t, "id") + "-" + ep + (category == null ? "" : "-" + category);
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void error(StubServer.Exchange ex, String message) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        ex.json(404, o);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
