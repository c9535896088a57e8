/*
 * Camera screen that writes each captured JPEG to its own file, keeps the paths in capture order
 * and shows how many have been saved. The preview starts in onResume and stops in onPause, so the
 * camera is only held while the screen is visible.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.FileUtil;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The in-app continuous camera: every shot is saved into the folder's "Photo" subfolder, and
 * "完成" hands all of them back as "resultPhotos".
 */
public class DalteviaCameraActivity extends BaseActivity {
    public static final String EXTRA_DIR = "dir";
    public static final String EXTRA_WEB_APP_USE = "isWebAppUse";
    public static final String EXTRA_AUXILIARY_LINE = "takePhotoAuxiliaryLine";

    private final ArrayList<String> photos = new ArrayList<>();
    private CameraView cameraView;
    private TextView tvCount;
    private String photoDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        photoDir = getIntent().getStringExtra(EXTRA_DIR) + File.separator + "Photo";
        FileUtil.createDirIfNotExisted(photoDir, false);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        tvCount = (TextView) findViewById(R.id.tv_count);
        // The guide-line overlay shows only for a positive takePhotoAuxiliaryLine extra; a missing
        // extra counts as 0 and keeps it hidden.
        if (getIntent().getIntExtra(EXTRA_AUXILIARY_LINE, 0) > 0) {
            findViewById(R.id.aux_line).setVisibility(View.VISIBLE);
        }
        // captureImage hands the JPEG bytes to savePhoto, which adds the path only after the write
        // succeeds.
        findViewById(R.id.btn_shoot).setOnClickListener(v -> cameraView.captureImage(this::savePhoto));
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("resultPhotos", photos));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // Stopped here and restarted in onResume, so the device camera is released whenever the
        // screen is hidden.
        cameraView.stop();
        super.onPause();
    }

    private void savePhoto(byte[] jpeg) {
        String path = photoDir + File.separator + System.currentTimeMillis() + ".jpeg";
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(jpeg);
        } catch (IOException e) {
            toast(getString(R.string.text_photo_process_failed));
            return;
        }
        photos.add(path);
        // The count shown always equals the size of the list that the done button returns.
        tvCount.setText(String.valueOf(photos.size()));
    }
}
