// Stand-in for React Native's WritableMap (not the real library): the payload of an event sent to JS.
package com.facebook.react.bridge;

public interface WritableMap {
    void putString(String key, String value);
}
