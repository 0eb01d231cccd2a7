package com.umeng.umzid.pro;

import android.view.View;
import android.widget.TextView;

/** One row of an {@link im0}. */
public class lm0 {

    private final View convertView;

    public lm0(View convertView) {
        this.convertView = convertView;
    }

    public View c() {
        return convertView;
    }

    public lm0 I(int id, String text) {
        ((TextView) convertView.findViewById(id)).setText(text);
        return this;
    }

    public lm0 D(int id, boolean selected) {
        convertView.findViewById(id).setSelected(selected);
        return this;
    }
}
