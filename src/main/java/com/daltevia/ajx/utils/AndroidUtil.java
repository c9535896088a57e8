/*
 * Device facts for the app: an id made once per install and kept in the app preferences, and the
 * installed version name.
 */
package com.daltevia.ajx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daltevia.ajx.app.AJXApp;

import java.util.UUID;

public class AndroidUtil {
    private static final String UUID_KEY = "device_uuid";

    /**
     * This installation's id: made once, then kept in the settings.
     */
    public static String getUUID() {
        String uuid = AJXApp.PREF.getString(UUID_KEY, "");
        // A missing key reads as "", which counts as blank, so the first call makes an id and
        // saves it, and later calls return that same id.
        if (StringUtil.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            AJXApp.PREF.putString(UUID_KEY, uuid);
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
