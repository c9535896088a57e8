/*
 * Starts asynchronous uploads to object storage through the given OSS client and passes progress
 * and outcome to a UIDisplayer. Both upload methods build a request for the one bucket and attach
 * a progress callback that turns bytes into a percentage. They share one completion callback. Each
 * returns the library's task, so the caller can cancel it or wait for it.
 */
package com.daltevia.ajx.net.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads local files into one bucket and reports to the UIDisplayer.
 */
public class OssService {
    private final OSS oss;
    private final String bucket;
    private final UIDisplayer displayer;

    public OssService(OSS oss, String bucket, UIDisplayer displayer) {
        this.oss = oss;
        this.bucket = bucket;
        this.displayer = displayer;
    }

    /**
     * Sends the whole file in a single put request; object is the key under which it is stored in
     * the bucket.
     */
    public OSSAsyncTask asyncPutImage(String object, String localFile) {
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
        put.setProgressCallback((request, current, total) -> displayer.uploadProgress(percent(current, total)));
        return oss.asyncPutObject(put, this.<PutObjectRequest, PutObjectResult>completion());
    }

    /**
     * Same reporting as asyncPutImage, but the library sends the file as a multipart upload and
     * reports completion once the parts are joined.
     */
    public OSSAsyncTask asyncMultiPartUpload(String object, String localFile) {
        MultipartUploadRequest upload = new MultipartUploadRequest(bucket, object, localFile);
        upload.setProgressCallback((request, current, total) -> displayer.uploadProgress(percent(current, total)));
        return oss.asyncMultipartUpload(upload, this.<MultipartUploadRequest, CompleteMultipartUploadResult>completion());
    }

    private static int percent(long current, long total) {
        // Returns 0 when the total is unknown or zero. For example, 512 of 2048 bytes gives
        // 512*100/2048 = 25. The product is computed in long, so large files do not overflow
        // before the division.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    /**
     * A refusal by the service names its HTTP status, e.g. "403 AccessDenied ...".
     */
    private <Q extends OSSRequest, R extends OSSResult> OSSCompletedCallback<Q, R> completion() {
        return new OSSCompletedCallback<Q, R>() {
            @Override
            public void onSuccess(Q request, R result) {
                displayer.uploadComplete();
            }

            @Override
            public void onFailure(Q request, ClientException clientException, ServiceException serviceException) {
                // A service error is reported first. When neither exception is set, a fixed
                // message is sent instead.
                if (serviceException != null) {
                    displayer.uploadFail(serviceException.getStatusCode() + " " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
                } else {
                    displayer.uploadFail(clientException == null ? "upload failed" : clientException.getMessage());
                }
            }
        };
    }
}
