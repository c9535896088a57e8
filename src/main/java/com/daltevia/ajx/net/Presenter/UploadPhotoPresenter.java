/*
 * Presenter that uploads a local photo through OssUploader and reports the outcome to an
 * IUploadListener. uploadPhoto builds one listener and then picks the uploader method that matches
 * the given type constant. All types except the submit voucher pass the current user's id.
 */
package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IUploadListener;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.net.oss.OnUploadListener;
import com.daltevia.ajx.net.oss.OssUploader;

public class UploadPhotoPresenter extends BasePresenter {
    public static final String TAG = "UploadPhotoPresenter";
    //用户头像
    public static final String TYPE_AVATAR = "avatar";
    //工卡照片
    public static final String TYPE_WORK_CARD = "workcard";
    //身份证照片正
    public static final String TYPE_ID_PHOTO = "idphoto";
    //身份证照片负
    public static final String TYPE_ID_PHOTO_BACK = "idphoto_back";
    //人脸检测照片
    public static final String TYPE_FACE_DETECTION_PHOTO = "face_detection";
    //提交完成截图
    public static final String TYPE_SUBMIT_VOUCHER_PHOTO = "submit_voucher";

    private IUploadListener view;

    public UploadPhotoPresenter(IUploadListener view) {
        this.view = view;
    }

    public void uploadPhoto(final String path, final String type) {
        // The user is read once, before the upload starts. Every branch except the submit-voucher
        // one reads userid from it.
        final User user = UserHelper.getCurrentUser();
        OssUploader uploader = new OssUploader(AJXApp.CONTEXT);
        OnUploadListener listener = new OnUploadListener() {
            @Override
            public void onUploadSuccess(String photoUrl) {
                view.photoUploadSuccess(photoUrl);
            }

            @Override
            public void onUploadFail(String error) {
                // An error text containing "403" anywhere clears the value stored under
                // "oss_token_key" before the view is told the upload failed.
                if (error.contains("403")) {
                    AJXApp.PREF.putString("oss_token_key", "");
                }
                view.dismissProgressDialog();
                view.photoUploadFail();
            }

            @Override
            public void onUploadProgress(int percent) {

            }
        };

        // The type is matched with equals against the constants. A type that matches none starts
        // no upload and calls no listener method, and a null type throws NullPointerException
        // here.
        if (type.equals(TYPE_AVATAR)) {
            uploader.uploadUserAvatar(user.userid, path, listener);
        } else if (type.equals(TYPE_WORK_CARD)) {
            uploader.uploadUserCert(user.userid, path, listener);
        } else if (type.equals(TYPE_ID_PHOTO)) {
            uploader.uploadUserIdPhoto(user.userid, path, listener);
        } else if (type.equals(TYPE_ID_PHOTO_BACK)) {
            uploader.uploadUserIdBackPhoto(user.userid, path, listener);
        } else if (type.equals(TYPE_FACE_DETECTION_PHOTO)) {
            uploader.uploadFaceDetCert(user.userid, path, listener);
        } else if (type.equals(TYPE_SUBMIT_VOUCHER_PHOTO)) {
            // The voucher upload is the only one that takes no user id.
            uploader.uploadTaskCert(path, listener);
        }
    }

}
