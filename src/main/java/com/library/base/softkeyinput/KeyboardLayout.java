/*
 * A FrameLayout that, on every global layout pass, compares the bottom of the window's visible
 * frame with the display height to decide whether the soft keyboard is showing. It stores the
 * result and reports it to an optional listener. The context must be an Activity, because the
 * watcher casts it to one to reach the window.
 */
package com.library.base.softkeyinput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 监听键盘状态变化的layout
 */
@Deprecated
public class KeyboardLayout extends FrameLayout {
    /**
     * 保存键盘状态的变量
     */
    private boolean keyboardShown = false;
    /**
     * 键盘高度
     */
    private int keyboardHeight = 0;

    public KeyboardLayout(Context context) {
        this(context, null, 0);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public interface KeyboardStateListener {
        void onKeyboardChanged(boolean isShown, int keyboardHeight);
    }

    private KeyboardStateListener keyboardListener;

    public KeyboardStateListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardStateListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }


    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The watcher is registered for the lifetime of the view and runs on every layout of the
        // tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher());

    }

    private class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Read from the display once, then reused on every later layout pass.
         */
        int screenHeight = 0;

        private int getScreenHeight() {
            if (screenHeight > 0) return screenHeight;
            screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕高度
            int screenHeight = getScreenHeight();
            //获取键盘高度
            int heightDifference = screenHeight - (r.bottom);

            // The threshold is a fifth of the screen. With a 1920 screen, the threshold is 384:
            // r.bottom 1000 gives 920, which counts as shown, while r.bottom 1800 gives 120, which
            // does not.
            boolean isKeyboardShown = Math.abs(heightDifference) > (screenHeight / 5);
            if (isKeyboardShown) {
                // Left unchanged when the keyboard is hidden, so it keeps the last shown height.
                keyboardHeight = heightDifference;
            }
            keyboardShown = isKeyboardShown;
            if (keyboardListener != null) {
                // The listener receives the raw difference even when the keyboard is hidden. It is
                // called on every layout pass, not only when the state changes.
                keyboardListener.onKeyboardChanged(isKeyboardShown, heightDifference);
            }
        }
    }
}
