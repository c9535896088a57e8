/*
 * Drives WeChat sign-in. onCreate leaves at once for MainIndexActivity when a current user and a
 * non-blank "auth_key" preference both exist; otherwise it shows the login button and registers
 * codeReceiver. The button sends a WeChat auth request, and the returned code is broadcast to
 * codeReceiver, which passes it to loginPresenter.wxLogin. The presenters answer through the
 * listener methods below, where loginSuccess hands the WeChat identity to bindPresenter.bindCheck.
 */
package com.daltevia.ajx.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IBindListener;
import com.daltevia.ajx.listener.ILoginListener;
import com.daltevia.ajx.net.Presenter.BindPresenter;
import com.daltevia.ajx.net.Presenter.LoginPresenter;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.StringUtil;
import com.daltevia.ajx.utils.thirdpart.WeChatHelper;
import com.daltevia.ajx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * The launcher: home with a stored user and token, else WeChat sign-in. WeChat's code is validated,
 * then a bound account goes home and an unbound one to BindActivity with the WeChat user.
 */
public class LoginActivity extends BaseActivity implements ILoginListener, IBindListener {

    /**
     * Created only on the login path of onCreate, so a null value also means codeReceiver was
     * never registered.
     */
    private LoginPresenter loginPresenter;
    private BindPresenter bindPresenter;
    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes WeChat's authorization code, read under WX_LOGIN_CODE_KEY, to loginPresenter;
            // a missing extra reaches it as null.
            loginPresenter.wxLogin(intent.getStringExtra(WXEntryActivity.WX_LOGIN_CODE_KEY));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping the screen needs both a current user and a non-blank stored auth_key; if either
        // is missing, the WeChat button is shown.
        if (UserHelper.getCurrentUser() != null && StringUtil.isNotBlank(AJXApp.PREF.getString("auth_key", ""))) {
            // Leaves before setContentView and before the presenters and receiver exist, which
            // onDestroy relies on.
            bindSuccess();
            return;
        }
        setContentView(R.layout.activity_login);
        loginPresenter = new LoginPresenter(this);
        bindPresenter = new BindPresenter(this);
        findViewById(R.id.btn_wx_login).setOnClickListener(v -> {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            WeChatHelper.getInstance(this).sendReq(req);
        });
        IntentFilter filter = new IntentFilter(WXEntryActivity.WX_LOGIN_CODE_ACTION);
        // Android 13 (TIRAMISU) and later take an export flag; RECEIVER_NOT_EXPORTED limits the
        // code broadcast to senders inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(codeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(codeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // loginPresenter is null only after the early exit in onCreate, where no receiver was
        // registered; unregistering then would throw IllegalArgumentException.
        if (loginPresenter != null) {
            unregisterReceiver(codeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void loginSuccess() {
        // Reads the token and the WeChat identity that loginPresenter holds after a successful
        // login.
        bindPresenter.bindCheck(loginPresenter.sjToken, loginPresenter.unionid, loginPresenter.openid, loginPresenter.wxUserJson);
    }

    @Override
    public void bindSuccess() {
        startActivity(new Intent(this, MainIndexActivity.class));
        finish();
    }

    @Override
    public void noBind() {
        // Unlike bindSuccess, this does not finish, so the login screen stays below BindActivity.
        startActivity(new Intent(this, BindActivity.class)
                .putExtra(BindActivity.SJ_TOKEN_KEY, loginPresenter.sjToken)
                .putExtra(BindActivity.UNIONID_KEY, loginPresenter.unionid)
                .putExtra(BindActivity.OPENID_KEY, loginPresenter.openid)
                .putExtra(BindActivity.WX_USERINFO_JSON_KEY, loginPresenter.wxUserJson));
    }

    @Override
    public void serverExecption(String msg) {
        toast(msg);
    }

    @Override
    public void sendVCodeSuccess() {
    }

    @Override
    public void sendVCodeFaild(String msg) {
    }
}
