/*
 * Exposes one Weex-callable method that wraps the script's event type in a WithdrawViewEvent and
 * posts it on the BusProvider.getInstance() bus.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.utils.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class WithdrawEventModule extends WXModule {

    @WXModuleAnno
    public void withdrawViewEvent(String eventType){
        BusProvider.getInstance().post(new AppEvent.WithdrawViewEvent(eventType));
    }
}
