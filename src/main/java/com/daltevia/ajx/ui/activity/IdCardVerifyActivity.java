/*
 * Hosts the Weex page "certification.js" and drives identity-card capture for it. A bus event asks
 * for one card side, the OCR camera screen captures it to a fixed file, OCR reads it, and the
 * recognised fields go back to the page as an "InfoChange" global event before the photo is
 * uploaded. Upload results return through the IUploadListener callbacks, which fire a second
 * "InfoChange" carrying the image URL. A face photo returned under request code 113 is decoded,
 * saved and uploaded the same way. The OCR token and the camera's native quality-control model are
 * set up in onCreate and released in onDestroy.
 */
package com.daltevia.ajx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.listener.IUploadListener;
import com.daltevia.ajx.net.Presenter.UploadPhotoPresenter;
import com.daltevia.ajx.net.model.IDcardInfo;
import com.daltevia.ajx.ui.base.PickPhotoActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.ImageUtil;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IdCardVerifyActivity extends PickPhotoActivity implements IUploadListener, IJsRenderListener {
    @InjectView(R.id.modify_idcard_view)
    RelativeLayout modifyIDCardView;
    /**
     * Set only in onViewCreated. The OCR and upload callbacks use it to fire events to the
     * rendered page.
     */
    WXSDKInstance mWXSDKInstance;
    private UploadPhotoPresenter presenter;

    /**
     * Becomes true once the OCR access-token request succeeds.
     */
    private boolean hasGotToken = false;

    // 身份证拍摄页面的请求码
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Both paths are assigned in onCreate under PickPhotoActivity.PHOTO_DIR. The same path is
     * given to the camera screen and later read back by onActivityResult for OCR and upload.
     */
    private static String IDCARD_OUT_FILE_PATH_FRONT;
    private static String IDCARD_OUT_FILE_PATH_BACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_verify);
        // Must run before renderJs, because onViewCreated adds the page into modifyIDCardView.
        ButterKnife.inject(this);
        presenter = new UploadPhotoPresenter(this);
        // Registration lets onGetIDcardImage receive capture requests. onDestroy undoes it.
        BusProvider.getInstance().register(this);
        renderJs("certification.js", null, "身份认证", this);

        // Asynchronous. The camera's native helper is only initialised after the token arrives.
        initAccessToken();

        IDCARD_OUT_FILE_PATH_FRONT = PickPhotoActivity.PHOTO_DIR + "idcard_front.jpg";
        IDCARD_OUT_FILE_PATH_BACK = PickPhotoActivity.PHOTO_DIR + "idcard_back.jpg";
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // Places the rendered Weex view inside the injected container.
        modifyIDCardView.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        //本地释放模型资源
        CameraNativeHelper.release();
        super.onDestroy();
    }

    @Subscribe
    public void onGetIDcardImage(AppEvent.IdVerifyViewEvent event) {
        // A missing imageType is ignored. When present, it must be an Integer: 0 captures the
        // front, 1 captures the back, and any other value does nothing.
        if (event.params.get("imageType") != null) {
            int imageType = ((Integer) event.params.get("imageType"));
            if (imageType == 0) {
                getIdcardFront();
            } else if (imageType == 1) {
                getIdcardBack();
            }
        }
    }

    /**
     * A blank URL counts as a failure. Otherwise the URL substring picks the updateType, and the
     * progress dialog is closed on both paths.
     */
    @Override
    public void photoUploadSuccess(String url) {
        if (StringUtil.isNotBlank(url)) {
            Map<String, Object> params = new HashMap<String, Object>();
            // "idphoto_back" must be tested before "idphoto", since it also contains "idphoto".
            // For example, ".../idphoto_back_1.jpg" yields imgEmblem rather than imgPortrait. A
            // URL matching no marker is still sent, with only imageUrl.
            if (url.contains("idphoto_back")) {
                params.put("updateType", "imgEmblem");
            } else if (url.contains("idphoto")) {
                params.put("updateType", "imgPortrait");
            } else if (url.contains("face_detection")) {
                params.put("updateType", "imgFaceDet");
            }
            params.put("imageUrl", url);
            mWXSDKInstance.fireGlobalEventCallback("InfoChange", params);
        } else {
            toast("图片上传失败，请检查网络设置");
        }
        dismissProgressDialog();
    }

    /**
     * Bound to the back button by the injector. It closes this screen.
     */
    @OnClick(R.id.action_go_back)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void photoUploadFail() {
        dismissProgressDialog();
        toast("图片上传失败，请检查网络设置");

    }

    /**
     * Listener callbacks with no action on this screen.
     */
    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void resetAccountDialog() {

    }

    private void initAccessToken() {
        // On success, the OCR license is passed to CameraNativeHelper.init. A token failure is
        // only printed, and the camera helper then stays uninitialised.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
                //拍摄sdk
                CameraNativeHelper.init(IdCardVerifyActivity.this, OCR.getInstance(IdCardVerifyActivity.this).getLicense(),
                        new CameraNativeHelper.CameraNativeInitCallback() {
                            @Override
                            public void onError(int errorCode, Throwable e) {
                                String msg;
                                // Codes 10, 11 and 12 get readable messages, and any other code is
                                // logged as its number. Failures are only logged, not shown to the
                                // user.
                                switch (errorCode) {
                                    case 10:
                                        msg = "加载so失败，请确保apk中存在ui部分的so";
                                        break;
                                    case 11:
                                        msg = "授权本地质量控制token获取失败";
                                        break;
                                    case 12:
                                        msg = "本地质量控制";
                                        break;
                                    default:
                                        msg = String.valueOf(errorCode);
                                }

                                Log.d("----------", "CameraNativeHelper 初始化失败" + msg);
                            }
                        });
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * Opens the OCR camera for the front side. onActivityResult reads contentType from the
     * returned data to decide which side and file to recognise.
     */
    private void getIdcardFront() {
        // 调用身份证扫描页面，并在intent中存储临时文件的路径和身份证正反面信息
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", IDCARD_OUT_FILE_PATH_FRONT);
        intent.putExtra("nativeEnable",
                true);
        // 设置本地质量控制
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType", "IDCardFront");
        // REORDER_TO_FRONT brings an existing camera activity to the front instead of stacking
        // another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Same as getIdcardFront, but uses the back path and the "IDCardBack" content type.
     */
    private void getIdcardBack() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", IDCARD_OUT_FILE_PATH_BACK);
        intent.putExtra("nativeEnable",
                true);
        // 模型由本页面通过CameraNativeHelper手动初始化和释放
        intent.putExtra("nativeEnableManual",
                true);
        intent.putExtra("contentType", "IDCardBack");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch needs RESULT_OK, non-null data and a non-empty contentType. Any
        // contentType other than the two known ones is ignored.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recIDCard("front", IDCARD_OUT_FILE_PATH_FRONT);
                    } else if ("IDCardBack".equals(contentType)) {
                        recIDCard("back", IDCARD_OUT_FILE_PATH_BACK);
                    }
                }
            }
        } else if (requestCode == 113) {
            // 人像采集结果
            if (resultCode == Activity.RESULT_OK) {
                String imageEncode = data.getStringExtra("imageEncode_key");
                if (StringUtil.isNotBlank(imageEncode)) {
                    // Flag 0 is the default Base64 mode. The decoded bytes become a bitmap, which
                    // is saved to UPLOAD_AVATAR.
                    byte[] bytes = Base64Utils.decode(imageEncode, 0);
                    if (bytes != null) {
                        Bitmap facePhotoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        try {
                            // The dialog opened here is closed by the upload callbacks, or in the
                            // catch block if saving fails.
                            showProgressDialog();
                            ImageUtil.saveBitmapToPath(PickPhotoActivity.UPLOAD_AVATAR.getAbsolutePath(), facePhotoBitmap);
                            // photoUploadSuccess maps URLs containing "face_detection" to
                            // imgFaceDet.
                            presenter.uploadPhoto(PickPhotoActivity.UPLOAD_AVATAR.getAbsolutePath(), "face_detection");
                        } catch (IOException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            toast("人像照片保存失败，请重试");
                        }
                    }
                }

            } else if (resultCode == 99) {
                toast("人像识别超时，请重试");
            }
        }
    }

    /**
     * Shows a progress dialog, then runs asynchronous ID card OCR on filePath. The dialog stays
     * open through the upload that follows a successful read, and closes on every other path.
     */
    private void recIDCard(final String idCardSide, final String filePath) {
        showProgressDialog();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量0-100
        param.setImageQuality(100);

        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    // The front counts as read only if both name and ID number come back
                    // non-blank. The other four fields are filled only when OCR returns them.
                    if (idCardSide == "front") {
                        final IDcardInfo idcardInfo = new IDcardInfo();
                        Word nameWord = result.getName();
                        if (nameWord != null) {
                            idcardInfo.realname = nameWord.getWords();
                        }
                        Word idNumWord = result.getIdNumber();
                        if (idNumWord != null) {
                            idcardInfo.idnum = idNumWord.getWords();
                        }
                        Word nationWord = result.getEthnic();
                        if (nationWord != null) {
                            idcardInfo.nation = nationWord.getWords();
                        }
                        Word addressWord = result.getAddress();
                        if (addressWord != null) {
                            idcardInfo.address = addressWord.getWords();
                        }
                        Word genderWord = result.getGender();
                        if (genderWord != null) {
                            idcardInfo.gender = genderWord.getWords();
                        }
                        Word birthdateWord = result.getBirthday();
                        if (birthdateWord != null) {
                            idcardInfo.birthDate = birthdateWord.getWords();
                        }

                        if (StringUtil.isNotBlank(idcardInfo.realname) && StringUtil.isNotBlank(idcardInfo.idnum)) {
                            Map<String, Object> paramsIdCard = new HashMap<String, Object>();
                            paramsIdCard.put("updateType", "imgPortrait");
                            paramsIdCard.put("cardInfo", idcardInfo);
                            // The page gets the card fields first. The image URL follows later in
                            // a separate InfoChange from photoUploadSuccess.
                            mWXSDKInstance.fireGlobalEventCallback("InfoChange", paramsIdCard);
                            // The "idphoto" type leads photoUploadSuccess to report imgPortrait.
                            presenter.uploadPhoto(filePath, "idphoto");
                        } else {
                            // Failed front read: close the progress dialog and ask the user to
                            // retake the photo. The dialog's confirm callback does nothing.
                            dismissProgressDialog();
                            showHintDialog(new DialogDefineClick() {
                                @Override
                                public void defineClick() {

                                }
                            }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                    "无法检测身份信息，请重新拍摄~", "我知道了", false);
                        }
                    } else if (idCardSide == "back") {
                        final IDcardInfo idcardInfo = new IDcardInfo();
                        Word authorityWord = result.getIssueAuthority();
                        Word signdateWord = result.getSignDate();
                        Word expiredateWord = result.getExpiryDate();

                        // Back fields are copied only when non-blank. Unlike the front, no field
                        // is required, so the event and upload always happen.
                        if (authorityWord != null && StringUtil.isNotBlank(authorityWord.getWords())) {
                            idcardInfo.agency = authorityWord.getWords();
                        }

                        if (signdateWord != null && StringUtil.isNotBlank(signdateWord.getWords())) {
                            idcardInfo.issueddate = signdateWord.getWords();
                        }

                        if (expiredateWord != null && StringUtil.isNotBlank(expiredateWord.getWords())) {
                            idcardInfo.expiredate = expiredateWord.getWords();
                        }

                        Map<String, Object> paramsIdCard = new HashMap<String, Object>();
                        paramsIdCard.put("updateType", "imgEmblem");
                        paramsIdCard.put("cardInfo", idcardInfo);
                        mWXSDKInstance.fireGlobalEventCallback("InfoChange", paramsIdCard);

                        presenter.uploadPhoto(filePath, "idphoto_back");
                    }
                } else {
                    // A null result only closes the dialog, with no message.
                    dismissProgressDialog();

                }
            }

            @Override
            public void onError(OCRError error) {
                dismissProgressDialog();
                String errorText = null;
                // Error code 283504 gets the network-failure text. Every other code gets the
                // generic retake message.
                if (error.getErrorCode() == 283504) {
                    errorText = "网络连接失败，请重试";
                } else {
                    errorText = "无法检测身份信息，请重新拍摄~";
                }
                showHintDialog(new DialogDefineClick() {
                    @Override
                    public void defineClick() {

                    }
                }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint),
                        errorText, "我知道了", false);
            }
        });
    }
}
