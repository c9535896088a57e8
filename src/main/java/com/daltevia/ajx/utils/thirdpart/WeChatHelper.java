package com.daltevia.ajx.utils.thirdpart;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat API handle, registered under the app's WeChat id.
 */
public class WeChatHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WeChatHelper instance;
    private final IWXAPI api;

    private WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    /**
     * Hands a result that WeChat sent in the intent to the handler.
     */
    public void setHandIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * Sends WeChat a request; its answer comes back through WXEntryActivity.
     */
    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }
}
