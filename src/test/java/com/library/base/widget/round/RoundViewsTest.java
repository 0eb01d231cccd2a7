/*
 * Robolectric tests for the round views: each gets its attributes in px, is drawn into a bitmap
 * and checked at corners, edges and centre, or has its text colour read as pressed, selected and
 * enabled change. The static draw() lays a view out at an exact size and paints it, and
 * BaseWidgetsTest uses it for the histogram as well.
 */
package com.library.base.widget.round;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;


import com.soltelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundViewsTest {

    /**
     * The application context is enough: the views are never attached to a window, only measured,
     * laid out and drawn by hand.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    public static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view would ask for; the fresh ARGB_8888
        // bitmap starts all zero, which is why unpainted pixels equal Color.TRANSPARENT.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void layoutDrawsRoundedSolidAndStrokeInItsStateColors() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_radius, "10px").addAttribute(R.attr.rv_solidColor, "#ff0000")
                .addAttribute(R.attr.rv_solidPressedColor, "#00ff00").addAttribute(R.attr.rv_solidDisabledColor, "#888888")
                .addAttribute(R.attr.rv_strokeColor, "#0000ff").addAttribute(R.attr.rv_strokeWidth, "2px").build();
        RoundLinearLayout layout = new RoundLinearLayout(context, attrs);
        Bitmap normal = draw(layout, 40, 40);
        // With a 10px radius, (0,0) falls outside the rounded corner, (20,20) shows the fill and
        // (20,0) lies within the 2px top stroke.
        assertEquals(Color.TRANSPARENT, normal.getPixel(0, 0));
        assertEquals(Color.RED, normal.getPixel(20, 20));
        assertEquals(Color.BLUE, normal.getPixel(20, 0));

        // A state change shows only in a new draw, so each check redraws; pressed is cleared
        // before disabling so only one state is in play.
        layout.setPressed(true);
        assertEquals(Color.GREEN, draw(layout, 40, 40).getPixel(20, 20));
        layout.setPressed(false);
        layout.setEnabled(false);
        assertEquals(0xff888888, draw(layout, 40, 40).getPixel(20, 20));
    }

    @Test
    public void cornersShapesAndTextColorsFollowTheirAttributes() {
        AttributeSet corner = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_radiusTopLeft, "12px").addAttribute(R.attr.rv_solidColor, "#ff0000")
                .addAttribute(R.attr.rv_textColor, "#000000").addAttribute(R.attr.rv_textDisabledColor, "#cccccc").build();
        RoundTextView text = new RoundTextView(context, corner);
        Bitmap bitmap = draw(text, 40, 40);
        // Only the top-left corner is rounded: (0,0) is cut away while the top-right and
        // bottom-left corners stay filled.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(39, 0));
        assertEquals(Color.RED, bitmap.getPixel(0, 39));
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        text.setEnabled(false);
        assertEquals(0xffcccccc, text.getCurrentTextColor());
        // pressed and selected each show their own text colour, in the text view and the edit box
        AttributeSet pressedText = Robolectric.buildAttributeSet().addAttribute(R.attr.rv_textColor, "#000000")
                .addAttribute(R.attr.rv_textPressedColor, "#ff0000").addAttribute(R.attr.rv_textSelectedColor, "#0000ff").build();
        AttributeSet pressedEdit = Robolectric.buildAttributeSet().addAttribute(R.attr.rv_textColor, "#000000")
                .addAttribute(R.attr.rv_textPressedColor, "#ff0000").addAttribute(R.attr.rv_textSelectedColor, "#0000ff").build();
        // Both classes get the same checks, and pressed is cleared before selected is set so each
        // colour is seen alone.
        for (TextView view : new TextView[]{new RoundTextView(context, pressedText), new RoundEditText(context, pressedEdit)}) {
            view.setPressed(true);
            assertEquals(Color.RED, view.getCurrentTextColor());
            view.setPressed(false);
            view.setSelected(true);
            assertEquals(Color.BLUE, view.getCurrentTextColor());
        }

        AttributeSet oval = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_shape, "1").addAttribute(R.attr.rv_solidColor, "#00ff00").build();
        Bitmap circle = draw(new RoundRelativeLayout(context, oval), 40, 40);
        // Shape 1 with no radius leaves (2,2) empty: it lies about 25.5px from the centre (20,20),
        // beyond a 20px inscribed circle, while a plain rectangle would fill it.
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2));
        assertEquals(Color.GREEN, circle.getPixel(20, 20));

        AttributeSet edit = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_radius, "8px").addAttribute(R.attr.rv_solidColor, "#0000ff").build();
        Bitmap box = draw(new RoundEditText(context, edit), 40, 40);
        // RoundEditText draws the same rounded fill: corner (0,0) stays empty and the centre is
        // blue.
        assertEquals(Color.TRANSPARENT, box.getPixel(0, 0));
        assertEquals(Color.BLUE, box.getPixel(20, 20));
    }

    @Test
    public void editTextClearsTheWatchersItWasGiven() {
        RoundEditText edit = new RoundEditText(context, Robolectric.buildAttributeSet().build());
        int[] calls = {0};
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                calls[0]++;
            }
        });
        edit.setText("a");
        edit.clearTextWatchers();
        edit.setText("b");
        // afterTextChanged ran once for "a"; after clearTextWatchers the watcher no longer hears
        // "b", so the count stays 1.
        assertEquals(1, calls[0]);
    }
}
