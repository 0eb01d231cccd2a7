/*
 * Parcelable picture entry for the preview library, holding its address and the thumbnail's
 * on-screen rectangle. Both are written to and read from a Parcel in the same order.
 */
package com.soltelor.imagepreview;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;

/** One picture for the preview: its address and where its thumbnail sits on screen. */
public class Picture implements IThumbViewInfo {

    private String url;
    private Rect bounds;

    public Picture() {
    }

    /**
     * Reads in the order writeToParcel writes, url then bounds; changing one side alone corrupts
     * the other.
     */
    protected Picture(Parcel in) {
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
    }

    /**
     * Needed by Parcelable so that Picture objects and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
