// Stand-in for the Weex SDK (a renderer): how a page is rendered (ignored by the plain renderer).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
