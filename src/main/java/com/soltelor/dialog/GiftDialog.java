/*
 * Fetches the gift list, then shows it as a titled list dialog, and tapping a name passes that
 * gift to the listener. The request runs on the I/O scheduler and its result is delivered through
 * the base fragment's schedulers. A failed result or a failed request shows a toast instead of the
 * list.
 */
package com.soltelor.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.soltelor.bean.Present;
import com.library.base.ApiClient;
import com.library.base.fragments.BaseFragment;
import com.library.base.toast.ToastUtil;
import com.umeng.umzid.pro.BeiJingApi;

import java.util.List;

/**
 * Lists the gifts the server offers; the chosen one is sent once.
 */
public class GiftDialog {

    public interface OnSendListener {
        void onSend(Present present, int count);
    }

    private OnSendListener listener;

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        ApiClient.create(BeiJingApi.class).presents()
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers())
                .subscribe(model -> {
                    // A failed or empty response shows the server's message and no list.
                    if (!model.isSuccess() || model.getData() == null) {
                        ToastUtil.show(activity, model.getMessage());
                        return;
                    }
                    List<Present> presents = model.getData();
                    // The names keep the list's order, so the tapped index picks the matching
                    // gift.
                    String[] names = new String[presents.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = presents.get(i).getName();
                    }
                    new AlertDialog.Builder(activity)
                            .setTitle("送礼物")
                            .setItems(names, (dialog, which) -> {
                                if (listener != null) {
                                    // The count sent is always 1; with no listener set, a tap only
                                    // closes the list.
                                    listener.onSend(presents.get(which), 1);
                                }
                            })
                            .show();
                }, error -> ToastUtil.show(activity, error.getMessage()));
    }
}
