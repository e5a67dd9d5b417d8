/*
 * Follows one reminder from the schedule screen to the posted notification, against the stub
 * server. The test waits for the full grid, switches to the football tab and waits for a settled
 * layout, then taps Remind on the first row and answers the permission request. The one scheduled
 * alarm is checked against a start time the test fetches from the same endpoint. Firing that alarm
 * must then post a notification that opens the launcher activity. The Korean locale means the app
 * cannot rely on the device's AM/PM words to read the server's times.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Schedule against the replacement COMBINE_API: the football tab filters the grid, Remind asks for
 * the notification permission (API 33+), then sets the exact alarm 15 minutes before the start,
 * on a device whose language writes AM/PM otherwise than the server, and the alarm's
 * ReminderReceiver posts the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Runs before each test, so frames are already paused when the activity is set up.
     */
    @Before
    public void setUp() {
        // BubbleLoader redraws itself for as long as it shows; frames drawn only as the clock
        // advances keep setup() from spinning on it.
        ShadowChoreographer.setPaused(true);
    }

    // The device's language writes AM/PM otherwise than the server's start times do.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "ko-rKR")
    public void remindSetsAlarmAndReceiverPostsNotification() throws Exception {
        // Afterwards Config.COMBINE_API points at the stub server; the expected start time below
        // is read from it.
        TestSupport.startServerAndLoadConfig();
        // The user has allowed exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Exact alarms are allowed just above, so the app can schedule the reminder at the exact
        // trigger time checked below.
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView grid = schedule.findViewById(R.id.matchRecyclerView);
        // More than 4 rows means the unfiltered list has loaded, so the later wait for exactly 4
        // really reflects the football filter.
        TestSupport.waitFor("schedule grid", () -> grid.getAdapter().getItemCount() > 4);

        schedule.findViewById(R.id.tabFootball).performClick();
        // The count alone is not enough: the wait also requires finished adapter updates, layout
        // and animations, so getChildAt(0) below is the bound first row and not an outgoing one.
        TestSupport.waitFor("football tab", () -> grid.getAdapter().getItemCount() == 4
                && grid.getVisibility() == View.VISIBLE && !grid.hasPendingAdapterUpdates()
                && !grid.isLayoutRequested() && !grid.getItemAnimator().isRunning()
                && grid.getChildCount() > 0);
        // The earliest football match, Liverpool vs Manchester City ("fb-3101", a negative hash).
        View row = grid.getChildAt(0);
        // Confirms the tapped row is the expected football match before Remind is pressed.
        assertEquals("Premier League", ((TextView) row.findViewById(R.id.eventName)).getText().toString());
        row.findViewById(R.id.btnRemind).performClick();

        ShadowActivity.PermissionsRequest ask = shadowOf(schedule).getLastRequestedPermission();
        assertNotNull("permission asked", ask);
        // The permission is granted before the callback runs, so any permission check inside the
        // callback sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        schedule.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The row is fetched again on each poll, because rebinding after the reminder may put a
        // different view at position 0.
        TestSupport.waitFor("Reminded", () -> "Reminded".contentEquals(
                ((TextView) grid.getChildAt(0).findViewById(R.id.remindText)).getText()));

        AlarmManager alarms = (AlarmManager) schedule.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        // One tap of Remind must produce exactly one alarm.
        assertEquals(1, set.size());
        // 15 minutes before the start the server gives for that match.
        JSONObject first = new JSONObject(new String(new URL(Config.COMBINE_API + "/api/upcoming?tz="
                + TimeZone.getDefault().getID()).openStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONObject("football").getJSONArray("matches").getJSONObject(0);
        // The tz parameter is the device's default zone, so the server gives this test the same
        // start text the app was given.
        assertEquals("fb-3101", first.getString("match_id"));
        // The server's times are parsed in English with a 12-hour hh field and an a marker,
        // whatever the device language.
        long start = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy", Locale.ENGLISH)
                .parse(first.getString("start_time")).getTime();
        // 15 * 60_000 is 900,000 ms, so the alarm must trigger exactly 15 minutes before the
        // parsed start.
        assertEquals(start - 15 * 60_000, set.get(0).getTriggerAtMs());

        // fireAlarm sends the alarm's pending broadcast; idling the main looper then lets
        // ReminderReceiver run and post.
        shadowOf(alarms).fireAlarm(set.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) schedule.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("MATCH_REMINDER_CHANNEL", posted.get(0).getChannelId());
        // startsWith allows the reminder text to go on past the two team codes.
        assertTrue(shadowOf(posted.get(0)).getContentText().toString().startsWith("LIV vs MCI"));
        // The saved intent of the notification's content intent must name SplashActivity, so
        // tapping the reminder starts the app from its launcher screen.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
