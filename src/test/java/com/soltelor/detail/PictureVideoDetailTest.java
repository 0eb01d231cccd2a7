/*
 * Checks the picture detail and video detail screens against ServerRule's server. Both tests sign
 * in, open the screen by id, wait for the loaded content and assert what it shows. They then share
 * the actOn sequence: collect, like and comment, each confirmed both on screen and in the server
 * data. The picture test also pages through the pictures, follows the author and saves after
 * storage is granted. The video test waits for playback and opens fullscreen.
 */
package com.soltelor.detail;

import static com.soltelor.detail.Screens.array;
import static com.soltelor.detail.Screens.article;
import static com.soltelor.detail.Screens.id;
import static com.soltelor.detail.Screens.login;
import static com.soltelor.detail.Screens.open;
import static com.soltelor.detail.Screens.tap;
import static com.soltelor.detail.Screens.text;
import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.library.base.activitys.CommonActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.dialog.ShareDialog;
import com.soltelor.fragment.PictureFragment;
import com.soltelor.fragment.VideoDetailFragment;
import com.soltelor.fragment.videoView.CustomVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureVideoDetailTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Types a comment and fires the keyboard's send action, the same path a press of send on the
     * soft keyboard takes.
     */
    private static void send(Fragment screen, String comment) {
        EditText edit = screen.requireView().findViewById(R.id.comment_edit);
        edit.setText(comment);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Follow or collect, like and comment; each lands on the server and on screen. */
    private void actOn(Fragment screen, long id, String likesShown) {
        tap(screen, R.id.collect);
        waitFor(() -> screen.requireView().findViewById(R.id.collect).isSelected());
        assertEquals(1, array(api.server, "collects").size());
        tap(screen, R.id.wonderful);
        // likesShown is the like count the server must reach, parsed for the wait; for example "3"
        // waits for an upCount of 3.
        waitFor(() -> article(api.server, id).get("upCount").getAsInt() == Integer.parseInt(likesShown));
        send(screen, "好看");
        // The comment counter reads "1" after one post.
        waitFor(() -> text(screen, R.id.comment_count).equals("1"));
        // The server's comments array already holds three entries, so the new comment is the
        // fourth, at index 3.
        assertEquals("好看", array(api.server, "comments").get(3).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void pictureDetailPagesWithCounterAndCaptionActsAndSaves() {
        login(api.server);
        // CommonActivity hosts the picture screen, which is opened with id 2 alone.
        PictureFragment screen = open(CommonActivity.class, PictureFragment.class, id(2));
        // Waits on the page total, which appears once the article has loaded.
        waitFor(() -> text(screen, R.id.sum).equals("3"));
        // Positions are shown one-based, so the first picture reads "1".
        assertEquals("1", text(screen, R.id.position));
        assertEquals("春", text(screen, R.id.image_desc));
        assertEquals("山间四季", text(screen, R.id.article_title));
        assertEquals("山野", text(screen, R.id.media));
        // the author line reads on the black picture screen
        assertEquals(Color.WHITE, ((TextView) screen.requireView().findViewById(R.id.media)).getCurrentTextColor());
        ViewPager pager = screen.requireView().findViewById(R.id.pager);
        // Moving to item 1 updates both the counter and the caption.
        pager.setCurrentItem(1);
        assertEquals("2", text(screen, R.id.position));
        assertEquals("夏", text(screen, R.id.image_desc));

        tap(screen, R.id.follow);
        waitFor(() -> text(screen, R.id.follow).equals("已关注"));
        // The follow lands on the server as one entry whose userId is 22.
        assertEquals(22, array(api.server, "follows").get(0).getAsJsonObject().get("userId").getAsInt());
        actOn(screen, 2, "1");
        tap(screen, R.id.share);
        // A ShareDialog is the newest dialog after the share tap.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        tap(screen, R.id.save_button);
        // The first save tap only asks for storage; the second tap, after the grant, writes one
        // file to Pictures.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen, R.id.save_button);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles().length);
    }

    @Test
    public void videoDetailShowsItsPlayerAndBodyAndActs() {
        login(api.server);
        Bundle args = new Bundle();
        // The video screen takes its id as a Serializable Long under ARG_ID, not under the "id"
        // key that Screens.id uses.
        args.putSerializable(VideoDetailFragment.ARG_ID, 3L);
        VideoDetailFragment screen = open(BackgroundActivity.class, VideoDetailFragment.class, args);
        Toolbar toolbar = ((CommonActivity) screen.requireActivity()).getToolbar();
        // The toolbar title is set once the video has loaded; contentEquals compares it as a
        // CharSequence.
        waitFor(() -> "日出".contentEquals(toolbar.getTitle()));
        CustomVideoPlayer player = screen.requireView().findViewById(R.id.detail_player);
        // The player starts on its own once the screen has loaded the video.
        waitFor(() -> player.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("http://127.0.0.1/video/3.mp4", player.getUrl());
        assertEquals("海边日出", player.getTitleTextView().getText().toString());
        assertNotNull(player.getThumbImageView());
        assertEquals("海岸", text(screen, R.id.sub_title));
        assertEquals("03:20", text(screen, R.id.media));
        assertEquals("太阳升起。", text(screen, R.id.content).trim());
        assertEquals("信息来源: 海岸台", text(screen, R.id.copyright));
        // Opening the screen has changed the view count stored on the server.
        assertEquals("8", article(api.server, 3).get("viewCount").getAsString());

        player.getFullscreenButton().performClick();
        // The fullscreen player's title view is empty.
        assertEquals("", player.getFullWindowPlayer().getTitleTextView().getText().toString());

        actOn(screen, 3, "3");
        assertEquals("3", text(screen, R.id.wonderful_count));
        // The share action sits as a picture on the host's toolbar.
        Screens.toolbarImage(screen).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
