// Stand-in for the Weex SDK (a renderer): base of native modules called from the page script.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
