package com.daltevia.ajx.ui.HuanXin.helper;

/**
 * Default customer-service SDK settings, used until Preferences holds others.
 */
public class Constant {
    public static final String DEFAULT_TENANT_ID = "YOUR_TENANT_ID";
    public static final String DEFAULT_APPKEY = "YOUR_APPKEY";
}
