/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served here): the called
 * members only, forwarding a ViewPager's page changes to the indicator.
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        // Only selection is forwarded; the library forwards scrolling events too.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
