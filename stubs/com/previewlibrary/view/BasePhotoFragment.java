/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary, not served here): the called members only,
 * one picture page: the picture loaded with Glide.
 */
package com.previewlibrary.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.enitity.IThumbViewInfo;

public class BasePhotoFragment extends Fragment {

    protected static final String KEY_PATH = "key_item";

    public static BasePhotoFragment getInstance(Class<?> fragmentClass, IThumbViewInfo item) {
        try {
            BasePhotoFragment fragment = (BasePhotoFragment) fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putParcelable(KEY_PATH, item);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return requireArguments().getParcelable(KEY_PATH);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain ImageView with no pinch zoom or drag-to-close, unlike the library's picture
        // view.
        ImageView image = new ImageView(inflater.getContext());
        Glide.with(this).load(getBeanViewInfo().getUrl()).into(image);
        return image;
    }
}
