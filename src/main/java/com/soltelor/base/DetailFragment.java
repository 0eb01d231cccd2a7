package com.soltelor.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.library.base.activitys.CommonActivity;
import com.library.base.fragments.BaseFragment;
import com.library.base.fragments.LoadingStatus;
import com.library.base.toast.ToastUtil;
import com.soltelor.bean.Model;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.List;

import io.reactivex.Observable;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * A screen that shows one item loaded through {@link #getRequest}: the load starts once the view
 * is made (unless the screen started it earlier), and each step is handed to
 * {@link #onStatusUpdated}; on success the item is {@link #mData}.
 */
public abstract class DetailFragment<T> extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    protected T mData;
    /** The content scrolls inside a NestedScrollView. */
    protected boolean isNestedScroll = true;
    private LoadingStatus status;

    public abstract Observable<Model<T>> getRequest(boolean isRefresh);

    public abstract void onStatusUpdated(LoadingStatus status);

    public abstract int getContentLayoutResourceId();

    public abstract void initTopBar(CommonActivity activity);

    @Override
    public int getLayoutId() {
        return getContentLayoutResourceId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        if (!isNestedScroll) {
            return content;
        }
        NestedScrollView scroll = new NestedScrollView(inflater.getContext());
        scroll.setFillViewport(true);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof CommonActivity) {
            initTopBar((CommonActivity) getActivity());
        }
        if (status == null) {
            loadData(true);
        }
    }

    public void loadData(boolean isRefresh) {
        setStatus(LoadingStatus.LOADING);
        getRequest(isRefresh)
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(model -> {
                    if (model.isSuccess()) {
                        mData = model.getData();
                        setStatus(LoadingStatus.SUCCESS);
                    } else {
                        setStatus(LoadingStatus.ERROR.message(model.getMessage()));
                    }
                }, error -> setStatus(LoadingStatus.ERROR.message(String.valueOf(error.getMessage()))));
    }

    private void setStatus(LoadingStatus status) {
        this.status = status;
        if (status == LoadingStatus.ERROR) {
            ToastUtil.show(this, status.message());
        }
        onStatusUpdated(status);
    }

    public boolean hasData() {
        return mData != null;
    }

    public int getColorInt(@ColorRes int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
