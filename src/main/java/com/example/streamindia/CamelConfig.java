/*
 * Turns a match id and stream index into a playable HLS URL and delivers it on the main thread
 * through a Callback. resolve first tries a cached HLS URL, then a cached page URL. Failing both,
 * it loads the home page in an off-screen WebView, runs a script to find the match link and hands
 * that link to extract; if the page fails or has no link, fallback asks a server endpoint for the
 * page URL instead. extract calls the extraction API on a single background thread and caches the
 * result. Every outcome, URL or null, goes through safeCallback, whose per-key gate lets only the
 * first one reach the caller.
 */
package com.example.streamindia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CamelConfig {

    /**
     * Keyed by id_si; an entry means a result was already delivered for the current request.
     * resolve and invalidate clear it.
     */
    private static final Map<String, Boolean> resolvedOnce = new ConcurrentHashMap<>();
    /**
     * One worker runs every fallback and extract call in submission order, so network work for all
     * matches is serialised.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Copied from Config when this class is first initialised, so Config.load has to run before
     * any use here; a later load does not change these.
     */
    private static final String HOME = Config.CAMEL_BASE;
    private static final String BASE = Config.CAMEL_BASE;
    private static final String EXTRACT = Config.EXTRACT_BASE + "/api/camel";
    private static final String FALLBACK = Config.EXTRACT_BASE + "/get-url?matchId=";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Match id to page URL, shared by every stream index of that match; an entry is removed when
     * extract gets a 403 or 404.
     */
    private static final Map<String, String> matchCache = new ConcurrentHashMap<>();
    /**
     * Keyed by id_si; holds extracted HLS URLs for resolve to reuse.
     */
    private static final Map<String, CachedHls> hlsCache = new ConcurrentHashMap<>();

    private static class CachedHls {
        final String url;
        final long playStartTime;

        CachedHls(String url, long playStartTime) {
            this.url = url;
            this.playStartTime = playStartTime;
        }

        boolean isExpired() {
            // Counts as expired once more than 24 × 60 × 1000 = 1,440,000 ms (24 minutes) have
            // passed since playStartTime.
            return System.currentTimeMillis() - playStartTime
                    > 24 * 60 * 1000;
        }
    }

    public interface Callback {
        void onResult(String url);
    }

    public static void resolve(Context context, String id, int si, Callback cb) {

        // Example: id 42 and stream 1 give the key "42_1", used for the HLS cache and the delivery
        // gate; the page cache uses the id alone.
        String key = id + "_" + si;

        // Reset so this request can deliver its own result
        resolvedOnce.remove(key);

        CachedHls cached = hlsCache.get(key);
        if (cached != null && !cached.isExpired()) {
            safeCallback(key, cb, cached.url);
            return;
        }

        // An expired entry is dropped so it is not checked again.
        hlsCache.remove(key);

        // A cached page URL skips the WebView. cached=true lets a 403 or 404 from extract trigger
        // a fresh scrape.
        if (matchCache.containsKey(id)) {
            extract(matchCache.get(id), id, si, cb, true);
            return;
        }

        resolveViaWebView(context, id, si, cb);
    }

    private static void safeCallback(
            String key,
            Callback cb,
            String url
    ) {

        // putIfAbsent is atomic, so when several paths finish for one key only the first call
        // posts. Later ones, nulls included, are dropped until the key is cleared.
        if (resolvedOnce.putIfAbsent(key, true) == null) {

            if (cb != null) {
                // Posted to the main looper, so onResult may touch views.
                handler.post(() -> cb.onResult(url));
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void resolveViaWebView(
            Context context,
            String id,
            int si,
            Callback cb
    ) {

        // This call's own handler, so removeCallbacksAndMessages(null) below clears only this
        // load's timeout and not other pending work.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(() -> {

            // Created inside the post because a WebView has to be built and driven on the main
            // thread.
            WebView webView = new WebView(context.getApplicationContext());

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);

            webView.setWebViewClient(new android.webkit.WebViewClient() {

                @Override
                public void onPageFinished(WebView v, String url) {
                    // The load ended, so its timeout goes (it is the only message left on this
                    // call's own handler). Runs on every finished page load, evaluating the
                    // script each time.
                    handler.removeCallbacksAndMessages(null);
                    grabUrl(webView, id, si, cb);
                }

                @Override
                public void onReceivedError(
                        WebView view,
                        int errorCode,
                        String description,
                        String failingUrl
                ) {

                    super.onReceivedError(
                            view,
                            errorCode,
                            description,
                            failingUrl
                    );

                    Log.e("CamelConfig",
                            "WebView error: "
                                    + description
                                    + " for URL: "
                                    + failingUrl);

                    handler.removeCallbacksAndMessages(null);
                    if (cb != null) fallback(id, si, cb);

                    view.destroy();
                }

                @Override
                public void onReceivedHttpError(
                        WebView view,
                        android.webkit.WebResourceRequest request,
                        android.webkit.WebResourceResponse errorResponse
                ) {

                    super.onReceivedHttpError(
                            view,
                            request,
                            errorResponse
                    );

                    Log.e("CamelConfig",
                            "WebView HTTP error: "
                                    + errorResponse.getStatusCode()
                                    + " for URL: "
                                    + request.getUrl());

                    // A failed image or script on the page leaves the page to finish and be read;
                    // only the page itself failing ends the scrape.
                    if (!request.isForMainFrame()) return;

                    handler.removeCallbacksAndMessages(null);
                    if (cb != null) fallback(id, si, cb);

                    view.destroy();
                }
            });

            // Loads the home page; onPageFinished then runs grabUrl's script to find the link for
            // this match.
            webView.loadUrl(HOME);

            Runnable timeoutRunnable = () -> {

                Log.w("CamelConfig", "WebView timed out");

                safeCallback(id + "_" + si, cb, null);

                webView.destroy();

            };

            // 45 seconds after loading starts, unless the load has ended by then, a null goes
            // through the once-only gate. If a URL was already delivered for this key, nothing
            // reaches the callback.
            handler.postDelayed(timeoutRunnable, 45000);

        });
    }

    private static void grabUrl(
            WebView webView,
            String id,
            int si,
            Callback cb
    ) {

        // Escape the id for the CSS attribute value, then for the JS string literal
        String cssId = id.replace("\\", "\\\\").replace("\"", "\\\"");
        String jsId = cssId.replace("\\", "\\\\").replace("'", "\\'");

        String script = "(function(){var e="
                + "document.querySelector('a[data-id=\""
                + jsId
                + "\"]')||document.querySelector('a[href*=\""
                + jsId
                + "\"]');return e?e.getAttribute('href'):null;})();";

        webView.evaluateJavascript(script,

                url -> {

                    // evaluateJavascript returns the result as JSON: a found link arrives wrapped
                    // in quotes, which are stripped, and no link arrives as the text null.
                    if (url != null && !url.equals("null")) {

                        String clean = url.replace("\"", "");

                        // A relative href such as /match/42 gets BASE prepended to make a full
                        // URL.
                        if (!clean.startsWith("http"))
                            clean = BASE + clean;

                        matchCache.put(id, clean);

                        extract(clean, id, si, cb, false);

                    } else {

                        fallback(id, si, cb);
                    }

                    // Destroyed after the script result, whichever branch ran.
                    webView.destroy();
                });
    }

    private static void fallback(
            String id,
            int si,
            Callback cb
    ) {

        // Runs on the shared worker because OkHttp's execute blocks until the response arrives.
        executor.execute(() -> {

            try {

                // The id is URL-encoded into the query; the reply is parsed as JSON and only its
                // "url" field is used.
                Response res =
                        ApiClient.getClient()
                                .newCall(
                                        new Request.Builder()
                                                .url(FALLBACK + URLEncoder.encode(id, "UTF-8"))
                                                .build()
                                ).execute();

                String body = res.body().string();

                JSONObject json =
                        new JSONObject(body);

                String fallbackUrl =
                        json.optString(
                                "url",
                                null
                        );

                // The null default comes back only when "url" is absent, so a present key goes on
                // to extract.
                if (fallbackUrl != null) {

                    // Stored as the match's page URL, so the next resolve for any stream index
                    // skips the WebView.
                    matchCache.put(
                            id,
                            fallbackUrl
                    );

                    extract(
                            fallbackUrl,
                            id,
                            si,
                            cb,
                            false
                    );

                } else {

                    safeCallback(id + "_" + si, cb, null);
                }

            } catch (Exception e) {

                Log.e(
                        "CamelConfig",
                        "Error during fallback stream resolution: "
                                + e.getMessage()
                );

                // Through the once-only gate, so a URL another path already delivered stands.
                safeCallback(id + "_" + si, cb, null);
            }
        });
    }

    private static void extract(
            String url,
            String id,
            int si,
            Callback cb,
            boolean cached
    ) {

        executor.execute(() -> {

            try {

                // Example: page URL P and stream 2 give EXTRACT?url=<P, URL-encoded>&si=2.
                String apiUrl =
                        EXTRACT
                                + "?url="
                                + URLEncoder.encode(url, "UTF-8")
                                + "&si="
                                + si;

                Response res =
                        ApiClient.getClient().newCall(
                                new Request.Builder()
                                        .url(apiUrl)
                                        .build()
                        ).execute();

                // 403 or 404 marks the page URL as stale. It is forgotten; a cached one makes the
                // page be scraped again, which hops back to the main thread. A freshly found one
                // ends the request with null, else the scrape and extract would repeat forever.
                if (res.code() == 403 ||
                        res.code() == 404) {

                    // Closed here because this branch never reads the body.
                    res.close();

                    matchCache.remove(
                            id
                    );

                    if (!cached) {
                        safeCallback(id + "_" + si, cb, null);
                        return;
                    }

                    resolveViaWebView(
                            App.getContext(),
                            id,
                            si,
                            cb
                    );

                    return;
                }

                JSONObject json =
                        new JSONObject(
                                res.body().string()
                        );

                // optBoolean gives false when "success" is missing, which falls through to the
                // null result below.
                if (json.optBoolean(
                        "success"
                )) {

                    String hlsUrl =
                            json.optString(
                                    "m3u8_url",
                                    null
                            );

                    if (hlsUrl != null) {

                        hlsCache.put(

                                id + "_" + si,

                                new CachedHls(

                                        hlsUrl,

                                        0L
                                )
                        );

                        if (cb != null) {

                            // The gate check itself runs on the main thread, and safeCallback then
                            // posts the delivery once more.
                            handler.post(
                                    () ->
                                            safeCallback(
                                                    id
                                                            + "_"
                                                            + si,
                                                    cb,
                                                    hlsUrl
                                            )
                            );
                        }
                        return;
                    }
                }

                // No success or no stream URL: the caller hears null, as on an error.
                safeCallback(id + "_" + si, cb, null);

            } catch (Exception e) {

                Log.e(
                        "CamelConfig",
                        "Error during stream extraction: "
                                + e.getMessage()
                );

                safeCallback(id + "_" + si, cb, null);
            }
        });
    }

    /**
     * Clears the HLS cache and the delivery gate for one stream, so the next resolve extracts
     * again; the match's page URL stays cached.
     */
    public static void invalidate(String id, int si) {

        String key = id + "_" + si;

        hlsCache.remove(key);
        resolvedOnce.remove(key);

        Log.w(
                "CamelConfig",
                "Invalidated cache for "
                        + key
        );
    }
}
