package com.library.base.softkeyinput.emoji;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Switches an input field between the soft keyboard and an emoji panel: the emoji button opens the
 * panel in place of the keyboard (or the keyboard again), touching the field closes the panel.
 */
public class EmojiInputHelper {

    private EditText editText;
    private View emojiPanel;
    private View emojiButton;

    public static EmojiInputHelper with(Context context) {
        return new EmojiInputHelper();
    }

    /** The send button needs nothing from the helper; its screen sends and calls hideInputPanel. */
    public EmojiInputHelper bindSendButton(View send) {
        return this;
    }

    public EmojiInputHelper bindEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public EmojiInputHelper bindEmojiPanel(View emojiPanel) {
        this.emojiPanel = emojiPanel;
        return this;
    }

    /** The content above the input needs nothing from the helper here. */
    public EmojiInputHelper bindContent(View content) {
        return this;
    }

    public EmojiInputHelper bindEmojiButton(View emojiButton) {
        this.emojiButton = emojiButton;
        return this;
    }

    public EmojiInputHelper build() {
        emojiPanel.setVisibility(View.GONE);
        emojiButton.setOnClickListener(v -> {
            if (emojiPanel.isShown()) {
                emojiPanel.setVisibility(View.GONE);
                KeyboardUtils.showSoftInput(editText);
            } else {
                KeyboardUtils.hideSoftInput(editText);
                emojiPanel.setVisibility(View.VISIBLE);
            }
        });
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                emojiPanel.setVisibility(View.GONE);
            }
            return false;
        });
        return this;
    }

    /** Closes both the keyboard and the emoji panel. */
    public void hideInputPanel() {
        KeyboardUtils.hideSoftInput(editText);
        emojiPanel.setVisibility(View.GONE);
    }
}
