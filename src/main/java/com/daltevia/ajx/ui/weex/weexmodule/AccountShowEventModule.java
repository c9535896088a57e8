/*
 * Exposes one Weex-callable method that wraps the script's event type in an AccountShowViewEvent
 * and posts it on the BusProvider.getInstance() bus.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.utils.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

public class AccountShowEventModule extends WXModule {

    @WXModuleAnno
    public void  accountShowViewEvent(String eventType) {
        BusProvider.getInstance().post(new AppEvent.AccountShowViewEvent(eventType));
    }

}
