package com.daltevia.ajx.ui.HuanXin.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the customer-service SDK is configured with, kept in SharedPreferences with the
 * defaults from Constant. init must run before getInstance.
 */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences("hx_settings", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new Preferences(context.getApplicationContext());
    }

    public static synchronized Preferences getInstance() {
        return instance;
    }

    public String getAppKey() {
        return prefs.getString("appkey", Constant.DEFAULT_APPKEY);
    }

    public String getTenantId() {
        return prefs.getString("tenant_id", Constant.DEFAULT_TENANT_ID);
    }
}
