/*
 * Turns a broadcast carrying match_id, team1, team2 and event_name extras into a high-priority,
 * auto-cancelling notification whose tap opens SplashActivity. The text is built from the team
 * names, with the event name added in parentheses when present, and the notification id comes from
 * the match id.
 */
package com.example.streamindia;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Fired by the exact alarm ScheduleActivity sets 15 minutes before a match; posts the reminder on
 * the MATCH_REMINDER_CHANNEL channel that ScheduleActivity creates.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any extra may be absent. A missing team name is printed as "null" in the text, because
        // string concatenation renders a null reference that way.
        String matchId = intent.getStringExtra("match_id");
        String team1 = intent.getStringExtra("team1");
        String team2 = intent.getStringExtra("team2");
        String eventName = intent.getStringExtra("event_name");

        // The tap starts from the splash, since the app's config may have to be loaded again.
        Intent open = new Intent(context, SplashActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every reminder uses request code 0 and the same intent, so they all share one
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes it in place.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String text = team1 + " vs " + team2 + " starts in 15 minutes";
        // Example: team1 "IND", team2 "AUS" and event "Asia Cup" give "IND vs AUS starts in 15
        // minutes (Asia Cup)". A null or empty event leaves the suffix off.
        if (eventName != null && !eventName.isEmpty()) text += " (" + eventName + ")";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "MATCH_REMINDER_CHANNEL")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle("Match starting soon")
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setContentIntent(tap)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per match, so a reminder set again replaces its earlier one.
        if (manager != null) {
            // A missing match id falls back to id 0, so all such reminders replace one another.
            manager.notify(matchId != null ? matchId.hashCode() : 0, builder.build());
        }
    }
}
