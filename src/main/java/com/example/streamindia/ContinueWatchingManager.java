/*
 * Talks to a remote continue-watching endpoint for the logged-in user. A GET lists saved playback
 * positions, and form POSTs either remove one video or clear the whole list. Each request method
 * first checks for a non-empty "authToken" in the "UserPrefs" preferences; when it is missing, the
 * method reports "User not logged in" through the callback and sends nothing. Responses are JSON
 * objects with a "success" flag. GET payloads become ContinueWatchingItem objects, while POST
 * payloads are handed back as the raw "data" object. Results come from OkHttp's enqueue, so the
 * callbacks run on a background thread, not on the caller's thread.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContinueWatchingManager {

    private static final String TAG = "ContinueWatchingManager";
    /**
     * Created lazily by getInstance and shared afterwards, so the preferences it reads come from
     * whichever context was passed first.
     */
    private static ContinueWatchingManager instance;
    private final OkHttpClient httpClient;
    private final SharedPreferences prefs;

    /**
     * One endpoint serves every action: the GET picks it with the "action" query parameter and the
     * POSTs with an "action" form field.
     */
    private static final String BASE_URL = Config.MAIN_API + "/api/continue_watching.php";

    /**
     * Used by the POST actions; onSuccess receives the response's "data" object, which is null
     * when the server sends none or sends a non-object.
     */
    public interface ContinueWatchingCallback {
        void onSuccess(JSONObject data);
        void onError(String error);
    }

    /**
     * Used by the list call; onItemsLoaded always gets a list, which may be empty.
     */
    public interface ContinueWatchingItemsCallback {
        void onItemsLoaded(List<ContinueWatchingItem> items);
        void onError(String error);
    }

    /**
     * Read-only entry built from one JSON item; fields have no setters and are set only in the
     * constructor.
     */
    public static class ContinueWatchingItem {
        private String contentId;
        private String contentTitle;
        private String contentImage;
        private String contentCoverImage;
        private String contentType;
        private String videoId;
        private int epnum;
        private int seasonNumber;
        private int totalSeasonEpisodes;
        private String category;
        private int watchedTime;
        private int totalTime;
        private final float progressFraction;

        /**
         * Every key is optional, and a missing key leaves its field null or 0. A key that is
         * present but cannot be read as the needed type throws JSONException, which the list
         * loader catches so it can skip that item.
         */
        public ContinueWatchingItem(JSONObject data) throws JSONException {
            if (data.has("content_id")) this.contentId = data.getString("content_id");
            if (data.has("content_title")) this.contentTitle = data.getString("content_title");
            if (data.has("content_image")) this.contentImage = data.getString("content_image");
            if (data.has("content_cover_image")) this.contentCoverImage = data.getString("content_cover_image");
            if (data.has("content_type")) this.contentType = data.getString("content_type");
            if (data.has("video_id")) this.videoId = data.getString("video_id");
            if (data.has("epnum")) this.epnum = data.getInt("epnum");
            if (data.has("season_number")) this.seasonNumber = data.getInt("season_number");
            if (data.has("total_season_episodes")) this.totalSeasonEpisodes = data.getInt("total_season_episodes");
            if (data.has("category")) this.category = data.getString("category");
            if (data.has("watched_time")) this.watchedTime = data.getInt("watched_time");
            if (data.has("total_time")) this.totalTime = data.getInt("total_time");
            // Avoids dividing by zero: 300 watched of 1200 total seconds gives 0.25, while an
            // absent or zero total gives 0.
            if (totalTime > 0) this.progressFraction = (float) watchedTime / totalTime;
            else this.progressFraction = 0f;
        }

        public String getContentId() { return contentId; }
        public String getContentTitle() { return contentTitle; }
        public String getContentImage() { return contentImage; }
        public String getContentType() { return contentType; }
        public String getVideoId() { return videoId; }
        public int getEpnum() { return epnum; }
        public int getSeasonNumber() { return seasonNumber; }
        public int getTotalSeasonEpisodes() { return totalSeasonEpisodes; }
        public String getCategory() { return category; }
        public int getWatchedTime() { return watchedTime; }
        public int getTotalTime() { return totalTime; }
        public float getProgressFraction() { return progressFraction; }
        public String getContentCoverImage() { return contentCoverImage; }

        public String getFormattedTime() { return formatTime(watchedTime) + " / " + formatTime(totalTime); }

        /**
         * Zero or negative input yields "00:00", and hours appear only for an hour or more. For
         * 3725 seconds, hours is 1, minutes is 62 % 60 = 2 and secs is 5, giving "1:02:05"; 125
         * seconds gives "02:05".
         */
        private String formatTime(int seconds) {
            if (seconds <= 0) return "00:00";
            long hours = TimeUnit.SECONDS.toHours(seconds);
            long minutes = TimeUnit.SECONDS.toMinutes(seconds) % 60;
            long secs = seconds % 60;
            if (hours > 0)
                return String.format("%d:%02d:%02d", hours, minutes, secs);
            return String.format("%02d:%02d", minutes, secs);
        }

        /**
         * Returns null when the type is missing, contains "movie" in any case, or the episode
         * number is not positive. Season 2 episode 5 gives "S2 • EP5", and season 0 falls back to
         * "EP 5" with a space.
         */
        public String getEpisodeDisplay() {
            if (contentType == null) return null;
            String type = contentType.toLowerCase();
            if (type.contains("movie")) return null;
            if (epnum <= 0) return null;
            return (seasonNumber > 0) ? "S" + seasonNumber + " \u2022 EP" + epnum : "EP " + epnum;
        }

        /**
         * Matching ignores case, and any type containing "movie" becomes MOVIE before the switch;
         * every unrecognized type falls through to SERIES.
         */
        public String getContentTypeDisplay() {
            if (contentType == null) return "UNKNOWN";
            String type = contentType.toLowerCase();

            if (type.equals("anime_movie") || type.contains("movie")) return "MOVIE";

            switch (type) {
                case "anime_ova":
                    return "OVA";
                case "anime_ona":
                    return "ONA";
                case "anime_special":
                    return "SPECIAL";
                case "anime_series":
                case "tv_series":
                case "series":
                default:
                    return "SERIES";
            }
        }
    }

    private ContinueWatchingManager(Context context) {
        this.httpClient = ApiClient.getClient();
        this.prefs = context.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context argument is
     * ignored after that.
     */
    public static synchronized ContinueWatchingManager getInstance(Context context) {
        if (instance == null)
            instance = new ContinueWatchingManager(context);
        return instance;
    }

    /**
     * Only the presence of a token is checked; the "" default makes a missing key count as logged
     * out.
     */
    private boolean isUserLoggedIn() {
        String token = prefs.getString("authToken", "");
        return token != null && !token.isEmpty();
    }

    /**
     * Limit and offset are concatenated into the query string as given, with no range checks.
     */
    public void getContinueWatchingItems(int limit, int offset, ContinueWatchingItemsCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }

        String url = BASE_URL + "?action=get_all&limit=" + limit + "&offset=" + offset;
        Request request = new Request.Builder().url(url).get().build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Get continue watching items failed: " + e.getMessage());
                callback.onError("Network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes "", which then fails JSON parsing and is reported as a
                // data parsing error.
                String body = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Get continue watching items response: " + body);
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing "success" counts as failure, and the server's "error" text is
                    // passed on when present.
                    if (json.optBoolean("success", false)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray items = data.optJSONArray("items");
                            List<ContinueWatchingItem> list = new ArrayList<>();
                            if (items != null) {
                                for (int i = 0; i < items.length(); i++) {
                                    // Each item is parsed in its own try, so one malformed entry
                                    // is logged and skipped while the rest are still delivered.
                                    try {
                                        JSONObject item = items.getJSONObject(i);
                                        list.add(new ContinueWatchingItem(item));
                                    } catch (JSONException e) {
                                        Log.e(TAG, "Error parsing item at index " + i + ": " + e.getMessage());
                                    }
                                }
                            }
                            // Also reached when "items" is absent or empty, giving an empty list
                            // rather than an error.
                            callback.onItemsLoaded(list);
                        } else {
                            callback.onError("No data received");
                        }
                    } else {
                        String error = json.optString("error", "Failed to get continue watching");
                        callback.onError(error);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    callback.onError("Data parsing error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Convenience for the first page of up to 50 entries.
     */
    public void getContinueWatchingItems(ContinueWatchingItemsCallback callback) {
        getContinueWatchingItems(50, 0, callback);
    }

    public void removeFromContinueWatching(String videoId, ContinueWatchingCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }

        RequestBody body = new FormBody.Builder()
                .add("action", "remove")
                .add("video_id", videoId)
                .build();

        sendPostRequest(body, callback);
    }

    public void clearAll(ContinueWatchingCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("User not logged in");
            return;
        }

        RequestBody body = new FormBody.Builder()
                .add("action", "clear_all")
                .build();

        sendPostRequest(body, callback);
    }

    /**
     * Shared path for remove and clear_all; it applies the same success and error handling as the
     * list call but returns the raw data object.
     */
    private void sendPostRequest(RequestBody body, ContinueWatchingCallback callback) {
        Request request = new Request.Builder().url(BASE_URL).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Continue watching POST failed: " + e.getMessage());
                callback.onError("Network error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resBody = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Continue watching POST response: " + resBody);

                try {
                    JSONObject json = new JSONObject(resBody);
                    if (json.optBoolean("success", false)) {
                        callback.onSuccess(json.optJSONObject("data"));
                    } else {
                        String error = json.optString("error", "Operation failed");
                        callback.onError(error);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    callback.onError("Data parsing error: " + e.getMessage());
                }
            }
        });
    }
}
