package org.briteno.mobilelib.htmlview;

import android.support.annotation.Nullable;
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
        setMeasureFunction(this);
    }

    @Override
    public void setThemedContext(ThemedReactContext themedContext) {
        super.setThemedContext(themedContext);

        dummyTv = CCNHtmlViewUtils.createTextView(themedContext);
    }

    @Override
    public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        TextView dummyTv = Assertions.assertNotNull(this.dummyTv);

        dummyTv.measure(
                MeasureUtil.getMeasureSpec(width, widthMode),
                MeasureUtil.getMeasureSpec(height, heightMode));
        return YogaMeasureOutput.make(dummyTv.getMeasuredWidth(),
                dummyTv.getMeasuredHeight()+20);
    }

    @ReactProp(name = "htmlString")
    public void setHtmlString(String htmlString) {
        CCNHtmlViewUtils.setHtmlString(dummyTv,htmlString);
        dirty();
    }


    @Override
    public boolean isVirtual() {
        return false;
    }

}
