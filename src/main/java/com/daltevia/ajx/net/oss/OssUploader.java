/*
 * Uploads local images to OSS buckets and reports through an OnUploadListener. Each public method
 * builds an object name and derives the object's public http URL. It then calls initOSS to create
 * a fresh client and OssService bound to one bucket and a UIDisplayer wrapping that URL and
 * listener, and starts an async put. Every method shares the ossService field, so initOSS must run
 * before uploadImage within each call. Credentials come from a ticket cached in AJXApp.PREF when
 * one is found, otherwise from STSGetter.
 */
package com.daltevia.ajx.net.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.ProjectHelper;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.model.AppConfigBean;
import com.daltevia.ajx.net.model.OSSTicket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class OssUploader {
    /**
     * Bucket names are instance fields rather than constants because the constructor may rewrite
     * them; the id-photo bucket starts with the same name as the cert bucket.
     */
    private String BUCKET_USER_AVATAR = "useravatar";
    private String BUCKET_USER_CERT = "usercert";
    private String BUCKET_TASK_CERT = "sjpub";
    private String BUCKET_USER_ID_PHOTO = "usercert";
    private String BUCKET_USER_FEEDBACK = "userfeedback";

    private String endPoint = AppConfig.ossEndPoint;
    private String hzEndPoint= AppConfig.ossHzEndPoint;
    private OssService ossService;
    private Context context;

    public OssUploader(Context context) {
        this.context = context;
        // Each test compares two literals and none matches, so the buckets keep their base names.
        // Only a match would append "dev", and the task bucket would then be replaced outright
        // rather than suffixed.
        if ("release".equals("dev") || "release".equals("debug") || "release".equals("ci")) {
            BUCKET_USER_AVATAR = BUCKET_USER_AVATAR + "dev";
            BUCKET_USER_CERT = BUCKET_USER_CERT + "dev";
            BUCKET_TASK_CERT = "sjpublicdev";
            BUCKET_USER_ID_PHOTO = BUCKET_USER_ID_PHOTO + "dev";
        }
    }

    public void uploadUserAvatar(String userId, String uploadFilePath, OnUploadListener listener) {
        // Replaces the ticket STSGetter cached under oss_token_key with an empty string before
        // initOSS reads that key, so this upload does not reuse the stored ticket.
        AJXApp.PREF.putString("oss_token_key" , "");
        String remoteFile = getObjectName(userId, userId);
        // The URL is built locally from bucket and object name, not returned by the server, and
        // UIDisplayer receives it together with the listener.
        String ossurl = "http://" + BUCKET_USER_AVATAR + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        // Reassigns the shared ossService; uploadImage on the next line reads that field, so these
        // two steps must stay in this order.
        ossService = initOSS(endPoint, BUCKET_USER_AVATAR, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }

    public void uploadUserCert(String userId, String uploadFilePath, OnUploadListener listener) {
        AJXApp.PREF.putString("oss_token_key" , "");
        String remoteFile = getObjectName(userId, userId);
        String ossurl = "http://" + BUCKET_USER_CERT + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        ossService = initOSS(endPoint, BUCKET_USER_CERT, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }

    public void uploadUserIdPhoto(String userId, String uploadFilePath, OnUploadListener listener) {
        AJXApp.PREF.putString("oss_token_key" , "");
        String remoteFile = getObjectName(userId, "idphoto");
        String ossurl = "http://" + BUCKET_USER_CERT + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        ossService = initOSS(endPoint, BUCKET_USER_ID_PHOTO, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }

    public void uploadUserIdBackPhoto(String userId, String uploadFilePath, OnUploadListener listener) {
        AJXApp.PREF.putString("oss_token_key" , "");
        String remoteFile = getObjectName(userId, "idphoto_back");
        String ossurl = "http://" + BUCKET_USER_CERT + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        ossService = initOSS(endPoint, BUCKET_USER_ID_PHOTO, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }

    /**
     * Unlike the user uploads, this leaves oss_token_key untouched, so initOSS can build fixed
     * credentials from a ticket cached by an earlier STSGetter call. It also returns the task, so
     * the caller can track or cancel it.
     */
    public OSSAsyncTask uploadTaskCert(String uploadFilePath, OnUploadListener listener) {
        String remoteFile = getObjectName();
        String ossurl = "http://" + BUCKET_TASK_CERT + ".oss-cn-hangzhou.aliyuncs.com/" + remoteFile;
        ossService = initOSS(hzEndPoint, BUCKET_TASK_CERT, new UIDisplayer(ossurl, listener));
        return uploadImage(remoteFile, uploadFilePath);
    }

    public void uploadFaceDetCert(String userId, String uploadFilePath, OnUploadListener listener) {
        AJXApp.PREF.putString("oss_token_key" , "");
        String remoteFile = getObjectName(userId, "face_detection");
        String ossurl = "http://" + BUCKET_USER_AVATAR + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        ossService = initOSS(endPoint, BUCKET_USER_AVATAR, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }

    /**
     * get name of the object to put to OSS.
     */
    private String getObjectName() {

        // Both the current project and the current user must be non-null, or building the path
        // below throws NullPointerException.
        AppConfigBean.AjxProjectBean currentProject = ProjectHelper.getCurrentProject();
        // nextInt(10000000) gives 0 to 9999999, so prefix falls in 10000000 to 19999999 and always
        // has eight digits.
        int prefix = new Random().nextInt(10000000) + 10000000;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间


        String date = formatter.format(curDate);
        long currentTimeMillis = System.currentTimeMillis();
        long timestamp = currentTimeMillis / 1000;
        // With customer_id "c1", id 7 and userid "42", this gives
        // "ajx/c1/voucher/7/42/<yyyyMMdd>/<seconds>_<millis>_<prefix>.jpeg". Seconds come from the
        // same millisecond reading, so 5000 ms gives 5.
        return "ajx/"+
                currentProject.customer_id +
                "/voucher/" +
                currentProject.id +
                "/" +
                UserHelper.getCurrentUser().userid +
                "/" +
                date +
                "/" +
                timestamp +
                "_" +
                currentTimeMillis +
                "_" +
                prefix +
                ".jpeg";
    }

    /**
     * The extra tag separates object kinds, such as "idphoto" or "face_detection", under one user
     * folder.
     */
    private String getObjectName(String userId, String extra) {

        long longId = 0;
        try {
            // Long.parseLong also throws NumberFormatException for null or for numbers beyond the
            // long range, so those cases use 0 as well.
            longId = Long.parseLong(userId);
        } catch (NumberFormatException nfe) {
            // a non-numeric id falls back to 0
        }

        int prefix = new Random().nextInt(10000000) + 10000000;
        StringBuilder sb = new StringBuilder();
        // The folder is the id's remainder by 1000: "123456" gives
        // "456/123456/123456_idphoto_<millis>_<prefix>.jpeg", "abc" goes under "0", and "-5" under
        // "-5" because Java keeps the sign.
        sb.append(longId % 1000);
        sb.append("/");
        sb.append(userId);
        sb.append("/");
        sb.append(userId).append("_").append(extra).append("_").append(System.currentTimeMillis()).append("_").append(prefix).append(".jpeg");
        return sb.toString();
    }

    /**
     * Same layout as the two-argument form, with the tag fixed to "idcardback".
     */
    private String getObjectName(String userId) {

        long longId = 0;
        try {
            longId = Long.parseLong(userId);
        } catch (NumberFormatException nfe) {
            // a non-numeric id falls back to 0
        }
        int prefix = new Random().nextInt(10000000) + 10000000;
        StringBuilder sb = new StringBuilder();
        sb.append(longId % 1000);
        sb.append("/");
        sb.append(userId);
        sb.append("/");
        sb.append(userId).append("_idcardback_").append(System.currentTimeMillis()).append("_").append(prefix).append(".jpeg");
        return sb.toString();
    }

    /**
     * upload image
     *
     * @param objectName
     * @param uploadFilePath
     * @return {@see com.alibaba.sdk.android.oss.internal.OSSAsyncTask}
     */
    private OSSAsyncTask uploadImage(String objectName, String uploadFilePath) {
        // Uses the OssService from the latest initOSS call; calling this before any initOSS would
        // hit a null field.
        return ossService.asyncPutImage(objectName, uploadFilePath);
    }

    /**
     * upload large file in multiple parts
     *
     * @param objectName
     * @param uploadFilePath
     */
    private OSSAsyncTask uploadLargeFile(String objectName, String uploadFilePath) {
        // Sends the file as a multipart upload through the same ossService, so initOSS must have
        // run first.
        return ossService.asyncMultiPartUpload(objectName, uploadFilePath);
    }

    private OssService initOSS(String endpoint, String bucket, UIDisplayer uiDisplayer) {

        OSSCredentialProvider credentialProvider;
        // A cached ticket becomes fixed STS credentials with no expiry attached, unlike the
        // federation token STSGetter returns.
        OSSTicket ossTicket = AJXApp.PREF.getObject("oss_token_key", OSSTicket.class);
        if (ossTicket!=null){
            credentialProvider= new OSSStsTokenCredentialProvider(ossTicket.getAccessKeyId(),ossTicket.getAccessKeySecret(),ossTicket.getSecurityToken());
        }else {
            // Without a cached ticket, STSGetter fetches credentials when the client needs them.
            credentialProvider = new STSGetter();
        }


        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(context, endpoint, credentialProvider, conf);
        return new OssService(oss, bucket, uiDisplayer);
    }

    /**
     * Like uploadTaskCert, this keeps any cached ticket and uses a userId-tagged name in the
     * feedback bucket.
     */
    public void uploadUserFeedbackPic(String userId, String uploadFilePath, OnUploadListener listener) {
        String remoteFile = getObjectName(userId, userId);
        String ossurl = "http://" + BUCKET_USER_FEEDBACK + ".oss-cn-shanghai.aliyuncs.com/" + remoteFile;
        ossService = initOSS(endPoint, BUCKET_USER_FEEDBACK, new UIDisplayer(ossurl, listener));
        uploadImage(remoteFile, uploadFilePath);
    }
}
