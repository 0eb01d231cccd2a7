/*
 * Builds multipart form parts for picture uploads: the file is decoded, scaled to an exact width
 * and height, JPEG-encoded at quality 90 in memory, and sent under its own file name.
 */
package com.library.base.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestBodies {

    /** The picture in {@code file}, scaled to {@code size}, as the JPEG form part {@code name}. */
    public static MultipartBody.Part createPart(String name, File file, ImageSize size) {
        Bitmap picture = BitmapFactory.decodeFile(file.getPath());
        if (picture == null) {
            throw new IllegalArgumentException("not a picture: " + file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Scaling to exactly width by height stretches a picture whose ratio differs; true turns
        // on filtering.
        Bitmap.createScaledBitmap(picture, size.width, size.height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return MultipartBody.Part.createFormData(name, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
    }
}
