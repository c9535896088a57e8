// Stand-in for the Baidu face-liveness SDK: the detection settings.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Each setter only stores its value in a private field that nothing here reads, so, unlike the
 * SDK, whose detector applies these settings, none of them affects detection.
 */
public class FaceConfig {
    private boolean livenessRandom, checkFaceQuality;
    private List<String> livenessTypeList;
    private int livenessRandomCount, cropFaceValue, headPitchValue, headRollValue, headYawValue, minFaceSize,
            faceDecodeNumberOfThreads;
    private float blurnessValue, brightnessValue, notFaceValue, occlusionValue;

    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public void setLivenessTypeList(List<String> v) { livenessTypeList = v; }
    public void setLivenessRandomCount(int v) { livenessRandomCount = v; }
    public void setBlurnessValue(float v) { blurnessValue = v; }
    public void setBrightnessValue(float v) { brightnessValue = v; }
    public void setCropFaceValue(int v) { cropFaceValue = v; }
    public void setHeadPitchValue(int v) { headPitchValue = v; }
    public void setHeadRollValue(int v) { headRollValue = v; }
    public void setHeadYawValue(int v) { headYawValue = v; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFaceValue = v; }
    public void setOcclusionValue(float v) { occlusionValue = v; }
    public void setCheckFaceQuality(boolean v) { checkFaceQuality = v; }
    public void setFaceDecodeNumberOfThreads(int v) { faceDecodeNumberOfThreads = v; }
}
