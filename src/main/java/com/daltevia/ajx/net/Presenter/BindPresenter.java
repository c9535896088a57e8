/*
 * Presenter for linking a WeChat sign-in to a phone account, reporting results to an IBindListener
 * view. bind and bindCheck each show the progress dialog, sign their request fields together with
 * a fresh timestamp, and pass the API Observable to answer. answer observes on the Android main
 * thread, dismisses the dialog on both the success and the error path, and dispatches on the
 * response code. On success it stores the user and the auth token and gives the token to
 * RestClient before calling bindSuccess.
 */
package com.daltevia.ajx.net.Presenter;

import android.os.Build;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.listener.IBindListener;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.response.LoginRes;
import com.daltevia.ajx.net.response.Response;
import com.daltevia.ajx.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.wonderkiln.camerakit.utils.DateUtil;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindPresenter extends BasePresenter {
    /**
     * wxBindCheck's answer for a WeChat account that has no phone bound yet.
     */
    public static final int RET_NOT_BOUND = 5;

    /**
     * Receives every progress, toast, success and noBind callback; it is set once by the
     * constructor and never replaced.
     */
    private IBindListener bindView;

    public BindPresenter(IBindListener view) {
        this.bindView = view;
    }

    /**
     * Signs every field sent, with platform fixed to "1", and sends the same timestamp value it
     * signed. The cellphone is handed to answer only so that failure reports name the phone
     * number.
     */
    public void bind(final String sjToken, final String unionid, final String openid, final String wxUserJson, final String cellphone, final String vcode) {
        bindView.showProgressDialog();
        String timestamp = DateUtil.getCurrentTime();
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("sjtoken", sjToken)
                .put("unionid", unionid)
                .put("openid", openid)
                .put("platform", "1")
                .put("json", wxUserJson)
                .put("cellphone", cellphone)
                .put("vcode", vcode);
        // The timestamp must go into the builder before build(), or the signature would not cover
        // the timestamp the request sends.
        signBuilder.put("timestamp", timestamp);
        String sig = signBuilder.build();
        answer(restClient.provideApi().wxBind(sjToken, unionid, "1", openid, wxUserJson, cellphone, vcode, timestamp, sig), cellphone);
    }

    /**
     * Asks whether the WeChat account named by WeChat's sign-in answer already has a phone bound.
     */
    public void bindCheck(final String sjToken, final String unionid, final String openid, final String wxUserJson) {
        bindView.showProgressDialog();
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder().put("sjtoken", sjToken).put("unionid", unionid).put("openid", openid)
                .put("platform", "1").put("json", wxUserJson).put("timestamp", timestamp).build();
        // Passes null as the cellphone, so any failure report from this call holds the text "null"
        // where the number would be.
        answer(restClient.provideApi().wxBindCheck(sjToken, unionid, "1", openid, wxUserJson, timestamp, sig), null);
    }

    /**
     * Handles the answer of bind and of bindCheck alike; an account with no phone bound calls noBind.
     */
    private void answer(Observable<Response<LoginRes>> call, final String cellphone) {
        // Both callbacks touch the view, so the subscription switches to the main thread before
        // either runs.
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<LoginRes>>() {
                    @Override
                    public void call(Response<LoginRes> res) {
                        bindView.dismissProgressDialog();
                        // ret 0 is success, ret 4 shows the cellphone-format message and
                        // RET_NOT_BOUND calls noBind. Any other code shows the server's msg.
                        if (res.ret == 0) {
                            // The user object is saved before the token is checked, so it stays
                            // stored even when the token is then rejected.
                            AJXApp.PREF.putObject("user", res.detail);
                            String accessToken = res.detail.authkey;
                            // A token that is blank or shorter than three characters, such as
                            // "ab", gets a failure toast and an error report, and bindSuccess is
                            // not called.
                            if (StringUtil.isBlank(accessToken) || (accessToken.length() < 3)) {
                                bindView.toast(AJXApp.CONTEXT.getString(R.string.hint_getsjauth_fail));
                                MobclickAgent.reportError(AJXApp.CONTEXT, "用户" + res.detail.userid + "登陆时传下token 为空");
                            } else {
                                // A failed save is only reported. The token is still set on the
                                // client and bindSuccess still runs.
                                boolean isSaveSuccess = AJXApp.PREF.putSaveToken("auth_key", accessToken);
                                if (!isSaveSuccess) {
                                    String log = "用户登录时用户ID" + res.detail.userid + "手机型号" + Build.MANUFACTURER + "-" + Build.MODEL + "没有成功保存token";
                                    MobclickAgent.reportError(AJXApp.CONTEXT, log);
                                }
                                RestClient.getInstance().setAccessToken(accessToken);
                                bindView.bindSuccess();
                            }
                        } else if (res.ret == 4) {
                            bindView.toast(AJXApp.CONTEXT.getString(R.string.cellphone_format_err));
                        } else if (res.ret == RET_NOT_BOUND) {
                            bindView.noBind();
                        } else {
                            bindView.toast(res.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        bindView.dismissProgressDialog();
                        // A throwable that is not a RetrofitError throws ClassCastException here
                        // and is handled by the catch below.
                        try {
                            RetrofitError error = (RetrofitError) e;
                            // The kinds are compared by their string form. A NETWORK error only
                            // shows a toast, while any other kind is also reported with the phone
                            // number and the error message.
                            if (StringUtil.isNotBlank(error.getKind().toString()) && error.getKind().toString().equals(RetrofitError.Kind.NETWORK.toString())) {
                                bindView.toast("网络开小差了");
                            } else {
                                MobclickAgent.reportError(AJXApp.CONTEXT, "绑定不上：用户手机号：" + cellphone + "报错:" + error.getKind().toString() + "具体原因：" + error.getMessage());
                                bindView.toast("服务器网络开小差");
                            }
                        } catch (IllegalStateException | ClassCastException ise) {
                            bindView.toast("网络开小差了哦");
                            MobclickAgent.reportError(AJXApp.CONTEXT, "绑定不上：用户手机号：" + cellphone + "报错:" + e.toString());
                        }
                    }
                });
    }
}
