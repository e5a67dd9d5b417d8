/*
 * Exercises the watchlist, favorite, like and continue-watching managers against the stub server,
 * then checks that the list screens show what the server now holds and open the right screen.
 * setUp starts the server and clears each manager's static instance by reflection; signIn adds a
 * random user to AccountApi.USERS and stores its token under UserPrefs/authToken, where the
 * managers and screens look for it. Manager calls report through callbacks, so the helpers capture
 * each reply in an AtomicReference and wait until it is set, while onError turns any server error
 * into an AssertionError. The screens are read through grid, which waits for the RecyclerView to
 * be visible with exactly the expected number of cards.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;
import stub.AccountApi;
import stub.MediaApi;

/**
 * Watchlist, favorites, likes and continue watching, signed in as a fresh user of the stub
 * server, from the managers the info pages and the player call to the list screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The Application of the current test, set again in setUp because each test gets a new one.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
        app = RuntimeEnvironment.getApplication();
        // The managers are process singletons keeping the preferences of the Application that
        // made them; Robolectric makes a new Application per test, so each test makes them anew.
        for (Class<?> c : new Class<?>[]{WatchlistManager.class, FavoriteManager.class,
                LikeManager.class, ContinueWatchingManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // In set(null, null) the first null is the receiver, which a static field ignores;
            // with the field cleared, the next getInstance builds a new manager for the current
            // Application.
            instance.set(null, null);
        }
    }

    /** Signs a new user in as LoginActivity leaves it: the user on the server, its token stored. */
    private void signIn() {
        // A random id keeps users from different tests apart in the shared AccountApi.USERS map.
        String id = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", "viewer");
        user.addProperty("email", "viewer@example.com");
        AccountApi.USERS.put(id, user);
        // commit() returns only after the write, so the token is stored before any manager or
        // screen reads it.
        app.getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit()
                .putString("authToken", AccountApi.newToken(id)).commit();
    }

    private static RecyclerView grid(Activity a, int cards) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Exactly cards children are needed, so a list with extra or missing rows makes the wait
        // fail instead of passing early.
        TestSupport.waitFor(cards + " cards", () -> rv.getVisibility() == View.VISIBLE
                && rv.getChildCount() == cards);
        return rv;
    }

    private static void waitForEmptyState(Activity a) {
        TestSupport.waitFor("empty state",
                () -> a.findViewById(R.id.emptyState).getVisibility() == View.VISIBLE);
    }

    @Test
    public void watchlistAddListOpenRemove() {
        signIn();
        // optBoolean gives false for a missing key, so a reply without inWatchlist fails here as
        // well.
        assertTrue(addToWatchlist("naruto", "Naruto", MediaApi.imageUrl("naruto")).optBoolean("inWatchlist"));
        // The manager also records the id in the local app_prefs watchlist set, which is checked
        // here and again after the removal.
        assertTrue(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getStringSet("watchlist", new HashSet<>()).contains("naruto"));

        WatchlistActivity a = Robolectric.buildActivity(WatchlistActivity.class).setup().get();
        View card = grid(a, 1).getChildAt(0);
        assertEquals("Naruto", ((TextView) card.findViewById(R.id.contentTitle)).getText().toString());
        card.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // A watchlist card opens AnimeInfoActivity with the content id as animeId.
        assertEquals(AnimeInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("naruto", open.getStringExtra("animeId"));

        card.findViewById(R.id.btnRemove).performClick();
        waitForEmptyState(a);
        // After the removal the screen shows its empty state, but the login prompt stays hidden
        // because a user is signed in.
        assertEquals(View.GONE, a.findViewById(R.id.txtLoginPrompt).getVisibility());
        assertFalse(app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getStringSet("watchlist", new HashSet<>()).contains("naruto"));
    }

    /** Adds to the watchlist as the info page's bookmark does; the server's reply. */
    private JSONObject addToWatchlist(String contentId, String title, String poster) {
        AtomicReference<JSONObject> added = new AtomicReference<>();
        // The call toggles, so calling it a second time on the same id would remove the item
        // again; each test calls it once per id.
        WatchlistManager.getInstance(app).toggleWatchlist(contentId, title, poster, "SERIES",
                new WatchlistManager.WatchlistCallback() {
                    @Override public void onSuccess(JSONObject data) { added.set(data); }
                    @Override public void onError(String error) { throw new AssertionError(error); }
                });
        TestSupport.waitFor("toggle", () -> added.get() != null);
        return added.get();
    }

    private static int drawnFrom(View card) {
        // The drawable's source resource id shows whether the card still holds the placeholder or
        // has been given the loaded poster.
        return shadowOf(((ImageView) card.findViewById(R.id.contentImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void watchlistAfterSignInElsewhereAndPosterlessCard() {
        // The controller is kept so the test can drive the screen's lifecycle again after signing
        // in.
        ActivityController<WatchlistActivity> screen = Robolectric.buildActivity(WatchlistActivity.class).setup();
        WatchlistActivity a = screen.get();
        // Before signIn no token is stored, so the screen opens on its login prompt.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtLoginPrompt).getVisibility());

        // Signed in on another screen; the newest item comes first.
        signIn();
        // Bleach has an empty poster URL, and Naruto added after it is expected first on the
        // screen.
        addToWatchlist("bleach", "Bleach", "");
        addToWatchlist("naruto", "Naruto", MediaApi.imageUrl("naruto"));
        // Pausing, stopping, restarting and resuming stands for coming back from another screen;
        // the list has to reload then, since it first opened signed out.
        screen.pause().stop().restart().start().resume();
        RecyclerView rv = grid(a, 2);
        assertEquals(View.GONE, a.findViewById(R.id.emptyState).getVisibility());
        TestSupport.waitFor("poster", () -> drawnFrom(rv.getChildAt(0)) != R.drawable.placeholder_poster);

        // The card that showed the poster is bound again to the item without one.
        rv.getChildAt(0).findViewById(R.id.btnRemove).performClick();
        TestSupport.waitFor("Bleach alone", () -> rv.getChildCount() == 1 && "Bleach".equals(
                ((TextView) rv.getChildAt(0).findViewById(R.id.contentTitle)).getText().toString()));
        // The recycled card must be reset to the placeholder, or it would keep showing the Naruto
        // poster under Bleach's title.
        assertEquals(R.drawable.placeholder_poster, drawnFrom(rv.getChildAt(0)));
    }

    @Test
    public void favoritesToggleListOpenRemove() {
        signIn();
        AtomicReference<JSONObject> toggled = new AtomicReference<>();
        // The content id "movie/603" contains a slash and is expected back unchanged as the
        // movieId extra.
        FavoriteManager.getInstance(app).toggleFavorite("movie/603", "The Matrix",
                MediaApi.imageUrl("matrix"), "MOVIE", new FavoriteManager.FavoriteCallback() {
                    @Override public void onSuccess(JSONObject data) { toggled.set(data); }
                    @Override public void onError(String error) { throw new AssertionError(error); }
                });
        TestSupport.waitFor("toggle", () -> toggled.get() != null);
        assertTrue(toggled.get().optBoolean("favorited"));

        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        View card = grid(a, 1).getChildAt(0);
        assertEquals("The Matrix", ((TextView) card.findViewById(R.id.contentTitle)).getText().toString());
        card.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // A favorite of type MOVIE opens MovieInfoActivity, unlike the watchlist's SERIES items.
        assertEquals(MovieInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("movie/603", open.getStringExtra("movieId"));

        card.findViewById(R.id.btnRemove).performClick();
        waitForEmptyState(a);
        // The reference stays null until the check's callback runs, so the wait separates no
        // answer yet from an answer of false.
        AtomicReference<Boolean> still = new AtomicReference<>();
        FavoriteManager.getInstance(app).checkIfFavorited("movie/603", new FavoriteManager.FavoriteCheckCallback() {
            @Override public void onCheckComplete(boolean fav, FavoriteManager.FavoriteItem item) { still.set(fav); }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        TestSupport.waitFor("check", () -> still.get() != null);
        assertFalse(still.get());
    }

    /** The count as the info page reads it: data.like_count of MAIN_API/api/likes?action=count. */
    private static int likeCount(String contentId) throws Exception {
        // content_id is appended without encoding; the ids used here are plain words.
        Request r = new Request.Builder()
                .url(Config.MAIN_API + "/api/likes?action=count&content_id=" + contentId).build();
        // execute() runs on the test thread and blocks until the reply arrives, so no wait is
        // needed here.
        try (Response res = ApiClient.getClient().newCall(r).execute()) {
            // Throws JSONException if the reply has no data object or no like_count.
            return new JSONObject(res.body().string()).getJSONObject("data").getInt("like_count");
        }
    }

    private static JSONObject toggleLike(LikeManager lm, String contentId) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        lm.toggleLike(contentId, "SERIES", new LikeManager.LikeCallback() {
            @Override public void onSuccess(JSONObject data) { reply.set(data); }
            @Override public void onError(String error) { throw new AssertionError(error); }
        });
        TestSupport.waitFor("like toggle", () -> reply.get() != null);
        return reply.get();
    }

    @Test
    public void likeAndUnlikeWithCount() throws Exception {
        signIn();
        LikeManager lm = LikeManager.getInstance(app);
        // The count goes 0 to 1 to 0 across two toggles, and the liked flag in each reply flips
        // with it.
        assertEquals(0, likeCount("bleach"));
        assertTrue(toggleLike(lm, "bleach").optBoolean("liked"));
        assertEquals(1, likeCount("bleach"));
        // Right after the like, isLikedWithFallback has to report the item as liked.
        assertTrue(lm.isLikedWithFallback("bleach"));
        assertFalse(toggleLike(lm, "bleach").optBoolean("liked"));
        assertEquals(0, likeCount("bleach"));
    }

    @Test
    public void continueWatchingListsSavedProgress() {
        signIn();
        // As the player saves it: 10 of 20 minutes into episode 3.
        new WatchProgressManager().saveWatchTime("one-piece-ep-3", "one-piece", "One Piece",
                MediaApi.imageUrl("one-piece"), MediaApi.imageUrl("one-piece-cover"), "anime_series",
                "sub", 3, 1100, 0, 600_000, 1_200_000);
        // The save is not awaitable, so the time is loaded, as the player does, until it is there.
        WatchProgressManager loader = new WatchProgressManager();
        // Starting at -1, a value that is neither null nor 600, makes the first poll send a load.
        AtomicReference<Integer> resume = new AtomicReference<>(-1);
        TestSupport.waitFor("saved time", () -> {
            // getAndSet(null) takes the last answer and clears it, so a new load goes out only
            // after the previous one has answered: -1 sends a load, null waits, 0 sends another,
            // and 600 ends the wait.
            Integer t = resume.getAndSet(null);
            // The 600_000 ms saved above comes back as 600, so loadWatchTime answers in seconds.
            if (t != null && t != 600) loader.loadWatchTime("one-piece-ep-3", 3, "sub", resume::set);
            return t != null && t == 600;
        });

        ContinueWatchingActivity a = Robolectric.buildActivity(ContinueWatchingActivity.class).setup().get();
        View card = grid(a, 1).getChildAt(0);
        assertEquals("One Piece", ((TextView) card.findViewById(R.id.contentTitle)).getText().toString());
        assertEquals("EP 3", ((TextView) card.findViewById(R.id.episodeInfo)).getText().toString());
        // 600_000 ms and 1_200_000 ms are shown as minutes and seconds, "10:00" and "20:00".
        assertEquals("10:00 / 20:00", ((TextView) card.findViewById(R.id.progressText)).getText().toString());
        // The bar holds 600_000 * 100 / 1_200_000 = 50.
        assertEquals(50, ((ProgressBar) card.findViewById(R.id.progressBar)).getProgress());

        card.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("one-piece-ep-3", play.getStringExtra("episodeId"));
        // The player is asked to resume at 600, the same seconds value that loadWatchTime
        // returned.
        assertEquals(600, play.getIntExtra("resume_position", 0));

        card.findViewById(R.id.btnRemove).performClick();
        waitForEmptyState(a);
    }

    @Test
    public void signedOutListsShowTheLoginPrompt() {
        // No signIn here, so no token is stored and each screen opens signed out.
        List<Class<? extends Activity>> screens = List.of(
                WatchlistActivity.class, FavoritesActivity.class, ContinueWatchingActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Each screen is built in turn in this test's Application, and each has to show both
            // the login prompt and the empty state.
            Activity a = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen.getSimpleName(), View.VISIBLE,
                    a.findViewById(R.id.txtLoginPrompt).getVisibility());
            assertEquals(screen.getSimpleName(), View.VISIBLE,
                    a.findViewById(R.id.emptyState).getVisibility());
        }
    }
}
