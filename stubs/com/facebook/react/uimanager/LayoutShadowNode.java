// Stand-in for React Native's LayoutShadowNode (not the real library): a view's layout node; the host
// measures it through the measure function it was given.
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaMeasureFunction;

public class LayoutShadowNode {
    private ThemedReactContext themedContext;
    private YogaMeasureFunction measureFunction;

    public void setThemedContext(ThemedReactContext themedContext) {
        this.themedContext = themedContext;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    public YogaMeasureFunction getMeasureFunction() {
        return measureFunction;
    }

    /** The host here measures on demand, so a changed node needs no mark. */
    public void dirty() {
    }

    public boolean isVirtual() {
        return false;
    }
}
