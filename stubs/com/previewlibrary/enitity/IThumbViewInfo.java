/*
 * Stand-in for ZoomPreviewPicture (com.previewlibrary, not served here): the called members only,
 * a picture that the preview shows.
 */
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();
}
