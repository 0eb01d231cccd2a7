// Stand-in for React Native's ViewManager (not the real library): makes the views of one JS component
// name; the host sets their props through the manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C extends LayoutShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public abstract C createShadowNodeInstance();

    public abstract Class<? extends C> getShadowNodeClass();

    public abstract void updateExtraData(T root, Object extraData);

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** The host's call when a view leaves the screen for good. */
    public void onDropViewInstance(T view) {
    }

    /** The host's call: a new view whose id is its tag, the target of its events. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }
}
