// Stand-in for the Baidu face-liveness screen over a camera device stand-in: the camera shows
// the frame file in the cache folder, if any; without one, detection times out after 10 s.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "detect timeout", null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("正在检测人脸，请正对屏幕");
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        byte[] frame = null;
        try (RandomAccessFile in = new RandomAccessFile(new File(getCacheDir(), "face_camera_frame.jpg"), "r")) {
            frame = new byte[(int) in.length()];
            in.readFully(frame);
        } catch (IOException e) {
            frame = null; // no frame: the camera sees no face
        }
        if (frame != null) {
            HashMap<String, String> images = new HashMap<>();
            // The frame file's bytes go out unchanged as the only image, with no face detection,
            // cropping or quality check first.
            images.put("bestImage0", Base64.encodeToString(frame, Base64.NO_WRAP));
            onLivenessCompletion(FaceStatusEnum.OK, "success", images);
        } else {
            handler.postDelayed(timeout, 10000);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    protected void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
