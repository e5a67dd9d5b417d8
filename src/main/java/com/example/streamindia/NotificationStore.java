package com.example.streamindia;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push-message inbox, kept as a JSON array in the app's preferences so it survives a
 * restart. Messages are stored oldest first and read back newest first.
 */
public final class NotificationStore {

    private static final String PREFS = "notification_store";
    private static final String KEY_MESSAGES = "messages";

    /** One stored push message. */
    public static class Message {
        public final String title;
        public final String body;

        Message(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }

    private NotificationStore() {}

    /**
     * Called on the messaging worker thread; synchronized so two messages arriving together do
     * not overwrite each other's read-modify-write.
     */
    public static synchronized void add(Context context, String title, String body) {
        JSONArray messages = read(context);
        try {
            messages.put(new JSONObject().put("title", title).put("body", body));
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString(KEY_MESSAGES, messages.toString()).apply();
    }

    /** Every stored message, newest first. */
    public static synchronized List<Message> getAll(Context context) {
        JSONArray messages = read(context);
        List<Message> list = new ArrayList<>();
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONObject o = messages.optJSONObject(i);
            if (o != null) list.add(new Message(o.optString("title"), o.optString("body")));
        }
        return list;
    }

    public static synchronized void clear(Context context) {
        prefs(context).edit().remove(KEY_MESSAGES).apply();
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
