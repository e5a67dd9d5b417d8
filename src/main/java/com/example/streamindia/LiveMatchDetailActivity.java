/*
 * Runs one live-match screen from launch to teardown. onCreate reads the match from the intent and
 * builds the views, the player and its overlay controls. It then starts the like check and the
 * other-matches list, and walks the pending ads one at a time through adLauncher before
 * startStream picks a URL. For camel matches, stream indexes are probed in order, each one found
 * adding a chip, and currentServer marks the index whose results still count. Chat polls every few
 * seconds only while its panel is open, and all timers share one main-thread handler that
 * onDestroy empties, along with isActivityDestroyed, so late callbacks drop out.
 */
package com.example.streamindia;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.TimeBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays one live match after the day's mandatory ads: a "streamindia" match plays the HLS URL of
 * its SearchCache entry, a "camel" match plays what CamelConfig resolves, one server chip per
 * stream index. Below the player: like, chat, share, the channel link and the other matches with
 * the status/sport filter. The PlayerView controller is off; custom_exo_controls is laid over the
 * player and driven here.
 */
public class LiveMatchDetailActivity extends AppCompatActivity {

    private static final String TAG = "LiveMatchDetail";
    private static final String SOURCE = "LiveMatchDetailActivity";
    /**
     * Parallel to Config.AD1..AD5: index i pairs an ad id with that URL and with ad type
     * AD_TYPE_MANDATORY_1 + i.
     */
    private static final String[] AD_IDS = {"ad1", "ad2", "ad3", "ad4", "ad5"};
    /** Camel stream indexes probed; the first index without a stream ends the list. */
    private static final int MAX_CAMEL_SERVERS = 5;
    /**
     * Rewind and forward move 15 seconds.
     */
    private static final long SEEK_STEP_MS = 15000;
    /**
     * Controls hide 4 seconds after the last interaction.
     */
    private static final long CONTROLS_HIDE_MS = 4000;
    /**
     * Chat refreshes every 3 seconds while open.
     */
    private static final long CHAT_POLL_MS = 3000;
    /**
     * The chat name lives in its own preferences file, so it is shared by every match.
     */
    private static final String CHAT_PREFS = "ChatPrefs";
    private static final String KEY_CHAT_NAME = "chat_username";

    /**
     * Copied from the intent extras; only matchId is required, and the team texts and sport fall
     * back when missing.
     */
    private String matchId, provider, team1, team2, team1Flag, team2Flag, sport;

    private FrameLayout playerContainer, fullscreenContainer, chatContainer;
    private PlayerView playerView;
    private ProgressBar loadingSpinner;
    private LinearLayout noStreamLayout, otherMatchesContainer;
    private ImageButton lockOverlay, filterBtn, btnShareApp, btnTelegram, chatCloseButton;
    private ImageView imgTeamLeft, imgTeamRight, icLike, icChat, sendMessageButton;
    private TextView tvTeamLeft, tvTeamRight, serverStatusText, emptyChatText;
    private View serverStatusDot;
    private ChipGroup serversChipGroup;
    private NestedScrollView nestedScrollView;
    private RecyclerView chatRecyclerView;
    private EditText chatMessageInput;

    // Views of custom_exo_controls, laid over the player.
    private View controlsView;
    /**
     * Buttons of the overlay; they stay null until setupControls runs.
     */
    private ImageButton customPlayPause, exoRewind, exoForward, exoFullscreen, exoPip, btnAspect, exoVolume;
    private DefaultTimeBar exoProgress;
    private LinearLayout liveBadgeContainer;

    private ExoPlayer player;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * While locked, taps only show the unlock button and back doesn't leave.
     */
    private boolean isLocked = false;
    private boolean isFullscreen = false;
    private boolean isMuted = false;
    /**
     * Index into cycleAspect's modes; 0 is Fit, the player's starting mode here.
     */
    private int resizeModeIndex = 0;
    /** The stream index playing (camel) or 0; results for any other index are stale. */
    private int currentServer = 0;
    /**
     * Camel stream indexes that resolved, in the order probed; empty means none has been found
     * yet.
     */
    private final List<Integer> camelServers = new ArrayList<>();

    private ActivityResultLauncher<Intent> adLauncher;
    /** The next of AD1..AD5 to check. */
    private int nextAdIndex = 0;

    private MoreMatchesManager matchesManager;
    private String currentFilterStatus = "all";
    private String currentFilterSport = "all";
    /**
     * The unfiltered list; applyFilters rebuilds the display from it each time a filter changes.
     */
    private List<MatchItem> allMatches = new ArrayList<>();

    private LikeManager likeManager;

    /**
     * The same list the chat adapter holds; showChatMessages rebuilds it in place.
     */
    private final List<ChatMessage> chatMessages = new ArrayList<>();
    /** App-made event rows ("*...*"), kept across reloads of the server's rows. */
    private final List<ChatMessage> chatEvents = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * Read by onResume, to restart polling, and by back handling, to close the panel first.
     */
    private boolean isChatOpen = false;

    /**
     * Set first in onDestroy; resolver, network and like callbacks check it so they don't touch
     * released views or the player.
     */
    private boolean isActivityDestroyed = false;

    /**
     * A single instance, so removeCallbacks can cancel a pending hide before scheduling a new one.
     */
    private final Runnable hideControlsRunnable = this::hideControls;
    /**
     * Reschedules itself every 500 ms while the controls show; hideControls removes it, which ends
     * the loop.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            uiHandler.postDelayed(this, 500);
        }
    };
    /**
     * Loads now and again every CHAT_POLL_MS until closeChat, onPause or onDestroy removes it.
     */
    private final Runnable chatPollRunnable = new Runnable() {
        @Override
        public void run() {
            loadChatMessages();
            uiHandler.postDelayed(this, CHAT_POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.checkAndRestartApp(this);
        super.onCreate(savedInstanceState);

        // Registered before any early return, as registerForActivityResult must run before the
        // activity starts. Each completed ad moves on to the next pending one, then the stream.
        adLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A result that arrives after teardown is ignored.
                    if (isActivityDestroyed) return;
                    if (result.getResultCode() == RESULT_OK) {
                        // The index has already moved past the ad just shown, so this resumes with
                        // the next one.
                        showNextAdOrStartStream();
                    } else {
                        // The ads are mandatory: without them the stream doesn't start.
                        Toast.makeText(this, "Complete the ad to watch the match", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        setContentView(R.layout.activity_live_match_detail);
        getWindow().setStatusBarColor(Color.parseColor("#0e0e0e"));
        getWindow().setNavigationBarColor(Color.parseColor("#0e0e0e"));

        Intent in = getIntent();
        // Every later request and lookup keys on this id.
        matchId = in.getStringExtra("MATCH_ID");
        provider = in.getStringExtra("PROVIDER");
        team1 = in.getStringExtra("TEAM_1");
        team2 = in.getStringExtra("TEAM_2");
        team1Flag = in.getStringExtra("TEAM_1_FLAG");
        team2Flag = in.getStringExtra("TEAM_2_FLAG");
        sport = in.getStringExtra("SPORT");

        // Without a match there is nothing to play (NoInternetActivity reopens this screen with no
        // extras).
        if (matchId == null) {
            navigateToHome();
            return;
        }

        // Managers are fetched only once a match is known.
        matchesManager = MoreMatchesManager.getInstance();
        likeManager = LikeManager.getInstance(this);

        // Views first, as every later step reads them; initPlayer runs before setupControls, whose
        // buttons drive the player.
        initViews();
        setupMatchHeader();
        initPlayer();
        setupControls();
        setupClickListeners();
        setupChat();
        setupBackHandling();
        // The like check and the other-matches fetch run alongside the ads and the stream.
        checkLikeStatus();
        fetchMoreMatches();
        // Offline, fetchMoreMatches has already left for the offline screen.
        if (isFinishing()) return;
        // Ads come before the stream; startStream runs only once none is pending.
        showNextAdOrStartStream();
    }

    private void initViews() {
        playerContainer = findViewById(R.id.playerContainer);
        fullscreenContainer = findViewById(R.id.fullscreenContainer);
        chatContainer = findViewById(R.id.chatContainer);
        playerView = findViewById(R.id.playerView);
        loadingSpinner = findViewById(R.id.loadingSpinner);
        noStreamLayout = findViewById(R.id.noStreamLayout);
        otherMatchesContainer = findViewById(R.id.otherMatchesContainer);
        lockOverlay = findViewById(R.id.lockOverlay);
        filterBtn = findViewById(R.id.filterBtn);
        btnShareApp = findViewById(R.id.btnShareApp);
        btnTelegram = findViewById(R.id.btnTelegram);
        chatCloseButton = findViewById(R.id.chatCloseButton);
        imgTeamLeft = findViewById(R.id.imgTeamLeft);
        imgTeamRight = findViewById(R.id.imgTeamRight);
        icLike = findViewById(R.id.ic_like);
        icChat = findViewById(R.id.ic_chat);
        sendMessageButton = findViewById(R.id.sendMessageButton);
        tvTeamLeft = findViewById(R.id.tvTeamLeft);
        tvTeamRight = findViewById(R.id.tvTeamRight);
        serverStatusText = findViewById(R.id.serverStatusText);
        serverStatusDot = findViewById(R.id.serverStatusDot);
        emptyChatText = findViewById(R.id.emptyChatText);
        serversChipGroup = findViewById(R.id.serversChipGroup);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        chatRecyclerView = findViewById(R.id.chatRecyclerView);
        chatMessageInput = findViewById(R.id.chatMessageInput);

        // Quiz, watcher count, avatars, dislike and the anime banner have nothing behind them.
        findViewById(R.id.quizQuestion).setVisibility(View.GONE);
        findViewById(R.id.watchCount).setVisibility(View.GONE);
        findViewById(R.id.avatarsContainer).setVisibility(View.GONE);
        findViewById(R.id.ic_dislike).setVisibility(View.GONE);
        findViewById(R.id.animeBanner).setVisibility(View.GONE);
        findViewById(R.id.bubbleLoader).setVisibility(View.GONE);

        // Exactly one server chip is always checked, and tapping the checked chip doesn't clear
        // it.
        serversChipGroup.setSingleSelection(true);
        serversChipGroup.setSelectionRequired(true);
        // Hidden until the first camel server adds a chip; HLS matches never show it.
        serversChipGroup.setVisibility(View.GONE);
        setStatus("Connecting...", Color.parseColor("#9E9E9E"));
    }

    private void setupMatchHeader() {
        tvTeamLeft.setText(team1 != null ? team1 : "Team 1");
        tvTeamRight.setText(team2 != null ? team2 : "Team 2");

        // The sport icon stays when a flag is missing or fails to load.
        int sportIcon = "football".equalsIgnoreCase(sport) ? R.drawable.ic_football : R.drawable.ic_cricket;
        imgTeamLeft.setImageResource(sportIcon);
        imgTeamRight.setImageResource(sportIcon);
        // centerCrop fills the round icon; a failed load falls back to the sport icon.
        RequestOptions options = new RequestOptions().centerCrop().error(sportIcon);
        if (team1Flag != null && !team1Flag.isEmpty()) {
            Glide.with(this).load(team1Flag).apply(options).into(imgTeamLeft);
        }
        if (team2Flag != null && !team2Flag.isEmpty()) {
            Glide.with(this).load(team2Flag).apply(options).into(imgTeamRight);
        }
    }

    // ---------------- Ads ----------------

    /**
     * Opens the first of AD1..AD5 that is set and still pending today; once none is left, starts
     * the stream.
     */
    private void showNextAdOrStartStream() {
        // Read on every call, in the same order as AD_IDS.
        String[] adUrls = {Config.AD1, Config.AD2, Config.AD3, Config.AD4, Config.AD5};
        while (nextAdIndex < adUrls.length) {
            // Post-increment: for example, with AD1 empty and AD2 pending, i is 1 and nextAdIndex
            // becomes 2, so the result of AD2 resumes at AD3.
            int i = nextAdIndex++;
            // An ad with no URL configured is skipped.
            if (adUrls[i] == null || adUrls[i].isEmpty()) continue;
            if (!AdWebViewActivity.isAdPending(this, AD_IDS[i])) continue;
            Intent intent = AdWebViewActivity.createIntent(this, AdWebViewActivity.AD_TYPE_MANDATORY_1 + i,
                    AD_IDS[i], SOURCE);
            // If no intent could be made, the loop simply tries the next ad.
            if (intent != null) {
                adLauncher.launch(intent);
                return;
            }
        }
        // Reached only when every ad is shown, skipped or no longer pending.
        startStream();
    }

    // ---------------- Stream ----------------

    private void startStream() {
        // Camel matches resolve their URL at play time, starting from index 0.
        if ("camel".equalsIgnoreCase(provider)) {
            resolveCamelServer(0);
            return;
        }
        String url = null;
        // Locked while scanning so other code that locks the shared list can't change it mid-loop.
        synchronized (SearchCache.liveMatches) {
            for (LiveMatch m : SearchCache.liveMatches) {
                // matchId is non-null here: onCreate returns early without it.
                if (m != null && matchId.equals(m.matchId)) {
                    url = m.hlsUrl;
                    break;
                }
            }
        }
        // A match missing from the cache, or one with no HLS URL, shows the no-stream view.
        if (url == null || url.isEmpty()) {
            showNoStream();
        } else {
            // HLS matches have a single source, reported as server 1.
            currentServer = 0;
            play(url);
        }
    }

    /**
     * Probes camel stream indexes one after another: each that resolves gets a chip, the first
     * one plays.
     */
    private void resolveCamelServer(int si) {
        CamelConfig.resolve(this, matchId, si, url -> {
            if (isActivityDestroyed) return;
            if (url == null) {
                // If index 0 fails, nothing plays and no higher index is probed; a later failure
                // only ends the probing, and the chips already added stay.
                if (camelServers.isEmpty()) showNoStream();
                return;
            }
            camelServers.add(si);
            addServerChip(si);
            // Only index 0 starts playback; higher indexes just add chips the user can pick.
            if (si == 0) {
                currentServer = 0;
                play(url);
            }
            // The next index is asked only after this one answered; for example, 0 and 1 resolve
            // and 2 returns null, giving Server 1 and Server 2 and stopping at index 2, and
            // indexes never pass 4.
            if (si + 1 < MAX_CAMEL_SERVERS) resolveCamelServer(si + 1);
        });
    }

    private void addServerChip(int si) {
        Chip chip = new Chip(this);
        // A generated id lets ChipGroup.check select the chip.
        chip.setId(View.generateViewId());
        chip.setText("Server " + (si + 1));
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        chip.setTextColor(Color.WHITE);
        // Green when checked, dark otherwise; the checked icon is hidden so only the color marks
        // the selection.
        chip.setChipBackgroundColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#A6D928"), Color.parseColor("#1E1E1E")}));
        chip.setTag(si);
        chip.setOnClickListener(v -> switchServer(si));
        serversChipGroup.addView(chip);
        serversChipGroup.setVisibility(View.VISIBLE);
        // The chip of the playing index is checked as soon as it is added, e.g. index 0 on first
        // probe.
        if (si == currentServer) serversChipGroup.check(chip.getId());
    }

    private void switchServer(int si) {
        // Set before resolving, so replies for an earlier pick are dropped and the status line
        // names the new server.
        currentServer = si;
        setStatus("Connecting to server " + (si + 1) + "...", Color.parseColor("#9E9E9E"));
        loadingSpinner.setVisibility(View.VISIBLE);
        CamelConfig.resolve(this, matchId, si, url -> {
            // A reply for a server the user has since left is dropped.
            if (isActivityDestroyed || si != currentServer) return;
            if (url == null) {
                loadingSpinner.setVisibility(View.GONE);
                setStatus("Server " + (si + 1) + " is unavailable", Color.parseColor("#FF5252"));
                return;
            }
            play(url);
        });
    }

    private void play(String url) {
        // null after onDestroy, so a late resolve has nothing to play.
        if (player == null) return;
        noStreamLayout.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.VISIBLE);
        setStatus("Connecting...", Color.parseColor("#9E9E9E"));
        // Replaces any earlier item, so switching servers restarts playback on the new URL.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void showNoStream() {
        // Stops and drops the loaded media, so nothing buffers behind the message.
        if (player != null) player.stop();
        loadingSpinner.setVisibility(View.GONE);
        hideControls();
        serversChipGroup.setVisibility(View.GONE);
        // The summary layout's texts replace the placeholder ones.
        noStreamLayout.removeAllViews();
        View summary = getLayoutInflater().inflate(R.layout.layout_no_stream_summary, noStreamLayout, false);
        ((TextView) summary.findViewById(R.id.noStreamTitle)).setText("No stream available");
        ((TextView) summary.findViewById(R.id.noStreamSubtitle)).setText(
                tvTeamLeft.getText() + " vs " + tvTeamRight.getText()
                        + " has no stream right now. Check back soon.");
        noStreamLayout.addView(summary);
        noStreamLayout.setVisibility(View.VISIBLE);
        setStatus("No stream", Color.parseColor("#FF5252"));
    }

    /**
     * Every status change sets the text and the dot color together.
     */
    private void setStatus(String text, int color) {
        serverStatusText.setText(text);
        serverStatusDot.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    private void initPlayer() {
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        // This screen's own overlay replaces the built-in controller.
        playerView.setUseController(false);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Events from a player being torn down are ignored.
                if (isActivityDestroyed) return;
                if (state == Player.STATE_BUFFERING) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                } else if (state == Player.STATE_READY) {
                    loadingSpinner.setVisibility(View.GONE);
                    // currentServer is 0-based and the label 1-based: index 0 shows "Server 1".
                    setStatus("Live \u2022 Server " + (currentServer + 1), Color.parseColor("#4CAF50"));
                } else {
                    // Idle and ended also hide the spinner.
                    loadingSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // The listener is attached before setupControls sets this button, so it may still
                // be null.
                if (customPlayPause != null) {
                    customPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Logged before the destroyed check, so errors during teardown are still recorded.
                Log.e(TAG, "Playback error", error);
                if (isActivityDestroyed) return;
                loadingSpinner.setVisibility(View.GONE);
                setStatus("Stream offline, try another server", Color.parseColor("#FF5252"));
                // The next tap on this server extracts a fresh URL.
                if ("camel".equalsIgnoreCase(provider)) CamelConfig.invalidate(matchId, currentServer);
            }
        });
    }

    // ---------------- Player controls ----------------

    @OptIn(markerClass = UnstableApi.class)
    private void setupControls() {
        // The parent supplies layout params without attaching; the overlay is then inserted just
        // after playerView, so it draws on top of the video.
        controlsView = LayoutInflater.from(this).inflate(R.layout.custom_exo_controls, playerContainer, false);
        playerContainer.addView(controlsView, playerContainer.indexOfChild(playerView) + 1);
        // Hidden until the first tap on the video.
        controlsView.setVisibility(View.GONE);

        customPlayPause = controlsView.findViewById(R.id.custom_play_pause);
        exoRewind = controlsView.findViewById(R.id.exo_rewind);
        exoForward = controlsView.findViewById(R.id.exo_forward);
        exoFullscreen = controlsView.findViewById(R.id.exo_fullscreen);
        exoPip = controlsView.findViewById(R.id.exo_pip);
        btnAspect = controlsView.findViewById(R.id.btn_aspect);
        exoVolume = controlsView.findViewById(R.id.exo_volume);
        exoProgress = controlsView.findViewById(R.id.exo_progress);
        liveBadgeContainer = controlsView.findViewById(R.id.live_badge_container);
        // Nothing here offers settings.
        controlsView.findViewById(R.id.exo_settings).setVisibility(View.GONE);

        // A tap on the video toggles the controls; a tap on the overlay's empty area hides them.
        playerView.setOnClickListener(v -> toggleControls());
        controlsView.setOnClickListener(v -> hideControls());

        customPlayPause.setOnClickListener(v -> {
            // Each button also restarts the hide timer, so the controls stay while in use.
            if (player.isPlaying()) player.pause();
            else player.play();
            scheduleHide();
        });
        exoRewind.setOnClickListener(v -> {
            // Clamped at 0: from 10 s, rewind goes to 0 rather than -5 s.
            player.seekTo(Math.max(0, player.getCurrentPosition() - SEEK_STEP_MS));
            scheduleHide();
        });
        exoForward.setOnClickListener(v -> {
            long target = player.getCurrentPosition() + SEEK_STEP_MS;
            long duration = player.getDuration();
            // Clamped only when the duration is known: at 50 s of 60 s, forward goes to 60 s; a
            // live stream with an unknown, negative duration isn't clamped.
            player.seekTo(duration > 0 ? Math.min(target, duration) : target);
            scheduleHide();
        });
        exoFullscreen.setOnClickListener(v -> {
            if (isFullscreen) exitFullscreen();
            else enterFullscreen();
        });
        exoPip.setOnClickListener(v -> enterPipMode());
        btnAspect.setOnClickListener(v -> cycleAspect());
        exoVolume.setOnClickListener(v -> {
            isMuted = !isMuted;
            // Mutes this player only, leaving the device volume unchanged.
            player.setVolume(isMuted ? 0f : 1f);
            exoVolume.setImageResource(isMuted ? R.drawable.ic_volume_off : R.drawable.ic_volume_on);
            scheduleHide();
        });
        // The badge jumps back to the live edge.
        liveBadgeContainer.setOnClickListener(v -> {
            player.seekToDefaultPosition();
            scheduleHide();
        });
        exoProgress.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(@NonNull TimeBar timeBar, long position) {
                // No auto-hide while the user drags the bar.
                uiHandler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onScrubMove(@NonNull TimeBar timeBar, long position) {}

            @Override
            public void onScrubStop(@NonNull TimeBar timeBar, long position, boolean canceled) {
                // A cancelled drag leaves the position unchanged.
                if (!canceled) player.seekTo(position);
                scheduleHide();
            }
        });
        lockOverlay.setOnClickListener(v -> toggleLock());
    }

    private void toggleControls() {
        if (isLocked) {
            // Locked: a tap only shows the unlock button for a while.
            lockOverlay.setVisibility(lockOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            scheduleHide();
            return;
        }
        if (controlsView.getVisibility() == View.VISIBLE) hideControls();
        else showControls();
    }

    private void showControls() {
        // No controls over the no-stream message or in the PiP window.
        if (noStreamLayout.getVisibility() == View.VISIBLE || isInPictureInPictureMode()) return;
        // While locked only the lock button shows.
        if (!isLocked) controlsView.setVisibility(View.VISIBLE);
        lockOverlay.setVisibility(View.VISIBLE);
        // Removed before posting so repeated shows never run two progress loops.
        uiHandler.removeCallbacks(progressRunnable);
        uiHandler.post(progressRunnable);
        scheduleHide();
    }

    private void hideControls() {
        if (controlsView != null) controlsView.setVisibility(View.GONE);
        if (lockOverlay != null) lockOverlay.setVisibility(View.GONE);
        uiHandler.removeCallbacks(progressRunnable);
        // Also cancels a pending hide, so it can't fire later against controls shown again.
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    private void scheduleHide() {
        // Restarts the 4-second countdown from now.
        uiHandler.removeCallbacks(hideControlsRunnable);
        uiHandler.postDelayed(hideControlsRunnable, CONTROLS_HIDE_MS);
    }

    private void toggleLock() {
        isLocked = !isLocked;
        if (isLocked) {
            // Locking hides the buttons at once; the lock button alone remains until the timer
            // hides it.
            controlsView.setVisibility(View.GONE);
            lockOverlay.setImageResource(R.drawable.ic_unlock);
            Toast.makeText(this, "Controls locked", Toast.LENGTH_SHORT).show();
        } else {
            lockOverlay.setImageResource(R.drawable.ic_lock);
            controlsView.setVisibility(View.VISIBLE);
        }
        scheduleHide();
    }

    @OptIn(markerClass = UnstableApi.class)
    private void updateProgress() {
        if (player == null || exoProgress == null) return;
        long duration = player.getDuration();
        // An unknown, negative live duration is shown as 0.
        exoProgress.setDuration(duration > 0 ? duration : 0);
        exoProgress.setPosition(player.getCurrentPosition());
        exoProgress.setBufferedPosition(player.getBufferedPosition());
    }

    @OptIn(markerClass = UnstableApi.class)
    private void cycleAspect() {
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM};
        String[] names = {"Fit", "Stretch", "Zoom"};
        // Wraps around: from Zoom, index 2, (2 + 1) % 3 gives 0, Fit.
        resizeModeIndex = (resizeModeIndex + 1) % modes.length;
        playerView.setResizeMode(modes[resizeModeIndex]);
        Toast.makeText(this, names[resizeModeIndex], Toast.LENGTH_SHORT).show();
        scheduleHide();
    }

    /** Moves the player and its overlays between the inline container and the full-screen one. */
    private void movePlayerViews(FrameLayout from, FrameLayout to) {
        // Re-added in this order at the end of the target, so the controls, spinner and lock
        // button draw over the video.
        for (View v : new View[]{playerView, controlsView, loadingSpinner, lockOverlay}) {
            from.removeView(v);
            to.addView(v);
        }
    }

    private void enterFullscreen() {
        isFullscreen = true;
        movePlayerViews(playerContainer, fullscreenContainer);
        fullscreenContainer.setVisibility(View.VISIBLE);
        exoFullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
        // Landscape either way round, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Bars come back briefly on a swipe, then hide again.
        bars.hide(WindowInsetsCompat.Type.systemBars());
        bars.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        scheduleHide();
    }

    private void exitFullscreen() {
        isFullscreen = false;
        movePlayerViews(fullscreenContainer, playerContainer);
        fullscreenContainer.setVisibility(View.GONE);
        exoFullscreen.setImageResource(R.drawable.ic_fullscreen);
        // UNSPECIFIED hands orientation back to the system.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .show(WindowInsetsCompat.Type.systemBars());
        scheduleHide();
    }

    private void enterPipMode() {
        // Devices without PiP get a message instead of an exception.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            Toast.makeText(this, "Picture-in-picture is not available", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // 16:9 window; a refusal by the system is only logged.
            enterPictureInPictureMode(new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9))
                    .build());
        } catch (Exception e) {
            Log.e(TAG, "enterPipMode error", e);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPip, newConfig);
        // The PiP window shows only the video: the player fills the screen while in it.
        if (isInPip) {
            hideControls();
            // In full screen the views are already in the full-screen container.
            if (!isFullscreen) {
                movePlayerViews(playerContainer, fullscreenContainer);
                fullscreenContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (!isFullscreen) {
                movePlayerViews(fullscreenContainer, playerContainer);
                fullscreenContainer.setVisibility(View.GONE);
            }
            // Closing the PiP window leaves the activity stopped: the stream stops with it.
            if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED && player != null) {
                player.pause();
            }
        }
    }

    private void setupBackHandling() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isLocked) {
                    Toast.makeText(LiveMatchDetailActivity.this, "Unlock the controls first", Toast.LENGTH_SHORT).show();
                } else if (isFullscreen) {
                    exitFullscreen();
                } else if (isChatOpen) {
                    closeChat();
                } else {
                    finish();
                }
            }
        });
    }

    // ---------------- Buttons, like, other matches ----------------

    private void setupClickListeners() {
        filterBtn.setOnClickListener(v -> showFilterDialog());
        btnShareApp.setOnClickListener(v -> shareApp());
        btnTelegram.setOnClickListener(v -> App.openTelegram(this));
        icLike.setOnClickListener(v -> toggleLike());
    }

    private void checkLikeStatus() {
        likeManager.checkIfLiked(matchId, new LikeManager.LikeCheckCallback() {
            @Override
            public void onCheckComplete(boolean isLiked, String likedAt) {
                runOnUiThread(() -> updateLikeIcon(isLiked));
            }

            @Override
            public void onError(String error) {
                // On a failed check, LikeManager's fallback value is shown instead.
                boolean localLiked = likeManager.isLikedWithFallback(matchId);
                runOnUiThread(() -> updateLikeIcon(localLiked));
            }
        });
    }

    private void toggleLike() {
        likeManager.toggleLike(matchId, "LIVE_MATCH", new LikeManager.LikeCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // LikeManager has recorded the new state before this call.
                runOnUiThread(() -> updateLikeIcon(likeManager.isLikedWithFallback(matchId)));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(LiveMatchDetailActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void updateLikeIcon(boolean isLiked) {
        // The reply may arrive after teardown.
        if (isActivityDestroyed) return;
        icLike.setImageResource(isLiked ? R.drawable.ic_rate_filled : R.drawable.ic_rate);
    }

    private void fetchMoreMatches() {
        // Offline, it redirects and finishes, which onCreate checks before starting ads.
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }
        matchesManager.fetchAllMatches(this, matchId, new MoreMatchesManager.MoreMatchesCallback() {
            @Override
            public void onMatchesLoaded(List<MatchItem> matches) {
                if (isActivityDestroyed) return;
                runOnUiThread(() -> {
                    // A null list becomes empty, so applyFilters shows the manager's empty row.
                    allMatches = matches != null ? matches : new ArrayList<>();
                    applyFilters();
                });
            }

            @Override
            public void onError(String error) {
                if (isActivityDestroyed) return;
                // On error the filters still run over the current list, initially empty, so the
                // section still gets filled.
                runOnUiThread(() -> applyFilters());
            }

            @Override
            public void onComplete() {}
        });
    }

    private void showFilterDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_search_filter, null);
        RadioGroup radioStatus = dialogView.findViewById(R.id.radioStatus);
        RadioGroup radioSport = dialogView.findViewById(R.id.radioSport);

        // The dialog opens with the current filters selected.
        switch (currentFilterStatus) {
            case "live":
                radioStatus.check(R.id.radioLive);
                break;
            case "upcoming":
                radioStatus.check(R.id.radioUpcoming);
                break;
            default:
                radioStatus.check(R.id.radioAll);
                break;
        }

        if ("cricket".equalsIgnoreCase(currentFilterSport))
            radioSport.check(R.id.radioCricket);
        else if ("football".equalsIgnoreCase(currentFilterSport))
            radioSport.check(R.id.radioFootball);
        else
            radioSport.check(R.id.radioAllSports);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("Apply", (d, w) -> {
                    // Any unmatched id falls back to "all".
                    int statusId = radioStatus.getCheckedRadioButtonId();
                    if (statusId == R.id.radioLive)
                        currentFilterStatus = "live";
                    else if (statusId == R.id.radioUpcoming)
                        currentFilterStatus = "upcoming";
                    else
                        currentFilterStatus = "all";

                    int sportId = radioSport.getCheckedRadioButtonId();
                    if (sportId == R.id.radioCricket)
                        currentFilterSport = "cricket";
                    else if (sportId == R.id.radioFootball)
                        currentFilterSport = "football";
                    else
                        currentFilterSport = "all";

                    applyFilters();
                })
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Clear All", (d, w) -> {
                    // Clears both filters without waiting for Apply.
                    currentFilterStatus = "all";
                    currentFilterSport = "all";
                    applyFilters();
                })
                .create();
        dialog.show();
        // The button bar exists only after show().
        View parentLayout = (View) dialog.getButton(AlertDialog.BUTTON_POSITIVE).getParent();
        if (parentLayout != null) {
            parentLayout.setBackgroundColor(Color.parseColor("#1E1E1E"));
        }
    }

    private void applyFilters() {
        if (isActivityDestroyed) return;
        List<MatchItem> filtered = new ArrayList<>();
        for (MatchItem match : allMatches) {
            // For example, with status "live" and sport "cricket", a live match with sport
            // "Cricket" is kept; a match whose sport is null passes only when the sport filter is
            // "all".
            boolean statusMatch = currentFilterStatus.equals("all") ||
                    (currentFilterStatus.equals("live") && match.isLive) ||
                    (currentFilterStatus.equals("upcoming") && match.isUpcoming);
            boolean sportMatch = currentFilterSport.equals("all") ||
                    (match.sport != null && match.sport.equalsIgnoreCase(currentFilterSport));
            if (statusMatch && sportMatch) filtered.add(match);
        }
        // An empty result shows the manager's "No matches found" row rather than leaving the
        // screen: this one is playing a stream.
        matchesManager.displayMatches(this, filtered, otherMatchesContainer, LayoutInflater.from(this));
    }

    /** Shares the installed package file as HomeAdapter does, falling back to a text share. */
    private void shareApp() {
        try {
            // The path of this app's installed package file.
            String apkPath = getPackageManager().getApplicationInfo(getPackageName(), 0).sourceDir;
            File sourceApkFile = new File(apkPath);
            if (!sourceApkFile.exists()) {
                Toast.makeText(this, "APK file doesn't exist", Toast.LENGTH_SHORT).show();
                return;
            }
            // A subfolder of the cache, created on first use.
            File shareDir = new File(getCacheDir(), "share_apk");
            if (!shareDir.exists() && !shareDir.mkdirs()) {
                Toast.makeText(this, "Failed to prepare APK", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fixed name, so each share overwrites the previous copy.
            File shareApkFile = new File(shareDir, "Stream India.apk");
            try (java.io.FileInputStream in = new java.io.FileInputStream(sourceApkFile);
                 java.io.FileOutputStream out = new java.io.FileOutputStream(shareApkFile)) {
                // Copied in 1 KiB chunks until read returns -1 at the end of the file.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/vnd.android.package-archive");
            // FileProvider needs an authority declared for the app; this one is the package name
            // plus ".provider".
            Uri apkUri = androidx.core.content.FileProvider.getUriForFile(
                    this, getPackageName() + ".provider", shareApkFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Stream India.apk");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Stream India app to watch live matches!");
            // Lets the receiving app read the file through the URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Stream India APK"));
        } catch (Exception e) {
            e.printStackTrace();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "Stream India.apk - Watch Live Cricket & Football\n\n" +
                            "👉 Download the app to watch live matches!");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    // ---------------- Chat ----------------

    private void setupChat() {
        chatAdapter = new ChatAdapter(chatMessages, null);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Rows stack from the bottom, so the newest message sits above the input.
        lm.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(lm);
        chatRecyclerView.setAdapter(chatAdapter);

        icChat.setOnClickListener(v -> {
            // Without a stored name, the name dialog comes first.
            if (chatName() == null) showJoinChatDialog();
            else openChat();
        });
        chatCloseButton.setOnClickListener(v -> closeChat());
        sendMessageButton.setOnClickListener(v -> sendChatMessage());
    }

    private String chatName() {
        String name = getSharedPreferences(CHAT_PREFS, MODE_PRIVATE).getString(KEY_CHAT_NAME, "");
        // An empty name becomes null, so callers test only for null.
        return name.isEmpty() ? null : name;
    }

    /** Asks the chat name once; it is kept for every later match. */
    private void showJoinChatDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_join_chat, null);
        EditText usernameInput = view.findViewById(R.id.usernameInput);
        Button joinButton = view.findViewById(R.id.joinButton);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        joinButton.setOnClickListener(v -> {
            // Trimmed; 1 to 30 characters are accepted.
            String name = usernameInput.getText().toString().trim();
            if (name.isEmpty()) {
                usernameInput.setError("Enter a name");
                return;
            }
            if (name.length() > 30) {
                usernameInput.setError("30 characters at most");
                return;
            }
            getSharedPreferences(CHAT_PREFS, MODE_PRIVATE).edit().putString(KEY_CHAT_NAME, name).apply();
            // Added only to chatEvents; the immediate poll from openChat puts it into the shown
            // list.
            chatEvents.add(new ChatMessage(name, "*" + name + " joined the chat*"));
            dialog.dismiss();
            openChat();
        });
        dialog.show();
    }

    private void openChat() {
        isChatOpen = true;
        chatContainer.setVisibility(View.VISIBLE);
        // Removed before posting so reopening never starts a second polling loop; the first load
        // runs at once.
        uiHandler.removeCallbacks(chatPollRunnable);
        uiHandler.post(chatPollRunnable);
    }

    private void closeChat() {
        isChatOpen = false;
        chatContainer.setVisibility(View.GONE);
        // Stopping the loop ends the network traffic as well.
        uiHandler.removeCallbacks(chatPollRunnable);
    }

    private String chatUrl() {
        return Config.CHAT_API_BASE_URL + "/api/chat.php";
    }

    private void loadChatMessages() {
        String url;
        try {
            // The id is encoded for the query string; if encoding fails, this round is skipped.
            url = chatUrl() + "?match_id=" + URLEncoder.encode(matchId, "UTF-8");
        } catch (Exception e) {
            return;
        }
        ApiClient.getClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failed load leaves the messages already shown.
                Log.e(TAG, "Chat load failed: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                try {
                    JSONObject json = new JSONObject(body);
                    // A reply without success is dropped and the list stays as it was.
                    if (!json.optBoolean("success", false)) return;
                    JSONObject data = json.optJSONObject("data");
                    JSONArray rows = data != null ? data.optJSONArray("messages") : null;
                    List<ChatMessage> loaded = new ArrayList<>();
                    if (rows != null) {
                        for (int i = 0; i < rows.length(); i++) {
                            // A row that isn't an object throws, so the whole reply is dropped
                            // through the catch below.
                            JSONObject o = rows.getJSONObject(i);
                            loaded.add(new ChatMessage(o.optString("id"), o.optString("user"),
                                    o.optString("text"), o.optLong("time"), o.optBoolean("deleted")));
                        }
                    }
                    // Parsed off the main thread; only the finished list is applied on the UI
                    // thread.
                    runOnUiThread(() -> showChatMessages(loaded));
                } catch (Exception e) {
                    Log.e(TAG, "Chat parse error: " + e.getMessage());
                }
            }
        });
    }

    private void showChatMessages(List<ChatMessage> loaded) {
        if (isActivityDestroyed) return;
        // Size before the rebuild decides whether to scroll.
        int before = chatMessages.size();
        chatMessages.clear();
        chatMessages.addAll(loaded);
        // The app's own event rows sit among the server's rows by time.
        for (ChatMessage event : chatEvents) {
            int at = 0;
            while (at < chatMessages.size() && chatMessages.get(at).time <= event.time) at++;
            chatMessages.add(at, event);
        }
        chatAdapter.notifyDataSetChanged();
        emptyChatText.setVisibility(chatMessages.isEmpty() ? View.VISIBLE : View.GONE);
        // Scrolls only when rows were added, so a poll with nothing new doesn't pull a reader back
        // down.
        if (chatMessages.size() > before) {
            chatRecyclerView.scrollToPosition(chatMessages.size() - 1);
        }
    }

    private void sendChatMessage() {
        String name = chatName();
        String text = chatMessageInput.getText().toString().trim();
        // A missing name opens the dialog before the text is checked.
        if (name == null) {
            showJoinChatDialog();
            return;
        }
        // A blank message is dropped silently.
        if (text.isEmpty()) return;
        // Disabled until a reply arrives, so a second tap can't send the message twice.
        sendMessageButton.setEnabled(false);
        FormBody body = new FormBody.Builder()
                .add("match_id", matchId)
                .add("user", name)
                .add("text", text)
                .build();
        ApiClient.getClient().newCall(new Request.Builder().url(chatUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    sendMessageButton.setEnabled(true);
                    Toast.makeText(LiveMatchDetailActivity.this, "Message not sent", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String responseBody = response.body() != null ? response.body().string() : "";
                String error = null;
                try {
                    JSONObject json = new JSONObject(responseBody);
                    // A reply without success carries the server's error text, or a generic one.
                    if (!json.optBoolean("success", false)) {
                        error = json.optString("error", "Message not sent");
                    }
                } catch (Exception e) {
                    // An unreadable reply counts as not sent, and the typed text is kept.
                    error = "Message not sent";
                }
                String finalError = error;
                runOnUiThread(() -> {
                    if (isActivityDestroyed) return;
                    sendMessageButton.setEnabled(true);
                    if (finalError != null) {
                        Toast.makeText(LiveMatchDetailActivity.this, finalError, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Cleared only on success, then reloaded at once so the message shows without
                    // waiting for the next poll.
                    chatMessageInput.setText("");
                    loadChatMessages();
                });
            }
        });
    }

    // ---------------- Navigation, network, lifecycle ----------------

    private boolean isNetworkUnavailable() {
        try {
            // Only a Wi-Fi, cellular or Ethernet transport counts as connected.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;

            Network active = cm.getActiveNetwork();
            if (active == null) return true;

            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            if (caps == null) return true;

            return !(caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } catch (Exception e) {
            return true;
        }
    }

    private void redirectToNoInternet() {
        Intent intent = new Intent(this, NoInternetActivity.class);
        // The simple class name tells the offline screen which one to reopen.
        intent.putExtra("SOURCE_ACTIVITY", getClass().getSimpleName());
        // NEW_TASK with CLEAR_TASK empties the back stack before the offline screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void navigateToHome() {
        // Guards against starting a second navigation while already closing.
        if (!isFinishing() && !isDestroyed()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        App.touch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, resume doesn't call checkAndRestartApp; an expired session only
        // refreshes the last-active time.
        if (App.isSessionExpired()) {
            App.updateLastActiveTime();
        }
        if (isNetworkUnavailable()) {
            redirectToNoInternet();
            return;
        }
        // Resumes only when media is loaded, so a screen still showing ads or no stream stays
        // idle.
        if (player != null && player.getMediaItemCount() > 0) player.play();
        // onPause stopped the polling, so an open chat restarts it here.
        if (isChatOpen) {
            uiHandler.removeCallbacks(chatPollRunnable);
            uiHandler.post(chatPollRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // PiP keeps playing.
        if (player != null && !isInPictureInPictureMode()) player.pause();
        // Chat stops on every pause, PiP included.
        uiHandler.removeCallbacks(chatPollRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including closing the PiP window, always pauses playback.
        if (player != null) player.pause();
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so callbacks arriving meanwhile drop out.
        isActivityDestroyed = true;
        // The null token removes every queued runnable: progress, auto-hide and chat polling.
        uiHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Cleared so play and updateProgress treat the player as gone.
            player = null;
        }
        // Detaches the released player from the view.
        if (playerView != null) playerView.setPlayer(null);
        super.onDestroy();
    }
}
