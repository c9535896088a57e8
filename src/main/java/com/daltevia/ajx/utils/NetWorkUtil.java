/*
 * Checks whether the app's active network is a connected Wi-Fi link, asking the connectivity
 * service through the application context.
 */
package com.daltevia.ajx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltevia.ajx.app.AJXApp;

public class NetWorkUtil {

    public static boolean isWifiActive() {
        ConnectivityManager manager = (ConnectivityManager) AJXApp.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
