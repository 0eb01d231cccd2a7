/*
 * A base for single-item screens that can also take pictures. The layout from
 * getContentLayoutResourceId is wrapped in a NestedScrollView unless isNestedScroll was cleared
 * before the view was made. Once the view exists, the host's top bar is set up and, if nothing has
 * started one, a first load runs. Every status passes through setStatus to onStatusUpdated, with a
 * toast on error. takePhoto or selectPhoto start another activity; onActivityResult copies the
 * answer to a cache file for processImageData, and handleImageFile can turn that into a square
 * crop for processCropFile.
 */
package com.soltelor.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.library.base.activitys.CommonActivity;
import com.library.base.fragments.BaseFragment;
import com.library.base.fragments.LoadingStatus;
import com.library.base.toast.ToastUtil;
import com.soltelor.bean.Model;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import io.reactivex.Observable;
import pub.devrel.easypermissions.EasyPermissions;
import timber.log.Timber;

/**
 * A screen that shows one item loaded through {@link #getRequest}: the load starts once the view
 * is made (unless the screen started it earlier), and each step is handed to
 * {@link #onStatusUpdated}; on success the item is {@link #mData}. It can also take a picture with
 * the camera or pick one from the album, and crop it.
 */
public abstract class DetailFragment<T> extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * The two request codes let onActivityResult tell a camera answer from an album answer.
     */
    private static final int REQUEST_CAMERA = 701;
    private static final int REQUEST_ALBUM = 702;

    protected T mData;
    /** The content scrolls inside a NestedScrollView. */
    protected boolean isNestedScroll = true;
    /**
     * Null until loadData first runs; onViewCreated starts a load only while it is null.
     */
    private LoadingStatus status;

    public abstract Observable<Model<T>> getRequest(boolean isRefresh);

    public abstract void onStatusUpdated(LoadingStatus status);

    public abstract int getContentLayoutResourceId();

    public void initTopBar(CommonActivity activity) {
    }

    @Override
    public int getLayoutId() {
        return getContentLayoutResourceId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // Must be set before onCreateView; changing it later has no effect on a view already made.
        if (!isNestedScroll) {
            return content;
        }
        NestedScrollView scroll = new NestedScrollView(inflater.getContext());
        // fillViewport stretches short content to the full height of the scroll view.
        scroll.setFillViewport(true);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof CommonActivity) {
            initTopBar((CommonActivity) getActivity());
        }
        // A load that started before the view existed is not repeated.
        if (status == null) {
            loadData(true);
        }
    }

    public void loadData(boolean isRefresh) {
        setStatus(LoadingStatus.LOADING);
        // The subscription lasts until the fragment itself is destroyed, not just its view, so an
        // answer that comes while the fragment is on the back stack still sets mData and the
        // status.
        getRequest(isRefresh)
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(model -> {
                    if (model.isSuccess()) {
                        // A success without data sets mData to null, and hasData then reports
                        // false.
                        mData = model.getData();
                        setStatus(LoadingStatus.SUCCESS);
                    } else {
                        // A failed answer carries the server's message, while a thrown error
                        // carries the exception's message; String.valueOf turns a null one into
                        // the text null.
                        setStatus(LoadingStatus.ERROR.message(model.getMessage()));
                    }
                }, error -> setStatus(LoadingStatus.ERROR.message(String.valueOf(error.getMessage()))));
    }

    private void setStatus(LoadingStatus status) {
        this.status = status;
        if (status == LoadingStatus.ERROR) {
            ToastUtil.show(this, status.message());
        }
        // Called for every change, LOADING included, so subclasses can show progress.
        onStatusUpdated(status);
    }

    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the result on to onPermissionsGranted or onPermissionsDenied,
        // which do nothing here unless a subclass overrides them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    public void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void selectPhoto() {
        // Any image type may be picked; the answer is a content Uri, which onActivityResult reads.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick, or a result with no intent, ends here quietly without a
        // toast.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Both sources write the same cache file, so each new picture overwrites the previous one.
        File file = new File(requireContext().getCacheDir(), "photo.jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // without an output address the camera answers a small picture
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else if (requestCode == REQUEST_ALBUM) {
                // The picked Uri is copied into the cache so later steps work on a plain file.
                try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                // Other request codes are not picture answers for this fragment and are ignored.
                return;
            }
            // Runs only after the file has been fully written and its stream closed.
            processImageData(file);
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure while reading, such as an extra that is missing or not a
            // bitmap, is logged and shown as a toast instead of ending the screen.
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
        // The shorter side sets the square; for example, 4000x3000 gives side 3000, cropped from x
        // (4000-3000)/2 = 500, y 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // Uses one fixed cache name, replaced on every crop.
        File cropFile = new File(requireContext().getCacheDir(), "crop.jpg");
        try (OutputStream out = new FileOutputStream(cropFile)) {
            Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure is thrown on unchecked, so processCropFile is not called.
            throw new UncheckedIOException(e);
        }
        processCropFile(cropFile);
    }

    protected void processCropFile(@Nullable File cropFile) {
    }
}
