/*
 * Stand-in for com.contrarywind:wheelview's WheelView (not the real library, which is not served
 * here): it draws the current item's text, and a tap turns the wheel on by one item and reports
 * it, as a scroll would.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    /**
     * A tap moves to the next item and reports it at once, while the real wheel changes items by
     * scrolling and reports only after the scroll settles.
     */
    @Override
    public boolean performClick() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0 && (cyclic || getCurrentItem() < count - 1)) {
            setCurrentItem((getCurrentItem() + 1) % count);
            if (listener != null) {
                listener.onItemSelected(currentItem);
            }
        }
        return super.performClick();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    /** The item shown; a wheel whose new adapter is shorter shows its last item. */
    public final int getCurrentItem() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, Math.min(currentItem, count - 1));
    }

    /**
     * Only the current item is drawn, centred, while the real wheel also draws the items around it
     * and its divider lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        Object item = adapter.getItem(getCurrentItem());
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
