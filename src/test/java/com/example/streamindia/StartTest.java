/*
 * Tests the app's entry flow as a user meets it. Launch tests start the stub server and publish a
 * version with ConfigApi. launchUntilNextScreen then builds SplashActivity from a launcher intent,
 * answers a notification prompt if one comes, and returns the first activity the splash started.
 * The update tests build UpdateDialogActivity from that intent. Other tests check the offline
 * screen, the cookies kept by ApiClient's shared client, and the restart that a backdated session
 * time causes when a screen resumes.
 */
package com.example.streamindia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import stub.ConfigApi;
import stub.StubServer;

/**
 * The app's start as a user meets it: SplashActivity (the launcher) against the stub server, the
 * update dialog, the offline screen and the idle-session restart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent launcher() {
        // Matches the intent a home-screen launcher sends: ACTION_MAIN with CATEGORY_LAUNCHER and
        // the explicit splash class.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Launches the splash and waits until it starts its next screen. */
    private static Intent launchUntilNextScreen(SplashActivity[] splash) {
        // The splash goes into the caller's one-element array, so the caller can use the activity
        // while this method returns the started intent.
        splash[0] = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        ShadowActivity s = shadowOf(splash[0]);
        // Either outcome ends the wait: a started screen, or a permission prompt that must be
        // answered before the splash goes on.
        TestSupport.waitFor("the splash's next screen",
                () -> s.peekNextStartedActivity() != null || s.getLastRequestedPermission() != null);
        if (s.getLastRequestedPermission() != null) {
            // A new user answers the notification prompt.
            ShadowActivity.PermissionsRequest req = s.getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
            // The permission is granted first, so checks made inside the callback find it held.
            splash[0].onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // Removes the started intent from the queue, so a later peek on the splash sees only
        // screens started after it.
        return s.getNextStartedActivity();
    }

    private static void grantNotifications() {
        // Granting ahead of launch means the notification permission is already held when the
        // splash starts.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static UpdateDialogActivity dialog(Intent offer) {
        return Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().get();
    }

    @Test
    public void launchLoadsConfigFromServerAndOpensHome() throws Exception {
        StubServer.start();
        // With this published version the test expects the splash to go straight to MainActivity,
        // with no update dialog.
        ConfigApi.publish("1.1.9", false);
        // Cleared so the assertion below proves the splash set MAIN_API from the served config.
        Config.MAIN_API = null;

        SplashActivity[] splash = new SplashActivity[1];
        Intent next = launchUntilNextScreen(splash);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StubServer.base() + "/main", Config.MAIN_API);
        // Both API bases must point at the stub server's own paths, so later calls stay on it.
        assertEquals(StubServer.base() + "/combine", Config.COMBINE_API);
        // Home's live cards blink without end; frames drawn only as the clock advances let
        // setup() return.
        ShadowChoreographer.setPaused(true);
        // setup() completes and returns an activity, so MainActivity can start from the intent the
        // splash sent.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    @Test
    public void optionalUpdateLaterGoesOnToHome() throws Exception {
        StubServer.start();
        ConfigApi.publish("1.2.0", false);
        grantNotifications();

        SplashActivity[] splash = new SplashActivity[1];
        Intent offer = launchUntilNextScreen(splash);
        assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());
        // The default is true, so a false result means the extra is present and set to false: the
        // update is optional.
        assertFalse(offer.getBooleanExtra("is_mandatory", true));

        UpdateDialogActivity dialog = dialog(offer);
        assertEquals("Version 1.2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        dialog.findViewById(R.id.btn_later).performClick();
        // Later must finish the dialog; its result is then handed to the splash by hand.
        assertTrue(dialog.isFinishing());

        shadowOf(splash[0]).receiveResult(offer, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        // The splash must start home only after it receives the dialog's result.
        TestSupport.waitFor("home", () -> shadowOf(splash[0]).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mandatoryUpdateBlocksBack() throws Exception {
        StubServer.start();
        ConfigApi.publish("1.2.0", true);
        grantNotifications();

        SplashActivity[] splash = new SplashActivity[1];
        Intent offer = launchUntilNextScreen(splash);
        UpdateDialogActivity dialog = dialog(offer);

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_required_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_later).getVisibility());
        // Back goes through the dispatcher; the dialog must not finish while the update is
        // mandatory.
        dialog.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void updateNowHandsDownloadToInstaller() throws Exception {
        StubServer.start();
        ConfigApi.publish("1.2.0", false);
        grantNotifications();

        SplashActivity[] splash = new SplashActivity[1];
        Intent offer = launchUntilNextScreen(splash);
        UpdateDialogActivity dialog = dialog(offer);
        dialog.findViewById(R.id.btn_update_now).performClick();
        // The progress layout must show as soon as Update Now is tapped, before the download ends.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_progress_layout).getVisibility());

        // The installer intent appears only after the download completes, so the test waits for
        // it.
        TestSupport.waitFor("the installer", () -> shadowOf(dialog).peekNextStartedActivity() != null);
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package the URI names is the whole file the server serves.
        File file = new File(dialog.getCacheDir(), "updates/StreamIndia-1.2.0.apk");
        try (InputStream served = new URL(offer.getStringExtra("download_link")).openStream()) {
            // A byte-for-byte comparison proves the file was saved complete and unchanged.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // The installer must get the FileProvider URI for that file under the authority package
        // name + ".provider".
        assertEquals(FileProvider.getUriForFile(dialog, dialog.getPackageName() + ".provider", file),
                install.getData());
    }

    @Test
    public void clientKeepsEachCookieAHostSetAcrossPathsAndLaterResponses() throws Exception {
        StubServer.start();
        // A backend that sets one cookie a path and replies with the cookies it was sent.
        StubServer.route("/cookies/", ex -> {
            // ex.rest is the path after /cookies/. Three paths each set one cookie; scoped/theme
            // limits its cookie to /cookies/scoped.
            String set = ex.rest.equals("login") ? "session=abc; Path=/"
                    : ex.rest.equals("scoped/theme") ? "theme=dark; Path=/cookies/scoped"
                    : ex.rest.equals("lang") ? "lang=en; Path=/" : null;
            if (set != null) ex.raw.getResponseHeaders().add("Set-Cookie", set);
            // Every reply echoes the Cookie header it received; String.valueOf turns a missing
            // header into "null".
            ex.send(200, "text/plain", String.valueOf(ex.header("Cookie")).getBytes("UTF-8"));
        });

        // Three requests, each setting one cookie, so the client must keep all three rather than
        // only the latest.
        for (String path : new String[]{"login", "scoped/theme", "lang"}) cookiesSentTo(path);

        // scoped/page lies under /cookies/scoped, so the theme cookie's path matches, and the two
        // Path=/ cookies match every path.
        String sent = cookiesSentTo("scoped/page");
        assertTrue(sent, sent.contains("session=abc"));
        assertTrue(sent, sent.contains("theme=dark"));
        assertTrue(sent, sent.contains("lang=en"));
    }

    /** The Cookie header the app's client sends to the server's /cookies/ path. */
    private static String cookiesSentTo(String path) throws Exception {
        try (Response r = ApiClient.getClient().newCall(new Request.Builder()
                .url(StubServer.base() + "/cookies/" + path).build()).execute()) {
            // The reply body is the Cookie header the client sent, as echoed by the route above.
            return r.body().string();
        }
    }

    @Test
    public void offlineOpensNoInternetAndItsButtonReturnsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the connection later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // Read without waiting: the splash must start the offline screen during setup.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoInternetActivity.class.getName(), next.getComponent().getClassName());

        Activity offline = Robolectric.buildActivity(NoInternetActivity.class, next).setup().get();
        offline.findViewById(R.id.ok_button).performClick();
        // While still offline, the button starts nothing.
        assertNull(shadowOf(offline).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once a network is active again, the button must start the splash afresh.
        offline.findViewById(R.id.ok_button).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenResumedAfterIdleSessionRestartsAtSplashEachTime() throws Exception {
        StubServer.start();
        grantNotifications();
        SharedPreferences session = RuntimeEnvironment.getApplication()
                .getSharedPreferences("SessionPrefs", Context.MODE_PRIVATE);
        // Any screen can detect the idle session; the update dialog only needs a version extra to
        // set up.
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                .putExtra("latest_version", "1.2.0");

        for (int round = 0; round < 2; round++) {
            // setup() then pause(), so the later resume() acts as the user's return to the screen.
            ActivityController<UpdateDialogActivity> screen =
                    Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup().pause();
            // 21 minutes before now; commit() writes synchronously, so the resume below reads the
            // backdated time.
            session.edit().putLong("last_active_time",
                    System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(21)).commit();
            // Screens the last round's splash went on to are not this round's restart.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
            // The empty-bodied loop above drains the application's started-activity queue, so only
            // this resume's start is read.
            screen.resume();
            Intent restart = shadowOf(screen.get()).getNextStartedActivity();
            assertNotNull("round " + round, restart);
            // Each round must restart at the splash; building that splash then starts a fresh
            // session before the next round backdates it again.
            assertEquals("round " + round, SplashActivity.class.getName(),
                    restart.getComponent().getClassName());
            // The restarted splash starts a fresh session.
            Robolectric.buildActivity(SplashActivity.class, restart).setup();
        }
    }
}
