/*
 * Full-screen, undimmed dialog for writing a comment with a soft keyboard or an emoji panel.
 * Callers may set text, hint and listener, then call showInMode, which shows the dialog and 200 ms
 * later opens the keyboard or the panel. onCreate binds the views, copies any stored comment into
 * the edit box and builds an EmojiInputHelper over the send button, edit box, input bar, panel,
 * content and switch button. Send hides the keyboard, dismisses and hands the trimmed text to the
 * listener; a tap on the touch view just dismisses.
 */
package com.soltelor.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briteno.eyeshotapp.R;
import com.blankj.utilcode.util.KeyboardUtils;
import com.library.base.softkeyinput.emoji.EmojiInputHelper;
import com.library.base.softkeyinput.emoji.EmojiPanLayout;

import org.jetbrains.annotations.NotNull;

public class EmojiInputDialog extends Dialog {

    @BindView(R.id.emoji) EmojiPanLayout mEmojiPanLayout;
    @BindView(R.id.send) TextView send;
    @BindView(com.soltelor.R.id.input_bar) View mInputBar;
    @BindView(R.id.comment_edit) EditText commentEdit;
    @BindView(R.id.emoji_switch) ImageView emojiSwitch;
    @BindView(R.id.content) View content;

    private EmojiInputHelper inputHelper;

    /**
     * Text given before the views exist; onCreate copies it into the edit box, and it stays null
     * until setComment is called.
     */
    private String comment = null;
    private SendListener sendListener;

    public interface SendListener {
        void onSend(String commentText);
    }

    public EmojiInputDialog(@NonNull Context context) {
        super(context, com.soltelor.R.style.dialog);
    }

    private void showKeyboard() {
        inputHelper.showKeyboard();
    }

    private void showEmojiPanel() {
        inputHelper.showEmojiPanel();
    }

    private void hideKeyboardOnDismiss(DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(content);
    }

    public void setComment(@NotNull String text) {
        this.comment = text;
        // The edit box exists only after onCreate, which runs on the first show; before that the
        // text is kept only in comment.
        if (commentEdit != null) {
            commentEdit.setText(text);
        }
    }

    public void setCommentHint(@NotNull String hint) {
        // Has effect only after the dialog has been created; an earlier hint is not stored
        // anywhere and is lost.
        if (commentEdit != null) {
            commentEdit.setHint(hint);
        }
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    public void configureWindow() {
        // Fills the screen as a sub-window with no dimming behind it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setDimAmount(0F);
        // On API 21 and up the window draws a transparent status bar and lays out behind it; on 19
        // and 20 the translucent status flag is used instead; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * ime  0：软键盘 1：emoji界面
     */
    public void showInMode(int ime) {
        // show() comes first because the first show runs onCreate, which binds commentEdit and
        // builds inputHelper that the posted actions use.
        show();
        switch (ime) {
            case 0:
                // Mode 0 opens the keyboard and mode 1 the emoji panel, each after 200 ms; any
                // other value shows the dialog with neither opened.
                commentEdit.postDelayed(this::showKeyboard,200);
                break;
            case 1:
                commentEdit.postDelayed(this::showEmojiPanel,200);
                break;
            default:
                break;
        }
        // Set on each call, replacing any earlier dismiss listener.
        setOnDismissListener(this::hideKeyboardOnDismiss);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(com.soltelor.R.layout.dialog_emoji_input, null);
        contentView.setFitsSystemWindows(true);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        // Must run before the edit box and helper are used below, since it fills every view field.
        ButterKnife.bind(this, this);

        configureWindow();

        // Copies text stored by setComment before the views existed.
        commentEdit.setText(comment);

        inputHelper = EmojiInputHelper.with(this)
                .bindSendButton(send)
                .bindEditText(commentEdit)//绑定编辑框
                .bindInputBar(mInputBar)//绑定Input Bar
                .bindEmojiPanel(mEmojiPanLayout)//绑定Emoji Panel
                .bindContent(content)//绑定Main Content
                .bindEmojiButton(emojiSwitch)//绑定Emoji Button
                .build();
        // The panel is given the same edit box the helper is bound to, and set to use the system
        // default.
        mEmojiPanLayout.setEdit(commentEdit);
        mEmojiPanLayout.setUseSystemDefault(true);
    }

    @OnClick({R.id.touch_view, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.touch_view:
                // Hides the keyboard through a view still attached before dismissing.
                KeyboardUtils.hideSoftInput(emojiSwitch);
                dismiss();
                break;
            case R.id.send:
                // The keyboard is hidden and the dialog dismissed before the listener runs; the
                // edit box still holds its text. Example: "  hi  " is sent as "hi", and blank
                // input is sent as an empty string.
                KeyboardUtils.hideSoftInput(commentEdit);
                dismiss();
                if (sendListener != null) {
                    sendListener.onSend(commentEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }
}
