/*
 * Shows an author's name and circular picture, both taken from the arguments that start builds.
 * The name is also the screen title, and subclasses reuse the same argument keys.
 */
package com.soltelor.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.base.fragments.BaseFragment;
import com.soltelor.BackgroundActivity;
import com.soltelor.R;

/** An author's page: their name and picture. */
public class MediaDetailHubFragment extends BaseFragment {

    public static final String ARG_ID = "id";
    public static final String ARG_NAME = "name";
    public static final String ARG_LOGO = "logo";

    /**
     * Opens this screen in BackgroundActivity; the id is stored, but only the name and logo are
     * read here.
     */
    public static void start(BaseFragment fragment, long id, String name, String logo) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_LOGO, logo);
        fragment.startFragment(BackgroundActivity.class, MediaDetailHubFragment.class, args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_media_detail_hub;
    }

    @Override
    public String getTitle() {
        // Null when the name argument is missing.
        return requireArguments().getString(ARG_NAME);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.name)).setText(getTitle());
        // The logo is loaded by its address and cropped to a circle.
        Glide.with(this).load(requireArguments().getString(ARG_LOGO)).apply(RequestOptions.circleCropTransform())
                .into((ImageView) view.findViewById(R.id.icon));
    }
}
