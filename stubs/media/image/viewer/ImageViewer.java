/*
 * Stand-in for the image viewer library under media.image.viewer (StfalconImageViewer's API), not
 * the real library: a full-screen dialog with a pager of the pictures, each loaded by the caller's
 * ImageLoader, and the caller's overlay view above them. Back dismisses it; there are no swipe or
 * transition animations.
 */
package media.image.viewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import media.image.viewer.listeners.OnDismissListener;
import media.image.viewer.listeners.OnImageChangeListener;
import media.image.viewer.loader.ImageLoader;

public class ImageViewer<T> {

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> loader;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;
        private boolean hiddenStatusBar = true;
        private View overlayView;
        private ImageView transitionView;

        public Builder(Context context, List<T> images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        /** Kept for the caller; this stand-in closes on back only. */
        public Builder<T> allowSwipeToDismiss(boolean allow) {
            return this;
        }

        public Builder<T> withDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder<T> withHiddenStatusBar(boolean hidden) {
            hiddenStatusBar = hidden;
            return this;
        }

        public Builder<T> withOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView view) {
            transitionView = view;
            return this;
        }

        /**
         * The animate flag is ignored and the dialog appears at once, whereas the library, given
         * true, opens by growing from the transition view.
         */
        public ImageViewer<T> show(boolean animate) {
            ImageViewer<T> viewer = new ImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }

    private final Dialog dialog;
    private final ViewPager pager;
    private ImageView transitionImage;

    private ImageViewer(Builder<T> builder) {
        transitionImage = builder.transitionView;
        dialog = new Dialog(builder.context, builder.hiddenStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        pager = new ViewPager(builder.context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a plain ImageView, so pictures cannot be pinch-zoomed here, unlike
                // the library, whose pages can be zoomed.
                ImageView image = new ImageView(container.getContext());
                builder.loader.loadImage(image, builder.images.get(position));
                container.addView(image, -1, -1);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) {
                    builder.imageChangeListener.onImageChange(position);
                }
            }
        });
        FrameLayout root = new FrameLayout(builder.context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager, -1, -1);
        if (builder.overlayView != null) {
            root.addView(builder.overlayView, -1, -1);
        }
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onDismiss();
            }
        });
    }

    public int currentPosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPosition(int position) {
        pager.setCurrentItem(position);
    }

    /** The picture the viewer would animate back to when closed. */
    public void updateTransitionImage(ImageView image) {
        transitionImage = image;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
