package com.soltelor;

import android.view.View;

import com.library.base.activitys.BaseActivity;

/**
 * The main screen the splash hands on to.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_main, null, false);
    }
}
