/*
 * Starts an API server before each test and publishes its URL in a system property under
 * ApiClient's key. Afterwards it stops the server and removes the property. waitFor lets tests
 * poll for results produced on background threads.
 */
package com.soltelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.base.ApiClient;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs the API stand-in on this machine for one test and points the app at it. */
public class ServerRule extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0);
        // The URL is known only once the server has started, so the property is set afterwards;
        // after() clears it so no later test reads a stopped server's URL.
        System.setProperty(ApiClient.BASE_URL_KEY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_KEY);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round idles first, so callbacks that background work posted to the main thread
            // run before the condition is checked. The deadline is checked only after a failed
            // check, so a condition met at the last moment still passes. The short sleep gives
            // background threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
