/*
 * Exercises the picture viewer dialog opened from an article page. The first test enters through
 * the WebView's JavaScript interface just as the page would call it. It pages through three
 * pictures, puts a generated QR code bitmap on the shown page to reach the long-press link prompt,
 * and saves a picture once storage is granted. The second test opens the viewer over a
 * RecyclerView of 30 pictures and checks that paging the viewer scrolls that list along. Dialogs
 * are read through ShadowDialog.getLatestDialog, so each step waits for the newest dialog before
 * using it.
 */
package com.soltelor.detail;

import static com.soltelor.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soltelor.R;
import com.soltelor.ServerRule;
import com.soltelor.fragment.AndroidtoJs;
import com.soltelor.fragment.ArticleDetailFragment;
import com.soltelor.fragment.PosterOverlayView;
import com.library.base.activitys.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The article page's pictures, shown through the page's "hello" bridge. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /**
     * ServerRule serves the img/ URLs that are built from api.server.url().
     */
    @Rule
    public ServerRule api = new ServerRule();

    /**
     * Draws text as a 120x120 QR code, one pixel per BitMatrix cell: set cells are black and the
     * rest are white.
     */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Reads a TextView inside the viewer dialog; the cast throws ClassCastException if id names
     * another kind of view.
     */
    private static String text(Dialog viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }


    @Test
    public void viewerOpensAtTheTappedPictureCountsPagesOpensAQrLinkAndSaves() throws Exception {
        ArticleDetailFragment screen = ArticleDetailTest.openArticle();
        WebView page = screen.requireView().findViewById(R.id.web_view);
        // "hello" is the name under which the article's WebView exposes its AndroidtoJs bridge, so
        // calling it directly plays the page's JavaScript call.
        AndroidtoJs bridge = (AndroidtoJs) shadowOf(page).getJavascriptInterface("hello");
        String[] pictures = {api.server.url() + "img/a1.png", api.server.url() + "img/a2.png", api.server.url() + "img/a3.png"};
        // Builds the JSON array the bridge takes, for example ["…/a1.png","…/a2.png","…/a3.png"],
        // and asks the viewer to open at index "1".
        bridge.imglist("1", "[\"" + String.join("\",\"", pictures) + "\"]");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The index is zero-based but shown one-based: "1" opens the second picture, and the
        // counter reads "2" of "3".
        assertEquals("2", text(viewer, R.id.current_index));
        assertEquals("3", text(viewer, R.id.sum));

        // The pager is found by walking the dialog's decor view rather than by an id.
        ViewPager pages = findPager(viewer.getWindow().getDecorView());
        pages.setCurrentItem(2);
        // Paging updates the counter at once, with no wait: item 2 reads "3".
        assertEquals("3", text(viewer, R.id.current_index));

        // a long press on a picture that holds a QR code with a link offers to open it
        ImageView shown = (ImageView) pages.getChildAt(pages.getChildCount() - 1);
        // Waits for the served picture to finish loading, so the load cannot overwrite the bitmap
        // put in below.
        waitFor(() -> shown.getDrawable() != null);
        // Replaces the loaded picture with a QR code holding a link, which the long press then
        // decodes.
        shown.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), qrCode("http://127.0.0.1/shop")));
        shown.performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("在浏览器中打开: http://127.0.0.1/shop", ask.getContentView().getText().toString());
        // Confirming opens the link as an ACTION_VIEW intent started from the article's activity.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Intent browser = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/shop", browser.getDataString());

        // saving asks for storage first, then saves the page shown
        View save = viewer.findViewById(R.id.posterOverlayDownLoadButton);
        // The first tap, made while the permission is not yet granted, only requests
        // WRITE_EXTERNAL_STORAGE.
        save.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the same tap saves the picture.
        save.performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file lands in the public Pictures directory.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void viewerOpenedFromAListFollowsTheSwipedPictureInThatList() {
        ArticleDetailFragment screen = ArticleDetailTest.openArticle();
        List<String> pictures = new ArrayList<>();
        // Thirty rows of 200 px in a list 1000 px tall leave only positions 0 to 4 laid out at
        // first, so position 20 starts off screen.
        for (int i = 0; i < 30; i++) {
            pictures.add(api.server.url() + "img/a" + i + ".png");
        }
        RecyclerView list = new RecyclerView(screen.requireContext());
        list.setLayoutManager(new LinearLayoutManager(screen.requireContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                FrameLayout row = new FrameLayout(parent.getContext());
                ImageView image = new ImageView(parent.getContext());
                // Each row carries R.id.image, the id handed to showInRecyclerView below; binding
                // does nothing, since only the positions matter.
                image.setId(R.id.image);
                row.addView(image, -1, 200);
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return pictures.size(); }
        });
        Runnable layOut = () -> {
            // Exact specs give the list a fixed 1080x1000 frame; the runnable is run again after
            // paging so that the list's scroll turns into laid-out rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1000);
        };
        layOut.run();

        // Opens the viewer at position 0, over the list.
        PosterOverlayView.showInRecyclerView((BaseActivity) screen.requireActivity(), screen, pictures, 0, R.id.image, list);
        Dialog viewer = ShadowDialog.getLatestDialog();
        findPager(viewer.getWindow().getDecorView()).setCurrentItem(20);
        // Item 20 plus one gives "21" on the counter.
        assertEquals("21", text(viewer, R.id.current_index));
        layOut.run();
        // the list under the viewer has moved on to the picture shown
        assertTrue(list.getLayoutManager().findViewByPosition(20) != null);
    }

    /**
     * Searches the view tree depth-first and returns the first ViewPager it meets, or null when
     * there is none.
     */
    static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
