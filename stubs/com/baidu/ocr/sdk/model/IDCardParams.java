// Stand-in for the Baidu OCR SDK: an ID-card recognition request. The stand-in server reads
// any side, orientation and quality, so only the picture is kept.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    private File imageFile;

    public void setImageFile(File imageFile) { this.imageFile = imageFile; }
    public File getImageFile() { return imageFile; }
    public void setIdCardSide(String idCardSide) { }
    public void setDetectDirection(boolean detectDirection) { }
    public void setImageQuality(int imageQuality) { }
}
