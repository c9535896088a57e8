package com.daltevia.ajx.ui.weex.weexmodule;

import android.os.Build;

import com.google.gson.Gson;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.ProjectHelper;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.model.AppConfigBean;
import com.daltevia.ajx.utils.AndroidUtil;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.common.WXModule;

/**
 * Shares the app's state with the pages: the device, the user and the project, as the
 * AppConfigBean JSON under "user_global" in the Weex storage.
 */
public class WXBaseEventModule extends WXModule {

    public static void writeStorage() {
        AppConfigBean.DeviceBean device = new AppConfigBean.DeviceBean();
        device.setApiHost(AppConfig.apiHost);
        device.setWebHost(AppConfig.webHost);
        device.setClientModel(Build.MANUFACTURER + "-" + Build.MODEL);
        device.setDeviceNumber(AndroidUtil.getUUID());
        device.setPhoneVersion(Build.VERSION.RELEASE);
        device.setVersion(AndroidUtil.getVersionName(AJXApp.CONTEXT));
        AppConfigBean config = new AppConfigBean();
        config.setDevice(device);
        config.setUser(UserHelper.getCurrentUser());
        config.setProject(ProjectHelper.getCurrentProject());
        new WXStorageModule().setItem("user_global", new Gson().toJson(config), null);
    }
}
