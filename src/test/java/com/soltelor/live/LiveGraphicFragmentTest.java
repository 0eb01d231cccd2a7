/*
 * Checks the image-text tab on its own: the fragment is hosted directly with a LiveDetail that
 * carries only id 1, loads the posts stored on topic "1TWTG", and then takes one more post set on
 * the activity's LiveViewModel. A post with twSendType 1 shows its text and a picture grid,
 * another type gets a row of zero height, and a newly arrived post goes to the top. The list is
 * measured and laid out by hand so the rows it checks have view holders.
 */
package com.soltelor.live;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.library.base.activitys.BaseActivity;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.bean.LiveDetail;
import com.soltelor.bean.Message;
import com.soltelor.fragment.live.LiveCommentFragment;
import com.soltelor.fragment.live.LiveGraphicFragment;
import com.soltelor.fragment.live.LiveViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The image-text tab: stored posts, new posts from the room, their picture grid and gallery. */
@RunWith(RobolectricTestRunner.class)
public class LiveGraphicFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * The images argument is a comma-separated list of paths; an empty string gives a post without
     * pictures.
     */
    private static String post(String name, String images) {
        return "{\"twSendType\":1,\"sendTwName\":\"" + name + "\",\"editTime\":\"10:00\",\"twImg\":\"" + images + "\"}";
    }

    @Test
    public void postsShowTheirPicturesAndAPictureOpensTheGallery() {
        api.server.topic("1TWTG").add(post("开场", "img/a.png,img/b.png"));
        // A stored entry of another send type still takes a row in the list.
        api.server.topic("1TWTG").add("{\"twSendType\":2}");
        LiveDetail live = new LiveDetail();
        live.setId(1L);
        Bundle args = new Bundle();
        args.putSerializable(LiveCommentFragment.LIVEDATA, live);
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), BackgroundActivity.class,
                LiveGraphicFragment.class, args);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both stored entries come back as rows, so the list counts two before anything arrives.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // a post that arrives over the room's MQTT goes on top; a text-only one hides its grid
        Message arrived = new Message();
        arrived.setMsg(post("现场", ""));
        // setValue runs on the main thread here; the fragment puts the arrived post at position 0.
        new ViewModelProvider(activity).get(LiveViewModel.class).getTwMessage().setValue(arrived);
        // Laid out 1600 pixels tall so all three rows get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View top = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("现场", ((TextView) top.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, top.findViewById(R.id.gridview).getVisibility());
        // The twSendType 2 entry now sits at position 1, between the new post and the stored one.
        assertEquals(0, list.findViewHolderForAdapterPosition(1).itemView.getHeight()); // not an image-text post
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        GridView grid = row.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two pictures give a grid of two columns and two cells.
        assertEquals(2, grid.getNumColumns());
        assertEquals(2, grid.getAdapter().getCount());

        // getView builds a fresh cell for the second picture; clicking its image opens the gallery
        // dialog.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertEquals(true, gallery.isShowing());
    }
}
