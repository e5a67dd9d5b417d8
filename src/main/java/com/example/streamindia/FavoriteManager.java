package com.example.streamindia;

import android.content.Context;

import org.json.JSONObject;

// SKELETON (issue 8): an empty placeholder so the rest of the app compiles; issue 8 replaces it.
public class FavoriteManager {
    public interface FavoriteCallback { void onSuccess(JSONObject data); void onError(String error); }
    public interface FavoriteCheckCallback { void onCheckComplete(boolean isFavorited, FavoriteItem item); void onError(String error); }
    public static class FavoriteItem {
        public String getContentId() { return null; }
        public String getContentTitle() { return null; }
        public String getContentPoster() { return null; }
        public String getContentType() { return null; }
    }
    public static FavoriteManager getInstance(Context context) { return new FavoriteManager(); }
    public void checkIfFavorited(String contentId, FavoriteCheckCallback callback) { }
    public void toggleFavorite(String contentId, String title, String posterUrl, String contentType, FavoriteCallback callback) { }
}
