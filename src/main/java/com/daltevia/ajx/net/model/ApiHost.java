/*
 * Chooses two base URLs, one for the main server and one for the ajx API, from fixed
 * per-environment constants. The no-argument constructor settles both from comparisons between
 * literals. The String constructor maps an environment name to a pair. The setters can replace
 * either value later, and being Serializable lets the pair travel inside DeviceBean and WebConfig.
 */
package com.daltevia.ajx.net.model;

import java.io.Serializable;

public class ApiHost implements Serializable {
    public static final String BASE_HTTP_SERVER_CI = "http://api.ci.platform.example";
    public static final String BASE_HTTPS_SERVER_CI = "https://api.ci.platform.example";
    public static final String BASE_HTTP_SERVER_DEV = "http://api.dev.platform.example";
    public static final String BASE_HTTP_SERVER_DEBUG = "http://api.dev.platform.example";
    public static final String BASE_HTTPS_SERVER_RELEASE = "https://api2.platform.example";

    public static final String BASE_HTTP_AJX_CI = "http://ajx-api.ci.platform.example/api";
    public static final String BASE_HTTP_AJX_DEV = "http://ajx-api.dev.platform.example/api";
    public static final String BASE_HTTP_AJX_DEBUG = "http://ajx-api.dev.platform.example/api";
    public static final String BASE_HTTPS_AJX_RELEASE = "https://ajx-api.platform.example/api";


    private String serverApiHost;
    private String ajxApiHost;

    public ApiHost() {
        // Each test compares two string literals, so the first is always true and this constructor
        // always stores the release server and release ajx hosts.
        serverApiHost = "release".equals("release") ? BASE_HTTPS_SERVER_RELEASE
                : "ci".equals("release") ? BASE_HTTP_SERVER_CI
                : "dev".equals("release") ? BASE_HTTP_SERVER_DEV : BASE_HTTP_SERVER_DEV;

        ajxApiHost = "release".equals("release") ? BASE_HTTPS_AJX_RELEASE
                : "ci".equals("release") ? BASE_HTTP_AJX_CI
                : "dev".equals("release") ? BASE_HTTP_AJX_DEV : BASE_HTTP_AJX_DEV;
    }

    /**
     * Calls equals on appEnvironment, so a null name throws NullPointerException.
     */
    public ApiHost(String appEnvironment) {
        if (appEnvironment.equals("release")) {
            serverApiHost = BASE_HTTPS_SERVER_RELEASE;
            ajxApiHost = BASE_HTTPS_AJX_RELEASE;
        } else if (appEnvironment.equals("ci")) {
            serverApiHost = BASE_HTTPS_SERVER_CI;
            ajxApiHost = BASE_HTTP_AJX_CI;
        } else if (appEnvironment.equals("dev")) {
            serverApiHost = BASE_HTTP_SERVER_DEV;
            ajxApiHost = BASE_HTTP_AJX_DEV;
        } else {
            // Any other name, such as "debug" or "Release" (equals is case-sensitive), falls back
            // to the ci hosts, with HTTP for both.
            serverApiHost = BASE_HTTP_SERVER_CI;
            ajxApiHost = BASE_HTTP_AJX_CI;
        }
    }

    public String getServerApiHost() {
        return serverApiHost;
    }

    public void setServerApiHost(String serverApiHost) {
        this.serverApiHost = serverApiHost;
    }

    public String getAjxApiHost() {
        return ajxApiHost;
    }

    public void setAjxApiHost(String ajxApiHost) {
        this.ajxApiHost = ajxApiHost;
    }
}
