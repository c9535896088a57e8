/*
 * Bridges Weex script calls to native screens. Four methods start activities directly from the
 * Weex instance's context. One posts the image-upload parameters as an IdVerifyViewEvent on the
 * BusProvider bus, and one launches face liveness detection for a result. No method returns a
 * value, so outcomes come back only through the started screens or the bus subscribers.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import android.app.Activity;
import android.content.Intent;

import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.ui.activity.AccountShowActivity;
import com.daltevia.ajx.ui.activity.IdCardVerifyActivity;
import com.daltevia.ajx.ui.activity.MyFaceLivenessActivity;
import com.daltevia.ajx.ui.activity.WithdrawActivity;
import com.daltevia.ajx.ui.activity.WithdrawHistoryActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.FaceCheckUtil;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class MeEventModule extends WXModule {

    @WXModuleAnno
    public void openWithdraw(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), WithdrawActivity.class));
    }

    @WXModuleAnno
    public void openAccountInfo(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), AccountShowActivity.class));
    }

    @WXModuleAnno
    public void openWithdrawHistory(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), WithdrawHistoryActivity.class));
    }

    @WXModuleAnno
    public void openIdAuthen(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), IdCardVerifyActivity.class));
    }

    /**
     * 点击上传图片按钮回调
     */
    @WXModuleAnno
    public void getIDcardImage(Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.IdVerifyViewEvent(params));
    }

    @WXModuleAnno
    public void startFaceDetection() {
        // Only an Activity can receive a result, so on any other context the whole call does
        // nothing, including the scene setting.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // The scene is set before the launch, so it is already in place when
            // MyFaceLivenessActivity starts.
            FaceCheckUtil.setFaceCheckScene(FaceCheckUtil.FACE_CHECK_SCENE_ID_CHCEK);
            Activity activity = (Activity) mWXSDKInstance.getContext();
            Intent intent = new Intent(activity, MyFaceLivenessActivity.class);
            // The result is delivered with request code 113 to this activity's onActivityResult.
            activity.startActivityForResult(intent, 113);
        }
    }

}
