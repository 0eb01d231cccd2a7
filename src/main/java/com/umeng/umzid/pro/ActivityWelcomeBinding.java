/*
 * Inflates the splash layout without a parent and looks up its update status text, splash image
 * and skip button once, exposing them as fields.
 */
package com.umeng.umzid.pro;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.R;

/**
 * View binding of layout activity_welcome (the splash screen).
 */
public final class ActivityWelcomeBinding {

    private final View root;
    public final TextView updateStatus;
    public final ImageView splashImage;
    public final TextView skip;

    private ActivityWelcomeBinding(View root) {
        this.root = root;
        updateStatus = root.findViewById(R.id.update_status);
        splashImage = root.findViewById(R.id.splash_image);
        skip = root.findViewById(R.id.skip);
    }

    public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params.
        return new ActivityWelcomeBinding(inflater.inflate(R.layout.activity_welcome, null, false));
    }

    public View getRoot() {
        return root;
    }
}
