/*
 * Supplies images for HTML text: getDrawable decodes data:image base64 sources on the spot and,
 * for any other source, returns an empty URLDrawable placeholder while an AsyncTask downloads the
 * image off the UI thread. When the download ends, onPostExecute sizes the placeholder, points it
 * at the result and re-sets the container's text so the line is laid out again. setBounds is the
 * shared sizing rule used on both paths.
 */
package org.briteno.mobilelib.htmlview.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;
    DisplayMetrics displayMetrics;


    public URLImageParser(View container, Context context, DisplayMetrics displayMetrics) {
        this.context = context;
        this.container = container;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Size is intrinsic size times density, scaled proportionally to the screen width when wider:
     * density 2 and a 300x200 image give 600x400; on a 480-pixel screen the height becomes
     * 480*200/300 = 320 and the width 480. The division runs only when the width exceeds the
     * screen, so it needs a positive intrinsic width.
     */
    public static void setBounds(Drawable src, Drawable dst, DisplayMetrics displayMetrics) {
        if (src == null || dst == null) return;
        int imageWidth, imageHeight;
        imageWidth = (int) (src.getIntrinsicWidth() * displayMetrics.density);
        imageHeight = (int) (src.getIntrinsicHeight() * displayMetrics.density);
        // 超出屏幕宽度时按屏幕宽度等比缩放
        if (imageWidth > displayMetrics.widthPixels) {
            imageHeight = displayMetrics.widthPixels * src.getIntrinsicHeight() / src.getIntrinsicWidth();
            imageWidth = displayMetrics.widthPixels;
        }

        dst.setBounds(0, 0, imageWidth, imageHeight);

    }


    //获取远程图片的地址，然后通过主机异步下载得到 Drawable 对象
    @Override
    public Drawable getDrawable(String source) {
        // Data URIs are decoded synchronously on the calling thread; everything from the start
        // through "base64" is stripped and the rest goes to Base64.decode.
        if (source.matches("data:image.*base64.*")) {
            byte[] data = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            setBounds(drawable, drawable, displayMetrics);
            return drawable;
        } else {
            URLDrawable urlDrawable = new URLDrawable();

            // The placeholder is returned before the task runs, so it draws empty until
            // onPostExecute fills it.
            new ImageGetterAsyncTask(urlDrawable).execute(source);

            return urlDrawable;
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchDrawable(params[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // set the correct bound according to the result from HTTP call
            setBounds(result, urlDrawable, displayMetrics);

            // change the reference of the current drawable to the result from the HTTP call
            urlDrawable.drawable = result;
            // lay the text out again, so that the picture's line grows to its height
            TextView textView = (TextView) container;
            // Requires container to be a TextView; setting the same text again forces a new layout
            // that measures the now-sized placeholder.
            textView.setText(textView.getText());
        }

        /***
         * Get the Drawable from URL
         */
        public Drawable fetchDrawable(String urlString) {
            // Any failure, including content that is not an InputStream, yields null;
            // onPostExecute's setBounds then returns early and the placeholder's drawable becomes
            // null.
            try (InputStream is = (InputStream) new URL(urlString).getContent()) {
                Drawable drawable = Drawable.createFromStream(is, "src");
                setBounds(drawable, drawable, displayMetrics);
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

    }
}
