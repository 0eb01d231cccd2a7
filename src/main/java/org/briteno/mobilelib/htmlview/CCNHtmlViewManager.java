/*
 * Manager for the "CCNHtmlView" component: it creates the visible TextView and pairs it with a
 * CCNHtmlView shadow node. The htmlString prop reaches both: this manager fills the real view,
 * while the shadow node fills its own measuring copy.
 */
package org.briteno.mobilelib.htmlview;

import android.util.Log;
import android.widget.TextView;

import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class CCNHtmlViewManager extends BaseViewManager<TextView, CCNHtmlView> {

    public static final String REACT_CLASS = "CCNHtmlView";


    @Override
    public TextView createViewInstance(ThemedReactContext reactContext) {
        return CCNHtmlViewUtils.createTextView(reactContext);
    }

    @Override
    public CCNHtmlView createShadowNodeInstance() {
        return new CCNHtmlView();
    }

    @Override
    public Class<CCNHtmlView> getShadowNodeClass() {
        return CCNHtmlView.class;
    }

    @ReactProp(name = "htmlString")
    public void setHtmlString(TextView view,String htmlString){
        // Logs the raw HTML string under the tag "aaaa".
        Log.d("aaaa",htmlString);
        CCNHtmlViewUtils.setHtmlString(view,htmlString);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Nothing from the shadow node is passed to the view here.
     */
    @Override
    public void updateExtraData(TextView root, Object extraData) {
    }

}
