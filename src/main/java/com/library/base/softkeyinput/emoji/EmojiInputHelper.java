package com.library.base.softkeyinput.emoji;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Switches an input bar between the soft keyboard and an emoji panel in the same place: the
 * emoji button toggles and a tap on the text goes back to the keyboard.
 */
public class EmojiInputHelper {

    private TextView sendButton;
    private EditText editText;
    private View inputBar;
    private View emojiPanel;
    private View content;
    private ImageView emojiButton;

    private EmojiInputHelper() {
    }

    public static EmojiInputHelper with(Dialog dialog) {
        return new EmojiInputHelper();
    }

    public EmojiInputHelper bindSendButton(TextView sendButton) {
        this.sendButton = sendButton;
        return this;
    }

    public EmojiInputHelper bindEditText(EditText editText) {
        this.editText = editText;
        editText.setOnClickListener(v -> showKeyboard());
        return this;
    }

    public EmojiInputHelper bindInputBar(View inputBar) {
        this.inputBar = inputBar;
        return this;
    }

    public EmojiInputHelper bindEmojiPanel(View emojiPanel) {
        this.emojiPanel = emojiPanel;
        emojiPanel.setVisibility(View.GONE);
        return this;
    }

    public EmojiInputHelper bindContent(View content) {
        this.content = content;
        return this;
    }

    public EmojiInputHelper bindEmojiButton(ImageView emojiButton) {
        this.emojiButton = emojiButton;
        emojiButton.setOnClickListener(v -> {
            if (isEmojiPanelShown()) {
                showKeyboard();
            } else {
                showEmojiPanel();
            }
        });
        return this;
    }

    public EmojiInputHelper build() {
        return this;
    }

    public boolean isEmojiPanelShown() {
        return emojiPanel.getVisibility() == View.VISIBLE;
    }

    public void showKeyboard() {
        emojiPanel.setVisibility(View.GONE);
        emojiButton.setSelected(false);
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    public void showEmojiPanel() {
        KeyboardUtils.hideSoftInput(editText);
        emojiPanel.setVisibility(View.VISIBLE);
        emojiButton.setSelected(true);
    }
}
