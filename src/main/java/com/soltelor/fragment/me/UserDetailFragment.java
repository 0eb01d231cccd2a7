package com.soltelor.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltelor.BackgroundActivity;
import com.soltelor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.base.activitys.BaseActivity;
import com.library.base.fragments.BaseFragment;

/** A user's page: the user's name and picture. */
public class UserDetailFragment extends BaseFragment {

    static final String ID = "id";
    static final String NAME = "name";
    static final String IMAGE = "image";

    public static void start(Fragment fragment, long id, String image, String name) {
        open(fragment, UserDetailFragment.class, id, name, image);
    }

    static void open(Fragment fragment, Class<? extends Fragment> page, long id, String name, String image) {
        Bundle args = new Bundle();
        args.putLong(ID, id);
        args.putString(NAME, name);
        args.putString(IMAGE, image);
        fragment.startActivity(BaseActivity.fragmentIntent(fragment.requireContext(), BackgroundActivity.class, page, args));
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_user_detail;
    }

    @Override
    public String getTitle() {
        return requireArguments().getString(NAME);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.name)).setText(requireArguments().getString(NAME));
        Glide.with(this).load(requireArguments().getString(IMAGE)).apply(RequestOptions.circleCropTransform())
                .into((ImageView) view.findViewById(R.id.icon));
    }
}
