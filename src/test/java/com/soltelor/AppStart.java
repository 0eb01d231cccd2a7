/*
 * A single test walks the app's first screens: it resolves the launcher activity through the
 * package manager and builds it by class name, taps ok if shown, then waits for the finish and
 * builds whatever was started next. show() numbers each screen, prints the texts of its visible
 * views depth first and renders the decor view at 1080 x 1920 into a PNG.
 */
package com.soltelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: launches the manifest's launcher activity as the host does, with the API
 * stand-in running, agrees to the protocol, lets the splash run on to the main screen, and prints
 * each screen's visible texts and saves it as target/screen-N.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * JUnit applies only public rule fields.
     */
    @Rule
    public ServerRule api = new ServerRule();
    /**
     * Counts the screens shown so far; show() increments it first, so the first screen is numbered
     * 1.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only activities of this app with MAIN and LAUNCHER match; the first is taken, and an
        // empty list would throw.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Setting the class name gives the intent a component, which the class lookup below reads
        // back.
        main.setClassName(main.getPackage(), launchers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        show(activity);
        // The ok view exists only while the prompt is up; when it is absent the test goes straight
        // to waiting for the finish.
        View ok = activity.findViewById(R.id.ok);
        if (ok != null) {
            ok.performClick();
            ServerRule.waitFor(() -> activity.findViewById(R.id.ok) == null);
            show(activity);
        }
        ServerRule.waitFor(activity::isFinishing);
        // The shadow records the started intent without running it, so the next activity is built
        // by hand from it; if nothing was started, next is null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        show(Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screen) + ": " + activity.getClass().getSimpleName());
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if target does not
        // exist there.
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
