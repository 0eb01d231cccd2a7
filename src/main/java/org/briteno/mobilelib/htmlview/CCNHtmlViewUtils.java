/*
 * Shared helpers that let the visible view and the measuring copy be built and filled the same
 * way, so their sizes agree.
 */
package org.briteno.mobilelib.htmlview;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import org.briteno.mobilelib.htmlview.imagehelper.URLImageParser;

public class CCNHtmlViewUtils {
    public static TextView createTextView(Context reactContext) {
        TextView textView = new TextView(reactContext);
        // Full parent width with content height, the same for both the visible and the measuring
        // TextView.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public static void setHtmlString(TextView textView,String htmlString){
        Context context = textView.getContext();
        // A new image getter for every string; Html.fromHtml asks it for a drawable for each img
        // tag, passing it the view and display metrics.
        URLImageParser imageGetter = new URLImageParser(textView, context,
                context.getResources().getDisplayMetrics());

        // No tag handler is given, so tags Html does not know get no special handling.
        textView.setText(Html.fromHtml(htmlString, imageGetter, null));
    }
}
