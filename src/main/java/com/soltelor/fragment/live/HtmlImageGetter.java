/*
 * Supplies pictures to Html.fromHtml. Each img source gets a placeholder drawable at once, and
 * Glide fetches the picture in the background. When it arrives, the drawable is sized and given
 * the picture, and the TextView is made to lay out its text again. With fitWidth, the picture is
 * scaled to the TextView's current width and keeps its aspect ratio.
 */
package com.soltelor.fragment.live;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the pictures of HTML shown in a TextView; each is drawn once loaded, as wide as the
 * TextView when {@code fitWidth}.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final boolean fitWidth;

    public HtmlImageGetter(TextView textView, Boolean fitWidth) {
        this.textView = textView;
        this.fitWidth = fitWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The drawable is returned before loading ends and has no bounds yet, so it takes no space
        // until the picture arrives.
        LoadingDrawable drawable = new LoadingDrawable();
        Glide.with(textView).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                // Scaling is skipped when either width is zero, for example before the TextView is
                // laid out. A 400x300 picture in a 1080-wide view becomes 1080x810; multiplying
                // before dividing keeps the precision.
                if (fitWidth && width > 0 && textView.getWidth() > 0) {
                    height = height * textView.getWidth() / width;
                    width = textView.getWidth();
                }
                resource.setBounds(0, 0, width, height);
                drawable.setBounds(0, 0, width, height);
                drawable.picture = resource;
                // Setting the same text again makes the TextView measure its spans anew, so the
                // bounds set above take effect.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }

    /** Draws the picture once it has come. */
    private static class LoadingDrawable extends Drawable {
        Drawable picture;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (picture != null) {
                picture.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
