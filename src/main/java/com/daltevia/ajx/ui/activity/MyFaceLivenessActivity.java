package com.daltevia.ajx.ui.activity;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

/**
 * Face liveness screen. A captured face goes back as a Base64 JPEG under "imageEncode_key";
 * a timeout answers result code 99.
 */
public class MyFaceLivenessActivity extends FaceLivenessActivity {

    @Override
    protected void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK && base64ImageMap != null && base64ImageMap.get("bestImage0") != null) {
            setResult(RESULT_OK, new Intent().putExtra("imageEncode_key", base64ImageMap.get("bestImage0")));
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout) {
            setResult(99);
            finish();
        }
    }
}
