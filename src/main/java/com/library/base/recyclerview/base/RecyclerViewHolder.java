package com.library.base.recyclerview.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.umeng.umzid.pro.CommonViewHolder;

/**
 * A row of a {@link com.library.base.recyclerview.MultiTypeAdapter}, with setters for its views.
 */
public class RecyclerViewHolder extends CommonViewHolder {

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public RecyclerViewHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
        return this;
    }

    public RecyclerViewHolder setTextColorRes(int id, int colorRes) {
        ((TextView) getView(id)).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        return this;
    }

    public RecyclerViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RecyclerViewHolder setAdapter(int id, ListAdapter adapter) {
        ((AbsListView) getView(id)).setAdapter(adapter);
        return this;
    }
}
