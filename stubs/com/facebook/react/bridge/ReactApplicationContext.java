// Stand-in for React Native's ReactApplicationContext (not the real library): the context the host gives packages.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
