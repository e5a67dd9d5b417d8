/*
 * Plays one episode or movie in full screen. It resolves a direct stream URL through chains of
 * blocking HTTP lookups on worker threads, then hands it to an ExoPlayer with Referer and Origin
 * headers and side-loaded VTT subtitles. Its own overlay of controls replaces the player view's
 * controller. onCreate reads the intent into fields, builds the player, and starts one resolution
 * path chosen by contentType: anime paths try an id lookup plus the extractor and fall back to
 * fetchFromHiAnime, while show paths walk a fixed server list with retries. Each successful path
 * ends in playStream on the main thread, which also seeks to the saved watch position. Progress is
 * saved every 10 seconds, on pause and on exit, and an ended stream with auto-next on starts a new
 * instance of this activity for the next episode.
 */
package com.example.streamindia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.Rational;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Holds one ExoPlayer for its whole life. Moving to another episode starts a fresh instance with
 * new extras instead of reloading this one, so per-episode fields such as episodeNumber are read
 * once from the intent.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Renders video and subtitles, applies the resize mode and receives touch input; its built-in
     * controller is switched off in initializePlayer.
     */
    private PlayerView playerView;
    /**
     * Created in initializePlayer and set to null after release in onStop when finishing, in
     * onDestroy, or when the picture-in-picture window is closed, which is why most callers check
     * it for null first.
     */
    private ExoPlayer exoPlayer;
    /**
     * Shared client from ApiClient; each request here uses the blocking execute call inside a
     * newly started worker thread.
     */
    private OkHttpClient httpClient;
    /**
     * Shown when a resolution path starts; hidden once playback begins, on the ready and ended
     * states, and by showError and the no-working-server message.
     */
    private ProgressBar loadingSpinner;
    /**
     * Bound to the main looper, so watchSaveRunnable reads the player on the thread that created
     * it.
     */
    private final Handler watchHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onCreate before any stream path starts, because playStream and every
     * saveWatchTime call use it.
     */
    private WatchProgressManager watchProgressManager;

    /**
     * Used as the id for the id-search lookup on anime paths, as mediaId for show requests, and
     * stored with watch progress.
     */
    private String contentId;
    /**
     * Key under which watch progress is saved and loaded, and the episode parameter for the
     * server-list, app2 and show requests.
     */
    private String episodeId;
    /**
     * Normalized by normalizeContentType; only anime_movie, the four anime series types,
     * show_movie and show_tv start a stream in onCreate.
     */
    private String contentType;
    /**
     * Runs on watchHandler every 10 seconds, from its first post in onCreate until onDestroy
     * removes it.
     */
    private final Runnable watchSaveRunnable = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null) {
                long position = exoPlayer.getCurrentPosition();
                long duration = exoPlayer.getDuration();

                // Example: at 8,000 ms nothing is saved; at 12,000 ms into a 1,440,000 ms stream
                // both values are stored. While the length is unknown ExoPlayer reports a negative
                // duration, which also skips the save.
                if (duration > 0 && position > 10_000) {
                    watchProgressManager.saveWatchTime(
                            getVideoId(),
                            contentId,
                            animeTitle,
                            posterUrl,
                            bannerUrl,
                            contentType,
                            getCategory(),
                            getEpisodeNumber(),
                            totalSeasonEpisodes,
                            seasonNumber,
                            position,
                            duration
                    );
                }
            }

            // Reposts itself even when the player is null or the save was skipped, so the cycle
            // ends only when onDestroy removes the callback.
            watchHandler.postDelayed(this, 10_000); // repeat every 10s
        }
    };

    /**
     * Display title from the intent; it is also stored with watch progress and forwarded to the
     * next episode.
     */
    private String animeTitle;
    private String posterUrl;
    /**
     * Set only when the intent's banner extra is non-empty, and preferred over the poster for the
     * thumbnail.
     */
    private String bannerUrl;
    /**
     * Raw category extra, kept as given. "sub" or "dub" steers fetchFromHiAnime, and the form
     * "audio N" picks an audio track in onTracksChanged.
     */
    private String category;

    /**
     * Its progress is treated as a per-mille of the duration, both by updateProgress and by the
     * drag listener.
     */
    private SeekBar timeBar;

    /**
     * Hidden by volumeHideRunnable 4 s after opening or after the last drag, and whenever
     * showControls hides the overlay.
     */
    private LinearLayout volumeSliderContainer;
    private SeekBar volumeSeekBar;
    private ImageView volumeIcon;
    private AudioManager audioManager;

    /**
     * Two-letter language codes built by playStream in the same order as currentSubtitles, so
     * subtitle dialog entry i (entry 0 is Off) maps to element i - 1.
     */
    private final ArrayList<String> subtitleLanguages = new ArrayList<>();
    /**
     * Set from the server lists in fetchFromHiAnime; showLanguageDialog offers a language only
     * when its flag is set.
     */
    private boolean hasSub = false;
    private boolean hasDub = false;
    /**
     * Category of the stream actually requested from the app2 endpoint. It differs from category
     * when the intent gave none or something other than sub or dub.
     */
    private String currentCategory = "sub"; // default
    /**
     * Set true by fetchFromHiAnime and false by the id-search paths and requestStreamFromServer.
     * It picks the audio dialog, what getCategory returns, whether extractVideoPlayer falls back
     * or gives up, and how auto-next finds the next episode.
     */
    private boolean isHiAnimeSource = false;
    /**
     * Loaded from preferences, then replaced by the server settings or the settings switch; read
     * only when playback ends.
     */
    private boolean isAutoNextEnabled = true;
    /**
     * Subtitle list of the current stream as the API returned it, used by showSubtitlesDialog to
     * label its entries.
     */
    private JSONArray currentSubtitles = null;
    /**
     * While locked only the top-left row can appear, single taps toggle that row alone, and double
     * taps and scrolls do nothing.
     */
    private boolean isLocked = false;
    /**
     * Records whether the overlay is shown, so a single tap can flip it.
     */
    private boolean isControllerVisible = true;
    /**
     * Index into the modes of showResizeDialog, used to pre-check the current choice.
     */
    private int currentAspectRatio = 0;
    /**
     * Index into the quality dialog's options: 0 is Auto, and higher values count up through the
     * heights sorted from lowest.
     */
    private int selectedQualityIndex = 0;
    /**
     * Position among all audio tracks of all audio groups, counted in group order.
     * detectCurrentAudioTrack, showAudioDialog and onTracksChanged all count this same way, so the
     * index means the same track in each.
     */
    private int selectedAudioIndex = 0;
    /**
     * Index 2 is "1x" in the speed dialog's list.
     */
    private int selectedSpeedIndex = 2;
    /**
     * Negative means not read yet; adjustBrightness then seeds it from the window or the system
     * setting and keeps it within 0..1 afterwards.
     */
    private float brightness = -1.0f;

    /**
     * Filled only by startServerFallback, so it stays empty on the anime paths and tryNextServer
     * returns at once there.
     */
    private final List<String> serverList = new ArrayList<>();
    private int currentServerIndex = 0;
    /**
     * Failed attempts on the current server; reset to 0 when moving to the next one.
     */
    private int retryCount = 0;
    /**
     * Each server gets three attempts: failures raise retryCount to 1 and 2 and retry the same
     * server, and the third moves on, so the three servers are tried up to nine times through the
     * retry path.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Becomes playWhenReady for each new stream in playStream and gates the resume in onResume.
     */
    private boolean isAutoPlayEnabled = true;
    private static final String PREFS_NAME = "player_settings";
    private static final String KEY_AUTO_NEXT = "auto_next";

    /**
     * Set once the "audio N" category has been turned into a track override, so later track
     * changes keep whatever audio the user picks afterwards.
     */
    private boolean audioAppliedFromIntent = false;
    private static final String KEY_AUTO_PLAY = "auto_play";

    /**
     * Preference keys for the subtitle style; the editor dialog writes them and applySubtitleStyle
     * reads them.
     */
    private static final String KEY_SUB_FONT_SIZE = "sub_font_size";
    private static final String KEY_SUB_TEXT_COLOR = "sub_text_color";
    private static final String KEY_SUB_BG_COLOR = "sub_bg_color";
    private static final String KEY_SUB_POSITION = "sub_position";

    /**
     * Size is in sp and the bottom margin in dp; the editor's sliders store raw values in these
     * same units.
     */
    private static final int DEFAULT_SUB_SIZE = 17; // sp
    private static final int DEFAULT_SUB_POSITION = 20; // dp
    private static final int DEFAULT_SUB_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_SUB_BG_COLOR = Color.parseColor("#80000000"); // semi-transparent black

    /**
     * Values 1..n pick the subtitle whose code sits at subtitleLanguages[index - 1].
     */
    private int selectedSubtitleIndex = 0; // 0 = OFF
    /**
     * Reset for each new stream in playStream, so autoSelectEnglishSubtitle acts once per stream
     * although it is called after prepare and again on every tracks change.
     */
    private boolean subtitleAutoApplied = false;


    private ImageButton btnRewind, btnPlayPause, btnForward, btnQuality, btnSpeed, btnSubtitles, btnAudioTrack, btnReplay;
    /**
     * Created together with the player; the dialogs change selection only through its parameters,
     * clearing overrides of one track type before adding a new one.
     */
    private DefaultTrackSelector trackSelector;


    private LinearLayout topLeftControls, topRightControls, centerControls, bottomControls;
    private ImageButton btnBack, btnLock, btnAspectRatio, btnVolume, btnDownload, btnSettings, btnPip;
    private TextView videoTitle;
    /**
     * Shows the banner or poster until playback starts, when onIsPlayingChanged hides it.
     */
    private ImageView playerThumbnail;

    private TextView currentTimeText, totalTimeText;
    /**
     * Main-looper handler for the progress, auto-hide and volume-hide runnables and for the
     * deferred state handling.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted when playback starts and removed when it stops, in showReplayButton and in the
     * lifecycle stops, so the bar refreshes once a second only while playing.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Posted 4 s after the overlay is shown. When locked it hides only the top-left row, the only
     * row that can be visible then.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLocked) {
                topLeftControls.setVisibility(View.GONE);
                return;
            }

            showControls(false);
        }
    };

    /**
     * Read from the intent only for show_tv; every other type keeps 0, which is what gets stored
     * with its progress.
     */
    private int seasonNumber;
    /**
     * Read for the anime series types and show_tv; other types keep 0 and report 1 through
     * getEpisodeNumber.
     */
    private int episodeNumber;
    /**
     * Upper bound for auto-next. With the default of 0, a next episode of 2 or more exceeds it and
     * playback ends on the replay button.
     */
    private int totalSeasonEpisodes;

    /**
     * Removing first leaves a single pending hide, so each call restarts the 4 s countdown instead
     * of adding a second one.
     */
    private void startAutoHideTimer() {
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.postDelayed(autoHideRunnable, 4000);
    }

    /**
     * Order matters: views before intent data, which writes into them; preferences before the
     * player; and the progress manager before any stream path, whose later results call into it.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
    super.onCreate(savedInstanceState);
    httpClient = ApiClient.getClient();
    // Routes the system back action through exitPlayer, so it saves progress before finishing just
    // like the back button.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            exitPlayer();
        }
    });
    // The layout must be in place before initViews looks up its ids.
    setContentView(R.layout.custom_exo_player);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


    // Hides the status and navigation bars; onResume calls it again, since the bars can return
    // while the screen is away.
    hideSystemUI();
    getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
    getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));
    // Keeps the screen awake as long as this window is shown, including while paused.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    initViews();
    readIntentData();
    // Runs on a worker thread. The preference loads below set local values first; the server's
    // answer replaces them when it arrives.
    fetchUserSettingsFromAPI();
    loadAutoPlayPreference();
    loadAutoNextPreference();
    // Style the subtitle view before the player is set up
    setupSubtitleStyling();
    // setupSubtitleStyling sets fixed defaults and turns off embedded styles; this call then
    // overlays the saved size, colors and margin from preferences.
    applySubtitleStyle();
    setupGestures();
    setupVolumeSeekBar();

        // Also starts the 4 s auto-hide, through showControls.
        showControls(true);          // show controls first

    // Builds the player with playWhenReady false; playStream later sets it from the auto-play
    // preference.
    initializePlayer();
    watchProgressManager = new WatchProgressManager();

    // First save after 10 s; from then on the runnable reposts itself.
    watchHandler.postDelayed(watchSaveRunnable, 10_000);


    // The movie and series types try the id lookup first and show types go straight to the server
    // list; a type matching none of these starts no stream.
    if ("anime_movie".equals(contentType)) {
            extractAnimeMovieFromEpisode();
    }

    else if ("anime_series".equals(contentType)
    || "anime_ova".equals(contentType)
    || "anime_ona".equals(contentType)
    || "anime_special".equals(contentType)) {
            extractAnimeSeries();
    }
    // =========================
    // MOVIE / TV FLOW
    // =========================
     else if ("show_movie".equals(contentType) || "show_tv".equals(contentType)) {
            startServerFallback();


    }
}

// ==========================================
// ANIME MOVIE
// ==========================================
@SuppressLint("StaticFieldLeak")
private void extractAnimeMovieFromEpisode() {

    // The spinner is shown on the main thread before the lookup thread starts.
    runOnUiThread(() -> loadingSpinner.setVisibility(View.VISIBLE));

    // The network calls block, so the whole chain runs on its own thread; every outcome ends in
    // extractVideoPlayer or fetchFromHiAnime.
    new Thread(() -> {
        try {

            // Convert contentId -> animelok_id
            String idSearchUrl =
                    Config.ID_SEARCH_BASE + "/api/animerulz-id=" + contentId;

            // Turns contentId into the id the info endpoint expects; the answer carries it under
            // "animelok_id", and an "error" key sends the flow to the fallback.
            Request idRequest = new Request.Builder().url(idSearchUrl).build();
            Response idResponse = httpClient.newCall(idRequest).execute();

            // A non-2xx answer or missing body calls fetchFromHiAnime on this same worker thread,
            // which then starts its own thread.
            if (!idResponse.isSuccessful() || idResponse.body() == null) {
                idResponse.close();
                fetchFromHiAnime();
                return;
            }

            String identityJson = idResponse.body().string();
            JSONObject identityJsonObject = new JSONObject(identityJson);

            if (identityJsonObject.has("error")) {
                fetchFromHiAnime();
                return;
            }

            // getString throws when the key is missing, and the catch below turns that into the
            // fallback as well.
            String animelokId = identityJsonObject.getString("animelok_id");

            // Get anime info (movie only has 1 episode)
            String animeInfoUrl =
                    Config.ANIMELOK_BASE + "/api/anime?id=" + animelokId + "&ep=1";

            // A movie is requested as episode 1.
            Request infoRequest = new Request.Builder().url(animeInfoUrl).build();
            Response infoResponse = httpClient.newCall(infoRequest).execute();

            if (!infoResponse.isSuccessful() || infoResponse.body() == null) {
                fetchFromHiAnime();
                return;
            }

            String animeInfoJson = infoResponse.body().string();
            JSONObject animeJson = new JSONObject(animeInfoJson);

            // "multi" holds a page URL rather than a stream; extractVideoPlayer resolves it.
            String multiUrl = animeJson.getString("multi");

            // Cleared before extraction, so an extractor failure falls back to fetchFromHiAnime
            // instead of ending in showError.
            isHiAnimeSource = false;

            extractVideoPlayer(multiUrl);

        } catch (Exception e) {
            // Any parse or network error also ends in the fallback.
            Log.e("ANIME_MOVIE_FLOW", "Error", e);
            fetchFromHiAnime();
        }
    }).start();
}

    /**
     * Reads the account's auto-next and autoplay flags from the main API. A missing field counts
     * as 1 (enabled); an answer without success true leaves the local values in place.
     */
    private void fetchUserSettingsFromAPI() {

        new Thread(() -> {
            try {
                String url = Config.MAIN_API + "/api/get-user-info";

                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                Response response = httpClient.newCall(request).execute();

                if (response.isSuccessful() && response.body() != null) {

                    String raw = response.body().string();
                    Log.e("USER_API_RAW", raw);

                    JSONObject json = new JSONObject(raw);

                    // Check success
                    if (!json.optBoolean("success", false)) {
                        Log.e("USER_API", "Invalid token / not logged in");
                        return;
                    }

                    JSONObject data = json.getJSONObject("data");

                    int autoNext = data.optInt("auto_next", 1);
                    int autoPlay = data.optInt("autoplay", 1);

                    // Update UI on main thread
                    runOnUiThread(() -> {

                        // Any value other than 1, such as 0 or 2, turns the flag off.
                        isAutoNextEnabled = (autoNext == 1);
                        isAutoPlayEnabled = (autoPlay == 1);

                        // Save locally as backup
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                                .edit()
                                .putBoolean(KEY_AUTO_NEXT, isAutoNextEnabled)
                                .putBoolean(KEY_AUTO_PLAY, isAutoPlayEnabled)
                                .apply();

                        // Applies the new autoplay flag at once if the player exists; otherwise
                        // playStream picks it up when a stream arrives.
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(isAutoPlayEnabled);
                        }
                    });

                } else {
                    Log.e("USER_API", "Failed: " + response.code());
                }

            } catch (Exception e) {
                Log.e("USER_API", "Error", e);
            }

        }).start();
    }

    /**
     * Posts both flags as form fields "1" or "0", so the server receives the full pair whichever
     * switch changed. The answer is only logged; the caller has already stored the local
     * preference.
     */
    private void updatePlaybackSettings(boolean autoNext, boolean autoPlay) {

        new Thread(() -> {
            try {
                String url = Config.MAIN_API + "/api/update-settings";

                FormBody body = new FormBody.Builder()
                        .add("auto_next", autoNext ? "1" : "0")
                        .add("autoplay", autoPlay ? "1" : "0")
                        .build();

                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                Response response = httpClient.newCall(request).execute();

                if (response.isSuccessful() && response.body() != null) {
                    Log.e("UPDATE_SETTINGS", response.body().string());
                } else {
                    Log.e("UPDATE_SETTINGS", "Failed: " + response.code());
                }

            } catch (Exception e) {
                Log.e("UPDATE_SETTINGS", "Error", e);
            }

        }).start();
    }

/**
 * Fallback source for anime: asks the episode-server endpoint which categories exist for
 * episodeId, chooses sub or dub, and requests that stream from app2 starting at 0. Its failures
 * end in showError rather than another fallback.
 */
@SuppressLint("StaticFieldLeak")
private void fetchFromHiAnime() {

    new Thread(() -> {
        try {
            String serverUrl =
                    Config.MAIN_ANIME_BASE +
                            "/api/v2/hianime/episode/servers?animeEpisodeId="
                            + episodeId;

            Request request =
                    new Request.Builder().url(serverUrl).build();

            Response response =
                    httpClient.newCall(request).execute();

            // The anime paths show the spinner before reaching here; showError hides it.
            if (!response.isSuccessful() || response.body() == null) {
                showError();
                return;
            }

            // Expects data.sub and data.dub arrays; getJSONArray throws when either is missing,
            // which lands in showError.
            JSONObject servers =
                    new JSONObject(response.body().string())
                            .getJSONObject("data");

            JSONArray subArr = servers.getJSONArray("sub");
            JSONArray dubArr = servers.getJSONArray("dub");

            // Only whether each list is empty matters; the server entries themselves are not used
            // further.
            hasSub = subArr.length() > 0;
            hasDub = dubArr.length() > 0;

            // Set before the stream request, so extractVideoPlayer, if app2 leads there, ends in
            // showError instead of coming back here.
            isHiAnimeSource = true;

            // Category selection
            if (category != null &&
                    (category.equals("sub") || category.equals("dub"))) {

                // An intent category of sub or dub is kept without checking hasSub or hasDub; null
                // or "audio 2" falls to the default below.
                currentCategory = category; // respects intent

            } else {

                // With no sub servers this picks dub, whether or not dub has any.
                currentCategory = hasSub ? "sub" : "dub"; // default priority
            }

            // Starts its own thread, so this worker ends here.
            fetchStreamFromApp2(currentCategory, 0);

        } catch (Exception e) {
            Log.e("HIANIME_NEW", "Error", e);
            showError();
        }
    }).start();
}

    /**
     * Asks the app2 extractor for a stream of the given category. A direct .m3u8 or .mp4 URL plays
     * at once, and a seekMs above 0 then jumps there, which is how a sub/dub switch keeps its
     * place; any other URL goes through extractVideoPlayer.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchStreamFromApp2(String category, long seekMs) {

        new Thread(() -> {
            try {
                // Callers pass only "sub" or "dub" as the category.
                String url = Config.EXTRACT_BASE +
                        "/app2?episodeid=" + episodeId +
                        "&category=" + category;

                Request request = new Request.Builder().url(url).build();
                Response response = httpClient.newCall(request).execute();

                if (!response.isSuccessful() || response.body() == null) {
                    showError();
                    return;
                }

                JSONObject json = new JSONObject(response.body().string());

                // The headers object is required, but a missing Referer or Origin inside it
                // becomes an empty string rather than failing.
                JSONObject headers = json.getJSONObject("headers");
                String referer = headers.optString("Referer", "");
                String origin = headers.optString("Origin", "");

                JSONArray sources = json.getJSONArray("sources");
                if (sources.length() == 0) {
                    showError();
                    return;
                }

                // Only the first source is used.
                String videoUrl = sources.getJSONObject(0).getString("url");

                // A substring test, so a URL containing either extension anywhere, query included,
                // counts as direct.
                if (videoUrl.contains(".m3u8") || videoUrl.contains(".mp4")) {

                    JSONArray subtitles = json.optJSONArray("subtitles");

                    runOnUiThread(() -> {

                        playStream(videoUrl, referer, origin, subtitles);

                        // Runs in the same main-thread task right after playStream has prepared
                        // the new media.
                        if (exoPlayer != null && seekMs > 0) {
                            exoPlayer.seekTo(seekMs);
                        }

                    });

                } else {
                    extractVideoPlayer(videoUrl);
                }

            } catch (Exception e) {
                Log.e("APP2_STREAM", "Error", e);
                showError();
            }

        }).start();
    }

    /**
     * Can be called from worker threads, because the spinner and toast work is posted to the main
     * thread.
     */
    private void showError() {
        runOnUiThread(() -> {
            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(View.GONE);
            }
            Toast.makeText(this,
                    "No video available",
                    Toast.LENGTH_SHORT).show();
        });
    }
    /**
     * Same chain as the movie path, except that the info request asks for this.episodeNumber, so a
     * relaunch for the next episode can reuse the same contentId and episodeId.
     */
    @SuppressLint("StaticFieldLeak")
private void extractAnimeSeries() {

    runOnUiThread(() -> loadingSpinner.setVisibility(View.VISIBLE));

    new Thread(() -> {
        try {

            // Get animelok_id from contentId
            String idSearchUrl =
                    Config.ID_SEARCH_BASE + "/api/animerulz-id=" + contentId;

            Request idRequest = new Request.Builder().url(idSearchUrl).build();
            Response idResponse = httpClient.newCall(idRequest).execute();

            if (!idResponse.isSuccessful() || idResponse.body() == null) {
                idResponse.close();
                fetchFromHiAnime();
                return;
            }

            String identityJson = idResponse.body().string();
            JSONObject identityJsonObject = new JSONObject(identityJson);

            if (identityJsonObject.has("error")) {
                fetchFromHiAnime();
                return;
            }

            String animelokId = identityJsonObject.getString("animelok_id");

            // Episode number from the intent, default 1.
            String animeInfoUrl =
                    Config.ANIMELOK_BASE + "/api/anime?id=" + animelokId + "&ep=" + this.episodeNumber;

            Request infoRequest = new Request.Builder().url(animeInfoUrl).build();
            Response infoResponse = httpClient.newCall(infoRequest).execute();

            if (!infoResponse.isSuccessful() || infoResponse.body() == null) {
                fetchFromHiAnime();
                return;
            }

            String animeInfoJson = infoResponse.body().string();
            JSONObject animeJson = new JSONObject(animeInfoJson);

            String multiUrl = animeJson.getString("multi");

            isHiAnimeSource = false;

            extractVideoPlayer(multiUrl);

        } catch (Exception e) {
            Log.e("ANIME_SERIES_NEW", "Error", e);
            fetchFromHiAnime();
        }
    }).start();
}

@SuppressLint("StaticFieldLeak")
private void extractVideoPlayer(String multiUrl) {

    // Resolves a page URL through the extractor into a direct stream URL plus headers. A failure
    // falls back to fetchFromHiAnime, as the id lookup's do; a page that came from there ends in
    // showError instead, so the two never call each other without end.
    runOnUiThread(() -> loadingSpinner.setVisibility(View.VISIBLE));

    new Thread(() -> {
        try {

            // The page URL is encoded into the query, since it is itself a full URL with its own
            // separators.
            String extractUrl =
                    Config.EXTRACT_BASE + "/app?url=" + Uri.encode(multiUrl);

            Request request =
                    new Request.Builder().url(extractUrl).get().build();

            Response response = httpClient.newCall(request).execute();

            if (response.isSuccessful() && response.body() != null) {

                String resultJson = response.body().string();
                JSONObject jsonObject = new JSONObject(resultJson);

                // Both headers are required here; if either is missing getString throws and the
                // catch takes the fallback.
                JSONObject headers = jsonObject.getJSONObject("headers");
                String referer = headers.getString("Referer");
                String origin = headers.getString("Origin");

                JSONArray sources = jsonObject.getJSONArray("sources");
                // An empty sources list falls through to the same fallback as a failed request.
                if (sources.length() != 0) {
                    JSONObject sourceObject = sources.getJSONObject(0);
                    String videoUrl = sourceObject.getString("url");

                    JSONArray subtitlesArray =
                            jsonObject.optJSONArray("subtitles");

                    runOnUiThread(() ->
                            playStream(videoUrl, referer, origin, subtitlesArray));
                    // Returning skips the fallback below; the body was already consumed by
                    // string().
                    return;
                }
            }

            response.close();
            if (isHiAnimeSource) showError(); else fetchFromHiAnime();

        } catch (Exception e) {
            Log.e("VIDEO_EXTRACT", "Video extraction error", e);
            if (isHiAnimeSource) showError(); else fetchFromHiAnime();
        }
    }).start();
}

/**
 * Fixed server order; index and retry count are reset so a fresh walk starts at the first server.
 * The request itself runs on the thread requestStreamFromServer starts.
 */
@SuppressLint("StaticFieldLeak")
private void startServerFallback() {

    serverList.clear();
    serverList.add("megacloud");
    serverList.add("upcloud");
    serverList.add("akcloud");

    currentServerIndex = 0;
    retryCount = 0;

    requestStreamFromServer(serverList.get(currentServerIndex));
}

/**
 * Fetches one server's stream for the show types. Non-2xx answers, empty sources and exceptions,
 * including missing header keys, go to handleRetryOrNextServer; a success plays the first source.
 */
@SuppressLint("StaticFieldLeak")
private void requestStreamFromServer(String serverName) {

    runOnUiThread(() -> loadingSpinner.setVisibility(View.VISIBLE));

    new Thread(() -> {
        try {

            String url = Config.MOVIE_BASE +
                    "/movies/himovies/watch" +
                    "?episodeId=" + episodeId +
                    "&mediaId=" + contentId +
                    "&server=" + serverName;

            Request request =
                    new Request.Builder().url(url).get().build();

            Response response =
                    httpClient.newCall(request).execute();

            // response.code() stays readable after close, so the log message still carries the
            // status.
            if (!response.isSuccessful()) {
                response.close();
                handleRetryOrNextServer("HTTP Error: " + response.code());
                return;
            }

            if (response.body() == null) return;

            JSONObject json =
                    new JSONObject(response.body().string());

            JSONObject headers =
                    json.getJSONObject("headers");

            String referer = headers.getString("Referer");
            String origin = headers.getString("Origin");

            JSONArray sources =
                    json.getJSONArray("sources");

            if (sources.length() == 0) {
                handleRetryOrNextServer("Empty sources");
                return;
            }

            String streamUrl =
                    sources.getJSONObject(0).getString("url");

            JSONArray subtitles =
                    json.optJSONArray("subtitles");

            // Cleared so the audio button shows in-stream tracks and getCategory reports "audio N"
            // for this source.
            isHiAnimeSource = false;

            runOnUiThread(() ->
                    playStream(streamUrl, referer, origin, subtitles));

        } catch (Exception e) {

            Log.e("STREAM_API", "Stream request error", e);
            handleRetryOrNextServer(e.getMessage());
        }
    }).start();
}

/**
 * Moves to the next server with a fresh request. onPlayerError and playStream also call it,
 * bypassing the retry count; on the anime paths the list is empty and it returns at once. Once the
 * index passes the end, only the "No working server" message follows.
 */
@SuppressLint("StaticFieldLeak")
private void tryNextServer() {

    if (serverList == null || serverList.isEmpty()) return;

    currentServerIndex++;

    if (currentServerIndex >= serverList.size()) {
        runOnUiThread(() -> {
            loadingSpinner.setVisibility(View.GONE);
            Toast.makeText(this,
                    "No working server",
                    Toast.LENGTH_SHORT).show();
        });
        return;
    }

    requestStreamFromServer(serverList.get(currentServerIndex));
}

    /**
     * Runs on the worker thread of the failed request, and each retry starts another thread. With
     * MAX_RETRY 3, failures that bring retryCount to 1 and 2 retry the same server, and the third
     * resets it to 0 and moves on.
     */
    private void handleRetryOrNextServer(String error) {

        retryCount++;

        Log.e("STREAM_RETRY",
                "Retry " + retryCount + " failed: " + error);

        if (retryCount < MAX_RETRY) {
            // retry same server
            requestStreamFromServer(serverList.get(currentServerIndex));
        } else {
            // reset retry & move next server
            retryCount = 0;
            tryNextServer();
        }
    }

    /**
     * Must run after initViews, since it writes the title and thumbnail views. Only the four type
     * branches read ids; any other contentType leaves episodeId and contentId null and the title
     * empty.
     */
    private void readIntentData() {
        Intent i = getIntent();
        // Normalized first, because every branch below compares against the normalized value.
        contentType = normalizeContentType(i.getStringExtra("type"));
        animeTitle = i.getStringExtra("title");
        posterUrl = i.getStringExtra("poster");
        // An empty banner extra counts as absent, so the poster is used instead.
        String banner = i.getStringExtra("banner");
        if (banner != null && !banner.isEmpty()) {
            bannerUrl = banner;
        }
        category = i.getStringExtra("category");

        if ("anime_movie".equals(contentType)) {
            episodeId = i.getStringExtra("episodeId");
            contentId = i.getStringExtra("contentId");
            videoTitle.setText(animeTitle != null ? animeTitle : "");
        }

        else if ("anime_series".equals(contentType)
                || "anime_ova".equals(contentType)
                || "anime_ona".equals(contentType)
                || "anime_special".equals(contentType)) {

            episodeId = i.getStringExtra("episodeId");
            contentId = i.getStringExtra("contentId");
            // Defaults are episode 1 and a season size of 0; see totalSeasonEpisodes.
            episodeNumber = i.getIntExtra("episodeNumber", 1);
            totalSeasonEpisodes = i.getIntExtra("totalSeasonEpisodes", 0);
            // Example: episode 3 of "Title" shows "Episode 3 • Title".
            videoTitle.setText("Episode " + episodeNumber + " \u2022 " +
                    (animeTitle != null ? animeTitle : ""));
        }

        else if ("show_movie".equals(contentType)) {
            episodeId = i.getStringExtra("episodeId");
            contentId = i.getStringExtra("contentId");
            videoTitle.setText(animeTitle != null ? animeTitle : "");
        }

        else if ("show_tv".equals(contentType)) {
            episodeId = i.getStringExtra("episodeId");
            contentId = i.getStringExtra("contentId");
            seasonNumber = i.getIntExtra("seasonNumber", 1);
            episodeNumber = i.getIntExtra("episodeNumber", 1);
            totalSeasonEpisodes = i.getIntExtra("totalSeasonEpisodes", 0);

            // Example: season 2, episode 5 shows "S2 • EP 5 • Title".
            videoTitle.setText(
                    "S" + seasonNumber +
                            " \u2022 EP " + episodeNumber +
                            " \u2022 " + (animeTitle != null ? animeTitle : "")
            );
        }

        // Poster / Banner
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            // The banner wins over the poster; with neither, the thumbnail keeps whatever the
            // layout set.
            Glide.with(this).load(bannerUrl).into(playerThumbnail);
        } else if (posterUrl != null) {
            Glide.with(this).load(posterUrl).into(playerThumbnail);
        }
    }

    private void initViews() {

        playerView = findViewById(R.id.playerView);
        playerThumbnail = findViewById(R.id.player_thumbnail);
        loadingSpinner = findViewById(R.id.loadingSpinner);

        btnBack = findViewById(R.id.exo_back);
        topLeftControls = findViewById(R.id.top_left_controls);
        btnLock = findViewById(R.id.exo_lock);
        btnAspectRatio = findViewById(R.id.exo_aspect_ratio);
        btnReplay = findViewById(R.id.btnReplay);
        topRightControls = findViewById(R.id.top_right_controls);
        btnVolume = findViewById(R.id.exo_volume);
        btnDownload = findViewById(R.id.exo_download);
        btnPip = findViewById(R.id.exo_pip);
        btnSettings = findViewById(R.id.btn_settings);

        centerControls = findViewById(R.id.center_controls);
        btnRewind = findViewById(R.id.exo_rewind_15);
        btnPlayPause = findViewById(R.id.custom_play_pause);
        btnForward = findViewById(R.id.exo_forward_10);

        bottomControls = findViewById(R.id.bottom_controls);
        currentTimeText = findViewById(R.id.exo_current_time);
        totalTimeText = findViewById(R.id.exo_total_time);
        timeBar = findViewById(R.id.standalone_progress);

        videoTitle = findViewById(R.id.exo_title);
        btnQuality = findViewById(R.id.exo_quality);
        btnSpeed = findViewById(R.id.exo_speed);
        btnSubtitles = findViewById(R.id.btn_subtitles_toggle);
        btnAudioTrack = findViewById(R.id.exo_audio_track);

        volumeSliderContainer = findViewById(R.id.volume_slider_container);
        volumeIcon = findViewById(R.id.volume_icon);
        volumeSeekBar = findViewById(R.id.volume_seekbar);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            Toast.makeText(this, "Audio system unavailable", Toast.LENGTH_SHORT).show();
            return;
        }

        // Attached last, after every view and the audio manager are in place, because the handlers
        // use them.
        setupClickListeners();
    }

/**
 * Maps short intent types to the anime_ names used everywhere else, with null counting as
 * anime_series. Input is lowercased and trimmed first, so " OVA" becomes "anime_ova" and "TV"
 * becomes "anime_series"; values outside the table, such as "show_tv", pass through lowercased.
 */
private String normalizeContentType(String type) {

    if (type == null) return "anime_series";

    // toLowerCase without an argument follows the default locale.
    type = type.toLowerCase().trim();

    if (type.equals("ova") || type.equals("anime_ova")) {
        return "anime_ova";
    }

    if (type.equals("ona") || type.equals("anime_ona")) {
        return "anime_ona";
    }

    if (type.equals("special") || type.equals("anime_special")) {
        return "anime_special";
    }

    if (type.equals("movie") || type.equals("anime_movie")) {
        return "anime_movie";
    }

    if (type.equals("tv") || type.equals("series") || type.equals("anime_series")) {
        return "anime_series";
    }

    return type;
}
/**
 * Returns episodeId for every content type; each branch gives the same value.
 */
private String getVideoId() {

    if ("anime_series".equals(contentType)
            || "anime_ova".equals(contentType)
            || "anime_ona".equals(contentType)
            || "anime_special".equals(contentType)) {

        return episodeId;
    }

    if ("anime_movie".equals(contentType)) {
        return episodeId;
    }

    return episodeId;
}
/**
 * The anime series types and show_tv report their episode; anime_movie, show_movie and any other
 * type report 1.
 */
private int getEpisodeNumber() {

    if ("anime_series".equals(contentType)
            || "anime_ova".equals(contentType)
            || "anime_ona".equals(contentType)
            || "anime_special".equals(contentType)) {

        return episodeNumber;
    }

    if ("show_tv".equals(contentType)) {
        return episodeNumber;
    }

    return 1;  // Movie
}
/**
 * The value saved with watch progress, used to load it back, and passed on as the next episode's
 * category. For the app2 source it is sub or dub; otherwise it is "audio N" from the selected
 * audio track, so index 1 gives "audio 2", which onTracksChanged parses back into the same track.
 */
private String getCategory() {

    if (isHiAnimeSource) {
        return currentCategory; // sub / dub
    }

    // ExtractVideo source

    if (selectedAudioIndex >= 0) {
        return "audio " + (selectedAudioIndex + 1);
    }

    return category != null ? category : "audio 1";
}
/**
 * Counts audio tracks across groups in order and stores the position of the first selected one;
 * with none selected, selectedAudioIndex keeps its old value. Example: groups of 2 and 3 audio
 * tracks, with the first track of the second group selected, give index 2.
 */
private void detectCurrentAudioTrack() {

    if (exoPlayer == null) return;

    Tracks tracksInfo = exoPlayer.getCurrentTracks();
    int audioCount = 0;

    for (Tracks.Group group : tracksInfo.getGroups()) {

        if (group.getType() == C.TRACK_TYPE_AUDIO) {

            for (int i = 0; i < group.length; i++) {

                if (group.isTrackSelected(i)) {
                    selectedAudioIndex = audioCount;
                    Log.d("AUDIO_TRACK", "Detected audio index: " + selectedAudioIndex);
                    return;
                }

                audioCount++;
            }
        }
    }
}
private void setupClickListeners() {

        // After the ended state the replay button replaces the center row; restarting from 0
        // brings the normal row back.
        btnReplay.setOnClickListener(v -> {
            if (exoPlayer != null) {
                exoPlayer.seekTo(0);
                exoPlayer.play();

                showNormalCenterControls();
            }
        });

        btnBack.setOnClickListener(v->exitPlayer());
        btnLock.setOnClickListener(v -> toggleLock());
        btnAspectRatio.setOnClickListener(v -> showResizeDialog());
        btnVolume.setOnClickListener(v -> toggleVolumeSlider());

        btnDownload.setOnClickListener(v -> showDownloadDialog());


        btnPip.setOnClickListener(v -> enterPipMode());
        btnSettings.setOnClickListener(v -> showSettingsMenu());

        btnPlayPause.setOnClickListener(v -> togglePlayPause());
        btnRewind.setOnClickListener(v -> rewind());
        btnForward.setOnClickListener(v -> forward());

        btnQuality.setOnClickListener(v -> showQualityDialog());
        btnSpeed.setOnClickListener(v -> showSpeedDialog());
        btnSubtitles.setOnClickListener(v -> showSubtitlesDialog());
        // The app2 source switches between JPN and ENG streams; other sources choose among audio
        // tracks within one stream.
        btnAudioTrack.setOnClickListener(v -> {
            if (isHiAnimeSource) {
                showLanguageDialog();
            } else {
                showAudioDialog();
            }
        });


        timeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is held while dragging and resumed on release, so release also starts a
                // stream that was paused before the drag.
                if (exoPlayer != null)
                    exoPlayer.pause();
                uiHandler.removeCallbacks(autoHideRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || exoPlayer == null) return;

                long duration = exoPlayer != null ? exoPlayer.getDuration() : 0;
                if (duration <= 0) return;

                // Example: a 1,200,000 ms stream at progress 250 seeks to 300,000 ms, shown as
                // 05:00. The seek happens on every move, not only on release.
                long toSeek = duration * progress / 1000;
                exoPlayer.seekTo(toSeek);
                currentTimeText.setText(formatTime(toSeek));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (exoPlayer != null)
                    exoPlayer.play();
                startAutoHideTimer();
            }
        });
    }

    /**
     * JPN stands for the sub category and ENG for dub; a change requests the stream again from
     * app2 at the current position.
     */
    private void showLanguageDialog() {

        ArrayList<String> options = new ArrayList<>();

        if (hasSub) options.add("JPN");
        if (hasDub) options.add("ENG");

        if (options.isEmpty()) {
            Toast.makeText(this, "No audio available", Toast.LENGTH_SHORT).show();
            return;
        }

        // Index 0 is the sub entry and 1 the dub entry when both are listed.
        int checked = currentCategory.equals("sub") ? 0 : 1;

        showRadioSelector(
                "Language",
                options.toArray(new String[0]),
                checked,
                which -> {

                    String newCategory;

                    // With a single option, the pick maps to whichever category is available.
                    if (hasSub && hasDub) {
                        newCategory = (which == 0) ? "sub" : "dub";
                    } else {
                        newCategory = hasSub ? "sub" : "dub";
                    }

                    // Choosing the category already playing does nothing.
                    if (!newCategory.equals(currentCategory)) {

                        currentCategory = newCategory;

                        long currentPosition =
                                exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;

                        fetchStreamFromApp2(currentCategory, currentPosition);
                    }
                }
        );
    }

    /**
     * The slider spans 0 to the music stream's maximum and starts at the current level. Both the
     * global auto-hide and the slider's own hide are held while dragging and restarted afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupVolumeSeekBar() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                uiHandler.removeCallbacks(autoHideRunnable);
                uiHandler.removeCallbacks(volumeHideRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes made in code, such as adjustVolume moving the slider, return here so the
                // volume is not set a second time.
                if (!fromUser) return;

                // Flag 0 changes the level without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                updateVolumeIcon(progress);

                // Reset hide timer while dragging
                uiHandler.removeCallbacks(volumeHideRunnable);
                uiHandler.postDelayed(volumeHideRunnable, 4000);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                startAutoHideTimer();

                // Start hide timer after touch ends
                uiHandler.removeCallbacks(volumeHideRunnable);
                uiHandler.postDelayed(volumeHideRunnable, 4000);
            }
        });
    }

/**
 * Saves progress before pausing and finishing, without the 10 s threshold that watchSaveRunnable
 * applies, so the stored position is where the user left.
 */
private void exitPlayer() {

    if (exoPlayer != null) {
        watchProgressManager.saveWatchTime(
                getVideoId(),
                contentId,
                animeTitle,
                posterUrl,
                bannerUrl,
                contentType,
                getCategory(),
                getEpisodeNumber(),
                totalSeasonEpisodes,
                seasonNumber,
                exoPlayer.getCurrentPosition(),
                exoPlayer.getDuration()
        );

        exoPlayer.pause();
    }

    finish();
}

    /**
     * Opening shows the slider for 4 s; closing by hand drops its pending hide. Both cancel the
     * global auto-hide first, and only opening restarts it.
     */
    private void toggleVolumeSlider() {

        uiHandler.removeCallbacks(volumeHideRunnable);
        uiHandler.removeCallbacks(autoHideRunnable); // pause global auto-hide

        if (volumeSliderContainer.getVisibility() == View.VISIBLE) {

            // CLOSE manually
            volumeSliderContainer.setVisibility(View.GONE);

        } else {

            // OPEN volume bar
            volumeSliderContainer.setVisibility(View.VISIBLE);

            uiHandler.postDelayed(volumeHideRunnable, 4000);

            // restart global hide later
            startAutoHideTimer();
        }
    }

    /**
     * Field initializers run at construction, before onCreate, so the listeners set up there
     * already refer to this runnable.
     */
    private final Runnable volumeHideRunnable = () -> {
        if (volumeSliderContainer != null) {
            volumeSliderContainer.setVisibility(View.GONE);
        }
    };


    private void updateVolumeIcon(int volume) {
        if (volume == 0) {
            volumeIcon.setImageResource(R.drawable.ic_volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume_on);
        }
    }

    /**
     * Builds a page URL from the content type and opens it in WebViewActivity. Shows search by
     * title; anime uses contentId and the episode, with 1 for movies. For any other type the URL
     * stays empty.
     */
    private void showDownloadDialog() {
        try {
            String url = "";

            if ("show_movie".equals(contentType) || "show_tv".equals(contentType)) {

                // Only spaces are replaced with %20; other characters go into the URL as they are.
                String title = (animeTitle != null) ? animeTitle.replace(" ", "%20") : "";
                url = Config.MOVIE_PROMO+"/search?keyword=" + title;

            }

            else if ("anime_movie".equals(contentType)) {

                url = Config.ANIME_DOWNLOAD_BASE + "/download?id=" + contentId + "&ep=1";

            }

            else if ("anime_series".equals(contentType)
                    || "anime_ova".equals(contentType)
                    || "anime_ona".equals(contentType)
                    || "anime_special".equals(contentType)) {

                int episode = getEpisodeNumber();

                url = Config.ANIME_DOWNLOAD_BASE + "/download?id=" + contentId + "&ep=" + episode;
            }

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to open download page", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists Off plus one entry per subtitle in currentSubtitles order, the same order as
     * subtitleLanguages. With no subtitles, a placeholder entry stands in, and picking it turns
     * subtitles off.
     */
    private void showSubtitlesDialog() {

        try {
            ArrayList<String> langs = new ArrayList<>();
            langs.add("Off");

            if (currentSubtitles != null && currentSubtitles.length() > 0) {
                for (int i = 0; i < currentSubtitles.length(); i++) {
                    JSONObject sub = currentSubtitles.getJSONObject(i);
                    langs.add(sub.optString("lang", "Subtitle"));
                }
            } else {
                langs.add("No subtitles available");
            }

            showRadioSelector(
                    "Subtitles",
                    langs.toArray(new String[0]),
                    selectedSubtitleIndex,
                    which -> {

                        // The placeholder is matched by its text, and selecting it leaves
                        // selectedSubtitleIndex at 0 through applySubtitles.
                        if (langs.get(which).equals("No subtitles available")) {
                            applySubtitles(0);
                            return;
                        }

                        selectedSubtitleIndex = which;
                        applySubtitles(which);
                    }
            );

        } catch (Exception e) {
            Log.e("SUBTITLE_DIALOG", "Error showing subtitles", e);
        }
    }
    /**
     * Selects by preferred language code rather than by a fixed track, after clearing any text
     * override. Entry 0 disables the text type; entry 2 with subtitleLanguages ["ar", "en"]
     * prefers "en".
     */
    private void applySubtitles(int which) {
        if (exoPlayer == null || trackSelector == null) return;

        DefaultTrackSelector.Parameters.Builder params =
                trackSelector.buildUponParameters()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT);

        // Stored here as well, so the dialog pre-checks the right entry when the call comes from
        // autoSelectEnglishSubtitle.
        selectedSubtitleIndex = which;
        if (which == 0) {
            // Turn off subtitles
            params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
            trackSelector.setParameters(params);
            return;
        }

        // Turn on subtitles
        params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);

        // dialog index -> subtitle list index (0 is "Off")
        String lang = subtitleLanguages.get(which - 1);
        params.setPreferredTextLanguage(lang);

        trackSelector.setParameters(params);
    }
    @OptIn(markerClass = UnstableApi.class)

    private void initializePlayer() {
        try {

            trackSelector = new DefaultTrackSelector(this);

            exoPlayer = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();

            // Nothing plays until playStream sets playWhenReady from the auto-play preference.
            exoPlayer.setPlayWhenReady(false);

            if (playerView != null) {
                playerView.setPlayer(exoPlayer);
                // The custom overlay replaces the built-in controller.
                playerView.setUseController(false);

                if (playerView.getSubtitleView() != null) {
                    playerView.getSubtitleView().setVisibility(View.VISIBLE);
                }
            }

            // The listeners need both the player and the track selector, so they are added after
            // both exist.
            setupPlayerListeners();

        } catch (Exception e) {
            Log.e("PlayerTest", "Player initialization failed", e);
            Toast.makeText(this, "Player initialization failed", Toast.LENGTH_SHORT).show();
        }
    }

@OptIn(markerClass = UnstableApi.class)
private void setupPlayerListeners() {

    exoPlayer.addListener(new Player.Listener() {

        @Override
        public void onTracksChanged(@NonNull Tracks tracks) {

            // Keeps selectedAudioIndex in step with the player's own pick before any intent
            // override is applied.
            detectCurrentAudioTrack();

            // Apply audio from category (only once)
            if (!audioAppliedFromIntent
                    && category != null
                    && category.startsWith("audio")) {

                try {
                    // Example: "audio 2" becomes " 2", then 2, then index 1. A value that does not
                    // parse throws, is logged, and subtitle selection still runs.
                    int targetIndex = Integer.parseInt(
                            category.replace("audio", "").trim()
                    ) - 1;

                    // return leaves the whole callback, so subtitle auto-selection is skipped for
                    // this call; the same holds after a successful override below.
                    if (targetIndex < 0) return;

                    int audioCount = 0;

                    // Walks audio tracks in the same flat order as detectCurrentAudioTrack.
                    for (Tracks.Group group : tracks.getGroups()) {

                        if (group.getType() != C.TRACK_TYPE_AUDIO) continue;

                        TrackGroup trackGroup = group.getMediaTrackGroup();

                        for (int i = 0; i < group.length; i++) {

                            if (audioCount == targetIndex) {

                                TrackSelectionOverride override =
                                        new TrackSelectionOverride(
                                                trackGroup,
                                                Collections.singletonList(i)
                                        );

                                // Earlier audio overrides are dropped so only the chosen track is
                                // forced.
                                DefaultTrackSelector.Parameters.Builder params =
                                        trackSelector.buildUponParameters()
                                                .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                                .addOverride(override);

                                trackSelector.setParameters(params);

                                selectedAudioIndex = targetIndex;
                                audioAppliedFromIntent = true;

                                Log.d("PLAYER_AUDIO",
                                        "Applied audio track: " + category);
                                return;
                            }

                            audioCount++;
                        }
                    }

                } catch (Exception e) {
                    Log.e("PLAYER_AUDIO", "Audio apply error", e);
                }
            }

            // Subtitle auto-selection
            autoSelectEnglishSubtitle();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Playing hides the thumbnail and spinner and starts the once-a-second progress
            // updates; stopping cancels them.
            updatePlayPauseIcon(isPlaying);

            if (isPlaying) {
                if (playerThumbnail != null)
                    playerThumbnail.setVisibility(View.GONE);

                if (loadingSpinner != null)
                    loadingSpinner.setVisibility(View.GONE);

                uiHandler.post(progressRunnable);

            } else {
                uiHandler.removeCallbacks(progressRunnable);
            }
        }

        // Handles buffering, ready and ended in a task posted to uiHandler. On ended with
        // auto-next on, it tries to start the next episode and returns; otherwise it falls back to
        // the replay button.
        @Override
        public void onPlaybackStateChanged(int state) {

            uiHandler.post(() -> {

                if (loadingSpinner == null) return;

                if (state == Player.STATE_BUFFERING) {

                    loadingSpinner.setVisibility(View.VISIBLE);

                }
                else if (state == Player.STATE_READY) {

                    loadingSpinner.setVisibility(View.GONE);

                    // Fills the total time label at once instead of waiting for the first progress
                    // tick.
                    updateTotalTime();
                    showNormalCenterControls();
                    updatePlayPauseIcon(exoPlayer.isPlaying());

                }
                else if (state == Player.STATE_ENDED) {

                    loadingSpinner.setVisibility(View.GONE);

                    try {

                        // A series type that is past its season falls through the show_tv check,
                        // which does not match, and on to the replay button.
                        if (isAutoNextEnabled) {

                            // =========================
                            // ANIME
                            // =========================
                            if (("anime_series".equals(contentType)
                                    || "anime_ova".equals(contentType)
                                    || "anime_ona".equals(contentType)
                                    || "anime_special".equals(contentType))) {

                                // Example: episode 12 of 12 gives 13, which is past the season, so
                                // the replay button shows instead.
                                int nextEpisode = episodeNumber + 1;

                                if (nextEpisode <= totalSeasonEpisodes) {

                                    // The app2 source needs the next episode's own episodeId,
                                    // found in the episode list; the other series path builds its
                                    // request from episodeNumber.
                                    if (isHiAnimeSource) {

                                        new Thread(() -> {
                                            try {

                                                // Keeps the part of episodeId before the first "?",
                                                // used as the path segment of the episodes request.
                                                String id = episodeId.split("\\?")[0];

                                                String url =
                                                        Config.MAIN_ANIME_BASE +
                                                                "/api/v2/hianime/anime/" + id +
                                                                "/episodes";

                                                Request req =
                                                        new Request.Builder()
                                                                .url(url)
                                                                .get()
                                                                .build();

                                                Response res =
                                                        httpClient.newCall(req).execute();

                                                if (!res.isSuccessful() || res.body() == null)
                                                    return;

                                                JSONObject json =
                                                        new JSONObject(res.body().string());

                                                JSONArray episodes =
                                                        json.getJSONObject("data")
                                                                .getJSONArray("episodes");

                                                String nextEpisodeId = null;

                                                for (int i = 0; i < episodes.length(); i++) {

                                                    JSONObject ep =
                                                            episodes.getJSONObject(i);

                                                    // Matches by episode number, not by position in the
                                                    // list.
                                                    if (ep.getInt("number") == nextEpisode) {

                                                        nextEpisodeId =
                                                                ep.getString("episodeId");

                                                        break;
                                                    }
                                                }

                                                if (nextEpisodeId == null) return;

                                                String finalNextId = nextEpisodeId;

                                                runOnUiThread(() -> {

                                                    Intent i =
                                                            new Intent(
                                                                    PlayerActivity.this,
                                                                    PlayerActivity.class
                                                            );

                                                    i.putExtra("type", contentType);
                                                    i.putExtra("title", animeTitle);
                                                    i.putExtra("poster", posterUrl);
                                                    i.putExtra("banner", bannerUrl);
                                                    // getCategory carries sub/dub or "audio N" into the
                                                    // new instance.
                                                    i.putExtra("category", getCategory());
                                                    i.putExtra("contentId", contentId);
                                                    i.putExtra("episodeNumber", nextEpisode);
                                                    i.putExtra("episodeId", finalNextId);
                                                    i.putExtra("totalSeasonEpisodes", totalSeasonEpisodes);

                                                    startActivity(i);
                                                    // Finishing after starting the next instance leaves
                                                    // a single player screen on the stack.
                                                    finish();
                                                });

                                            } catch (Exception e) {
                                                Log.e("AUTO_NEXT_HIANIME", "Error", e);
                                            }
                                        }).start();

                                    } else {

                                        // This path requests episodes by number, so the same
                                        // episodeId is passed and only episodeNumber changes.
                                        Intent i = new Intent(
                                                PlayerActivity.this,
                                                PlayerActivity.class
                                        );

                                        i.putExtra("type", contentType);
                                        i.putExtra("title", animeTitle);
                                        i.putExtra("poster", posterUrl);
                                        i.putExtra("banner", bannerUrl);
                                        i.putExtra("category", getCategory());
                                        i.putExtra("contentId", contentId);
                                        i.putExtra("episodeId", episodeId);
                                        i.putExtra("episodeNumber", nextEpisode);
                                        i.putExtra("totalSeasonEpisodes", totalSeasonEpisodes);

                                        startActivity(i);
                                        finish();
                                    }

                                    // Returns without the replay fallback, since a new activity
                                    // has started or the lookup thread is still running.
                                    return;
                                }
                            }

                            // =========================
                            // SHOWS (TV)
                            // =========================
                            if ("show_tv".equals(contentType)) {

                                int nextEpisode = episodeNumber + 1;

                                if (nextEpisode <= totalSeasonEpisodes) {

                                    new Thread(() -> {
                                        try {

                                            // The show info lists every episode with its season
                                            // and number.
                                            String url =
                                                    Config.MOVIE_BASE +
                                                            "/movies/himovies/info?id="
                                                            + contentId;

                                            Request req =
                                                    new Request.Builder()
                                                            .url(url)
                                                            .get()
                                                            .build();

                                            Response res =
                                                    httpClient.newCall(req).execute();

                                            if (!res.isSuccessful()
                                                    || res.body() == null) return;

                                            JSONObject json =
                                                    new JSONObject(res.body().string());

                                            JSONArray episodes =
                                                    json.getJSONArray("episodes");

                                            String nextEpisodeId = null;

                                            for (int i = 0; i < episodes.length(); i++) {

                                                JSONObject ep =
                                                        episodes.getJSONObject(i);

                                                int epNum = ep.getInt("number");
                                                int season = ep.getInt("season");

                                                // Both season and number must match, so the next
                                                // episode is looked up within the current season
                                                // only.
                                                if (season == seasonNumber
                                                        && epNum == nextEpisode) {

                                                    nextEpisodeId =
                                                            ep.getString("id");
                                                    break;
                                                }
                                            }

                                            if (nextEpisodeId == null) return;

                                            String finalNextId = nextEpisodeId;

                                            runOnUiThread(() -> {

                                                Intent i =
                                                        new Intent(
                                                                PlayerActivity.this,
                                                                PlayerActivity.class
                                                        );

                                                // The type is passed as the literal "show_tv", which
                                                // normalizeContentType leaves unchanged in the new
                                                // instance.
                                                i.putExtra("type", "show_tv");
                                                i.putExtra("title", animeTitle);
                                                i.putExtra("poster", posterUrl);
                                                i.putExtra("banner", bannerUrl);
                                                i.putExtra("category", getCategory());
                                                i.putExtra("contentId", contentId);
                                                i.putExtra("seasonNumber", seasonNumber);
                                                i.putExtra("episodeNumber", nextEpisode);
                                                i.putExtra("episodeId", finalNextId);
                                                i.putExtra("totalSeasonEpisodes",
                                                        totalSeasonEpisodes);

                                                startActivity(i);
                                                finish();
                                            });

                                        } catch (Exception e) {
                                            Log.e("AUTO_NEXT_TV",
                                                    "Next episode load failed", e);
                                        }
                                    }).start();

                                    // Returns while the lookup thread runs, skipping the replay
                                    // fallback.
                                    return;
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.e("AUTO_NEXT", "Auto next error", e);
                    }

                    // fallback
                    showReplayButton();
                }
            });
        }

        // Shows the error code name and cause, then asks for the next server. For show types this
        // skips the current server's remaining retries; on the anime paths the list is empty and
        // nothing further happens.
        @Override
        public void onPlayerError(@NonNull PlaybackException error) {

            String errorMsg = "Error: " + error.getErrorCodeName();

            // The cause's message, when present, adds a second line to the toast.
            if (error.getCause() != null) {
                errorMsg += "\n" + error.getCause().getMessage();
            }

            String finalMsg = errorMsg;

            runOnUiThread(() ->
                    Toast.makeText(
                            PlayerActivity.this,
                            finalMsg,
                            Toast.LENGTH_LONG
                    ).show()
            );

            tryNextServer();
        }
    });
}

    /**
     * Stops the progress ticks so the bar stays where playback ended.
     */
    private void showReplayButton() {
        btnRewind.setVisibility(View.GONE);
        btnPlayPause.setVisibility(View.GONE);
        btnForward.setVisibility(View.GONE);
        btnReplay.setVisibility(View.VISIBLE);

        uiHandler.removeCallbacks(progressRunnable);
    }
    private void showNormalCenterControls() {
        btnRewind.setVisibility(View.VISIBLE);
        btnPlayPause.setVisibility(View.VISIBLE);
        btnForward.setVisibility(View.VISIBLE);
        btnReplay.setVisibility(View.GONE);
    }

/**
 * A pending auto-hide is cancelled first and restarted when showing. Hiding also closes the volume
 * slider.
 */
private void showControls(boolean show) {
    uiHandler.removeCallbacks(autoHideRunnable);

    if (show) {

        // Locked shows only the top-left row; the other rows stay hidden.
        if (isLocked) {
            topLeftControls.setVisibility(View.VISIBLE);
        } else {
            topLeftControls.setVisibility(View.VISIBLE);
            topRightControls.setVisibility(View.VISIBLE);
            centerControls.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
        }

        isControllerVisible = true;
        startAutoHideTimer();

    } else {
        topLeftControls.setVisibility(View.GONE);
        topRightControls.setVisibility(View.GONE);
        centerControls.setVisibility(View.GONE);
        bottomControls.setVisibility(View.GONE);
        volumeSliderContainer.setVisibility(View.GONE);

        isControllerVisible = false;
    }
}


    /**
     * Example: 90,000 ms into a 1,440,000 ms stream gives progress 62 and the labels 01:30 and
     * 24:00. Nothing updates while the duration is unknown.
     */
    private void updateProgress() {
        if (exoPlayer == null) return;

        long position = exoPlayer.getCurrentPosition();
        long duration = exoPlayer != null ? exoPlayer.getDuration() : 0;

        if (duration > 0) {
            // The multiplication happens in long before the cast, so long streams do not overflow;
            // the result stays at most 1000 while position does not exceed duration.
            int progress = (int) (position * 1000 / duration);
            timeBar.setProgress(progress);
            currentTimeText.setText(formatTime(position));
            totalTimeText.setText(formatTime(duration));
        }
    }

    private void updateTotalTime() {
        if (exoPlayer == null) return;

        long duration = exoPlayer != null ? exoPlayer.getDuration() : 0;
        if (duration > 0) {
            totalTimeText.setText(formatTime(duration));
        }
    }

    /**
     * Minutes are not wrapped into hours: 3,725,000 ms is 62 minutes and 5 seconds, shown as
     * "62:05".
     */
    private String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));
    }


    /**
     * Called through runOnUiThread by every resolution path. It replaces the player's media with a
     * source whose HTTP requests carry the given headers, side-loads each subtitle as VTT, starts
     * per the auto-play setting, and seeks to a saved position above 5 s. An exception goes to
     * tryNextServer.
     */
    private void playStream(String videoUrl, String referer,
                            String origin, JSONArray subtitles) {

        try {

            // Kept so the subtitle dialog can label its entries.
            currentSubtitles = subtitles;

            // New stream: reset auto subtitle
            subtitleAutoApplied = false;

            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            headers.put("Origin", origin);

            MediaItem.Builder mediaBuilder = new MediaItem.Builder().setUri(Uri.parse(videoUrl));

            // Built fresh for each stream, so earlier subtitle entries do not carry over.
            ArrayList<MediaItem.SubtitleConfiguration> subtitleConfigs = new ArrayList<>();
            subtitleConfigs.clear();
            subtitleLanguages.clear();

            if (subtitles != null) {
                for (int i = 0; i < subtitles.length(); i++) {

                    JSONObject sub = subtitles.getJSONObject(i);

                    // A subtitle without "url" throws, failing the whole call into tryNextServer.
                    String url = sub.getString("url");
                    String lang = sub.optString("lang", "Subtitle");
                    // The language code is the first two letters of the lowercased label, for
                    // example "English" becomes "en". autoSelectEnglishSubtitle matches on this
                    // code. A shorter label is its own code.
                    String code = lang.toLowerCase().substring(0, Math.min(2, lang.length()));

                    subtitleLanguages.add(code);

                    // Code and label are both set so track selection can prefer a subtitle by code
                    // while the label keeps the full name.
                    subtitleConfigs.add(
                            new MediaItem.SubtitleConfiguration.Builder(Uri.parse(url))
                                    .setMimeType(MimeTypes.TEXT_VTT)
                                    .setLanguage(code)
                                    .setLabel(lang)
                                    .build()
                    );
                }
            }

            mediaBuilder.setSubtitleConfigurations(subtitleConfigs);

            MediaItem mediaItem = mediaBuilder.build();

            // Every request made through this factory carries both headers; a new factory is built
            // for each stream.
            DefaultHttpDataSource.Factory dataSourceFactory =
                    new DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers);

            DefaultMediaSourceFactory mediaFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            // setMediaSource replaces whatever was loaded, so a sub/dub switch reuses this same
            // player.
            exoPlayer.setMediaSource(mediaFactory.createMediaSource(mediaItem));
            exoPlayer.prepare();

            // Auto-select English subtitle once per stream
            runOnUiThread(() -> autoSelectEnglishSubtitle());

            // The callback gives whole seconds: 125 seeks to 125,000 ms, while 5 or less is
            // ignored and the stream starts at 0.
            watchProgressManager.loadWatchTime(
                    getVideoId(),
                    getEpisodeNumber(),
                    getCategory(),
                    savedSeconds -> runOnUiThread(() -> {
                        // The player may have been released by the time the saved position
                        // arrives, hence the null check.
                        if (exoPlayer != null && savedSeconds > 5) {
                            exoPlayer.seekTo(savedSeconds * 1000L);
                        }
                    })
            );

            exoPlayer.setPlayWhenReady(isAutoPlayEnabled);

        } catch (Exception e) {
            Log.e("PLAYER_STREAM", "Play error", e);
            // On the anime paths the server list is empty, so this ends with the error logged.
            tryNextServer();
        }
    }

    /**
     * Acts once per stream: prefers the first "en" code and otherwise takes the first subtitle, so
     * subtitles come on whenever the stream lists any. Example: ["ar", "en"] gives index 2.
     */
    private void autoSelectEnglishSubtitle() {

        if (subtitleAutoApplied
                || subtitleLanguages == null
                || subtitleLanguages.isEmpty()) return;

        int index = -1;

        for (int i = 0; i < subtitleLanguages.size(); i++) {
            if (subtitleLanguages.get(i).equalsIgnoreCase("en")) {
                // The dialog's entry 0 is Off, so list position 1 becomes dialog index 2.
                index = i + 1; // +1 for the "Off" entry
                break;
            }
        }

        if (index != -1) {
            selectedSubtitleIndex = index;
            applySubtitles(index);
        } else {
            // No English: use the first subtitle
            selectedSubtitleIndex = 1;
            applySubtitles(1);
        }

        subtitleAutoApplied = true;
    }

    /**
     * A missing preference counts as enabled.
     */
    private void loadAutoPlayPreference() {
        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        isAutoPlayEnabled = prefs.getBoolean(KEY_AUTO_PLAY, true);
    }

    private void loadAutoNextPreference() {
        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // A missing preference counts as enabled.
        isAutoNextEnabled = prefs.getBoolean(KEY_AUTO_NEXT, true);
    }

    private void togglePlayPause() {
        if (exoPlayer == null) return;

        if (exoPlayer.isPlaying()) {
            exoPlayer.pause();
        } else {
            exoPlayer.play();
        }
    }

    /**
     * Jumps 15 s back, not before 0.
     */
    private void rewind() {
        if (exoPlayer == null) return;
        long pos = exoPlayer.getCurrentPosition();
        exoPlayer.seekTo(Math.max(0, pos - 15000));
    }

    /**
     * Jumps 15 s ahead, capped at the duration; skipped while the duration is unknown.
     */
    private void forward() {
        if (exoPlayer == null) return;
        long pos = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();
        if (duration > 0) {
            exoPlayer.seekTo(Math.min(duration, pos + 15000));
        }
    }
    /**
     * Receives the index of the picked option, which is also the id of its radio button.
     */
    private interface OnOptionSelected {
        void onSelected(int index);
    }
    /**
     * Builds one radio button per option, with its id equal to its index, so the listener's
     * checkedId is the option index. The initial check is set before the change listener is
     * attached, so opening does not fire it; choosing another option fires it once and closes the
     * dialog, while tapping the checked option fires nothing.
     */
    private void showRadioSelector(
            String title,
            String[] options,
            int checkedIndex,
            OnOptionSelected listener
    ) {

        View view = getLayoutInflater().inflate(R.layout.dialog_radio_selector, null);

        TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        ImageButton btnClose = view.findViewById(R.id.btnCloseDialog);

        dialogTitle.setText(title);

        // Dynamic radio buttons
        for (int i = 0; i < options.length; i++) {

            RadioButton rb = new RadioButton(this);

            // The first state matches unchecked buttons and the second checked ones;
            // ColorStateList uses the first state that matches.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };

            // The checked color comes from the default tint when one exists, and from a platform
            // blue otherwise.
            int primaryColor = rb.getButtonTintList() != null
                    ? rb.getButtonTintList().getDefaultColor()
                    : getColor(android.R.color.holo_blue_light);

            int[] colors = new int[]{
                    getColor(R.color.dialog_text),  // unchecked dot
                    primaryColor          // checked dot
            };

            rb.setButtonTintList(new ColorStateList(states, colors));

            rb.setText(options[i]);
            // Ids start at 0, matching array indices, which the change listener relies on.
            rb.setId(i);

            rb.setTextSize(15);
            rb.setTextColor(getColor(R.color.dialog_text));
            rb.setTypeface(ResourcesCompat.getFont(this, R.font.poppins_regular));

            rb.setPadding(0, dp(8), 0, dp(8));
            rb.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            ));
            rb.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            radioGroup.addView(rb);

            if (i == checkedIndex) {
                rb.setChecked(true);
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        dialog.show();

        // Close button
        btnClose.setOnClickListener(v -> dialog.dismiss());

        // Attached after the initial check so that pre-selecting an option does not call the
        // listener.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            listener.onSelected(checkedId);
            dialog.dismiss();
        });
    }
    /**
     * Truncates toward zero: at density 2.625, dp(8) is 21 and dp(20) is 52.
     */
    private int dp(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }
    /**
     * Locking hides everything but the top-left row and also hides the aspect-ratio button in it;
     * unlocking brings all back. Both restart the 4 s hide.
     */
    private void toggleLock() {
        isLocked = !isLocked;

        if (isLocked) {
            // Lock Mode

            topRightControls.setVisibility(View.GONE);
            centerControls.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            volumeSliderContainer.setVisibility(View.GONE);

            topLeftControls.setVisibility(View.VISIBLE);
            btnAspectRatio.setVisibility(View.GONE);

            btnLock.setImageResource(R.drawable.ic_unlock);

            // The top-left row is shown in both states, so the overlay counts as visible.
            isControllerVisible = true;

            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.postDelayed(autoHideRunnable, 4000);

        } else {
            // Unlock Mode

            topLeftControls.setVisibility(View.VISIBLE);
            topRightControls.setVisibility(View.VISIBLE);
            centerControls.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            btnAspectRatio.setVisibility(View.VISIBLE);

            btnLock.setImageResource(R.drawable.ic_lock);

            isControllerVisible = true;

            uiHandler.removeCallbacks(autoHideRunnable);
            uiHandler.postDelayed(autoHideRunnable, 4000);
        }
    }
    /**
     * Single taps are confirmed only after the double-tap window, so a double tap does not also
     * toggle the overlay.
     */
    @OptIn(markerClass = UnstableApi.class)

    private void setupGestures() {

        GestureDetector detector =
                new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {

                        if (isLocked) {

                            // Locked: only the lock button row toggles
                            if (topLeftControls.getVisibility() == View.VISIBLE) {
                                // Hiding the row needs no timer; showing it starts the 4 s hide.
                                topLeftControls.setVisibility(View.GONE);
                            } else {
                                topLeftControls.setVisibility(View.VISIBLE);
                                startAutoHideTimer();
                            }

                            return true;
                        }

                        // Unlocked: toggle all controls
                        showControls(!isControllerVisible);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(@NonNull MotionEvent e) {

                        if (!isLocked && exoPlayer != null) {

                            // The left half of the view rewinds and the right half forwards.
                            if (e.getX() < playerView.getWidth() / 2f) {
                                rewind();
                            } else {
                                forward();
                            }
                        }

                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2,
                                            float distanceX, float distanceY) {

                        // Gestures are disabled while locked
                        if (isLocked) return true;

                        // Left half: brightness, right half: volume
                        if (playerView != null && e1.getX() < playerView.getWidth() / 2f) {
                            // GestureDetector's distanceY is the previous position minus the
                            // current one, positive when the finger moves up, and dividing by the
                            // height makes a full-height drag change brightness by 1.0.
                            adjustBrightness(distanceY / playerView.getHeight());
                        } else {
                            // One volume step per scroll event, whatever the distance moved.
                            adjustVolume(distanceY);
                        }

                        return true;
                    }
                });

        // Consumes every touch on the player view so only the detector acts on it.
        playerView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return true;
        });
    }

/**
 * The window brightness is clamped to 0..1. The first call starts from the window's current
 * screenBrightness, or from the system brightness while the window follows the system setting.
 */
@OptIn(markerClass = UnstableApi.class)
@RequiresApi(api = Build.VERSION_CODES.Q)

    private void adjustBrightness(float delta) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Reused across calls, so each scroll continues from the last value instead of reading
            // the window again.
            if (brightness < 0) brightness = lp.screenBrightness;
            // A negative value means the window follows the system setting (0..255): start there.
            if (brightness < 0) brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;

            // Example: seeded from the system level 128, brightness is about 0.502; a delta of 0.1
            // makes it about 0.602.
            brightness += delta;
            brightness = Math.max(0f, Math.min(1f, brightness));

            lp.screenBrightness = brightness;
            // Only this window's brightness changes; the system setting stays as it was.
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            Log.e("PlayerTest", "adjustBrightness error", e);
        }
    }
    @OptIn(markerClass = UnstableApi.class)

    private void adjustVolume(float deltaY) {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // A positive deltaY lowers by one step, and zero or negative raises by one; at a
            // maximum of 15, raising from 15 stays at 15 after the clamp.
            int newVolume = current + (deltaY > 0 ? -1 : 1);
            newVolume = Math.max(0, Math.min(max, newVolume));

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            // This change is not from the user, so the slider listener does not set the volume
            // again.
            volumeSeekBar.setProgress(newVolume);
            updateVolumeIcon(newVolume);
        } catch (Exception e) {
            Log.e("PlayerTest", "adjustVolume error", e);
        }
    }

    private void updatePlayPauseIcon(boolean isPlaying) {
        btnPlayPause.setImageResource(
                isPlaying ? R.drawable.ic_pause : R.drawable.ic_play
        );
    }
    /**
     * Maps the picked mode onto the player view's resize mode and remembers it for the next
     * opening.
     */
    @OptIn(markerClass = UnstableApi.class)

    private void showResizeDialog() {

        String[] modes = {
                "Fill",
                "Fit",
                "Zoom",
                "16:9",
                "4:3"
        };

        showRadioSelector(
                "Resize Mode",
                modes,
                currentAspectRatio,
                value -> {

                    currentAspectRatio = value;

                    switch (value) {
                        case 0: // Fill
                            playerView.setResizeMode(
                                    AspectRatioFrameLayout.RESIZE_MODE_FILL
                            );
                            break;

                        case 1: // Fit
                            playerView.setResizeMode(
                                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                            );
                            break;

                        case 2: // Zoom
                            playerView.setResizeMode(
                                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            );
                            break;

                        // FIXED_WIDTH keeps the view width and derives the height from the video's
                        // aspect ratio; FIXED_HEIGHT does the reverse.
                        case 3: // 16:9
                            playerView.setResizeMode(
                                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                            );
                            break;

                        case 4: // 4:3
                            playerView.setResizeMode(
                                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                            );
                            break;
                    }
                }
        );
    }
    /**
     * Offers Auto plus one entry per distinct video height, keeping the first track found for each
     * height and sorting low to high. Example: heights 1080, 360 and 720 give Auto, 360p, 720p and
     * 1080p.
     */
    @OptIn(markerClass = UnstableApi.class)

    private void showQualityDialog() {

        if (exoPlayer == null) return;

        Tracks tracksInfo = exoPlayer.getCurrentTracks();

        ArrayList<String> options = new ArrayList<>();
        ArrayList<TrackSelectionOverride> overrides = new ArrayList<>();

        options.add("Auto");
        overrides.add(null);

        // Collect the first track for each height
        Map<Integer, TrackSelectionOverride> heightMap = new HashMap<>();

        for (Tracks.Group group : tracksInfo.getGroups()) {

            if (group.getType() != C.TRACK_TYPE_VIDEO) continue;

            TrackGroup trackGroup = group.getMediaTrackGroup();

            for (int i = 0; i < group.length; i++) {

                Format format = group.getTrackFormat(i);

                // Tracks without a known height are left out.
                if (format.height <= 0) continue;

                int height = format.height;

                // Skip heights already added
                if (!heightMap.containsKey(height)) {

                    TrackSelectionOverride override =
                            new TrackSelectionOverride(
                                    trackGroup,
                                    Collections.singletonList(i)
                            );

                    heightMap.put(height, override);
                }
            }
        }

        // Sort heights low -> high
        List<Integer> sortedHeights = new ArrayList<>(heightMap.keySet());
        Collections.sort(sortedHeights);

        // Both lists are rebuilt from scratch so their order follows the sorted heights.
        options.clear();
        overrides.clear();

        // Build the options
        options.add("Auto");
        overrides.add(null);

        for (int height : sortedHeights) {
            options.add(height + "p");
            overrides.add(heightMap.get(height));
        }

        showRadioSelector(
                "Video Quality",
                options.toArray(new String[0]),
                selectedQualityIndex,
                which -> {

                    selectedQualityIndex = which;

                    DefaultTrackSelector.Parameters.Builder params =
                            trackSelector.buildUponParameters()
                                    .clearOverridesOfType(C.TRACK_TYPE_VIDEO);

                    // options and overrides share indices; Auto only clears the video override,
                    // leaving the choice to the track selector.
                    if (which != 0 && overrides.get(which) != null) {
                        params.addOverride(overrides.get(which));
                    }

                    trackSelector.setParameters(params);
                }
        );
    }
    @OptIn(markerClass = UnstableApi.class)

    private void showSpeedDialog() {

        String[] speeds = {
                "0.5x",
                "0.75x",
                "1x",
                "1.25x",
                "1.5x",
                "2x"
        };

        showRadioSelector(
                "Playback Speed",
                speeds,
                selectedSpeedIndex,   // default 1x index
                which -> {

                    selectedSpeedIndex = which;


                    // Parallel to speeds: index 3 is "1.25x" and 1.25f.
                    float[] values = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};

                    if (exoPlayer != null) {
                        exoPlayer.setPlaybackParameters(
                                new PlaybackParameters(values[which])
                        );
                    }
                }
        );
    }
    /**
     * Lists every audio track in group order, named by its label, else its language in the device
     * language, else "Audio N". Selecting one forces that track through an override.
     */
    @OptIn(markerClass = UnstableApi.class)

    private void showAudioDialog() {

        if (exoPlayer == null) return;

        Tracks tracksInfo = exoPlayer.getCurrentTracks();

        ArrayList<String> options = new ArrayList<>();
        ArrayList<TrackSelectionOverride> overrides = new ArrayList<>();

        // Counts unnamed tracks only: a labeled track followed by two unnamed ones shows the
        // label, "Audio 1" and "Audio 2".
        int audioCount = 1; // for unnamed tracks

        for (Tracks.Group group : tracksInfo.getGroups()) {

            if (group.getType() != C.TRACK_TYPE_AUDIO) continue;

            TrackGroup trackGroup = group.getMediaTrackGroup();

            for (int i = 0; i < group.length; i++) {

                Format format = group.getTrackFormat(i);

                String name;

                if (format.label != null) {
                    name = format.label;

                } else if (format.language != null) {
                    name = new Locale(format.language)
                            .getDisplayLanguage();

                } else {
                    name = "Audio " + audioCount;
                    audioCount++;
                }

                options.add(name);

                TrackSelectionOverride override =
                        new TrackSelectionOverride(
                                trackGroup,
                                Collections.singletonList(i)
                        );

                overrides.add(override);
            }
        }

        if (options.isEmpty()) {
            Toast.makeText(this, "No audio tracks", Toast.LENGTH_SHORT).show();
            return;
        }

        showRadioSelector(
                "Audio Track",
                options.toArray(new String[0]),
                selectedAudioIndex,
                which -> {
                    // which is the flat track index, the same counting that
                    // detectCurrentAudioTrack and getCategory use.
                    selectedAudioIndex = which;

                    DefaultTrackSelector.Parameters.Builder params =
                            trackSelector.buildUponParameters()
                                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                    .addOverride(overrides.get(which));

                    trackSelector.setParameters(params);
                }
        );
    }
    /**
     * The switches start from stored preferences; each change updates its field, stores it and
     * sends both flags to the server.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void showSettingsMenu() {

        View view = getLayoutInflater().inflate(R.layout.dialog_settings, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }


        // Close Button
        ImageButton btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> dialog.dismiss());

        SwitchMaterial autoPlaySwitch =
                view.findViewById(R.id.autoPlaySwitch);

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Subtitle Customisation
        MaterialButton btnModify = view.findViewById(R.id.btnModifySubtitles);
        // The settings dialog closes before the subtitle editor opens.
        btnModify.setOnClickListener(v -> {
            dialog.dismiss();
            showProSubtitleDialog();   // custom subtitle dialog
        });

        SwitchMaterial autoNextSwitch =
                view.findViewById(R.id.autoNextSwitch);

        // Set before the listener is attached, so loading the stored state triggers no server
        // update.
        autoNextSwitch.setChecked(prefs.getBoolean(KEY_AUTO_NEXT, true));

        autoNextSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAutoNextEnabled = isChecked;

            prefs.edit().putBoolean(KEY_AUTO_NEXT, isChecked).apply();

            updatePlaybackSettings(isAutoNextEnabled, isAutoPlayEnabled);
        });

        autoPlaySwitch.setChecked(prefs.getBoolean(KEY_AUTO_PLAY, true));

        autoPlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAutoPlayEnabled = isChecked;

            prefs.edit().putBoolean(KEY_AUTO_PLAY, isChecked).apply();
            updatePlaybackSettings(isAutoNextEnabled, isAutoPlayEnabled);
        });
    }

    /**
     * Each control stores its own value first, then reads the other three back from preferences,
     * so the preview and live subtitles match what is saved. applySubtitleStyle reads preferences
     * again to restyle the player's subtitle view at once.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void showProSubtitleDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_subtitle_pro, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        dialog.show();

        // Close
        ImageButton btnClose = view.findViewById(R.id.CloseSubtitle);
        btnClose.setOnClickListener(v -> dialog.dismiss());


        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        Button btnReset = view.findViewById(R.id.btnReset);
        TextView preview = view.findViewById(R.id.previewSubtitle);
        SeekBar seekFont = view.findViewById(R.id.seekFontSize);
        SeekBar seekPos = view.findViewById(R.id.seekPosition);
        Button btnText = view.findViewById(R.id.btnTextColor);
        Button btnBg = view.findViewById(R.id.btnBgColor);

        // Load saved values
        int size = prefs.getInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE);
        int textColor = prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR);
        int bgColor = prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR);
        int position = prefs.getInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION);

        // Set before the listeners exist, so loading the stored values writes nothing back.
        seekFont.setProgress(size);
        seekPos.setProgress(position);
        preview.setTextSize(size);
        preview.setTextColor(textColor);
        preview.setBackgroundColor(bgColor);

        // Font Size
        seekFont.setOnSeekBarChangeListener(new SimpleSeekBar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                updatePreviewSubtitle(
                        preview,
                        progress,
                        prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR),
                        prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR),
                        prefs.getInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION)
                );

                prefs.edit().putInt(KEY_SUB_FONT_SIZE, progress).apply();
                applySubtitleStyle();
            }
        });

        // Preferences are reset before the sliders move; moving them fires their listeners, which
        // read the other values back from preferences and therefore see the defaults.
        btnReset.setOnClickListener(v -> {

            // Reset saved values
            prefs.edit()
                    .putInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE)
                    .putInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR)
                    .putInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR)
                    .putInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION)
                    .apply();

            // Reset UI sliders
            seekFont.setProgress(DEFAULT_SUB_SIZE);
            seekPos.setProgress(DEFAULT_SUB_POSITION);

            // Reset preview
            updatePreviewSubtitle(
                    preview,
                    DEFAULT_SUB_SIZE,
                    DEFAULT_SUB_TEXT_COLOR,
                    DEFAULT_SUB_BG_COLOR,
                    DEFAULT_SUB_POSITION
            );

            applySubtitleStyle();
        });
        // Position
        seekPos.setOnSeekBarChangeListener(new SimpleSeekBar() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                prefs.edit().putInt(KEY_SUB_POSITION, progress).apply();

                updatePreviewSubtitle(
                        preview,
                        prefs.getInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE),
                        prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR),
                        prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR),
                        progress
                );

                applySubtitleStyle();
            }
        });

        // Text Color
        btnText.setOnClickListener(v -> {
            // The color picker opens on a light dialog theme, starting from the stored color;
            // cancelling keeps it.
            new AmbilWarnaDialog(
                    new ContextThemeWrapper(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog),
                    prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR),
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {

                            prefs.edit().putInt(KEY_SUB_TEXT_COLOR, color).apply();

                            updatePreviewSubtitle(
                                    preview,
                                    prefs.getInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE),
                                    color,
                                    prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR),
                                    prefs.getInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION)
                            );

                            applySubtitleStyle();
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }
            ).show();
        });

        // Background Color
        btnBg.setOnClickListener(v -> {
            new AmbilWarnaDialog(
                    new ContextThemeWrapper(this, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog),
                    prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR),
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {

                            prefs.edit().putInt(KEY_SUB_BG_COLOR, color).apply();

                            updatePreviewSubtitle(
                                    preview,
                                    prefs.getInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE),
                                    prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR),
                                    color,
                                    prefs.getInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION)
                            );

                            applySubtitleStyle();
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    }
            ).show();
        });
    }
    /**
     * Reads the four stored values and applies them to the player's subtitle view: colors and font
     * through CaptionStyleCompat, size in sp, and position as a bottom margin in dp. Without a
     * subtitle view it does nothing.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void applySubtitleStyle() {

        SharedPreferences prefs =
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView == null) return;

        int size = prefs.getInt(KEY_SUB_FONT_SIZE, DEFAULT_SUB_SIZE);
        int color = prefs.getInt(KEY_SUB_TEXT_COLOR, DEFAULT_SUB_TEXT_COLOR);
        int bg = prefs.getInt(KEY_SUB_BG_COLOR, DEFAULT_SUB_BG_COLOR);
        int position = prefs.getInt(KEY_SUB_POSITION, DEFAULT_SUB_POSITION);

        // Style
        subtitleView.setStyle(
                new CaptionStyleCompat(
                        color,
                        bg,
                        Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_NONE,
                        Color.TRANSPARENT,
                        ResourcesCompat.getFont(this, R.font.poppins_regular)
                )
        );

        // Size
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // Position
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();

        // The cast needs margin layout params; the margin lifts the captions from the bottom, 20
        // dp by default.
        lp.bottomMargin = dp(position);
        subtitleView.setLayoutParams(lp);
    }

    /**
     * Mirrors applySubtitleStyle on the dialog's preview text, which must sit in a FrameLayout for
     * the cast, and pins it bottom-center with the same dp margin.
     */
    private void updatePreviewSubtitle(
            TextView preview,
            int size,
            int color,
            int bg,
            int position
    ) {

        preview.setTextSize(size);
        preview.setTextColor(color);
        preview.setBackgroundColor(bg);

        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) preview.getLayoutParams();

        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = dp(position);

        preview.setLayoutParams(lp);
    }

    /**
     * Empty start and stop callbacks let the dialog's listeners override only onProgressChanged.
     */
    private abstract static class SimpleSeekBar
            implements SeekBar.OnSeekBarChangeListener {
        @Override public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override public void onStopTrackingTouch(SeekBar seekBar) {}
    }
    /**
     * The aspect ratio is the player view's current width over height. A zero-height view or a
     * ratio outside the platform's allowed range makes entering picture-in-picture throw, and the
     * catch logs it.
     */
    @OptIn(markerClass = UnstableApi.class)
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void enterPipMode() {
        try {
            Rational rational = new Rational(playerView.getWidth(), playerView.getHeight());
            PictureInPictureParams params = new PictureInPictureParams.Builder()
                    .setAspectRatio(rational)
                    .build();

            enterPictureInPictureMode(params);
        } catch (Exception e) {
            Log.e("PlayerTest", "enterPipMode error", e);
        }
    }

    /**
     * Default caption look before any preference is applied: dialog text color, the default
     * background, no window or edge, default size and margin. Embedded styles and font sizes are
     * ignored so a stream cannot override these.
     */
    private void setupSubtitleStyling() {
        if (playerView == null) return;

        SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView == null) return;

        Typeface poppinsTypeface = ResourcesCompat.getFont(this, R.font.poppins_regular);

        CaptionStyleCompat style = new CaptionStyleCompat(
                ContextCompat.getColor(this, R.color.dialog_text),
                DEFAULT_SUB_BG_COLOR, // semi-transparent background
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_NONE,
                Color.TRANSPARENT,
                poppinsTypeface
        );

        subtitleView.setStyle(style);
        subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_SUB_SIZE);

        // Ignore styles and font sizes embedded in the subtitle stream
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setApplyEmbeddedFontSizes(false);

        // Clear the view background
        subtitleView.setBackground(null);

        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
        lp.bottomMargin = dp(DEFAULT_SUB_POSITION);
        subtitleView.setLayoutParams(lp);
    }

    /**
     * From API level R the bars are hidden through the insets controller, and a swipe shows them
     * briefly; older versions use the immersive sticky flags with a full-screen layout.
     */
    private void hideSystemUI() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+
                Window window = getWindow();
                window.setDecorFitsSystemWindows(false);

                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    controller.hide(
                            WindowInsets.Type.statusBars() |
                                    WindowInsets.Type.navigationBars()
                    );

                    controller.setSystemBarsBehavior(
                            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    );
                }

            } else {
                // Android 10 and below
                View decorView = getWindow().getDecorView();

                int uiOptions =
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            Log.e("PlayerTest", "hideSystemUI error", e);
        }
    }
    /**
     * Leaving the app while playing moves the player into picture-in-picture; paused playback or
     * an existing picture-in-picture window is left alone.
     */
    @OptIn(markerClass = UnstableApi.class)
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        try {
            if (exoPlayer != null
                    && exoPlayer.isPlaying()
                    && !isInPictureInPictureMode()) {

                Rational ratio = new Rational(
                        playerView.getWidth(),
                        playerView.getHeight()
                );

                PictureInPictureParams params =
                        new PictureInPictureParams.Builder()
                                .setAspectRatio(ratio)
                                .build();

                enterPictureInPictureMode(params);
            }
        } catch (Exception e) {
            Log.e("PlayerTest", "onUserLeaveHint error", e);
        }
    }
    /**
     * Hides the overlay in picture-in-picture. Leaving it while the lifecycle is CREATED means the
     * activity was stopped, as when the small window is closed, so the player is released and the
     * activity finishes; returning to full screen restores the rows unless locked.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPip, newConfig);

        if (isInPip) {
            topLeftControls.setVisibility(View.GONE);
            topRightControls.setVisibility(View.GONE);
            centerControls.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            volumeSliderContainer.setVisibility(View.GONE);
        } else {
            // PiP close button detect
            if (getLifecycle().getCurrentState() ==
                    Lifecycle.State.CREATED) {

                if (exoPlayer != null) {
                    exoPlayer.pause();
                    exoPlayer.release();
                    exoPlayer = null;
                }

                finish();
            } else {
                if (!isLocked) {
                    topLeftControls.setVisibility(View.VISIBLE);
                    topRightControls.setVisibility(View.VISIBLE);
                    centerControls.setVisibility(View.VISIBLE);
                    bottomControls.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Every touch, key or trackball event on this screen reaches App.touch before dispatch.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }
    /**
     * Playback resumes on return only when auto-play is on and the screen is not in
     * picture-in-picture; the icon is set at once instead of waiting for the playing callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.checkAndRestartApp(this);
        hideSystemUI();
        if (exoPlayer != null && !isInPictureInPictureMode()&& isAutoPlayEnabled) {
            exoPlayer.play();
            updatePlayPauseIcon(true);
        }
    }
    /**
     * Saves progress on every pause, then pauses the player unless in picture-in-picture, where
     * playback continues in the small window.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (exoPlayer != null) {
            watchProgressManager.saveWatchTime(
                    getVideoId(),
                    contentId,
                    animeTitle,
                    posterUrl,
                    bannerUrl,
                    contentType,
                    getCategory(),
                    getEpisodeNumber(),
                    totalSeasonEpisodes,
                    seasonNumber,
                    exoPlayer.getCurrentPosition(),
                    exoPlayer.getDuration()
            );
        }

        if (!isInPictureInPictureMode()) {
            if (exoPlayer != null)
                exoPlayer.pause();
        }
        uiHandler.removeCallbacks(progressRunnable);
    }
    /**
     * Releases the player only when finishing; otherwise it is kept for a return to the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (exoPlayer != null) {
            if (!isInPictureInPictureMode()) exoPlayer.pause();
            if (isFinishing()) {
                exoPlayer.release();
                exoPlayer = null;
            }
        }
        uiHandler.removeCallbacks(progressRunnable);
    }
    /**
     * Removes every pending runnable before releasing, so none runs against the released player or
     * the views afterwards.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onDestroy() {
        watchHandler.removeCallbacks(watchSaveRunnable);

        uiHandler.removeCallbacks(progressRunnable);
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.removeCallbacks(volumeHideRunnable);

        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        // Detaching drops the view's reference to the released player.
        if (playerView != null) playerView.setPlayer(null);
        trackSelector = null;
        super.onDestroy();
    }

}
