package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.listener.ILoginListener;
import com.daltevia.ajx.net.SignUtil;
import com.wonderkiln.camerakit.utils.DateUtil;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenter extends BasePresenter {

    private ILoginListener view;
    /**
     * The WeChat user that the last validated sign-in code names, as the server answered it.
     */
    public String sjToken, unionid, openid, wxUserJson;

    public LoginPresenter(ILoginListener view) {
        this.view = view;
    }

    /**
     * Asks the server to text a verification code to the phone.
     */
    public void getVCode(String cellphone) {
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder().put("cellphone", cellphone).put("timestamp", timestamp).build();
        restClient.provideApi().getVcode(cellphone, timestamp, sig).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            if (res.ret == 0) {
                view.sendVCodeSuccess();
            } else {
                view.sendVCodeFaild(res.msg);
            }
        }, e -> view.sendVCodeFaild(AJXApp.CONTEXT.getString(R.string.msg_check_network)));
    }

    /**
     * Validates the code that WeChat's sign-in answered with; on success the WeChat user's fields
     * are kept above and loginSuccess is called.
     */
    public void wxLogin(String code) {
        view.showProgressDialog();
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder().put("platform", "1").put("code", code).put("timestamp", timestamp).build();
        restClient.provideApi().wxAuthorizationcode("1", code, timestamp, sig).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            view.dismissProgressDialog();
            if (res.ret == 0) {
                Map<?, ?> detail = (Map<?, ?>) res.detail;
                sjToken = (String) detail.get("sjtoken");
                unionid = (String) detail.get("unionid");
                openid = (String) detail.get("openid");
                wxUserJson = (String) detail.get("json");
                view.loginSuccess();
            } else {
                view.toast(res.msg);
            }
        }, e -> {
            view.dismissProgressDialog();
            view.toast(AJXApp.CONTEXT.getString(R.string.msg_check_network));
        });
    }
}
