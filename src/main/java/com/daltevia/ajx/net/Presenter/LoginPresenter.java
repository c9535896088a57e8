package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.listener.ILoginListener;
import com.daltevia.ajx.net.SignUtil;
import com.wonderkiln.camerakit.utils.DateUtil;

import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenter extends BasePresenter {

    private ILoginListener view;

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
}
