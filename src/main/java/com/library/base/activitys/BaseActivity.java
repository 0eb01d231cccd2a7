/*
 * Base screen: onCreate sets the view from createContentView, then calls initView. A screen can
 * host one fragment named by class in its start intent. fragmentIntent writes the name and
 * arguments, attachFragment reads them back into R.id.fragment_container, and onBackPressed gives
 * that fragment first say on back. It also supplies the Rx schedulers used for requests.
 */
package com.library.base.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.library.base.fragments.BaseFragment;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.library.base.R;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 基类Activity: builds its content view, runs the init hook, and hosts the fragment named in its
 * start intent.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGS = "args";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        // A <merge> binding is already inflated into android.R.id.content.
        if (content.getParent() == null) {
            setContentView(content);
        }
        // Runs after the content view is set, so initView can look up views.
        initView(savedInstanceState);
    }

    protected abstract View createContentView();

    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Adds the fragment named by the start intent into the root container.
     */
    protected void attachFragment() {
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Nothing happens when the intent names no fragment, or when the container already holds
        // one, such as a fragment the fragment manager restored after recreation; adding again
        // would put a second copy on top.
        if (name == null || getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        // The name is a class name created through the fragment factory, so the class needs a
        // constructor the factory can call.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        // commitNow puts the fragment in place before this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    public static Intent fragmentIntent(Context context, Class<? extends Activity> host,
                                        Class<? extends Fragment> fragment, @Nullable Bundle args) {
        Intent intent = new Intent(context, host);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        // Without args the extra is left out; getBundleExtra then gives null and the fragment gets
        // null arguments.
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        return intent;
    }

    public void startFragment(Class<? extends Activity> host, Class<? extends Fragment> fragment) {
        startActivity(fragmentIntent(this, host, fragment, null));
    }

    public void startFragment(Class<? extends Activity> host, Class<? extends Fragment> fragment, @Nullable Bundle args) {
        startActivity(fragmentIntent(this, host, fragment, args));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a BaseFragment returning true keeps the activity from its default back handling.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Work runs on the io pool and results arrive on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
