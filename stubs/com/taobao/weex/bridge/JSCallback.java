// Stand-in for the Weex SDK (a renderer): callback into the page script.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
