/*
 * Page calls arrive here on the Weex module: each view-event method wraps its arguments in the
 * matching AppEvent and posts it on the shared Otto bus, where whichever screen has subscribed
 * acts on it, while openWebview and openService start screens from the page's own context.
 * writeStorage is static and stands apart from the page calls: it builds an AppConfigBean from the
 * current config, device and login state and saves it as JSON. The stored JSON is a snapshot taken
 * at the call, so pages see newer user or project data only after writeStorage runs again.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.app.ProjectHelper;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.model.AppConfigBean;
import com.daltevia.ajx.ui.activity.ServiceActivity;
import com.daltevia.ajx.ui.activity.WebviewActivity;
import com.daltevia.ajx.utils.AndroidUtil;
import com.daltevia.ajx.utils.BusProvider;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

/**
 * Shares the app's state with the pages: the device, the user and the project, as the
 * AppConfigBean JSON under "user_global" in the Weex storage; carries the pages' requests to the
 * screens that host them, and opens the signing page and the service chat.
 */
public class WXBaseEventModule extends WXModule {

    @WXModuleAnno
    public void homeViewEvent(String eventType) {
        // Otto hands the event to the registered subscribers of HomeViewEvent; with none
        // registered it is reposted as a DeadEvent and nothing else happens.
        BusProvider.getInstance().post(new AppEvent.HomeViewEvent(eventType));
    }

    @WXModuleAnno
    public void taskListViewEvent(String eventType, Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.TaskListViewEvent(eventType, params));
    }

    @WXModuleAnno
    public void taskUploadViewEvent(String eventType, Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.TaskUploadViewEvent(eventType, params));
    }

    @WXModuleAnno
    public void weexPublicViewEvent(String eventType, Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.WeexPublicViewEvent(eventType, params));
    }

    @WXModuleAnno
    public void openWebview(String url) {
        // WebviewActivity builds the intent carrying the url, and the same page context both
        // builds and starts it.
        mWXSDKInstance.getContext().startActivity(WebviewActivity.getStartIntent(mWXSDKInstance.getContext(), url));
    }

    @WXModuleAnno
    public void openService() {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), ServiceActivity.class));
    }

    public static void writeStorage() {
        AppConfigBean.DeviceBean device = new AppConfigBean.DeviceBean();
        device.setApiHost(AppConfig.apiHost);
        device.setWebHost(AppConfig.webHost);
        // The client model joins the two fields with a dash, so manufacturer M and model X give
        // "M-X".
        device.setClientModel(Build.MANUFACTURER + "-" + Build.MODEL);
        // The device number stays the same across calls, because getUUID stores the id it makes.
        device.setDeviceNumber(AndroidUtil.getUUID());
        device.setPhoneVersion(Build.VERSION.RELEASE);
        device.setVersion(AndroidUtil.getVersionName(AJXApp.CONTEXT));
        AppConfigBean config = new AppConfigBean();
        config.setDevice(device);
        config.setUser(UserHelper.getCurrentUser());
        config.setProject(ProjectHelper.getCurrentProject());
        // The listener is null, so whether the write succeeded is not reported back to anyone.
        new WXStorageModule().setItem("user_global", new Gson().toJson(config), null);
    }
}
