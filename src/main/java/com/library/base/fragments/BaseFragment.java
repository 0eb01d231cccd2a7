package com.library.base.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.library.base.activitys.CommonActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 基类Fragment: inflates {@link #getLayoutId()}, binds its views and clicks, and shows
 * {@link #getTitle()} in the host's title bar.
 */
public abstract class BaseFragment extends RxFragment {

    private Unbinder unbinder;

    public abstract int getLayoutId();

    public String getTitle() {
        return null;
    }

    public Activity getHostActivity() {
        return requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        if (getActivity() instanceof CommonActivity && getTitle() != null) {
            ((CommonActivity) getActivity()).getTitleView().setText(getTitle());
        }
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
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
