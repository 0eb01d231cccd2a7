/*
 * Stand-in for iwgang's CountdownView (cn.iwgang.countdownview), not the real library: a text
 * view that counts the given time down, showing days, hours, minutes and seconds left.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private CountDownTimer timer;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        stop();
        show(millis);
        timer = new CountDownTimer(Math.max(millis, 0), 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void show(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        // The text always takes this one fixed shape with days, unlike the real CountdownView,
        // which draws only the time fields its own attributes turn on.
        setText(String.format(Locale.ROOT, "%d天%02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24,
                seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
