/*
 * Starts PlayerActivity with the extras an episode tap on the anime info page sends, then checks
 * which stream the player settles on: through the id lookup, through the fallback, or through the
 * episode servers when PlayerApi.extractorDown is set. Further tests cover resuming and saving
 * watch time through the server's save and load endpoints, auto-next at the end, the Download
 * button's WebViewActivity and the brightness swipe. play keeps its controller in the player
 * field, which tearDown then uses to close the activity. signIn adds a user to AccountApi.USERS
 * and stores its token under UserPrefs, so the app's requests are made as that user.
 */
package com.example.streamindia;

import static com.example.streamindia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.AccountApi;
import stub.MediaApi;
import stub.PlayerApi;

/**
 * The player on the stub server's anime stream sources, and its Download page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Set by play; null only when a test fails before reaching play.
     */
    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
    }

    @After
    public void tearDown() {
        // Releases the player, so its threads don't outlive the test.
        if (player != null) player.pause().stop().destroy();
    }

    @Test
    public void animeEpisodePlaysTheGuardedStreamOfTheIdLookup() {
        // The title combines the episodeNumber and title extras.
        PlayerActivity a = play("moonlit-academy", 3, 24);
        assertEquals("Episode 3 \u2022 Moonlit Academy",
                ((TextView) a.findViewById(R.id.exo_title)).getText().toString());
        // The stream refuses requests without the Referer and Origin it was named with.
        assertReady(a, MediaApi.streamUrl("anime-moonlit-academy-3", true));
    }

    @Test
    public void animeEpisodeWithoutLookupIdPlaysThroughTheFallback() {
        // play passes the raw id as the title here, since only moonlit-academy gets a readable
        // one; the stream ends in "-2-sub".
        PlayerActivity a = play("sky-blade-harbor-tales", 2, 3);
        assertReady(a, MediaApi.streamUrl("anime-sky-blade-harbor-tales-2-sub", true));
    }

    @Test
    public void downloadOpensTheEpisodePageInTheWebView() {
        PlayerActivity a = play("moonlit-academy", 13, 24);
        a.findViewById(R.id.exo_download).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The page URL is built from Config.ANIME_DOWNLOAD_BASE, the anime id and the episode
        // number: episode 13 gives ep=13.
        String url = Config.ANIME_DOWNLOAD_BASE + "/download?id=moonlit-academy&ep=13";
        assertEquals(url, next.getStringExtra("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The WebView loads the URL as soon as the page is set up.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View progress = page.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView never finishes a page, so the client's onPageFinished is called by
        // hand to hide the progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void savedTimeIsResumedAndLeavingSavesTheNewOne() throws Exception {
        // Watch times are kept per account, so the test needs a signed-in user.
        signIn();
        // The key "moonlit-academy?ep=5" matches the episodeId extra play sends, so the player
        // finds this saved 60 s.
        saveWatchTime("moonlit-academy?ep=5", 5, 60);
        PlayerActivity a = play("moonlit-academy", 5, 24);
        Player p = assertReady(a, MediaApi.streamUrl("anime-moonlit-academy-5", true));
        // Resuming seeks to the saved time: 60 s is 60 000 ms.
        waitFor("the saved time", () -> p.getCurrentPosition() >= 60_000);

        // Ten more seconds of play make the time saved on leaving differ from the 60 s already
        // stored.
        waitFor("ten more seconds", () -> p.getCurrentPosition() >= 70_000);
        long left = p.getCurrentPosition() / 1000;
        // Pausing the activity is the leave that triggers the save.
        player.pause();
        // Saves closer than 5 s to the last one are skipped, so the last one sent may be that near.
        waitFor("the time saved on leaving", () -> Math.abs(loadWatchTime("moonlit-academy?ep=5", 5) - left) < 5);
    }

    @Test
    public void atTheEndAutoNextOpensTheNextEpisode() {
        signIn();
        // Switched off on this device; the account's setting on the server wins.
        RuntimeEnvironment.getApplication().getSharedPreferences("player_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_next", false).commit();
        PlayerActivity a = play("moonlit-academy", 23, 24);
        Player p = assertReady(a, MediaApi.streamUrl("anime-moonlit-academy-23", true));
        // Seeking to one second before the end lets playback finish quickly.
        p.seekTo(p.getDuration() - 1000);
        // peek leaves the intent in place for getNextStartedActivity to take below.
        waitFor("the next episode", () -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anime_series", next.getStringExtra("type"));
        assertEquals("moonlit-academy", next.getStringExtra("contentId"));
        // Episode 23 of 24 moves on to 24, and the season total stays 24.
        assertEquals(24, next.getIntExtra("episodeNumber", 0));
        assertEquals(24, next.getIntExtra("totalSeasonEpisodes", 0));
    }

    @Test
    public void aDownExtractorFallsBackToTheEpisodeServers() {
        // A static flag on the stub; the finally resets it, so later tests get a working extractor
        // even when this one fails.
        PlayerApi.extractorDown = true;
        try {
            PlayerActivity a = play("moonlit-academy", 8, 24);
            // The "-8-sub" stream comes from the episode servers, not from the extractor.
            assertReady(a, MediaApi.streamUrl("anime-moonlit-academy-8-sub", true));
        } finally {
            PlayerApi.extractorDown = false;
        }
    }

    @Test
    public void aSwipeUpOnTheLeftRaisesTheBrightnessFromTheSystemLevel() {
        // The system brightness is 40 % (102 of 255); the window follows it.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 102);
        PlayerActivity a = play("moonlit-academy", 9, 24);
        View view = a.findViewById(R.id.playerView);
        // A quarter of the width lies in the left half, where a vertical swipe sets brightness;
        // the swipe starts three quarters of the way down.
        float x = view.getWidth() / 4f;
        float y = view.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up by half the view's height, in five moves.
        for (int i = 1; i <= 5; i++) {
            // Each move rises a tenth of the view's height, so five moves cover half of it.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x, y - i * view.getHeight() / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP,
                x, y - view.getHeight() / 2f, 0));
        // 102 of 255 is 0.4; the expected 0.9 is that plus 0.5 for a swipe of half the height,
        // within 0.05.
        assertEquals(0.9f, a.getWindow().getAttributes().screenBrightness, 0.05f);
    }

    /** Signs a user in as LoginActivity leaves it: on the server, with its token stored. */
    private static void signIn() {
        // A random id gives every test its own user in the static USERS map and a unique email.
        String id = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", "viewer");
        user.addProperty("email", id + "@example.com");
        // The account's auto_next of 1 is what overrides the device's false in the auto-next test.
        user.addProperty("auto_next", 1);
        user.addProperty("autoplay", 1);
        AccountApi.USERS.put(id, user);
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE)
                .edit().putString("authToken", AccountApi.newToken(id)).commit();
    }

    private static void saveWatchTime(String videoId, int episode, int seconds) throws Exception {
        // The category "audio 1" must match the "audio%201" that loadWatchTime sends, or the saved
        // time would not be found.
        RequestBody form = new FormBody.Builder().add("video_id", videoId)
                .add("epnum", String.valueOf(episode)).add("category", "audio 1")
                .add("watched_time", String.valueOf(seconds)).add("total_time", "120").build();
        // execute() blocks until the server replies, so the time is stored before the player
        // starts; close releases the response.
        ApiClient.getClient().newCall(new Request.Builder()
                .url(Config.MAIN_API + "/api/save_watch_time.php").post(form).build()).execute().close();
    }

    private static int loadWatchTime(String videoId, int episode) {
        // Uri.encode escapes the "?" and "=" in the video id so they stay part of that one
        // parameter.
        try (Response r = ApiClient.getClient().newCall(new Request.Builder().url(Config.MAIN_API
                + "/api/load_watch_time.php?video_id=" + Uri.encode(videoId) + "&epnum=" + episode
                + "&category=audio%201").build()).execute()) {
            // optInt returns 0 when the reply has no watched_time.
            return new JSONObject(r.body().string()).optInt("watched_time");
        } catch (Exception e) {
            // Unchecked, so that waitFor's lambda can call this and a failed request still fails
            // the test.
            throw new AssertionError(e);
        }
    }

    /** The player as an episode tap on the anime info page starts it. */
    private PlayerActivity play(String animeId, int episode, int total) {
        // The same extras the anime info page sends; the episode id is the anime id followed by
        // "?ep=" and the number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("type", "anime_series")
                .putExtra("contentId", animeId)
                .putExtra("title", animeId.equals("moonlit-academy") ? "Moonlit Academy" : animeId)
                .putExtra("poster", MediaApi.imageUrl("anime-poster-" + animeId))
                .putExtra("banner", "")
                .putExtra("episodeId", animeId + "?ep=" + episode)
                .putExtra("episodeNumber", episode)
                .putExtra("totalSeasonEpisodes", total);
        // Kept in the field for tearDown, and so the save test can pause the activity.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return player.get();
    }

    private static Player assertReady(PlayerActivity a, String streamUrl) {
        PlayerView view = a.findViewById(R.id.playerView);
        Player p = view.getPlayer();
        waitFor("the stream to be ready", () -> p.getPlaybackState() == Player.STATE_READY);
        // The URI of the current media item shows which source the player finally chose.
        assertEquals(streamUrl, p.getCurrentMediaItem().localConfiguration.uri.toString());
        return p;
    }
}
