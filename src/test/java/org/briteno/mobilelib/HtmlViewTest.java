/*
 * Checks the CCNHtmlView component both as a TextView and as a layout node. It checks the bold and
 * image spans built from HTML, a data: picture decoded at once, and a served picture that arrives
 * later through a URLDrawable. It also checks that measured heights grow with the lines of text
 * and when the served picture arrives. Heights are compared with each other rather than fixed,
 * because the font metrics come from Robolectric.
 */
package org.briteno.mobilelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.soltelor.ServerRule;

import org.briteno.mobilelib.htmlview.imagehelper.URLDrawable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlViewTest {

    @Rule
    public Host host = new Host();

    private static int height(TextView view) {
        // The width is exactly 400 and the height unbounded, so the measured height depends only
        // on the content.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    @Test
    public void showsStyledTextWithInlineAndServedPictures() throws Exception {
        TextView view = host.createView("CCNHtmlView");
        host.prop(view, "htmlString", "<b>Hello</b> world<img src=\"data:image/png;base64," + Host.PNG + "\"/>"
                + "<br><img src=\"" + host.url + "pic.png\"/>");
        Spanned text = (Spanned) view.getText();
        assertTrue(text.toString().startsWith("Hello world"));
        assertEquals(Typeface.BOLD, text.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        ImageSpan[] pictures = text.getSpans(0, text.length(), ImageSpan.class);
        BitmapDrawable inline = (BitmapDrawable) pictures[0].getDrawable();
        // The inline picture keeps its own 8x48 size, and its bounds are set from that size
        // without scaling.
        assertEquals(48, inline.getBitmap().getHeight());
        assertEquals(new Rect(0, 0, 8, 48), inline.getBounds());

        int before = height(view);
        // The second ImageSpan is the served picture; its URLDrawable's drawable field stays null
        // until the download is in.
        URLDrawable served = (URLDrawable) ((Spanned) view.getText()).getSpans(0, text.length(), ImageSpan.class)[1].getDrawable();
        ServerRule.waitFor(() -> served.drawable != null);
        assertEquals(new Rect(0, 0, 8, 48), served.getBounds());
        // Once the served picture has loaded, the view must be at least two pictures high and
        // taller than before.
        assertTrue(before + " " + height(view), height(view) >= 2 * 48 && height(view) > before);
    }

    @Test
    public void measuredHeightFollowsText() throws Exception {
        LayoutShadowNode node = host.createShadowNode("CCNHtmlView");
        host.prop(node, "htmlString", "one line");
        // Measures at width 400 EXACTLY with the height undefined; the result packs width and
        // height into one long, and getHeight takes out the height.
        float one = YogaMeasureOutput.getHeight(node.getMeasureFunction().measure(null, 400, YogaMeasureMode.EXACTLY, 0, YogaMeasureMode.UNDEFINED));
        host.prop(node, "htmlString", "one<br>two<br><b>three</b>");
        float three = YogaMeasureOutput.getHeight(node.getMeasureFunction().measure(null, 400, YogaMeasureMode.EXACTLY, 0, YogaMeasureMode.UNDEFINED));
        assertTrue(one > 20);
        // With 20 taken off each height, the three-line height must be more than twice the
        // one-line height.
        assertTrue(one + " " + three, three - 20 > 2 * (one - 20));
    }

    @Test
    public void nodeIsMeasuredAgainWhenServedPictureArrives() throws Exception {
        LayoutShadowNode node = host.createShadowNode("CCNHtmlView");
        host.prop(node, "htmlString", "one<br><img src=\"" + host.url + "pic.png\"/>");
        float before = YogaMeasureOutput.getHeight(node.getMeasureFunction().measure(null, 400, YogaMeasureMode.EXACTLY, 0, YogaMeasureMode.UNDEFINED));
        // markLayoutSeen clears the dirty flag, so isDirty turns true only when the picture's
        // arrival marks the node for layout again.
        node.markLayoutSeen();
        ServerRule.waitFor(node::isDirty);
        float after = YogaMeasureOutput.getHeight(node.getMeasureFunction().measure(null, 400, YogaMeasureMode.EXACTLY, 0, YogaMeasureMode.UNDEFINED));
        // The served picture must add at least 40 of its 48 pixels to the measured height.
        assertTrue(before + " " + after, after >= before + 40);
    }
}
