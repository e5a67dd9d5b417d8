/*
 * Delivers push messages straight to MyFirebaseMessagingService.onMessageReceived and follows them
 * to three places: the system notifications, the unread count that NotificationCounter keeps and
 * MainActivity's badge shows, and the rows of NotificationActivity. The stored messages are shared
 * by every screen, so a freshly built inbox shows what the service stored earlier. receive turns
 * key/value pairs into the Bundle a RemoteMessage is built from.
 */
package com.example.streamindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Push messages as the platform delivers them to MyFirebaseMessagingService: stored, counted on
 * the open home screen's badge and listed newest first in the inbox; Clear All empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        // BubbleLoader redraws itself for as long as it shows; frames drawn only as the clock
        // advances keep setup() from spinning on it.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void receivedMessagesRaiseBadgeAndShowInInbox() throws Exception {
        // Only the home screen test starts the server; the inbox test works from the stored
        // messages alone.
        TestSupport.startServerAndLoadConfig();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.notificationBadge);
        // With nothing unread, the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // The messaging worker thread delivers: a titled message, an untitled one and a
        // data-only one, which the service ignores.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The three messages arrive off the main thread, as the platform delivers them; join waits
        // until every call has returned, so all that remains is for the home screen to catch up.
        Thread worker = new Thread(() -> {
            receive(service, "gcm.notification.title", "Final tonight", "gcm.notification.body", "IND vs AUS at 7 PM");
            receive(service, "gcm.notification.body", "New episodes added");
            receive(service, "match_id", "si-101");
        });
        worker.start();
        worker.join();
        // The data-only message is not counted: three deliveries give a badge of 2.
        TestSupport.waitFor("badge 2", () -> badge.getVisibility() == View.VISIBLE
                && "2".contentEquals(badge.getText()));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Likewise only the two messages with a notification part post a system notification.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());

        home.findViewById(R.id.btnNotification).performClick();
        // Tapping the bell resets the unread count at once, before the inbox activity is even
        // built.
        assertEquals(0, NotificationCounter.getUnreadCount(home));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The inbox is built from the intent the bell fired.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recycler);
        // getChildCount counts rows laid out on screen, so 2 means both messages are shown.
        TestSupport.waitFor("inbox rows", () -> list.getChildCount() == 2);
        // Newest first: the untitled message, delivered second, is row 0 and shows "Stream India"
        // where its title is missing.
        assertEquals("Stream India", text(list.getChildAt(0), R.id.nTitle));
        assertEquals("New episodes added", text(list.getChildAt(0), R.id.nBody));
        assertEquals("Final tonight", text(list.getChildAt(1), R.id.nTitle));
    }

    @Test
    public void clearAllEmptiesInbox() {
        // No server here: the service stores the message on its own.
        receive(Robolectric.setupService(MyFirebaseMessagingService.class), "gcm.notification.title", "Reminder", "gcm.notification.body", "Match soon");
        // The inbox needs no extras; it reads the stored messages.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());

        inbox.findViewById(R.id.btnClearAll).performClick();
        // Clear All empties the list at once, with no wait, and brings up the empty state.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.emptyState).getVisibility());
        // The store itself is empty: the inbox opened again shows nothing.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    /** Delivers one push message with the given extras, as the platform would. */
    private static void receive(MyFirebaseMessagingService service, String... extras) {
        Bundle b = new Bundle();
        // Extras come in key, value pairs; keys starting "gcm.notification." become the message's
        // title and body, and any other key is data only.
        for (int i = 0; i < extras.length; i += 2) b.putString(extras[i], extras[i + 1]);
        service.onMessageReceived(new RemoteMessage(b));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
