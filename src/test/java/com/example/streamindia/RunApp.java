/*
 * Runs the whole start flow in one test and saves a picture of the screen it ends on. A loop
 * reacts to whatever the splash does next until it starts MainActivity. A permission request is
 * granted and answered back. An update dialog is opened, dismissed with Later, and its result is
 * handed back to the splash. That final MainActivity intent is then built with frames paused, the
 * main looper runs for five seconds of real time, and the decor view is drawn into a bitmap
 * written as PNG.
 */
package com.example.streamindia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;

import stub.StubServer;

/**
 * The README's run command (`mvn test -Dtest=RunApp`; surefire leaves it out otherwise): starts the
 * replacement server, launches the launcher activity, follows the app to its home screen as a user
 * would (Later on an optional update, yes to the notification prompt) and writes a screenshot of
 * the home screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("Stub server: " + StubServer.start());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup() takes the activity through create, start and resume, so the splash's start-up
        // work has begun when it returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowActivity s = shadowOf(splash);

        Intent next = null;
        // A one-element array lets the lambda below read a flag the loop changes, since lambdas
        // can only capture effectively final locals. The flag keeps the same stored request from
        // being answered again, because getLastRequestedPermission keeps returning it.
        boolean[] answered = {false};
        // The loop ends only once the started intent names MainActivity; every other started
        // screen is logged and, for the update dialog, handled.
        while (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            TestSupport.waitFor("the splash's next step",
                    () -> s.peekNextStartedActivity() != null
                            || (!answered[0] && s.getLastRequestedPermission() != null));
            // Checked before any started activity is taken, so a prompt is answered before the
            // splash is expected to move on.
            if (!answered[0] && s.getLastRequestedPermission() != null) {
                answered[0] = true;
                ShadowActivity.PermissionsRequest req = s.getLastRequestedPermission();
                System.out.println("Notification prompt: allowed");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
                splash.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
                // Back to waiting, because the answer itself may be what makes the splash start
                // its next screen.
                continue;
            }
            // Unlike peek, getNextStartedActivity removes the intent from the queue, so each pass
            // sees a new one.
            next = s.getNextStartedActivity();
            System.out.println("Opened " + next.getComponent().getShortClassName());
            if (UpdateDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                UpdateDialogActivity dialog =
                        Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
                System.out.println("Update dialog: Later");
                dialog.findViewById(R.id.btn_later).performClick();
                // Delivers the dialog's result code and intent to the splash as if the dialog had
                // returned, which is what lets the splash go on.
                s.receiveResult(next, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            }
        }

        // Home's live cards blink without end; frames drawn only as the clock advances let
        // setup() return.
        ShadowChoreographer.setPaused(true);
        // Built from the intent the splash sent, so whatever extras it carries reach MainActivity.
        AppCompatActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the home screen's first loads arrive before the picture is taken.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // With frames paused, the looper's clock moves only here. Each pass advances it 50 ms
            // and runs the tasks due, and the sleep gives background threads real time to post
            // their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View decor = home.getWindow().getDecorView();
        // The size comes from the layout done in setup; at 360dp by 780dp and xhdpi (2 pixels per
        // dp) the screen is 720 by 1560 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE the canvas draws real pixels, so the bitmap holds the rendered
        // screen.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + home.getClass().getSimpleName());
        System.out.println("Screenshot: " + png);
    }
}
