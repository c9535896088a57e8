/*
 * Screen width and height in raw pixels, read from the context's display metrics.
 */
package com.daltevia.ajx.utils;

import android.content.Context;

public class DensityUtil {

    public static int screenWidthInPix(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeightInPix(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
