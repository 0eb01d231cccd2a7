/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary, not served here): the called members only,
 * a pager of picture pages, one per picture, opened at the chosen one.
 */
package com.previewlibrary;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.List;

public class GPreviewActivity extends AppCompatActivity {

    static final String IMAGE_PATHS = "imagePaths";
    static final String POSITION = "position";
    static final String CLASS_NAME = "className";

    protected List<IThumbViewInfo> imgUrls;
    protected int currentIndex;
    protected ViewPager viewPager;

    /** A layout of the subclass's own, holding a ViewPager with the id viewPager; 0 for the plain pager. */
    public int setContentLayout() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgUrls = getIntent().getParcelableArrayListExtra(IMAGE_PATHS);
        currentIndex = getIntent().getIntExtra(POSITION, 0);
        Class<?> page = (Class<?>) getIntent().getSerializableExtra(CLASS_NAME);
        if (setContentLayout() == 0) {
            viewPager = new ViewPager(this);
            viewPager.setId(View.generateViewId());
            setContentView(viewPager);
        } else {
            setContentView(setContentLayout());
            viewPager = findViewById(getResources().getIdentifier("viewPager", "id", getPackageName()));
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return BasePhotoFragment.getInstance(page == null ? BasePhotoFragment.class : page, imgUrls.get(position));
            }

            @Override
            public int getCount() {
                return imgUrls == null ? 0 : imgUrls.size();
            }
        });
        viewPager.setCurrentItem(currentIndex);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Leaves the preview. */
    public void transformOut() {
        // Closes at once, with no zoom-back animation to the thumbnail bounds as the library
        // plays.
        finish();
    }
}
