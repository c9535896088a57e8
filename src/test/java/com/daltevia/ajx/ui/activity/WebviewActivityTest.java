/*
 * Follows a signing flow that starts on the home page. The baseEvent openWebview route starts the
 * web view activity on the given URL, and its WebViewClient lets ordinary pages of the flow load
 * in place. A URL on the app's web host under the sign-end path finishes the web view and sends a
 * single-top intent back home. The home page then fires its success event carrying that URL.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppConfig;
import com.taobao.weex.WXSDKInstance.FiredEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebviewActivityTest extends AppTestBase {

    @Test
    public void signEndAddressReturnsHomeWithItsUrl() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainIndexActivity> home = Robolectric.buildActivity(MainIndexActivity.class).setup();
        home.get().mWXSDKInstance.callModule("baseEvent", "openWebview", "https://sign.example/flow");
        Intent signing = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), signing.getComponent().getClassName());
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, signing).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://sign.example/flow", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Pages of the flow itself are not overridden and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://sign.example/flow/step2"));
        assertNull(shadowOf(web).getNextStartedActivity());

        String end = AppConfig.webHost.getAppWebHost() + "/public/eqianbao_sign_end?flowId=7";
        // The end URL is matched under AppConfig.webHost with flowId=7 as its query. The client
        // consumes it, finishes the web view and starts home single top.
        assertTrue(client.shouldOverrideUrlLoading(view, end));
        assertTrue(web.isFinishing());
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(MainIndexActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // newIntent delivers the intent to the existing home activity, which forwards the full end
        // URL, query included, to its page.
        home.newIntent(back);
        FiredEvent fired = home.get().mWXSDKInstance.getFiredEvents().get(0);
        assertEquals("eqianbaoSuccess", fired.name);
        assertEquals(end, fired.params.get("url"));
    }
}
