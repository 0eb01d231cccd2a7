package com.soltelor.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.soltelor.bean.Model;
import com.library.base.fragments.BaseFragment;
import com.library.base.fragments.LoadingStatus;
import com.library.base.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.reactivex.Observable;
import timber.log.Timber;

/**
 * A screen that shows one object, loaded through {@link #getRequest}; it can also take a picture
 * with the camera or pick one from the album, and crop it.
 */
public abstract class DetailFragment<T> extends BaseFragment {

    private static final int REQUEST_CAMERA = 701;
    private static final int REQUEST_ALBUM = 702;

    protected T mData;

    public boolean hasData() {
        return mData != null;
    }

    public void loadData(boolean isRefresh) {
        onStatusUpdated(LoadingStatus.LOADING);
        getRequest(isRefresh).subscribe(model -> {
            if (model.isSuccess()) {
                mData = model.getData();
            } else {
                ToastUtil.show(this, model.getMessage());
            }
            onStatusUpdated(model.isSuccess() ? LoadingStatus.SUCCESS : LoadingStatus.ERROR);
        }, error -> {
            Timber.e(error);
            onStatusUpdated(LoadingStatus.ERROR.message(String.valueOf(error.getMessage())));
        });
    }

    /** The load, with its schedulers already applied. */
    protected abstract Observable<Model<T>> getRequest(boolean isRefresh);

    protected void onStatusUpdated(@Nullable LoadingStatus status) {
    }

    public void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void selectPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = new File(requireContext().getCacheDir(), "photo.jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // without an output address the camera answers a small picture
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                return;
            }
            processImageData(file);
        } catch (IOException | RuntimeException e) {
            Timber.e(e);
            ToastUtil.show(this, "图片读取失败");
        }
    }

    /** The picture just taken or picked. */
    protected void processImageData(@Nullable File imageFile) {
    }

    /** Crops the picture to its centred square, then hands it to {@link #processCropFile}. */
    protected void handleImageFile(@Nullable File imageFile) {
        Bitmap picture = BitmapFactory.decodeFile(imageFile.getPath());
        int side = Math.min(picture.getWidth(), picture.getHeight());
        File cropFile = new File(requireContext().getCacheDir(), "crop.jpg");
        try (OutputStream out = new FileOutputStream(cropFile)) {
            Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        processCropFile(cropFile);
    }

    protected void processCropFile(@Nullable File cropFile) {
    }
}
