/*
 * Robolectric tests for shared widgets and helpers: dots that follow a pager, a histogram's drawn
 * pixels, keyboard detection from display height, an emoji panel's paging and editing, a Gson
 * round trip of ad events, and media type mapping. Each test builds its views on a freshly set-up
 * activity, drives them by hand and uses idle() to run what the main looper has posted before
 * asserting.
 */
package com.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.library.base.gson.adapter.AdsEvent;
import com.library.base.softkeyinput.KeyboardLayout;
import com.library.base.softkeyinput.emoji.EmojiPanLayout;
import com.library.base.utils.MediaTypeEnum;
import com.library.base.widget.CircleIndicator;
import com.library.base.widget.Histogram;
import com.library.base.widget.round.RoundViewsTest;
import com.soltelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.github.rockerhieu.emojicon.emoji.People;

/**
 * NATIVE graphics mode makes Canvas really paint, so getPixel in the histogram test sees the drawn
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseWidgetsTest {

    /**
     * JUnit makes a new test instance per method, so every test gets its own activity, already
     * created, started and resumed by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        // Robolectric's main looper is paused, so posted and delayed work runs only when the test
        // advances it; one second covers layout passes and short delays here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void circleIndicatorShowsOneDotPerPageAndFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Sizes are given in px so they reach the dot layout params unscaled: 6px wide, 4px high,
        // 2px left margin.
        CircleIndicator indicator = new CircleIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ci_width, "6px").addAttribute(R.attr.ci_height, "4px").addAttribute(R.attr.ci_margin, "2px").build());
        indicator.setViewPager(pager);
        idle();
        assertEquals(3, indicator.getChildCount());
        LinearLayout.LayoutParams dot = (LinearLayout.LayoutParams) indicator.getChildAt(0).getLayoutParams();
        assertEquals(6, dot.width);
        assertEquals(4, dot.height);
        assertEquals(2, dot.leftMargin);
        // The current page's dot is fully opaque and the rest are at half alpha; page 0 is current
        // until the pager moves.
        assertEquals(1f, indicator.getChildAt(0).getAlpha(), 0.01);
        assertEquals(0.5f, indicator.getChildAt(1).getAlpha(), 0.01);

        pager.setCurrentItem(2);
        idle();
        assertEquals(0.5f, indicator.getChildAt(0).getAlpha(), 0.01);
        assertEquals(1f, indicator.getChildAt(2).getAlpha(), 0.01);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void histogramDrawsBarLabelAndRangeBand() {
        Histogram histogram = new Histogram(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.histogram_barColor, "#ff0000").addAttribute(R.attr.histogram_barWidth, "30px")
                .addAttribute(R.attr.histogram_textColor, "#0000ff").addAttribute(R.attr.histogram_textSize, "36px").build());
        // A value of 0 still draws a short red stub at the bottom; row 596 lies inside it and row
        // 590 above it.
        histogram.setValue(0, 100);
        Bitmap zero = RoundViewsTest.draw(histogram, 150, 600);
        assertEquals(Color.RED, zero.getPixel(75, 596));   // a stub of px2dp(20) = 7px
        assertEquals(Color.TRANSPARENT, zero.getPixel(75, 590));

        histogram.setValue(50, 100);
        histogram.setRange(0.2, 50);
        // At half the maximum, row 500 is red at x 75 but empty at x 55, so x 55 is beside the
        // bar; rows 315 and 370 still colour x 55, so the band is wider than the bar and drawn in
        // two shades.
        Bitmap bitmap = RoundViewsTest.draw(histogram, 150, 600);
        assertEquals(Color.RED, bitmap.getPixel(75, 500));
        assertEquals(0xfffdcb6e, bitmap.getPixel(55, 315));
        assertEquals(0xfffdcb6e, bitmap.getPixel(75, 315));
        assertEquals(0xfffde9bc, bitmap.getPixel(55, 370));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(55, 500));
        boolean label = false;
        // Antialiased text has few pixels of the exact colour, so one pure blue pixel anywhere in
        // rows 230 to 289 counts as the label being drawn there.
        for (int y = 230; y < 290; y++) {
            for (int x = 0; x < 150; x++) {
                label |= bitmap.getPixel(x, y) == Color.BLUE;
            }
        }
        assertTrue(label);
    }

    @Test
    public void keyboardLayoutReportsTheKeyboardAndItsHeight() {
        KeyboardLayout layout = new KeyboardLayout(activity);
        activity.setContentView(layout);
        List<String> calls = new ArrayList<>();
        layout.setKeyboardListener((shown, height) -> calls.add(shown + " " + height));
        idle();
        View decor = activity.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());

        display.setHeight(270);   // the keyboard covers 200px of the 470px screen
        // Global layout listeners are fired by hand, as the system would after a resize, so the
        // layout compares heights again.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(layout.isKeyboardShown());
        assertEquals(200, layout.getKeyboardHeight());

        display.setHeight(470);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse(layout.isKeyboardShown());
        // The stored height stays 200 after the keyboard hides while the listener is told 0; the
        // first layout may have added earlier calls, so only the last two are checked.
        assertEquals(200, layout.getKeyboardHeight());
        assertEquals("true 200", calls.get(calls.size() - 2));
        assertEquals("false 0", calls.get(calls.size() - 1));
    }

    @Test
    public void emojiPanelPagesEmojiAndInsertsOrDeletesInItsEditText() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        EditText edit = new EditText(activity);
        EmojiPanLayout panel = new EmojiPanLayout(activity, null, 0, 0);
        panel.setEdit(edit);
        content.addView(edit);
        content.addView(panel, new LinearLayout.LayoutParams(288, 144));   // 6 x 3 cells of 48
        activity.setContentView(content);
        idle();

        // The panel's first child is its pager and the second its indicator; these casts fail if
        // that order changes.
        ViewPager pager = (ViewPager) panel.getChildAt(0);
        CircleIndicator indicator = (CircleIndicator) panel.getChildAt(1);
        // 17 emoji fill a page and (n + 16) / 17 rounds up: 100 emoji would give 116 / 17 = 6
        // pages, the last holding 15.
        int pages = (People.DATA.length + 16) / 17;
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(pages, indicator.getChildCount());

        pager.setCurrentItem(1);
        idle();
        GridView second = null;
        // The pager keeps neighbouring pages as children too, so page 1's grid is found by its
        // first item being the same object as DATA[17].
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getAdapter().getItem(0) == People.DATA[17]) {
                second = grid;
            }
        }
        // 18 cells: the page's 17 emoji plus the delete key at position 17.
        assertEquals(18, second.getAdapter().getCount());
        // Clicks at positions 0 and 1 insert DATA[17] and then DATA[18] at the cursor, which after
        // the first insert sits at the end.
        second.performItemClick(null, 0, 0);
        second.performItemClick(null, 1, 1);
        assertEquals(People.DATA[17].getEmoji() + People.DATA[18].getEmoji(), edit.getText().toString());
        second.performItemClick(null, 17, 17);   // the delete key
        // Delete removed exactly the text DATA[18] had added, however many chars that emoji spans.
        assertEquals(People.DATA[17].getEmoji(), edit.getText().toString());

        edit.setText("abcd");
        edit.setSelection(3, 1);   // selected from right to left: the emoji takes the place of "bc"
        second.performItemClick(null, 1, 1);
        assertEquals("a" + People.DATA[18].getEmoji() + "d", edit.getText().toString());
    }

    @Test
    public void adsEventsWriteAndReadBack() throws Exception {
        AdsEvent event = new AdsEvent();
        event.setAdsId("ad1");
        event.setAdsType(2);
        event.setEventId("ev1");
        event.setEventTime(1700000000000L);
        event.setEventType(3);
        AdsEvent.Data data = new AdsEvent.Data();
        data.setEvent(event);
        data.setCachedEvents(Collections.singletonList(event));
        // The Data instance doubles as its own type adapter, so Gson reads and writes Data only
        // through its code.
        Gson gson = new GsonBuilder().registerTypeAdapter(AdsEvent.Data.class, new AdsEvent.Data()).create();

        AdsEvent.Data back = gson.fromJson(gson.toJson(data), AdsEvent.Data.class);
        assertEquals(1, back.getCachedEvents().size());
        AdsEvent read = back.getEvent();
        assertEquals("ad1", read.getAdsId());
        assertEquals(2, read.getAdsType());
        assertEquals("ev1", read.getEventId());
        assertEquals(1700000000000L, read.getEventTime());
        assertEquals(3, read.getEventType());
        assertNull(read.getUserId());

        // the adapter's own JSON keeps the null user; unknown keys are passed over
        assertEquals("ad1", event.fromJson(event.toJson(event)).getAdsId());
        AdsEvent other = event.fromJson("{\"adsId\":\"ad2\",\"extra\":{\"a\":[1]},\"eventType\":4}");
        assertEquals("ad2", other.getAdsId());
        assertEquals(4, other.getEventType());
        // The top-level version key is unknown to Data and is skipped, while the event inside is
        // still read.
        String withUnknown = "{\"version\":2,\"cachedEvents\":[],\"event\":" + event.toJson(event) + "}";
        assertEquals(3, gson.fromJson(withUnknown, AdsEvent.Data.class).getEvent().getEventType());
    }

    @Test
    public void mediaTypeMapsVideoAndImageAndElseUnknown() {
        assertEquals(MediaTypeEnum.VIDEO, MediaTypeEnum.getMediaType(1));
        assertEquals(MediaTypeEnum.IMAGE, MediaTypeEnum.getMediaType(2));
        // Only 1 and 2 are mapped; AUDIO's own value and 0 both fall to UNKNOWN.
        assertEquals(MediaTypeEnum.UNKNOWN, MediaTypeEnum.getMediaType(MediaTypeEnum.AUDIO.getValue()));
        assertEquals(MediaTypeEnum.UNKNOWN, MediaTypeEnum.getMediaType(0));
    }
}
