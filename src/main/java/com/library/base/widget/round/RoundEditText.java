/*
 * Builds an EditText whose text color and background come from rv_ XML attributes, and which
 * records every TextWatcher added to it. Both constructors call initAttributes once. It sets the
 * text color on the view, fills a RoundDrawable with shape, radii, fill and stroke, then installs
 * it as the background. Watchers pass through addTextChangedListener into the watchers list, and
 * clearTextWatchers detaches them all.
 */
package com.library.base.widget.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.library.base.R;

import java.util.ArrayList;

/**
 * <p>圆弧编辑框</p>
 *
 */
public class RoundEditText extends AppCompatEditText {

    /**
     * Maps the rv_shape value, used as an index, to a GradientDrawable constant, so that value
     * must be 0 to 3. The default, shapeTypes[0], is RECTANGLE, which equals 0, so an unset
     * attribute picks index 0.
     */
    private final int[] shapeTypes = new int[]{
            GradientDrawable.RECTANGLE,
            GradientDrawable.OVAL,
            GradientDrawable.LINE,
            GradientDrawable.RING
    };

    /**
     * Holds watchers in the order they were added and stays null until the first add. It has no
     * initializer, so nothing resets it after the superclass constructor has run.
     */
    private ArrayList<TextWatcher> watchers;

    public RoundEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Each color group follows one rule. A stateful ColorStateList from XML is used as is.
     * Otherwise a list is built from the default color plus the per-state attributes. If that is
     * null, the plain default is used, and if that is null too, nothing is set.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        RoundDrawable round = new RoundDrawable();

        final TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RoundEditText);

        /* color */
        ColorStateList textColor = attrsArray.getColorStateList(R.styleable.RoundEditText_rv_textColor);
        // Taken before textColor may be reassigned, so it stays the XML default, or null when
        // rv_textColor is absent.
        Integer defaultTextColor = (textColor != null) ? textColor.getDefaultColor() : null;
        if (textColor == null || !textColor.isStateful()) {
            Integer pressedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_textPressedColor);
            Integer checkedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_textCheckedColor);
            Integer selectedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_textSelectedColor);
            Integer disabledTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_textDisabledColor);

            // Arguments go in the order default, pressed, checked, disabled, selected, which is
            // not the order of the reads above, so keep the positions aligned when editing.
            textColor = RoundDrawable.createColorStateList(defaultTextColor, pressedTxt,
                    checkedTxt, disabledTxt, selectedTxt);
        }
        if (textColor != null) {
            setTextColor(textColor);
        } else if (defaultTextColor != null) {
            setTextColor(defaultTextColor);
        }

        /* shape */
        int shape = attrsArray.getInt(R.styleable.RoundEditText_rv_shape, this.shapeTypes[0]);
        round.setShape(this.shapeTypes[shape]);

        /* corner radius */
        if (this.shapeTypes[shape] == GradientDrawable.RECTANGLE) {
            // Radii are read only for rectangles, in pixels, with 0 when absent, so other shapes
            // ignore every radius attribute.
            float radius = attrsArray.getLayoutDimension(R.styleable.RoundEditText_rv_radius, 0);
            float topLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundEditText_rv_radiusTopLeft, 0);
            float topRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundEditText_rv_radiusTopRight, 0);
            float bottomLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundEditText_rv_radiusBottomLeft, 0);
            float bottomRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundEditText_rv_radiusBottomRight, 0);

            // A nonzero rv_radius wins over the per-corner values, so rv_radius of 8px rounds all
            // corners by 8 even when rv_radiusTopLeft is 20. With rv_radius unset and only
            // rv_radiusTopLeft at 4px, the array becomes [4, 4, 0, 0, 0, 0, 0, 0].
            if (radius != 0) {
                round.setCornerRadius(radius);
            } else {
                // [top_left_x, top_left_y, top_right_x, top_right_y, bottom_right_x, bottom_right_y, bottom_left_x, bottom_left_y]
                round.setCornerRadii(new float[]{
                        topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius
                });
            }
        }

        /* solid */
        ColorStateList solidColor = attrsArray.getColorStateList(R.styleable.RoundEditText_rv_solidColor);
        Integer defaultSolidColor = (solidColor != null) ? solidColor.getDefaultColor() : null;
        if (solidColor == null || !solidColor.isStateful()) {
            Integer pressedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_solidPressedColor);
            Integer checkedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_solidCheckedColor);
            Integer selectedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_solidSelectedColor);
            Integer disabledSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_solidDisabledColor);

            solidColor = RoundDrawable.createColorStateList(defaultSolidColor, pressedSolid,
                    checkedSolid, disabledSolid, selectedSolid);
        }
        // The built list goes to setSolidColor. Only when it is null does the single default color
        // go to setColor.
        if (solidColor != null) {
            round.setSolidColor(solidColor);
        } else if (defaultSolidColor != null) {
            round.setColor(defaultSolidColor);
        }

        /* stroke */
        ColorStateList strokeColor = attrsArray.getColorStateList(R.styleable.RoundEditText_rv_strokeColor);
        Integer defaultStrokeColor = (strokeColor != null) ? strokeColor.getDefaultColor() : null;
        if (strokeColor == null || !strokeColor.isStateful()) {
            Integer selectedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_strokeSelectedColor);
            Integer pressedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_strokePressedColor);
            Integer checkedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_strokeCheckedColor);
            Integer disabledStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundEditText_rv_strokeDisabledColor);

            strokeColor = RoundDrawable.createColorStateList(defaultStrokeColor, pressedStroke,
                    checkedStroke, disabledStroke, selectedStroke);
        }

        // These are whole pixels and default to 0.
        int strokeWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundEditText_rv_strokeWidth, 0);
        int strokeDashWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundEditText_rv_strokeDashWidth, 0);
        int strokeDashGap = attrsArray.getDimensionPixelSize(R.styleable.RoundEditText_rv_strokeDashGap, 0);

        // setStroke runs at most once, so a stroke width given without any stroke color draws no
        // stroke.
        if (strokeColor != null) {
            round.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        } else if (defaultStrokeColor != null) {
            round.setStroke(strokeWidth, defaultStrokeColor, strokeDashWidth, strokeDashGap);
        }

        // Apply the background
        setBackground(round);
        // Re-apply the enabled state so the state-based colors take effect
        setEnabled(isEnabled());
        // This is the last step, and attrsArray must not be read after it.
        attrsArray.recycle();
    }

    /**
     * register textWatchers
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // Creating the list lazily also covers any add made while the superclass constructor is
        // still running.
        if (watchers == null) {
            watchers = new ArrayList<>();
        }
        watchers.add(watcher);
    }

    /**
     * Does nothing if no watcher was ever added. removeTextChangedListener is called once per
     * record, so a watcher added twice is passed twice. A watcher already removed directly is
     * still listed and is passed in again.
     */
    public void clearTextWatchers() {
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                removeTextChangedListener(watcher);
            }
            // The list is cleared after the loop, because removing from it inside the for-each can
            // throw ConcurrentModificationException.
            watchers.clear();
        }
    }
}
