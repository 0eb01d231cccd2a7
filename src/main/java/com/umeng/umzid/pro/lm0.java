package com.umeng.umzid.pro;

import android.view.View;
import android.widget.TextView;

import com.library.base.adapter.CommonViewHolder;

/** One row of an {@link im0}. */
public class lm0 extends CommonViewHolder {

    private final View convertView;

    public lm0(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    public View c() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V f(int id) {
        return (V) getView(id);
    }

    public lm0 I(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public lm0 D(int id, boolean selected) {
        getView(id).setSelected(selected);
        return this;
    }
}
