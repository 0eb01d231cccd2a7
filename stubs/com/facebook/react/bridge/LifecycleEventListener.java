// Stand-in for React Native's LifecycleEventListener (not the real library): told of the host activity's resume, pause and destroy.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
