package com.daltevia.ajx.app;

import com.daltevia.ajx.net.model.ApiHost;
import com.daltevia.ajx.net.model.WebHost;

import android.os.Environment;

import java.io.File;

/**
 * Hosts and folders the app runs against. Runs and tests point the hosts, the OSS endpoints and
 * the chat server's host at the backend stand-in.
 */
public class AppConfig {
    public static ApiHost apiHost = new ApiHost();
    public static WebHost webHost = new WebHost();

    public static String ossEndPoint = "https://oss-cn-shanghai.aliyuncs.com";
    public static String ossHzEndPoint = "https://oss-cn-hangzhou.aliyuncs.com";

    /** The chat server's HTTP side, which serves the robot greeting. */
    public static String serviceChatHost = "http://kefu.easemob.com";

    /** The chat account's password, which the server sets when it registers the user. */
    public static String serviceChatPassword = "YOUR_CHAT_PASSWORD";

    public static String TEMP_CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "AiJiXiao" + File.separator + "TempCache";
}
