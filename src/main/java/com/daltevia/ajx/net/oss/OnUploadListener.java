/*
 * Callbacks for one upload: an int progress value, success with the object URL, or failure with a
 * message.
 */
package com.daltevia.ajx.net.oss;

public interface OnUploadListener {
    void onUploadProgress(int percentage);
    void onUploadSuccess(String objectUrl);
    void onUploadFail(String message);
}
