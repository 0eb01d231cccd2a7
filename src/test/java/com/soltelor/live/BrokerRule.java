/*
 * JUnit rule that starts a Moquette broker on a free loopback port before each test and stops it
 * afterwards. Every topic filter a client subscribes to is recorded in subscribed, so tests can
 * wait until the app is listening. It sets the mqtt.broker.url system property for the app, and
 * registers an MqttService instance with the shadow application so that binding to that component
 * yields the service's binder.
 */
package com.soltelor.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import io.moquette.broker.Server;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.android.service.MqttService;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Moquette broker on this machine for one test, named to the app by mqtt.broker.url, and
 * Paho's MqttService ready to be bound (Robolectric binds no service by itself).
 */
public class BrokerRule extends ExternalResource {

    private final Server broker = new Server();
    /** The topics clients have subscribed to. */
    public final Set<String> subscribed = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    protected void before() throws Throwable {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        int port;
        // Port 0 lets the system choose a free port; the socket is closed at the end of the try so
        // the broker can bind that port.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        // With persistence off, nothing is stored on disk, so each test's broker starts with no
        // saved sessions or messages.
        config.setProperty("persistence_enabled", "false");
        broker.startServer(config);
        broker.addInterceptHandler(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                // Records the filter exactly as the client sent it; tests compare against that
                // string.
                subscribed.add(message.getTopicFilter());
            }
        });
        // Set only after the broker is listening, so any client that reads it finds a running
        // broker.
        System.setProperty("mqtt.broker.url", "tcp://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.setupService(MqttService.class);
        // Without this mapping, a bind to MqttService would never deliver a binder in Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
    }

    @Override
    protected void after() {
        // Cleared before the broker stops, so no later test connects to a stopped broker's
        // address.
        System.clearProperty("mqtt.broker.url");
        broker.stopServer();
    }
}
