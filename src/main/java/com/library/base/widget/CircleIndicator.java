/*
 * Draws one dot View per ViewPager page inside a LinearLayout and marks the dot of the current
 * page. setViewPager builds the dots through createIndicators, registers pageChangeListener and
 * selects the current page. onPageSelected moves the unselected drawable and reverse animator onto
 * the previous dot and the selected drawable and forward animator onto the new dot, and it tracks
 * that dot in lastPosition. The observer from getDataSetObserver rebuilds the dots when the
 * adapter's page count changes. Sizes, animators and drawables come from XML attributes or
 * configureIndicator, and initDefaults fills unset values and inflates the animators before any
 * dot is built.
 */
package com.library.base.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.library.base.R;
import androidx.annotation.DrawableRes;
import androidx.annotation.AnimatorRes;

import java.util.Objects;

public class CircleIndicator extends LinearLayout {
    /**
     * Width, height and margin in dp used by initDefaults for any size left unset.
     */
    private static final int DEFAULT_SIZE_DP = 5;

    private ViewPager viewPager;
    private Animator    selectedAnimator;
    private Animator    unselectedAnimator;
    private Animator    selectedInstantAnimator;
    private Animator    unselectedInstantAnimator;
    /**
     * -1 marks a size as unset, and initDefaults replaces any negative value with
     * dp2px(DEFAULT_SIZE_DP).
     */
    private int         itemMargin               = -1;
    private int         itemWidth                = -1;
    private int         itemHeight               = -1;
    private int         animatorResId            = R.animator.indicator_select;
    /**
     * 0 means no separate reverse resource, so createReverseAnimator plays animatorResId backwards
     * instead.
     */
    private int         animatorReverseResId     = 0;
    private int         selectedBackgroundResId  = R.drawable.indicator_dot;
    private int         unselectedBackgroundResId;
    /**
     * Child index of the highlighted dot, or -1 when no dot is highlighted, which stops
     * onPageSelected from reverting a previous dot.
     */
    private int         lastPosition = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (null == viewPager.getAdapter() || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // The two animators are shared by all dots, so a run still going is ended on its old
            // target before setTarget moves it to another dot.
            if (unselectedAnimator.isRunning()) {
                unselectedAnimator.end();
                unselectedAnimator.cancel();
            }
            if (selectedAnimator.isRunning()) {
                selectedAnimator.end();
                selectedAnimator.cancel();
            }

            // After a reset to -1 there is no previous dot to revert, and getChildAt returns null
            // for an index past the current children.
            if (lastPosition >= 0) {
                View lastIndicator = getChildAt(lastPosition);
                if (null != lastIndicator) {
                    lastIndicator.setBackgroundResource(unselectedBackgroundResId);
                    unselectedAnimator.setTarget(lastIndicator);
                    unselectedAnimator.start();
                }
            }

            View selectedIndicator = getChildAt(position);
            if (null != selectedIndicator) {
                selectedIndicator.setBackgroundResource(selectedBackgroundResId);
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
            }
            lastPosition = position;
        }
    };

    public CircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Attributes are read first so that initDefaults only fills what XML left unset. With null
     * attrs, orientation and gravity keep the LinearLayout defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initDefaults(context);
    }

    /**
     * Adds a dot of itemWidth by itemHeight with itemMargin on both sides and plays the animator
     * on it. createIndicators passes the zero-duration animators, so each dot goes straight to its
     * selected or unselected look.
     */
    private void addIndicator(@DrawableRes int backgroundDrawableId, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        addView(indicator, itemWidth, itemHeight);
        // addView(child, width, height) builds the params through LinearLayout, so the cast to
        // LinearLayout.LayoutParams holds.
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = itemMargin;
        lp.rightMargin = itemMargin;
        indicator.setLayoutParams(lp);
        animator.setTarget(indicator);
        animator.start();
    }

    /**
     * Fills unset values and inflates fresh animators on every call, so configureIndicator
     * replaces the earlier ones. At density 2, the 5dp default size becomes 10px.
     */
    private void initDefaults(Context context) {
        itemWidth = itemWidth < 0 ? dp2px(DEFAULT_SIZE_DP) : itemWidth;
        itemHeight = itemHeight < 0 ? dp2px(DEFAULT_SIZE_DP) : itemHeight;
        itemMargin = itemMargin < 0 ? dp2px(DEFAULT_SIZE_DP) : itemMargin;
        animatorResId = animatorResId == 0 ? R.animator.indicator_select : animatorResId;

        selectedAnimator = createAnimator(context);

        // The instant copies have duration 0 and are used only while building dots. The timed pair
        // is used for page changes.
        selectedInstantAnimator = createAnimator(context);
        selectedInstantAnimator.setDuration(0);

        unselectedAnimator = createReverseAnimator(context);

        unselectedInstantAnimator = createReverseAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        selectedBackgroundResId = selectedBackgroundResId == 0 ? R.drawable.indicator_dot : selectedBackgroundResId;
        // Without an unselected drawable both states share one drawable and differ only through
        // the animation.
        unselectedBackgroundResId = unselectedBackgroundResId == 0 ? selectedBackgroundResId : unselectedBackgroundResId;
    }

    /**
     * Without a reverse resource the forward animator is reused with ReverseInterpolator, so it
     * runs from its end state back to its start.
     */
    private Animator createReverseAnimator(Context context) {
        Animator animator;
        if (animatorReverseResId == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorResId);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, animatorReverseResId);
        }
        return animator;
    }

    private Animator createAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorResId);
    }

    /**
     * Maps the fraction f to |1 - f|: 0 gives 1, 0.25 gives 0.75 and 1 gives 0.
     */
    private static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }

    /**
     * Needs a non-null viewPager and adapter, because it dereferences both. It removes every dot
     * and rebuilds one per page, with the current item selected.
     */
    private void createIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(selectedBackgroundResId, selectedInstantAnimator);
            } else {
                addIndicator(unselectedBackgroundResId, unselectedInstantAnimator);
            }
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // -1 defaults keep missing sizes negative, so initDefaults applies the dp default to them.
        itemWidth = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, -1);
        itemHeight = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, -1);
        itemMargin = typedArray.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, -1);

        animatorResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.indicator_select);
        animatorReverseResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_animator_reverse, 0);

        selectedBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.indicator_dot);
        unselectedBackgroundResId = typedArray.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, selectedBackgroundResId);

        int orientation = typedArray.getInt(R.styleable.CircleIndicator_ci_orientation, -1);
        // Any value other than VERTICAL, including the missing-value -1, gives a horizontal row.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);

        int gravity = typedArray.getInt(R.styleable.CircleIndicator_ci_gravity, -1);
        // A missing gravity (-1) becomes Gravity.CENTER.
        gravity = gravity >= 0 ? gravity : Gravity.CENTER;
        setGravity(gravity);

        typedArray.recycle();
    }

    /**
     * The caller must register this observer on the adapter; otherwise changes in page count never
     * rebuild the dots.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }
            // Nothing is rebuilt while the count is unchanged. If the count shrinks from 5 to 3
            // while lastPosition is 4, lastPosition becomes -1. If the old position still fits,
            // lastPosition becomes the pager's current item.
            int newCount = viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            if (newCount == currentCount) {
                return;
            } else if (lastPosition < newCount) {
                lastPosition = viewPager.getCurrentItem();
            } else {
                lastPosition = -1;
            }
            createIndicators();
        }
    };

    /**
     * Uses the library's default animator and dot drawable for both states, with no separate
     * reverse animator.
     */
    public void configure(int indicatorWidth, int indicatorHeight, int indicatorMargin) {
        configureIndicator(indicatorWidth, indicatorHeight, indicatorMargin, R.animator.indicator_select, 0, R.drawable.indicator_dot, R.drawable.indicator_dot);
    }

    /**
     * Zero or negative arguments are replaced by initDefaults. Existing dots are not rebuilt, so
     * the new values show only once setViewPager or a count change calls createIndicators.
     */
    public void configureIndicator(int indicatorWidth, int indicatorHeight, int indicatorMargin, @AnimatorRes int animatorId,
            @AnimatorRes int animatorReverseId, @DrawableRes int selectedDrawable,
            @DrawableRes int unselectedDrawable) {
        itemWidth = indicatorWidth;
        itemHeight = indicatorHeight;
        itemMargin = indicatorMargin;
        animatorResId = animatorId;
        animatorReverseResId = animatorReverseId;
        selectedBackgroundResId = selectedDrawable;
        unselectedBackgroundResId = unselectedDrawable;
        initDefaults(getContext());
    }

    /**
     * Rounds to the nearest pixel: 5dp at density 2.75 gives 13.75 + 0.5, which truncates to 14.
     */
    public int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Throws if setViewPager has not stored a pager. Removing the listener before adding it
        // keeps a repeated call from registering it twice.
        Objects.requireNonNull(viewPager, "can not find Viewpager , setViewPager first");
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A null pager or adapter is stored but gets no dots and no listener.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        lastPosition = -1;
        createIndicators();
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // lastPosition was just reset to -1, so this call only highlights the current dot.
        pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }
}
