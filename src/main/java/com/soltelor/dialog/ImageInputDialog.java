/*
 * Full-screen comment dialog whose panel is a grid of stickers instead of emoji. showInMode
 * refills a shared static sticker list from the Hawk key "stickerData" and opens the keyboard or
 * the panel. A tapped sticker becomes an img tag inserted into the edit box, and expandStickerTags
 * lays an image span over the tag when the sticker's file is cached locally. Send hides the
 * keyboard, dismisses and passes the trimmed text, tags included, to the listener.
 */
package com.soltelor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soltelor.bean.Sticker;
import com.briteno.eyeshotapp.R;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.library.base.softkeyinput.emoji.EmojiInputHelper;
import com.library.base.widget.DrawableSpan;
import com.library.base.adapter.CommonAdapter;
import com.library.base.adapter.CommonViewHolder;
import com.orhanobut.hawk.Hawk;
import com.umeng.umzid.pro.CacheKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ImageInputDialog extends Dialog {

    @BindView(R.id.gridview) GridView gridview;
    @BindView(R.id.send) TextView send;
    @BindView(com.soltelor.R.id.input_bar) View mInputBar;
    @BindView(R.id.comment_edit) EditText commentEdit;
    @BindView(R.id.emoji_switch) ImageView emojiSwitch;
    @BindView(R.id.content) View content;

    private EmojiInputHelper inputHelper;

    private String comment = null;
    private ImageSendListener listener;

    public interface ImageSendListener {
        void onSend(String commentText);
    }

    public ImageInputDialog(@NonNull Context context) {
        super(context, com.soltelor.R.style.dialog);
    }

    private void onStickerClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the static stickers list, the same list the grid's adapter was built
        // over.
        insertSticker(stickers.get(position));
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

    /**
     * Static, so one list is shared by every instance of this dialog; it stays empty until
     * showInMode finds saved sticker data.
     */
    private static final List<Sticker> stickers = new ArrayList<>();

    /**
     * Returns the same text with image spans laid over each img tag whose src has a cached file.
     * Tags without src, or without a cached file that decodes, stay as plain text.
     */
    public static SpannableString expandStickerTags(Context context, final String text) {
        // The spannable keeps the full original text; spans only cover tag ranges, so toString()
        // still returns the raw tags.
        SpannableString spanString = new SpannableString(text);

        // replace each img tag with its locally cached sticker image
        Pattern pattern = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String tag = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            String url = null;
            // Takes the value after src=, past an optional opening quote, lazily up to a quote,
            // ">" or whitespace. Example: src="a.png" width gives a.png, and src=a.png width gives
            // a.png too.
            Pattern srcPattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
            Matcher srcMatcher = srcPattern.matcher(tag);
            if (srcMatcher.find()) {
                url = srcMatcher.group(1);
            }
            if (url != null) {
                // Cached stickers live under the app's files directory in a "sticker" folder,
                // named by CacheKey.of(url).
                final File stickerFile = new File(context.getFilesDir(), "sticker" + File.separator + CacheKey.of(url));
                // A missing file or a file that does not decode skips the tag, which then stays as
                // plain text.
                if (!stickerFile.exists()) {
                    continue;
                }
                Drawable drawable = BitmapDrawable.createFromPath(stickerFile.getAbsolutePath());
                if (drawable == null) {
                    continue;
                }
                // Always 20 dp square, whatever width the tag states.
                drawable.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
                ImageSpan imageSpan = new DrawableSpan(drawable, text, ImageSpan.ALIGN_BASELINE);
                // Covers the whole tag; exclusive on both edges, so text typed right before or
                // after it is not taken into the span.
                spanString.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    /**
     * Fills the screen as an undimmed sub-window, with the same status-bar handling per API level
     * as the emoji dialog.
     */
    private void configureWindow() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW);
        getWindow().setDimAmount(0F);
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

    public void insertSticker(Sticker sticker) {
        // Before onCreate there is no edit box, and the sticker is ignored.
        if (commentEdit == null) return;
        int start = commentEdit.getSelectionStart();
        int end = commentEdit.getSelectionEnd();

        // The tag's src is the sticker's icon, so expansion shows an image only when that icon's
        // file is already cached.
        String text = "<img src=\"" + sticker.getIcon() + "\" width=\"" + 20 + "px" + "\"/>";
        SpannableString span = expandStickerTags(getContext(), text);

        // A negative start means no cursor, so the span is appended at the end. Otherwise the
        // selection is replaced; example: cursor at 5 with nothing selected deletes nothing,
        // inserts at 5 and moves the cursor to 5 plus the tag's length.
        if (start < 0) {
            commentEdit.append(span);
        } else {
            commentEdit.getText().delete(start, end);// 去除选中的文字
            commentEdit.getText().insert(start, span);
            // 重新设置选中区域
            commentEdit.setSelection(start + span.length());
        }
    }

    public void setComment(@NotNull String text) {
        this.comment = text;
        if (commentEdit != null) {
            commentEdit.setText(text);
        }
    }

    public void setListener(ImageSendListener listener) {
        this.listener = listener;
    }

    /**
     * ime  0：软键盘 1：emoji界面
     */
    public void showInMode(Activity activity, int ime) {
        // show() comes first so the first show runs onCreate, binding commentEdit for the posted
        // actions.
        show();

        // A null result from Hawk leaves the shared list as it was; saved data replaces its
        // contents entirely.
        List<Sticker> saved = Hawk.get("stickerData", null);
        if (saved != null) {
            stickers.clear();
            stickers.addAll(saved);
        }

        switch (ime) {
            case 0:
                // Mode 0 opens the keyboard and mode 1 the sticker panel, each after 200 ms; any
                // other value opens neither.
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
        View contentView = LayoutInflater.from(getContext()).inflate(com.soltelor.R.layout.dialog_image_input, null);
        contentView.setFitsSystemWindows(true);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this, this);

        configureWindow();

        // Copies text stored by setComment before the views existed.
        commentEdit.setText(comment);

        inputHelper = EmojiInputHelper.with(this)
                .bindSendButton(send)
                .bindEditText(commentEdit)//绑定编辑框
                .bindInputBar(mInputBar)//绑定Input Bar
                .bindEmojiPanel(gridview)//绑定Emoji Panel
                .bindContent(content)//绑定Main Content
                .bindEmojiButton(emojiSwitch)//绑定Emoji Button
                .build();

        // The adapter is built over the shared static list; each cell loads its sticker icon with
        // Glide, fit-centred into the cell's image view.
        gridview.setAdapter(new CommonAdapter<Sticker>(getContext(), com.soltelor.R.layout.item_emoji, stickers) {
            @Override
            protected void convert(CommonViewHolder holder, Sticker sticker, int position) {
                com.bumptech.glide.Glide.with(ImageInputDialog.this.getContext()).load(sticker.getIcon())
                        .apply(com.bumptech.glide.request.RequestOptions.fitCenterTransform())
                        .into((ImageView) holder.getView(R.id.image));
            }
        });

        gridview.setOnItemClickListener(this::onStickerClick);
    }

    @OnClick({R.id.touch_view, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.touch_view:
                KeyboardUtils.hideSoftInput(emojiSwitch);
                dismiss();
                break;
            case R.id.send:
                // The keyboard is hidden and the dialog dismissed before the listener runs. The
                // text passed on still contains the raw img tags, trimmed at both ends.
                KeyboardUtils.hideSoftInput(commentEdit);
                dismiss();
                if (listener != null) {
                    listener.onSend(commentEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }
}
