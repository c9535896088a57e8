/*
 * Receives callbacks from the WeChat SDK: on creation or on a new intent it passes its intent to
 * WeChatHelper together with itself as the IWXAPIEventHandler. onResp turns the result code into
 * broadcasts and then closes the activity. For a successful SendAuth response with a non-blank
 * code, the login code is broadcast within this package first. The generic completion, cancel or
 * error broadcast follows.
 */
package com.daltevia.ajx.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.StringUtil;
import com.daltevia.ajx.utils.thirdpart.WeChatData;
import com.daltevia.ajx.utils.thirdpart.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private WeChatHelper weChatHelper;
    private WeChatData shareData;

    public static final String WX_LOGIN_CODE_ACTION = "com.daltevia.wx_login_code_action";
    public static final String WX_LOGIN_CODE_KEY = "wx_login_code_key";
    public static final String SHARE_COMPLETE_ACTION = "share_complete_action";
    public static final String SHARE_CACLE_ACTION = "share_cacle_action";
    public static final String SHARE_ERROR_ACTION = "share_error_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is fetched once per activity instance, and onNewIntent reuses it.
        if (weChatHelper == null) {
            weChatHelper = WeChatHelper.getInstance(this);
            weChatHelper.setHandIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the helper handles the latest
        // callback instead of the one that created the activity.
        setIntent(intent);
        if (weChatHelper != null) {
            weChatHelper.setHandIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Intent intent = new Intent();
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    final String code = resp.code;
                    if (StringUtil.isNotBlank(code)) {
                        Intent codeIntent = new Intent();
                        codeIntent.setAction(WX_LOGIN_CODE_ACTION);
                        codeIntent.setPackage(getPackageName());
                        codeIntent.putExtra(WX_LOGIN_CODE_KEY, code);
                        sendBroadcast(codeIntent);
                    }
                }
                // SHARE_COMPLETE_ACTION is sent for every ERR_OK, so a successful login also
                // produces a completion broadcast after the code broadcast.
                intent.setAction(SHARE_COMPLETE_ACTION);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.setAction(SHARE_CACLE_ACTION);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // Send failures, unsupported requests, denied auth and any unknown code all map to
            // SHARE_ERROR_ACTION.
            default:
                intent.setAction(SHARE_ERROR_ACTION);
                break;
        }

        sendBroadcast(intent);
        // The activity closes after every response, whatever the result.
        finish();
    }

}
