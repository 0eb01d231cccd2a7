/*
 * Custom View that draws one vertical bar for value, scaled against maxValue, with a label of the
 * value followed by "T" above the bar. After setRange, two wider bands are drawn behind the bar: a
 * darker one from baseValue up to baseValue*(1+ratio) and a lighter one down to
 * baseValue*(1-ratio). The three-argument constructor reads bar width, text size and colours from
 * XML and then builds the paint. draw sets the paint colour on each pass, so the colour setters
 * take effect on the next redraw.
 */
package com.library.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;

import com.blankj.utilcode.util.SizeUtils;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import com.library.base.R;

public class Histogram extends View {
    Context context;
    Paint paint;
    double currentValue ;
    double maxValue = 100;
    double value ;
    int textSize;
    int textColor;
    /**
     * Converted with SizeUtils.px2dp and doubled to give the gap between the bar top and the label
     * baseline.
     */
    int labelOffset = 10;
    int barWidth;
    private double ratio;
    private double baseValue;
    private int barColor;

    public Histogram(Context context) {
        this(context, null);
    }


    private boolean hasRange = false;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }


    /**
     * Only this setter calls invalidate. setRange and the colour setters show only on the next
     * redraw.
     */
    public void setValue(double value, int max) {
        this.value = value;
        this.maxValue = max;
        invalidate();
    }

    public void setRange(@FloatRange(from = 0,to = 1) double ratio, double baseValue) {
        this.ratio = ratio;
        this.baseValue = baseValue;
        hasRange = true;
    }
    /**
     * With radius 0 the bars have square corners.
     */
    int radius = 0;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int left = (getWidth() - barWidth) / 2;
        int right = (getWidth() + barWidth) / 2;
        RectF rectF;
        // A zero value draws a fixed stub of px2dp(20) at the bottom labelled "0" and returns
        // early, so the range bands are skipped.
        if (value == 0) {
            paint.setColor(barColor);
            float top = getHeight() - SizeUtils.px2dp(20);
            float bottom = getHeight();
            rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, SizeUtils.px2dp(radius), SizeUtils.px2dp(radius), paint);
            paint.setColor(textColor);
            canvas.drawText("0", getWidth() * 0.5f - paint.measureText("0") * 0.5f, getHeight() - SizeUtils.px2dp(20) - SizeUtils.px2dp(labelOffset) * 2, paint);
            return;
        }
        currentValue = value;
        // Double concatenation gives, for example, "40.0T" for 40.
        String label = currentValue + "T";
        Rect rect = new Rect();
        paint.getTextBounds(label, 0, label.length(), rect);

        float textHeight = rect.height();
        // maxBarHeight is the pixel height that stands for maxValue. With maxBarHeight 200 and
        // maxValue 100, a value of 40 gives an 80px bar.
        float maxBarHeight = getHeight() - textHeight - SizeUtils.px2dp(labelOffset) * 2;
        if (hasRange) {
            // Example: maxBarHeight 200, maxValue 100, baseValue 50 and ratio 0.2 give baseHeight
            // 100. The darker band spans 100 to 120 px above the bottom, and the lighter band
            // spans 80 to 100. Both bands stick out 10px on each side of the bar.
            float baseHeight = (float) (maxBarHeight / maxValue * baseValue);
            float top = getHeight() - (float) (maxBarHeight / maxValue * (baseValue + baseValue * ratio));
            float bottom = getHeight() - baseHeight;
            rectF = new RectF(left - 10, top, right + 10, bottom);
            paint.setColor(0xfffdcb6e);
            canvas.drawRoundRect(rectF, SizeUtils.px2dp(radius), SizeUtils.px2dp(radius), paint);

            top = getHeight() - baseHeight;
            bottom = getHeight() - (float) (maxBarHeight / maxValue * (baseValue - baseValue * ratio));
            rectF = new RectF(left - 10, top, right + 10, bottom);
            paint.setColor(0xfffde9bc);
            canvas.drawRoundRect(rectF, SizeUtils.px2dp(radius), SizeUtils.px2dp(radius), paint);
        }

        float height = (float) (maxBarHeight / maxValue * currentValue);
        float top = getHeight() - height;
        float bottom = getHeight();
        rectF = new RectF(left, top, right, bottom);

        paint.setColor(barColor);
        canvas.drawRoundRect(rectF, SizeUtils.px2dp(radius), SizeUtils.px2dp(radius), paint);


        paint.setColor(textColor);
        // The label is centred horizontally, with its baseline placed the bar height plus twice
        // the converted labelOffset above the bottom.
        canvas.drawText(label, getWidth() * 0.5f - paint.measureText(label) * 0.5f, getHeight() - height - SizeUtils.px2dp(labelOffset) * 2, paint);

        if (currentValue != value) {
            postInvalidate();
        }
    }


    public int getTextColor() {
        return textColor;
    }

    public void setBarColor(@ColorInt int barColor) {
        this.barColor = barColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public Histogram(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // The three-argument constructor has already stored context and read the attributes.
        this.context = context;
    }


    public Histogram(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Histogram);
        // Defaults are a 25dp bar, 12sp text, and gray for both text and bar.
        barWidth = typedArray.getDimensionPixelSize(R.styleable.Histogram_histogram_barWidth, SizeUtils.dp2px(25));
        textSize = typedArray.getDimensionPixelSize(R.styleable.Histogram_histogram_textSize, SizeUtils.sp2px(12));
        textColor = typedArray.getColor(R.styleable.Histogram_histogram_textColor, Color.GRAY);
        barColor = typedArray.getColor(R.styleable.Histogram_histogram_barColor, Color.GRAY);
        typedArray.recycle();
        // Runs after the attributes are read so that the paint picks up textSize and textColor.
        initPaint();
    }

}
