/*
 * Tests the two comment input dialogs. EmojiInputDialog inserts an emoji at the cursor and hands
 * the text to its send listener. ImageInputDialog lists the stickers stored in Hawk under
 * stickerData and inserts each one as an img tag that is shown as a picture. Both dialogs are
 * opened with showInMode and given 300 ms of main-looper time before their panels are checked, and
 * sent collects what each listener hands back.
 */
package com.soltelor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.soltelor.R;
import com.soltelor.bean.Sticker;
import com.soltelor.dialog.EmojiInputDialog;
import com.soltelor.dialog.ImageInputDialog;
import com.library.base.softkeyinput.emoji.EmojiPanLayout;
import com.orhanobut.hawk.Hawk;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.umzid.pro.CacheKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> sent = new ArrayList<>();

    @Test
    public void emojiGoesIntoTheTextAndSendHandsItBack() {
        EmojiInputDialog dialog = new EmojiInputDialog(activity);
        dialog.setSendListener(sent::add);
        // The trailing space must survive into the sent text, so the comment is kept as given.
        dialog.setComment("好 ");
        dialog.showInMode(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        EmojiPanLayout panel = dialog.findViewById(R.id.emoji);
        assertEquals(View.VISIBLE, panel.getVisibility());

        EditText edit = dialog.findViewById(R.id.comment_edit);
        // Putting the cursor at the end makes the emoji append after the existing text. U+1F604
        // lies above U+FFFF, so it appears as two UTF-16 chars in the expected string.
        edit.setSelection(edit.length());
        panel.insertEmojicon(Emojicon.fromCodePoint(0x1f604));
        dialog.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's debounce is static: let it re-arm
        assertEquals(Collections.singletonList("好 \uD83D\uDE04"), sent);
        // Sending also dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the cached files for real
    public void stickerGoesIntoTheTextAsAPicture() throws Exception {
        String icon = "http://127.0.0.1/img/smile.png";
        File file = new File(activity.getFilesDir(), "sticker/" + CacheKey.of(icon));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The grid's items come from this list, so position 0 is this single sticker.
        Hawk.put("stickerData", Collections.singletonList(new Sticker(icon)));
        ImageInputDialog dialog = new ImageInputDialog(activity);
        dialog.setListener(sent::add);
        dialog.showInMode(activity, 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        GridView grid = dialog.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, 0, 0);
        EditText edit = dialog.findViewById(R.id.comment_edit);
        // The inserted tag carries a 20px width, unlike the bare src form added to the player in
        // its own test.
        String tag = "<img src=\"" + icon + "\" width=\"20px\"/>";
        assertEquals(tag, edit.getText().toString());
        // Although the text is the tag string, it carries one ImageSpan drawn from the cached
        // file.
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        dialog.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // butterknife's debounce is static: let it re-arm
        assertEquals(Collections.singletonList(tag), sent);
        // the sent text shows its stickers as pictures; an unknown or unreadable sticker stays text
        java.nio.file.Files.write(new File(file.getParentFile(), CacheKey.of("bad")).toPath(), new byte[]{1, 2, 3});
        // Of the three tags, only the first has a readable cached file: "x" has none and "bad"
        // fails to decode, so exactly one ImageSpan results.
        Spanned shown = ImageInputDialog.expandStickerTags(activity, "hi" + tag + "<img src=\"x\"/><img src=\"bad\"/>");
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }
}
