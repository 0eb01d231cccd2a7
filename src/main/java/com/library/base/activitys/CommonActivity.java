package com.library.base.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.umeng.umzid.pro.ActivityCommonBinding;
import com.library.base.R;

/**
 * 基类Activity
 *
 */
public class CommonActivity extends BaseActivity {

    ViewStub viewStub;

    ViewGroup inflatedLayout;

    ImageView toolbarBackground;
    TextView titleView;
    View statusBarSpace;
    Toolbar toolbar;
    View dividerView;
    private ViewGroup fragmentContainer;

    // Inflates the title bar stub on first use and looks up its views
    private void ensureInflated() {
        if (inflatedLayout != null) {
            return;
        }
        viewStub = findViewById(R.id.title_bar_stub);
        // A ViewStub inflates only once and then leaves the hierarchy, so the null check above
        // must guard this.
        inflatedLayout = (ViewGroup) viewStub.inflate();
        toolbarBackground = inflatedLayout.findViewById(R.id.toolbar_background);
        titleView = inflatedLayout.findViewById(R.id.toolbar_title);
        statusBarSpace = inflatedLayout.findViewById(R.id.status_bar_space);
        toolbar = inflatedLayout.findViewById(R.id.toolbar);
        dividerView = inflatedLayout.findViewById(R.id.toolbar_divider);
        // Runs only after inflatedLayout is set, so the nested ensureInflated() call returns at
        // once instead of recursing.
        applyStatusBarInset(false);
    }

    public View getDividerView() {
        ensureInflated();
        return dividerView;
    }

    public View getStatusBarSpace() {
        ensureInflated();
        return statusBarSpace;
    }

    public TextView getTitleView() {
        ensureInflated();
        return titleView;
    }

    public Toolbar getToolbar() {
        ensureInflated();
        return toolbar;
    }

    public ImageView getToolbarBackground() {
        ensureInflated();
        return toolbarBackground;
    }

    /** The toolbar, as the detail screens name it. */
    public Toolbar getToolBar() {
        return getToolbar();
    }

    /** The title bar's background picture, as BackgroundActivity names it. */
    public ImageView getToolBarBgImage() {
        return getToolbarBackground();
    }

    /** The divider under the title bar, as BackgroundActivity names it. */
    public View getShadow() {
        return getDividerView();
    }

    public ViewGroup getInflatedLayout() {
        ensureInflated();
        return inflatedLayout;
    }

    /**
     * 设置状态栏
     *
     * @param transparentStatusBar 透明状态栏
     */
    public void applyStatusBarInset(boolean transparentStatusBar) {
        ensureInflated();
        // fragmentContainer stays null until initView runs; earlier calls only inflate the title bar and skip
        // all sizing.
        if (fragmentContainer == null) {
            return;
        }
        if (transparentStatusBar) {
            fragmentContainer.setPadding(0, 0, 0, 0);
        } else {
            // Opaque mode pads content by status bar plus toolbar height so it starts below both.
            fragmentContainer.setPadding(0, SystemBars.getStatusBarHeight() + SystemBars.getToolbarHeight(), 0, 0);
        }
        // The layout params are changed in place, so requestLayout() is needed to apply the new
        // height.
        statusBarSpace.getLayoutParams().height = SystemBars.getStatusBarHeight();
        statusBarSpace.requestLayout();
    }

    /**
     * 设置状态栏
     *
     * @param transparentStatusBar 是否透明状态栏
     * @param noInset              是否不设置状态栏padding高度
     */
    public void applyStatusBarInsetOptions(boolean transparentStatusBar, boolean noInset) {
        ensureInflated();
        if (fragmentContainer == null) {
            return;
        }
        if (transparentStatusBar) {
            // noInset is honored only with a transparent status bar; otherwise it is ignored.
            if (noInset) {
                fragmentContainer.setPadding(0, 0, 0, 0);
            } else {
                fragmentContainer.setPadding(0, SystemBars.getStatusBarHeight(), 0, 0);
            }
        } else {
            fragmentContainer.setPadding(0, SystemBars.getStatusBarHeight() + SystemBars.getToolbarHeight(), 0, 0);
        }
        statusBarSpace.getLayoutParams().height = SystemBars.getStatusBarHeight();
        statusBarSpace.requestLayout();
    }

    @Override
    protected View createContentView() {
        ViewGroup container = findViewById(android.R.id.content);
        return ActivityCommonBinding.inflate(getLayoutInflater(), container).getRoot();
    }

    @Override
    @CallSuper
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Assigned before attachFragment() so any inset call reached from it is not skipped.
        fragmentContainer = findViewById(R.id.fragment_container);
        attachFragment();

    }
}
