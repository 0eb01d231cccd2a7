// Stand-in for React Native's Arguments (not the real library): makes event payloads without the native bridge.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
