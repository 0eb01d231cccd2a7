/*
 * Exercises the profile settings screen against the test server's record for one user. open logs
 * in with a token, keeps that user's JsonObject and waits until the loaded nickname is shown.
 * After that, each field is edited through its dialog, switch, wheel or picture source. The fields
 * activity and user are set only by open and are read by every helper, so each test must call open
 * first. edited runs an action and then waits until both the stored value and the RESULT_OK result
 * code are in place, so no later step sees a half-finished edit.
 */
package com.soltelor.me;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltelor.App;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.me.SettingFragment;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Rule
    public ServerRule api = new ServerRule();

    private BackgroundActivity activity;
    private JsonObject user;

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BackgroundActivity open(String token) {
        Me.login(api.server, token);
        // edited later reads this same object to see the values the server has stored for the
        // user.
        user = api.server.userOf(token);
        activity = Me.open(SettingFragment.class, null);
        // Waiting for the nickname means the profile request has been answered before any field is
        // checked.
        waitFor(() -> text(R.id.nickname_text).equals(user.get("nickName").getAsString()));
        return activity;
    }

    /** Clicks a row, waits for the answer to the edit it sends, and checks the screen's result. */
    private void edited(Runnable action, String key, String expected) {
        action.run();
        // the server stores the edit before the screen reads its answer
        waitFor(() -> user.has(key) && user.get(key).getAsString().equals(expected)
                && shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }

    /**
     * Meant only for rows that open a MaterialDialog with an input field; the latest dialog shown
     * is taken to be that one.
     */
    private void input(int row, String text) {
        activity.findViewById(row).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void showsTheServersProfileAndSavesEachEdit() throws Exception {
        open("token-1");
        assertEquals("1990-01-01", text(R.id.birthday_text));
        assertEquals("广东深圳", text(R.id.address));
        assertEquals("你好", text(R.id.signature_text));
        SwitchButton sex = activity.findViewById(R.id.switch_sex);
        // Clicking this switch later stores "0" for sex and unchecks it.
        assertTrue(sex.isChecked());
        assertEquals("测试用户", App.getSavedUser().getNickName());
        waitFor(() -> ((ImageView) activity.findViewById(R.id.icon)).getDrawable() != null);

        edited(() -> input(R.id.nickname, "新昵称"), "nickName", "新昵称");
        waitFor(() -> text(R.id.nickname_text).equals("新昵称") && App.getSavedUser().getNickName().equals("新昵称"));
        // The spaces around the signature must be trimmed before it is sent, since the stored
        // value has none.
        edited(() -> input(R.id.signature, "  天天向上 "), "present", "天天向上");
        waitFor(() -> text(R.id.signature_text).equals("天天向上"));
        edited(sex::performClick, "sex", "0");
        waitFor(() -> !sex.isChecked());

        // a birthday confirmed without turning the picker only warns
        activity.findViewById(R.id.birthday).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "请选择时间".equals(ShadowToast.getTextOfLatestToast()));
        edited(() -> {
            activity.findViewById(R.id.birthday).performClick();
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            Me.find(picker.getWindow().getDecorView(), DatePicker.class, null).updateDate(2000, 0, 2);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }, "birthday", String.valueOf(new java.util.GregorianCalendar(2000, 0, 2).getTimeInMillis()));
        waitFor(() -> text(R.id.birthday_text).equals("2000-01-02"));

        // the province wheel turns to 广东, whose cities the city wheel then offers
        edited(() -> {
            activity.findViewById(R.id.region).performClick();
            // under the header the wheels keep their height
            waitFor(() -> activity.findViewById(R.id.province).getHeight() > 0);
            // The expected address depends on exactly one click on the province wheel and two on
            // the city wheel, so changing these clicks changes the stored value.
            activity.findViewById(R.id.province).performClick();
            activity.findViewById(R.id.city).performClick();
            activity.findViewById(R.id.city).performClick();
            activity.findViewById(R.id.confirm).performClick();
        }, "address", "广东珠海");
        waitFor(() -> text(R.id.address).equals("广东珠海"));
        activity.findViewById(R.id.region).performClick();
        activity.findViewById(R.id.cancel).performClick();
        // One second of main looper time lets the cancelled panel finish closing, after which the
        // province wheel is no longer in the view tree.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, activity.findViewById(R.id.province));

        // a picture from the album, then one from the camera: each cropped, uploaded and set
        File photo = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600x300 source checks the crop: the uploaded image must come back 400x400 whatever
            // the source's size and aspect.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent album = new Intent().setData(Uri.fromFile(photo));
        // Source 1 must launch ACTION_GET_CONTENT and is answered with the file's URI as data;
        // upload names count up on the server, so the first is 1.jpg and the camera's is 2.jpg.
        edited(() -> pick(1, Intent.ACTION_GET_CONTENT, album), "profilePicture", "img/upload/1.jpg");
        Bitmap uploaded = BitmapFactory.decodeStream(new java.net.URL(api.server.url() + "img/upload/1.jpg").openStream());
        assertEquals(400, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());
        // The camera answer carries its bitmap in the "data" extra rather than as a URI, and is
        // taller than it is wide.
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888));
        edited(() -> pick(0, MediaStore.ACTION_IMAGE_CAPTURE, camera), "profilePicture", "img/upload/2.jpg");
    }

    /**
     * Opens the picture source list from the header, picks an entry, checks the launched intent's
     * action and feeds back a RESULT_OK answer. performItemClick positions count header views, so
     * the header count is added to map source 0 to the first real item.
     * getNextStartedActivityForResult takes the launch from the queue, so each call to pick must
     * match exactly one launch.
     */
    private void pick(int source, String action, Intent answer) {
        activity.findViewById(R.id.header).performClick();
        ListView sources = Me.find(activity.getWindow().getDecorView(), ListView.class, null);
        sources.performItemClick(null, source + sources.getHeaderViewsCount(), source);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void aUserWithoutBirthdayOrRegionOpens() {
        // User 2 is added with only a nickname, so the birthday and address labels must be empty
        // and the switch unchecked.
        Me.addUser(api.server, 2, "小王");
        open("token-2");
        assertEquals("", text(R.id.birthday_text));
        assertEquals("", text(R.id.address));
        assertFalse(((SwitchButton) activity.findViewById(R.id.switch_sex)).isChecked());
        assertNotNull(activity.findViewById(R.id.header));
    }
}
