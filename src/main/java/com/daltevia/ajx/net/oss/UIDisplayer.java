/*
 * Moves upload callbacks, which may arrive on a background thread, onto the main looper before
 * calling the listener. Success passes on the URL given at construction unchanged. Failure passes
 * on the message text.
 */
package com.daltevia.ajx.net.oss;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports an upload's progress and outcome on the main thread; success carries the object's URL.
 */
public class UIDisplayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final OnUploadListener listener;

    public UIDisplayer(String url, OnUploadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void uploadProgress(final int percent) {
        handler.post(() -> listener.onUploadProgress(percent));
    }

    public void uploadComplete() {
        handler.post(() -> listener.onUploadSuccess(url));
    }

    public void uploadFail(final String message) {
        handler.post(() -> listener.onUploadFail(message));
    }
}
