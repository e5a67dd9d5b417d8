/*
 * Saves OkHttp cookies per host in private shared preferences and rebuilds them later. Saving
 * overwrites the host's previous entry, and loading returns only cookies that have not expired.
 * Errors are swallowed in both directions: a failed save writes nothing, and a failed load returns
 * whatever was rebuilt before the error, possibly an empty list.
 */
package com.example.streamindia;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cookies are stored as a JSON array in the "cookies" preferences, keyed by the exact host name.
 */
public class CookieUtils {
    private static final String PREF = "cookies";

    public static void saveCookies(Context context, String host, List<Cookie> cookies) {
        try {
            JSONArray array = new JSONArray();
            // Only the last 20 cookies in list order are kept. With 25 cookies start is 5, so
            // indices 5 to 24 are written; with 20 or fewer, start is 0.
            int start = Math.max(0, cookies.size() - 20);
            for (int i = start; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                JSONObject obj = new JSONObject();
                obj.put("name", cookie.name());
                obj.put("value", cookie.value());
                obj.put("domain", cookie.domain());
                obj.put("path", cookie.path());
                obj.put("expires", cookie.expiresAt());
                obj.put("secure", cookie.secure());
                obj.put("httpOnly", cookie.httpOnly());
                obj.put("hostOnly", cookie.hostOnly());
                array.put(obj);
            }
            // The application context avoids holding an activity, and apply writes to disk
            // asynchronously.
            context.getApplicationContext()
                    .getSharedPreferences(PREF, Context.MODE_PRIVATE)
                    .edit()
                    .putString(host, array.toString())
                    .apply();
        } catch (Exception ignored) {}
    }

    /**
     * Returns an empty list when the host has no stored entry.
     */
    public static List<Cookie> loadCookies(Context context, String host) {
        List<Cookie> cookies = new ArrayList<>();
        String json = context.getApplicationContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .getString(host, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String domain = obj.optString("domain", "");
                    // Entries without a domain are skipped, since the builder needs one.
                    if (domain.isEmpty()) continue;

                    Cookie.Builder builder = new Cookie.Builder()
                            .name(obj.getString("name"))
                            .value(obj.getString("value"))
                            .path(obj.optString("path", "/"))
                            .expiresAt(obj.getLong("expires"));
                    // Restores the matching scope: hostOnlyDomain limits the cookie to that exact
                    // host, while domain also covers subdomains.
                    if (obj.optBoolean("hostOnly")) builder.hostOnlyDomain(domain);
                    else builder.domain(domain);
                    if (obj.optBoolean("secure")) builder.secure();
                    if (obj.optBoolean("httpOnly")) builder.httpOnly();
                    // Expiry is in milliseconds since the epoch; expired entries are dropped here
                    // but stay in preferences until the next save for this host.
                    if (obj.getLong("expires") >= System.currentTimeMillis()) {
                        cookies.add(builder.build());
                    }
                }
            } catch (Exception ignored) {}
        }
        return cookies;
    }
}
