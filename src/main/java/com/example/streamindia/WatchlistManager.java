package com.example.streamindia;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

// SKELETON (issue 8): an empty placeholder so the rest of the app compiles; issue 8 replaces it.
public class WatchlistManager {
    public interface WatchlistCallback { void onSuccess(JSONObject data); void onError(String error); }
    public interface WatchlistItemsCallback { void onItemsLoaded(List<WatchlistItem> items, int count); void onError(String error); }
    public interface WatchlistCheckCallback { void onCheckComplete(boolean inWatchlist, WatchlistItem item); void onError(String error); }
    public static class WatchlistItem {
        public String getContentId() { return null; }
        public String getContentTitle() { return null; }
        public String getContentPoster() { return null; }
        public String getContentType() { return null; }
    }
    public static WatchlistManager getInstance(Context context) { return new WatchlistManager(); }
    public void getWatchlistItems(WatchlistItemsCallback callback) { }
    public void removeFromWatchlist(String contentId, WatchlistCallback callback) { }
    public void clearWatchlist(WatchlistCallback callback) { }
    public void checkInWatchlist(String contentId, WatchlistCheckCallback callback) { }
    public void toggleWatchlist(String contentId, String title, String posterUrl, String contentType, WatchlistCallback callback) { }
}
