package com.soltelor.fragment.me;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** An author's (media account's) page: its name and picture. */
public class MediaDetailHubFragment extends UserDetailFragment {

    public static void start(Fragment fragment, long id, String name, @Nullable String image) {
        open(fragment, MediaDetailHubFragment.class, id, name, image);
    }
}
