/*
 * Checks the validation order of the report form: missing reason first, then missing text, and
 * finally a submission that is stored on the server and closes the screen. click idles the main
 * looper after each click, so the toasts and selection changes it causes are visible to the next
 * assertion.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.community.ReportFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Idling after performClick runs whatever the click posted, such as a toast or a grid refresh.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reasonAndTextAreCheckedThenTheReportIsStoredAndTheScreenCloses() throws Exception {
        com.library.base.fragments.BaseFragment host = Screens.host();
        // Launches the report for community 1 and post 2 with request code 7; follow builds the
        // activity that was started.
        ReportFragment.launch(1, 2, host, 7);
        Activity screen = Screens.follow(host);
        assertEquals("举报", ((com.library.base.activitys.CommonActivity) screen).getTitleView().getText().toString());

        // Submitting with nothing chosen must raise the missing-type toast before any check of the
        // text.
        click(screen, R.id.submit);
        assertEquals("请选择举报类型", Screens.toast());
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // Chooses the third of the six reasons (index 2); the stored type checked later is that
        // reason's label.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the grid lays its rows out again: the chosen reason stays highlighted
        assertTrue(grid.getChildAt(2).findViewById(R.id.text).isSelected());
        assertFalse(grid.getChildAt(1).findViewById(R.id.text).isSelected());
        // With a reason chosen but no text, the second toast appears instead of a request.
        click(screen, R.id.submit);
        assertEquals("请输入举报内容", Screens.toast());

        ((EditText) screen.findViewById(R.id.content)).setText("  谣言 ");
        click(screen, R.id.submit);
        ServerRule.waitFor(screen::isFinishing);
        assertEquals("举报成功", Screens.toast());
        // The first entry in "reports" is read back and its four fields are joined, so one
        // comparison covers the ids, the type and the content.
        JsonObject report = api.server.data.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("1/2/不实信息/谣言", report.get("communityId").getAsString() + "/" + report.get("postId").getAsString()
                + "/" + report.get("type").getAsString() + "/" + report.get("content").getAsString());
    }
}
