/*
 * Extends the library CommonViewHolder for list adapters, keeping the row's view and adding a
 * typed lookup and setters.
 */
package com.umeng.umzid.pro;

import android.view.View;
import android.widget.TextView;

import com.library.base.adapter.CommonViewHolder;

/** One row of an {@link ListItemAdapter}. */
public class ListItemHolder extends CommonViewHolder {

    private final View convertView;

    public ListItemHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) getView(id);
    }

    public ListItemHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ListItemHolder setSelected(int id, boolean selected) {
        getView(id).setSelected(selected);
        return this;
    }
}
