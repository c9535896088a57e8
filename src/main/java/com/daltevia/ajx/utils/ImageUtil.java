package com.daltevia.ajx.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * Writes the bitmap as a JPEG (quality 90), creating the folders on the way.
     */
    public static void saveBitmapToPath(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        FileUtil.createDirIfNotExisted(file.getParent(), false);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + path);
            }
        }
    }
}
