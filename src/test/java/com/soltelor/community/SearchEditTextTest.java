/*
 * Tests SearchEditText directly in a bare activity. The search key must reach the listener once
 * per press, and a touch near the right edge must clear the text while a touch near the left must
 * not. touch builds a MotionEvent at x pixels from the view's left edge, vertically centred in
 * screen coordinates, and passes it straight to onTouchEvent.
 */
package com.soltelor.community;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.soltelor.fragment.community.tab3.SearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchEditTextTest {

    private static void touch(View view, int action, float x) {
        // Adds the view's position on screen to the local x and half the height, so the event
        // lands at the intended point inside the view.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + view.getHeight() / 2f, 0));
    }

    @Test
    public void theSearchKeyCallsTheListenerOnceAndTheClearZoneEmptiesTheField() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SearchEditText search = new SearchEditText(activity);
        // A size of 300 by 100 puts x = 295 within the last 5 px of the right edge and x = 20 near
        // the left.
        activity.setContentView(search, new android.view.ViewGroup.LayoutParams(300, 100));
        List<View> searched = new ArrayList<>();
        search.setOnSearchClickListener(searched::add);
        search.setText("星球");
        // Pressing A, then ENTER down and ENTER up, must give exactly one call: the other key and
        // the second half of ENTER must not add calls.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, searched.size());

        search.setText("星球");
        // Idling runs anything that setText posted before the touches are sent.
        shadowOf(Looper.getMainLooper()).idle();
        touch(search, MotionEvent.ACTION_DOWN, 20);
        touch(search, MotionEvent.ACTION_UP, 20);
        // A tap at x = 20 leaves the text unchanged; only the tap at x = 295 empties the field.
        assertEquals("星球", search.getText().toString());
        touch(search, MotionEvent.ACTION_DOWN, 295);
        touch(search, MotionEvent.ACTION_UP, 295);
        assertEquals("", search.getText().toString());
    }
}
