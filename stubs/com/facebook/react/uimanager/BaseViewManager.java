// Stand-in for React Native's BaseViewManager (not the real library): none of its common props are used here.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View, C extends LayoutShadowNode> extends ViewManager<T, C> {
}
