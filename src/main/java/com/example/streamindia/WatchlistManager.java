/*
 * Wraps the server's watchlist actions (list, check, toggle, remove, clear) behind one shared
 * instance. Each public method first requires a stored auth token, then builds a GET or a form
 * POST against a single endpoint and passes it to send. send parses the JSON reply and calls
 * either onSuccess or onError. On success, each action also updates the local id set in app_prefs:
 * listing replaces the set, check, toggle and remove change one id through remember, and clear
 * drops the set. Every result is delivered on an OkHttp thread, so a caller that updates views has
 * to post back to the main thread itself.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton client for the server-side watchlist. It also keeps the string set "watchlist" in
 * app_prefs to the content ids it last heard of, which AnimeInfoActivity reads when a check fails.
 * The request callbacks run on OkHttp's background threads.
 */
public class WatchlistManager {

    private static final String TAG = "WatchlistManager";
    /**
     * Created lazily by getInstance; once it exists, the Context passed to later calls is ignored.
     */
    private static WatchlistManager instance;
    private final OkHttpClient httpClient;
    /**
     * UserPrefs holds the auth token that every public method checks before it sends anything.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences appPrefs;

    /**
     * Built once, when the class is initialized, so a later change to Config.MAIN_API is never
     * seen here.
     */
    private static final String BASE_URL = Config.MAIN_API + "/api/watchlist.php";

    public interface WatchlistCallback {
        /**
         * data is the reply's "data" object, which is null when the reply has none.
         */
        void onSuccess(JSONObject data);
        void onError(String error);
    }

    public interface WatchlistItemsCallback {
        /**
         * count is the server's "count" field and falls back to the size of the list.
         */
        void onItemsLoaded(List<WatchlistItem> items, int count);
        void onError(String error);
    }

    public interface WatchlistCheckCallback {
        /**
         * item is null when the reply carries no "item" object.
         */
        void onCheckComplete(boolean inWatchlist, WatchlistItem item);
        void onError(String error);
    }

    public static class WatchlistItem {
        private final String contentId;
        private final String contentTitle;
        private final String contentPoster;
        private final String contentType;

        public WatchlistItem(JSONObject data) {
            // Each field is null when its key is absent from the server object.
            contentId = data.optString("content_id", null);
            contentTitle = data.optString("content_title", null);
            contentPoster = data.optString("content_poster", null);
            contentType = data.optString("content_type", null);
        }

        public String getContentId() { return contentId; }
        public String getContentTitle() { return contentTitle; }
        public String getContentPoster() { return contentPoster; }
        public String getContentType() { return contentType; }
    }

    private WatchlistManager(Context context) {
        this.httpClient = ApiClient.getClient();
        // The application context, so the singleton never holds on to an Activity.
        Context app = context.getApplicationContext();
        this.prefs = app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        this.appPrefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call still create a single instance.
     */
    public static synchronized WatchlistManager getInstance(Context context) {
        if (instance == null)
            instance = new WatchlistManager(context);
        return instance;
    }

    /** Only checks that a non-empty authToken is stored. */
    private boolean isUserLoggedIn() {
        // The "" default makes a missing key read as not logged in.
        String token = prefs.getString("authToken", "");
        return token != null && !token.isEmpty();
    }

    /**
     * Loads the full list, rebuilds the local id set from it, and then reports the list with its
     * count.
     */
    public void getWatchlistItems(WatchlistItemsCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        Request request = new Request.Builder()
                .url(BASE_URL + "?action=get_all").get().build();
        send(request, new WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                List<WatchlistItem> list = new ArrayList<>();
                Set<String> ids = new HashSet<>();
                // A reply without "data" or without "items" gives an empty list and empties the
                // local set.
                JSONArray items = data != null ? data.optJSONArray("items") : null;
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        // Entries that are not JSON objects are skipped and are not counted in the
                        // list.
                        if (item == null) continue;
                        WatchlistItem wi = new WatchlistItem(item);
                        list.add(wi);
                        // An item without a content_id still appears in the list but is left out
                        // of the id set.
                        if (wi.getContentId() != null) ids.add(wi.getContentId());
                    }
                }
                // The full list is the whole truth, so the local set is replaced.
                appPrefs.edit().putStringSet("watchlist", ids).apply();
                // The count is 0 when data is null; otherwise it is "count", or the list size if
                // that is absent (three items and no count give 3).
                callback.onItemsLoaded(list, data != null ? data.optInt("count", list.size()) : 0);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void checkInWatchlist(String contentId, WatchlistCheckCallback callback) {
        if (!isUserLoggedIn()) {
            // A guest has no watchlist; the set is emptied so the caller's fallback shows none of
            // a former user's ids.
            appPrefs.edit().remove("watchlist").apply();
            callback.onError("User not logged in");
            return;
        }
        // HttpUrl encodes content_id as a query value. HttpUrl.get throws at once, and not through
        // onError, if BASE_URL is not a well-formed http or https URL.
        HttpUrl url = HttpUrl.get(BASE_URL).newBuilder()
                .addQueryParameter("action", "check")
                .addQueryParameter("content_id", contentId)
                .build();
        send(new Request.Builder().url(url).get().build(), new WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing data object or a missing flag reads as not in the watchlist, and
                // remember then drops the id.
                boolean inWatchlist = data != null && data.optBoolean("inWatchlist", false);
                remember(contentId, inWatchlist);
                JSONObject item = data != null ? data.optJSONObject("item") : null;
                callback.onCheckComplete(inWatchlist, item != null ? new WatchlistItem(item) : null);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** Adds the content when it is not in the watchlist, else removes it; data holds "inWatchlist". */
    public void toggleWatchlist(String contentId, String title, String posterUrl, String contentType,
                                WatchlistCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("Please login to use Watchlist");
            return;
        }
        // FormBody rejects nulls, and the info page may toggle before its details have loaded.
        RequestBody body = new FormBody.Builder()
                .add("action", "toggle")
                .add("content_id", contentId)
                .add("content_title", title != null ? title : "")
                .add("content_poster", posterUrl != null ? posterUrl : "")
                .add("content_type", contentType != null ? contentType : "")
                .build();
        send(new Request.Builder().url(BASE_URL).post(body).build(), new WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A reply without data becomes an empty object, so the caller never receives null
                // and the id is recorded as removed.
                JSONObject result = data != null ? data : new JSONObject();
                remember(contentId, result.optBoolean("inWatchlist", false));
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void removeFromWatchlist(String contentId, WatchlistCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        RequestBody body = new FormBody.Builder()
                .add("action", "remove")
                .add("content_id", contentId)
                .build();
        send(new Request.Builder().url(BASE_URL).post(body).build(), new WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The id is forgotten on any successful reply, whatever the data holds.
                remember(contentId, false);
                callback.onSuccess(data);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void clearWatchlist(WatchlistCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        RequestBody body = new FormBody.Builder().add("action", "clear_all").build();
        send(new Request.Builder().url(BASE_URL).post(body).build(), new WatchlistCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The local set is cleared only after the server confirms the clear.
                appPrefs.edit().remove("watchlist").apply();
                callback.onSuccess(data);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** Adds or drops one id in the local set; the stored set is copied since it must not be modified. */
    private synchronized void remember(String contentId, boolean inWatchlist) {
        Set<String> ids = new HashSet<>(appPrefs.getStringSet("watchlist", new HashSet<>()));
        if (inWatchlist) ids.add(contentId);
        else ids.remove(contentId);
        appPrefs.edit().putStringSet("watchlist", ids).apply();
    }

    /**
     * Success is decided by the reply's "success" field; onSuccess gets its "data" object (null
     * when absent).
     */
    private void send(Request request, WatchlistCallback callback) {
        // enqueue returns at once; later, exactly one of onFailure or onResponse runs on a
        // background thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Watchlist request failed: " + e.getMessage());
                // Reached when no reply arrived at all, such as on a refused or dropped
                // connection.
                callback.onError("Network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the whole body, so it is read only once. The HTTP
                // status is never checked, so an error status whose JSON carries success false
                // still ends in onError with its "error" text.
                String body = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Watchlist response: " + body);
                try {
                    // An empty body or a body that is not JSON, such as an HTML error page, throws
                    // here and reaches the caller as a parsing error.
                    JSONObject json = new JSONObject(body);
                    if (json.optBoolean("success", false)) {
                        callback.onSuccess(json.optJSONObject("data"));
                    } else {
                        callback.onError(json.optString("error", "Watchlist request failed"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    callback.onError("Data parsing error: " + e.getMessage());
                }
            }
        });
    }
}
