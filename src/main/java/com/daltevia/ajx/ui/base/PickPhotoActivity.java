/*
 * The do* entry methods go through PickPhotoActivityPermissionsDispatcher, which runs the matching
 * open* method once camera or storage permission is held. Each open* method starts the system
 * camera, a picker or the in-app camera for a result under a fixed request code. processPhoto
 * turns an image Uri into a scaled JPEG plus thumbnail in PHOTO_DIR and passes a Photo for it to
 * the listener. onCreate creates PHOTO_DIR first, and mUriTemp holds the system camera's output
 * file.
 */
package com.daltevia.ajx.ui.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.daltevia.ajx.R;
import com.daltevia.ajx.net.model.Photo;
import com.daltevia.ajx.ui.activity.DalteviaCameraActivity;
import com.daltevia.ajx.utils.FileUtil;
import com.daltevia.ajx.utils.ImageUtil;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Base of the screens that take or pick photos: the system camera (3023), one gallery photo
 * (3021), several through the multi-picker (3032) and the in-app continuous camera (3027).
 */
@RuntimePermissions
public class PickPhotoActivity extends BaseActivity {
    /**
     * Computed once when the class loads, under the external storage root; it ends with a
     * separator, so file names are appended directly.
     */
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "AiJiXiao" + File.separator + "Photo" + File.separator;
    /**
     * A fixed file name inside PHOTO_DIR, so each write replaces the previous one.
     */
    public static final File UPLOAD_AVATAR = new File(PHOTO_DIR, "upload_avatar.jpeg");
    /**
     * Limit on the longest side of the saved photo; decodeScaled keeps doubling its sample size
     * until the decoded side fits.
     */
    private static final int MAX_PHOTO_SIDE = 1280;
    /**
     * Limit on the longest side of the thumbnail written beside each saved photo.
     */
    private static final int MAX_THUMBNAIL_SIDE = 300;

    /**
     * Set by openSystemCamera to the file the camera writes; each capture gets a new millisecond
     * name.
     */
    protected Uri mUriTemp;

    public interface OnImageProcessedListener {
        void onImageProcessed(Photo photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the photo folder before any capture or save writes into it.
        FileUtil.createDirIfNotExisted(PHOTO_DIR, false);
    }

    public void doTakePhoto() {
        PickPhotoActivityPermissionsDispatcher.openSystemCameraWithCheck(this);
    }

    public void doPickSinglePhotoFromGallery() {
        PickPhotoActivityPermissionsDispatcher.openPickSinglePhotoFromGalleryWithCheck(this);
    }

    public void doPickPhotoFromGallery(int maxCount) {
        PickPhotoActivityPermissionsDispatcher.openPickPhotoFromGalleryWithCheck(this, maxCount);
    }

    public void doMyTaskPhoto(String dir, boolean isWebAppUse, int takePhotoAuxiliaryLine) {
        PickPhotoActivityPermissionsDispatcher.openDalteviaCameraWithCheck(this, dir, isWebAppUse, takePhotoAuxiliaryLine);
    }

    /**
     * Lets the user choose: cancel opens the in-app camera, confirm the multi-picker.
     */
    public void doGetPhotoAction(final String dir, final boolean isWebAppUse, final int maxCount, final int takePhotoAuxiliaryLine) {
        // Cancelable, so closing the dialog without pressing a button starts neither source.
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                // The cancel button carries the take-photo text, so it opens the in-app camera.
                doMyTaskPhoto(dir, isWebAppUse, takePhotoAuxiliaryLine);
            }

            @Override
            public void defineClick() {
                doPickPhotoFromGallery(maxCount);
            }
        }, getString(R.string.text_daltevia_hint), getString(R.string.text_photo_source),
                getString(R.string.text_take_photo), getString(R.string.text_pick_photo), true);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void openSystemCamera() {
        // A file Uri passed as EXTRA_OUTPUT makes the camera write the full-size image there,
        // instead of returning a thumbnail in the result.
        mUriTemp = Uri.fromFile(new File(PHOTO_DIR, "camera_" + System.currentTimeMillis() + ".jpeg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTemp);
        startActivityForResult(intent, 3023);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void openDalteviaCamera(String dir, boolean isWebAppUse, int takePhotoAuxiliaryLine) {
        Intent intent = new Intent(this, DalteviaCameraActivity.class);
        intent.putExtra(DalteviaCameraActivity.EXTRA_DIR, dir);
        intent.putExtra(DalteviaCameraActivity.EXTRA_WEB_APP_USE, isWebAppUse);
        intent.putExtra(DalteviaCameraActivity.EXTRA_AUXILIARY_LINE, takePhotoAuxiliaryLine);
        startActivityForResult(intent, 3027);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openPickPhotoFromGallery(int maxCount) {
        // maxCount is the multi-picker's selection limit.
        Matisse.from(this).maxSelectable(maxCount).forResult(3032);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openPickSinglePhotoFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3021);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openPickVideoFromGallery() {
        // Each media type has its own request code so results can be told apart: 3024 for video,
        // 3025 for audio.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 3024);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void openPickRecordFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 3025);
    }

    void showRationaleForCamera(PermissionRequest request) {
        showRationale(request, getString(R.string.text_camera_rationale));
    }

    void onCameraDenied() {
        toast(getString(R.string.text_camera_denied));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        toast(getString(R.string.text_camera_never_ask));
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void onPickPhotoFromGallery() {
        toast(getString(R.string.text_gallery_never_ask));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result to this class's dispatcher, which starts the waiting open* call or a
        // denial handler.
        PickPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Saves a copy of the image no larger than 1280 px a side into PHOTO_DIR as "<time>.jpeg",
     * with "<time>_thumbnail.jpeg" beside it, then hands the copy to the listener.
     */
    public void processPhoto(Uri uri, OnImageProcessedListener listener) {
        // One millisecond timestamp names both files, for example 123.jpeg and its thumbnail.
        String path = PHOTO_DIR + System.currentTimeMillis() + ".jpeg";
        try {
            ImageUtil.saveBitmapToPath(path, decodeScaled(uri, MAX_PHOTO_SIDE));
            // Dropping the last five characters removes ".jpeg", so 123.jpeg gives
            // 123_thumbnail.jpeg; the Uri is decoded a second time at the smaller size.
            ImageUtil.saveBitmapToPath(path.substring(0, path.length() - 5) + "_thumbnail.jpeg", decodeScaled(uri, MAX_THUMBNAIL_SIDE));
        } catch (IOException | RuntimeException e) {
            dismissProgressDialog();
            toast(getString(R.string.text_photo_process_failed));
            return;
        }
        // Reached only after both files are saved; the Photo refers to the full-size copy.
        listener.onImageProcessed(new Photo(path));
    }

    private Bitmap decodeScaled(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, with no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side divided by it fits. For 4000 x 3000 with
        // a 1280 limit it goes 1, 2, 4 and decodes about 1000 x 750; the thumbnail limit of 300
        // reaches 16, about 250 x 187.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // An unreadable stream leaves outWidth and outHeight at -1, so the sample size stays 1
            // and this decode returns null, which becomes the IOException processPhoto catches.
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        }
    }

    public static String getPath(Context context, Uri uri) {
        // Delegates to FileUtil.getPath.
        return FileUtil.getPath(context, uri);
    }
}
