package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.R;

/**
 * View binding of layout i0 (the splash screen).
 */
public final class i0 {

    private final View root;
    public final TextView b;
    public final ImageView c;
    public final TextView skip;

    private i0(View root) {
        this.root = root;
        b = root.findViewById(R.id.b);
        c = root.findViewById(R.id.c);
        skip = root.findViewById(R.id.skip);
    }

    public static i0 inflate(LayoutInflater inflater) {
        return new i0(inflater.inflate(R.layout.i0, null, false));
    }

    public View getRoot() {
        return root;
    }
}
