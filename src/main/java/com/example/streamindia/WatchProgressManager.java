/*
 * Reads and writes a playback position on the server for one episode of a video. loadWatchTime
 * sends a GET with video_id, epnum and category as query parameters, and passes the stored
 * "watched_time" to a callback only when the reply's status is "success". saveWatchTime converts
 * millisecond positions to whole seconds and posts them with the content's metadata as form
 * fields, throttled by lastSaved. Both calls run asynchronously on OkHttp threads and send
 * failures only to the log.
 */
package com.example.streamindia;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WatchProgressManager {

    private static final String TAG = "WatchProgress";

    private static final String BASE_API = Config.MAIN_API + "/api";

    private static final String LOAD_API = BASE_API + "/load_watch_time.php";
    private static final String SAVE_API = BASE_API + "/save_watch_time.php";

    private final OkHttpClient client;

    /**
     * Second value of the last save sent, or -1 before any save. The gap check compares against
     * it, so the first save happens at 4 s: |3 - (-1)| = 4 is skipped, while |4 - (-1)| = 5
     * passes.
     */
    private int lastSaved = -1;

    /**
     * Receives the saved position in seconds. It is called on an OkHttp worker thread, not the
     * main thread.
     */
    public interface ResumeCallback {
        void onResumeTime(int watchedTimeSeconds);
    }

    public WatchProgressManager() {
        this.client = ApiClient.getClient();
    }

    /** Fetches the saved position of one episode; the callback gets it in seconds. */
    public void loadWatchTime(String videoId,
                              int epNum,
                              String category,
                              ResumeCallback callback) {

        // Uri.encode escapes the two string parameters; epNum is an int and needs no escaping.
        String url = LOAD_API +
                "?video_id=" + Uri.encode(videoId) +
                "&epnum=" + epNum +
                "&category=" + Uri.encode(category);

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Load watch time failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The callback is not called for a non-2xx reply. Network failures, a status other
                // than "success" and parse errors leave it uncalled as well.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Request failed: " + response.code());
                    // The unread body holds the connection until it is closed.
                    response.close();
                    return;
                }

                try {

                    if (response.body() == null) return;

                    String body = response.body().string();

                    JSONObject json = new JSONObject(body);

                    if ("success".equals(json.optString("status"))) {

                        // A missing watched_time yields 0 seconds.
                        int watchedTime = json.optInt("watched_time", 0);

                        if (callback != null) {
                            callback.onResumeTime(watchedTime);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Resume parse error: " + e.getMessage());
                }
            }
        });
    }


    /** Posts the position as form fields, skipping a save too close to the last one. */
    public void saveWatchTime(String videoId,
                              String contentId,
                              String contentTitle,
                              String contentImage,
                              String contentCoverImage,
                              String contentType,
                              String category,
                              int epNum,
                              int totalSeasonEpisodes,
                              int seasonNumber,
                              long watchedTimeMs,
                              long totalTimeMs) {

        // Integer division drops the fraction, so 4999 ms becomes 4 s.
        int watchedSec = (int) (watchedTimeMs / 1000);
        int totalSec = (int) (totalTimeMs / 1000);

        // Positions under one second are never sent.
        if (watchedSec < 1) return;

        // Skips any save within 5 s of the last one in either direction, so seeking back 3 s does
        // not save but seeking back 10 s does. lastSaved is updated before the request runs, so a
        // save that later fails still counts.
        if (Math.abs(watchedSec - lastSaved) < 5) return;

        lastSaved = watchedSec;

        // Null strings are sent as empty fields, so every key is present in each form.
        FormBody formBody = new FormBody.Builder()
                .add("video_id", videoId != null ? videoId : "")
                .add("content_id", contentId != null ? contentId : "")
                .add("content_title", contentTitle != null ? contentTitle : "")
                .add("content_image", contentImage != null ? contentImage : "")
                .add("content_cover_image", contentCoverImage != null ? contentCoverImage : "")
                .add("content_type", contentType != null ? contentType : "")
                .add("category", category != null ? category : "")
                .add("epnum", String.valueOf(epNum))
                .add("season_number", String.valueOf(seasonNumber))
                .add("total_season_episodes", String.valueOf(totalSeasonEpisodes))
                .add("watched_time", String.valueOf(watchedSec))
                .add("total_time", String.valueOf(totalSec))
                .build();

        Request request = new Request.Builder()
                .url(SAVE_API)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Save watch time failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Apart from logging, the reply has no effect, and a failed save is not retried.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Request failed: " + response.code());
                    // The unread body holds the connection until it is closed.
                    response.close();
                    return;
                }

                try {

                    if (response.body() == null) return;

                    String body = response.body().string();

                    Log.d(TAG, "Save response: " + body);

                } catch (Exception e) {
                    Log.e(TAG, "Save parse error: " + e.getMessage());
                }
            }
        });
    }
}
