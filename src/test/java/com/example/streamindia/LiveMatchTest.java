/*
 * Opens LiveMatchDetailActivity with the extras a live card sends and checks the ad gate, stream
 * playback, server chips and chat against the stub server. Each ad is played by building
 * AdWebViewActivity from the intent the detail screen started for a result and passing its result
 * back through receiveResult, so the detail screen sees what a real ad flow gives it. For camel
 * matches the PageWebView shadow finishes page loads and keeps the last WebView, which lets the
 * test answer CamelConfig's evaluated script itself with a link parsed from the stub's camel page.
 * Expected stream URLs come from the stub's extract service through plain URL reads, and
 * adsWatchedToday marks all five ads done so the gate is skipped.
 */
package com.example.streamindia;

import static com.example.streamindia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.ConfigApi;
import stub.MediaApi;

/**
 * The live match screen, opened as a live card opens it: the day's ads before the stream, a camel
 * match through CamelConfig with its server chips, and the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchTest {

    /** A WebView whose page loads finish; the last one is kept so the test can run its scripts. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView; setUp resets it so one test never sees
         * another test's WebView.
         */
        static WebView last;
        /**
         * The WebView that this shadow instance backs.
         */
        @RealObject WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The success callbacks run before the load, so a client waiting for the page to
            // finish goes on to run its script; last is set only after the load has been recorded.
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
            last = real;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServerAndLoadConfig();
        // Cleared before each test so siteScript waits for a WebView made by the current test.
        PageWebView.last = null;
    }

    @Test
    public void pendingAdsOpenTheAdScreenAndTheirCompletionStartsTheStream() throws Exception {
        String hls = MediaApi.streamUrl("si-2001", false);
        // The shared list is locked while it is replaced; clearing it first leaves this
        // streamindia match as the only live match.
        synchronized (SearchCache.liveMatches) {
            SearchCache.liveMatches.clear();
            SearchCache.liveMatches.add(LiveMatch.fromJson(new JSONObject().put("match_id", "si-2001")
                    .put("sport_category", "Cricket").put("status", "LIVE").put("team_1", "Chennai Kings")
                    .put("team_2", "Punjab Lions").put("hls", new JSONArray().put(hls)), "streamindia"));
        }
        LiveMatchDetailActivity live = open("si-2001", "streamindia");
        Player player = player(live);

        // The detail screen asks for five ads in turn, and each has to complete before the next
        // request.
        for (int ad = 1; ad <= 5; ad++) {
            // The player must have no media items until all five ads have completed.
            assertEquals("nothing plays before ad " + ad, 0, player.getMediaItemCount());
            ShadowActivity.IntentForResult request = shadowOf(live).getNextStartedActivityForResult();
            assertEquals(AdWebViewActivity.class.getName(), request.intent.getComponent().getClassName());
            AdWebViewActivity adScreen = Robolectric.buildActivity(AdWebViewActivity.class, request.intent).setup().get();
            WebView web = adScreen.findViewById(R.id.webView);
            // The ad page is fetched from the server at the URL the WebView loaded, and its first
            // http href is the sponsor link.
            Matcher link = Pattern.compile("href=\"(http[^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
            assertTrue(link.find());
            // The viewer taps the sponsor link: it opens outside, where they stay five seconds.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap(link.group(1))));
            // Returning true means the WebView does not load the link itself; an activity viewing
            // that URI is started instead.
            assertEquals(link.group(1), shadowOf(adScreen).getNextStartedActivity().getDataString());
            // Six seconds of main looper time is longer than the five the viewer has to stay away.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor("ad " + ad + " completed", () -> shadowOf(adScreen).getResultCode() == Activity.RESULT_OK);
            // Three more seconds let the ad screen finish after it has set its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(adScreen.isFinishing());
            // The result code and intent go back to the detail screen as the answer to the same
            // request, which moves it on to the next ad or to the stream.
            shadowOf(live).receiveResult(request.intent, shadowOf(adScreen).getResultCode(),
                    shadowOf(adScreen).getResultIntent());
        }

        waitFor("the stream to play", () -> player.getPlaybackState() == Player.STATE_READY);
        // The player must be playing the HLS URL given in the match's hls array.
        assertEquals(hls, player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageWebView.class)
    public void camelMatchPlaysTheUrlTheServerResolvesAndChipsSwitchStreams() throws Exception {
        // With all five ads marked done for today, the screen skips the ad requests and goes
        // straight to the stream.
        adsWatchedToday();
        LiveMatchDetailActivity live = open("cm-1001", "camel");
        Player player = player(live);

        // CamelConfig reads the camel site in a WebView; the test runs the script it evaluates
        // there on the page the server serves.
        WebView site = siteScript();
        assertEquals(Config.CAMEL_BASE, shadowOf(site).getLastLoadedUrl());
        // The script CamelConfig evaluates picks the match's link by its data-id.
        assertTrue(shadowOf(site).getLastEvaluatedJavascript().contains("a[data-id=\"cm-1001\"]"));
        String link = siteLink("cm-1001");
        // The value is JSON-encoded, as evaluateJavascript returns it, so the link is wrapped in
        // quotes.
        shadowOf(site).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + link + "\"");
        // The link from the site is a path, so the match page is the camel base followed by it.
        String page = Config.CAMEL_BASE + link;

        ChipGroup chips = live.findViewById(R.id.serversChipGroup);
        waitFor("server 1 to play", () -> player.getPlaybackState() == Player.STATE_READY);
        // Stream index 0 is the first server and plays first.
        assertEquals(resolved(page, 0), player.getCurrentMediaItem().localConfiguration.uri.toString());
        waitFor("a chip per stream index", () -> chips.getChildCount() == 3);

        // Chip 1 stands for stream index 1, which the extract service resolves to the second URL.
        chips.getChildAt(1).performClick();
        String second = resolved(page, 1);
        waitFor("server 2 to play", () -> player.getPlaybackState() == Player.STATE_READY
                && second.equals(player.getCurrentMediaItem().localConfiguration.uri.toString()));
        // The status shows a one-based server number, so index 1 appears as "Server 2".
        assertEquals("Live \u2022 Server 2", ((TextView) live.findViewById(R.id.serverStatusText)).getText().toString());
    }

    @Test
    public void aSentChatMessageAppearsInTheListFromTheServer() throws Exception {
        LiveMatchDetailActivity live = open("cm-1001", "camel");
        // No chat name is stored yet, so opening the chat shows the join dialog first.
        live.findViewById(R.id.ic_chat).performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        ((EditText) join.findViewById(R.id.usernameInput)).setText("Tester");
        join.findViewById(R.id.joinButton).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.chatContainer).getVisibility());

        RecyclerView list = live.findViewById(R.id.chatRecyclerView);
        // An existing message of the match shows that the list has loaded from the server before
        // sending.
        waitFor("the match's messages", () -> rows(list).contains("That cover drive though"));
        ((EditText) live.findViewById(R.id.chatMessageInput)).setText("Six! What a finish");
        live.findViewById(R.id.sendMessageButton).performClick();

        waitFor("the sent message in the list", () -> rows(list).contains("Six! What a finish"));
        // The server's stored reply has to hold the message with the chosen name as user, in this
        // exact key order and spacing.
        assertTrue(get(Config.CHAT_API_BASE_URL + "/api/chat.php?match_id=cm-1001")
                .contains("\"user\":\"Tester\",\"text\":\"Six! What a finish\""));
    }

    /** Opens the screen with the extras HomeAdapter puts on a live card's tap. */
    private static LiveMatchDetailActivity open(String id, String provider) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveMatchDetailActivity.class);
        it.putExtra("MATCH_ID", id);
        it.putExtra("PROVIDER", provider);
        it.putExtra("TEAM_1", "Mumbai Strikers");
        it.putExtra("TEAM_2", "Delhi Chargers");
        it.putExtra("TEAM_1_FLAG", MediaApi.imageUrl("flag-ms"));
        it.putExtra("TEAM_2_FLAG", MediaApi.imageUrl("flag-dc"));
        it.putExtra("SPORT", "cricket");
        // Any ad requests and the stream start are set off during setup(), before this returns.
        return Robolectric.buildActivity(LiveMatchDetailActivity.class, it).setup().get();
    }

    private static Player player(Activity live) {
        return ((PlayerView) live.findViewById(R.id.playerView)).getPlayer();
    }

    /** Records the five ads as completed today, as the ad screen does. */
    private static void adsWatchedToday() {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("StreamIndiaAdPrefs", Activity.MODE_PRIVATE).edit();
        for (int i = 1; i <= 5; i++) {
            // One key per ad, formed as "ad_completed_ad" + i + "_" + today's reset date, each set
            // to true.
            e.putBoolean("ad_completed_ad" + i + "_" + AdWebViewActivity.getTodayDateForReset(), true);
        }
        e.commit();
    }

    /** The HLS URL the extract service gives for a match page and stream index. */
    private static String resolved(String page, int si) throws Exception {
        // The page URL is URL-encoded into the query together with the stream index, and the
        // reply's m3u8_url is the expected stream.
        return new JSONObject(get(Config.EXTRACT_BASE + "/api/camel?url="
                + URLEncoder.encode(page, "UTF-8") + "&si=" + si)).getString("m3u8_url");
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Only the attached children are read, so messages scrolled out of view are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tvMessage)).getText().toString());
        }
        return texts;
    }

    private static String get(String url) throws Exception {
        // Read with a plain URL connection, outside the app's client, straight from the stub
        // server.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A tap on a link inside the WebView. */
    private static WebResourceRequest tap(String url) {
        return request(url, true);
    }

    /** A request of the WebView: a tap on a link, or else a resource the page itself loads. */
    private static WebResourceRequest request(String url, boolean tapped) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            // tapped sets both isForMainFrame and hasGesture; a false one looks like a subresource
            // the page loads by itself.
            @Override public boolean isForMainFrame() { return tapped; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return tapped; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageWebView.class)
    public void adSenseAdClosesOnlyWhenItsCountdownEnds() throws Exception {
        // The config marks the first ad as an AdSense page.
        JSONObject config = new JSONObject(ConfigApi.config().toString());
        JSONObject bases = config.getJSONObject("base_urls");
        // Appending "(adsense)" to ad1's base URL in a copy of the stub config marks that ad;
        // Config.load applies it for this test, and setUp loads the usual config for the next.
        bases.put("ad1", bases.getString("ad1") + "(adsense)");
        Config.load(config);
        LiveMatchDetailActivity live = open("si-2001", "streamindia");
        // With no ads marked done, the first request is for ad1, the one changed above.
        ShadowActivity.IntentForResult request = shadowOf(live).getNextStartedActivityForResult();
        AdWebViewActivity adScreen = Robolectric.buildActivity(AdWebViewActivity.class, request.intent).setup().get();
        View close = adScreen.findViewById(R.id.btnClose);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        // A click during the countdown is ignored and the screen stays open.
        assertFalse("closed during the countdown", adScreen.isFinishing());
        // The 15 second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        close.performClick();
        // After the countdown the same button closes the screen and reports the ad as completed.
        assertTrue(adScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(adScreen).getResultCode());
    }

    @Test
    public void chatMessageOfOneAsteriskShowsAsText() throws Exception {
        // A viewer who chose a chat name before.
        RuntimeEnvironment.getApplication().getSharedPreferences("ChatPrefs", Activity.MODE_PRIVATE)
                .edit().putString("chat_username", "Tester").commit();
        // With the chat name already stored, the chat opens straight away and no join dialog is
        // handled here.
        LiveMatchDetailActivity live = open("si-2001", "streamindia");
        live.findViewById(R.id.ic_chat).performClick();
        ((EditText) live.findViewById(R.id.chatMessageInput)).setText("*");
        live.findViewById(R.id.sendMessageButton).performClick();

        RecyclerView list = live.findViewById(R.id.chatRecyclerView);
        // A single "*" has to appear as the text of the message.
        waitFor("the message in the list", () -> rows(list).contains("*"));
    }

    @Test
    public void footballMinuteWithNothingAfterItShowsAsTheMinute() throws Exception {
        // currentDetails "2nd Half: 67" splits at the colon: the part before it is the details,
        // and the minute 67 with no seconds after it becomes "67:00".
        LiveMatch match = LiveMatch.fromJson(new JSONObject().put("match_id", "si-2002")
                .put("sport_category", "Football").put("status", "LIVE")
                .put("live_data", new JSONObject().put("currentDetails", "2nd Half: 67")), "streamindia");
        assertEquals("2nd Half", match.matchDetails);
        assertEquals("67:00", match.matchTime);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageWebView.class)
    public void aCamelPageTheServiceCannotResolveShowsNoStreamAfterOneScrape() throws Exception {
        adsWatchedToday();
        // The site still links the match to an old page, which the extract service answers 404.
        LiveMatchDetailActivity live = open("cm-1003", "camel");
        WebView site = siteScript();
        // The site's answer is an old page path, which the extract service answers with 404.
        shadowOf(site).getLastEvaluatedJavascriptCallback().onReceiveValue("\"/match/old-cm-1003\"");
        waitFor("no stream after the 404", () -> noStream(live));
        // The same WebView still being the last one shows no new site load was made after the 404.
        assertSame("the site is not scraped again", site, PageWebView.last);

        // The match's own page: the service has no stream at index 0 yet ("success": false).
        PageWebView.last = null;
        // A second screen for the same match, this time given the match's current link from the
        // site.
        LiveMatchDetailActivity again = open("cm-1003", "camel");
        shadowOf(siteScript()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + siteLink("cm-1003") + "\"");
        waitFor("no stream without a stream URL", () -> noStream(again));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PageWebView.class)
    public void aFailedImageOnTheCamelSiteLeavesThePageToBeRead() throws Exception {
        adsWatchedToday();
        LiveMatchDetailActivity live = open("cm-1002", "camel");
        WebView site = siteScript();
        // The site has no icon: the server answers /favicon.ico with 404.
        shadowOf(site).getWebViewClient().onReceivedHttpError(site, request(Config.CAMEL_BASE + "/favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        // A 404 for a resource the page loads itself, not the main frame, must not destroy the
        // WebView before its script has answered.
        assertFalse("the page is still read", shadowOf(site).wasDestroyCalled());

        String link = siteLink("cm-1002");
        shadowOf(site).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + link + "\"");
        Player player = player(live);
        waitFor("server 1 to play", () -> player.getPlaybackState() == Player.STATE_READY);
        // Once the failed icon is passed over, the match still plays the stream resolved for index
        // 0 of its page.
        assertEquals(resolved(Config.CAMEL_BASE + link, 0),
                player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    /** The camel site's WebView once CamelConfig has evaluated its script there. */
    private static WebView siteScript() {
        // Both a loaded WebView and a script callback are needed; the callback shows CamelConfig
        // has evaluated its script there.
        waitFor("the camel site's script", () -> PageWebView.last != null
                && shadowOf(PageWebView.last).getLastEvaluatedJavascriptCallback() != null);
        return PageWebView.last;
    }

    /** The link the camel site's home page gives the match. */
    private static String siteLink(String id) throws Exception {
        // The pattern needs data-id to come before href inside the anchor tag, and it captures the
        // href value.
        Matcher a = Pattern.compile("<a[^>]*data-id=\"" + id + "\"[^>]*href=\"([^\"]+)\"").matcher(get(Config.CAMEL_BASE));
        // Fails the test if the stub's camel page has no link for the id.
        assertTrue(a.find());
        return a.group(1);
    }

    private static boolean noStream(LiveMatchDetailActivity live) {
        // Both the no-stream layout and the "No stream" status text must be shown.
        return live.findViewById(R.id.noStreamLayout).getVisibility() == View.VISIBLE
                && "No stream".contentEquals(((TextView) live.findViewById(R.id.serverStatusText)).getText());
    }
}
