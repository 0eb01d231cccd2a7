/*
 * Layout side of an HTML text view: Yoga asks this node for its size, and it answers by measuring
 * a TextView that is never shown but is filled with the same htmlString as the visible one.
 * setThemedContext must run first, since it creates that TextView, which measure and setHtmlString
 * use. Any later text change, such as a picture arriving, marks the node dirty so layout asks
 * again.
 */
package org.briteno.mobilelib.htmlview;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.view.MeasureUtil;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;

public class CCNHtmlView extends LayoutShadowNode implements YogaMeasureFunction {

    @Nullable
    private TextView dummyTv;

    public CCNHtmlView() {
        // Registers this node as its own measure function, so Yoga calls measure instead of sizing
        // it from children.
        setMeasureFunction(this);
    }

    @Override
    public void setThemedContext(ThemedReactContext themedContext) {
        super.setThemedContext(themedContext);

        dummyTv = CCNHtmlViewUtils.createTextView(themedContext);
        // A served picture arrives after measuring and sets the text again: measure the node anew.
        dummyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // dirty is posted to the native modules queue thread, where shadow nodes are laid
                // out, rather than called from the thread that changed the text.
                themedContext.runOnNativeModulesQueueThread(CCNHtmlView.this::dirty);
            }
        });
    }

    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        // Fails if setThemedContext has not run yet.
        TextView dummyTv = Assertions.assertNotNull(this.dummyTv);

        dummyTv.measure(
                MeasureUtil.getMeasureSpec(width, widthMode),
                MeasureUtil.getMeasureSpec(height, heightMode));
        // The measured height is increased by 20, so a TextView measuring 100 high is reported as
        // 120.
        return YogaMeasureOutput.make(dummyTv.getMeasuredWidth(),
                dummyTv.getMeasuredHeight()+20);
    }

    @ReactProp(name = "htmlString")
    public void setHtmlString(String htmlString) {
        CCNHtmlViewUtils.setHtmlString(dummyTv,htmlString);
        // Forces Yoga to call measure again with the new content.
        dirty();
    }


    @Override
    public boolean isVirtual() {
        // Not virtual, so this node has a native view of its own and takes part in layout.
        return false;
    }

}
