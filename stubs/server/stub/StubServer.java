/*
 * Serves canned replies from a loopback HTTP server on a random port and an HTTPS server on port
 * 443, which takes its key from a PKCS12 store. Both servers send every request through one route
 * table. The *Api classes fill that table on the first start. A request goes to the longest route
 * prefix it starts with. An unmatched path gets 404, and any exception a handler throws gets 500
 * with the exception's text. Each Exchange sends at most one reply and ignores any later send.
 * Also reads data files as JSON and builds solid-colour PNGs.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement server (stubs/) for every backend the app talks to: the remote config host on 443
 * (HTTPS, reached through the hosts file and trust store the build makes) and, on an HTTP port of
 * 127.0.0.1, each base URL the config hands out. Each *Api class beside it registers the routes of
 * one backend; its data comes from stubs/data.
 */
public final class StubServer {

    /** One route's work. */
    public interface Handler {
        void handle(Exchange ex) throws Exception;
    }

    private static final Gson GSON = new Gson();
    // Longest prefix first, so a route under another route's prefix wins.
    private static final Map<String, Handler> ROUTES =
            new TreeMap<>((a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {}

    /**
     * Starts the server once per class loader and returns its HTTP base URL. Each Robolectric
     * sandbox loads its own copy of this class with its own HTTP port; port 443 goes to the copy
     * that called last, so the config host always hands out the caller's base URLs.
     */
    public static synchronized String start() throws Exception {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", StubServer::dispatch);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            ConfigApi.register();
            MediaApi.register();
            MatchApi.register();
            AccountApi.register();
            ListsApi.register();
            AnimeApi.register();
            MovieApi.register();
            PlayerApi.register();
            LiveApi.register();
        }
        Object current = System.getProperties().get("stub.https");
        if (current != https || https == null) {
            if (current instanceof HttpServer) ((HttpServer) current).stop(0);
            https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::dispatch);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            System.getProperties().put("stub.https", https);
        }
        return base();
    }

    public static String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static synchronized void route(String prefix, Handler handler) {
        ROUTES.put(prefix, handler);
    }

    /** A data file of stubs/data, parsed. */
    public static JsonElement data(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("stub.data", "stubs/data"), name)),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-key.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void dispatch(HttpExchange raw) throws IOException {
        String path = raw.getRequestURI().getRawPath();
        Exchange ex = new Exchange(raw);
        try {
            Handler handler = null;
            synchronized (StubServer.class) {
                for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        ex.rest = path.substring(e.getKey().length());
                        handler = e.getValue();
                        break;
                    }
                }
            }
            System.out.println("[stub] " + raw.getRequestMethod() + " " + raw.getRequestURI());
            if (handler == null) {
                ex.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            raw.close();
        }
    }

    /** One request and its reply. */
    public static final class Exchange {
        public final HttpExchange raw;
        /** The path after the matched route prefix, still URL-encoded. */
        public String rest = "";
        private String body;
        private boolean sent;

        Exchange(HttpExchange raw) {
            this.raw = raw;
        }

        public String method() {
            return raw.getRequestMethod();
        }

        public String header(String name) {
            return raw.getRequestHeaders().getFirst(name);
        }

        /** The token of an "Authorization: Bearer" header, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        /** Query parameters, decoded. */
        public Map<String, String> query() {
            return decode(raw.getRequestURI().getRawQuery());
        }

        public String body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                raw.getRequestBody().transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            return body;
        }

        /** The body's fields, from JSON or a form; with the query's fields under them. */
        public Map<String, String> params() throws IOException {
            Map<String, String> p = query();
            String b = body().trim();
            if (b.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                p.putAll(decode(b));
            }
            return p;
        }

        public void json(Object reply) throws IOException {
            json(200, reply);
        }

        public void json(int status, Object reply) throws IOException {
            String text = reply instanceof String ? (String) reply : GSON.toJson(reply);
            send(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The MAIN_API reply convention: {"success": true, "data": data}. */
        public void ok(JsonElement data) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            if (data != null) o.add("data", data);
            json(o);
        }

        /** The MAIN_API reply convention: {"success": false, "error": message}. */
        public void fail(int status, String message) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("error", message);
            json(status, o);
        }

        public void html(String html) throws IOException {
            send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            if (sent) return;
            sent = true;
            raw.getResponseHeaders().set("Content-Type", contentType);
            raw.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = raw.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static Map<String, String> decode(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A small solid PNG, for the images the replies name. */
    public static byte[] png(int rgb, int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0,
                (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
