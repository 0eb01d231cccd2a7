/*
 * Reuses the author page unchanged for a user, adding its own start that opens this class.
 */
package com.soltelor.fragment.me;

import android.os.Bundle;

import com.soltelor.BackgroundActivity;
import com.library.base.fragments.BaseFragment;

/** A user's page: the user's name and picture, shown as an author's page shows them. */
public class UserDetailFragment extends MediaDetailHubFragment {

    /**
     * Unlike the parent's start, this one takes the image before the name; both are stored under
     * the same keys.
     */
    public static void start(BaseFragment fragment, long id, String image, String name) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_LOGO, image);
        fragment.startFragment(BackgroundActivity.class, UserDetailFragment.class, args);
    }
}
