/*
 * A search box that draws its hint and drawableLeft centred across its width, and switches to the
 * normal left-aligned layout once it gains focus while empty. It registers itself as its own
 * focus, key and text listener. Those callbacks update the shared flags isFocusedEmpty and
 * imeActionDone and the deleteDrawable reference, which onDraw, onMeasure and onTouchEvent then
 * read. Releasing Enter or Search hides the keyboard and reports to the OnSearchClickListener. A
 * tap on the strip at the right edge clears the text.
 */
package com.soltelor.fragment.community.tab3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.soltelor.R;
import com.blankj.utilcode.util.SizeUtils;

public class SearchEditText extends AppCompatEditText implements
        View.OnFocusChangeListener,
        View.OnKeyListener,
        TextWatcher {
    private static final String TAG = SearchEditText.class.getSimpleName();
    private Drawable deleteDrawable;
    /**
     * Cached once from getCompoundDrawables; index 0 is the left slot, and leftDrawable is taken
     * from it.
     */
    private Drawable[] compoundDrawables;
    private Drawable leftDrawable;
    private int touchRawX;
    private int touchRawY;
    private Rect deleteBounds;
    /**
     * True from the moment focus arrives on an empty box until focus leaves while it is still
     * empty; while true, onDraw skips the centring.
     */
    private boolean isFocusedEmpty = false;
    /**
     * Recomputed on every key event, so any key other than Enter or Search resets it to false.
     */
    private boolean imeActionDone = false;
    private OnSearchClickListener searchClickListener;
    private Context context;

    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    /**
     * Every constructor ends in the three-argument one, so initListeners runs exactly once per
     * instance.
     */
    public SearchEditText(Context context) {
        this(context, null);
        this.context = context;
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initListeners();
    }

    private void initListeners() {
        this.setOnFocusChangeListener(this);
        this.setOnKeyListener(this);
        this.addTextChangedListener(this);
    }

    /**
     * 监听输入状态
     *
     * @param s
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Holds the clear icon only while there is text; onMeasure sizes it and onTouchEvent
        // hit-tests against it.
        if (length() < 1) {
            deleteDrawable = null;
        } else {
            deleteDrawable = getResources().getDrawable(R.drawable.ic_delete);
        }
    }

    /**
     * 获取焦点，计算尺寸，绘制搜索图标和提示语句
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Focused and empty: only the left icon is kept, and drawing is not shifted.
        if (isFocusedEmpty) {
            if (length() < 1) {
                deleteDrawable = null;
            }
            deleteDrawable = null;
            setCompoundDrawables(leftDrawable, null, null, null);
            super.onDraw(canvas);
        } else {

            if (compoundDrawables == null) {
                // 获得drawableLeft等对象
                compoundDrawables = getCompoundDrawables();
            }

            if (leftDrawable == null) {
                // 获得drawableLeft等对象
                leftDrawable = compoundDrawables[0];
            }

            // Requires a hint and a drawableLeft to be set, since both are measured here.
            float textWidth = getPaint().measureText(getHint().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = leftDrawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;

            // The shift centres icon, padding and hint together: width 400, paddings 20+20, hint
            // 100, icon 30, gap 10 gives (400 - 140 - 40) / 2 = 110 px.
            canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2.0F, 0);

            super.onDraw(canvas);
        }
    }

    /**
     * 焦点改变
     *
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 输入框没文字并且未点击键盘完成
        boolean isEmpty = TextUtils.isEmpty(getText().toString());
        // A focus change after Enter or Search, or while text is present, leaves the layout mode
        // as it was.
        if (!imeActionDone && isEmpty) {
            isFocusedEmpty = hasFocus;
        }
    }

    /**
     * 键盘完成点击事件
     *
     * @param v
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 点击键盘完成
        imeActionDone = (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH);
        // Only the key's release searches, so one press searches once. Without a listener the
        // keyboard stays up.
        if (imeActionDone && event.getAction() == KeyEvent.ACTION_UP && searchClickListener != null) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            searchClickListener.onSearchClick(v);
        }
        // Returning false lets the key go on to the default EditText handling.
        return false;
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (compoundDrawables == null) {
            // 获得drawableLeft等对象
            compoundDrawables = getCompoundDrawables();
        }

        if (leftDrawable == null) {
            // 获得drawableLeft等对象
            leftDrawable = compoundDrawables[0];
        }

        if (deleteDrawable != null) {
            // 设置icon尺寸
            int iconSize = SizeUtils.dp2px(18);
            deleteDrawable.setBounds(0, 0, iconSize, iconSize);
        }
    }

    /**
     * 触屏监听
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击清空icon
        if (deleteDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Hit test for the clear icon: the visible rectangle is cut down to a strip as wide as
            // the icon at its right edge. Example: right 1000 and icon 48 wide gives x from 952 to
            // 1000, at full height.
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
            if (deleteBounds == null) {
                deleteBounds = new Rect();
            }
            this.getGlobalVisibleRect(deleteBounds);
            deleteBounds.left = deleteBounds.right - deleteDrawable.getIntrinsicWidth();
            if (deleteBounds.contains(touchRawX, touchRawY)) {
                // Clearing fires afterTextChanged, which drops deleteDrawable, so a later UP is
                // ignored until new text arrives.
                this.setText("");
            }
        }
        // 点击清空icon变化为点击样式
        if (deleteDrawable != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchRawX = (int) event.getRawX();
            touchRawY = (int) event.getRawY();
            if (deleteBounds == null) {
                deleteBounds = new Rect();
            }
            this.getGlobalVisibleRect(deleteBounds);
            deleteBounds.left = deleteBounds.right - deleteDrawable.getIntrinsicWidth();
            if (deleteBounds.contains(touchRawX, touchRawY)) {
                deleteDrawable = getResources().getDrawable(R.drawable.ic_delete);
            }
        } else if (length() > 0) {
            // This branch runs for every non-DOWN action, UP included, and restores the icon while
            // text remains.
            deleteDrawable = getResources().getDrawable(R.drawable.ic_delete);
        }
        return super.onTouchEvent(event);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }
}
