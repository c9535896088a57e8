// Stand-in for the Weex SDK (a renderer): page storage, kept in the "weex_storage" SharedPreferences of the
// application given to WXSDKEngine.initialize; callbacks run synchronously.
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class WXStorageModule extends WXModule {

    private static SharedPreferences prefs() {
        return WXSDKEngine.getApplication().getSharedPreferences("weex_storage", Context.MODE_PRIVATE);
    }

    private static Map<String, Object> result(boolean ok, String data) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", ok ? "success" : "failed");
        map.put("data", data);
        return map;
    }

    @WXModuleAnno
    public void getItem(String key, JSCallback callback) {
        // A missing key passes null as the data here, while the real Weex storage module reports
        // the string "undefined".
        String value = prefs().getString(key, null);
        callback.invoke(result(value != null, value));
    }

    @WXModuleAnno
    public void setItem(String key, String value, JSCallback callback) {
        boolean ok = prefs().edit().putString(key, value).commit();
        if (callback != null) {
            callback.invoke(result(ok, "undefined"));
        }
    }
}
