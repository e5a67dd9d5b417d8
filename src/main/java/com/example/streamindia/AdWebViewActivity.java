/*
 * Shows one numbered ad in a WebView and keeps the user on the screen until the ad counts as done,
 * then reports the outcome to the caller through the activity result. onCreate reads the ad number
 * and id from the intent. It closes at once when the caller string doesn't match or the id is
 * already stored for today; otherwise it picks a URL from Config. A URL tagged "(adsense)" gets a
 * 15-second countdown after each page load. Any other URL waits for a link tap, opens it in an
 * outside browser and polls on a background thread until 5 seconds pass. Completion is stored in
 * SharedPreferences under a key built from the id and the local date.
 */
package com.example.streamindia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

public class AdWebViewActivity extends AppCompatActivity {

    // Intent keys
    public static final String EXTRA_AD_TYPE = "ad_type";
    /**
     * Holds the id used in the per-day completion key; it is also put back into every result
     * intent so the caller can tell which ad finished.
     */
    public static final String EXTRA_AD_ID = "ad_id";
    /**
     * Must hold exactly LiveMatchDetailActivity, or getIntentData finishes the screen before any
     * ad loads; createIntent returns null for any other value.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "source_activity";
    
    // Ad types for mandatory system
    public static final int AD_TYPE_MANDATORY_1 = 1;
    /**
     * Values 1 to 5 select Config.AD1 to AD5 and the digit shown in the status line; any other
     * value leaves no URL, so the screen finishes with RESULT_OK.
     */
    public static final int AD_TYPE_MANDATORY_2 = 2;
    public static final int AD_TYPE_MANDATORY_3 = 3;
    public static final int AD_TYPE_MANDATORY_4 = 4;
    public static final int AD_TYPE_MANDATORY_5 = 5;
    
    // Preferences keys for mandatory ads
    private static final String PREF_NAME = "StreamIndiaAdPrefs";
    /**
     * Prefix of the completion key; for id m1 the key has the form ad_completed_m1_YYYY_M_D, so
     * each new calendar day gives a new key and the ad is due again.
     */
    private static final String KEY_AD_COMPLETED = "ad_completed_";

    // Views
    private WebView webView;
    private TextView tvAdCountdown;
    private ImageView btnBack;
    private View btnClose;
    private TextView tvStatus;
    private TextView tvTimer;

    // State variables
    private int adType;
    /**
     * Drives the once-a-second AdSense countdown on the main thread; adsenseSeconds holds the
     * value still shown and reaches 0 only when the countdown ends.
     */
    private Handler adsenseHandler = new Handler();
    private int adsenseSeconds = 15;
    private Handler closeButtonHandler = new Handler();
    private Runnable showCloseButtonRunnable;
    /**
     * Set on the first tap of a custom ad link so later taps are ignored; reset when the browser
     * can't be opened or the user returns too early.
     */
    private boolean isAdClicked = false;
    /**
     * Also read by the stay-checker thread as its loop condition, so clearing it in onAdSuccess,
     * onResume or handleAdClick ends the polling.
     */
    private boolean isExternalBrowserOpened = false;
    /**
     * Taken from SystemClock.elapsedRealtime, so changing the wall clock neither shortens nor
     * lengthens the 5-second stay.
     */
    private long externalBrowserOpenTime = 0;
    /**
     * Gates the back gesture, the back button and the close button; set by the AdSense countdown,
     * onAdSuccess or the AdSense branch of onResume.
     */
    private boolean adCompleted = false;
    private Thread externalStayChecker;
    /**
     * Set in loadAdFromConfig from the "(adsense)" tag; it picks the countdown flow over the
     * click-and-stay flow, so updateUIForAdType has to run after it is set.
     */
    private boolean isAdSenseAd = false;
    /**
     * Assigned only when font loading fails; otherwise null, which setTypeface accepts as the
     * default typeface.
     */
    private Typeface symbolFont;
    private Typeface poppinsMedium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(android.graphics.Color.parseColor("#0e0e0e"));

getWindow().setNavigationBarColor(android.graphics.Color.parseColor("#0e0e0e"));

        // Block back navigation until the ad is completed
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // The enabled callback takes every back press, so system back never closes the
                // screen by itself; once done it goes through finishWithResult so the caller still
                // gets the result intent.
                if (!adCompleted) {
                    Toast.makeText(AdWebViewActivity.this, "You must complete the ad", Toast.LENGTH_SHORT).show();
                } else {
                    finishWithResult();
                }
            }
        });

        setContentView(R.layout.activity_ad_webview);

        // Fonts load before initViews, which applies poppinsMedium and symbolFont to the status
        // and timer views.
        loadFonts();
        initViews();
        // Sets adType and adId, which loadAdFromConfig and the completion key both need.
        getIntentData();
        // A source that isn't allowed or an ad already done today has finished the screen.
        if (isFinishing()) return;
        // The WebView settings and client are applied before any URL is loaded, so the first page
        // already uses them.
        setupWebView();
        setupClickListeners();
        // Must precede updateUIForAdType because it sets isAdSenseAd; it may also finish the
        // screen when no URL exists for this ad number.
        loadAdFromConfig();
        updateUIForAdType();
    }

    /**
     * getFont throws when the font resource can't be loaded; both typefaces then fall back to
     * system defaults.
     */
    private void loadFonts() {
        try {
            // Preload Poppins Regular
            ResourcesCompat.getFont(this, R.font.poppins_regular);
            // Load Poppins Medium (for button)
            poppinsMedium = ResourcesCompat.getFont(this, R.font.poppins_medium);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback to system fonts if loading fails
            poppinsMedium = Typeface.DEFAULT_BOLD;
            symbolFont = Typeface.DEFAULT;
        }
    }

    /**
     * Only these lookups are null-checked; later methods use btnBack, btnClose, tvStatus and
     * tvTimer without checks, so the layout must contain them.
     */
    private void initViews() {
        webView = findViewById(R.id.webView);
        
        FrameLayout loadingScreen = findViewById(R.id.loadingScreen);
        tvAdCountdown = findViewById(R.id.tvAdCountdown);
        btnBack = findViewById(R.id.btnBack);
        btnClose = findViewById(R.id.btnClose);
        tvStatus = findViewById(R.id.tvStatus);
        tvTimer = findViewById(R.id.tvTimer);
        
        // Hide loading screen initially
        if (loadingScreen != null) {
            // Stays hidden until loadAdFromConfig has a URL to load.
            loadingScreen.setVisibility(android.view.View.GONE);
        }
        if (tvStatus != null) {
            tvStatus.setTypeface(poppinsMedium);
        }
        if (tvTimer != null) {
            tvTimer.setTypeface(symbolFont);
        }
    }

    /**
     * adType defaults to 0 when the extra is missing, and no case in loadAdFromConfig matches 0. A
     * null adId is concatenated as the text "null" into the preference key.
     */
    private void getIntentData() {
        Intent intent = getIntent();

        adType = intent.getIntExtra(EXTRA_AD_TYPE, 0);
        adId = intent.getStringExtra(EXTRA_AD_ID);
        String sourceActivity = intent.getStringExtra(EXTRA_SOURCE_ACTIVITY);
        
        // Security: Only verified sources
        if (!"LiveMatchDetailActivity".equals(sourceActivity)) {
            finish();
            return;
        }
        
        // Check if already completed
        if (isAdCompletedToday(adId)) {
            // RESULT_OK without a data intent tells the caller the ad is already done today, and
            // the ad is not shown again.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void loadAdFromConfig() {
        String adUrl = null;
        
        switch (adType) {
            case AD_TYPE_MANDATORY_1:
                adUrl = Config.AD1;
                break;
            case AD_TYPE_MANDATORY_2:
                adUrl = Config.AD2;
                break;
            case AD_TYPE_MANDATORY_3:
                adUrl = Config.AD3;
                break;
            case AD_TYPE_MANDATORY_4:
                adUrl = Config.AD4;
                break;
            case AD_TYPE_MANDATORY_5:
                adUrl = Config.AD5;
                break;
        }
        
        // Check if it's an AdSense ad
        if (adUrl != null && adUrl.contains("(adsense)")) {
            isAdSenseAd = true;
            // Removing the tag and trimming leaves the plain URL, so "<url> (adsense)" becomes
            // "<url>"; a value holding only the tag turns empty and is caught by the check below.
            adUrl = adUrl.replace("(adsense)", "").trim();
        }
        
        if (adUrl == null || adUrl.isEmpty()) {
            // No URL for this ad number is treated as nothing to show: the caller gets RESULT_OK
            // and the screen closes.
            setResult(RESULT_OK);
            finish();
            return;
        }
        
        // Show loading screen
        FrameLayout loadingScreen = findViewById(R.id.loadingScreen);
        if (loadingScreen != null) {
            loadingScreen.setVisibility(android.view.View.VISIBLE);
        }
        
        // The load goes through AdWebViewClient, whose onPageFinished hides the loading screen
        // again and, for AdSense, starts the countdown.
        webView.loadUrl(adUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Force hardware rendering
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setAllowFileAccess(true);

        // Reduce render delay
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setEnableSmoothTransition(true);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Lets ad media start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Lets the page's scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // With this client set, link taps reach shouldOverrideUrlLoading instead of loading
        // straight into the WebView.
        webView.setWebViewClient(new AdWebViewClient());

        // Replaces the WebView's default user agent with a fixed mobile Chrome string for every
        // request.
        settings.setUserAgentString(
                "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        );
    }


    /**
     * WebViewClient callbacks arrive on the main thread, where runOnUiThread runs its task at
     * once, so each view change below happens immediately.
     */
    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The overlay is shown only while progress is still under 10 percent; a page start
            // reported later in a load leaves it as it is.
            if (view.getProgress() < 10) {
                runOnUiThread(() -> {
                    FrameLayout loadingScreen = findViewById(R.id.loadingScreen);
                    if (loadingScreen != null) {
                        loadingScreen.setVisibility(android.view.View.VISIBLE);
                    }
                });
            }
            // Reset AdSense timer
            if (isAdSenseAd) {
                // A new page hides the close button; the countdown begins again when that page
                // finishes.
                runOnUiThread(() -> btnClose.setVisibility(android.view.View.GONE));
                closeButtonHandler.removeCallbacks(showCloseButtonRunnable);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            runOnUiThread(() -> {
                FrameLayout loadingScreen = findViewById(R.id.loadingScreen);
                if (loadingScreen != null) {
                    loadingScreen.setVisibility(android.view.View.GONE);
                }
            });
            // Start AdSense timer
            if (isAdSenseAd) {
                // Runs for every finished page, so each load restarts the 15-second count from the
                // beginning.
                runOnUiThread(this::startAdSenseCountdown);
            }
        }
        
        private void startAdSenseCountdown() {
            // Each page load starts the count again; the last load's count ends here.
            adsenseHandler.removeCallbacksAndMessages(null);
            // Trace: the label shows 15, then 14 after one second, and so on; at 15 seconds the
            // counter reaches 0 and the else branch completes the ad.
            adsenseSeconds = 15;
            // Visible during the count, but its listener from setupClickListeners only shows a
            // toast until adCompleted is true.
            btnClose.setVisibility(android.view.View.VISIBLE);
            tvAdCountdown.setText(String.valueOf(adsenseSeconds));
            
            adsenseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adsenseSeconds--;
                    if (adsenseSeconds > 0) {
                        tvAdCountdown.setText(String.valueOf(adsenseSeconds));
                        // The same Runnable reposts itself, so at most one tick is pending and
                        // removeCallbacksAndMessages(null) cancels the whole count.
                        adsenseHandler.postDelayed(this, 1000);
                    } else {
                        tvAdCountdown.setText("✕");
                        adCompleted = true;
                        markAdAsCompleted(adId);
                        // Replaces the earlier listener; both lead to finishWithResult now that
                        // adCompleted is true.
                        btnClose.setOnClickListener(v -> finishWithResult());
                    }
                }
            }, 1000);
        }
        
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // An error only hides the overlay so the page beneath stays visible; the countdown is
            // started from onPageFinished alone.
            runOnUiThread(() -> {
                FrameLayout loadingScreen = findViewById(R.id.loadingScreen);
                if (loadingScreen != null) {
                    loadingScreen.setVisibility(android.view.View.GONE);
                }
            });
        }


        // Open http(s) links outside the WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the WebView from loading the URL; false lets it load in place.
            // Any scheme not starting with "http" stays in the WebView.
            String url = request.getUrl().toString();

            // For AdSense - open external browser
            if (isAdSenseAd && url.startsWith("http")) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    // Recorded so onResume can mark the AdSense ad complete when the user comes
                    // back.
                    isExternalBrowserOpened = true;
                    return true;
                } catch (Exception e) {
                    // When no app can open the URL, the WebView loads it itself.
                    return false;
                }
            }

            // For custom ads - track clicks
            if (url.startsWith("http")) {
                handleAdClick(url);
                // Returns true even when handleAdClick ignores a repeat tap, so a second link tap
                // opens nothing.
                return true;
            }

            return false;
        }

    }

    private void setupClickListeners() {
        // Follows the same rule as the back callback: a toast until adCompleted, then
        // finishWithResult.
        btnBack.setOnClickListener(v -> {
            if (!adCompleted) {
                Toast.makeText(this, "Complete the ad first", Toast.LENGTH_SHORT).show();
            } else {
                finishWithResult();
            }
        });
        
        // The close button shows the AdSense countdown and closes the ad only once it has ended.
        btnClose.setOnClickListener(v -> {
            if (!adCompleted) {
                Toast.makeText(this, "Complete the ad first", Toast.LENGTH_SHORT).show();
            } else {
                finishWithResult();
            }
        });
    }
    
    /**
     * Filled in getIntentData; it builds the completion key and is sent back in every result
     * intent.
     */
    private String adId;
    
    /**
     * Builds what the caller reads: the ad id plus a completed flag. AdSense gives RESULT_OK; for
     * custom ads the code picks RESULT_OK or RESULT_CANCELED by adCompleted.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_AD_ID, adId);
        
        if (isAdSenseAd) {
            // AdSense ads always count
            resultIntent.putExtra("completed", true);
            setResult(RESULT_OK, resultIntent);
        } else {
            // Custom ads count only if user actually completed
            resultIntent.putExtra("completed", adCompleted);
            if (adCompleted) {
                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_CANCELED, resultIntent);
            }
        }
        finish();
    }
    
    private void updateUIForAdType() {
        tvStatus.setVisibility(View.VISIBLE);
        // Just the ad number as text; an unknown type leaves it empty, though loadAdFromConfig has
        // by then already called finish.
        String adTitle = "";
        
        switch (adType) {
            case AD_TYPE_MANDATORY_1:
                adTitle = "1";
                break;
            case AD_TYPE_MANDATORY_2:
                adTitle = "2";
                break;
            case AD_TYPE_MANDATORY_3:
                adTitle = "3";
                break;
            case AD_TYPE_MANDATORY_4:
                adTitle = "4";
                break;
            case AD_TYPE_MANDATORY_5:
                adTitle = "5";
                break;
        }
        
        if (isAdSenseAd) {
            // Hide timer and status for AdSense
            tvStatus.setVisibility(View.GONE);
            tvTimer.setVisibility(View.GONE);
            // The close button starts hidden and appears when the first page finishes; with the
            // back button gone, it and system back are the only ways out.
            btnClose.setVisibility(View.GONE);
            btnBack.setVisibility(View.GONE); // AdSense ads use close button only
        } else {
            // Show timer for custom ads
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("⏺️ AD " + adTitle + " • CLICK & STAY 5 SEC");
            tvStatus.setTextColor(android.graphics.Color.parseColor("#FFA726"));
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText("⏱️ 0/5 sec");
            tvTimer.setTypeface(symbolFont);
            tvTimer.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
            btnClose.setVisibility(View.GONE); // No X button for custom ads
            btnBack.setVisibility(View.VISIBLE); // Show back button for custom ads
        }
    }
    
    /**
     * Marks the click and starts the stay timer before opening the browser, so the count includes
     * the time the browser takes to appear.
     */
    private void handleAdClick(String adUrl) {
        if (isAdClicked) return;
        
        isAdClicked = true;
        isExternalBrowserOpened = true;
        externalBrowserOpenTime = SystemClock.elapsedRealtime();
        
        tvStatus.setText("⏺️ STAY 5 SECONDS IN BROWSER...");
        tvStatus.setTextColor(android.graphics.Color.parseColor("#FFA726"));
        
        tvTimer.setText("⏱️ 0/5 sec");
        tvTimer.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
        
        // Must start after externalBrowserOpenTime and isExternalBrowserOpened are set, since the
        // loop reads both.
        startExternalStayChecker();
        
        // Open external browser
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flags lets a later tap try again, and the checker thread sees the flag
            // false and stops.
            isAdClicked = false;
            isExternalBrowserOpened = false;
        }
    }
    
    /**
     * Polls every 100 ms. Example: at 3200 ms it shows 3/5 in white, at 4000 ms 4/5 in the color
     * onAdSuccess also uses, and the first poll at or after 5000 ms posts onAdSuccess and leaves
     * the loop.
     */
    private void startExternalStayChecker() {
        // The thread keeps polling while the activity is in the background, so time spent in the
        // browser is counted.
        externalStayChecker = new Thread(() -> {
            while (isExternalBrowserOpened && !adCompleted) {
                long timeSpent = SystemClock.elapsedRealtime() - externalBrowserOpenTime;
                final long finalSeconds = timeSpent / 1000;
                
                runOnUiThread(() -> {
                    tvTimer.setText("⏱️ " + finalSeconds + "/5 sec");
                    if (finalSeconds >= 4) {
                        tvTimer.setTextColor(android.graphics.Color.parseColor("#4CAF50"));
                    } else {
                        tvTimer.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
                    }
                });
                
                if (timeSpent >= 5000) {
                    // break ensures this thread posts onAdSuccess only once; it runs on the main
                    // thread.
                    runOnUiThread(this::onAdSuccess);
                    break;
                }
                
                // onDestroy interrupts the checker: the screen is gone, so it stops.
                try { Thread.sleep(100); } catch (InterruptedException e) { break; }
            }
        });
        externalStayChecker.start();
    }
    
    /**
     * Sets the result directly rather than through finishWithResult, and leaves the success texts
     * on screen for 2 seconds before finish.
     */
    private void onAdSuccess() {
        adCompleted = true;
        // Clearing the flag stops onResume from treating the return as an early exit.
        isExternalBrowserOpened = false;
        
        markAdAsCompleted(adId);
        
        tvStatus.setText("✓ AD COMPLETED! THANK YOU");
        tvStatus.setTextColor(android.graphics.Color.parseColor("#4CAF50"));
        tvStatus.setTypeface(poppinsMedium);
        tvTimer.setText("✓ 5/5 sec");
        tvTimer.setTextColor(android.graphics.Color.parseColor("#4CAF50"));
        
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_AD_ID, adId);
        resultIntent.putExtra("completed", true);
        setResult(RESULT_OK, resultIntent);
        
        webView.postDelayed(this::finish, 2000);
    }
    
    @Override
    protected void onResume() {
        // Also runs on first start, when isExternalBrowserOpened is false and both branches are
        // skipped.
        super.onResume();
       // Force AdSense completion when returning from external browser
        if (isAdSenseAd && isExternalBrowserOpened && !adCompleted) {
    // For AdSense, any return after a link opened the browser counts as completion, however short
    // the stay.
    adCompleted = true;
    markAdAsCompleted(adId);

    Intent resultIntent = new Intent();
    resultIntent.putExtra(EXTRA_AD_ID, adId);
    resultIntent.putExtra("completed", true);

    setResult(RESULT_OK, resultIntent);
    finish();
    return;
}
        if (isExternalBrowserOpened && !adCompleted) {
            long timeSpent = SystemClock.elapsedRealtime() - externalBrowserOpenTime;
            long seconds = timeSpent / 1000;
            
            // Example: returning after 3400 ms gives seconds 3, so the status reads NEED 2 MORE
            // SEC and the click must be repeated. At 5000 ms or more nothing changes here; the
            // checker's next poll calls onAdSuccess.
            if (timeSpent < 5000) {
                isAdClicked = false;
                isExternalBrowserOpened = false;
                tvStatus.setText("⏺️ NEED " + (5 - seconds) + " MORE SEC");
                tvStatus.setTextColor(android.graphics.Color.parseColor("#FF5252"));
                tvTimer.setText("⏱️ " + seconds + "/5 sec • TRY AGAIN");
                tvTimer.setTextColor(android.graphics.Color.parseColor("#FF5252"));
            }
        }
    }
    
    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * an isAdPending call right after already sees the entry.
     */
    private void markAdAsCompleted(String adId) {
        android.content.SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        String key = KEY_AD_COMPLETED + adId + "_" + getTodayDate();
        editor.putBoolean(key, true);
        editor.apply();
    }
    
    private boolean isAdCompletedToday(String adId) {
        android.content.SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Uses the same key format as markAdAsCompleted and isAdPending; changing it in only one
        // place would hide completions from the others.
        String key = KEY_AD_COMPLETED + adId + "_" + getTodayDate();
        return prefs.getBoolean(key, false);
    }
    
    /**
     * Calendar.MONTH counts from 0, hence the +1; parts are not zero-padded and use the device's
     * default time zone, so the key changes at local midnight.
     */
    private String getTodayDate() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        return cal.get(java.util.Calendar.YEAR) + "_" + 
               (cal.get(java.util.Calendar.MONTH) + 1) + "_" + 
               cal.get(java.util.Calendar.DAY_OF_MONTH);
    }
    
    @Override
    protected void onDestroy() {
        // Interrupting ends the checker's sleep and loop, so it stops posting updates to a
        // destroyed activity.
        if (externalStayChecker != null && externalStayChecker.isAlive()) {
            externalStayChecker.interrupt();
        }
        closeButtonHandler.removeCallbacks(showCloseButtonRunnable);
        // Cancels any pending countdown tick so it can't mark completion after the screen is gone.
        adsenseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * True when no completion is stored for this id today, using the same key as the instance
     * methods so callers can check without starting the activity.
     */
    public static boolean isAdPending(Context context, String adId) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String key = KEY_AD_COMPLETED + adId + "_" + getTodayDateStatic();
        return !prefs.getBoolean(key, false);
    }
    
    private static String getTodayDateStatic() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        return cal.get(java.util.Calendar.YEAR) + "_" + 
               (cal.get(java.util.Calendar.MONTH) + 1) + "_" + 
               cal.get(java.util.Calendar.DAY_OF_MONTH);
    }
    
    public static Intent createIntent(Context context, int adType, String adId, String sourceActivity) {
        // Callers must check for null before startActivity; the activity checks the same extra
        // again on start.
        if (sourceActivity == null || !sourceActivity.equals("LiveMatchDetailActivity")) {
            return null;
        }
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra(EXTRA_AD_TYPE, adType);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.putExtra(EXTRA_SOURCE_ACTIVITY, sourceActivity);
        return intent;
    }
    
    /**
     * Gives the date text used in the completion keys, in YEAR_M_D form, so other code can match
     * against it.
     */
    public static String getTodayDateForReset() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        return cal.get(java.util.Calendar.YEAR) + "_" + (cal.get(java.util.Calendar.MONTH) + 1) + "_" + cal.get(java.util.Calendar.DAY_OF_MONTH);
    }
}
