package stub;

import com.google.gson.JsonObject;

/**
 * Stands in for the remote config host (https://config.backend.example/getPage): every base URL it
 * hands out is a path of this server.
 */
public final class ConfigApi {

    private ConfigApi() {}

    static void register() {
        StubServer.route("/getPage", ex -> ex.json(config()));
    }

    public static JsonObject config() {
        String b = StubServer.base();
        JsonObject bu = new JsonObject();
        String[][] bases = {
                {"anime_base", "/anime"}, {"anime_fallback_base", "/anime-fallback"},
                {"anime_download_base", "/anime-download"}, {"movie", "/movie"}, {"camel", "/camel"},
                {"extract_base", "/extract"}, {"animelok_base", "/animelok"},
                {"id_search_base", "/id-search"}, {"anime_icons", "/anime-icons"},
                {"combine_api", "/combine"}, {"chat_api", "/chat"}, {"changelog", "/changelog"},
                {"telegram", "/telegram"}, {"movie_promo", "/movie-promo"},
                {"ad1", "/ads/1"}, {"ad2", "/ads/2"}, {"ad3", "/ads/3"}, {"ad4", "/ads/4"}, {"ad5", "/ads/5"},
        };
        for (String[] e : bases) bu.addProperty(e[0], b + e[1]);
        JsonObject o = new JsonObject();
        o.addProperty("main_api", b + "/main");
        o.add("base_urls", bu);
        return o;
    }
}
