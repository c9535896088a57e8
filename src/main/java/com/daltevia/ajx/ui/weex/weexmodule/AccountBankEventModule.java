/*
 * Exposes one Weex-callable method that wraps the script's event type and parameter map in an
 * AccountBankViewEvent and posts it on the BusProvider.getInstance() bus.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.utils.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class AccountBankEventModule extends WXModule {

    @WXModuleAnno
    public void accountBankViewEvent(String eventType, Map<String, Object> params){
        BusProvider.getInstance().post(new AppEvent.AccountBankViewEvent(eventType, params));
    }
}
