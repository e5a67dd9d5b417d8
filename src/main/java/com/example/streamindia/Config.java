/*
 * Holds the app's service endpoints as public statics that load fills from a JSON map, nearly all
 * of them from its base_urls object. Other classes read these fields directly. CamelConfig copies
 * some of them into its own static finals when it is first initialised, so load has to run before
 * such classes are touched.
 */
package com.example.streamindia;

import org.json.JSONObject;

public class Config {

    public static final String PACKAGE_NAME =
            "com.example.streamindia";

    public static final String API_KEY =
            "YOUR_API_KEY";

    public static final String CONFIG_URL =
            "https://config.example/getPage";

    /**
     * Null until load runs.
     */
    public static String MAIN_API;

    public static String MAIN_ANIME_BASE;
    public static String ANIME_FALLBACK_BASE;
    public static String ANIME_DOWNLOAD_BASE;

    public static String MOVIE_BASE;
    public static String CAMEL_BASE;

    public static String EXTRACT_BASE;
    public static String ANIMELOK_BASE;
    public static String ID_SEARCH_BASE;

    public static String ANIME_ICONS;
    public static String COMBINE_API;

    public static String CHAT_API_BASE_URL;
    public static String CHANGELOG;
    public static String TELEGRAM;
    public static String MOVIE_PROMO;

    public static String AD1, AD2, AD3, AD4, AD5;

    public Config() {}

    public static void load(JSONObject map) {

        // optString without a default returns the empty string for a missing key, so after load a
        // missing entry reads as "" rather than null.
        MAIN_API =
                map.optString("main_api");

        JSONObject bu =
                map.optJSONObject("base_urls");

        // Without a base_urls object, every field below keeps its earlier value, which is null on
        // a first load.
        if (bu != null) {

            MAIN_ANIME_BASE =
                    bu.optString("anime_base");

            ANIME_FALLBACK_BASE =
                    bu.optString("anime_fallback_base");

            ANIME_DOWNLOAD_BASE =
                    bu.optString("anime_download_base");

            MOVIE_BASE =
                    bu.optString("movie");

            CAMEL_BASE =
                    bu.optString("camel");

            EXTRACT_BASE =
                    bu.optString("extract_base");

            ANIMELOK_BASE =
                    bu.optString("animelok_base");

            ID_SEARCH_BASE =
                    bu.optString("id_search_base");

            ANIME_ICONS =
                    bu.optString("anime_icons");

            COMBINE_API =
                    bu.optString("combine_api");

            CHAT_API_BASE_URL =
                    bu.optString("chat_api");

            CHANGELOG =
                    bu.optString("changelog");

            TELEGRAM =
                    bu.optString("telegram");

            MOVIE_PROMO =
                    bu.optString("movie_promo");

            AD1 =
                    bu.optString("ad1");

            AD2 =
                    bu.optString("ad2");

            AD3 =
                    bu.optString("ad3");

            AD4 =
                    bu.optString("ad4");

            AD5 =
                    bu.optString("ad5");
        }
    }
}
