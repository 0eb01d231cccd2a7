// Stand-in for React Native's ReactContext (not the real library). There is no JS engine: each call
// made on a JS module (an event sent to JS) goes to the handler the host set with setJSHandler.
// The host tells it of its activity's resume, pause and destroy, and it tells its listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final Set<LifecycleEventListener> listeners = new CopyOnWriteArraySet<>();
    private InvocationHandler jsHandler = (proxy, method, args) -> null;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setJSHandler(InvocationHandler jsHandler) {
        this.jsHandler = jsHandler;
    }

    /**
     * Calls made before setJSHandler return null and reach no JS, unlike React Native, which
     * passes them to the JS runtime.
     */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, jsHandler);
    }

    /** The host here runs native modules on its one thread. */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        // Runs the task at once on the caller's thread, where React Native queues it on its
        // native-modules thread.
        runnable.run();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        listeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : listeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : listeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : listeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }
}
