// Stand-in for the camera preview of the CameraKit library over a camera device stand-in: the
// device shows a plain grey scene, so every capture is a grey JPEG frame of the view's size.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {
    private boolean started;

    public interface CaptureCallback {
        void onImage(byte[] jpeg);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Delivers the frame on the main looper; nothing is captured while the camera is stopped.
     */
    public void captureImage(final CaptureCallback callback) {
        if (!started) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 640, getHeight() > 0 ? getHeight() : 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        new Handler(Looper.getMainLooper()).post(() -> callback.onImage(jpeg.toByteArray()));
    }
}
