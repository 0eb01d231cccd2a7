/*
 * Runs as a JUnit ExternalResource, so before and after wrap each test. before builds a
 * Robolectric Activity and wraps its application context in a ReactApplicationContext whose JS
 * handler joins each call's arguments into one line. It then resumes the host and registers the
 * modules and view managers of three packages by name. Views made by createView remember their
 * manager in owners, so prop and drop can find it, while shadow nodes bypass that map. call and
 * set find their targets by reflection, through @ReactMethod and the @ReactProp name.
 */
package org.briteno.mobilelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.sun.net.httpserver.HttpServer;

import org.briteno.mobilelib.filedownload.CCNFileDownloadPackage;
import org.briteno.mobilelib.updater.CCNUpdatePackage;
import org.briteno.mobilelib.videoplayer.CCNVideoPackage;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Does a React Native host's part for the tests and the example: registers the library's packages,
 * calls module methods and sets props as JS would, and keeps each event sent to JS as a line
 * ("downloadEvent {code=1, ...}", "2 onStart {}"). Also serves files on 127.0.0.1.
 */
public class Host extends ExternalResource {
    /** An 8x48 picture. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAwCAIAAACjRKwcAAAAGUlEQVR42mP478CAFTGMSoxKjEqMSgwuCQBA/d6QShR38wAAAABJRU5ErkJggg==";
    /**
     * A synchronized list because download threads add lines while the test reads them; iterating
     * over it still needs a copy or the list's lock.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, NativeModule> modules = new HashMap<>();
    public final Map<String, ViewManager> managers = new HashMap<>();
    private final Map<View, ViewManager> owners = new HashMap<>();
    public Activity activity;
    public ReactApplicationContext app;
    public String url;
    private HttpServer http;
    /**
     * Counts view tags, so the first view made gets tag 1 and the next tag 2; view event lines
     * start with this tag.
     */
    private int tags;

    @Override
    protected void before() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = new ReactApplicationContext(activity.getApplicationContext());
        // Each argument goes through String.valueOf and the results are joined with spaces, so an
        // event name followed by a map becomes a line such as "downloadEvent {code=1, ...}".
        app.setJSHandler((proxy, method, args) -> events.add(Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(" "))));
        app.onHostResume(activity);
        for (ReactPackage p : new ReactPackage[]{new CCNFileDownloadPackage(), new CCNUpdatePackage(), new CCNVideoPackage()}) {
            p.createNativeModules(app).forEach(m -> modules.put(m.getName(), m));
            p.createViewManagers(app).forEach(m -> managers.put(m.getName(), m));
        }
        Map<String, byte[]> files = Map.of("/app.apk", new byte[50_000], "/pic.png", Base64.getDecoder().decode(PNG));
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default;
        // url is built from the port actually bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.getOrDefault(path, new byte[0]);
            // "/chunked" is sent without a length, any other unknown path is missing. The JVM, unlike
            // Android, reads image/* content as an AWT image, so every file goes as octet-stream.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // For HttpServer a length of 0 means chunked transfer with no Content-Length, so
            // "/chunked" and unknown paths go out empty and chunked, with codes 200 and 404, while
            // known files get their exact length.
            exchange.sendResponseHeaders(files.containsKey(path) || path.equals("/chunked") ? 200 : 404, body.length > 0 ? body.length : 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    @Override
    protected void after() {
        http.stop(0);
    }

    /** Calls a module's @ReactMethod as JS would. */
    public void call(String module, String method, Object... args) throws Exception {
        NativeModule m = modules.get(module);
        // The first public method with this name that carries @ReactMethod is invoked, so
        // overloads are not told apart and args must match its parameters; whatever the method
        // throws arrives wrapped in InvocationTargetException.
        for (Method each : m.getClass().getMethods()) {
            if (each.getName().equals(method) && each.isAnnotationPresent(ReactMethod.class)) {
                each.invoke(m, args);
                return;
            }
        }
        throw new IllegalArgumentException(method);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T createView(String name) {
        // Each view gets a fresh ThemedReactContext over app and activity, plus the next tag.
        T view = (T) managers.get(name).createView(++tags, new ThemedReactContext(app, activity));
        owners.put(view, managers.get(name));
        return view;
    }

    /** Drops a view as the host does when its component leaves the screen. */
    @SuppressWarnings("unchecked")
    public void drop(View view) {
        // remove takes the view out of owners, so a dropped view can no longer be given props
        // through prop.
        owners.remove(view).onDropViewInstance(view);
    }

    /** A view's layout node, as the host makes it for a component with its own node. */
    public LayoutShadowNode createShadowNode(String name) {
        LayoutShadowNode node = managers.get(name).createShadowNodeInstance();
        node.setThemedContext(new ThemedReactContext(app, activity));
        return node;
    }

    /** Sets a view's prop through its manager's @ReactProp setter. */
    public void prop(View view, String name, Object value) throws Exception {
        set(owners.get(view), name, view, value);
    }

    public void prop(LayoutShadowNode node, String name, Object value) throws Exception {
        set(node, name, value);
    }

    private static void set(Object target, String name, Object... args) throws Exception {
        for (Method each : target.getClass().getMethods()) {
            ReactProp prop = each.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                each.invoke(target, args);
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Idles the main looper for this many seconds of its clock. */
    public static void play(int seconds) {
        // On Robolectric's paused looper, this advances the clock and runs every task that falls
        // due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
