/*
 * Wraps the favorites endpoint for the logged-in user: listing, checking, toggling and removing
 * saved content. Each public method first checks that an auth token is stored and fails at once
 * through its callback if none is, then builds a GET or a form POST and hands it to send. send
 * queues the request on the shared OkHttp client and turns the JSON reply into onSuccess or
 * onError. getFavorites and checkIfFavorited wrap the caller's callback in a FavoriteCallback that
 * turns the data object into FavoriteItem values. One instance is shared through getInstance, and
 * it holds only the client and the preferences.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * Singleton client for the server-side favorites. The request callbacks run on OkHttp's
 * background threads, so callers move to the main thread before touching views.
 */
public class FavoriteManager {

    private static final String TAG = "FavoriteManager";
    /**
     * Created by the first getInstance call; the context passed to any later call is ignored.
     */
    private static FavoriteManager instance;
    private final OkHttpClient httpClient;
    private final SharedPreferences prefs;

    /**
     * Every action goes to this one URL, and the "action" query parameter or form field picks the
     * operation.
     */
    private static final String BASE_URL = Config.MAIN_API + "/api/favorites.php";

    /**
     * Raw result of one request; when it comes through send, onSuccess never gets null.
     */
    public interface FavoriteCallback {
        void onSuccess(JSONObject data);
        void onError(String error);
    }

    /**
     * item is null when the reply carries no "item" object, even if favorited is true.
     */
    public interface FavoriteCheckCallback {
        void onCheckComplete(boolean isFavorited, FavoriteItem item);
        void onError(String error);
    }

    public interface FavoritesCallback {
        void onItemsLoaded(List<FavoriteItem> items, int count);
        void onError(String error);
    }

    /**
     * Read-only copy of one favorite row; a key missing from the row leaves its field null.
     */
    public static class FavoriteItem {
        private final String contentId;
        private final String contentTitle;
        private final String contentPoster;
        private final String contentType;

        /**
         * Reads the four strings once, so later edits to the JSON object don't reach the item.
         */
        public FavoriteItem(JSONObject data) {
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

    private FavoriteManager(Context context) {
        this.httpClient = ApiClient.getClient();
        // The application context, so the singleton never holds on to an Activity.
        this.prefs = context.getApplicationContext()
                .getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads can't both see null and build two instances.
     */
    public static synchronized FavoriteManager getInstance(Context context) {
        if (instance == null)
            instance = new FavoriteManager(context);
        return instance;
    }

    /** Only checks that a non-empty authToken is stored. */
    private boolean isUserLoggedIn() {
        String token = prefs.getString("authToken", "");
        return token != null && !token.isEmpty();
    }

    public void getFavorites(FavoritesCallback callback) {
        // No request is sent without a token; the caller gets the error synchronously, on the
        // calling thread.
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        Request request = new Request.Builder()
                .url(BASE_URL + "?action=get_all").get().build();
        send(request, new FavoriteCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                List<FavoriteItem> list = new ArrayList<>();
                // A reply without an "items" array gives an empty list rather than an error.
                JSONArray items = data != null ? data.optJSONArray("items") : null;
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        // Entries that aren't JSON objects are skipped, so the list can be shorter
                        // than the array.
                        JSONObject item = items.optJSONObject(i);
                        if (item != null) list.add(new FavoriteItem(item));
                    }
                }
                // The server's count wins when present; otherwise the parsed size is used, e.g. 3
                // parsed items and no "count" key gives 3.
                callback.onItemsLoaded(list, data != null ? data.optInt("count", list.size()) : 0);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    public void checkIfFavorited(String contentId, FavoriteCheckCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        // The builder percent-encodes the id, so an id with spaces or "&" still arrives as one
        // parameter.
        HttpUrl url = HttpUrl.get(BASE_URL).newBuilder()
                .addQueryParameter("action", "check")
                .addQueryParameter("content_id", contentId)
                .build();
        send(new Request.Builder().url(url).get().build(), new FavoriteCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject item = data != null ? data.optJSONObject("item") : null;
                // A missing "favorited" key reads as false.
                callback.onCheckComplete(data != null && data.optBoolean("favorited", false),
                        item != null ? new FavoriteItem(item) : null);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** Adds the content when it is not a favorite, else removes it; data holds "favorited". */
    public void toggleFavorite(String contentId, String title, String posterUrl, String contentType,
                               FavoriteCallback callback) {
        // The guest message differs from the other methods because this one is shown straight to
        // the user as a toast.
        if (!isUserLoggedIn()) {
            callback.onError("Please login to use Favorites");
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
        // Same URL as the reads, as a form POST; the callback gets the data object unchanged.
        send(new Request.Builder().url(BASE_URL).post(body).build(), callback);
    }

    public void removeFavorite(String contentId, FavoriteCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }
        // contentId must not be null, as FormBody rejects null values.
        RequestBody body = new FormBody.Builder()
                .add("action", "remove")
                .add("content_id", contentId)
                .build();
        send(new Request.Builder().url(BASE_URL).post(body).build(), callback);
    }

    /**
     * Success is decided by the reply's "success" field; onSuccess gets its "data" object, or an
     * empty one when absent, since the info page reads it without a null check.
     */
    private void send(Request request, FavoriteCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Favorites request failed: " + e.getMessage());
                callback.onError("Network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whole as a string; with no body it stays empty, which then
                // fails to parse and is reported as a parsing error.
                String body = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Favorites response: " + body);
                try {
                    JSONObject json = new JSONObject(body);
                    // The HTTP status is never checked: a reply of any status is judged only by
                    // its JSON.
                    if (json.optBoolean("success", false)) {
                        JSONObject data = json.optJSONObject("data");
                        callback.onSuccess(data != null ? data : new JSONObject());
                    } else {
                        // A failed reply without an "error" field gets a generic message.
                        callback.onError(json.optString("error", "Favorites request failed"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON, including an HTML error page, ends here rather than in
                    // onFailure.
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    callback.onError("Data parsing error: " + e.getMessage());
                }
            }
        });
    }
}
