/*
 * Backs a ViewPager with one ImageView per picture, filling the page. Glide loads each picture
 * through the owning fragment, and each tap calls the fragment's toggleUI.
 */
package com.soltelor.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.soltelor.bean.ImageData;

import java.util.List;

/** The pictures of a picture set, one a page; a tap shows or hides the screen's text. */
public class ImagePagerAdapter extends PagerAdapter {

    private final PictureFragment fragment;
    private final List<ImageData> pictures;

    public ImagePagerAdapter(PictureFragment fragment, List<ImageData> pictures) {
        this.fragment = fragment;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // The list is kept as it was passed, so its size is the page count.
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view is its own key object, because instantiateItem returns the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        // Glide.with(fragment) ties the load to the fragment's lifecycle.
        Glide.with(fragment).load(pictures.get(position).getImgUrl()).into(image);
        image.setOnClickListener(v -> fragment.toggleUI());
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view made for this page, so a later visit to the page builds a new one.
        container.removeView((View) object);
    }
}
