/*
 * Shows an emoji picker as a paged grid with a dot indicator at the bottom, and writes chosen
 * emoji or deletions into a target EditText. The constructors read the cell size, then build the
 * pager and indicator. The pager's adapter calls back into insertEmojicon and onDeleteClick, which
 * do nothing until setEdit supplies an editor. Each layout change divides the panel's size by the
 * cell size to tell the adapter how many columns and rows fit.
 */
package com.library.base.softkeyinput.emoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.library.base.widget.CircleIndicator;
import com.library.base.R;

import io.github.rockerhieu.emojicon.EmojiconHandler;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiPanLayout extends FrameLayout implements EmojiPanCallback {
    private ViewPager pager;
    private CircleIndicator indicator;
    private EmojiPagerAdapter adapter;
    /**
     * Target of inserts and deletes; it stays null until setEdit is called, and both callbacks
     * return early while it is null.
     */
    private EditText editText;

    /**
     * False by default, so emoji are drawn as image spans unless system rendering is switched on.
     */
    private boolean useSystemDefault;
    /**
     * Static, so every instance shares one cell width and height, and each constructor overwrites
     * them with the same dimension resources.
     */
    private static int columnWidth;
    private static int rowHeight;


    public EmojiPanLayout(Context context) {
        this(context, null, 0);
    }

    public EmojiPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        columnWidth = context.getResources().getDimensionPixelSize(R.dimen.emoji_column_width);

        rowHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_row_height);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiPanLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        columnWidth = context.getResources().getDimensionPixelSize(R.dimen.emoji_column_width);
        rowHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_row_height);
        initViews();
    }

    private void initViews() {
        pager = new ViewPager(getContext());
        adapter = new EmojiPagerAdapter(getContext(), false, this);
        pager.setAdapter(adapter);
        indicator = new CircleIndicator(getContext());
        indicator.setViewPager(pager);
        indicator.setEnabled(false);

        // The pager takes FrameLayout's default params, and the indicator is added afterwards so
        // it draws on top of the pager's bottom edge.
        addView(pager, generateDefaultLayoutParams());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.emoji_indicator_margin_bottom);
        addView(indicator, params);
    }

    @Override
    public void insertEmojicon(Emojicon emojicon) {
        if (editText == null) return;
        // A selection made backwards has its start after its end.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        int textSize = (int) editText.getTextSize();
        CharSequence emojiText;
        if (useSystemDefault) {
            emojiText = emojicon.getEmoji();
        } else {

            SpannableString spannableString = new SpannableString(emojicon.getEmoji());
            // The emoji size and the text size both use the editor's text size, so images match
            // the surrounding text.
            EmojiconHandler.addEmojis(getContext(), spannableString, textSize, DynamicDrawableSpan.ALIGN_BASELINE, textSize);
            emojiText = spannableString;
        }

        // A negative start means the editor has no cursor, so the emoji goes at the end. Otherwise
        // the selection is replaced: for selection 2..5 and a two-char emoji, three chars are
        // deleted, the emoji is inserted at 2, and the cursor moves to 4.
        if (start < 0) {
            editText.append(emojiText);
        } else {
            editText.getText().delete(start, end);
            editText.getText().insert(start, emojiText);
            editText.setSelection(start + emojiText.length());
        }
    }

    @Override
    public void onDeleteClick() {
        if (editText == null) return;
        // Simulate a soft keyboard delete key press
        KeyEvent keyEventDown = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        // Only a key-down is dispatched; the editor's own DEL handling decides what is removed.
        editText.dispatchKeyEvent(keyEventDown);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Derive the emoji grid size from the available space
            int panelHeight = getHeight();
            int panelWidth = getWidth();
            // Integer division drops the remainder: a 1080 px width with 120 px columns gives 9
            // columns, and a width smaller than one cell gives 0.
            int columns = panelWidth / columnWidth;
            int rows = panelHeight / rowHeight;
            adapter.setGridSize(columns, rows);
            indicator.invalidate();
            // The indicator is bound to the pager again after the adapter's grid size changes.
            indicator.setViewPager(pager);
        }
    }

    public void setEdit(EditText editText) {
        this.editText = editText;
    }

    /**
     * True inserts the plain emoji characters with no spans, leaving their drawing to the system
     * font.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
