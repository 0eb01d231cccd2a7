/*
 * Builds a TextView whose text color and background come from rv_ XML attributes. Both
 * constructors run initAttributes once. It reads the RoundTextView styleable, sets the resolved
 * text color on the view, and builds a RoundDrawable from shape, corner radii, fill and stroke.
 * The array is recycled before the drawable is installed as the background.
 */
package com.library.base.widget.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.library.base.R;

/**
 * <p>圆弧文字</p>
 *
 */
public class RoundTextView extends AppCompatTextView {

    /**
     * Used by index with the rv_shape value, which must be 0 to 3. The default, shapeTypes[0], is
     * RECTANGLE, which equals 0, so an unset value yields a rectangle.
     */
    private final int[] shapeTypes = new int[]{
            GradientDrawable.RECTANGLE,
            GradientDrawable.OVAL,
            GradientDrawable.LINE,
            GradientDrawable.RING
    };

    /**
     * Inflation path with a style attribute. The superclass sets the view up first, then
     * initAttributes may replace its text color and background.
     */
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Inflation path without a style attribute, with the same attribute handling.
     */
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Text, fill and stroke colors share one rule. A stateful XML list is used unchanged.
     * Otherwise a list is built from the default and the per-state attributes. If that is null,
     * the single default is used, and if that is null too, nothing is applied.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        RoundDrawable round = new RoundDrawable();

        final TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

        /* color */
        ColorStateList textColor = attrsArray.getColorStateList(R.styleable.RoundTextView_rv_textColor);
        // Taken before textColor may be replaced, so it stays the XML default, or null when
        // rv_textColor is absent.
        Integer defaultTextColor = (textColor != null) ? textColor.getDefaultColor() : null;
        // Per-state text colors are read only when the XML color is missing or a single color,
        // since a stateful list already has its own state colors.
        if (textColor == null || !textColor.isStateful()) {
            Integer pressedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_textPressedColor);
            Integer checkedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_textCheckedColor);
            Integer selectedTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_textSelectedColor);
            Integer disabledTxt = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_textDisabledColor);

            // Arguments are default, pressed, checked, disabled, selected, so keep each value in
            // its slot regardless of the read order.
            textColor = RoundDrawable.createColorStateList(defaultTextColor, pressedTxt,
                    checkedTxt, disabledTxt, selectedTxt);
        }
        if (textColor != null) {
            setTextColor(textColor);
        } else if (defaultTextColor != null) {
            // If neither a list nor a default resolved, the text color set by the superclass
            // stays.
            setTextColor(defaultTextColor);
        }

        /* shape */
        int shape = attrsArray.getInt(R.styleable.RoundTextView_rv_shape, shapeTypes[0]);
        round.setShape(shapeTypes[shape]);

        /* corner radius */
        if (shapeTypes[shape] == GradientDrawable.RECTANGLE) {
            // Radii are read only for rectangles, as pixels with 0 when absent, so other shapes
            // ignore every radius attribute.
            float radius = attrsArray.getLayoutDimension(R.styleable.RoundTextView_rv_radius, 0);
            float topLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundTextView_rv_radiusTopLeft, 0);
            float topRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundTextView_rv_radiusTopRight, 0);
            float bottomLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundTextView_rv_radiusBottomLeft, 0);
            float bottomRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundTextView_rv_radiusBottomRight, 0);

            // A nonzero rv_radius replaces all corner values. For example, rv_radius 12px gives
            // every corner 12. With it unset and rv_radiusBottomLeft at 5px, the array becomes [0,
            // 0, 0, 0, 0, 0, 5, 5].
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
        ColorStateList solidColor = attrsArray.getColorStateList(R.styleable.RoundTextView_rv_solidColor);
        // Captured before solidColor may be reassigned, so it keeps the XML default, or null if
        // unset.
        Integer defaultSolidColor = (solidColor != null) ? solidColor.getDefaultColor() : null;
        if (solidColor == null || !solidColor.isStateful()) {
            Integer pressedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_solidPressedColor);
            Integer checkedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_solidCheckedColor);
            Integer selectedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_solidSelectedColor);
            Integer disabledSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_solidDisabledColor);

            solidColor = RoundDrawable.createColorStateList(defaultSolidColor, pressedSolid,
                    checkedSolid, disabledSolid, selectedSolid);
        }
        // The list goes to setSolidColor. The lone default goes to setColor only when no list
        // could be built.
        if (solidColor != null) {
            round.setSolidColor(solidColor);
        } else if (defaultSolidColor != null) {
            round.setColor(defaultSolidColor);
        }

        /* stroke */
        ColorStateList strokeColor = attrsArray.getColorStateList(R.styleable.RoundTextView_rv_strokeColor);
        Integer defaultStrokeColor = (strokeColor != null) ? strokeColor.getDefaultColor() : null;
        if (strokeColor == null || !strokeColor.isStateful()) {
            Integer selectedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_strokeSelectedColor);
            Integer pressedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_strokePressedColor);
            Integer checkedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_strokeCheckedColor);
            Integer disabledStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundTextView_rv_strokeDisabledColor);

            // The disabled stroke color is read here and fills the fourth slot, between checked
            // and selected.
            strokeColor = RoundDrawable.createColorStateList(defaultStrokeColor, pressedStroke,
                    checkedStroke, disabledStroke, selectedStroke);
        }

        // These are whole pixels and default to 0.
        int strokeWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        int strokeDashWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashWidth, 0);
        int strokeDashGap = attrsArray.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeDashGap, 0);

        // setStroke runs at most once, so a width set without any stroke color draws no stroke.
        if (strokeColor != null) {
            round.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        } else if (defaultStrokeColor != null) {
            round.setStroke(strokeWidth, defaultStrokeColor, strokeDashWidth, strokeDashGap);
        }

        // Apply the background
        attrsArray.recycle();
        // The drawable already holds every value read earlier, so installing it after attrsArray
        // is recycled needs nothing more from the array.
        setBackground(round);
    }

}
