/*
 * Fills the dialog's view fields from a root view and routes clicks on the send button and the
 * touch view to onViewClicked. Both click listeners are kept in fields so unbind can detach them
 * after nulling the dialog's view fields.
 */
package com.soltelor.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.base.softkeyinput.emoji.EmojiPanLayout;
import com.soltelor.R;

public class EmojiInputDialog_ViewBinding implements Unbinder {

    private EmojiInputDialog target;

    private View sendView;

    private View touchView;

    @UiThread
    public EmojiInputDialog_ViewBinding(EmojiInputDialog target) {
        // Searches the window's decor view, so the content view must already be set, as it is when
        // onCreate binds after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmojiInputDialog_ViewBinding(final EmojiInputDialog target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing, or of another type where a type is
        // given, naming the quoted field.
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
        target.mInputBar = Utils.findRequiredView(source, com.soltelor.R.id.input_bar, "field 'mInputBar'");
        target.commentEdit = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.comment_edit, "field 'commentEdit'", EditText.class);
        target.emojiSwitch = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.emoji_switch, "field 'emojiSwitch'", ImageView.class);
        target.mEmojiPanLayout = Utils.findRequiredViewAsType(source, com.briteno.eyeshotapp.R.id.emoji, "field 'mEmojiPanLayout'", EmojiPanLayout.class);

        // Looked up once, then cast into the send field and kept in sendView for unbind; the
        // message names both the field and the click method.
        View view = Utils.findRequiredView(source, com.briteno.eyeshotapp.R.id.send, "field 'send' and method 'onViewClicked'");
        target.send = Utils.castView(view, com.briteno.eyeshotapp.R.id.send, "field 'send'", TextView.class);
        sendView = view;
        // Butter Knife's debouncing listener ignores a second click that arrives before the first
        // has been handled.
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The touch view is wired only to the click method and is kept here just so unbind can
        // detach it.
        view = Utils.findRequiredView(source, com.soltelor.R.id.touch_view, "method 'onViewClicked'");
        touchView = view;
        touchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EmojiInputDialog target = this.target;
        // Unbinding works once; target is nulled first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.mInputBar = null;
        target.commentEdit = null;
        target.emojiSwitch = null;
        target.mEmojiPanLayout = null;
        target.send = null;

        // Detaching both listeners stops the views from calling into the dialog after unbind.
        sendView.setOnClickListener(null);
        sendView = null;

        touchView.setOnClickListener(null);
        touchView = null;
    }
}
