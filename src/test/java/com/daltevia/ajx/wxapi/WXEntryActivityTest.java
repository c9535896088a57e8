/*
 * Checks WXEntryActivity by turning a WeChat SDK response into the launch intent the SDK expects
 * and delivering it, either at creation or as a new intent to a screen already open. Each delivery
 * must finish the screen and send exactly the expected broadcast actions, in order. deliver counts
 * the app's broadcasts before and after, so a missing action or an extra one fails the test.
 */
package com.daltevia.ajx.wxapi;

import static com.daltevia.ajx.wxapi.WXEntryActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.utils.thirdpart.WeChatHelper;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class WXEntryActivityTest extends AppTestBase {

    /** The launch intent WeChat sends back: the response's bundle, signed as the SDK checks it. */
    public static Intent fromWeChat(BaseResp resp, int errCode) {
        // The error code is set before toBundle so that it travels in the bundle the activity
        // reads.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum comes from the SDK's class a applied to the same content string, version
        // and package put beside it, so these four extras must change together.
        return new Intent().putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "weixin://sendresp").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a("weixin://sendresp", 1, "com.tencent.mm"));
    }

    public static SendAuth.Resp auth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return resp;
    }

    /** Delivers the intent at launch, or to a running entry screen as its new intent. */
    private List<Intent> deliver(Intent intent, boolean asNewIntent, String... actions) {
        WeChatHelper.getInstance(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int before = sent.size();
        // For the new-intent case the screen starts with an empty intent and must stay open on it;
        // it must finish only after newIntent hands it the response.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, asNewIntent ? new Intent() : intent).create();
        if (asNewIntent) {
            assertFalse(entry.get().isFinishing());
            entry.newIntent(intent);
        }
        assertTrue(entry.get().isFinishing());
        // Only broadcasts sent since the count was taken are compared, in order; subList throws if
        // fewer were sent, and the size check below fails if more were.
        sent = shadowOf(app).getBroadcastIntents().subList(before, before + actions.length);
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], sent.get(i).getAction());
        }
        assertEquals(before + actions.length, shadowOf(app).getBroadcastIntents().size());
        return sent;
    }

    @Test
    public void responsesBroadcastTheirActionsAndFinish() {
        // A successful sign-in sends the login-code broadcast first, addressed to the app's own
        // package, and then the share-complete one.
        Intent code = deliver(fromWeChat(auth("wx-code-1"), ErrCode.ERR_OK), false, WX_LOGIN_CODE_ACTION, SHARE_COMPLETE_ACTION).get(0);
        assertEquals("wx-code-1", code.getStringExtra(WX_LOGIN_CODE_KEY));
        assertEquals(app.getPackageName(), code.getPackage());
        code = deliver(fromWeChat(auth("wx-code-2"), ErrCode.ERR_OK), true, WX_LOGIN_CODE_ACTION, SHARE_COMPLETE_ACTION).get(0);
        assertEquals("wx-code-2", code.getStringExtra(WX_LOGIN_CODE_KEY));

        deliver(fromWeChat(new SendMessageToWX.Resp(), ErrCode.ERR_OK), false, SHARE_COMPLETE_ACTION);
        // A cancelled response sends only the cancel action, even when it is a sign-in response.
        deliver(fromWeChat(auth(null), ErrCode.ERR_USER_CANCEL), false, SHARE_CACLE_ACTION);
        // Auth denied, send failed and code 7 each give only the error action.
        for (int err : new int[]{ErrCode.ERR_AUTH_DENIED, ErrCode.ERR_SENT_FAILED, 7}) {
            deliver(fromWeChat(new SendMessageToWX.Resp(), err), false, SHARE_ERROR_ACTION);
        }
    }
}
