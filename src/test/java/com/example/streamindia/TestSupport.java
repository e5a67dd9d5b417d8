/*
 * Tests call startServerAndLoadConfig before anything reads Config, then call waitFor to let
 * main-thread callbacks from replies run until a condition holds.
 */
package com.example.streamindia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ConfigApi;
import stub.StubServer;

/**
 * Shared test steps: the replacement server, the remote config as SplashActivity loads it, and
 * waiting for network replies while the main looper runs.
 */
final class TestSupport {

    private TestSupport() {}

    /** Starts the stub server (once per JVM) and loads its config, as the splash would. */
    static void startServerAndLoadConfig() throws Exception {
        StubServer.start();
        // The config passes through its text form to become the org.json object that Config.load
        // takes.
        Config.load(new JSONObject(ConfigApi.config().toString()));
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Main-thread callbacks run only when the test advances the shadow looper, here by 10
            // ms on each pass before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting, so the timeout error is thrown
                // at once.
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
