/*
 * Builds a LinearLayout whose background is a RoundDrawable configured from rv_ XML attributes.
 * The one- and two-argument constructors chain to the three-argument one with null attributes and
 * style 0, so initAttributes runs once per instance. It reads shape, corner radii, fill and stroke
 * from the RoundLinearLayout styleable, installs the drawable, re-applies the enabled state and
 * recycles the array.
 */
package com.library.base.widget.round;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import com.library.base.R;

/**
 * <p>圆角线性布局</p>
 *
 */

public class RoundLinearLayout extends LinearLayout {

    /**
     * Indexed by the rv_shape value, which must be 0 to 3. The default, shapeTypes[0], is
     * RECTANGLE, which equals 0, so an unset value gives a rectangle.
     */
    private final int[] shapeTypes = new int[]{
            GradientDrawable.RECTANGLE,
            GradientDrawable.OVAL,
            GradientDrawable.LINE,
            GradientDrawable.RING
    };

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Each color group follows one rule. A stateful XML ColorStateList is used as is. Otherwise a
     * list is built from the default and the per-state colors. If that is null, the plain default
     * is applied, and if both are null the drawable gets no color for that group.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        RoundDrawable round = new RoundDrawable();

        final TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);

        /* shape */
        int shape = attrsArray.getInt(R.styleable.RoundLinearLayout_rv_shape, this.shapeTypes[0]);
        round.setShape(this.shapeTypes[shape]);

        /* corner radius */
        if (this.shapeTypes[shape] == GradientDrawable.RECTANGLE) {
            // Radii are read only for rectangles, as pixels with 0 when absent, so other shapes
            // ignore them.
            float radius = attrsArray.getLayoutDimension(R.styleable.RoundLinearLayout_rv_radius, 0);
            float topLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundLinearLayout_rv_radiusTopLeft, 0);
            float topRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundLinearLayout_rv_radiusTopRight, 0);
            float bottomLeftRadius = attrsArray.getLayoutDimension(R.styleable.RoundLinearLayout_rv_radiusBottomLeft, 0);
            float bottomRightRadius = attrsArray.getLayoutDimension(R.styleable.RoundLinearLayout_rv_radiusBottomRight, 0);

            // A nonzero rv_radius overrides every per-corner value. For example, rv_radius 0 with
            // rv_radiusBottomRight at 6px gives [0, 0, 0, 0, 6, 6, 0, 0], which rounds only that
            // corner.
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
        ColorStateList solidColor = attrsArray.getColorStateList(R.styleable.RoundLinearLayout_rv_solidColor);
        // Read before solidColor may be replaced, so it keeps the XML default, or null if unset.
        Integer defaultSolidColor = (solidColor != null) ? solidColor.getDefaultColor() : null;
        if (solidColor == null || !solidColor.isStateful()) {
            Integer pressedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_solidPressedColor);
            Integer checkedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_solidCheckedColor);
            Integer selectedSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_solidSelectedColor);
            Integer disabledSolid = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_solidDisabledColor);

            // Parameters go in the order default, pressed, checked, disabled, selected, not in the
            // order of the reads above.
            solidColor = RoundDrawable.createColorStateList(
                    defaultSolidColor,
                    pressedSolid,
                    checkedSolid,
                    disabledSolid,
                    selectedSolid
            );
        }
        if (solidColor != null) {
            round.setSolidColor(solidColor);
        } else if (defaultSolidColor != null) {
            round.setColor(defaultSolidColor);
        }

        /* stroke */
        ColorStateList strokeColor = attrsArray.getColorStateList(R.styleable.RoundLinearLayout_rv_strokeColor);
        Integer defaultStrokeColor = (strokeColor != null) ? strokeColor.getDefaultColor() : null;
        // No disabled stroke attribute is read in this class, so null fills the disabled slot of
        // the list built below.
        if (strokeColor == null || !strokeColor.isStateful()) {
            Integer selectedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_strokeSelectedColor);
            Integer pressedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_strokePressedColor);
            Integer checkedStroke = RoundDrawable.getColorAttr(attrsArray, R.styleable.RoundLinearLayout_rv_strokeCheckedColor);

            strokeColor = RoundDrawable.createColorStateList(
                    defaultStrokeColor,
                    pressedStroke,
                    checkedStroke,
                    null,
                    selectedStroke
            );
        }

        // These are whole pixels and default to 0.
        int strokeWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundLinearLayout_rv_strokeWidth, 0);
        int strokeDashWidth = attrsArray.getDimensionPixelSize(R.styleable.RoundLinearLayout_rv_strokeDashWidth, 0);
        int strokeDashGap = attrsArray.getDimensionPixelSize(R.styleable.RoundLinearLayout_rv_strokeDashGap, 0);

        // setStroke is called at most once, so a width with no resolved stroke color leaves the
        // drawable without a stroke.
        if (strokeColor != null) {
            round.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        } else if (defaultStrokeColor != null) {
            round.setStroke(strokeWidth, defaultStrokeColor, strokeDashWidth, strokeDashGap);
        }

        // Apply the background
        setBackground(round);
        // Re-apply the enabled state so the state-based colors take effect
        setEnabled(isEnabled());
        // Recycled after the last read, so attrsArray must not be used afterwards.
        attrsArray.recycle();
    }
}
