/*
 * Tracks whether the signed-in user likes a piece of content and changes that state through the
 * likes endpoint under Config.MAIN_API. One shared instance keeps an in-memory map from content id
 * to liked flag, backed by "like_<id>" booleans in the "UserPrefs" preferences. checkIfLiked
 * answers from the map when it can and otherwise asks the server. addLike and removeLike post a
 * form through sendPostRequest, and toggleLike chains a check into one of them. Server results
 * arrive on OkHttp threads and are posted to the main looper, while cached answers and early input
 * or login errors reach the caller synchronously on the calling thread.
 */
package com.example.streamindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeManager {

    private static final String TAG = "LikeManager";
    private static final String BASE_URL = Config.MAIN_API + "/api/likes.php";

    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static LikeManager instance;
    private final Handler mainHandler;
    /**
     * Written from OkHttp callback threads and read from callers, hence ConcurrentHashMap; it
     * rejects null keys, which is why checkIfLiked tests contentId for null before looking it up.
     */
    private final Map<String, Boolean> likesCache;
    private final OkHttpClient httpClient;
    /**
     * Holds both the "authToken" used for the login check and the persisted "like_<id>" flags.
     */
    private final SharedPreferences prefs;

    private LikeManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        likesCache = new ConcurrentHashMap<>();
        httpClient = ApiClient.getClient();
        // The application context is taken so the singleton does not keep the passed component
        // alive.
        prefs = context.getApplicationContext()
                .getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored.
     */
    public static synchronized LikeManager getInstance(Context context) {
        if (instance == null) {
            instance = new LikeManager(context);
        }
        return instance;
    }

    /**
     * Logged in means a non-empty "authToken" string is stored; a missing key reads as "" and
     * counts as logged out.
     */
    private boolean isUserLoggedIn() {
        String token = prefs.getString("authToken", "");
        return token != null && !token.isEmpty();
    }

    /**
     * Clears memory only; persisted "like_" entries stay, so isLikedWithFallback and getLikeState
     * still answer from preferences afterwards.
     */
    public void invalidateCache() {
        likesCache.clear();
    }

    public void checkIfLiked(String contentId, LikeCheckCallback callback) {
        // A cache hit answers synchronously with no request; likedAt is the literal "cached" when
        // the flag is true and null when it is false.
        if (contentId != null && likesCache.containsKey(contentId)) {
            boolean cachedValue = Boolean.TRUE.equals(likesCache.get(contentId));
            callback.onCheckComplete(cachedValue, cachedValue ? "cached" : null);
            return;
        }

        // A null or empty id is reported as an error without a request.
        if (contentId == null || contentId.isEmpty()) {
            callback.onError("Invalid content");
            return;
        }

        // The id is appended to the query string exactly as given.
        String url = BASE_URL + "?action=check&content_id=" + contentId;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Check like failed: " + e.getMessage());
                mainHandler.post(() -> callback.onError("Network error: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes "", which makes the JSONObject constructor throw and is
                // reported as "Data parsing error".
                String responseData = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Check like response: " + responseData);

                try {
                    JSONObject json = new JSONObject(responseData);
                    if (json.optBoolean("success", false)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            boolean isLiked = data.optBoolean("liked", false);
                            String likedAt = data.optString("liked_at", null);
                            // Memory and preferences are updated together so isLikedWithFallback
                            // and getLikeState agree afterwards.
                            likesCache.put(contentId, isLiked);
                            prefs.edit().putBoolean("like_" + contentId, isLiked).apply();
                            mainHandler.post(() -> callback.onCheckComplete(isLiked, likedAt));
                        } else {
                            // A successful reply without a "data" object is cached as not liked,
                            // but nothing is written to preferences.
                            likesCache.put(contentId, false);
                            mainHandler.post(() -> callback.onCheckComplete(false, null));
                        }
                    } else {
                        String err = json.optString("error", "Failed to check like status");
                        mainHandler.post(() -> callback.onError(err));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    mainHandler.post(() -> callback.onError("Data parsing error"));
                }
            }
        });
    }

    /**
     * Without a stored token the error is delivered synchronously and no request is sent.
     */
    public void addLike(String contentId, String contentType, LikeCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("Please login to like");
            return;
        }

        RequestBody formBody = new FormBody.Builder()
                .add("action", "add")
                .add("content_id", contentId)
                .add("content_type", contentType)
                .build();

        // true is the state recorded for contentId once the server reports success.
        sendPostRequest(contentId, formBody, true, callback);
    }

    public void removeLike(String contentId, LikeCallback callback) {
        if (!isUserLoggedIn()) {
            callback.onError("Please login to like");
            return;
        }

        RequestBody formBody = new FormBody.Builder()
                .add("action", "remove")
                .add("content_id", contentId)
                .build();

        sendPostRequest(contentId, formBody, false, callback);
    }

    /**
     * Picks the action from the current state: if the id is cached as liked, the check answers at
     * once and removeLike runs immediately; otherwise a GET check may come first, adding one
     * network round trip before the POST.
     */
    public void toggleLike(String contentId, String contentType, LikeCallback callback) {
        checkIfLiked(contentId, new LikeCheckCallback() {
            @Override
            public void onCheckComplete(boolean isLiked, String likedAt) {
                if (isLiked) {
                    removeLike(contentId, callback);
                } else {
                    addLike(contentId, contentType, callback);
                }
            }

            @Override
            public void onError(String error) {
                // Check errors are posted to the main looper before reaching the caller's
                // LikeCallback.
                mainHandler.post(() -> callback.onError(error));
            }
        });
    }

    /**
     * isLiked is the state to store on success; it is not read from the response.
     */
    private void sendPostRequest(String contentId, RequestBody formBody, boolean isLiked, LikeCallback callback) {
        Request request = new Request.Builder()
                .url(BASE_URL)
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Like POST failed: " + e.getMessage());
                mainHandler.post(() -> callback.onError("Network error: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "Like POST response: " + responseData);

                try {
                    JSONObject json = new JSONObject(responseData);
                    if (json.optBoolean("success", false)) {
                        /* Cache and persist after a successful server round-trip. */
                        if (!contentId.isEmpty()) {
                            likesCache.put(contentId, isLiked);
                            prefs.edit().putBoolean("like_" + contentId, isLiked).apply();
                        } else {
                            invalidateCache();
                        }
                        // The callback receives null when the response has no "data" object.
                        mainHandler.post(() -> callback.onSuccess(json.optJSONObject("data")));
                    } else {
                        String err = json.optString("error", "Operation failed");
                        mainHandler.post(() -> callback.onError(err));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSON parse error: " + e.getMessage());
                    mainHandler.post(() -> callback.onError("Data parsing error"));
                }
            }
        });
    }

    /**
     * Reads only the persisted flag, which is false for any id never stored.
     */
    public boolean getLikeState(String contentId) {
        return prefs.getBoolean("like_" + contentId, false);
    }

    /**
     * Memory first, then preferences; a null id throws here because the map rejects null keys.
     */
    public boolean isLikedWithFallback(String contentId) {
        if (likesCache.containsKey(contentId)) {
            return Boolean.TRUE.equals(likesCache.get(contentId));
        }
        return getLikeState(contentId);
    }

    /**
     * Result of checkIfLiked; likedAt may be null or the literal "cached".
     */
    public interface LikeCheckCallback {
        void onCheckComplete(boolean isLiked, String likedAt);
        void onError(String error);
    }

    /**
     * Result of addLike, removeLike and toggleLike; onSuccess gets the server's "data" object.
     */
    public interface LikeCallback {
        void onSuccess(JSONObject data);
        void onError(String error);
    }
}
