/*
 * A React Native module with only a constructor and getName(); JavaScript finds it under
 * NativeModules by the returned string, so changing that string breaks lookups.
 */
package org.briteno.mobilelib.updater;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module CCNUpdatePackage registers. Its callers name it and nothing more, so it offers
 * JS no methods yet.
 */
public class CCNUpdater extends ReactContextBaseJavaModule {
    public CCNUpdater(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CCNUpdater";
    }
}
