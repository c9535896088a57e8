/*
 * Holds three web base URLs, each taken from fixed per-environment constants. Field initializers
 * give every URL a value before any constructor body runs. The String constructor then overrides
 * only appWebHost, leaving algAppWebHost and ajxAppWebHost at their initial values. Setters let
 * callers replace any of the three afterwards.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class WebHost implements Serializable {

    public static final String BASE_HTTP_APP_WEB_DEBUG = "http://ajx-app-debug.platform.example";
    public static final String BASE_HTTP_APP_WEB_CI = "http://ajx-app-site.ci.platform.example";
    public static final String BASE_HTTPS_APP_WEB_DEV = "http://ajx-app-site.dev.platform.example";
    public static final String BASE_HTTP_APP_WEB_RELEASE = "https://ajx-app.platform.example";

    public static final String BASE_HTTP_ALG_APP_WEB_DEBUG = "http://mcdn-debug.platform.example";
    public static final String BASE_HTTP_ALG_APP_WEB_CI = "https://app-site-ci.platform.example";
    public static final String BASE_HTTPS_ALG_APP_WEB_DEV = "https://app-site-dev.platform.example";
    public static final String BASE_HTTP_ALG_APP_WEB_RELEASE = "https://app.platform.example";


    public static final String BASE_HTTP_AJX_APP_WEB_DEBUG = "http:/ajx-app2-dev.platform.example";
    public static final String BASE_HTTPS_AJX_APP_WEB_DEV = "http:/ajx-app2-dev.platform.example";
    public static final String BASE_HTTP_AJX_APP_WEB_CI = "http://ajx-app2-ci.platform.example";
    public static final String BASE_HTTP_AJX_APP_WEB_RELEASE = "http://ajx-app2.platform.example";


    /**
     * Each test compares two string literals, so the first is always true and all three fields
     * start at their release constants, whichever constructor is used.
     */
    private String appWebHost = "release".equals("release") ? BASE_HTTP_APP_WEB_RELEASE
            : "ci".equals("release") ? BASE_HTTP_APP_WEB_CI
            : "dev".equals("release") ? BASE_HTTPS_APP_WEB_DEV : BASE_HTTP_APP_WEB_DEBUG;
    private String algAppWebHost = "release".equals("release") ? BASE_HTTP_ALG_APP_WEB_RELEASE
            : "ci".equals("release") ? BASE_HTTP_ALG_APP_WEB_CI
            : "dev".equals("release") ? BASE_HTTPS_ALG_APP_WEB_DEV : BASE_HTTP_ALG_APP_WEB_DEBUG;
    private String ajxAppWebHost = "release".equals("release") ? BASE_HTTP_AJX_APP_WEB_RELEASE
            : "ci".equals("release") ? BASE_HTTP_AJX_APP_WEB_CI
            : "dev".equals("release") ? BASE_HTTPS_AJX_APP_WEB_DEV : BASE_HTTP_AJX_APP_WEB_DEBUG;

    public WebHost() {
    }

    /**
     * Runs after the field initializers, so only appWebHost depends on appEnvironment. For
     * example, new WebHost("ci") yields the ci app host but keeps the release alg and ajx hosts. A
     * null appEnvironment throws NullPointerException.
     */
    public WebHost(String appEnvironment) {
        if (appEnvironment.equals("release")) {
            appWebHost = BASE_HTTP_APP_WEB_RELEASE;
        } else if (appEnvironment.equals("ci")) {
            appWebHost = BASE_HTTP_APP_WEB_CI;
        } else if (appEnvironment.equals("dev")) {
            appWebHost = BASE_HTTPS_APP_WEB_DEV;
        } else {
            // Any unmatched name, such as "debug" or "Release" (equals is case-sensitive), selects
            // the debug app host.
            appWebHost = BASE_HTTP_APP_WEB_DEBUG;
        }
    }

    public String getAppWebHost() {
        return appWebHost;
    }

    public void setAppWebHost(String appWebHost) {
        this.appWebHost = appWebHost;
    }

    public String getAlgAppWebHost() {
        return algAppWebHost;
    }

    public void setAlgAppWebHost(String algAppWebHost) {
        this.algAppWebHost = algAppWebHost;
    }

    public String getAjxAppWebHost() {
        return ajxAppWebHost;
    }

    public void setAjxAppWebHost(String ajxAppWebHost) {
        this.ajxAppWebHost = ajxAppWebHost;
    }
}
