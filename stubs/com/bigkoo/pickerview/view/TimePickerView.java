/*
 * Stand-in for Android-PickerView's TimePickerView (not the real library, which is not served
 * here): a dialog with the platform DatePicker and a confirm button. The confirm hands the date
 * the user turned the picker to, or null while the user has turned nothing.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final AlertDialog dialog;
    private Date picked;

    public TimePickerView(Context context, String title, OnTimeSelectListener listener) {
        DatePicker picker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    Calendar date = Calendar.getInstance();
                    date.clear();
                    date.set(year, month, day);
                    picked = date.getTime();
                });
        // Unlike this confirm, the real picker's confirm never hands null, since its wheels always
        // start on a date.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onTimeSelect(picked, picker))
                .create();
    }

    public void show() {
        dialog.show();
    }
}
