package com.daltevia.ajx.net.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reports progress to the OSS callback while bytes are read. Only the single-byte read() is
 * overridden.
 */
public class ProgressInputStream extends InputStream {

    private InputStream stream;
    private OSSProgressCallback progressCallback;
    private long totalSize;
    private long currentSize = 0;
    private long step = 1;  // 回调间隔，total 大于100 字节时为 total 的 1%

    public ProgressInputStream(InputStream stream, OSSProgressCallback progressCallback, long totalSize) {
        this.stream = stream;
        this.progressCallback = progressCallback;
        this.totalSize = totalSize;
        // Above 100 bytes the callback fires every 1%, e.g. 250000 bytes gives a step of 2500. At
        // 100 bytes or less it fires on every byte.
        if (totalSize > 100) {
            step = totalSize / 100;
        }
    }

    @Override
    public int read() throws IOException {
        int ret = stream.read();
        // The end of the stream is not a byte, so it is neither counted nor reported.
        if (ret == -1) {
            return ret;
        }
        currentSize++;
        // The second condition still reports the final size when it is not a multiple of step.
        if (currentSize % step == 0 || currentSize == totalSize) {
            progressCallback.onProgress(null, currentSize, totalSize);
        }
        return ret;
    }

}
