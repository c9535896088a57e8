/*
 * A single callback that hands over a Weex instance together with the View it created.
 */
package com.daltevia.ajx.listener;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

public interface IJsRenderListener {
	void onViewCreated(WXSDKInstance instance, View view);
}
