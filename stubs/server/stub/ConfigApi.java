package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the remote config host (https://config.backend.example/getPage): every base URL it
 * hands out is a path of this server. Also the release service: MAIN_API/api/version.json names the
 * published release of stubs/data/version.json, /downloads/ serves its package, and the changelog
 * and Telegram links of the config are small pages.
 */
public final class ConfigApi {

    private static final Map<String, JsonObject> RELEASES = new LinkedHashMap<>();
    /** The version on offer; null when no release is published. */
    private static String latest;

    private ConfigApi() {}

    static void register() {
        JsonObject data = StubServer.data("version.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("releases")) {
            JsonObject r = e.getAsJsonObject();
            RELEASES.put(r.get("version").getAsString(), r);
        }
        latest = data.get("latest").getAsString();
        StubServer.route("/getPage", ex -> ex.json(config()));
        StubServer.route("/main/api/version.json", ex -> ex.json(version()));
        StubServer.route("/downloads/", ConfigApi::download);
        StubServer.route("/changelog", ex -> ex.html(changelogPage()));
        StubServer.route("/telegram", ex -> ex.html("<html><body><h1>Stream India on Telegram</h1>"
                + "<p>Match alerts and app releases are posted in the channel.</p></body></html>"));
    }

    public static JsonObject config() {
        String base = StubServer.base();
        JsonObject baseUrls = new JsonObject();
        String[][] bases = {
                {"anime_base", "/anime"}, {"anime_fallback_base", "/anime-fallback"},
                {"anime_download_base", "/anime-download"}, {"movie", "/movie"}, {"camel", "/camel"},
                {"extract_base", "/extract"}, {"animelok_base", "/animelok"},
                {"id_search_base", "/id-search"}, {"anime_icons", "/anime-icons"},
                {"combine_api", "/combine"}, {"chat_api", "/chat"}, {"changelog", "/changelog"},
                {"telegram", "/telegram"}, {"movie_promo", "/movie-promo"},
                {"ad1", "/ads/1"}, {"ad2", "/ads/2"}, {"ad3", "/ads/3"}, {"ad4", "/ads/4"}, {"ad5", "/ads/5"},
        };
        for (String[] e : bases) baseUrls.addProperty(e[0], base + e[1]);
        JsonObject o = new JsonObject();
        o.addProperty("main_api", base + "/main");
        o.add("base_urls", baseUrls);
        return o;
    }

    /**
     * Publishes a release of stubs/data/version.json as the one on offer, mandatory or not; null
     * withdraws every release, so no update is available.
     */
    public static synchronized void publish(String version, boolean mandatory) {
        if (version != null) {
            if (!RELEASES.containsKey(version)) throw new IllegalArgumentException(version);
            RELEASES.get(version).addProperty("must", mandatory);
        }
        latest = version;
    }

    /** The release check's reply; the app needs all five keys, so a withdrawn one sends them empty. */
    private static synchronized JsonObject version() {
        JsonObject r = latest == null ? null : RELEASES.get(latest);
        JsonObject o = new JsonObject();
        o.addProperty("update_available", r != null);
        o.addProperty("latest_version", r == null ? "" : latest);
        o.addProperty("update_must", r != null && r.get("must").getAsBoolean() ? "yes" : "no");
        o.addProperty("download_link",
                r == null ? "" : StubServer.base() + "/downloads/" + r.get("file").getAsString());
        o.addProperty("changelog", r == null ? "" : r.get("changelog").getAsString());
        return o;
    }

    /** Every release's package, by file name: a zip holding its notes and a body of filler. */
    private static void download(StubServer.Exchange ex) throws IOException {
        JsonObject release = null;
        synchronized (ConfigApi.class) {
            for (JsonObject r : RELEASES.values()) {
                if (r.get("file").getAsString().equals(ex.rest)) release = r;
            }
        }
        if (release == null) {
            ex.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Stored uncompressed so the file has a size worth a progress bar.
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(entry("release.json"));
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(entry("classes.bin"));
            byte[] filler = new byte[256 * 1024];
            for (int i = 0; i < filler.length; i++) filler[i] = (byte) (i * 31 + (i >> 8));
            zip.write(filler);
        }
        ex.send(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** A zip entry with a fixed time, so every download of a file has the same bytes. */
    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(1704067200000L);
        return e;
    }

    /** The published releases' notes, newest first, as a changelog reads. */
    private static synchronized String changelogPage() {
        StringBuilder entries = new StringBuilder();
        if (latest != null) {
            for (Map.Entry<String, JsonObject> e : RELEASES.entrySet()) {
                entries.insert(0, "<h2>" + e.getKey() + "</h2><p>"
                        + e.getValue().get("changelog").getAsString().replace("\n", "<br>") + "</p>");
                if (e.getKey().equals(latest)) break;
            }
        }
        return "<html><body><h1>Changelog</h1>" + entries + "</body></html>";
    }
}
