// Stand-in for CameraKit's DateUtil: the current Unix time, used as the signed request timestamp.
package com.wonderkiln.camerakit.utils;

public final class DateUtil {
    private DateUtil() {
    }

    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
