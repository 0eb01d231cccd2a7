// Stand-in for React Native's LayoutShadowNode (not the real library): a view's layout node; the host
// measures it through the measure function it was given, again once the node is marked dirty.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;

public class LayoutShadowNode {
    private ThemedReactContext themedContext;
    private YogaMeasureFunction measureFunction;
    private boolean dirty;

    public void setThemedContext(ThemedReactContext themedContext) {
        this.themedContext = themedContext;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public YogaMeasureFunction getMeasureFunction() {
        return measureFunction;
    }

    /** Marks the node to be measured again at the host's next layout. */
    public void dirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The host's call once it has laid the node out. */
    public void markLayoutSeen() {
        dirty = false;
    }

    public boolean isVirtual() {
        return false;
    }
}
