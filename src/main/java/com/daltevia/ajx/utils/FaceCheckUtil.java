/*
 * Configures the face SDK's liveness and image-quality checks by reading its shared FaceConfig,
 * adjusting it and writing it back. setFaceCheckScene should be called before detection starts,
 * and its settings stay on the SDK singleton for later checks.
 */
package com.daltevia.ajx.utils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;

public class FaceCheckUtil {

    /**
     * Scene values accepted by setFaceCheckScene; they only change how many random liveness
     * actions are requested.
     */
    public static final int FACE_CHECK_SCENE_ID_CHCEK = 0;
    public static final int FACE_CHECK_SCENE_ORDER = 1;
    public static void setFaceCheckScene(int scene){
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 随机活体检测
        config.setLivenessRandom(true);
        // 活体检测动作列表
        config.setLivenessTypeList(null);
        // Scene 0 requires two random liveness actions and scene 1 requires one; any other value
        // leaves the count as previously configured while every threshold below is still applied.
        if (scene == FACE_CHECK_SCENE_ID_CHCEK) {
            config.setLivenessRandomCount(2);
        } else if (scene == FACE_CHECK_SCENE_ORDER) {
            // A single action makes the order scene quicker than the two-action ID check.
            config.setLivenessRandomCount(1);
        }

        // 模糊阈值
        config.setBlurnessValue(0.5f);
        // 亮度阈值
        config.setBrightnessValue(40f);
        // 抠图尺寸
        config.setCropFaceValue(400);
        // 俯仰角
        config.setHeadPitchValue(10);
        // 翻滚角
        config.setHeadRollValue(10);
        // 偏航角
        config.setHeadYawValue(10);
        // 最小人脸尺寸
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 遮挡阈值
        config.setOcclusionValue(0.5f);

        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 解码线程数
        config.setFaceDecodeNumberOfThreads(2);

        // 直接传递修改后的config,完成设置
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
}
