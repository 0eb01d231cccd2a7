/*
 * Base fragment: onCreateView inflates getLayoutId, onViewCreated binds ButterKnife views and sets
 * the title, and onDestroyView unbinds them. The start methods open another fragment in a new host
 * activity through BaseActivity.fragmentIntent, and the Rx helpers delegate to BaseActivity.
 * onBackPressed is asked by BaseActivity before its default back handling.
 */
package com.library.base.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.library.base.activitys.BaseActivity;
import com.library.base.activitys.CommonActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.BiPredicate;

/**
 * 基类Fragment: inflates {@link #getLayoutId()}, binds its views and clicks, and shows
 * {@link #getTitle()} in the host's title bar (a child fragment leaves the host's title to its parent).
 */
public abstract class BaseFragment extends RxFragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    /**
     * Null leaves the host's title unchanged.
     */
    public String getTitle() {
        return null;
    }

    /** The host activity, set once the fragment is attached. */
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    public Activity getHostActivity() {
        // Throws IllegalStateException when not attached, unlike getActivity.
        return requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound per view, since the view can be destroyed and rebuilt while the fragment lives on
        // the back stack; onDestroyView releases this binding.
        unbinder = ButterKnife.bind(this, view);
        // Only a top-level fragment in a CommonActivity sets the title, so a child fragment does
        // not overwrite its parent's.
        if (getActivity() instanceof CommonActivity && getParentFragment() == null && getTitle() != null) {
            ((CommonActivity) getActivity()).getTitleView().setText(getTitle());
        }
    }

    /** Opens {@code fragment} in a new {@code host} activity, with {@code args} as its arguments. */
    public void startFragment(Class<? extends Activity> host, Class<? extends Fragment> fragment, @Nullable Bundle args) {
        startActivity(BaseActivity.fragmentIntent(requireContext(), host, fragment, args));
    }

    public void startFragment(Class<? extends Activity> host, Class<? extends Fragment> fragment) {
        startFragment(host, fragment, null);
    }

    public void startFragmentForResult(Class<? extends Activity> host, Class<? extends Fragment> fragment,
                                       @Nullable Bundle args, int requestCode) {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(BaseActivity.fragmentIntent(requireContext(), host, fragment, args), requestCode);
    }

    public int getColorCompat(@ColorRes int color) {
        return ContextCompat.getColor(requireContext(), color);
    }

    public static Scheduler ioScheduler() {
        return BaseActivity.ioScheduler();
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return BaseActivity.applySchedulers();
    }

    /** Retries a request up to twice after a network failure. */
    public static BiPredicate<Integer, Throwable> requestRetry() {
        // With RxJava's retry(BiPredicate), count is 1 on the first failure: failures 1 and 2 are
        // retried, while a third, or any error that is not an IOException, is passed on.
        return (count, error) -> count <= 2 && error instanceof IOException;
    }

    /**
     * @return true when the fragment handled back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onViewCreated never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
